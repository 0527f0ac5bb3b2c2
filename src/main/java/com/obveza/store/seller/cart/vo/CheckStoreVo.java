/*
 * Holds one store's result from the cart check: store identity and logos, the cart and
 * recommendation flags, and the fields that decide whether an order can be placed
 * (canConfirmOrder, hasSendPrice, addSendPrice, sendPrice, fullPrice, shopStatus). It contains no
 * logic. Every field is a String that starts as null and is only read and written through its
 * getter and setter pair. These store and return the given reference with no parsing or checks.
 * Code that branches on the numeric status codes compares text, so "01" does not match "1".
 */
package com.obveza.store.seller.cart.vo;

/** 
 * 购物车-检查指定的店铺是否能下单的结果返回，响应
 */
public class CheckStoreVo {

    /**
     * 商户id
     */
    private String storeId;
    
    
    /**
     * 商家名称
     */
    private String storeName;
    
    
    /**
     * 是否推荐商品 0-非推荐 1-推荐
     */
    private String isRecommend;
    
    
    /**
     * 商家logo地址
     */
    private String storeLogoUrl;
    
    
    /**
     * 店铺logo地址
     */
    private String newStoreLogoUrl;
    
    
    /**
     * 品牌定位 品牌定位 BrandPositioningEnum
     */
    private String brandPositioning;
    
    
    /**
     * 是否支持购物车 0-不支持 1-支持
     */
    private String isSupportCart;
    
    
    /**
     * 是否满送
     */
    private String hasFullPrice;
    
    
    /**
     * 1.该商家在该定位下可以下单 
     * 2.该商家在该定位下不可以下单 
     * 3.达到起送金额时可以下单
     */
    private String canConfirmOrder;

    /**
     * 是否满足起送价：1-满足; 0-不满足
     */
    private String hasSendPrice;
    
    /**
     * 差几元起送
     */
    private String addSendPrice;   
    
    /**
     * 满多少送
     */
    private String fullPrice;
    
    
    /**
     * 起送价
     */
    private String sendPrice;
    
    /**
     * 商家状态,1-打烊,2-休息,3非营业时间,4-成功
     */
    private String shopStatus;
    
    
    public String getStoreId() {
        return storeId;
    }
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    public String getStoreName() {
        return storeName;
    }
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
    public String getIsRecommend() {
        return isRecommend;
    }
    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }
    public String getStoreLogoUrl() {
        return storeLogoUrl;
    }
    public void setStoreLogoUrl(String storeLogoUrl) {
        this.storeLogoUrl = storeLogoUrl;
    }
    public String getNewStoreLogoUrl() {
        return newStoreLogoUrl;
    }
    public void setNewStoreLogoUrl(String newStoreLogoUrl) {
        this.newStoreLogoUrl = newStoreLogoUrl;
    }
    public String getBrandPositioning() {
        return brandPositioning;
    }
    public void setBrandPositioning(String brandPositioning) {
        this.brandPositioning = brandPositioning;
    }
    public String getIsSupportCart() {
        return isSupportCart;
    }
    public void setIsSupportCart(String isSupportCart) {
        this.isSupportCart = isSupportCart;
    }
    public String getHasFullPrice() {
        return hasFullPrice;
    }
    public void setHasFullPrice(String hasFullPrice) {
        this.hasFullPrice = hasFullPrice;
    }
    /**
     * The value comes back exactly as it was set. Nothing here ties it to hasSendPrice or
     * addSendPrice, so a caller that sets one code must keep the related fields consistent itself.
     */
    public String getCanConfirmOrder() {
        return canConfirmOrder;
    }
    public void setCanConfirmOrder(String canConfirmOrder) {
        this.canConfirmOrder = canConfirmOrder;
    }
    public String getHasSendPrice() {
        return hasSendPrice;
    }
    public void setHasSendPrice(String hasSendPrice) {
        this.hasSendPrice = hasSendPrice;
    }
    /**
     * addSendPrice, sendPrice and fullPrice are amounts kept as text, so any arithmetic on them
     * needs parsing first. A null means the setter was never called.
     */
    public String getAddSendPrice() {
        return addSendPrice;
    }
    public void setAddSendPrice(String addSendPrice) {
        this.addSendPrice = addSendPrice;
    }
    public String getFullPrice() {
        return fullPrice;
    }
    public void setFullPrice(String fullPrice) {
        this.fullPrice = fullPrice;
    }
    public String getSendPrice() {
        return sendPrice;
    }
    public void setSendPrice(String sendPrice) {
        this.sendPrice = sendPrice;
    }
    /**
     * shopStatus is independent of canConfirmOrder here: a closed status does not change the order
     * code unless the caller sets both.
     */
    public String getShopStatus() {
        return shopStatus;
    }
    public void setShopStatus(String shopStatus) {
        this.shopStatus = shopStatus;
    }
}
