/*
 * Describes one shop through identity, branch, address, phone, hours, scores, order charges and
 * image fields, each a private String with a public getter and setter. No method checks or
 * converts anything, so every value comes back exactly as set and is null until set.
 * ProductDetailVo and ShopAndActInfoVo each hold one of these as their shopInfo property.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM computes one from the class
 * shape, and an added or retyped field breaks reading streams written before the change.
 * Serializing a ShopAndActInfoVo that has shopInfo set depends on this class being Serializable.
 */
public class ShopInfoVo implements Serializable{

    private String branchesName;

    private String shopAddress;

    private String branchesType;
    
    private String deliverySpeed;

    private String commentNum;

    /**
     * Score and count fields such as compositeScore, goodsQuality, serviceAttitude, deliverySpeed
     * and commentNum are Strings, so sorting shops by them as text misorders values. For example,
     * "4.5" sorts after "10" because '4' comes after '1'.
     */
    private String compositeScore;

    private String goodsQuality;

    private String serviceAttitude;

    /**
     * startShopHours and endShopHours are free text. Nothing here parses them or checks that the
     * start comes before the end, so any comparison of opening times must parse both first.
     */
    private String endShopHours;

    /**
     * extraOrderFee, fullSendPrice and startCharge are kept as text. The same names exist on
     * ShopCartTypeVo and, for startCharge, on ProductInfoVo, but each object holds its own copy
     * and nothing here keeps them in step.
     */
    private String extraOrderFee;

    private String fullSendPrice;

    /**
     * Held as a String rather than a boolean, so its getter is getHasInvoice and any test on it
     * compares text.
     */
    private String hasInvoice;

    private String receiveOrderType;

    private String sendFreeDesc;

    private String shopId;

    private String shopName;

    private String shopPhone;

    private String shopStatus;

    private String shopType;

    private String startCharge;

    private String startShopHours;
    
    private String tips;
    
    /**
     * storeImagePrefix and newShopLogo are separate values that no method here combines.
     */
    private String storeImagePrefix;
    
    private String newShopLogo;
    
    
    public String getNewShopLogo() {
		return newShopLogo;
	}

	public void setNewShopLogo(String newShopLogo) {
		this.newShopLogo = newShopLogo;
	}

	public String getStoreImagePrefix() {
        return storeImagePrefix;
    }

    public void setStoreImagePrefix(String storeImagePrefix) {
        this.storeImagePrefix = storeImagePrefix;
    }

    public String getStartCharge() {
        return startCharge;
    }

    public void setStartCharge(String startCharge) {
        this.startCharge = startCharge;
    }

    public String getBranchesType() {
        return branchesType;
    }

    public void setBranchesType(String branchesType) {
        this.branchesType = branchesType;
    }

    public String getDeliverySpeed() {
        return deliverySpeed;
    }

    public void setDeliverySpeed(String deliverySpeed) {
        this.deliverySpeed = deliverySpeed;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getCompositeScore() {
        return compositeScore;
    }

    public void setCompositeScore(String compositeScore) {
        this.compositeScore = compositeScore;
    }

    public String getGoodsQuality() {
        return goodsQuality;
    }

    public void setGoodsQuality(String goodsQuality) {
        this.goodsQuality = goodsQuality;
    }

    public String getServiceAttitude() {
        return serviceAttitude;
    }

    public void setServiceAttitude(String serviceAttitude) {
        this.serviceAttitude = serviceAttitude;
    }

    public String getBranchesName() {
        return branchesName;
    }

    public void setBranchesName(String branchesName) {
        this.branchesName = branchesName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getEndShopHours() {
        return endShopHours;
    }

    public void setEndShopHours(String endShopHours) {
        this.endShopHours = endShopHours;
    }

    public String getExtraOrderFee() {
        return extraOrderFee;
    }

    public void setExtraOrderFee(String extraOrderFee) {
        this.extraOrderFee = extraOrderFee;
    }

    public String getFullSendPrice() {
        return fullSendPrice;
    }

    public void setFullSendPrice(String fullSendPrice) {
        this.fullSendPrice = fullSendPrice;
    }

    public String getHasInvoice() {
        return hasInvoice;
    }

    public void setHasInvoice(String hasInvoice) {
        this.hasInvoice = hasInvoice;
    }

    public String getReceiveOrderType() {
        return receiveOrderType;
    }

    public void setReceiveOrderType(String receiveOrderType) {
        this.receiveOrderType = receiveOrderType;
    }

    public String getSendFreeDesc() {
        return sendFreeDesc;
    }

    public void setSendFreeDesc(String sendFreeDesc) {
        this.sendFreeDesc = sendFreeDesc;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(String shopStatus) {
        this.shopStatus = shopStatus;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getStartShopHours() {
        return startShopHours;
    }

    public void setStartShopHours(String startShopHours) {
        this.startShopHours = startShopHours;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    
}
