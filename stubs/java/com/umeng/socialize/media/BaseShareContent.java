/*
 * Stand-in for the Umeng share SDK (a share service that cannot be had here), under the names
 * that the app's calls use.
 */
package com.umeng.socialize.media;

/** What to share: text (e), title (b), link (c) and picture (a). */
public class BaseShareContent {

	String text = "";
	String title = "";
	String targetUrl = "";
	UMImage image;

	public void a(UMImage image) {
		this.image = image;
	}

	public void b(String title) {
		this.title = title;
	}

	public void c(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void e(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text + " | " + title + " | " + targetUrl + (image == null ? "" : " | image " + image.title);
	}
}
