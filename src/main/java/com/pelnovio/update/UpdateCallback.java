/*
 * Handles the version-check response started by UpgradeHelper.checkUpdate. The text is parsed into
 * UpdateInfo and stored on the application. When that info reports an update, the helper's
 * forced-update flag is set and the updatepush event is raised. Silent mode shows no toasts, but a
 * first, changed or forced update sets the alert_update_dialog preference. A failure clears the
 * stored info.
 */
package com.pelnovio.update;

import android.text.TextUtils;

import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.entity.UpdateInfo;
import com.pelnovio.xhey.net.ResponseHandler;

class UpdateCallback extends ResponseHandler.ResponseCallback {
	final UpgradeHelper helper;

	UpdateCallback(UpgradeHelper helper) {
		this.helper = helper;
	}

	@Override
	public Object asDataObject(String response) {
		return parseUpdateInfo(response);
	}

	@Override
	public void onSuccessResult(Object object) {
		UpdateInfo updateInfo = (UpdateInfo) object;
		handleUpdateInfo(updateInfo);
	}

	@Override
	public void onFailed(String code, String text) {
		helper.app.setUpdateInfo(null);
		if (!helper.silentMode)
			ToastUtils.showToast(helper.activity, text);
	}

	/**
	 * Empty or null text gives null, which handleUpdateInfo treats as no update.
	 */
	public UpdateInfo parseUpdateInfo(String response) {
		return TextUtils.isEmpty(response) ? null : JsonUtils.fromJson(UpdateInfo.class, response);
	}

	public void handleUpdateInfo(UpdateInfo updateInfo) {
		// This must run before setUpdateInfo replaces the stored info, because it compares against
		// the previous version code; e.g. stored "12" and new "13" sets the flag, while stored
		// "13" and new "13" sets it only when the update is forced.
		if (helper.silentMode && updateInfo != null
				&& (helper.app.getUpdateInfo() == null || !updateInfo.getAppVersionCode().equals(helper.app.getUpdateInfo().getAppVersionCode()) || updateInfo.isUpdateForce()))
			helper.app.getPrefs().edit().putBoolean("alert_update_dialog", true).commit();
		helper.app.setUpdateInfo(updateInfo);
		// Only a reported update changes forceUpdate; otherwise its previous value stays.
		if (updateInfo != null && updateInfo.isUpdate(helper.activity)) {
			this.helper.forceUpdate = updateInfo.isUpdateForce();
			if (!helper.silentMode)
				helper.app.notifyEvent(BaseApplication.AppEvent.updatepush);
		} else {
			if (!helper.silentMode)
				ToastUtils.showToastRes(helper.activity, com.pelnovio.xhey.R.string.update_result_no);
		}

	}
}
