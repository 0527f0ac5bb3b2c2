/*
 * Carries a payment countdown value as one long field with a plain getter and setter.
 */
package com.obveza.store.trainticket.order.vo;

public class PayTimeVo {

    long seconds; // 支付时间，剩余时间的秒数

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

}
