/*
 * Runs on the helper's handler when a download completes. It closes the progress dialog, stores
 * the new version code under VERSION_CODE_KEY so that findCachedApk will accept this file later,
 * and offers to install.
 */
package com.pelnovio.update;

class MessageRunnable implements Runnable {
	final DownloadProgressListener owner;
	final String apkPath;

	MessageRunnable(DownloadProgressListener owner,
			String apkPath) {
		this.owner = owner;
		this.apkPath = apkPath;
	}

	@Override
	public void run() {
		owner.helper.progressDialog.dismiss();
		// save version code
		owner.helper.app
				.getPrefs()
				.edit()
				.putString(UpgradeHelper.VERSION_CODE_KEY,
						owner.helper.app.getUpdateInfo().getAppVersionCode())
				.commit();
		// commit writes the preference synchronously, so the version is stored before the install
		// dialog appears.
		owner.helper.showInstallDialog(apkPath);
	}
}
