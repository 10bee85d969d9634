/*
 * Stand-in for the Umeng share SDK (a share service that cannot be had here), under the names
 * that the app's calls use.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.bean.m;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		void onComplete(g platform, int stCode, m entity);
	}
}
