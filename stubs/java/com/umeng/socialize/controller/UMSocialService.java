/*
 * Stand-in for the Umeng share SDK (a share service that cannot be had here), under the names
 * that the app's calls use.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * The share service. Posting prints what is shared (and keeps it as lastShare), then tells the
 * listener it started and, on the main thread, that it finished with status 200.
 */
public class UMSocialService {

	public static String lastShare;

	private final SocializeConfig config = new SocializeConfig();
	private BaseShareContent content;
	private String text;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		this.content = content;
	}

	public void setShareContent(String text) {
		this.text = text;
		this.content = null;
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		final String shared = platform + ": " + (platform == SHARE_MEDIA.SMS || content == null ? text : content.toString());
		lastShare = shared;
		System.out.println("[share] " + shared);
		listener.onStart();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// This stub always reports 200, while the Umeng service reports other codes when a
				// post fails.
				listener.onComplete(platform, 200, new SocializeEntity());
			}
		});
	}
}
