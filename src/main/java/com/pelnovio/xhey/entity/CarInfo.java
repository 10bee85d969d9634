package com.pelnovio.xhey.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 车辆信息类
 * 
 */
public class CarInfo  implements Serializable{

    @Transient
    private static final long serialVersionUID = -7795011092741827592L;
    /** 车型 */
    @Expose
	@SerializedName("carType")
    private String carType;
    /** 车辆品牌 */
    @Expose
	@SerializedName("carBrand")
    private String carBrand;
    /** 载重量 */
    @Expose
	@SerializedName("loadAmount")
    private String load;
    /** 车长 */
    @Expose
	@SerializedName("carLength")
    private String carLength;
    /** 购车日期*/
    @Expose
   	@SerializedName("buyDate")
      private String buyDate;
    /**车牌号省份简称*/
    @Expose
	@SerializedName("carNoProvince")
    private String carNoProvince;
    /**车牌号号码*/
    @Expose
	@SerializedName("carNo")
    private String carLicenceNo;
    @Expose
   	@SerializedName("drivingLicensePic")
      private String drivingLicensePic;
    @Expose
   	@SerializedName("isAudit") //审核状态
      private String isAudit;
      /**
       * When several items are pending they are joined with a vertical bar in this one string.
       */
      @Expose
   	@SerializedName("nonAudits") //未审核项,多项之间使用|(竖线)区隔
      private String nonAudits;
      @Expose
   	 @SerializedName("auditOption") //平台意见
      private String auditOption;
    public CarInfo(){

    }

    /**
     * @return the carNoProvince
     */
    public String getCarNoProvince() {
        return carNoProvince;
    }

    /**
     * @param carNoProvince the carNoProvince to set
     */
    public void setCarNoProvince(String carNoProvince) {
        this.carNoProvince = carNoProvince;
    }

    /**
     * @return the carLicenceNo
     */
    public String getCarLicenceNo() {
        // Never returns null. The number is upper-cased on read while the stored value keeps its
        // original case.
        if(carLicenceNo == null) {
            return "";
        }
        return carLicenceNo.toUpperCase();
    }

    /**
     * @param carLicenceNo the carLicenceNo to set
     */
    public void setCarLicenceNo(String carLicenceNo) {
        this.carLicenceNo = carLicenceNo;
    }

    /**
     * @return the carType
     */
    public String getCarType() {
        return carType;
    }
    /**
     * @param carType the carType to set
     */
    public void setCarType(String carType) {
        this.carType = carType;
    }
    /**
     * @return the drivingLicensePic
     */
    public String getDrivingLicensePic() {
        return drivingLicensePic;
    }
    /**
     * @param drivingLicensePic the drivingLicensePic to set
     */
    public void setDrivingLicensePic(String drivingLicensePic) {
        this.drivingLicensePic = drivingLicensePic;
    }
    /**
     * @return the carBrand
     */
    public String getCarBrand() {
        return carBrand;
    }
    /**
     * @param carBrand the carBrand to set
     */
    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }
    /**
     * @return the load
     */
    public String getLoad() {
        return load;
    }
    /**
     * @param load the load to set
     */
    public void setLoad(String load) {
        this.load = load;
    }

    /**
     * @return the carLength
     */
    public String getCarLength() {
        return carLength;
    }

    /**
     * @param carLength the carLength to set
     */
    public void setCarLength(String carLength) {
        this.carLength = carLength;
    }

    /**
     * @return the buyDate
     */
    public String getBuyDate() {
        return buyDate;
    }

    /**
     * @param boughtData the buyDate to set
     */
    public void setBuyDate(String boughtData) {
        this.buyDate = boughtData;
    }

    /**
     * Side effect: an empty or null province prefix or number is written back as "" into the
     * fields. The result joins prefix and number and upper-cases them; a null province plus "a123"
     * gives "A123".
     */
    public String getPlateNumber()
    {
        if(TextUtils.isEmpty(carNoProvince))
        {
        	carNoProvince = "";
        }
        if(TextUtils.isEmpty(carLicenceNo))
        {
        	carLicenceNo = "";	
        }
        return (carNoProvince + carLicenceNo).toUpperCase();
    }

    /**
     * Only the status string "2" counts as incomplete. Null, or any other value, counts as full
     * info.
     */
    public boolean isFullInfo()
    {
        return !"2".equals(getIsAudit());
    }

	public String getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(String isAudit) {
		this.isAudit = isAudit;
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
}
