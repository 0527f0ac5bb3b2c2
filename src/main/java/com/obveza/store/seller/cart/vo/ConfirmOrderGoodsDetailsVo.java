/*
 * Describes one SKU line of a confirm-order check: identity, prices, shelf state, stock counts,
 * purchase limits and the quantity being bought. All values are Strings that stay null until set,
 * and each accessor only stores or returns the reference, with no validation. The class implements
 * Serializable without declaring a serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field changes that value and stops older serialized instances
 * from being read.
 */
package com.obveza.store.seller.cart.vo;

import java.io.Serializable;

/** 
 * 确认订单-检查商品合法性，商品信息响应
 */
public class ConfirmOrderGoodsDetailsVo implements Serializable {
    /**
     * skuId
     */
    private String id;
    
    /**
     * sku商品名字
     */
    private String name;
    
    /**
     * spu名称
     */
    private String propertiesIndb;
    
    /**
     * sku商品售卖金额
     */
    private String onlinePrice;

    /**
     * sku商品上下架状态（门店或渠道维度） 0:下架   1:上架
     */
    private String online;


    /**
     * sku商品类型;
     */
    private String skuType;

    /**
     * 商品支付方式  1_1:在线支付 1_2:货到付款  2_1:到店自取 2_2:送货上门（保存格式:type_modeType(支持多选)）
     */
    private String paymentMode;

    /**
     * spu商品展示售卖金额
     */
    private String actPrice;

    /**
     * 商品可售库存（商品纬度）
     */
    private String shopNum;

    /**
     * sku商品每创单最大购买量(库存0不限制)
     */
    private String tradeMax;

    /**
     * sku商品可售库存
     */
    private String sellable;

    /**
     * sku商品锁定库存
     */
    private String locked;

    /**
     * 活动类型 1-秒杀;2-团购;3-普通商品;4-拼团 
     */
    private String activityType;

    /**
     * 限购类型
     */
    private String limitKind;


    /**
     * 活动限购数量
     */
    private String limitBuyNum;

    /**
     * 商品主图
     */
    private String mainPicUrl;

    /**
     * 购买数量
     */
    private String quantity;

    /**
     * 商品购买限制 1:限购商品 
     */
    private String skuActQuantity;
    /**
     * skuid对应的单位
     */
    private String unit;

    /**
     * 商品更新时间
     */
    private String updateTime;

    /**
     * Accessors are not in field order, with skuActQuantity and mainPicUrl placed first, so look
     * members up by name rather than position when adding a field.
     */
    public String getSkuActQuantity() {
        return skuActQuantity;
    }
    public void setSkuActQuantity(String skuActQuantity) {
        this.skuActQuantity = skuActQuantity;
    }

    public String getMainPicUrl() {
        return mainPicUrl;
    }
    public void setMainPicUrl(String mainPicUrl) {
        this.mainPicUrl = mainPicUrl;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }   

    /**
     * Prices are text, so compare them only after parsing to a number; as strings, "10.5" sorts
     * before "9.9".
     */
    public String getOnlinePrice() {
        return onlinePrice;
    }

    public String getPropertiesIndb() {
        return propertiesIndb;
    }

    public void setPropertiesIndb(String propertiesIndb) {
        this.propertiesIndb = propertiesIndb;
    }

    public void setOnlinePrice(String onlinePrice) {
        this.onlinePrice = onlinePrice;
    }
    public String getUnit() {
        return unit;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }  
    /**
     * quantity is not checked against tradeMax, sellable or limitBuyNum here. With tradeMax "5", a
     * quantity of "12" is accepted, and compareTo on the two strings would even rank "12" below
     * "5".
     */
    public String getQuantity() {
        return quantity;
    }
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
    public String getActPrice() {
        return actPrice;
    }
    
    public void setActPrice(String actPrice) {
        this.actPrice = actPrice;
    }

    public String getTradeMax() {
        return tradeMax;
    }

    public void setTradeMax(String tradeMax) {
        this.tradeMax = tradeMax;
    }
    
    
    /**
     * sellable and locked are stored separately and this class never subtracts one from the other,
     * so any available-stock figure has to be worked out by the caller.
     */
    public String getSellable() {
        return sellable;
    }
    
    public void setSellable(String sellable) {
        this.sellable = sellable;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getLimitKind() {
        return limitKind;
    }

    public void setLimitKind(String limitKind) {
        this.limitKind = limitKind;
    }

    public String getLimitBuyNum() {
        return limitBuyNum;
    }

    public void setLimitBuyNum(String limitBuyNum) {
        this.limitBuyNum = limitBuyNum;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    /**
     * The multi-select payment string is kept whole; splitting it into its type and mode parts is
     * left to whoever reads it.
     */
    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getShopNum() {
        return shopNum;
    }

    public void setShopNum(String shopNum) {
        this.shopNum = shopNum;
    }

    /**
     * updateTime is an opaque string, with no date parsing or time zone applied here.
     */
    public String getUpdateTime() {
        return updateTime;
    }
    
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
