/*
 * Holds the penalty check for cancelling an order. It keeps a yes/no flag, the penalty amount and
 * the penalty percentage, all as strings, so callers compare the flag as text and parse the
 * numbers themselves.
 */
package com.obveza.store.seller.my.order.vo;

/**
*@Description: 判断订单是否违约VO
*@ClassName:			BreakMoneyVo
*/
public class BreakMoneyVo {
	/**
	 * 是否违约 1是 0否
	 */
	private String isBreach;
	/**
	 * 订单取消违约金
	 */
	private String breachMoney;
	/**
	 * 支付总金额违约百分比,例如：20
	 */
	private String breachPercent;

	public String getBreachMoney() {
		return breachMoney;
	}

	public void setBreachMoney(String breachMoney) {
		this.breachMoney = breachMoney;
	}

	public String getBreachPercent() {
		return breachPercent;
	}

	public void setBreachPercent(String breachPercent) {
		this.breachPercent = breachPercent;
	}

	public String getIsBreach() {
		return isBreach;
	}

	public void setIsBreach(String isBreach) {
		this.isBreach = isBreach;
	}

}
