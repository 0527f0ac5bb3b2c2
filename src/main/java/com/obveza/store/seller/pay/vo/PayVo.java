/*
 * Carries a single string flag, isUpperLimit, with a plain getter and setter.
 */
package com.obveza.store.seller.pay.vo;

public class PayVo {
    private String isUpperLimit;

    public String getIsUpperLimit() {
        return isUpperLimit;
    }

    public void setIsUpperLimit(String isUpperLimit) {
        this.isUpperLimit = isUpperLimit;
    }
}
