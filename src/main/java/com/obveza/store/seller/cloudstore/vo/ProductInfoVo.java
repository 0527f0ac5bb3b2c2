/*
 * Carries one product's data as plain properties, each a private field with a public getter and
 * setter and no logic between them. Nearly every value, including prices, counts and stock, is
 * kept as a String exactly as set, so parsing or arithmetic is left to callers. Every field of
 * ProductDetailVo.DetailVo has a same-named field here, but sellableStock is a String here and an
 * int there. Shop and branch fields such as shopId, shopName, branchesType and startCharge are
 * added alongside the product fields. Fields are independent and may be set in any order, and
 * String and List fields stay null until set.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable with no declared serialVersionUID, so Java serialization computes one
 * from the class shape. Adding, removing or retyping a field changes that value, and reading a
 * stream written before the change then fails with InvalidClassException.
 */
public class ProductInfoVo implements Serializable {

    private String alias;

    private String branchesName;

    private String branchesType;

    private String commentNumber;

    private String content;

    private String disabled;

    private String h5Url;

    private String id;

    /**
     * Fields named like isCollect, isPrivliege, isReturnGoods and isLowPrice are Strings rather
     * than booleans. Their getters are therefore getIsCollect and so on, and any test on them
     * compares text, with null meaning never set.
     */
    private String isCollect;

    private String isPrivliege;

    private String isReturnGoods;

    private String limitNum;

    /**
     * Prices such as marketPrice, onlinePrice, lowPrice and deliveryPrice are plain text, so
     * comparing them as strings goes character by character. For example,
     * "10.00".compareTo("9.50") is negative because '1' sorts before '9'. They need parsing, for
     * example with BigDecimal, before they are compared or added.
     */
    private String marketPrice;

    private String name;

    private String obsolete;

    private String online;

    private String onlinePrice;

    private String limitStatus;

    /**
     * Besides itemType, this is the only int here. buyNum reads 0 until set, so a caller cannot
     * tell an unset value from a real zero.
     */
    private int buyNum;

    private String propertiesIndb;

    /**
     * The setter stores the caller's list reference and the getter hands back that same object, so
     * a change made through either side shows in both. The list is null until set.
     */
    private List<String> newPicMore;

    private String newUrl;

    /**
     * Counts such as saleNum, commentNumber, stock, lockedStock, limitNum and tradeMax are text
     * too, so null, "" and "0" are three different stored values.
     */
    private String saleNum;

    private String scale;

    /**
     * Kept as a String here while ProductDetailVo.DetailVo keeps sellableStock as an int, so
     * moving a value between them needs a conversion. For example, Integer.parseInt("12") gives
     * 12, while null or text such as "12.0" throws NumberFormatException.
     */
    private String sellableStock;

    private String shareUrl;

    private String shopId;

    private String shopName;

    private String skuType;

    private String stock;

    private String tradeMax;

    /**
     * Held as a String with no parsing, so its format is whatever the setter received.
     */
    private String updateTime;

    private String url;

    private String deliveryPrice;

    private String shipment;

    // 商品主图
    private String newMainPicture;

    // 规格名称
    private String saleName;

    private String lowPrice;

    private String tagType;

    private String itemCatId;

    private String itemName;

    /**
     * Starts at 1 rather than 0, so getItemType returns 1 for any instance whose setItemType was
     * never called. It is the only field in this class with an explicit initial value.
     */
    private int itemType = 1;

    private String lockedStock;

    private String isLowPrice;

    private String lowPriceUpper;

    /**
     * startCharge, shopId, shopName, branchesName and branchesType share names with fields of
     * ShopInfoVo. Nothing in either class keeps the two in step, so each object holds only what
     * was set on it.
     */
    private String startCharge;

    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public String getPropertiesIndb() {
        return propertiesIndb;
    }

    public void setPropertiesIndb(String propertiesIndb) {
        this.propertiesIndb = propertiesIndb;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getLockedStock() {
        return lockedStock;
    }

    public void setLockedStock(String lockedStock) {
        this.lockedStock = lockedStock;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getIsPrivliege() {
        return isPrivliege;
    }

    public void setIsPrivliege(String isPrivliege) {
        this.isPrivliege = isPrivliege;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsReturnGoods() {
        return isReturnGoods;
    }

    public String getStartCharge() {
        return startCharge;
    }

    public void setStartCharge(String startCharge) {
        this.startCharge = startCharge;
    }

    public void setIsReturnGoods(String isReturnGoods) {
        this.isReturnGoods = isReturnGoods;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObsolete() {
        return obsolete;
    }

    public void setObsolete(String obsolete) {
        this.obsolete = obsolete;
    }

    public String getOnlinePrice() {
        return onlinePrice;
    }

    public void setOnlinePrice(String onlinePrice) {
        this.onlinePrice = onlinePrice;
    }

    /**
     * Returns the text as stored; an empty or non-numeric value passes through, since the setter
     * does no validation.
     */
    public String getSellableStock() {
        return sellableStock;
    }

    public void setSellableStock(String sellableStock) {
        this.sellableStock = sellableStock;
    }

    public String getTradeMax() {
        return tradeMax;
    }

    public void setTradeMax(String tradeMax) {
        this.tradeMax = tradeMax;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemCatId() {
        return itemCatId;
    }

    public void setItemCatId(String itemCatId) {
        this.itemCatId = itemCatId;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public String getIsLowPrice() {
        return isLowPrice;
    }

    public void setIsLowPrice(String isLowPrice) {
        this.isLowPrice = isLowPrice;
    }

    public String getLowPriceUpper() {
        return lowPriceUpper;
    }

    public void setLowPriceUpper(String lowPriceUpper) {
        this.lowPriceUpper = lowPriceUpper;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public List<String> getNewPicMore() {
        return newPicMore;
    }

    public void setNewPicMore(List<String> newPicMore) {
        this.newPicMore = newPicMore;
    }

    public String getLimitStatus() {
        return limitStatus;
    }

    public void setLimitStatus(String limitStatus) {
        this.limitStatus = limitStatus;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(String commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getNewMainPicture() {
        return newMainPicture;
    }

    public void setNewMainPicture(String newMainPicture) {
        this.newMainPicture = newMainPicture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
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

    public String getBranchesType() {
        return branchesType;
    }

    public void setBranchesType(String branchesType) {
        this.branchesType = branchesType;
    }

    public String getBranchesName() {
        return branchesName;
    }

    public void setBranchesName(String branchesName) {
        this.branchesName = branchesName;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public String getShipment() {
        return shipment;
    }

    public void setShipment(String shipment) {
        this.shipment = shipment;
    }

}
