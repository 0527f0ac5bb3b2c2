/*
 * Describes a store activity with a type, start and end times, and a list of discount items that
 * each carry only a display string.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.util.List;

/** 店铺活动 */
public class ActVo {
	private String type;
	private List<ActItemVo> discountItemArray;
	private String startTime;
	private String endTime;

	public String getType() {
		return type;
	}

	public List<ActItemVo> getDiscountItemArray() {
		return discountItemArray;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	/**
	 * Static, so items are built without an enclosing ActVo.
	 */
	public static class ActItemVo {
		private String discountStr;

		public String getDiscountStr() {
			return discountStr;
		}
	}
}
