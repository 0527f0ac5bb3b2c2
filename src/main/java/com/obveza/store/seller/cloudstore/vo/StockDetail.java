/*
 * Serializable value object pairing a SKU id with its sellable stock count. Both are held as
 * strings, so callers convert the stock before doing arithmetic.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;

/**
 * ClassName: StockDetail 
 */
public class StockDetail implements Serializable{
    
   
	
	private String sellableStock;//可用库存
	
	private String skuId;//skuId

	public String getSellableStock() {
		return sellableStock;
	}

	public void setSellableStock(String sellableStock) {
		this.sellableStock = sellableStock;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	

	
	
}
