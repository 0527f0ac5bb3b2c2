/*
 * Describes one product line inside an order or a refund: ids, sku name, pictures, prices and
 * quantity, refund data, service and booking terms, a recharge phone, and travel stations and
 * times. It is Serializable so it can be carried inside OrderVo and RefundVo. The fields used to
 * write a review or a refund (appraiseWords, picList, upload, newMainPicPrl, refundId,
 * refundReason and refundExplain) have setters; the rest are read-only here.
 */
package com.obveza.store.seller.my.order.vo;

import java.io.Serializable;
import java.util.List;

/** 订单商品 */
public class ProductVo implements Serializable {
	private String productId;
	private String itemId;
	/**
	 * appraiseWords and picList hold a review's text and pictures. getPicList returns the list
	 * itself, so adding to it changes this product.
	 */
	private String appraiseWords;
	private List<String> picList;
	/**
	 * upload is a primitive boolean and stays false until setUpload(true) is called.
	 */
	private boolean upload;
	/**
	 * newMainPicPrl and mainPicUrl are separate picture fields, and only newMainPicPrl can be set.
	 */
	private String newMainPicPrl;
	private String mainPicUrl;
	private String skuName;
	/**
	 * unitPrice, salePrice, originalPrice and the sku amounts are all strings. None is derived
	 * from another, so a total is never checked against unitPrice times quantity.
	 */
	private String unitPrice;
	private String unit;
	/**
	 * quantity and quantityStr are separate strings with no link between them here.
	 */
	private String quantity;
	private String propertiesIndb;
	private String refundId;
	private String skuActualAmount;
	private String skuTotalAmount;
	private String preferentialPrice;
	private String refundReason;
	private String refundExplain;
	private String refundStatus;
	private String salePrice;
	private String quantityStr;
	private String originalPrice;
	private String activityTypeStr;
	private String serviceAssurance;
	/**
	 * Booking terms such as isPrecontract and isUnsubscribe are flags kept as strings.
	 */
	private String isPrecontract;
	private String appointmentHour;
	private String isUnsubscribe;
	private String notAvailableDate;
	private String orderInDate;
	private String rechargePhone;
	/**
	 * fromStation, toStation, departureTime and arrivalTime are read-only travel strings.
	 */
	private String fromStation;
	private String toStation;
	private String departureTime;
	private String arrivalTime;
	private String skuId;

	public String getProductId() {
		return productId;
	}

	public String getItemId() {
		return itemId;
	}

	public String getAppraiseWords() {
		return appraiseWords;
	}

	public void setAppraiseWords(String appraiseWords) {
		this.appraiseWords = appraiseWords;
	}

	public List<String> getPicList() {
		return picList;
	}

	public void setPicList(List<String> picList) {
		this.picList = picList;
	}

	public boolean isUpload() {
		return upload;
	}

	public void setUpload(boolean upload) {
		this.upload = upload;
	}

	public String getNewMainPicPrl() {
		return newMainPicPrl;
	}

	public void setNewMainPicPrl(String newMainPicPrl) {
		this.newMainPicPrl = newMainPicPrl;
	}

	public String getMainPicUrl() {
		return mainPicUrl;
	}

	public String getSkuName() {
		return skuName;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getUnit() {
		return unit;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getPropertiesIndb() {
		return propertiesIndb;
	}

	public String getRefundId() {
		return refundId;
	}

	public void setRefundId(String refundId) {
		this.refundId = refundId;
	}

	public String getSkuActualAmount() {
		return skuActualAmount;
	}

	public String getSkuTotalAmount() {
		return skuTotalAmount;
	}

	public String getPreferentialPrice() {
		return preferentialPrice;
	}

	public String getRefundReason() {
		return refundReason;
	}

	public void setRefundReason(String refundReason) {
		this.refundReason = refundReason;
	}

	public String getRefundExplain() {
		return refundExplain;
	}

	public void setRefundExplain(String refundExplain) {
		this.refundExplain = refundExplain;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getQuantityStr() {
		return quantityStr;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getActivityTypeStr() {
		return activityTypeStr;
	}

	public String getServiceAssurance() {
		return serviceAssurance;
	}

	public String getIsPrecontract() {
		return isPrecontract;
	}

	public String getAppointmentHour() {
		return appointmentHour;
	}

	public String getIsUnsubscribe() {
		return isUnsubscribe;
	}

	public String getNotAvailableDate() {
		return notAvailableDate;
	}

	public String getOrderInDate() {
		return orderInDate;
	}

	public String getRechargePhone() {
		return rechargePhone;
	}

	public String getFromStation() {
		return fromStation;
	}

	public String getToStation() {
		return toStation;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public String getSkuId() {
		return skuId;
	}
}
