/*
 * Acts on the choice made in the update dialog. Confirm reuses an APK already on storage when the
 * stored version code matches, and otherwise starts a download. Cancel finishes the app for a
 * forced update; otherwise it notifies the cancel listener and, in silent mode, clears the
 * alert_update_dialog preference.
 */
package com.pelnovio.update;

import android.text.TextUtils;

import com.pelnovio.xhey.entity.UpdateInfo;
import com.pelnovio.xhey.net.ApiConstants;

class UpdateDialogCallback implements UpgradeDialog.DialogActionListener {
	final UpgradeHelper helper;
	final UpdateInfo info;

	UpdateDialogCallback(UpgradeHelper helper, UpdateInfo info) {
		this.helper = helper;
		this.info = info;
	}

	@Override
	public void onConfirm() {
		// The ".apk" suffix is added only to derive the file name; the download uses the URL
		// without it. E.g. a version URL ending "/app/v2" gives the file name "v2.apk".
		String url = ApiConstants.BASE_URL + info.getVersionUrl();
		String cachedApk = helper.findCachedApk(url + ".apk", info.getAppVersionCode());
		if (!TextUtils.isEmpty(cachedApk)) {
			helper.showInstallDialog(cachedApk);
		} else {
			String fileName = UpgradeHelper.getFileName(url + ".apk");
			helper.startDownload(url, fileName);
		}
	}

	@Override
	public void onCancel() {
		if (helper.forceUpdate)
			helper.app.finishAllActivities();
		else {
			if (helper.upgradeListener != null)
				helper.upgradeListener.onUpgradeCancel();
			if (helper.silentMode)
				helper.app.getPrefs().edit()
						.putBoolean("alert_update_dialog", false).commit();
		}
	}
}
