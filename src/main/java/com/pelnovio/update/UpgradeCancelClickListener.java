/*
 * OK-button handler of the error dialog: finishes the app for a forced update, otherwise notifies
 * the cancel listener if one is set.
 */
package com.pelnovio.update;

import android.view.View;

class UpgradeCancelClickListener implements View.OnClickListener {
	final UpgradeHelper helper;

	UpgradeCancelClickListener(UpgradeHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
		if (helper.forceUpdate)
			helper.app.finishAllActivities();
		else if (helper.upgradeListener != null)
			helper.upgradeListener.onUpgradeCancel();
	}
}
