/*
 * Handles the install dialog's negative button: a forced update finishes all activities, otherwise
 * the upgrade cancel listener is told, if one is set.
 */
package com.pelnovio.update;

import android.view.View;

class DownloadCancelClickListener implements View.OnClickListener {
	final UpgradeHelper helper;

	DownloadCancelClickListener(UpgradeHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		if (helper.forceUpdate) {
			helper.app.finishAllActivities();
		} else if (helper.upgradeListener != null)
			helper.upgradeListener.onUpgradeCancel();
	}
}
