/*
 * Process-wide singleton around a Baidu LocationClient set for high-accuracy GPS with bd09ll
 * coordinates and addresses. requestLocation registers a one-shot LocationListenerWrapper and
 * starts the client; the wrapper stores the fix in lastLocation and stops the client.
 * getLastLocation prefers that stored fix and falls back to the client's last known location.
 */
package com.pelnovio.xhey.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

	private static LocationHelper instance = null;
	LocationClient client;
	private Context context;
	BDLocation lastLocation;

	public static synchronized LocationHelper getInstance(Context context) {
		if (instance == null)
			instance = new LocationHelper(context.getApplicationContext());
		return instance;
	}

	private LocationHelper(Context context) {
		this.context = context;
		setupClient();
	}

	public void requestLocation(BDLocationListener listener) {
		client.registerLocationListener(new LocationListenerWrapper(this,
				listener));
		client.start();
	}

	public BDLocation getLastLocation() {
		return lastLocation == null ? client.getLastKnownLocation()
				: lastLocation;
	}

	private void setupClient() {
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		client.setLocOption(option);
	}

}
