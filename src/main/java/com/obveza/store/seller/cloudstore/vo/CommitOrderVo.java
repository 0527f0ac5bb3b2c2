/*
 * Serializable result of submitting an order. It carries status values kept as strings
 * (isBusiness, isClosed, isAcceptOrder, isRest, isOrder), a start money amount and a fare, the SKU
 * list and stock details, and the order's id, number, total price and payment countdown. Only
 * limitTime is numeric; everything else is a string or a list.
 */
package com.obveza.store.seller.cloudstore.vo;

import com.obveza.store.seller.cart.vo.ConfirmOrderGoodsDetailsVo;

import java.io.Serializable;
import java.util.List;

/**
 * 提交订单Vo
 */
public class CommitOrderVo implements Serializable {
	
	private String tradeNum;
	
	private String isBusiness;
	
	private String isClosed;
	
	/**
	 * Money values such as startMoney, fare and orderPrice are strings, so callers must parse them
	 * before any arithmetic and handle null or malformed text.
	 */
	private String startMoney;
	
	private String isAcceptOrder;
	
	private String isRest;
	
	private String isOrder;
	
	private List<ConfirmOrderGoodsDetailsVo> skuList;
	
	private String fare;
	
	// 库存明细列表
	private List<StockDetail> detail;
	
	private String orderId;
	
	/**	订单编号
	 */
	private String orderNo;
	
	/**	订单总金额
	 */
	private String orderPrice;
	
	/**	付款剩余倒计时
	 */
	private long limitTime;
	
	
	/**
	 * Returns null until setDetail is called; the stored list is handed back as the same
	 * reference, not a copy.
	 */
	public List<StockDetail> getDetail() {
		return detail;
	}

	
	public void setDetail(List<StockDetail> detail) {
		this.detail = detail;
	}

	public String getFare() {
		return fare;
	}

	public void setFare(String fare) {
		this.fare = fare;
	}

	public String getIsBusiness() {
		return isBusiness;
	}

	public void setIsBusiness(String isBusiness) {
		this.isBusiness = isBusiness;
	}

	public String getIsClosed() {
		return isClosed;
	}

	
	public List<ConfirmOrderGoodsDetailsVo> getSkuList() {
		return skuList;
	}

	public void setSkuList(List<ConfirmOrderGoodsDetailsVo> skuList) {
		this.skuList = skuList;
	}

	public void setIsClosed(String isClosed) {
		this.isClosed = isClosed;
	}

	public String getStartMoney() {
		return startMoney;
	}

	public void setStartMoney(String startMoney) {
		this.startMoney = startMoney;
	}

	public String getIsAcceptOrder() {
		return isAcceptOrder;
	}

	public void setIsAcceptOrder(String isAcceptOrder) {
		this.isAcceptOrder = isAcceptOrder;
	}

	public String getIsRest() {
		return isRest;
	}

	public void setIsRest(String isRest) {
		this.isRest = isRest;
	}
	
	
	public String getIsOrder() {
		return isOrder;
	}

	
	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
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

	
	public String getOrderNo() {
		return orderNo;
	}

	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	
	public String getOrderPrice() {
		return orderPrice;
	}

	
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}


	
	/**
	 * A primitive long, so it reads 0 rather than null when never set; this class fixes no unit
	 * for it.
	 */
	public long getLimitTime() {
		return limitTime;
	}


	
	public void setLimitTime(long limitTime) {
		this.limitTime = limitTime;
	}
	
	
	
	

}
