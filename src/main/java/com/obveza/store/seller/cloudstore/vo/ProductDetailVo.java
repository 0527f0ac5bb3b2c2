package com.obveza.store.seller.cloudstore.vo;

import java.util.List;

/**
 * Groups what a product detail view returns: image sizing strings, an image prefix, share and
 * image-text links, the shop, its activity list, the product and a tip message. Every field starts
 * as null until set. This class does not implement Serializable, although the ShopInfoVo it holds
 * does.
 */
public class ProductDetailVo {

    /**
     * Held as one String with no format or unit checked here. Whatever the caller sets is passed
     * on unchanged, and the same holds for storeHeightOrWidth.
     */
    private String goodsHeightOrWidth;

    private String goodsImagePrefix;

    private String shareGoodURL;

    private String branchesType;

    private String storeHeightOrWidth;
    
    private String imgTextUrl;
    
    
    

    public String getImgTextUrl() {
        return imgTextUrl;
    }

    public void setImgTextUrl(String imgTextUrl) {
        this.imgTextUrl = imgTextUrl;
    }

    public String getShareGoodURL() {
        return shareGoodURL;
    }

    public void setShareGoodURL(String shareGoodURL) {
        this.shareGoodURL = shareGoodURL;
    }

    public String getBranchesType() {
        return branchesType;
    }

    public void setBranchesType(String branchesType) {
        this.branchesType = branchesType;
    }

    public String getGoodsHeightOrWidth() {
        return goodsHeightOrWidth;
    }

    public void setGoodsHeightOrWidth(String goodsHeightOrWidth) {
        this.goodsHeightOrWidth = goodsHeightOrWidth;
    }

    public String getGoodsImagePrefix() {
        return goodsImagePrefix;
    }

    public void setGoodsImagePrefix(String goodsImagePrefix) {
        this.goodsImagePrefix = goodsImagePrefix;
    }

    public String getStoreHeightOrWidth() {
        return storeHeightOrWidth;
    }

    public void setStoreHeightOrWidth(String storeHeightOrWidth) {
        this.storeHeightOrWidth = storeHeightOrWidth;
    }

    private ShopInfoVo shopInfo;

    /**
     * Stored and returned by reference, not copied, so changes made by either side are seen by the
     * other. It is null until set, so readers must handle both null and an empty list.
     */
    private List<ActInfo> actInfoList;

    private DetailVo productDetail;

    private String tipMessage;

    public ShopInfoVo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfoVo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public List<ActInfo> getActInfoList() {
        return actInfoList;
    }

    public void setActInfoList(List<ActInfo> actInfoList) {
        this.actInfoList = actInfoList;
    }

    public DetailVo getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(DetailVo productDetail) {
        this.productDetail = productDetail;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    /**
     * Not static, so every instance is bound to an enclosing ProductDetailVo. It is created as
     * outer.new ActInfo(), and its implicit constructor takes that outer instance as a hidden
     * argument. A tool that builds objects through a plain no-argument constructor cannot create
     * it on its own.
     */
    public class ActInfo {
        private String actContent;

        private String actName;

        private String actTime;

        private String actType;

        public String getActContent() {
            return actContent;
        }

        public void setActContent(String actContent) {
            this.actContent = actContent;
        }

        public String getActName() {
            return actName;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }

        public String getActTime() {
            return actTime;
        }

        public void setActTime(String actTime) {
            this.actTime = actTime;
        }

        public String getActType() {
            return actType;
        }

        public void setActType(String actType) {
            this.actType = actType;
        }


    }

    /**
     * Static, unlike ActInfo, so new ProductDetailVo.DetailVo() works without an enclosing
     * instance. Prices, counts, stock and flags are Strings with no parsing or range checks. Only
     * buyNum and sellableStock are ints.
     */
    public static class DetailVo {

        private String alias;

        private String commentNumber;

        private String content;

        private String disabled;

        private String id;

        private String isCollect;

        private String isPrivliege;

        private String isReturnGoods;

        private String limitNum;

        /**
         * Prices here are text, so nothing is rounded or normalised. "9.90" and "9.9" differ as
         * Strings but compare equal through BigDecimal.compareTo, so parse before comparing.
         */
        private String marketPrice;

        private String name;

        private String newUrl;

        /**
         * A primitive int, so it reads 0 when never set. An unset value cannot be told apart from
         * an explicit 0.
         */
        private int buyNum;

        /**
         * The list is kept and returned as given, not copied. It may be null.
         */
        private List<String> newPicMore;

        private String online;

        private String onlinePrice;

        private String limitStatus;

        private String saleNum;

        private String shareUrl;

        private String skuType;

        /**
         * stock and lockedStock are Strings while sellableStock is an int. Any arithmetic across
         * them needs parsing first.
         */
        private String stock;

        private String lockedStock;

        private String tradeMax;

        private String updateTime;

        private String url;

        private String newMainPicture;

        private String lowPrice;
        
        private String isLowPrice;

        private String lowPriceUpper;
        
        private String tagType;

        /**
         * An int here but a String in ProductInfoVo. Copying across needs Integer.parseInt one
         * way, which throws NumberFormatException on null or non-numeric text, and String.valueOf
         * the other way. Reads 0 when never set.
         */
        private int sellableStock;
        
        private String propertiesIndb;
        
        
        
        
        public int getBuyNum() {
			return buyNum;
		}

		public void setBuyNum(int buyNum) {
			this.buyNum = buyNum;
		}

		public String getNewMainPicture() {
            return newMainPicture;
        }

        public void setNewMainPicture(String newMainPicture) {
            this.newMainPicture = newMainPicture;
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

        public String getLockedStock() {
            return lockedStock;
        }

        public void setLockedStock(String lockedStock) {
            this.lockedStock = lockedStock;
        }

        public void setLowPriceUpper(String lowPriceUpper) {
            this.lowPriceUpper = lowPriceUpper;
        }

        /**
         * Returns the stored list itself, so adding to or removing from it changes this object.
         */
        public List<String> getNewPicMore() {
            return newPicMore;
        }

        public void setNewPicMore(List<String> newPicMore) {
            this.newPicMore = newPicMore;
        }

        public String getPropertiesIndb() {
            return propertiesIndb;
        }

        public void setPropertiesIndb(String propertiesIndb) {
            this.propertiesIndb = propertiesIndb;
        }

        public String getSkuType() {
            return skuType;
        }

        public void setSkuType(String skuType) {
            this.skuType = skuType;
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

        public String getIsPrivliege() {
            return isPrivliege;
        }

        public void setIsPrivliege(String isPrivliege) {
            this.isPrivliege = isPrivliege;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public String getLimitNum() {
            return limitNum;
        }

        public void setLimitNum(String limitNum) {
            this.limitNum = limitNum;
        }

        public String getIsReturnGoods() {
            return isReturnGoods;
        }

        public void setIsReturnGoods(String isReturnGoods) {
            this.isReturnGoods = isReturnGoods;
        }

        /**
         * Getter method for property <tt>id</tt>.
         * 
         * @return property value of id
         */
        public String getId() {
            return id;
        }

        /**
         * Setter method for property <tt>id</tt>.
         * 
         * @param id value to be assigned to property id
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Getter method for property <tt>name</tt>.
         * 
         * @return property value of name
         */
        public String getName() {
            return name;
        }

        /**
         * Setter method for property <tt>name</tt>.
         * 
         * @param name value to be assigned to property name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Getter method for property <tt>alias</tt>.
         * 
         * @return property value of alias
         */
        public String getAlias() {
            return alias;
        }

        /**
         * Setter method for property <tt>alias</tt>.
         * 
         * @param alias value to be assigned to property alias
         */
        public void setAlias(String alias) {
            this.alias = alias;
        }

        /**
         * Getter method for property <tt>onlinePrice</tt>.
         * 
         * @return property value of onlinePrice
         */
        public String getOnlinePrice() {
            return onlinePrice;
        }

        public String getTagType() {
            return tagType;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        /**
         * Setter method for property <tt>onlinePrice</tt>.
         * 
         * @param onlinePrice value to be assigned to property onlinePrice
         */
        public void setOnlinePrice(String onlinePrice) {
            this.onlinePrice = onlinePrice;
        }

        /**
         * Getter method for property <tt>limitStatus</tt>.
         * 
         * @return property value of limitStatus
         */
        public String getLimitStatus() {
            return limitStatus;
        }

        /**
         * Setter method for property <tt>limitStatus</tt>.
         * 
         * @param limitStatus value to be assigned to property limitStatus
         */
        public void setLimitStatus(String limitStatus) {
            this.limitStatus = limitStatus;
        }

        /**
         * Getter method for property <tt>tradeMax</tt>.
         * 
         * @return property value of tradeMax
         */
        public String getTradeMax() {
            return tradeMax;
        }

        /**
         * Setter method for property <tt>tradeMax</tt>.
         * 
         * @param tradeMax value to be assigned to property tradeMax
         */
        public void setTradeMax(String tradeMax) {
            this.tradeMax = tradeMax;
        }

        /**
         * Getter method for property <tt>saleNum</tt>.
         * 
         * @return property value of saleNum
         */
        public String getSaleNum() {
            return saleNum;
        }

        /**
         * Setter method for property <tt>saleNum</tt>.
         * 
         * @param saleNum value to be assigned to property saleNum
         */
        public void setSaleNum(String saleNum) {
            this.saleNum = saleNum;
        }

        /**
         * Getter method for property <tt>commentNumber</tt>.
         * 
         * @return property value of commentNumber
         */
        public String getCommentNumber() {
            return commentNumber;
        }

        /**
         * Setter method for property <tt>commentNumber</tt>.
         * 
         * @param commentNumber value to be assigned to property commentNumber
         */
        public void setCommentNumber(String commentNumber) {
            this.commentNumber = commentNumber;
        }

        /**
         * Getter method for property <tt>stock</tt>.
         * 
         * @return property value of stock
         */
        public String getStock() {
            return stock;
        }

        /**
         * Setter method for property <tt>stock</tt>.
         * 
         * @param stock value to be assigned to property stock
         */
        public void setStock(String stock) {
            this.stock = stock;
        }

        /**
         * Getter method for property <tt>content</tt>.
         * 
         * @return property value of content
         */
        public String getContent() {
            return content;
        }

        /**
         * Setter method for property <tt>content</tt>.
         * 
         * @param content value to be assigned to property content
         */
        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Getter method for property <tt>shareUrl</tt>.
         * 
         * @return property value of shareUrl
         */
        public String getShareUrl() {
            return shareUrl;
        }

        /**
         * Setter method for property <tt>shareUrl</tt>.
         * 
         * @param shareUrl value to be assigned to property shareUrl
         */
        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        /**
         * Getter method for property <tt>marketPrice</tt>.
         * 
         * @return property value of marketPrice
         */
        public String getMarketPrice() {
            return marketPrice;
        }

        /**
         * Setter method for property <tt>marketPrice</tt>.
         * 
         * @param marketPrice value to be assigned to property marketPrice
         */
        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getNewUrl() {
            return newUrl;
        }

        public void setNewUrl(String newUrl) {
            this.newUrl = newUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getSellableStock() {
            return sellableStock;
        }

        public void setSellableStock(int sellableStock) {
            this.sellableStock = sellableStock;
        }

        
    }
}
