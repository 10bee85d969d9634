package com.pelnovio.xhey;

import com.pelnovio.xhey.net.ApiClient;

/**
 * Loads the asset defaults before the sync starts so that the server data saved later overwrites
 * them. It then signals that the initial data is loaded; the requests may still be running at that
 * point.
 */
final class InitTask implements Runnable {

	final BaseApplication application;
	final ApiClient callback;

	InitTask(BaseApplication p1, ApiClient p2) {
		super();
		this.application = p1;
		this.callback = p2;
	}

	@Override
	public void run() {
		DictionaryCache.loadDictionaryAssets(this.application);
		DictionaryCache.syncDictionaries(this.application, this.callback);
		((BaseApplication) this.application.getApplicationContext())
				.notifyEvent(BaseApplication.AppEvent.initDataLoaded);
	}
}
