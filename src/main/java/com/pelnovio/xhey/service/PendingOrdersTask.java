/*
 * Runs BGService.checkPendingOrders on the service's single worker thread.
 */
package com.pelnovio.xhey.service;

class PendingOrdersTask implements Runnable {

	final BGService service;

	PendingOrdersTask(BGService service) {
		this.service = service;
	}

	@Override
	public void run() {

		service.checkPendingOrders();
	}
}
