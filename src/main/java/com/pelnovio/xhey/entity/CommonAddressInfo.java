/*
 * Holds one saved address that Gson reads from the server's JSON: an id, the address text and
 * three region fields. There are no setters, so the values stay as parsed.
 */
package com.pelnovio.xhey.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A saved address as the server sends it; regions are "code|name".
 */
public class CommonAddressInfo {

	/**
	 * The JSON key "id" is mapped to addressId.
	 */
	@Expose
	@SerializedName("id")
	private String addressId;

	@Expose
	@SerializedName("address")
	private String address;

	@Expose
	@SerializedName("province")
	private String province;

	@Expose
	@SerializedName("city")
	private String city;

	@Expose
	@SerializedName("county")
	private String county;

	public String getAddressId() {
		return addressId;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCounty() {
		return county;
	}
}
