/*
 * Uploads a newly merged supplier profile after the same token copy and user-id match as
 * SupplierCheckTask, so a profile for another user is not sent.
 */
package com.pelnovio.xhey.service;

import com.pelnovio.xhey.entity.SupplierInfo;

class SupplierSyncTask implements Runnable {

	final BGService service;
	final SupplierInfo info;

	SupplierSyncTask(BGService service, SupplierInfo info) {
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
