/*
 * Stand-in for the Baidu location SDK (a device service that cannot be had here). start() reports
 * one fix, on the main thread after the call returns, to the listeners registered then. The
 * position is the system property "location" ("lat,lng"), by default a point in Shanghai.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocation last;

	public LocationClient(Context context) {
	}

	/**
	 * The option is ignored here, unlike the SDK.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String[] position = System.getProperty("location", "31.2304,121.4737").split(",");
				last = new BDLocation(Double.parseDouble(position[0].trim()), Double.parseDouble(position[1].trim()));
				List<BDLocationListener> targets;
				synchronized (LocationClient.this) {
					targets = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(last);
				}
			}
		});
	}

	/**
	 * Empty here; the Baidu SDK's stop() ends location updates.
	 */
	public void stop() {
	}

	public BDLocation getLastKnownLocation() {
		return last;
	}
}
