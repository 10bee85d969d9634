/*
 * Handles the install button. It first finishes the app for a forced update, or notifies the
 * cancel listener, and then installs the APK through DelayedInstallRunnable.
 */
package com.pelnovio.update;

import android.view.View;

class InstallClickListener implements View.OnClickListener {
	final UpgradeHelper helper;
	final String apkPath;

	InstallClickListener(UpgradeHelper helper, String apkPath) {
		this.helper = helper;
		this.apkPath = apkPath;
	}

	@Override
	public void onClick(View v) {
		if (helper.forceUpdate) {
			helper.app.finishAllActivities();
		} else if (helper.upgradeListener != null)
			helper.upgradeListener.onUpgradeCancel();
		// Posted rather than run now, so installing starts one second after the app has begun
		// finishing or the listener has run.
		helper.handler.postDelayed(new DelayedInstallRunnable(this),
				1000L);
	}
}
