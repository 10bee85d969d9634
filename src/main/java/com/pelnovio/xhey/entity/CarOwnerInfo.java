package com.pelnovio.xhey.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 车主信息
 * 
 */
public class CarOwnerInfo extends UserInfo implements Cloneable{

    @Transient
    private static final long serialVersionUID = 4673755045918933887L;

    /** 货源价格 */
    @Expose
    @SerializedName("price")
    private String price;

    /** 出发地经度 */
    @Expose
    @SerializedName("longitude")
    private String longitude;

    /** 出发地纬度 */
    @Expose
    @SerializedName("latitude")
    private String latitude;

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
    @Expose
    @SerializedName("driverLicensePic")
    private String driverLicensePic;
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
    /** 联盟组成员模块-车辆信息 */
    @Expose
    @SerializedName("cars")
    private List<CarInfo> carInfoList;

    /**订单ID*/
    @Expose(serialize = false)
    @SerializedName("orderId")
    private String orderId;

    @Expose
    @SerializedName("consignBill")
    private String consignBill;
    @Expose
    @SerializedName("pickBill")
    private String pickBill;
    /**
     * @return the orderId
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * @param orderId the orderId to set
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Expose
    @SerializedName("carType")
    private String carType;    // 车型
    /**
     * @return the carLicenceNo
     */
    public String getCarLicenceNo() {
        return carLicenceNo;
    }

    /**
     * @param carLicenceNo the carLicenceNo to set
     */
    public void setCarLicenceNo(String carLicenceNo) {
        this.carLicenceNo = carLicenceNo;
    }

    /**
     * @return the carNoProvince
     */
    public String getCarNoProvince() {
        return carNoProvince;
    }

    /**
     * 车牌号
     * @return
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
     * @param carNoProvince the carNoProvince to set
     */
    public void setCarNoProvince(String carNoProvince) {
        this.carNoProvince = carNoProvince;
    }

    /**
     * The boolean getter is isMyDriver() and the setter is setMyDriver(). Any bean-style tooling
     * that relies on these names must keep them as they are.
     */
    @Expose
    @SerializedName("isMyDriver")
    private boolean isMyDriver;

    /**
     * The key names do not match the comments. "estimatedDriver" is described as departure time
     * and "estimatedCargo" as arrival time.
     */
    @Expose
    @SerializedName("estimatedDriver")    // 预计出发时间
    private String estimatedDriver;

    @Expose
    @SerializedName("estimatedCargo") // 预计到达时间
    private String estimatedCargo;

    @Expose
    @SerializedName("orderStatus")
    private String orderStatus;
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
     * @return the price
     */
    public String getPrice() {
        return price;
    }
    /**
     * @param price the price to set
     */
    public void setPrice(String price) {
        this.price = price;
    }
    /**
     * @return the longitude
     */
    public String getLongitude() {
        return longitude;
    }
    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    /**
     * @return the latitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * Here province, city and county are plain strings, not the RegionInfo objects that
     * AddressInfo uses.
     */
    @Expose
    @SerializedName("county")
    private String county;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("province")
    private String province;
    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    /**
     * @return the driverLicensePic
     */
    public String getDriverLicensePic() {
        return driverLicensePic;
    }
    /**
     * @param driverLicensePic the driverLicensePic to set
     */
    public void setDriverLicensePic(String driverLicensePic) {
        this.driverLicensePic = driverLicensePic;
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
     * @param boughtDate the buyDate to set
     */
    public void setBuyDate(String boughtDate) {
        this.buyDate = boughtDate;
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
     * @return the carInfoList
     */
    public List<CarInfo> getCarInfoList() {
        return carInfoList;
    }
    /**
     * @param carInfoList the carInfoList to set
     */
    public void setCarInfoList(List<CarInfo> carInfoList) {
        this.carInfoList = carInfoList;
    }

    /**
     * Only the first car in the list decides the result. A null or empty list counts as complete,
     * so true is returned.
     */
    public boolean isFullCarInfo()
    {
        if(carInfoList != null && !carInfoList.isEmpty()) {
            return carInfoList.get(0).isFullInfo();
        }

        return true;
    }
    /**
     * @return the estimatedDriver
     */
    public String getEstimatedDriver() {
        return estimatedDriver;
    }

    /**
     * @param wishDriver the estimatedDriver to set
     */
    public void setEstimatedDriver(String wishDriver) {
        this.estimatedDriver = wishDriver;
    }

    /**
     * @return the estimatedCargo
     */
    public String getEstimatedCargo() {
        return estimatedCargo;
    }

    /**
     * @param wishCargo the estimatedCargo to set
     */
    public void setEstimatedCargo(String wishCargo) {
        this.estimatedCargo = wishCargo;
    }

    /**
     * @return the isMyDriver
     */
    public boolean isMyDriver() {
        return isMyDriver;
    }

    /**
     * @param isMyDriver the isMyDriver to set
     */
    public void setMyDriver(boolean isMyDriver) {
        this.isMyDriver = isMyDriver;
    }

    /**
     * @return the orderStatus
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * @param goodsAssignStatus the orderStatus to set
     */
    public void setOrderStatus(String goodsAssignStatus) {
        this.orderStatus = goodsAssignStatus;
    }

    /**
     * The copy is shallow: carInfoList and its CarInfo elements stay shared with the original, so
     * changing the list through either object affects both. If super.clone throws, the trace is
     * printed and null is returned, so callers must handle a null result.
     */
    @Override
    public CarOwnerInfo clone() {
        CarOwnerInfo obj = null;
        try {
            obj = (CarOwnerInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String getConsignBill() {
        return consignBill;
    }

    public void setConsignBill(String consignBill) {
        this.consignBill = consignBill;
    }

    public String getPickBill() {
        return pickBill;
    }

    public void setPickBill(String pickBill) {
        this.pickBill = pickBill;
    }
}
