/*
 * Describes one refund: the items, store, reason, explanation and pictures, status, money and
 * payment, return mode and logistics, consignee and address, and the refund numbers and times. It
 * is Serializable, and so is ProductVo, so a refund can be passed whole. Every field is read-only
 * through this class.
 */
package com.obveza.store.seller.my.order.vo;

import java.io.Serializable;
import java.util.List;

/** 退款单 */
public class RefundVo implements Serializable {
	/**
	 * orderItem and items are two separate ProductVo lists, and nothing here fills one from the
	 * other.
	 */
	private List<ProductVo> orderItem;
	private String storeId;
	private String refundId;
	private String refundExplain;
	private String refundReason;
	/**
	 * refundPicInfo is an array, and the getter returns it directly, so writes into the array
	 * change this refund.
	 */
	private String[] refundPicInfo;
	private String refundStatus;
	private String payMethodCode;
	/**
	 * refundMoney and actualAmount are both strings and are never compared here.
	 */
	private String refundMoney;
	private String refundGoodsMode;
	private String refundMoneyTime;
	private String payWay;
	private String refuseReason;
	private String orderDeliveryType;
	private String logisticsCompanyName;
	private String logisticsTime;
	private String logisticsNo;
	private String consigneeName;
	private String consigneeMobile;
	private String refundAddress;
	/**
	 * isSupportDoorPickup is a flag kept as a string.
	 */
	private String isSupportDoorPickup;
	private String refundType;
	private String refundNo;
	private String refundApplyTime;
	private String refundCancelTime;
	private String serviceInterveneTime;
	private String orderShopName;
	private List<ProductVo> items;
	private String actualAmount;

	public List<ProductVo> getOrderItem() {
		return orderItem;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getRefundId() {
		return refundId;
	}

	public String getRefundExplain() {
		return refundExplain;
	}

	public String getRefundReason() {
		return refundReason;
	}

	public String[] getRefundPicInfo() {
		return refundPicInfo;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public String getPayMethodCode() {
		return payMethodCode;
	}

	public String getRefundMoney() {
		return refundMoney;
	}

	public String getRefundGoodsMode() {
		return refundGoodsMode;
	}

	public String getRefundMoneyTime() {
		return refundMoneyTime;
	}

	public String getPayWay() {
		return payWay;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public String getOrderDeliveryType() {
		return orderDeliveryType;
	}

	public String getLogisticsCompanyName() {
		return logisticsCompanyName;
	}

	public String getLogisticsTime() {
		return logisticsTime;
	}

	public String getLogisticsNo() {
		return logisticsNo;
	}

	public String getConsigneeName() {
		return consigneeName;
	}

	public String getConsigneeMobile() {
		return consigneeMobile;
	}

	public String getRefundAddress() {
		return refundAddress;
	}

	public String getIsSupportDoorPickup() {
		return isSupportDoorPickup;
	}

	public String getRefundType() {
		return refundType;
	}

	public String getRefundNo() {
		return refundNo;
	}

	public String getRefundApplyTime() {
		return refundApplyTime;
	}

	public String getRefundCancelTime() {
		return refundCancelTime;
	}

	public String getServiceInterveneTime() {
		return serviceInterveneTime;
	}

	public String getOrderShopName() {
		return orderShopName;
	}

	public List<ProductVo> getItems() {
		return items;
	}

	public String getActualAmount() {
		return actualAmount;
	}
}
