package com.obveza.store.trainticket.order.vo;

/**
 * 
 * 退款进度数据结构
 * 
 */
public class RefundProgressVo {

    /**
     * Not Serializable, unlike OrderVo, so an instance cannot go into an Intent extra as
     * Serializable. Times are kept as text.
     */
    private String createTime;
    private String id;
    /**
     * A string, not a boolean; compare by value, and expect null when it is missing.
     */
    private String isComplete;
    /**
     * Both operator fields hold text exactly as received; nothing here requires them to be set.
     */
    private String operator;
    private String operatorInfo;
    /**
     * orderId and orderItemId tie this progress entry to the parent order and to one sub-order,
     * which matches basicItemId on the other value objects.
     */
    private String orderId;
    private String orderItemId;

    /**
     * @return the createTime
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the isComplete
     */
    public String getIsComplete() {
        return isComplete;
    }

    /**
     * @return the operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * @return the operatorInfo
     */
    public String getOperatorInfo() {
        return operatorInfo;
    }

    /**
     * @return the orderId
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * @return the orderItemId
     */
    public String getOrderItemId() {
        return orderItemId;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param isComplete the isComplete to set
     */
    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * @param operator the operator to set
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * @param operatorInfo the operatorInfo to set
     */
    public void setOperatorInfo(String operatorInfo) {
        this.operatorInfo = operatorInfo;
    }

    /**
     * @param orderId the orderId to set
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * @param orderItemId the orderItemId to set
     */
    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

}
