/*
 * Stand-in for the Baidu map SDK (a renderer that is not rebuilt here): a marker on the map with
 * its extra info.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker {

	private Bundle extraInfo;

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
