/*
 * Starts installing the downloaded APK through ActivityNavigator.installApk with the helper's
 * activity; InstallClickListener posts it after a one-second delay.
 */
package com.pelnovio.update;

import com.pelnovio.util.ActivityNavigator;

class DelayedInstallRunnable implements Runnable {
	final InstallClickListener installClick;

	DelayedInstallRunnable(InstallClickListener installClick) {
		this.installClick = installClick;
	}

	@Override
	public void run() {
		ActivityNavigator.installApk(installClick.helper.activity,
				installClick.apkPath);
	}
}
