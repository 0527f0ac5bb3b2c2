/*
 * Wraps the result map returned by the Alipay SDK, and copies its resultStatus, result and memo
 * entries into fields when parseResult runs.
 */
package com.obveza.store.seller.pay;

import java.util.Map;

/**
 * 支付宝支付结果：从 SDK 返回的结果集合中取出 resultStatus、result 和 memo
 */
public class AlipayResult {
	private Map<String, String> rawResult;
	private String resultStatus;
	private String result;
	private String memo;

	public AlipayResult(Map<String, String> rawResult) {
		this.rawResult = rawResult;
	}

	/**
	 * 解析结果集合
	 */
	public void parseResult() {
		// Until parseResult runs, or when the map is null, every field stays null and toString
		// prints null inside each pair of braces.
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
