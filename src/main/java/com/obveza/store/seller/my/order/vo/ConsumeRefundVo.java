/*
 * Holds the details of a voucher refund: the product, payment method, amount, unit price, count,
 * refund number and times, plus the consume codes involved. Every field is read-only through this
 * class.
 */
package com.obveza.store.seller.my.order.vo;

import java.util.List;

/** 消费券退款详情 */
public class ConsumeRefundVo {
	private String productId;
	private String paymentMethod;
	/**
	 * refundAmount, unitPrice and refundNum are strings, so any total needs parsing first.
	 */
	private String refundAmount;
	private String arriveAccountTime;
	private String productIcon;
	private String productName;
	private String unitPrice;
	private String refundNum;
	/**
	 * consumeCodeList holds ConsumerCodeVo items; getConsumeCodeList returns the list itself, not
	 * a copy.
	 */
	private List<ConsumerCodeVo> consumeCodeList;
	private String refundNo;
	private String applyTime;

	public String getProductId() {
		return productId;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public String getArriveAccountTime() {
		return arriveAccountTime;
	}

	public String getProductIcon() {
		return productIcon;
	}

	public String getProductName() {
		return productName;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getRefundNum() {
		return refundNum;
	}

	public List<ConsumerCodeVo> getConsumeCodeList() {
		return consumeCodeList;
	}

	public String getRefundNo() {
		return refundNo;
	}

	public String getApplyTime() {
		return applyTime;
	}
}
