/*
 * Records one fix on LocationHelper, forwards it to the caller's listener if any, then unregisters
 * itself and stops the shared client, so a request ends after its first fix.
 */
package com.pelnovio.xhey.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationListenerWrapper implements BDLocationListener {

	final BDLocationListener listener;
	final LocationHelper helper;

	LocationListenerWrapper(LocationHelper helper,
			BDLocationListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		helper.lastLocation = location;
		if (listener != null)
			listener.onReceiveLocation(location);
		helper.client.unRegisterLocationListener(this);
		helper.client.stop();
	}

}
