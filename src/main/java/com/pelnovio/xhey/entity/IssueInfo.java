package com.pelnovio.xhey.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A common question and its answer; flag says whether the answer is shown.
 */
public class IssueInfo {

	private int id;

	@Expose
	@SerializedName("question")
	private String question;

	@Expose
	@SerializedName("solution")
	private String solution;

	/**
	 * Client-side state only, toggled through setFlag. The question and answer have no setters.
	 */
	private boolean flag;

	public String getQuestion() {
		return question;
	}

	public String getSolution() {
		return solution;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
