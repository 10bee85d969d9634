/*
 * Runs the start-up data load as a task handed to the application's execute method. Asset defaults
 * go into preferences first, then sync requests are sent, and initDataLoaded is announced once
 * syncDictionaries returns.
 */
package com.pelnovio.xhey;

import com.pelnovio.xhey.net.ApiClient;

final class InitTask implements Runnable {

	final BaseApplication application;
	final ApiClient client;

	InitTask(BaseApplication application, ApiClient client) {
		this.application = application;
		this.client = client;
	}

	@Override
	public void run() {
		DictionaryCache.loadDictionaryAssets(this.application);
		DictionaryCache.syncDictionaries(this.application, this.client);
		((BaseApplication) this.application.getApplicationContext())
				.notifyEvent(BaseApplication.AppEvent.initDataLoaded);
	}
}
