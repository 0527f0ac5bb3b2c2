/*
 * Wraps a status code and a nested asset bean whose balance, pin money, points and coupon count
 * are all kept as strings.
 */
package com.obveza.store.seller.common.vo;

/** 用户资产信息返回结果 */
public class GetUserInfoVo {
	private int code;
	private DataBean data;

	public int getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	/**
	 * All four fields are strings with getters only, so any numeric use needs parsing by the
	 * caller.
	 */
	public static class DataBean {
		private String balance;
		private String pinMoney;
		private String points;
		private String couponsNumber;

		public String getBalance() {
			return balance;
		}

		public String getPinMoney() {
			return pinMoney;
		}

		public String getPoints() {
			return points;
		}

		public String getCouponsNumber() {
			return couponsNumber;
		}
	}
}
