/*
 * Handles the reply to one supplier upload. Success, or failure code "xh-10008", clears the
 * service's pending info if it still equals the uploaded one, and every outcome shows a toast.
 */
package com.pelnovio.xhey.service;

import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.SupplierInfo;
import com.pelnovio.xhey.net.ResponseHandler;

class SupplierCallback extends ResponseHandler.ResponseCallback {

	final SupplierInfo info;
	final BGService service;

	SupplierCallback(BGService service, SupplierInfo info) {
		this.service = service;
		this.info = info;
	}

	@Override
	public Object asDataObject(String raw) {
		return rawResponse(raw);
	}
	
	@Override
	public void onSuccessResult(Object result) {
		onSaveSuccess((String) result);
	}

	@Override
	public void onFailed(String code, String message) {
		// Other failure codes keep the pending info, so the next zero-grab run uploads it again.
		if ("xh-10008".equals(code)) {
			if (service.supplierInfo != null && service.supplierInfo.equals(info))
				service.supplierInfo = null;
		}
		ToastUtils.showToast(service.getBaseContext(), message);
	}

	public String rawResponse(String raw) {
		return raw;
	}

	public void onSaveSuccess(String result) {
		// A newer merge made during the upload does not equal info, so it stays pending.
		if (service.supplierInfo != null && service.supplierInfo.equals(info))
			service.supplierInfo = null;
		ToastUtils.showToastRes(service.getBaseContext(),
				R.string.save_ok);
		// Tells the userinfo observers that the saved profile changed.
		service.app.notifyEvent(BaseApplication.AppEvent.userinfo);
	}
}
