/*
 * Carries a change to one goods item as strings: its id, the kind of change, and the name, alias,
 * prices, trade maximum and update time. Only goodsId and changeType can be set here; the other
 * fields have getters only and stay null unless reflection or deserialization fills them.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;

/** 商品状态变化（详情页通知列表页） */
public class GoodsStatusChangeVo implements Serializable {
	private String goodsId;
	private String changeType;
	private String name;
	private String alias;
	private String onlinePrice;
	private String marketPrice;
	private String tradeMax;
	private String updateTime;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getChangeType() {
		return changeType;
	}

	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getOnlinePrice() {
		return onlinePrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getTradeMax() {
		return tradeMax;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
