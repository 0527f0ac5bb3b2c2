/*
 * Describes one scanned product together with its shop as a flat bean: naming, prices, stock,
 * sales, purchase limits, low-price settings, and shop hours and status. Each getter returns the
 * field as stored and each setter overwrites it, with no parsing, range checks or links between
 * fields. The class does not implement Serializable.
 */
package com.obveza.store.seller.cloudstore.vo;

public class ScanDetailsVo {

	private String alias;
	/**
	 * buyNum is the only int field. It reads 0 rather than null when never set, so a caller cannot
	 * tell an explicit 0 from a missing value.
	 */
	private int buyNum;
	private String isPrivliege;
	/**
	 * Market and online prices are both text, so comparing them needs parsing; string order
	 * differs from numeric order, for example "9.5" sorts after "10".
	 */
	private String marketPrice;
	private String name;
	private String newMainPicture;
	private String onlinePrice;
	private String receiveOrderType;
	private String saleNum;
	private String shopId;
	private String shopLogo;
	private String shopName;
	/**
	 * stock and saleNum are text while buyNum is an int. Comparing buyNum 3 with stock "2" first
	 * needs Integer.parseInt on the stock, and a null or non-numeric stock makes that parse throw.
	 */
	private String stock;
	private String updateTime;

	/**
	 * Shop hours are held as two separate strings; nothing here checks their format or that the
	 * end follows the start.
	 */
	private String endShopHours;
	private String startShopHours;

	/**
	 * limitNum, tradeMax and limitStatus are independent strings; this class does not reconcile
	 * them with each other or with buyNum.
	 */
	private String limitNum;

	private String propertiesIndb;

	/**
	 * online and disabled are separate flags, so both can be set at once; any rule about which one
	 * wins lies with the caller.
	 */
	private String online;
	private String disabled;

	private String isReturnGoods;

	private String id;

	private String tradeMax;

	/**
	 * isLow, lowNum and lowPrice belong together but are set one by one, so a reader may see isLow
	 * set while lowNum or lowPrice is still null.
	 */
	private String isLow;
	private String lowNum;
	private String lowPrice;
	private String shopStatus;
	private String tagType;
	private String limitStatus;
	private String unit;

	public String getAlias() {
		return alias;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public String getDisabled() {
		return disabled;
	}

	public String getEndShopHours() {
		return endShopHours;
	}

	public String getId() {
		return id;
	}

	public String getIsLow() {
		return isLow;
	}

	public String getIsPrivliege() {
		return isPrivliege;
	}

	public String getIsReturnGoods() {
		return isReturnGoods;
	}

	public String getLimitNum() {
		return limitNum;
	}

	public String getLimitStatus() {
		return limitStatus;
	}

	public String getLowNum() {
		return lowNum;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getName() {
		return name;
	}

	public String getNewMainPicture() {
		return newMainPicture;
	}

	public String getOnline() {
		return online;
	}

	public String getOnlinePrice() {
		return onlinePrice;
	}

	public String getPropertiesIndb() {
		return propertiesIndb;
	}

	public String getReceiveOrderType() {
		return receiveOrderType;
	}

	public String getSaleNum() {
		return saleNum;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopStatus() {
		return shopStatus;
	}

	public String getStartShopHours() {
		return startShopHours;
	}

	public String getStock() {
		return stock;
	}

	public String getTagType() {
		return tagType;
	}

	public String getTradeMax() {
		return tradeMax;
	}

	public String getUnit() {
		return unit;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * The parameter is primitive, so a caller passing a null Integer gets a NullPointerException
	 * on unboxing before this method runs.
	 */
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public void setEndShopHours(String endShopHours) {
		this.endShopHours = endShopHours;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsLow(String isLow) {
		this.isLow = isLow;
	}

	public void setIsPrivliege(String isPrivliege) {
		this.isPrivliege = isPrivliege;
	}

	public void setIsReturnGoods(String isReturnGoods) {
		this.isReturnGoods = isReturnGoods;
	}

	public void setLimitNum(String limitNum) {
		this.limitNum = limitNum;
	}

	public void setLimitStatus(String limitStatus) {
		this.limitStatus = limitStatus;
	}

	public void setLowNum(String lowNum) {
		this.lowNum = lowNum;
	}

	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewMainPicture(String newMainPicture) {
		this.newMainPicture = newMainPicture;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public void setOnlinePrice(String onlinePrice) {
		this.onlinePrice = onlinePrice;
	}

	public void setPropertiesIndb(String propertiesIndb) {
		this.propertiesIndb = propertiesIndb;
	}

	public void setReceiveOrderType(String receiveOrderType) {
		this.receiveOrderType = receiveOrderType;
	}

	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setShopStatus(String shopStatus) {
		this.shopStatus = shopStatus;
	}

	public void setStartShopHours(String startShopHours) {
		this.startShopHours = startShopHours;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public void setTagType(String tagType) {
		this.tagType = tagType;
	}

	public void setTradeMax(String tradeMax) {
		this.tradeMax = tradeMax;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
