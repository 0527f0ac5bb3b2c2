/*
 * Carries one insurance product offered with a ticket: its code, type, clause text, price,
 * coverage limit, age and quantity limits, and where to verify a policy. Every value except the
 * selection flag is kept as a String exactly as supplied, so any arithmetic or age check happens
 * in the caller after parsing. The class implements Serializable, so an instance can be passed
 * whole between components that accept serialized objects, and it holds no logic beyond getters
 * and setters.
 */
package com.obveza.store.trainticket.buy.vo;

import java.io.Serializable;

public class InsuranceVo implements Serializable {
	private String insureClause; // 保险条款
	private String insureCode; // 保险编码
	private String insureDays; // 保险持续时间(天)
	private String insureDesc; // 保险描述
	/**
	 * The flag is text, so callers compare it as a string rather than a boolean, and this class
	 * does not check it against the two listed values.
	 */
	private String insureFlag; // 是否可被前台购买的标志 Y-可购买 N-不可购买
	private String insureName; // 保险名称
	private String insureQuota; // 保险限额(元)
	private String insureTypeCode; // 保险类型码
	private String insureTypeName; // 保险类型名称
	/**
	 * This is held as text such as a decimal amount, so a total for several copies has to be
	 * computed by parsing it in the caller.
	 */
	private String insureUnitPrice; // 保险单价(元)
	/**
	 * The age bounds below are paired min and max strings, and nothing here checks that the
	 * minimum does not exceed the maximum or that either parses as a number.
	 */
	private String maxChildAge; // 可购买儿童票保险的最大年龄
	private String maxChildBuyNum; // 每个儿童允许购买的保险份数
	private String maxManAge;// 可购买人票保险的最大年龄
	private String maxManBuyNum; // 每个成人允许购买的保险份数
	private String merchantName; // 商户代码
	private String minChildAge;// 可购买儿童票保险的最小年龄
	private String minManAge; // 可购买成人票保险的最小年龄
	private String pubPid; // 当前保险类型的主保险pid(若有）
	private String verificationHref; // 保单验证链接
	private String verificationTele; // 保单验证电话
	
	/**
	 * This is the only non-text field, and it defaults to false, so a new instance starts
	 * unselected until setSelect is called.
	 */
	private boolean isSelect; // 是否选中

	public String getInsureClause() {
		return insureClause;
	}

	public String getInsureCode() {
		return insureCode;
	}

	public String getInsureDays() {
		return insureDays;
	}

	public String getInsureDesc() {
		return insureDesc;
	}

	public String getInsureFlag() {
		return insureFlag;
	}

	public String getInsureName() {
		return insureName;
	}

	public String getInsureQuota() {
		return insureQuota;
	}

	public String getInsureTypeCode() {
		return insureTypeCode;
	}

	public String getInsureTypeName() {
		return insureTypeName;
	}

	public String getInsureUnitPrice() {
		return insureUnitPrice;
	}

	public String getMaxChildAge() {
		return maxChildAge;
	}

	public String getMaxChildBuyNum() {
		return maxChildBuyNum;
	}

	public String getMaxManAge() {
		return maxManAge;
	}

	public String getMaxManBuyNum() {
		return maxManBuyNum;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMinChildAge() {
		return minChildAge;
	}

	public String getMinManAge() {
		return minManAge;
	}

	public String getPubPid() {
		return pubPid;
	}

	public String getVerificationHref() {
		return verificationHref;
	}

	public String getVerificationTele() {
		return verificationTele;
	}

	/**
	 * The isSelect and setSelect pair follows the boolean accessor pattern, so JavaBeans-style
	 * tools see it as a property named select.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setInsureClause(String insureClause) {
		this.insureClause = insureClause;
	}

	public void setInsureCode(String insureCode) {
		this.insureCode = insureCode;
	}

	public void setInsureDays(String insureDays) {
		this.insureDays = insureDays;
	}

	public void setInsureDesc(String insureDesc) {
		this.insureDesc = insureDesc;
	}

	public void setInsureFlag(String insureFlag) {
		this.insureFlag = insureFlag;
	}

	public void setInsureName(String insureName) {
		this.insureName = insureName;
	}

	public void setInsureQuota(String insureQuota) {
		this.insureQuota = insureQuota;
	}

	public void setInsureTypeCode(String insureTypeCode) {
		this.insureTypeCode = insureTypeCode;
	}

	public void setInsureTypeName(String insureTypeName) {
		this.insureTypeName = insureTypeName;
	}

	public void setInsureUnitPrice(String insureUnitPrice) {
		this.insureUnitPrice = insureUnitPrice;
	}

	public void setMaxChildAge(String maxChildAge) {
		this.maxChildAge = maxChildAge;
	}

	public void setMaxChildBuyNum(String maxChildBuyNum) {
		this.maxChildBuyNum = maxChildBuyNum;
	}

	public void setMaxManAge(String maxManAge) {
		this.maxManAge = maxManAge;
	}

	public void setMaxManBuyNum(String maxManBuyNum) {
		this.maxManBuyNum = maxManBuyNum;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setMinChildAge(String minChildAge) {
		this.minChildAge = minChildAge;
	}

	public void setMinManAge(String minManAge) {
		this.minManAge = minManAge;
	}

	public void setPubPid(String pubPid) {
		this.pubPid = pubPid;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setVerificationHref(String verificationHref) {
		this.verificationHref = verificationHref;
	}

	public void setVerificationTele(String verificationTele) {
		this.verificationTele = verificationTele;
	}
	
	
}
