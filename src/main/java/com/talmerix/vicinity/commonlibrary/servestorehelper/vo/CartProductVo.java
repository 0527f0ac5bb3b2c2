/*
 * Holds one cart line for the xUtils database: the @Column fields map to table obveza_cart, and
 * ServeCartManager reads and writes these rows, matching them by storeId, productId and userId.
 * Besides product data, each row carries a copy of its store's details (name, logo, delivery
 * prices, status, server column), which ServeCartManager copies onto the store record whenever a
 * product is saved. isChecked and badReason have no @Column, so they exist only on the object in
 * memory.
 */
package com.talmerix.vicinity.commonlibrary.servestorehelper.vo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="obveza_cart")
public class CartProductVo implements Serializable {

    /**
     * Primary key of the row. ServeCartManager treats zero or less as an object with no row yet
     * and then copies the id of an existing row for the same store, product and user.
     */
    @Column(name="id", isId=true)
    private int _id;

    /**
     * 商品ID
     */
    @Column(name="productId")
    private String productId;

    /**
     * 商品名称
     */
    @Column(name="productName")
    private String productName;

    /**
     * 副标题
     */
    @Column(name="subhead")
    private String subhead;

    /**
     * Store status carried on each product; syncStore copies it into the store record's
     * storeStatus, and saveStore marks every product of a store with status "3" when that value is
     * "3".
     */
    @Column(name="shopStatus")
    private String shopStatus;

    /**
     * 库存
     */
    @Column(name="stock")
    private String stock;

    /**
     * 基础价格
     */
    @Column(name="productPrice")
    private String productPrice;

    /**
     * This and the other store details held here are copied onto the store record by syncStore on
     * every product save, so the product saved last wins.
     */
    @Column(name="branchesType")
    private String branchesType;

    /**
     * Copied to the store record's addSendPrice by syncStore; the accessors here do no conversion.
     */
    public String getAddSendPrice() {
        return addSendPrice;
    }

    public void setAddSendPrice(String addSendPrice) {
        this.addSendPrice = addSendPrice;
    }

    /**
     * 附加店铺配送费
     */
    @Column(name="addSendPrice")
    private String addSendPrice;
    /**
     * 分店名称
     */
    @Column(name="branchesName")
    private String branchesName;
    
    /**
     * 是否存在满就免配送费
     */
    @Column(name="hasFullPrice")
    private String hasFullPrice;
    
    
    /**
     * Stored as text like the other flags in this class and copied unchanged to the store record
     * by syncStore.
     */
    @Column(name="canConfirmOrder")
    private String canConfirmOrder;
    
    /**
     * 是否存在起送配送费
     */
    @Column(name="hasSendPrice")
    private String hasSendPrice;
    /**
     * 市场价
     */
    @Column(name="marketPrice")
    private String marketPrice;

    /**
     * 休息时不接单是否接单标识
     */
    @Column(name="restOrder")
    private String restOrder;

    /**
     * 起送价格
     */
    @Column(name="startCharge")
    private String startCharge;

    /**
     * 限制购买数量
     */
    @Column(name="limitNum")
    private String limitNum;

    /**
     * 最大购买数量
     */
    @Column(name="maxBuyCount")
    private String maxBuyCount;

    /**
     * 是否启用
     */
    @Column(name="obsolete")
    private String obsolete;

    /**
     * 是否退货
     */
    @Column(name="isReturnGoods")
    private String isReturnGoods;

    /**
     * 更新时间
     */
    @Column(name="updateTime")
    private String updateTime;
    /**
     * 城市名字
     */
    @Column(name="cityName")
    private String cityName;

    /**
     * 商品标签
     */
    @Column(name="tagType")
    private String tagType;
    
    /**
     * 属性集合的字符串
     */
    @Column(name="propertiesIndb")
    private String propertiesIndb;
    
    /**
     * 商品状态
     */
    @Column(name="productStatus")
    private String productStatus;

    /**
     * 用户id
     */
    @Column(name="userId")
    private String userId;

    /**
     * alreadyBuyNum is kept as text, unlike startBuyNum and buyNum, which are int columns.
     */
    public String getAlreadyBuyNum() {
        return alreadyBuyNum;
    }

    public void setAlreadyBuyNum(String alreadyBuyNum) {
        this.alreadyBuyNum = alreadyBuyNum;
    }

    /**
     * 已经购买过的数量
     */
    @Column(name="alreadyBuyNum")
    private String alreadyBuyNum;


    /**
     * 所属服务商品类的栏目Id
     */
    @Column(name="serverColumnId")
    private String serverColumnId;

    /**
     * 所属服务商品类的栏目名字
     */
    @Column(name="serverColumnName")
    private String serverColumnName;
    
    /**
     * 是否是商家特权
     */
    @Column(name="isPrivliege")
    private String isPrivliege;


    /**
     * 店铺Id
     */
    @Column(name="storeId")
    private String storeId;
    /**
     * 店铺名称
     */
    @Column(name="storeName")
    private String storeName;
    /**
     * 店铺logo
     */
    @Column(name="storeLogoUrl")
    private String storeLogoUrl;

    /**
     * Copied to the store record together with the store name, logo and branch fields.
     */
    @Column(name="storeType")
    private String storeType;

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    /**
     * 是否推荐商品
     */
    @Column(name="isRecommend")
    private String isRecommend;
    
    
    /**
     * 商品图片
     */
    @Column(name="picUrl")
    private String picUrl;
    
    //当前起始购买数量
    @Column(name="startBuyNum")
    private int startBuyNum;
    //当前购买数量
    @Column(name="buyNum")
    private int buyNum;

    
    //满就免配送费
    @Column(name="fullPrice")
    private String fullPrice;
    //起送配送费
    @Column(name="sendPrice")
    private String sendPrice;

    /**
     * 是否被选中
     */
    private boolean isChecked;
    
    /**
     * 不达标原因
     */
    private String badReason;
    
    /**
     * 起购上限
     */
    @Column(name="lowPriceUpper")
    private String lowPriceUpper;
    
    /**
     * 起购数量
     */
    @Column(name="lowPrice")
    private String lowPrice;
    
    /**
     * 是否达标
     */
    @Column(name="isLowPrice")
    private String isLowPrice; 
    
    /**
     * 库存锁定标志
     */
    @Column(name="lockStock")
    private String lockStock;	
    
    /**
     * 单位
     */
    @Column(name="unit")
    private String unit;


    /**
     * set_id is how ServeCartManager points a fresh object at an existing row before calling
     * saveOrUpdate, so the row is overwritten rather than duplicated.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * changeUser treats two rows of the same user with equal productId as duplicates whatever
     * their storeId, and removeProduct deletes by productId together with storeId and user.
     */
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSubhead() {
        return subhead;
    }

    
    
    public String getShopStatus() {
		return shopStatus;
	}

	public void setShopStatus(String shopStatus) {
		this.shopStatus = shopStatus;
	}

	public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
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

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getRestOrder() {
        return restOrder;
    }

    public String getStartCharge() {
        return startCharge;
    }

    public void setStartCharge(String startCharge) {
        this.startCharge = startCharge;
    }

    public void setRestOrder(String restOrder) {
        this.restOrder = restOrder;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(String limitNum) {
        this.limitNum = limitNum;
    }

    public String getMaxBuyCount() {
        return maxBuyCount;
    }

    public void setMaxBuyCount(String maxBuyCount) {
        this.maxBuyCount = maxBuyCount;
    }

    public String getObsolete() {
        return obsolete;
    }

    public void setObsolete(String obsolete) {
        this.obsolete = obsolete;
    }

    public String getIsReturnGoods() {
        return isReturnGoods;
    }

    public void setIsReturnGoods(String isReturnGoods) {
        this.isReturnGoods = isReturnGoods;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTagType() {
    	return tagType;
    }
    
    public void setTagType(String tagType) {
    	this.tagType = tagType;
    }
    
    public String getPropertiesIndb() {
		return propertiesIndb;
	}

	public void setPropertiesIndb(String propertiesIndb) {
		this.propertiesIndb = propertiesIndb;
	}

	/**
	 * Compared as text: getTotalBuyNum counts only products with "0", and saveStore sets "3" on
	 * products of a store whose status is "3".
	 */
	public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    /**
     * changeUser rewrites an empty value here to the new user id, and syncStore copies this value
     * onto the store record.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getServerColumnId() {
        return serverColumnId;
    }

    public void setServerColumnId(String serverColumnId) {
        this.serverColumnId = serverColumnId;
    }

    public String getServerColumnName() {
        return serverColumnName;
    }

    public void setServerColumnName(String serverColumnName) {
        this.serverColumnName = serverColumnName;
    }    
    /**
     * Matched by exact string equality in getProductsByPrivilege.
     */
    public String getIsPrivliege() {
        return isPrivliege;
    }

    public void setIsPrivliege(String isPrivliege) {
        this.isPrivliege = isPrivliege;
    }

    /**
     * Together with productId and userId this identifies a cart row in ServeCartManager lookups;
     * it also becomes the storeId of the store record.
     */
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

    public String getStoreLogoUrl() {
        return storeLogoUrl;
    }

    public void setStoreLogoUrl(String storeLogoUrl) {
        this.storeLogoUrl = storeLogoUrl;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }
    
    public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	
	public int getStartBuyNum() {
		return startBuyNum;
	}

	public void setStartBuyNum(int startBuyNum) {
		this.startBuyNum = startBuyNum;
	}
	/**
	 * Summed by getTotalBuyNum for products with status "0". This class does no range checks; the
	 * limits in limitNum and maxBuyCount are plain strings with no link to this value here.
	 */
	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	/**
	 * fullPrice and sendPrice, with hasFullPrice and hasSendPrice, are copied to the store record,
	 * so the product saved last sets the store's delivery pricing.
	 */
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

	

    public String getHasFullPrice() {
        return hasFullPrice;
    }

    public void setHasFullPrice(String hasFullPrice) {
        this.hasFullPrice = hasFullPrice;
    }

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
     * Not a column: selection state lives only on this object and is not restored when rows are
     * read back from the database.
     */
    public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Not a column either, so the reason is only on the object and is not saved with the row.
	 */
	public String getBadReason() {
		return badReason;
	}

	public void setBadReason(String badReason) {
		this.badReason = badReason;
	}

	/**
	 * lowPriceUpper, lowPrice, isLowPrice and lockStock are stored and returned as strings;
	 * nothing in this class parses or checks them.
	 */
	public String getLowPriceUpper() {
		return lowPriceUpper;
	}

	public void setLowPriceUpper(String lowPriceUpper) {
		this.lowPriceUpper = lowPriceUpper;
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

	public String getLockStock() {
		return lockStock;
	}

	public void setLockStock(String lockStock) {
		this.lockStock = lockStock;
	}
	
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
