/*
 * Describes one service store's status, hours, address, pricing and contact details as
 * Serializable get/set fields, plus a list of TimeBodyVo entries for ordering times. No method
 * validates, parses or links values. The status flags, times and money amounts are all Strings
 * passed through unchanged, and each setter simply replaces its field, so a null stays null.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.io.Serializable;
import java.util.List;

public class StoreInfoVo implements Serializable {

	/**
	 * The list reference is stored as given, so it is shared with whoever set it. Serializing this
	 * object also needs each TimeBodyVo element to be serializable.
	 */
	private List<TimeBodyVo> timeList;// 下单时间或模式二非营业时间列表

	public List<TimeBodyVo> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<TimeBodyVo> timeList) {
		this.timeList = timeList;
	}
	

	public String getBranchesName() {
		return branchesName;
	}

	public void setBranchesName(String branchesName) {
		this.branchesName = branchesName;
	}

	private String id;// 服务店铺id
	private String storeName;// 店铺名称
	/**
	 * The closed, accepting, listed, business and rest flags are independent fields. Nothing here
	 * keeps them consistent, so a store can report both open and resting unless the writer sets
	 * them together.
	 */
	private String isClosed;// 是否关闭 0-否 1-是
	private String isAcceptOrder;// 是否接受订单 0-否 1-是
	private String isPickUp;// 是否上下架 0-否 1-是
	private String isBusiness;// 是否营业 0-否 1-是
	private String isRest;// 是否休息 0-否 1-是
	/**
	 * Start and end times are text in whatever format the source sends. The class never compares
	 * them, so an end earlier than the start is stored as is.
	 */
	private String serviceStartTime;// 营业开始时间
	private String serviceEndTime;// 营业结束时间
	private String address;// 店铺详细地址
	/**
	 * startCharge, startPrice and freight are separate text amounts with no unit or number check.
	 * Callers needing arithmetic must parse them and handle null or non-numeric text.
	 */
	private String startCharge;// 起步费用
	private String startPrice;// 起送价
	private String freight;// 运费
	private String isInvoice;// 是否有发票 0是无1是有
	private String subscribeTime;// 预定时间
	private String storeType;// 店铺类型
	private String areaType;// 店铺区域类型
	private String servicePhone;// 店铺电话
	/**
	 * Stored like the other text fields; its accessors appear above the field list, and that
	 * placement has no effect on behavior.
	 */
	private String branchesName;//支行名称

	public String getIsClosed() {
		return isClosed;
	}

	public void setIsClosed(String isClosed) {
		this.isClosed = isClosed;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getIsAcceptOrder() {
		return isAcceptOrder;
	}

	public String getIsPickUp() {
		return isPickUp;
	}

	public void setIsPickUp(String isPickUp) {
		this.isPickUp = isPickUp;
	}

	public void setIsAcceptOrder(String isAcceptOrder) {
		this.isAcceptOrder = isAcceptOrder;
	}

	public String getIsBusiness() {
		return isBusiness;
	}

	public void setIsBusiness(String isBusiness) {
		this.isBusiness = isBusiness;
	}

	public String getIsRest() {
		return isRest;
	}

	public String getStartCharge() {
		return startCharge;
	}

	public void setStartCharge(String startCharge) {
		this.startCharge = startCharge;
	}

	public void setIsRest(String isRest) {
		this.isRest = isRest;
	}

	public String getServiceStartTime() {
		return serviceStartTime;
	}

	public void setServiceStartTime(String serviceStartTime) {
		this.serviceStartTime = serviceStartTime;
	}

	public String getServiceEndTime() {
		return serviceEndTime;
	}

	public void setServiceEndTime(String serviceEndTime) {
		this.serviceEndTime = serviceEndTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getIsInvoice() {
		return isInvoice;
	}

	public void setIsInvoice(String isInvoice) {
		this.isInvoice = isInvoice;
	}

	public String getSubscribeTime() {
		return subscribeTime;
	}

	public void setSubscribeTime(String subscribeTime) {
		this.subscribeTime = subscribeTime;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public String getAreaType() {
		return areaType;
	}

	public void setAreaType(String areaType) {
		this.areaType = areaType;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

}
