/*
 * Holds a user's profile as received in JSON: each @Expose field is filled from the key named in
 * its @SerializedName, and most values are strings, including the counts and the rate. The
 * constants give the string codes carried by type and isAudit, and isFullInfo checks isAudit
 * against them. The class is Serializable, so an instance can travel in Intent extras and Bundles,
 * while isLocked lives only on the object.
 */
package com.pelnovio.xhey.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = 4673755045918933887L;

	/**
	 * Codes for the type field; type is held as a String, so compare it with equals.
	 */
	public static final String TYPE_BUSINESS_MAN = "0";
	public static final String TYPE_INFO_DEPARTMENT = "1";
	
	/**
	 * Codes for isAudit; isFullInfo tests only against AUDIT_STATUS_DENIED.
	 */
	public static final String AUDIT_STATUS_UNKOWN = "0";
	public static final String AUDIT_STATUS_VALID = "1";
	public static final String AUDIT_STATUS_DENIED = "2";
	
	
	private int id;
	@Expose
	@SerializedName("id")
	private String userId;
	@Expose
	@SerializedName("memberName")
	private String memberName;
	@Expose
	@SerializedName("nickName")
	private String nickName;
	@Expose
	@SerializedName("mobile")
	private String mobile;
	@Expose
	@SerializedName("headPic")
	private String headPic;
	@Expose
	@SerializedName("goodRate")
	private String goodRate;
	@Expose
	@SerializedName("orderCount")
	private String orderCount;
	@Expose
	@SerializedName("isAudit")
	private String isAudit;
	@Expose
	@SerializedName("auditOption")
	private String auditOption;
	@Expose
	@SerializedName("publishCount")
	private String publishCount;
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("nonAudits")
	private String nonAudits;
	
	@Transient
	private boolean isLocked;
	
	
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getHeadPic() {
		return headPic;
	}
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getGoodRate() {
		return goodRate;
	}

	public void setGoodRate(String goodRate) {
		this.goodRate = goodRate;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public String getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(String isAudit) {
		this.isAudit = isAudit;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPublishCount() {
		return publishCount;
	}

	public void setPublishCount(String publishCount) {
		this.publishCount = publishCount;
	}

	/**
	 * Returns false only when isAudit is "2"; "0", "1", any other code and null all give true,
	 * because equals is called on the constant.
	 */
	public boolean isFullInfo() {
		return ! AUDIT_STATUS_DENIED.equals(getIsAudit());
	}

	public String getAuditOption() {
		return auditOption;
	}

	public void setAuditOption(String auditOption) {
		this.auditOption = auditOption;
	}

	public String getNonAudits() {
		return nonAudits;
	}

	public void setNonAudits(String nonAudits) {
		this.nonAudits = nonAudits;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
	
}
