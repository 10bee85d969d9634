/*
 * Stand-in for the Umeng share SDK (a share service that cannot be had here), under the names
 * that the app's calls use.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** A picture to share, with its title. */
public class UMImage {

	String title;

	public UMImage(Context context, Bitmap bitmap) {
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
