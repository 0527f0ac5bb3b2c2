/*
 * Plain holder for one flash-sale entry: ids, icon, time range, quantity, title, content, prices,
 * remaining stock ratio, activity status and reminder data. Every field is a string with a getter
 * and setter that pass values through unchanged, so any numeric or time handling happens in the
 * caller.
 */
package com.obveza.store.seller.homepage.vo;

public class SeckillVo{
	
	private String id;
	
	private String newSeckillIcon;
	
	private String productId;

	/**
	 * Start and end share one string, and splitting it into two times is left to whoever reads it.
	 */
	private String seckillTime;// 秒杀时间段（开始-结束）

	private String seckillNum; // 秒杀商品数量

	private String seckillTitle;// 秒杀标题

	private String seckillContent;// 秒杀内容

	/**
	 * Sale price and original price are both text, so working out a discount means parsing both
	 * and handling null or malformed values.
	 */
	private String seckillPrice;// 秒杀价

	private String productPrice;// 商品原价

	private String remainStockRatio;// 剩余比例
	
	// 活动状态
	private String activityStatus;
	
    /**
     * SeckillListVo keeps its reminder flag as an int, while this one is a String, so the two
     * cannot be compared without converting one of them.
     */
    private String isSetRemind; //是否设置提醒
    private String startTime;  //提醒时间
	
	public String getNewSeckillIcon() {
		return newSeckillIcon;
	}

	public void setNewSeckillIcon(String newSeckillIcon) {
		this.newSeckillIcon = newSeckillIcon;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSeckillTime() {
		return seckillTime;
	}

	public void setSeckillTime(String seckillTime) {
		this.seckillTime = seckillTime;
	}

	public String getSeckillNum() {
		return seckillNum;
	}

	public void setSeckillNum(String seckillNum) {
		this.seckillNum = seckillNum;
	}

	public String getSeckillTitle() {
		return seckillTitle;
	}

	public void setSeckillTitle(String seckillTitle) {
		this.seckillTitle = seckillTitle;
	}

	public String getSeckillContent() {
		return seckillContent;
	}

	public void setSeckillContent(String seckillContent) {
		this.seckillContent = seckillContent;
	}

	public String getSeckillPrice() {
		return seckillPrice;
	}

	public void setSeckillPrice(String seckillPrice) {
		this.seckillPrice = seckillPrice;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getRemainStockRatio() {
		return remainStockRatio;
	}

	public void setRemainStockRatio(String remainStockRatio) {
		this.remainStockRatio = remainStockRatio;
	}

	public String getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getIsSetRemind() {
		return isSetRemind;
	}

	public void setIsSetRemind(String isSetRemind) {
		this.isSetRemind = isSetRemind;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

}
