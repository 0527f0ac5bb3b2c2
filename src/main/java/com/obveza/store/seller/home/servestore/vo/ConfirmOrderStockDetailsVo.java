/*
 * Pairs a sku id with the reason it can no longer be ordered. sellableStock holds that reason as a
 * code string, not a quantity, so readers compare it as text.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.io.Serializable;

/** 
 * ClassName:ConfirmOrderStockDetailsVo 
 * Function: 失效商品明细
 */
public class ConfirmOrderStockDetailsVo implements Serializable {

    /**
     * 失效原因 -1:库存不足 -2:下架 
     */
    private String sellableStock;

    /**
     * skuId 
     */
    private String skuId;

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
