/*
 * Carries the "codes" map exchanged through Gson, keyed by category code with a Boolean per entry.
 * The map starts empty, so the getter returns null only after setCategoryCodeList is given null.
 */
package com.pelnovio.xhey.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DataDicSynInfo {
	
	@Expose
	@SerializedName("codes")
	private Map<String, Boolean> categoryCodeList = new HashMap<String, Boolean>();	// 需要同步的系统码表
	
	/**
	 * @return the categoryCodeList
	 */
	public Map<String, Boolean> getCategoryCodeList() {
		return categoryCodeList;
	}

	/**
	 * @param categoryCodeList the categoryCodeList to set
	 */
	public void setCategoryCodeList(Map<String, Boolean> categoryCodeList) {
		this.categoryCodeList = categoryCodeList;
	}


}
