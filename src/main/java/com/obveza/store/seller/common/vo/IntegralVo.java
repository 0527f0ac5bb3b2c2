/*
 * Bean carrying one pointVal string, null until setPointVal is called.
 */
package com.obveza.store.seller.common.vo;

public class IntegralVo {

    private String pointVal;
    
    public String getPointVal() {
        return pointVal;
    }
    public void setPointVal(String pointVal) {
        this.pointVal = pointVal;
    }
}
