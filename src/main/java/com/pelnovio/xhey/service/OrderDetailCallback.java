/*
 * Receives the order-detail response for one order that BGService rechecks, parses it into a
 * GoodsOrderInfo, and queues an OrderActionTask saying whether no vehicles were dealt.
 */
package com.pelnovio.xhey.service;

import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.Logger;
import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.net.ResponseHandler;

class OrderDetailCallback extends ResponseHandler.ResponseCallback {

	final GoodsOrderInfo info;
	final BGService service;

	OrderDetailCallback(BGService service, GoodsOrderInfo info) {
		this.service = service;
		this.info = info;
	}

	@Override
	public Object asDataObject(String response) {
		return parseOrderInfo(response);
	}

	@Override
	public void onSuccessResult(Object result) {
		applyOrderDetail((GoodsOrderInfo) result);
	}

	@Override
	public void onFailed(String code, String message) {
		Logger.log(BGService.TAG, message);
	}

	public GoodsOrderInfo parseOrderInfo(String raw) {
		return JsonUtils.fromJson(GoodsOrderInfo.class, raw);
	}

	public void applyOrderDetail(GoodsOrderInfo order) {
		if (order == null)
			return;
		// A null or non-numeric dealCarNum throws and leaves 0, which counts as none grabbed: "2"
		// gives false, and "" gives true.
		int parsedNum = 0;
		try {
			parsedNum = Integer.parseInt(order.getDealCarNum());
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean noneGrabbed = parsedNum == 0;
		// Queued on the service executor so the database work runs on its worker thread.
		service.executor.execute(new OrderActionTask(this, noneGrabbed));
	}
}
