/*
 * Carries the store details shown when confirming an order: several yes/no flags, two amounts and
 * the store id. It is Serializable so it can travel inside CommitOrderChangeVo and CommitOrderVo.
 * All fields are Strings with plain getters and setters and no validation.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.io.Serializable;

/** 
 * ClassName: ConfirmOrderStoreInfoVo 
 * Description: 确认订单店铺信息
 */
public class ConfirmOrderStoreInfoVo implements Serializable {

    /**
     * Flag kept as text; like every field here, any string is accepted unchanged.
     */
    private String isShoppingCart;

    /**
     * Amount kept as a String, so it must be parsed before any arithmetic; the same holds for
     * startingPrice.
     */
    private String distributionFee;

    private String isCollect;

    private String isDistributionFee;

    private String isStartingPrice;

    private String isSupportPurchase;

    private String startingPrice;

    private String storeId;

    public String getIsShoppingCart() {
        return isShoppingCart;
    }

    public void setIsShoppingCart(String isShoppingCart) {
        this.isShoppingCart = isShoppingCart;
    }

    public String getDistributionFee() {
        return distributionFee;
    }

    public void setDistributionFee(String distributionFee) {
        this.distributionFee = distributionFee;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getIsDistributionFee() {
        return isDistributionFee;
    }

    public void setIsDistributionFee(String isDistributionFee) {
        this.isDistributionFee = isDistributionFee;
    }

    public String getIsStartingPrice() {
        return isStartingPrice;
    }

    public void setIsStartingPrice(String isStartingPrice) {
        this.isStartingPrice = isStartingPrice;
    }

    public String getIsSupportPurchase() {
        return isSupportPurchase;
    }

    public void setIsSupportPurchase(String isSupportPurchase) {
        this.isSupportPurchase = isSupportPurchase;
    }

    public String getStartingPrice() {
        return startingPrice;
    }

    public void setStartingPrice(String startingPrice) {
        this.startingPrice = startingPrice;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

}
