/*
 * Stand-in for the Umeng share SDK (a share service that cannot be had here), under the names
 * that the app's calls use.
 */
package com.umeng.socialize.sso;

/** A sign-in handler for one platform; addToSocialSDK() adds it to the service, which here has nothing to sign in to. */
public class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
