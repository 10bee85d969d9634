/*
 * Re-uploads a pending supplier profile: copies the order client's token first, then uploads only
 * when logged in and the cached user's id matches the profile's.
 */
package com.pelnovio.xhey.service;

import com.pelnovio.xhey.entity.SupplierInfo;

class SupplierCheckTask implements Runnable {

	final BGService service;
	final SupplierInfo info;

	SupplierCheckTask(BGService service, SupplierInfo info) {
		this.service = service;
		this.info = info;
	}

	@Override
	public void run() {

		service.supplierClient.setToken(service.orderClient.getToken());
		
		SupplierInfo cachedInfo = service.app.getUserInfo(SupplierInfo.class);
		if (service.supplierClient.isLoggedIn() && cachedInfo.getUserId().equals(info.getUserId())) {
			service.uploadSupplierInfo(info);
		}
	}
}
