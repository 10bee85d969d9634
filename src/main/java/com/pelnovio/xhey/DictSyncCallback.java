/*
 * Handles the server reply for one dictionary category. The raw JSON is stored in preferences
 * under the category name, and the category is flagged as synced in the sync info. A failed
 * request changes nothing, so the category keeps its false flag and syncDictionaries asks for it
 * again on its next run.
 */
package com.pelnovio.xhey;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelnovio.util.JsonUtils;
import com.pelnovio.xhey.entity.DataDicSynInfo;
import com.pelnovio.xhey.net.ResponseHandler;

final class DictSyncCallback extends ResponseHandler.ResponseCallback {
	final BaseApplication application;
	final String dicName;

	DictSyncCallback(BaseApplication application, String dicName) {
		this.application = application;
		this.dicName = dicName;
	}

	@Override
	public Object asDataObject(String data) {
		return this.saveSyncResult(data);
	}

	public String saveSyncResult(String data) {
		SharedPreferences.Editor editor = this.application.getPrefs().edit();
		editor.putString(this.dicName, data);
		String dataDicSynInfoJson = this.application.getPrefs().getString(
				"data.dic.syn.info", "");
		// The flag is set only when sync info already exists; syncDictionaries writes it on the
		// first run, before any request goes out.
		if (!TextUtils.isEmpty(dataDicSynInfoJson)) {
			DataDicSynInfo synInfo = JsonUtils.fromJson(DataDicSynInfo.class,
					dataDicSynInfoJson);
			synInfo.getCategoryCodeList().put(this.dicName, true);
			editor.putString("data.dic.syn.info", JsonUtils.toJson(synInfo));
		}

		editor.commit();
		return data;
	}

	@Override
	public void onSuccessResult(Object data) {
		this.saveDone(((String) data));
	}

	public void saveDone(String data) {
	}

	@Override
	public void onFailed(String code, String message) {

	}
}
