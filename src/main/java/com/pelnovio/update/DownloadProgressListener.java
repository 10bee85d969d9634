/*
 * Moves ApkDownloader callbacks, which arrive on the download thread, onto the helper's handler
 * thread by posting one runnable for each progress, completion or error event. That thread is the
 * one that built the UpgradeHelper.
 */
package com.pelnovio.update;

import com.pelnovio.xhey.listener.ValueListener;

class DownloadProgressListener implements ValueListener {
	final UpgradeHelper helper;

	DownloadProgressListener(UpgradeHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onLength(int length) {
	}

	@Override
	public void onProgress(double progress) {
		helper.handler.post(new ProgressRunnable(this, progress));
	}

	@Override
	public void onDone(String apkPath) {
		helper.handler.post(new MessageRunnable(this, apkPath));
	}

	@Override
	public void onError(int errorCode) {
		helper.handler.post(new ErrorRunnable(this, errorCode));
	}
}
