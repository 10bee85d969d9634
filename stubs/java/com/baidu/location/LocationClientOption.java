/*
 * Stand-in for the Baidu location SDK (a device service that cannot be had here): the options are
 * kept and not used.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setAddrType(String type) {
	}

	public void setScanSpan(int span) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setLocationMode(LocationMode mode) {
	}
}
