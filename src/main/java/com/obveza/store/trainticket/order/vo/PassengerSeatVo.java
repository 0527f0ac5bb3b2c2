package com.obveza.store.trainticket.order.vo;

import java.io.Serializable;

/**
 * 
 * 乘客座位票价数据结构
 * 
 */
public class PassengerSeatVo implements Serializable {

    /**
     * Price for this passenger only; OrderVo.ticketPrice holds the order total. It is a string, so
     * parse it before arithmetic.
     */
    private String            ticketPrice;    // 车票价格
    private String            seatClass;        // 座位席别
    private String            passengerName;    // 乘客名称
    /**
     * Kept as a raw string; no allowed values are checked here.
     */
    private String            passengerType;    // 乘客类型
    private String            idcard;        // 乘客身份证
    private String            seatNo;        // 座位号
    /**
     * Insurance and refund fields apply per passenger and can differ from the order-level fields
     * on OrderVo.
     */
    private String            insureState;
    private String            insureName;
    private String            insurePrice;
    private String            insureCount;
    /**
     * String, not boolean; compare by value.
     */
    private String            isRefunds;
    private String            insureBillNo;
    /**
     * Sub-order id for this passenger, so a single passenger's ticket can be handled apart from
     * the others.
     */
    private String            basicItemId;
    /**
     * Status of this passenger's sub-order, which can differ from OrderVo.status for the whole
     * order.
     */
    private String            itemStatus;    // 子单状态

    /**
     * @return the basicItemId
     */
    public String getBasicItemId() {
        return basicItemId;
    }

    /**
     * @return the idcard
     */
    public String getIdcard() {
        return idcard;
    }

    /**
     * @return the insureBillNo
     */
    public String getInsureBillNo() {
        return insureBillNo;
    }

    /**
     * @return the insureCount
     */
    public String getInsureCount() {
        return insureCount;
    }

    /**
     * @return the insureName
     */
    public String getInsureName() {
        return insureName;
    }

    /**
     * @return the insurePrice
     */
    public String getInsurePrice() {
        return insurePrice;
    }

    /**
     * @return the insureState
     */
    public String getInsureState() {
        return insureState;
    }

    /**
     * @return the isRefunds
     */
    public String getIsRefunds() {
        return isRefunds;
    }

    /**
     * @return the itemStatus
     */
    public String getItemStatus() {
        return itemStatus;
    }

    /**
     * @return the passengerName
     */
    public String getPassengerName() {
        return passengerName;
    }

    /**
     * @return the passengerType
     */
    public String getPassengerType() {
        return passengerType;
    }

    /**
     * @return the seatClass
     */
    public String getSeatClass() {
        return seatClass;
    }

    /**
     * @return the seatNo
     */
    public String getSeatNo() {
        return seatNo;
    }

    /**
     * @return the ticketPrice
     */
    public String getTicketPrice() {
        return ticketPrice;
    }

    /**
     * @param basicItemId the basicItemId to set
     */
    public void setBasicItemId(String basicItemId) {
        this.basicItemId = basicItemId;
    }

    /**
     * @param idcard the idcard to set
     */
    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    /**
     * @param insureBillNo the insureBillNo to set
     */
    public void setInsureBillNo(String insureBillNo) {
        this.insureBillNo = insureBillNo;
    }

    /**
     * @param insureCount the insureCount to set
     */
    public void setInsureCount(String insureCount) {
        this.insureCount = insureCount;
    }

    /**
     * @param insureName the insureName to set
     */
    public void setInsureName(String insureName) {
        this.insureName = insureName;
    }

    /**
     * @param insurePrice the insurePrice to set
     */
    public void setInsurePrice(String insurePrice) {
        this.insurePrice = insurePrice;
    }

    /**
     * @param insureState the insureState to set
     */
    public void setInsureState(String insureState) {
        this.insureState = insureState;
    }

    /**
     * @param isRefunds the isRefunds to set
     */
    public void setIsRefunds(String isRefunds) {
        this.isRefunds = isRefunds;
    }

    /**
     * @param itemStatus the itemStatus to set
     */
    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * @param passengerName the passengerName to set
     */
    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    /**
     * @param passengerType the passengerType to set
     */
    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }

    /**
     * @param seatClass the seatClass to set
     */
    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    /**
     * @param seatNo the seatNo to set
     */
    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    /**
     * @param ticketPrice the ticketPrice to set
     */
    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }
}
