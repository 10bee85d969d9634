/*
 * Adds company and document-picture fields to UserInfo, each bound to a JSON key for Gson through
 * @SerializedName and @Expose. Apart from plain accessors, its only logic is clone, which copies
 * through the superclass clone chain.
 */
package com.pelnovio.xhey.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupplierInfo extends UserInfo implements Cloneable {

	private static final long serialVersionUID = 4302382295705128279L;

	@SerializedName("companyName")
	@Expose
	private String companyName;// 公司名称

	@SerializedName("licensePic")
	@Expose
	private String licensePic;// 营业执照

	@SerializedName("memberType")
	@Expose
	private String memberType;

	@SerializedName("idcardFrontPic")
	@Expose
	private String idcardFrontPic;

	@SerializedName("shopPic")
	@Expose
	private String shopPic;	// 门面照
	
	
	/**
	 * 绑定状态
	 */
	@SerializedName("rf5")
	@Expose
	private String bindState;
	
	@SerializedName("idcardBackPic")
	@Expose
	private String idcardBackPic;

	/**
	 * Kept as the string received from JSON; nothing here parses it as a number.
	 */
	@SerializedName("driverCounts")
	@Expose
	private String driverCounts;
	
	
	
	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getLicensePic() {
		return licensePic;
	}

	public void setLicensePic(String licensePic) {
		this.licensePic = licensePic;
	}

	public String getIdcardFrontPic() {
		return idcardFrontPic;
	}

	public void setIdcardFrontPic(String idcardFrontPic) {
		this.idcardFrontPic = idcardFrontPic;
	}

	public String getIdcardBackPic() {
		return idcardBackPic;
	}

	public void setIdcardBackPic(String idcardBackPic) {
		this.idcardBackPic = idcardBackPic;
	}

	public String getDriverCounts() {
		return driverCounts;
	}

	public void setDriverCounts(String driverCounts) {
		this.driverCounts = driverCounts;
	}
	
	/**
	 * The copy comes from the superclass clone chain; on CloneNotSupportedException the stack
	 * trace is printed and null is returned, so the result can be null in that case.
	 */
	@Override
	public SupplierInfo clone() {
		SupplierInfo info = null;
		try {
			info = (SupplierInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return info;
	}

	public String getShopPic() {
		return shopPic;
	}

	public void setShopPic(String shopPic) {
		this.shopPic = shopPic;
	}

	public String getBindState() {
		return bindState;
	}

	public void setBindState(String bindState) {
		this.bindState = bindState;
	}

}
