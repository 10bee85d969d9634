/*
 * Acts on a fetched order's deal count on BGService's worker thread: an order that got vehicles is
 * forgotten, and one that got none raises the zero-grab alert.
 */
package com.pelnovio.xhey.service;

import android.text.TextUtils;

import com.pelnovio.util.ActivityNavigator;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.MyApplication;
import com.pelnovio.xhey.entity.GoodsOrderInfo;

class OrderActionTask implements Runnable {

	final OrderDetailCallback callback;
	final boolean noneGrabbed;

	OrderActionTask(OrderDetailCallback callback, boolean noneGrabbed) {
		this.callback = callback;
		this.noneGrabbed = noneGrabbed;
	}

	@Override
	public void run() {
		final String orderId = callback.info.getOrderId();
		// This branch handles orders that did get vehicles.
		if (!noneGrabbed) {
			// Removing both the row and the record ends further rechecks of this order.
			callback.service.db.delete(callback.info);
			callback.service.retryRecords.remove(orderId);
			return;
		}

		final MyApplication application = (MyApplication) callback.service
				.getApplicationContext();
		String dictsJson = callback.info.getDictsJson();
		// Restores dicts from the stored JSON before the order goes to listeners or a
		// notification.
		if (!TextUtils.isEmpty(dictsJson)) {
			callback.info.setDicts(JsonUtils.fromJson(GoodsOrderInfo.class, dictsJson));
		}
		// In the foreground an app event is raised; otherwise a notification is posted. The retry
		// record stays, so later checks may alert again.
		if (ActivityNavigator
				.getAppState(application) == ActivityNavigator.AppState.STATE_FOREGROUND) {
			application.notifyEvent(BaseApplication.AppEvent.zeroGrabAlert,
					callback.info);
		} else {
			callback.service.showZeroGrabAlert(callback.info);
		}
	}
}
