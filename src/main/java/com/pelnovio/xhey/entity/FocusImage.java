/*
 * Holds one banner entry parsed by Gson: an image URL and a title. Only the URL can be changed
 * after parsing.
 */
package com.pelnovio.xhey.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A banner picture of the main screen.
 */
public class FocusImage {

	@Expose
	@SerializedName("imageurl")
	private String imageurl;

	@Expose
	@SerializedName("title")
	private String title;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getTitle() {
		return title;
	}
}
