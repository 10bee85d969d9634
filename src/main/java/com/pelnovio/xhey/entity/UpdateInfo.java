/*
 * Holds an app-update record read from JSON and decides whether it applies. isUpdate(Context)
 * compares the server's numeric version code with the installed one from
 * ActivityNavigator.getVersionCode, and isUpdateForce reads the forced flag.
 */
package com.pelnovio.xhey.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelnovio.util.ActivityNavigator;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 3156293982739014381L;
	
	//是否强制更新：1为强制更新
	@SerializedName("forcedUp")
	@Expose
	private String isUpdate;
	
	@SerializedName("contentAtt")
	@Expose
	private String versionUrl;
	
	//更新信息
	@SerializedName("description")
	@Expose
	private String updateInfo;
	
	//版本号
	@SerializedName("code")
	@Expose
	private String appVersionCode;
	
	@SerializedName("name")
	@Expose
	private String appVersionName;

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	/**
	 * Returns the raw forced-update flag string, not the result of the version comparison in
	 * isUpdate(Context).
	 */
	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	/**
	 * Only the exact string "1" counts as forced; null or any other value does not.
	 */
	public boolean isUpdateForce(){
		return "1".equals(isUpdate);
	}
	
	/**
	 * True only when the server code is strictly greater: server 25 against installed 24 gives
	 * true, and equal codes give false. A missing code is read as 0, and a non-numeric one such as
	 * "1.2" throws, is logged and also gives false.
	 */
	public boolean isUpdate(Context context){
		boolean result = false;
		int localVersion = ActivityNavigator.getVersionCode(context);
		
		try {
			if(Integer.parseInt(getAppVersionCode()) > localVersion){
				result = true;
			}
		} catch (Exception e) {
			Log.e("error", e.toString());
		}
		return result;
	}
	
	/** 版本号 */
	public String getAppVersionCode() {
		// Replaces an empty or null code with "0" and stores it back, so later reads and the parse
		// in isUpdate see 0.
		if (TextUtils.isEmpty(appVersionCode))
			appVersionCode = "0";
		return appVersionCode;
	}

	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}
}
