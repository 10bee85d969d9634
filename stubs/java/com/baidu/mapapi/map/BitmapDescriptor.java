/*
 * Stand-in for the Baidu map SDK (a renderer that is not rebuilt here): a marker icon by resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resource;

	BitmapDescriptor(int resource) {
		this.resource = resource;
	}

	public void recycle() {
	}
}
