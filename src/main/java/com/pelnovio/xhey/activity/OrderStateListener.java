/*
 * Applies order-state change events to the car-owner rows of CarInfoListActivity, updating the
 * status of the row whose order id matches and redrawing the list.
 */
package com.pelnovio.xhey.activity;

import com.pelnovio.util.DataNotifier;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.entity.CarOwnerInfo;

class OrderStateListener implements DataNotifier.ChangeListener<BaseApplication.AppEvent, Object>{
	final CarInfoListActivity activity;
	OrderStateListener(CarInfoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChange(BaseApplication.AppEvent appEvent, Object data) {
		CarOwnerInfo info = (CarOwnerInfo)data;
		// A null payload is ignored. Only the first row with a matching order id is changed.
		if (info != null) {
			for (CarOwnerInfo c : this.activity.mCarOwnerList) {
				if (c.getOrderId().equals(info.getOrderId())) {
					c.setOrderStatus(info.getOrderStatus());
					this.activity.mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
};
