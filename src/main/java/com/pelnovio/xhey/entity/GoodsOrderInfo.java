/*
 * Holds one freight order as it is exchanged through Gson and stored in an afinal SQLite table.
 * @SerializedName maps each field to its JSON key, @Expose marks what Expose-filtered Gson reads
 * and writes, and @Transient keeps a field out of the table. Most members are plain accessors, but
 * the location getters turn a null province, city, fromCountry/toCountry or street into an empty
 * string. The full-address getters build one location string and cache it in a transient field,
 * while the PCQ getters build the same prefix without the street on every call. The static strings
 * are category, status and grab-error values for callers to compare against.
 */
package com.pelnovio.xhey.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

public class GoodsOrderInfo implements Serializable {

	/**
	 * 待抢单
	 */
	@Transient
	public static final String TYPE_ORDER_REQUIRE = "order.category.require";

	/**
	 * 待处理/司机申请抢单
	 */
	@Transient
	public static final String TYPE_ORDER_DEALING = "order.category.dealing";

	/**
	 * 历史订单
	 */
	@Transient
	public static final String TYPE_ORDER_HISTORY = "order.category.hitstory";

	/**
	 * 货主指派
	 */
	@Transient
	public static final String TYPE_GOODS_DISPATCH = "order.category.dispatch.by.me";

	/**
	 * 我的推单
	 */
	@Transient
	public static final String TYPE_GOODS_PUSH = "order.category.push.receive";

	/**
	 * 待抢单状态：已关闭
	 */
	@Transient
	public static final String STATUS_CLOSE = "-10";

	/**
	 * 待抢单状态/待处理(10) / 待抢单状态
	 */
	@Transient
	public static final String STATUS_DEALING = "10";

	/**
	 * 待抢单状态/历史订单：完成
	 */
	@Transient
	public static final String STATUS_FINISH = "20";

	/**
	 * 待抢单状态/待处理(10)：装货完成
	 */
	@Transient
	public static final String STATUS_PICK_FINISH = "12";

	/**
	 * 待抢单状态/待处理(10)：司机已确认已装货
	 */
	@Transient
	public static final String STATUS_PICK_CONFIRM = "14";
	/**
	 * 待抢单状态/待处理(10)：收货完成
	 */
	@Transient
	public static final String STATUS_RECEIVE_FINISH = "16";

	/**
	 * 抢单/指派司机失败标识：已达上限
	 */
	@Transient
	public static final String ERROR_CODE_TO_MAX_COUNT = "xh-30001";

	/**
	 * 抢单/指派司机失败标识：太晚了，车被别人抢走了
	 */
	@Transient
	public static final String ERROR_CODE_GRAB_LATE = "xh-30010";

	@Transient
	private static final long serialVersionUID = 3108151238998888166L;

	@SerializedName("id")
	@Expose(serialize = false)
	private String orderId;// 订单id

	@SerializedName("cargoType")
	@Expose
	private String cargoType;// 货物种类—种类id

	@SerializedName("pickerName")
	@Expose
	private String pickerName;// 提货人

	@SerializedName("pickerMobile")
	@Expose
	private String pickerMobile;// 提货人移动电话

	@SerializedName("consigneeName")
	@Expose
	private String consigneeName;// 收货人

	@SerializedName("consigneeMobile")
	@Expose
	private String consigneeMobile;// 收货人移动电话

	@SerializedName("remark")
	@Expose
	private String remark;// 货物描述

	@SerializedName("fromAddress")
	@Expose
	private String fromAddress;// 起点地址

	@SerializedName("toAddress")
	@Expose
	private String toAddress;// 终点地址

	/**
	 * A primitive int, so an order whose JSON lacks sendType keeps the default 0 rather than null.
	 */
	@SerializedName("sendType")
	@Expose
	private int sendType;// 订单类型

	@SerializedName("dealCarNum")
	@Expose
	private String dealCarNum;// 代办车辆数

	@SerializedName("useCarNum")
	@Expose
	private String useCarNum;// 用车数量

	@SerializedName("orderStatus")
	@Expose
	private String orderStatus;// 订单状态

	/**
	 * Mapped from the JSON key orderNo and, like orderId, deserialize-only under Expose filtering.
	 */
	@SerializedName("orderNo")
	@Expose(serialize = false)
	private String orderCode;// 订单号

	@SerializedName("estimatedDriver")
	@Expose
	private String estimatedDriver;// 司机预估费用

	@SerializedName("estimatedCargo")
	@Expose
	private String estimatedCargo;// 货主预估费用

	@SerializedName("fromCity")
	@Expose
	private String fromCity;// 起点城市

	@SerializedName("fromProvince")
	@Expose
	private String fromProvince;// 起点省份

	@SerializedName("pullDate")
	@Expose
	private String pullDate;// 拉货日期

	@SerializedName("pullEndTime")
	@Expose
	private String pullEndTime;// 拉货截止

	@SerializedName("pullStartTime")
	@Expose
	private String pullStartTime;// 拉货开始日期

	@SerializedName("price")
	@Expose
	private String price;// 指导价格(当hasBill为0时)

	@SerializedName("priceUnit")
	@Expose
	private String priceUnit;// 价格单位

	@SerializedName("priceWithBill")
	@Expose
	private String priceWithBill;// 指导价格（当hasBill为1时）

	@SerializedName("settleMode")
	@Expose
	private String settleMode;// 结算方式

	@SerializedName("toCity")
	@Expose
	private String toCity;// 终点城市

	@SerializedName("toProvince")
	@Expose
	private String toProvince;// 终点省份
	@Transient
	private String fromfullAddress;// 起点全地址

	@Transient
	private String toFullAddress;// 终点全地址

	@SerializedName("member")
	@Transient
	@Expose
	private SupplierInfo userInfo;// 发布货据的user信息

	private String userInfoJson;// 发布货据的user信息json

	/**
	 * Same storage rules as userInfoJson; this class never syncs it with the dicts object below.
	 */
	private String dictsJson;// 发布货据的货物种类字典值

	/********* 货源添加 ******************/
	@SerializedName("cargoPrice")
	@Expose
	private String cargoPrice; // 货物参考价格

	@SerializedName("cargoPriceUnit")
	@Expose
	private String cargoPriceUnit; // 货物参考价格单位

	@SerializedName("hasBill")
	@Expose
	private String hasBill; // 是否携带回单 1/0

	@SerializedName("consignBill")
	@Expose
	private String consignBill; // 送货回单细述

	@SerializedName("pickBill")
	@Expose
	private String pickBill; // 提货回单细述

	@SerializedName("memberId")
	@Expose
	private String memberId; // 货主Id

	@SerializedName("cargoNature")
	@Expose
	private String goodsNature; // 货物性质

	@SerializedName("cargoWeight")
	@Expose
	private String goodsWeight; // 货物重量

	@SerializedName("cargoVolume")
	@Expose
	private String goodsVolume; // 货物体积

	@SerializedName("carLength")
	@Expose
	private String carLength; // 所需车长

	@SerializedName("loadAmount")
	@Expose
	private String loadAmount; // 装载量

	@SerializedName("carType")
	@Expose
	private String carType; // 车型

	/** 表示更新时间 */
	@Transient
	private long lastUpdateTime = 0;

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	private String category;

	/**
	 * Unannotated int that stays 0 unless setId is called or a value is loaded into it; it is
	 * separate from orderId even though orderId uses the JSON key id.
	 */
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * A nested GoodsOrderInfo read from the JSON key dicts; getDicts replaces a missing one with a
	 * default.
	 */
	@SerializedName("dicts")
	@Expose
	private GoodsOrderInfo dicts;// 货物种类

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getPullDate() {
		return pullDate;
	}

	public void setPullDate(String pullDate) {
		this.pullDate = pullDate;
	}

	public String getPullStartTime() {
		return pullStartTime;
	}

	public void setPullStartTime(String pullStartTime) {
		this.pullStartTime = pullStartTime;
	}

	public String getPullEndTime() {
		return pullEndTime;
	}

	public void setPullEndTime(String pullEndTime) {
		this.pullEndTime = pullEndTime;
	}

	/**
	 * Returns "" for null so the value can be concatenated or shown directly; the address builders
	 * below still read the raw fields for the province.
	 */
	public String getFromProvince() {
		return fromProvince == null ? "" : fromProvince;
	}

	public void setFromProvince(String fromProvince) {
		this.fromProvince = fromProvince;
	}

	public String getFromCity() {
		return fromCity == null ? "" : fromCity;
	}

	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}

	@SerializedName("fromCountry")
	@Expose
	private String fromCountry;// 起点国家

	@SerializedName("toCountry")
	@Expose
	private String toCountry;// 终点国家

	public String getFromCountry() {
		return fromCountry == null ? "" : fromCountry;
	}

	public void setFromCountry(String fromCountry) {
		this.fromCountry = fromCountry;
	}

	public String getToProvince() {
		return toProvince == null ? "" : toProvince;
	}

	public void setToProvince(String toProvince) {
		this.toProvince = toProvince;
	}

	public String getToCity() {
		return toCity == null ? "" : toCity;
	}

	public void setToCity(String toCity) {
		this.toCity = toCity;
	}

	public String getToCountry() {
		return toCountry == null ? "" : toCountry;
	}

	public void setToCountry(String toCountry) {
		this.toCountry = toCountry;
	}

	public String getHasBill() {
		return hasBill;
	}

	public void setHasBill(String hasBill) {
		this.hasBill = hasBill;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceWithBill() {
		return priceWithBill;
	}

	public void setPriceWithBill(String priceWithBill) {
		this.priceWithBill = priceWithBill;
	}

	public String getCargoPrice() {
		return cargoPrice;
	}

	public void setCargoPrice(String cargoPrice) {
		this.cargoPrice = cargoPrice;
	}

	public String getCargoPriceUnit() {
		return cargoPriceUnit;
	}

	public void setCargoPriceUnit(String cargoPriceUnit) {
		this.cargoPriceUnit = cargoPriceUnit;
	}

	public String getCargoType() {
		return cargoType;
	}

	public void setCargoType(String cargoType) {
		this.cargoType = cargoType;
	}

	public String getSettleMode() {
		return settleMode;
	}

	public void setSettleMode(String settleMode) {
		this.settleMode = settleMode;
	}

	public String getPickerName() {
		return pickerName;
	}

	public void setPickerName(String pickerName) {
		this.pickerName = pickerName;
	}

	public String getPickerMobile() {
		return pickerMobile;
	}

	public void setPickerMobile(String pickerMobile) {
		this.pickerMobile = pickerMobile;
	}

	public String getConsigneeName() {
		return consigneeName;
	}

	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}

	public String getConsigneeMobile() {
		return consigneeMobile;
	}

	public void setConsigneeMobile(String consigneeMobile) {
		this.consigneeMobile = consigneeMobile;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUseCarNum() {
		return useCarNum;
	}

	public void setUseCarNum(String useCarNum) {
		this.useCarNum = useCarNum;
	}

	public String getFromAddress() {
		return fromAddress == null ? "" : fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress == null ? "" : toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getDealCarNum() {
		return dealCarNum;
	}

	public void setDealCarNum(String dealCarNum) {
		this.dealCarNum = dealCarNum;
	}

	public SupplierInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(SupplierInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getUserInfoJson() {
		return userInfoJson;
	}

	public void setUserInfoJson(String userInfoJson) {
		this.userInfoJson = userInfoJson;
	}

	/**
	 * Calls contains on fromProvince, so fromProvince must be non-null here; the city, fromCountry
	 * and street parts go through their getters, so a null there adds nothing.
	 */
	public String getFromfullAddress() {
		if (TextUtils.isEmpty(fromfullAddress)) {
			StringBuilder sb = new StringBuilder();
			sb.append(fromProvince);
			// For a province containing 北京, 上海, 天津 or 重庆 the city is skipped; for example, "北京市",
			// fromCountry "A区" and street "B路1号" give "北京市A区B路1号".
			if (fromProvince.contains("北京")
					|| fromProvince.contains("上海")
					|| fromProvince.contains("天津")
					|| fromProvince.contains("重庆")) {
				sb.append(getFromCountry());
			} else if (fromProvince.contains("香港")
					|| fromProvince.contains("澳门")
					|| fromProvince.contains("台湾")) {
			} else {
				// Any other province gets city and then fromCountry; for example, "广东省" + "广州市" +
				// "A区" + street gives "广东省广州市A区B路1号".
				sb.append(getFromCity());
				sb.append(getFromCountry());
			}
			// Every branch ends with the street; a province containing 香港, 澳门 or 台湾 adds nothing
			// in between, so the result is province plus street.
			sb.append(getFromAddress());
			// Once a non-empty string is cached, later setter calls do not refresh it, because the
			// cache is rebuilt only while it is empty.
			fromfullAddress = sb.toString();
		}
		
		return fromfullAddress;
	}

	/**
	 * Uses the same branching as getFromfullAddress but leaves out the street and caches nothing,
	 * so each call reflects the current field values; fromProvince must also be non-null here.
	 */
	public String getFromPCQAddr() {
		StringBuilder sb = new StringBuilder();
		sb.append(fromProvince);
		if (fromProvince.contains("北京")
				|| fromProvince.contains("上海")
				|| fromProvince.contains("天津")
				|| fromProvince.contains("重庆")) {
			sb.append(getFromCountry());
		} else if (fromProvince.contains("香港")
				|| fromProvince.contains("澳门")
				|| fromProvince.contains("台湾")) {
		} else {
			sb.append(getFromCity());
			sb.append(getFromCountry());
		}
		return sb.toString();
	}

	/**
	 * Mirrors getFromfullAddress for the destination fields, with its own toFullAddress cache and
	 * the same non-null requirement on toProvince.
	 */
	public String getToFullAddress() {
		if (TextUtils.isEmpty(toFullAddress)) {
			StringBuilder sb = new StringBuilder();
			sb.append(toProvince);
			if (toProvince.contains("北京") || toProvince.contains("上海")
					|| toProvince.contains("天津")
					|| toProvince.contains("重庆")) {
				sb.append(getToCountry());
			} else if (toProvince.contains("香港")
					|| toProvince.contains("澳门")
					|| toProvince.contains("台湾")) {
			} else {
				sb.append(getToCity());
				sb.append(getToCountry());
			}
			sb.append(getToAddress());
			toFullAddress = sb.toString();
		}
		return toFullAddress;
	}

	/**
	 * Destination counterpart of getFromPCQAddr: no street and no caching, and toProvince must be
	 * non-null.
	 */
	public String getToPCQAddr() {
		StringBuilder sb = new StringBuilder();
		sb.append(toProvince);
		if (toProvince.contains("北京") || toProvince.contains("上海")
				|| toProvince.contains("天津")
				|| toProvince.contains("重庆")) {
			sb.append(getToCountry());
		} else if (toProvince.contains("香港")
				|| toProvince.contains("澳门")
				|| toProvince.contains("台湾")) {
		} else {
			sb.append(getToCity());
			sb.append(getToCountry());
		}
		return sb.toString();
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	@Transient
	private boolean isLocked;

	public String getEstimatedDriver() {
		return estimatedDriver;
	}

	public void setEstimatedDriver(String estimatedDriver) {
		this.estimatedDriver = estimatedDriver;
	}

	public String getEstimatedCargo() {
		return estimatedCargo;
	}

	public void setEstimatedCargo(String estimatedCargo) {
		this.estimatedCargo = estimatedCargo;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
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

	public String getGoodsNature() {
		return goodsNature;
	}

	public void setGoodsNature(String goodsNature) {
		this.goodsNature = goodsNature;
	}

	public String getGoodsWeight() {
		return goodsWeight;
	}

	public void setGoodsWeight(String goodsWeight) {
		this.goodsWeight = goodsWeight;
	}

	public String getGoodsVolume() {
		return goodsVolume;
	}

	public void setGoodsVolume(String goodsVolume) {
		this.goodsVolume = goodsVolume;
	}

	public String getCarLength() {
		return carLength;
	}

	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}

	public String getLoadAmount() {
		return loadAmount;
	}

	public void setLoadAmount(String loadAmount) {
		this.loadAmount = loadAmount;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	/**
	 * Creates and keeps a default instance whose cargoType is "01" the first time dicts is
	 * missing, so callers never get null, and repeated calls return the same object.
	 */
	public GoodsOrderInfo getDicts() {
		if (dicts == null) {
			dicts = new GoodsOrderInfo();
			dicts.setCargoType("01");
		}
		return dicts;
	}

	public void setDicts(GoodsOrderInfo dicts) {
		this.dicts = dicts;
	}

	public String getDictsJson() {
		return dictsJson;
	}

	public void setDictsJson(String dictsJson) {
		this.dictsJson = dictsJson;
	}

}
