package com.obveza.store.trainticket.order.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 订单数据结构
 * 
 */
public class OrderVo implements Serializable {

    /**
     * Serializable, so every field type, including the PassengerSeatVo elements of detailDtos,
     * must stay serializable. With no serialVersionUID declared, adding or removing fields changes
     * the computed one.
     */
    private String            orderNo;        // 订单号
    /**
     * Parent order status, kept apart from itemStatus, which belongs to a single sub-order; the
     * two can differ.
     */
    private String            status;        // 父订单状态
    private String            tradeNum;
    private String            passengerName;
    private String            idcard;
    private String            createTime;
    /**
     * Display text for the status, set independently of status; nothing here keeps the two in
     * step.
     */
    private String            statusDesc;
    private String            itemStatus;        // 子订单状态
    private String            trainNo;        // 车次
    /**
     * Prices are strings exactly as received; parse them before comparing or summing, because
     * string order is not numeric order ("9" sorts after "10").
     */
    private String            ticketPrice;    // 车票总价
    /**
     * Amount due, stored apart from ticketPrice and not computed from it or from the insurance
     * fields.
     */
    private String            actualAmount;    // 应付总价
    /**
     * Primitive long, so an unset time reads as 0, not null; check for 0 before formatting.
     */
    private long              departureTime;    // 出发时间（时间戳）
    private long              arrivalTime;    // 抵达时间（时间戳）
    /**
     * Kept as text and never derived from departureTime and arrivalTime here, so it can disagree
     * with them.
     */
    private String            travelTime;        // 耗时
    private String            fromStationCode;
    private String            fromStation;    // 出发地
    private String            toStation;        // 目的地
    private String            toStationCode;
    private String            ticketNo;        // 取票号
    private String            seatClass;        // 席别
    private String            seatNo;        // 座位号
    /**
     * Same field name as in PassengerSeatVo; this is the order-level copy, and nothing here syncs
     * it with the per-passenger values.
     */
    private String            basicItemId;    // 子单Id
    /**
     * Insurance and refund fields exist both here and on each PassengerSeatVo; the two sets are
     * independent copies.
     */
    private String            insureState;
    /**
     * String, not boolean; compare by value.
     */
    private String            isRefunds;
    private String            insureName;
    private String            insurePrice;
    private String            insureCount;
    private String            insureBillNo;
    private String            payTime;        // 支付时间
    /**
     * Remaining payment time as text; PayTimeVo holds the remaining time as a number of seconds.
     */
    private String            payLimitTime;    // 支付剩余时间
    private String            id;

    /**
     * One entry per passenger. It stays null if never set, so check for null before iterating.
     */
    private List<PassengerSeatVo> detailDtos;        // 乘客票价

    /**
     * @return the actualAmount
     */
    public String getActualAmount() {
        return actualAmount;
    }

    /**
     * @return the arrivalTime
     */
    public long getArrivalTime() {
        return arrivalTime;
    }

    /**
     * @return the basicItemId
     */
    public String getBasicItemId() {
        return basicItemId;
    }

    /**
     * @return the createTime
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * @return the departureTime
     */
    public long getDepartureTime() {
        return departureTime;
    }

    /**
     * @return the detailDtos
     */
    public List<PassengerSeatVo> getDetailDtos() {
        // Returns the stored list itself, not a copy, so changes made by callers change this
        // order.
        return detailDtos;
    }

    /**
     * @return the fromStation
     */
    public String getFromStation() {
        return fromStation;
    }

    /**
     * @return the fromStationCode
     */
    public String getFromStationCode() {
        return fromStationCode;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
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
     * @return the orderNo
     */
    public String getOrderNo() {
        return orderNo;
    }

    /**
     * @return the passengerName
     */
    public String getPassengerName() {
        return passengerName;
    }

    /**
     * @return the payLimitTime
     */
    public String getPayLimitTime() {
        return payLimitTime;
    }

    /**
     * @return the payTime
     */
    public String getPayTime() {
        return payTime;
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
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the statusDesc
     */
    public String getStatusDesc() {
        return statusDesc;
    }

    /**
     * @return the ticketNo
     */
    public String getTicketNo() {
        return ticketNo;
    }

    /**
     * @return the ticketPrice
     */
    public String getTicketPrice() {
        return ticketPrice;
    }

    /**
     * @return the toStation
     */
    public String getToStation() {
        return toStation;
    }

    /**
     * @return the toStationCode
     */
    public String getToStationCode() {
        return toStationCode;
    }

    /**
     * @return the tradeNum
     */
    public String getTradeNum() {
        return tradeNum;
    }

    /**
     * @return the trainNo
     */
    public String getTrainNo() {
        return trainNo;
    }

    /**
     * @return the travelTime
     */
    public String getTravelTime() {
        return travelTime;
    }

    /**
     * @param actualAmount the actualAmount to set
     */
    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    /**
     * @param arrivalTime the arrivalTime to set
     */
    public void setArrivalTime(long arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    /**
     * @param basicItemId the basicItemId to set
     */
    public void setBasicItemId(String basicItemId) {
        this.basicItemId = basicItemId;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * @param departureTime the departureTime to set
     */
    public void setDepartureTime(long departureTime) {
        this.departureTime = departureTime;
    }

    /**
     * @param detailDtos the detailDtos to set
     */
    public void setDetailDtos(List<PassengerSeatVo> detailDtos) {
        // Keeps the caller's list reference; later changes to that list show up here.
        this.detailDtos = detailDtos;
    }

    /**
     * @param fromStation the fromStation to set
     */
    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    /**
     * @param fromStationCode the fromStationCode to set
     */
    public void setFromStationCode(String fromStationCode) {
        this.fromStationCode = fromStationCode;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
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
     * @param orderNo the orderNo to set
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * @param passengerName the passengerName to set
     */
    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    /**
     * @param payLimitTime the payLimitTime to set
     */
    public void setPayLimitTime(String payLimitTime) {
        this.payLimitTime = payLimitTime;
    }

    /**
     * @param payTime the payTime to set
     */
    public void setPayTime(String payTime) {
        this.payTime = payTime;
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
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @param statusDesc the statusDesc to set
     */
    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    /**
     * @param ticketNo the ticketNo to set
     */
    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    /**
     * @param ticketPrice the ticketPrice to set
     */
    public void setTicketPrice(String ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    /**
     * @param toStation the toStation to set
     */
    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    /**
     * @param toStationCode the toStationCode to set
     */
    public void setToStationCode(String toStationCode) {
        this.toStationCode = toStationCode;
    }

    /**
     * @param tradeNum the tradeNum to set
     */
    public void setTradeNum(String tradeNum) {
        this.tradeNum = tradeNum;
    }

    /**
     * @param trainNum the trainNum to set
     */
    public void setTrainNo(String trainNum) {
        this.trainNo = trainNum;
    }

    /**
     * @param travelTime the travelTime to set
     */
    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }
}
