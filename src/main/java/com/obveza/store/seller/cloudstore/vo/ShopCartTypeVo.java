/*
 * Holds a shop's order-related settings as independent properties with plain getters and setters.
 * All values are Strings except isShopCloses, a boolean that defaults to false.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;

public class ShopCartTypeVo implements Serializable {
    private String shopId;

    private String shopType;

    private String isBusiness;

    private String isClosed;

    private String isAcceptOrder;

    /**
     * fullSendPrice and extraOrderFee also exist as Strings on ShopInfoVo, and this class never
     * reads them from there, so each object holds only its own values.
     */
    private String fullSendPrice;
    
    private String extraOrderFee;
    
    private String isReset;
    
    /**
     * The accessors are isShopCloses() and setShopCloses, so JavaBeans introspection names this
     * property shopCloses. The String fields such as isClosed come through getIsClosed instead, so
     * their property names keep the is prefix.
     */
    private boolean isShopCloses;
    
    

    public String getIsReset() {
        return isReset;
    }

    public void setIsReset(String isReset) {
        this.isReset = isReset;
    }

    public String getIsAcceptOrder() {
        return isAcceptOrder;
    }

    public void setIsAcceptOrder(String isAcceptOrder) {
        this.isAcceptOrder = isAcceptOrder;
    }

    public String getIsBusiness() {
        return isBusiness;
    }

    public void setIsBusiness(String isBusiness) {
        this.isBusiness = isBusiness;
    }

    public String getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(String isClosed) {
        this.isClosed = isClosed;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getFullSendPrice() {
        return fullSendPrice;
    }

    public void setFullSendPrice(String fullSendPrice) {
        this.fullSendPrice = fullSendPrice;
    }

    public String getExtraOrderFee() {
        return extraOrderFee;
    }

    public void setExtraOrderFee(String extraOrderFee) {
        this.extraOrderFee = extraOrderFee;
    }

    public boolean isShopCloses() {
        return isShopCloses;
    }

    public void setShopCloses(boolean isShopCloses) {
        this.isShopCloses = isShopCloses;
    }
    
}
