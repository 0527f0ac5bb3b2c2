/*
 * Carries a refund fee amount, kept as a String, through one getter and setter pair.
 */
package com.obveza.store.trainticket.order.vo;

/**
 * 
 * 退票费用数据结构
 * 
 */
public class RefundFeeVo {

    private String poundage;

    public String getPoundage() {
        return poundage;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

}
