/*
 * Carries the result of submitting an order. It holds goods that failed and the goods lines, the
 * store's settings, several status codes for stock, listing, service time and store state, and the
 * order identifiers, amount and payment key. Status codes are Strings, so callers compare them as
 * text, and every field stays null until its setter runs.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.util.List;

/**
 * Unlike CommitOrderChangeVo, this class is not Serializable, so it cannot go into an Intent or
 * Bundle as a Serializable extra.
 */
public class CommitOrderVo {

	// 失效商品
	private List<ConfirmOrderStockDetailsVo> detail;

	// 店铺信息
	private ConfirmOrderStoreInfoVo storeInfoServiceExt;

	// 商品明细
	private List<com.obveza.store.seller.cart.vo.ConfirmOrderGoodsDetailsVo> skuList;
	
	/**
	 * Text flag with no documented codes; nothing checks its value.
	 */
	private String goodsIsUpdate;
	
	// 库存状态
	private String stockStatus;

	// 下单时是否在配送时间和服务时间内状态
	private String serverColumnStatus;

	// 商品是否下架状态 0-下架，1-上架
	private String skuStatus;

	// 店铺营业状态 1-营业中 2-休息中 3-已打佯
	private String storeStatus;

	// 配送时间
	private long limitTime;

	// 订单号
	private String orderId;

	// 交易号
	private String orderNo;

	// 交易订单金额
	private String orderPrice;

	// 返回微信返回key
	private String tradeNum;

	public List<ConfirmOrderStockDetailsVo> getDetail() {
		return detail;
	}

	public void setDetail(List<ConfirmOrderStockDetailsVo> detail) {
		this.detail = detail;
	}

	public ConfirmOrderStoreInfoVo getStoreInfoServiceExt() {
		return storeInfoServiceExt;
	}

	public void setStoreInfoServiceExt(ConfirmOrderStoreInfoVo storeInfoServiceExt) {
		this.storeInfoServiceExt = storeInfoServiceExt;
	}

	public List<com.obveza.store.seller.cart.vo.ConfirmOrderGoodsDetailsVo> getSkuList() {
		return skuList;
	}

	public void setSkuList(List<com.obveza.store.seller.cart.vo.ConfirmOrderGoodsDetailsVo> skuList) {
		this.skuList = skuList;
	}

	public String getGoodsIsUpdate() {
		return goodsIsUpdate;
	}

	public void setGoodsIsUpdate(String goodsIsUpdate) {
		this.goodsIsUpdate = goodsIsUpdate;
	}

	public String getStockStatus() {
		return stockStatus;
	}

	public void setStockStatus(String stockStatus) {
		this.stockStatus = stockStatus;
	}

	public String getServerColumnStatus() {
		return serverColumnStatus;
	}

	public void setServerColumnStatus(String serverColumnStatus) {
		this.serverColumnStatus = serverColumnStatus;
	}

	public String getSkuStatus() {
		return skuStatus;
	}

	public void setSkuStatus(String skuStatus) {
		this.skuStatus = skuStatus;
	}

	public String getStoreStatus() {
		return storeStatus;
	}

	public void setStoreStatus(String storeStatus) {
		this.storeStatus = storeStatus;
	}

	/**
	 * Returns a primitive long, so a missing value reads as 0 rather than null.
	 */
	public long getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(long limitTime) {
		this.limitTime = limitTime;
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

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

}
