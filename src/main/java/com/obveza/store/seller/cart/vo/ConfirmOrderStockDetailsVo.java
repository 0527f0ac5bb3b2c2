/*
 * Pairs a SKU id with its sellable stock count as two text fields; ConfirmOrderVo holds a list of
 * these in its detail field.
 */
package com.obveza.store.seller.cart.vo;

import java.io.Serializable;

/** 
 * 确认订单-响应体-检查商品合法性，库存信息
 */
public class ConfirmOrderStockDetailsVo implements Serializable{

    /**
     * 商品所属sku的可售库存数量
     */
    private String sellableStock;
    
    
    /**
     * 商品所属sku
     */
    private String skuId;


    /**
     * Returned as stored, so null means the count was never set.
     */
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
