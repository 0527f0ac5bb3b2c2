/*
 * Bundles two lists of detail rows with String amounts and flags for the store's state, all passed
 * through getters and setters without validation. The lists are held by reference, so any change a
 * caller makes to a list from getDetail or getGoods is seen by every other holder of it.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;
import java.util.List;

public class CommitOrderChangeVo implements Serializable {
	
	/**
	 * StockDetail and GoodsDetail are not imported, so they resolve from this package.
	 */
	private List<StockDetail> detail;
	private String fare;
	private List<GoodsDetail> goods;
	private String isAcceptOrder;
	private String isBusiness;
	private String isClosed;
	private String isRest;
	private String startMoney;
	
	public List<StockDetail> getDetail() {
		return detail;
	}
	public String getFare() {
		return fare;
	}
	public List<GoodsDetail> getGoods() {
		return goods;
	}
	public String getIsAcceptOrder() {
		return isAcceptOrder;
	}
	public String getIsBusiness() {
		return isBusiness;
	}
	public String getIsClosed() {
		return isClosed;
	}
	public String getIsRest() {
		return isRest;
	}
	public String getStartMoney() {
		return startMoney;
	}
	
	public void setDetail(List<StockDetail> detail) {
		this.detail = detail;
	}
	public void setFare(String fare) {
		this.fare = fare;
	}
	public void setGoods(List<GoodsDetail> goods) {
		this.goods = goods;
	}
	public void setIsAcceptOrder(String isAcceptOrder) {
		this.isAcceptOrder = isAcceptOrder;
	}
	public void setIsBusiness(String isBusiness) {
		this.isBusiness = isBusiness;
	}
	public void setIsClosed(String isClosed) {
		this.isClosed = isClosed;
	}
	public void setIsRest(String isRest) {
		this.isRest = isRest;
	}
	public void setStartMoney(String startMoney) {
		this.startMoney = startMoney;
	}

}
