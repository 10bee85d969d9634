/*
 * Stand-in for the Baidu map SDK (a renderer that is not rebuilt here).
 */
package com.baidu.mapapi.model;

public class LatLng {

	/**
	 * This stub drops both values, while the SDK's LatLng keeps them as its latitude and longitude
	 * fields.
	 */
	public LatLng(double latitude, double longitude) {
	}
}
