/*
 * Stand-in for the Umeng share SDK (a share service that cannot be had here), under the names
 * that the app's calls use.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** The service's settings: the sign-in handlers it may use. */
public class SocializeConfig {

	public void setSsoHandler(UMSsoHandler handler) {
	}
}
