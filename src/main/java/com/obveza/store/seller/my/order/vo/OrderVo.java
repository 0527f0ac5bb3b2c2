/*
 * Holds one order as shown in lists and details: its items, shop, type, status, pickup and
 * consignee data, invoice, payment, amount breakdown, times, logistics and group-buy data. It is
 * Serializable, and so are OrderType and ProductVo, so a whole order can be passed at once. Almost
 * every value is a string, including amounts and times, so callers must parse them before any
 * arithmetic. Only the items, ids, group expiry, complaint status, remaining time and trade number
 * have setters; the rest are read-only here.
 */
package com.obveza.store.seller.my.order.vo;

import  com.obveza.store.seller.home.servestore.vo.GroupBuyPersonVo;
import java.io.Serializable;
import java.util.List;

/** 订单 */
public class OrderVo implements Serializable {
	/**
	 * orderItems holds the order's products. The getter returns the list itself, so changes made
	 * through it change this order.
	 */
	private List<ProductVo> orderItems;
	private String orderId;
	private String storeId;
	/**
	 * orderShopid is a separate field from storeId; only storeId can be set.
	 */
	private String orderShopid;
	/**
	 * type is a nested OrderType with a code and a desc, while orderType and orderTypeDesc are
	 * flat strings. These three are stored independently, and nothing in this class keeps them in
	 * step.
	 */
	private OrderType type;
	private String orderType;
	private String groupShareUrl;
	/**
	 * joinUserList holds GroupBuyPersonVo entries and sits alongside the other group-buy fields
	 * groupShareUrl, absentNum and groupExpireTime.
	 */
	private List<GroupBuyPersonVo> joinUserList;
	private String orderStatus;
	private String cancelReason;
	private String orderTypeDesc;
	private String orderIsComment;
	/**
	 * The pickup fields (type, shop, code, time and address) and the consignee fields (name,
	 * mobile and address) sit side by side, and this class does not decide which set applies.
	 */
	private String pickUpType;
	private String orderExtractShopName;
	private String pickUpCode;
	private String pickUpTime;
	private String pickUpAddress;
	private String orderConsignee;
	private String orderConsigneeMobile;
	private String orderConsigneeAddress;
	private String orderInvoiceTitle;
	private String orderInvoiceContent;
	/**
	 * payway and payType are two separate strings with no link between them in this class.
	 */
	private String payway;
	private String payType;
	private String remark;
	private String orderShopName;
	private String orderShopMobile;
	/**
	 * The amounts from fare through pinMoney are strings. This class does no summing, so totals
	 * such as actualAmount and orderAmount are taken as sent rather than derived from the parts.
	 */
	private String fare;
	private String preferentialPrice;
	private String actualAmount;
	private String activityType;
	private String storePreferential;
	private String storeDiscountAmount;
	private String platformPreferential;
	private String appDiscountAmount;
	private String orderAmount;
	private String fareFavour;
	private String pinMoney;
	private String orderNo;
	private String orderSubmitOrderTime;
	private String payTime;
	private String orderDeliveryTime;
	private String orderConfirmGoodTime;
	/**
	 * logisticsCmpany, orderlogisticsNo and logisticsNo are separate fields with separate getters.
	 */
	private String logisticsCmpany;
	private String orderlogisticsNo;
	private String absentNum;
	/**
	 * groupExpireTime, compainStatus and remainingTime have setters, so they can be updated after
	 * the order is filled.
	 */
	private String groupExpireTime;
	private String compainStatus;
	private String remainingTime;
	private String logisticsNo;
	private String isSupportComplain;
	/**
	 * tradeNum can be set; OrderPayTime carries a tradeNum of its own.
	 */
	private String tradeNum;
	private String createTime;
	private String storeName;

	public List<ProductVo> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<ProductVo> orderItems) {
		this.orderItems = orderItems;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getOrderShopid() {
		return orderShopid;
	}

	public OrderType getType() {
		return type;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getGroupShareUrl() {
		return groupShareUrl;
	}

	public List<GroupBuyPersonVo> getJoinUserList() {
		return joinUserList;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public String getOrderTypeDesc() {
		return orderTypeDesc;
	}

	public String getOrderIsComment() {
		return orderIsComment;
	}

	public String getPickUpType() {
		return pickUpType;
	}

	public String getOrderExtractShopName() {
		return orderExtractShopName;
	}

	public String getPickUpCode() {
		return pickUpCode;
	}

	public String getPickUpTime() {
		return pickUpTime;
	}

	public String getPickUpAddress() {
		return pickUpAddress;
	}

	public String getOrderConsignee() {
		return orderConsignee;
	}

	public String getOrderConsigneeMobile() {
		return orderConsigneeMobile;
	}

	public String getOrderConsigneeAddress() {
		return orderConsigneeAddress;
	}

	public String getOrderInvoiceTitle() {
		return orderInvoiceTitle;
	}

	public String getOrderInvoiceContent() {
		return orderInvoiceContent;
	}

	public String getPayway() {
		return payway;
	}

	public String getPayType() {
		return payType;
	}

	public String getRemark() {
		return remark;
	}

	public String getOrderShopName() {
		return orderShopName;
	}

	public String getOrderShopMobile() {
		return orderShopMobile;
	}

	public String getFare() {
		return fare;
	}

	public String getPreferentialPrice() {
		return preferentialPrice;
	}

	public String getActualAmount() {
		return actualAmount;
	}

	public String getActivityType() {
		return activityType;
	}

	public String getStorePreferential() {
		return storePreferential;
	}

	public String getStoreDiscountAmount() {
		return storeDiscountAmount;
	}

	public String getPlatformPreferential() {
		return platformPreferential;
	}

	public String getAppDiscountAmount() {
		return appDiscountAmount;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getFareFavour() {
		return fareFavour;
	}

	public String getPinMoney() {
		return pinMoney;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderSubmitOrderTime() {
		return orderSubmitOrderTime;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getOrderDeliveryTime() {
		return orderDeliveryTime;
	}

	public String getOrderConfirmGoodTime() {
		return orderConfirmGoodTime;
	}

	public String getLogisticsCmpany() {
		return logisticsCmpany;
	}

	public String getOrderlogisticsNo() {
		return orderlogisticsNo;
	}

	public String getAbsentNum() {
		return absentNum;
	}

	public String getGroupExpireTime() {
		return groupExpireTime;
	}

	public void setGroupExpireTime(String groupExpireTime) {
		this.groupExpireTime = groupExpireTime;
	}

	public String getCompainStatus() {
		return compainStatus;
	}

	public void setCompainStatus(String compainStatus) {
		this.compainStatus = compainStatus;
	}

	public String getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}

	public String getLogisticsNo() {
		return logisticsNo;
	}

	public String getIsSupportComplain() {
		return isSupportComplain;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStoreName() {
		return storeName;
	}

	/**
	 * OrderType must be Serializable because it is a field of OrderVo: Java serialization of an
	 * order would fail on a nested field that is not Serializable. It holds a code and its
	 * description, both read-only.
	 */
	public static class OrderType implements Serializable {
		private String code;
		private String desc;

		public String getCode() {
			return code;
		}

		public String getDesc() {
			return desc;
		}
	}
}
