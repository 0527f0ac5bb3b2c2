/*
 * Holds one service order's details for the seller side as a serializable bean, with every field
 * private and reached only through its getter and setter pair. Almost all values are kept as
 * Strings, including amounts, times, image sizes and status codes, so any caller doing arithmetic
 * or comparisons must parse them first. Besides the constant, the only non-String member is the
 * item list, held as List<ProductVo>. No method checks or converts anything, and there is no
 * constructor that sets fields, so each field stays null until its setter runs.
 */
package com.obveza.store.seller.my.order.vo;

import java.io.Serializable;
import java.util.List;

public class ServiceOrderVo implements Serializable {

	/**
	 * Fixed version number for Java serialization: while it stays 1L, instances written earlier
	 * can still be read after compatible edits to the class, and changing it makes reading those
	 * older serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * @Fields 是否支持投诉
	 */
	private String isSupportComplain;
	
	/**
	 * @Fields 接单时间
	 */
	private String orderAcceptTime;
	
	/**
	 * @Fields 状态描述
	 */
	private String orderStatusRemark;
	
	/**
	 * @Fields 店铺id
	 */
	private String shopId;
	
	/**
	 * @Fields 服务时间结束
	 */
	private String pickUpTimeEnd;
	
	/**
	 * @Fields 店铺名称
	 */
	private String orderShopName;
	
	/**
	 * @Fields 预约上门时间
	 */
	private String pickUpTime;
	
	
	/**
	 * Has no description of its own, and like the other fields it is a plain String passed through
	 * getPinMoney and setPinMoney unchanged.
	 */
	private String pinMoney;
	
	/**
	 * @Fields 服务名称
	 */
	private String serviceProgramName;
	
	/**
	 * @Fields 服务id
	 */
	private String serviceProgramId;
	
	/**
	 * @Fields 违约金金额
	 */
	private String breakContractAmount;
	
	/**
	 * @Fields 违约比例
	 */
	private String breakContractScale;
	
	
	/**
	 * @Fields 系统当前时间
	 */
	private String sysTime;
	/**
	 * @Fields 交易编号
	 */
	private String tradeNum;
	/** 
	 * @Fields 实际支付金额
	 */
	private String actualAmount;
	/** 
	 * @Fields 支付方式
	 */
	private String payWay;
	/** 
	 * @Fields 运费减免
	 */
	private String freightFree;

	/** 
	 * @Fields 剩余自动确认收货的时间
	 */
	private String remainingTime;
	/** 
	 * @Fields 买家昵称
	 */
	private String orderConsignee;
	/** 
	 * @Fields 订单来源
	 */
	private String orderType;
	/** 
	 * @Fields 订单来源描述
	 */
	private String orderTypeDesc;
	/** 
	 * @Fields 订单发票抬头
	 */
	private String orderInvoiceTitle;
	/** 
	 * @Fields 买家手机号
	 */
	private String orderConsigneeMobile;
	/** 
	 * @Fields 订单地址
	 */
	private String orderConsigneeAddress;
	/** 
	 * @Fields 订单提交时间
	 */
	private String orderSubmitOrderTime;
	/** 
	 * @Fields 支付时间
	 */
	private String payTime;
	/** 
	 * @Fields 配送时间
	 */
	private String orderDeliveryTime;
	/** 
	 * @Fields 确认收货时间
	 */
	private String orderConfirmGoodTime;
	/** 
	 * @Fields 卖家电话
	 */
	private String orderShopMobile;
	/** 
	 * @Fields 商品图片前缀
	 */
	private String goodsImagePrefix;
	
	/** 
	 * @Fields 图片宽度
	 */
	private String width;
	
	/** 
	 * @Fields 图片高度
	 */
	private String height;
	/** 
	 * @Fields 预约失败理由
	 */
	private String cancelReason;
	/** 
	 * @Fields 预约失败时间
	 */
	private String cancelTime;
	/** 
	 * @Fields 是否可评价
	 */
	private String orderIsComment;
	/** 
	 * @Fields 是否退款 1是 0否
	 */
	private String isRefund;
	/** 
	 * @Fields 预约取消类型 1系统取消 2 用户主动取消 3 违约取消 
	 */
	private String cancelType;
	
	/** 
	 * @Fields 投诉状态 0未投诉 1投诉未处理 2投诉处理中 3投诉已取消 4投诉已处理
	 */
	private String compainStatus;
	
	/** 
	 * @Fields 订单状态 2 待付款提醒 3待付款 4待消费 5待点评 6点评完成 7预约失败 8投诉处理中
	 */
	private String orderStatus;
	/** 
	 * @Fields 备注
	 */
	private String remark;
	/** 
	 * @Fields 优惠金额
	 */
	private String preferentialPrice;
	/** 
	 * @Fields 订单金额
	 */
	private String orderAmount;
	
	/** 
	 * @Fields 订单Id
	 */
	private String orderId;
	
	/** 
	 * @Fields 订单编号
	 */
	private String orderNo;
	
	
	/** 
	 * @Fields 订单商品
	 */
	private List<ProductVo> orderItems;
	/**
	 * Each accessor below only reads or writes one field, with no trimming and no format check.
	 * Null is accepted and returned as is, so an empty or malformed time string travels unchanged
	 * to whatever displays it.
	 */
	public String getOrderAcceptTime() {
		return orderAcceptTime;
	}
	public void setOrderAcceptTime(String orderAcceptTime) {
		this.orderAcceptTime = orderAcceptTime;
	}
	public String getOrderStatusRemark() {
		return orderStatusRemark;
	}
	public void setOrderStatusRemark(String orderStatusRemark) {
		this.orderStatusRemark = orderStatusRemark;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getOrderShopName() {
		return orderShopName;
	}
	public void setOrderShopName(String orderShopName) {
		this.orderShopName = orderShopName;
	}
	
	public String getIsSupportComplain() {
		return isSupportComplain;
	}
	public void setIsSupportComplain(String isSupportComplain) {
		this.isSupportComplain = isSupportComplain;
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
	/**
	 * Returns the stored sysTime text as given. This class does no parsing, so any comparison with
	 * the order's other time fields, such as pickUpTime or remainingTime, needs both Strings
	 * parsed in one format first.
	 */
	public String getSysTime() {
		return sysTime;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getOrderTypeDesc() {
		return orderTypeDesc;
	}
	public void setOrderTypeDesc(String orderTypeDesc) {
		this.orderTypeDesc = orderTypeDesc;
	}
	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}
	
	/**
	 * pickUpTime and pickUpTimeEnd are stored independently, and nothing here checks that the end
	 * is not before the start.
	 */
	public String getPickUpTimeEnd() {
		return pickUpTimeEnd;
	}
	public void setPickUpTimeEnd(String pickUpTimeEnd) {
		this.pickUpTimeEnd = pickUpTimeEnd;
	}
	
	//违约时间
	private String breakContractTime;
	
	/**
	 * breakContractTime is declared just above, among the accessors rather than with the other
	 * fields, but it behaves the same way: it is null until set and returned unchanged.
	 */
	public String getBreakContractTime() {
		return breakContractTime;
	}
	public void setBreakContractTime(String breakContractTime) {
		this.breakContractTime = breakContractTime;
	}
	/**
	 * Returns the list object itself, not a copy, so changes a caller makes to it also alter this
	 * order's items.
	 */
	public List<ProductVo> getOrderItems() {
		return orderItems;
	}
	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list show
	 * through getOrderItems, and passing null leaves the order with no list at all. Serialization
	 * succeeds only if the list and each ProductVo in it are themselves serializable.
	 */
	public void setOrderItems(List<ProductVo> orderItems) {
		this.orderItems = orderItems;
	}
	public String getOrderNo() {
		return orderNo;
	}
	
	public String getPinMoney() {
		return pinMoney;
	}
	public void setPinMoney(String pinMoney) {
		this.pinMoney = pinMoney;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getFreightFree() {
		return freightFree;
	}
	public void setFreightFree(String freightFree) {
		this.freightFree = freightFree;
	}
	public String getCompainStatus() {
		return compainStatus;
	}
	public void setCompainStatus(String compainStatus) {
		this.compainStatus = compainStatus;
	}
	/**
	 * Accepts any string because the status codes listed on the field are not checked, so code
	 * that reads getOrderStatus must handle values outside that list.
	 */
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	/**
	 * Static accessor for the serialization constant; it needs no instance and returns 1L on every
	 * call.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getCancelType() {
		return cancelType;
	}
	public void setCancelType(String cancelType) {
		this.cancelType = cancelType;
	}
	public String getPayWay() {
		return payWay;
	}
	/**
	 * breakContractScale and breakContractAmount are separate fields, and setting one does not
	 * recompute the other, so whoever fills this bean must keep them consistent if both are shown.
	 */
	public String getBreakContractScale() {
		return breakContractScale;
	}
	public void setBreakContractScale(String breakContractScale) {
		this.breakContractScale = breakContractScale;
	}
	public String getBreakContractAmount() {
		return breakContractAmount;
	}
	public void setBreakContractAmount(String breakContractAmount) {
		this.breakContractAmount = breakContractAmount;
	}
	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}
	public String getActualAmount() {
		return actualAmount;
	}
	public void setActualAmount(String actualAmount) {
		this.actualAmount = actualAmount;
	}
	public String getTradeNum() {
		return tradeNum;
	}
	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public String getOrderSubmitOrderTime() {
		return orderSubmitOrderTime;
	}
	public void setOrderSubmitOrderTime(String orderSubmitOrderTime) {
		this.orderSubmitOrderTime = orderSubmitOrderTime;
	}
	public String getOrderIsComment() {
		return orderIsComment;
	}
	public void setOrderIsComment(String orderIsComment) {
		this.orderIsComment = orderIsComment;
	}
	/**
	 * isRefund is documented as 1 or 0 but stored as text, so a check should compare strings, for
	 * example "1".equals(getIsRefund()), which is also false when the value is null.
	 */
	public String getIsRefund() {
		return isRefund;
	}
	public void setIsRefund(String isRefund) {
		this.isRefund = isRefund;
	}
	public String getOrderConsignee() {
		return orderConsignee;
	}
	public void setOrderConsignee(String orderConsignee) {
		this.orderConsignee = orderConsignee;
	}
	public String getOrderConsigneeMobile() {
		return orderConsigneeMobile;
	}
	public void setOrderConsigneeMobile(String orderConsigneeMobile) {
		this.orderConsigneeMobile = orderConsigneeMobile;
	}
	public String getPickUpTime() {
		return pickUpTime;
	}
	public void setPickUpTime(String pickUpTime) {
		this.pickUpTime = pickUpTime;
	}
	public String getOrderConsigneeAddress() {
		return orderConsigneeAddress;
	}
	public void setOrderConsigneeAddress(String orderConsigneeAddress) {
		this.orderConsigneeAddress = orderConsigneeAddress;
	}
	public String getCancelTime() {
		return cancelTime;
	}
	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}
	public String getPreferentialPrice() {
		return preferentialPrice;
	}
	public void setPreferentialPrice(String preferentialPrice) {
		this.preferentialPrice = preferentialPrice;
	}
	public String getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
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
	public String getRemainingTime() {
		return remainingTime;
	}
	public void setRemainingTime(String remainingTime) {
		this.remainingTime = remainingTime;
	}
	public String getOrderInvoiceTitle() {
		return orderInvoiceTitle;
	}
	public void setOrderInvoiceTitle(String orderInvoiceTitle) {
		this.orderInvoiceTitle = orderInvoiceTitle;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getOrderDeliveryTime() {
		return orderDeliveryTime;
	}
	public void setOrderDeliveryTime(String orderDeliveryTime) {
		this.orderDeliveryTime = orderDeliveryTime;
	}
	public String getOrderConfirmGoodTime() {
		return orderConfirmGoodTime;
	}
	public void setOrderConfirmGoodTime(String orderConfirmGoodTime) {
		this.orderConfirmGoodTime = orderConfirmGoodTime;
	}
	public String getOrderShopMobile() {
		return orderShopMobile;
	}
	public void setOrderShopMobile(String orderShopMobile) {
		this.orderShopMobile = orderShopMobile;
	}
	/**
	 * payType is a separate field from payWay, each with its own setter, and neither setter
	 * updates the other. The field itself is declared at the end of the class, which Java allows
	 * because field order does not affect access from methods.
	 */
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	/**
	 * width and height are kept as text, so a caller sizing an image must parse them. A null or
	 * non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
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
	/**
	 * goodsImagePrefix is stored on its own and nothing here joins it to any image path, so that
	 * concatenation is left to the caller.
	 */
	public String getGoodsImagePrefix() {
		return goodsImagePrefix;
	}
	public void setGoodsImagePrefix(String goodsImagePrefix) {
		this.goodsImagePrefix = goodsImagePrefix;
	}
	private String payType;
	
}
