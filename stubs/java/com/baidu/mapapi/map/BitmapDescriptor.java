/*
 * Stand-in for the Baidu map SDK (a renderer that is not rebuilt here): a marker icon.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	public void recycle() {
	}
}
