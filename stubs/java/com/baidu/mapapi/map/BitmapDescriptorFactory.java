/*
 * Stand-in for the Baidu map SDK (a renderer that is not rebuilt here).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resource) {
		return new BitmapDescriptor();
	}
}
