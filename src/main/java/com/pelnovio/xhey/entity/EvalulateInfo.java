/*
 * Carries one driver rating that Gson reads from the keys name, time, score and content; setters
 * let code fill it too.
 */
package com.pelnovio.xhey.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One rating of a driver: who rated, when (ms), the score out of 100 and the words.
 */
public class EvalulateInfo {

	@Expose
	@SerializedName("name")
	private String name;

	/**
	 * A long is needed because millisecond timestamps go far past int's limit of 2147483647.
	 */
	@Expose
	@SerializedName("time")
	private long time;

	@Expose
	@SerializedName("score")
	private int score;

	@Expose
	@SerializedName("content")
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
