/*
 * Handles the progress dialog's cancel button: it flags the running download to stop, then
 * finishes all activities for a forced update or notifies the cancel listener.
 */
package com.pelnovio.update;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnClickListener {
	final UpgradeHelper helper;

	ProgressCancelListener(UpgradeHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// downloader is assigned in the same startDownload call that shows this dialog, so it is
		// set by the time a click is handled.
		helper.downloader.cancel();
		if (helper.forceUpdate) {
			helper.app.finishAllActivities();
		} else if (helper.upgradeListener != null)
			helper.upgradeListener.onUpgradeCancel();
	}
}
