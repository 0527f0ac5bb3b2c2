/*
 * Describes one consumption order. It holds identity, store and service-shop details, the payment
 * method and times, status and complaint fields, amounts, booking rules, the purchased items and
 * the issued consume codes. Each member is a plain field behind an unchecked getter and setter, so
 * any value left unset stays null, or 0 for the int fields. Flags mix types: some are ints, and
 * others are strings that must be compared as text.
 */
package com.obveza.store.seller.my.order.vo;

import java.io.Serializable;
import java.util.List;

/**
*@Description: 消费订单vo
*@ClassName:			ConsumeOrderVo
*/
public class ConsumeOrderVo implements Serializable {
	/**
	 * Fixed stream version: Java serialization refuses to read back a stream whose stored value
	 * differs from this one.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * An order identifier kept separate from orderNo; the two are independent fields and neither
	 * is derived from the other.
	 */
	private String orderId;
	/**
	 * 商家ID
	 */
	private String storeId;

	/**
	 * 商家名称
	 */
	private String shopName;

	/**
	 * 支付方式(1:在线支付 2:货到付款 3:服务预约)
	 */
	private String payMethod;
	/**
	 * 支付时间
	 */
	private String orderPayTime;
	/**
	 * 是否可投诉
	 */
	private int isSupportComplain;

	/**
	 * 取消原因
	 */
	private String cancelReason;
	/**
	 * 下单时间
	 */
	private String orderSubmitOrderTime;
	/**
	 * The id and the name are set separately, so nothing keeps the pair consistent.
	 */
	private String serviceProgramId;
	private String serviceProgramName;

	/**
	 * 是否评论
	 */
	private int orderIsComment;

	/**
	 * 订单状态
	 */

	private String orderStatus;
	/**
	 * 总金额
	 */
	private String orderAmount;
	/**
	 * 商品集合
	 */
	private List<ProductVo> items;
	/**
	 * 消费码集合
	 */
	private List<ConsumerCodeVo> consumeCodeList;
	/**
	 * 投诉状态
	 */
	private String compainStatus;

	/**
	 * 服务店铺
	 */
	private String orderShopid;

	/**
	 * 服务店铺名称
	 */
	private String orderShopName;
	/**
	 * 店铺电话
	 */
	private String orderShopMobile;

	/**
	 * 提货网点名称
	 */
	private String orderExtractShopName;

	/**
	 * 店铺地址
	 */
	private String orderShopAddress;
	/**
	 * 是否可以预约
	 */
	private String isPrecontract;
	/**
	 * 预约时间
	 */
	private String appointmentHour;
	/**
	 * 不可用时间
	 */
	private String notAvailableDate;
	/**
	 * 是否可退款
	 */
	private String isUnsubscribe;
	/**
	 * 取消时间
	 */
	private String cancelTime;

	/**
	 * 实付金额
	 */
	private String actualAmount;
	
	/**
	 * Kept per order beside the page-level prefix on the list wrapper; the two fields are set
	 * independently.
	 */
	private String goodsImagePrefix;
	
	
	/**
	 * 会员折扣
	 */
	private String preferentialPrice;

	/**
	 * 支付剩余时间
	 */
	private int remainingTime;
	/**
	 * 流水号
	 */
	private String tradeNum;

	/**
	 * 留言
	 */
	private String leaveMessage;
	
	/**
	 * 订单备注
	 */
	private String remark;
	
	/**
	 * 订单状态名称
	 */
	private String orderStatusName;
	
	/**
	 * Set only through setOrderNo, independently of orderId.
	 */
	private String orderNo;
	
	/**
	 * 活动的类型0：一般活动 1：拼团
	 */
	private int activityType;
	/**
	 * 拼团价格
	 */
	private String pinMoney;

	/**
	 * Width and height are text, so layout code must parse them before use.
	 */
	private String width;
	private String height;
	/**
	 * The logo value and storeInfoImagePrefix are separate strings that are never joined here.
	 */
	private String storeLogo;
	
	private String storeInfoImagePrefix;


	/**
	 * Returns the raw code string, so checks compare against the text "1", "2" or "3", not against
	 * numbers.
	 */
	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getOrderPayTime() {
		return orderPayTime;
	}

	public void setOrderPayTime(String orderPayTime) {
		this.orderPayTime = orderPayTime;
	}

	/**
	 * Unlike the string flags such as isPrecontract, this flag is an int and reads 0 when unset.
	 */
	public int getIsSupportComplain() {
		return isSupportComplain;
	}

	public void setIsSupportComplain(int isSupportComplain) {
		this.isSupportComplain = isSupportComplain;
	}

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}


	public String getOrderSubmitOrderTime() {
		return orderSubmitOrderTime;
	}

	public void setOrderSubmitOrderTime(String orderSubmitOrderTime) {
		this.orderSubmitOrderTime = orderSubmitOrderTime;
	}

	public String getServiceProgramId() {
		return serviceProgramId;
	}

	public void setServiceProgramId(String serviceProgramId) {
		this.serviceProgramId = serviceProgramId;
	}

	public String getServiceProgramName() {
		return serviceProgramName;
	}

	public void setServiceProgramName(String serviceProgramName) {
		this.serviceProgramName = serviceProgramName;
	}

	public String getPinMoney() {
		return pinMoney;
	}

	public void setPinMoney(String pinMoney) {
		this.pinMoney = pinMoney;
	}

	/**
	 * An int that is 0 for a general activity and 1 for a group buy. pinMoney holds the group
	 * price that goes with the latter case.
	 */
	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	/**
	 * An int flag that defaults to 0 when the source omits it.
	 */
	public int getOrderIsComment() {
		return orderIsComment;
	}

	public void setOrderIsComment(int orderIsComment) {
		this.orderIsComment = orderIsComment;
	}

	/**
	 * The accessors keep the lower-case "id" spelling, so any name-based mapping sees the property
	 * orderShopid.
	 */
	public String getOrderShopid() {
		return orderShopid;
	}

	public void setOrderShopid(String orderShopid) {
		this.orderShopid = orderShopid;
	}

	public String getOrderShopName() {
		return orderShopName;
	}

	public void setOrderShopName(String orderShopName) {
		this.orderShopName = orderShopName;
	}

	public String getOrderShopMobile() {
		return orderShopMobile;
	}

	public void setOrderShopMobile(String orderShopMobile) {
		this.orderShopMobile = orderShopMobile;
	}

	public String getOrderExtractShopName() {
		return orderExtractShopName;
	}

	public void setOrderExtractShopName(String orderExtractShopName) {
		this.orderExtractShopName = orderExtractShopName;
	}

	public String getOrderShopAddress() {
		return orderShopAddress;
	}

	public void setOrderShopAddress(String orderShopAddress) {
		this.orderShopAddress = orderShopAddress;
	}

	/**
	 * A string flag, so null and empty text are both possible and are distinct from any yes or no
	 * value.
	 */
	public String getIsPrecontract() {
		return isPrecontract;
	}

	public void setIsPrecontract(String isPrecontract) {
		this.isPrecontract = isPrecontract;
	}

	public String getAppointmentHour() {
		return appointmentHour;
	}

	public void setAppointmentHour(String appointmentHour) {
		this.appointmentHour = appointmentHour;
	}

	/**
	 * Stored as text, like isPrecontract, with no parsing or validation on set.
	 */
	public String getIsUnsubscribe() {
		return isUnsubscribe;
	}

	public void setIsUnsubscribe(String isUnsubscribe) {
		this.isUnsubscribe = isUnsubscribe;
	}

	public String getNotAvailableDate() {
		return notAvailableDate;
	}

	public void setNotAvailableDate(String notAvailableDate) {
		this.notAvailableDate = notAvailableDate;
	}

	public String getGoodsImagePrefix() {
		return goodsImagePrefix;
	}

	public void setGoodsImagePrefix(String goodsImagePrefix) {
		this.goodsImagePrefix = goodsImagePrefix;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}


	public String getStoreLogo() {
		return storeLogo;
	}

	public void setStoreLogo(String storeLogo) {
		this.storeLogo = storeLogo;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
	
	public String getOrderStatusName() {
		return orderStatusName;
	}

	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}
	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	/**
	 * The field and its accessors keep the spelling compainStatus, so renaming any of them changes
	 * the property name.
	 */
	public String getCompainStatus() {
		return compainStatus;
	}

	public void setCompainStatus(String compainStatus) {
		this.compainStatus = compainStatus;
	}

	
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	/**
	 * All amounts here, including orderAmount and preferentialPrice, are strings, so arithmetic on
	 * them needs parsing.
	 */
	public String getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(String actualAmount) {
		this.actualAmount = actualAmount;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}


	/**
	 * The status code and orderStatusName are stored separately, so setting one does not update
	 * the other.
	 */
	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getPreferentialPrice() {
		return preferentialPrice;
	}

	public void setPreferentialPrice(String preferentialPrice) {
		this.preferentialPrice = preferentialPrice;
	}

	/**
	 * An int count that is 0 when unset. It is kept apart from the string-based countdown on
	 * PayButton.
	 */
	public int getRemainingTime() {
		return remainingTime;
	}
	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public String getLeaveMessage() {
		return leaveMessage;
	}

	public void setLeaveMessage(String leaveMessage) {
		this.leaveMessage = leaveMessage;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made through it show in this
	 * order.
	 */
	public List<ProductVo> getItems() {
		return items;
	}

	public void setItems(List<ProductVo> items) {
		this.items = items;
	}

	/**
	 * Returns the stored list, which is null until set. ConsumerCodeVo is Serializable, so this
	 * list does not block serializing the order.
	 */
	public List<ConsumerCodeVo> getConsumeCodeList() {
		return consumeCodeList;
	}

	public void setConsumeCodeList(List<ConsumerCodeVo> consumeCodeList) {
		this.consumeCodeList = consumeCodeList;
	}

	public String getStoreInfoImagePrefix() {
		return storeInfoImagePrefix;
	}

	public void setStoreInfoImagePrefix(String storeInfoImagePrefix) {
		this.storeInfoImagePrefix = storeInfoImagePrefix;
	}


	

}
