package com.pelnovio.update;

import com.pelnovio.util.ActivityNavigator;

class DelayedInstallRunnable implements Runnable {
	final InstallClickListener installClick;

	DelayedInstallRunnable(InstallClickListener installclicklistener) {
		super();
		installClick = installclicklistener;
	}

	@Override
	public void run() {
		ActivityNavigator.installApk(installClick.helper.activity,
				installClick.apkPath);
	}
}
