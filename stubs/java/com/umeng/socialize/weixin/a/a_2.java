/*
 * Stand-in for the Umeng share SDK (a share service that cannot be had here), under the names
 * that the app's calls use.
 */
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/** WeChat's handler; d(true) shares to Moments. */
public class a_2 extends UMSsoHandler {

	public a_2(Context context, String appId, String appSecret) {
	}

	public void d(boolean toCircle) {
		// the platform that the post names (WEIXIN_CIRCLE) decides it here
	}
}
