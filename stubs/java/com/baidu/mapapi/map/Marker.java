/*
 * Stand-in for the Baidu map SDK (a renderer that is not rebuilt here): a marker on the map with
 * its position and extra info.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final LatLng position;
	private Bundle extraInfo;

	Marker(MarkerOptions options) {
		this.position = options.position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
