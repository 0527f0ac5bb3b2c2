/*
 * Holds a flat, mutable record of mostly String values for one item, plus two String lists, one
 * int count and one nested GroupBuyGoodsVo. Data only moves through get/set pairs that store or
 * return a field as is, with no parsing, checks or links between fields. Flag-like, numeric and
 * price values are all kept as text, so any meaning is up to the caller. Field declarations are
 * mixed in among the accessors. Java allows a method to use a field declared further down, so this
 * order has no effect.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.util.List;

/**
 * There is no constructor, only the implicit no-argument one, so every reference field starts as
 * null and buyNum starts as 0 until a setter runs.
 */
public class GoodsDetailsVo {
	private String goodsUpdateTime;
	private String aheadHous;
	private String branchesName;
	private String branchesType;
	/**
	 * The only primitive number here, so it can never be null: an object that was never given a
	 * count reports 0, and a setter will take a negative value unchanged.
	 */
	private int buyNum;
	private String isAppointment;
	private String isFree;
	private String message;
	/**
	 * Starts null. The getter hands back the same GroupBuyGoodsVo instance, so changes made
	 * through it show up in this object too.
	 */
	private GroupBuyGoodsVo groupSkuInfo;
	private String shareGoodURL;
	private String orderType;

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	private String commentNum;

	/**
	 * Returns the stored list reference itself, or null if none was set; adding to the result
	 * changes this object's list.
	 */
	public List<String> getTagList() {
		return tagList;
	}

	/**
	 * Keeps the caller's list reference without copying it, so later edits the caller makes to
	 * that list are seen here.
	 */
	public void setTagList(List<String> tagList) {
		this.tagList = tagList;
	}

	private List<String> tagList;

	/**
	 * Behaves like getTagList: same reference, null until set.
	 */
	public List<String> getNewIconList() {
		return newIconList;
	}

	public void setNewIconList(List<String> newIconList) {
		this.newIconList = newIconList;
	}

	private List<String> newIconList;

	/**
	 * Its setter sits further down the class; the order of accessors has no effect on behaviour.
	 */
	public String getBranchesType() {
		return branchesType;
	}

	public String getShareGoodURL() {
		return shareGoodURL;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setShareGoodURL(String shareGoodURL) {
		this.shareGoodURL = shareGoodURL;
	}

	/**
	 * The type is String, not boolean, so under JavaBeans rules this is a String property named
	 * isFree; callers must compare its text rather than test it as a condition.
	 */
	public String getIsFree() {
		return isFree;
	}

	public String getMessage() {
		return message;
	}

	public GroupBuyGoodsVo getGroupSkuInfo() {
		return groupSkuInfo;
	}

	public void setGroupSkuInfo(GroupBuyGoodsVo groupSkuInfo) {
		this.groupSkuInfo = groupSkuInfo;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public String getAheadHous() {
		return aheadHous;
	}

	public void setAheadHous(String aheadHous) {
		this.aheadHous = aheadHous;
	}

	/**
	 * Reads a field that is declared further down the class, which Java allows inside method
	 * bodies.
	 */
	public String getIsSupportPurchase() {
		return isSupportPurchase;
	}

	public void setIsSupportPurchase(String isSupportPurchase) {
		this.isSupportPurchase = isSupportPurchase;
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

	private String unit;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * startingPrice and isStartingPrice are independent fields, and setting one never updates the
	 * other.
	 */
	public String getStartingPrice() {
		return startingPrice;
	}

	public void setStartingPrice(String startingPrice) {
		this.startingPrice = startingPrice;
	}

	public String getGoodsType() {
		return goodsType;
	}


	/**
	 * Score values are held as text. Any sorting or arithmetic needs a parse by the caller, and a
	 * non-numeric string is stored without complaint.
	 */
	public String getCompositeScore() {
		return compositeScore;
	}

	public void setCompositeScore(String compositeScore) {
		this.compositeScore = compositeScore;
	}

	public String getDeliverySpeed() {
		return deliverySpeed;
	}

	public void setDeliverySpeed(String deliverySpeed) {
		this.deliverySpeed = deliverySpeed;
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

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getIsStartingPrice() {
		return isStartingPrice;
	}

	public void setIsStartingPrice(String isStartingPrice) {
		this.isStartingPrice = isStartingPrice;
	}

	private String goodsType;

	private String compositeScore;

	private String deliverySpeed;

	private String goodsQuality;

	private String serviceAttitude;
	private String startingPrice;
	private String isStartingPrice;
	private String shopNum;

	/**
	 * Returns 0 both for a count explicitly set to 0 and for one never set, since the int field
	 * has no absent state.
	 */
	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	/**
	 * Separate from distributionFee: nothing ties the flag to whether a fee value is present.
	 */
	public String getIsDistributionFee() {
		return isDistributionFee;
	}

	public void setIsDistributionFee(String isDistributionFee) {
		this.isDistributionFee = isDistributionFee;
	}

	private String isDistributionFee;

	public String getIsAppointment() {
		return isAppointment;
	}

	public void setIsAppointment(String isAppointment) {
		this.isAppointment = isAppointment;
	}

	public String getIsReturn() {
		return isReturn;
	}

	public void setIsReturn(String isReturn) {
		this.isReturn = isReturn;
	}

	public String getIsShoppingCart() {
		return isShoppingCart;
	}

	public void setIsShoppingCart(String isShoppingCart) {
		this.isShoppingCart = isShoppingCart;
	}

	private String isReturn;
	private String isShoppingCart;
	private String distributionFee;

	public String getDistributionFee() {
		return distributionFee;
	}

	public void setDistributionFee(String distributionFee) {
		this.distributionFee = distributionFee;
	}

	public String getShopNum() {
		return shopNum;
	}

	public void setShopNum(String shopNum) {
		this.shopNum = shopNum;
	}

	/**
	 * These status and column values are stored exactly as given. Any code that checks them must
	 * agree on the exact strings.
	 */
	private String serverColumnStatus;
	private String skuStatus;
	private String storeStatus;
	private String serverColumnName;
	private String isSupportPurchase;

	public String getServerColumnStatus() {
		return serverColumnStatus;
	}

	public void setServerColumnStatus(String serverColumnStatus) {
		this.serverColumnStatus = serverColumnStatus;
	}

	public String getSkuStatus() {
		return skuStatus;
	}

	public void setSkuStatus(String skuStatus) {
		this.skuStatus = skuStatus;
	}

	public String getStoreStatus() {
		return storeStatus;
	}

	public void setStoreStatus(String storeStatus) {
		this.storeStatus = storeStatus;
	}

	public String getServerColumnName() {
		return serverColumnName;
	}

	public void setServerColumnName(String serverColumnName) {
		this.serverColumnName = serverColumnName;
	}

	// 限购数量
	private String limitNum;

	/**
	 * Independent of sellable. The two can hold conflicting values because no setter touches the
	 * other.
	 */
	public String getSeckillSellable() {
		return seckillSellable;
	}

	public void setSeckillSellable(String seckillSellable) {
		this.seckillSellable = seckillSellable;
	}

	private String seckillSellable;
	private String serverColumnId;

	public String getServerColumnId() {
		return serverColumnId;
	}

	public void setServerColumnId(String serverColumnId) {
		this.serverColumnId = serverColumnId;
	}

    private String newLogoUrl;

    public String getNewLogoUrl() {
        return newLogoUrl;
    }

    public void setNewLogoUrl(String newLogoUrl) {
        this.newLogoUrl = newLogoUrl;
    }

    public String getSeckillId() {
		return seckillId;
	}

	public void setSeckillId(String seckillId) {
		this.seckillId = seckillId;
	}

	public String getGoodsUpdateTime() {
		return goodsUpdateTime;
	}

	public void setGoodsUpdateTime(String goodsUpdateTime) {
		this.goodsUpdateTime = goodsUpdateTime;
	}

	/**
	 * storeImagePrefix and goodsImagePrefix are separate fields; nothing here chooses between them
	 * or joins either one to a path.
	 */
	public String getStoreImagePrefix() {
		return storeImagePrefix;
	}

	public void setStoreImagePrefix(String storeImagePrefix) {
		this.storeImagePrefix = storeImagePrefix;
	}

	public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public String getOnline() {
        return online;
    }

    public String getSeckillTime() {
        return seckillTime;
    }

    public String getSeckillStatus() {
        return seckillStatus;
    }

    public String getGoodsHeight() {
        return goodsHeight;
    }

    public void setGoodsHeight(String goodsHeight) {
        this.goodsHeight = goodsHeight;
    }

    public String getGoodsWidth() {
        return goodsWidth;
    }

    public void setGoodsWidth(String goodsWidth) {
        this.goodsWidth = goodsWidth;
    }

    /**
     * Returns the raw string as set. A value outside the codes listed at the field, or null,
     * passes through unchecked.
     */
    public String getStoreHeightOrWidth() {
        return storeHeightOrWidth;
    }

    public void setStoreHeightOrWidth(String storeHeightOrWidth) {
        this.storeHeightOrWidth = storeHeightOrWidth;
    }

    /**
     * No check limits the value to the codes in the field comment. For example, "5" is stored and
     * returned as it is.
     */
    public String getBrandPositioning() {
        return brandPositioning;
    }

    public void setBrandPositioning(String brandPositioning) {
        this.brandPositioning = brandPositioning;
    }

    private String sellable;
    private String goodsHeight;
    private String goodsWidth;
    private String storeHeightOrWidth;//0=width 1=height
    private String brandPositioning;// 0=高端品牌  1=中端品牌  2=入门品牌
    /**
     * isSeckill, seckillId, seckillTime, seckillStatus and seckillPrice are all set on their own.
     * Clearing one leaves the others as they were.
     */
    private String isSeckill;
    private String seckillId;
    private String seckillTime;
    private String seckillStatus;
    private String goodsImagePrefix;//图文详情访问需要的前缀
    private String isCollect;// 是否收藏
    private String online;// 在线数量
    private String isBuy;// 是否购买过
    private String storeImagePrefix;
    public String getIsSeckill() {
        return isSeckill;
    }

    public void setIsSeckill(String isSeckill) {
        this.isSeckill = isSeckill;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setSeckillTime(String seckillTime) {
        this.seckillTime = seckillTime;
    }

    public void setSeckillStatus(String seckillStatus) {
        this.seckillStatus = seckillStatus;
    }

    private String seckillPrice;// 秒杀价格
	private String skuName;
	private String skuId;
	private String alias;
	/**
	 * The price strings are kept as given, with no format or currency handling, so "12.50" and
	 * "12.5" stay different values.
	 */
	private String onliePrice;
	private String marketPrice;
	private String isInvoice;

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getOnliePrice() {
		return onliePrice;
	}

	public void setOnliePrice(String onliePrice) {
		this.onliePrice = onliePrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getSellable() {
		return sellable;
	}

	public void setSellable(String sellable) {
		this.sellable = sellable;
	}

	/**
	 * Unlike GoodsInfoVo, where limitNum starts as "0", this one returns null until it is set.
	 */
	public String getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(String limitNum) {
		this.limitNum = limitNum;
	}

	public String getIsInvoice() {
		return isInvoice;
	}

	public void setIsInvoice(String isInvoice) {
		this.isInvoice = isInvoice;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	private String isRecommend;
	/**
	 * Kept as text with no range check, so the class does not stop a value above any expected
	 * maximum.
	 */
	private String remainStockRatio;

	public String getRemainStockRatio() {
		return remainStockRatio;
	}

	public void setRemainStockRatio(String remainStockRatio) {
		this.remainStockRatio = remainStockRatio;
	}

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

	public String getStorePhone() {
		return storePhone;
	}

	public void setStorePhone(String storePhone) {
		this.storePhone = storePhone;
	}

	private String storeId;
	private String storeName;
	private String storePhone;

	// 图文详情url
	private String imgTextUrl;

	/**
	 * Holds a full address on its own. Nothing in this class joins it with goodsImagePrefix.
	 */
	public String getImgTextUrl() {
		return imgTextUrl;
	}

	public void setImgTextUrl(String imgTextUrl) {
		this.imgTextUrl = imgTextUrl;
	}

	public String getGoodsImagePrefix() {
		return goodsImagePrefix;
	}

	public void setGoodsImagePrefix(String goodsImagePrefix) {
		this.goodsImagePrefix = goodsImagePrefix;
	}

	public String getSeckillPrice() {
		return seckillPrice;
	}

	public void setSeckillPrice(String seckillPrice) {
		this.seckillPrice = seckillPrice;
	}
}
