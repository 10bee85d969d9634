/*
 * Stand-in for the Umeng share SDK (a share service that cannot be had here), under the names
 * that the app's calls use.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

/** Gives the share service for a descriptor. */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
