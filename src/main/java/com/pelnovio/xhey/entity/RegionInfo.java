/*
 * Represents one node of a region tree read from JSON, where children holds nested nodes of the
 * same type; parse can also build a node from a code|name string.
 */
package com.pelnovio.xhey.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RegionInfo implements Serializable,Cloneable {

	private static final long serialVersionUID = 4673755045918933887L;
	
	@SerializedName("ID")
	@Expose
	private int id;//id
	
	@SerializedName("itemName")
	@Expose
	private String name;//名字
	
	@SerializedName("Letter")
	@Expose
	private String letter;//字母
	
	@SerializedName("itemCode")
	@Expose
	private String code;//编码
	
	@SerializedName("children")
	@Expose
	private List<RegionInfo> childs;//儿子
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name == null ? "" :name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<RegionInfo> getChilds() {
		return childs;
	}

	public void setChilds(List<RegionInfo> childs) {
		this.childs = childs;
	}
	
	/**
	 * Splits on a literal pipe, escaped because split takes a regex; "A1|East" gives code A1 and
	 * name East, and any extra parts are ignored. "A1" sets only the code, the out-of-range index
	 * is swallowed, and getName then returns "". Empty or null input returns a blank node, never
	 * null.
	 */
	public static RegionInfo parse(String string) {
		RegionInfo info = new RegionInfo();
		if (!TextUtils.isEmpty(string)) {
			try {
				String[] array = string.split("\\|");
				info.setCode(array[0]);
				info.setName(array[1]);
			} catch (Exception e) {
			}
		}
		return info;
	}
	
	/**
	 * Object.clone copies shallowly, so the copy shares the same childs list; if cloning is
	 * refused, this same instance is returned.
	 */
	@Override
	public RegionInfo clone() {
		RegionInfo info = null;
		try {
			info = (RegionInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			info = this;
		}
		return info;
	}
}
