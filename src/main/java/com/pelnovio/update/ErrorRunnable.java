/*
 * Runs on the helper's handler after a failed download. It closes the progress dialog and shows an
 * error dialog: ERROR_SDCARD gets the storage message, and every other code gets the generic
 * download error.
 */
package com.pelnovio.update;

import com.pelnovio.xhey.listener.ValueListener;

class ErrorRunnable implements Runnable {
	final DownloadProgressListener owner;
	final int errorCode;

	ErrorRunnable(DownloadProgressListener owner, int errorCode) {
		this.owner = owner;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		owner.helper.progressDialog.dismiss();
		if(errorCode==ValueListener.ERROR_SDCARD)
			owner.helper.showErrorDialog(owner.helper.getString(com.pelnovio.xhey.R.string.invalid_sdcard));
		else
			owner.helper.showErrorDialog(owner.helper.getString(com.pelnovio.xhey.R.string.download_error));
	}
}
