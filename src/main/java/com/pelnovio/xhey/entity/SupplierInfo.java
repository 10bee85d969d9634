package com.pelnovio.xhey.entity;

import com.binding.json.annotation.Bindable;
import com.binding.json.annotation.Column;

/**
 * Shipper profile bound from the order's "member" object, extending the common user fields.
 */
public class SupplierInfo extends UserInfo implements Cloneable {

	private static final long serialVersionUID = 4302382295705128279L;

	@Column(name = "companyName")
	@Bindable
	private String companyName;// 公司名称

	@Column(name = "licensePic")
	@Bindable
	private String licensePic;// 营业执照

	@Column(name = "memberType")
	@Bindable
	private String memberType;

	@Column(name = "idcardFrontPic")
	@Bindable
	private String idcardFrontPic;

	@Column(name = "shopPic")
	@Bindable
	private String shopPic;	// 门面照
	
	
	/**
	 * 绑定状态
	 */
	@Column(name = "rf5")
	@Bindable
	private String bindState;
	
	@Column(name = "idcardBackPic")
	@Bindable
	private String idcardBackPic;

	@Column(name = "driverCounts")
	@Bindable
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
	 * Shallow copy of the profile, including the inherited fields. Returns null if the superclass
	 * refuses cloning, so callers must check the result.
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
