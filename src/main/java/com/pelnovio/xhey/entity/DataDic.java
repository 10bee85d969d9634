package com.pelnovio.xhey.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One dictionary item: its code, the name shown, and a value where the category has one.
 */
public class DataDic {

	@Expose
	@SerializedName("code")
	private String code;

	@Expose
	@SerializedName("name")
	private String name;

	/**
	 * Has no setter. It is null when the JSON carries no value.
	 */
	@Expose
	@SerializedName("value")
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}
}
