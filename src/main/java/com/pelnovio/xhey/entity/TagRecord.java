/*
 * Holds one recorded event as a name, a value and a list of TagAttr entries, with no Gson
 * annotations on any field. Each TagAttr links back to its record through tagId, which is set from
 * outside with setTagId.
 */
package com.pelnovio.xhey.entity;

import java.util.List;

/**
 * A usage event or page visit kept for upload: name and value, with its attributes.
 */
public class TagRecord {

	/**
	 * Read through getId, but never assigned anywhere in this class.
	 */
	private int id;
	private String name;
	private String value;
	/**
	 * Null until setAttrList is called.
	 */
	private List<TagAttr> attrList;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<TagAttr> getAttrList() {
		return attrList;
	}

	public void setAttrList(List<TagAttr> attrList) {
		this.attrList = attrList;
	}

	/**
	 * One named attribute of a TagRecord, with its own id, a tagId link and an optional flag;
	 * tagId can be set but not read from outside.
	 */
	public static class TagAttr {

		private int id;
		private int tagId;
		private String attrName;
		private String attrValue;
		private boolean optional;

		public void setTagId(int tagId) {
			this.tagId = tagId;
		}

		public String getAttrName() {
			return attrName;
		}

		public void setAttrName(String attrName) {
			this.attrName = attrName;
		}

		public String getAttrValue() {
			return attrValue;
		}

		public void setAttrValue(String attrValue) {
			this.attrValue = attrValue;
		}

		public boolean isOptional() {
			return optional;
		}

		public void setOptional(boolean optional) {
			this.optional = optional;
		}
	}
}
