/*
 * Carries extra ordering settings for a store: lead time, delivery fee, minimum order, cart and
 * purchase flags, blocked dates and the available ordering times. All values are plain fields with
 * get/set pairs and no checks. The class is Serializable, so Java serialization of an instance
 * also needs the lists and their TimeBodyVo elements to be serializable.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.io.Serializable;
import java.util.List;

public class StoreInfoExtVo implements Serializable{

	/**
	 * Lead time is split into a day part and an hour part, both as text. The class never combines
	 * them, so the reader decides how the two add up.
	 */
	private String aheadTimeDay;// 提前几天
	private String aheadTimeHours;// 提前几小时

	public String getAheadTimeDay() {
		return aheadTimeDay;
	}

	public void setAheadTimeDay(String aheadTimeDay) {
		this.aheadTimeDay = aheadTimeDay;
	}

	public String getAheadTimeHours() {
		return aheadTimeHours;
	}

	public void setAheadTimeHours(String aheadTimeHours) {
		this.aheadTimeHours = aheadTimeHours;
	}

	private String isCollect;// 是否已收藏 0:已收藏 1:未收藏
	private String isDistributionFee;// 是否配送费 0:无配送费 1：有配送费
	private String distributionFee;// 配送费 isDistributionFee=1时有效
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show through the
	 * getter. Null and an empty list stay distinct, because nothing turns one into the other.
	 */
	private List<String> invalidDates;// 无效日期
	private String isShoppingCart;// 是否支持加入购物车 0:是 1:否
	private String isStartingPrice;// 是否有起送价 0:有起送价 1:无起送价
	/**
	 * startPrice is not cleared or checked when isStartingPrice changes, so readers should consult
	 * the flag before using the amount.
	 */
	private String startPrice;// 起送价
	private String isSupportPurchase;// 是否有抢购 0:有抢购 1:否抢购
	private String orderTimeModel;// 下单时间模式:0:模式一(1小时到9天时间点) 1:模式二(选择早晚时间段)
	private String timePeriod;// 时间段
	/**
	 * Nothing ties this list to orderTimeModel or timePeriod. A writer that switches mode must
	 * update the matching fields itself.
	 */
	private List<TimeBodyVo> timesList;// 时间列表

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

	public String getDistributionFee() {
		return distributionFee;
	}

	public void setDistributionFee(String distributionFee) {
		this.distributionFee = distributionFee;
	}

	public List<String> getInvalidDates() {
		return invalidDates;
	}

	public void setInvalidDates(List<String> invalidDates) {
		this.invalidDates = invalidDates;
	}

	public String getIsShoppingCart() {
		return isShoppingCart;
	}

	public void setIsShoppingCart(String isShoppingCart) {
		this.isShoppingCart = isShoppingCart;
	}

	public String getIsStartingPrice() {
		return isStartingPrice;
	}

	public void setIsStartingPrice(String isStartingPrice) {
		this.isStartingPrice = isStartingPrice;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}

	public String getIsSupportPurchase() {
		return isSupportPurchase;
	}

	public void setIsSupportPurchase(String isSupportPurchase) {
		this.isSupportPurchase = isSupportPurchase;
	}

	public String getOrderTimeModel() {
		return orderTimeModel;
	}

	public void setOrderTimeModel(String orderTimeModel) {
		this.orderTimeModel = orderTimeModel;
	}

	public String getTimePeriod() {
		return timePeriod;
	}

	public void setTimePeriod(String timePeriod) {
		this.timePeriod = timePeriod;
	}

	public List<TimeBodyVo> getTimesList() {
		return timesList;
	}

	public void setTimesList(List<TimeBodyVo> timesList) {
		this.timesList = timesList;
	}

}
