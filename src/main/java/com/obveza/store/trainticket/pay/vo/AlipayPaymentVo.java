/*
 * Holds two mutable string fields, alipay and paperNo, read and written through plain getters and
 * setters that do no validation or defaulting.
 */
package com.obveza.store.trainticket.pay.vo;

public class AlipayPaymentVo {
    private String alipay;
    private String paperNo;

    public String getAlipay() {
        return alipay;
    }

    public String getPaperNo() {
        return paperNo;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setPaperNo(String paperNo) {
        this.paperNo = paperNo;
    }
}
