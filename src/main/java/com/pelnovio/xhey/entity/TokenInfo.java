package com.pelnovio.xhey.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a login returns: the token sent with every later call, and the member it belongs to.
 */
public class TokenInfo {

	@Expose
	@SerializedName("access_token")
	private String access_token;

	/**
	 * Parsed straight into SupplierInfo. It is null if the response lacks it.
	 */
	@Expose
	@SerializedName("userInfo")
	private SupplierInfo userInfo;

	public String getAccess_token() {
		return access_token;
	}

	public SupplierInfo getUserInfo() {
		return userInfo;
	}
}
