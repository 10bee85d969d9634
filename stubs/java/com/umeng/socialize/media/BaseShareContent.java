/*
 * Stand-in for the Umeng share SDK (a share service that cannot be had here), under the names
 * that the app's calls use.
 */
package com.umeng.socialize.media;

/** What to share: text, title, link and picture. */
public class BaseShareContent {

	String text = "";
	String title = "";
	String targetUrl = "";
	UMImage image;

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text + " | " + title + " | " + targetUrl + (image == null ? "" : " | image " + image.title);
	}
}
