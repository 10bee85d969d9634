/*
 * Describes one message as a type code, display text and a data string, which Gson reads from JSON
 * and code can also set. Implementing Serializable lets it travel in an Intent extra or a Bundle.
 */
package com.pelnovio.xhey.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A pushed or pulled message: its type code, the text shown and its data.
 */
public class PushMsgInfo implements Serializable {

	/**
	 * The fixed version id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("type")
	private String type;

	@Expose
	@SerializedName("content")
	private String content;

	@Expose
	@SerializedName("data")
	private String data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
