/*
 * Holds one position record parsed by Gson: latitude and longitude kept as strings, plus province,
 * city and county. Every field is read-only after parsing.
 */
package com.pelnovio.xhey.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A member's last reported position and the region it lies in.
 */
public class LatLngInfo {

	/**
	 * The coordinates are stored as text, so they must be parsed before any numeric use.
	 */
	@Expose
	@SerializedName("latitude")
	private String latitude;

	@Expose
	@SerializedName("longitude")
	private String longitude;

	@Expose
	@SerializedName("province")
	private String province;

	@Expose
	@SerializedName("city")
	private String city;

	@Expose
	@SerializedName("county")
	private String county;

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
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
