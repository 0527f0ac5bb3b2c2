/*
 * Holds one entry of the user's prize list as a plain serializable bean. Every value, including
 * prices, counts and the status, is kept as a String exactly as it was set. No value is parsed,
 * checked or given a default, so each getter returns null until its setter has been called.
 */
package com.obveza.store.seller.my.prize.vo;

import java.io.Serializable;

/** 
 * ClassName: PrizeVo 
 * @Description: 我的奖品
 */
public class PrizeVo implements Serializable {

	private String branchName; // 门店名称
	private String prizeStatus; // 奖品状态
	/**
	 * This text is stored apart from prizeStatus and nothing here derives one from the other, so
	 * whoever fills the bean must set the two so they agree.
	 */
	private String statusStr; // 状态字符串文字说明
	private String picUrl; // 商品图片
	private String prizeName; // 奖品名称
	private String salePrice;
	/**
	 * Counts and amounts are strings, so any caller that sorts or does arithmetic on them must
	 * parse them itself and handle null or non-numeric text.
	 */
	private String winNum; // 中奖人数
	private String totalAmount; // 商品总量
	private String prizeNo;
	private String sourceName;
	/**
	 * drawPrice and salePrice are separate values, and nothing in this class compares or links
	 * them.
	 */
	private String drawPrice;
	/**
	 * @return 返回变量branchName
	 */
	public String getBranchName() {
		return branchName;
	}

	/**
	 * @param branchName 要设置的 branchName
	 */
	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	/**
	 * @return 返回变量prizeStatus
	 */
	public String getPrizeStatus() {
		return prizeStatus;
	}

	/**
	 * @param prizeStatus 要设置的 prizeStatus
	 */
	public void setPrizeStatus(String prizeStatus) {
		this.prizeStatus = prizeStatus;
	}

	/**
	 * @return 返回变量statusStr
	 */
	public String getStatusStr() {
		return statusStr;
	}

	/**
	 * @param statusStr 要设置的 statusStr
	 */
	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	/**
	 * @return 返回变量picUrl
	 */
	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * @param picUrl 要设置的 picUrl
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * @return 返回变量prizeName
	 */
	public String getPrizeName() {
		return prizeName;
	}

	/**
	 * @param prizeName 要设置的 prizeName
	 */
	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}

	/**
	 * @return 返回变量salePrice
	 */
	public String getSalePrice() {
		return salePrice;
	}

	/**
	 * @param salePrice 要设置的 salePrice
	 */
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	/**
	 * @return 返回变量winNum
	 */
	public String getWinNum() {
		return winNum;
	}

	/**
	 * @param winNum 要设置的 winNum
	 */
	public void setWinNum(String winNum) {
		this.winNum = winNum;
	}

	/**
	 * @return 返回变量totalAmount
	 */
	public String getTotalAmount() {
		return totalAmount;
	}

	/**
	 * @param totalAmount 要设置的 totalAmount
	 */
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * @return 返回变量prizeNo
	 */
	public String getPrizeNo() {
		return prizeNo;
	}

	/**
	 * @param prizeNo 要设置的 prizeNo
	 */
	public void setPrizeNo(String prizeNo) {
		this.prizeNo = prizeNo;
	}

	/**
	 * @return 返回变量sourceName
	 */
	public String getSourceName() {
		return sourceName;
	}

	/**
	 * @return 返回变量drawPrice
	 */
	public String getDrawPrice() {
		return drawPrice;
	}

	/**
	 * @param drawPrice 要设置的 drawPrice
	 */
	public void setDrawPrice(String drawPrice) {
		this.drawPrice = drawPrice;
	}

	/**
	 * @param sourceName 要设置的 sourceName
	 */
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}


}
