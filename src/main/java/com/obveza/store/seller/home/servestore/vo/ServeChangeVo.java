/*
 * Pairs a goodsId with a changeType code as two Strings; implementing Serializable lets Java
 * object serialization write both out.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.io.Serializable;

public class ServeChangeVo implements Serializable{
	private String goodsId;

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

	private String changeType;//1降价 2升价
}
