/*
 * Groups transaction records under a time label and a month label, with callers filling and
 * reading the list of OrderTransactVo entries through the accessors.
 */
package com.obveza.store.seller.my.balance.vo;

import java.util.List;

/**
 * 交易明细信息
 *
 */

public class TransactTimeVo {
    
    /** 交易时间 */
    private String tranTime;
    
    /** 交易时间月份 */
    private String tranMonth;
    
    /**
     * Has no access modifier, so classes in this package can reach the list directly as well as
     * through the getter, which returns this same list, not a copy.
     */
    List<OrderTransactVo> transactList;
    
    public String getTranTime() {
        return tranTime;
    }
    
    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }
    
    public String getTranMonth() {
        return tranMonth;
    }
    
    public void setTranMonth(String tranMonth) {
        this.tranMonth = tranMonth;
    }
    
    public List<OrderTransactVo> getTransactList() {
        return transactList;
    }
    
    public void setTransactList(List<OrderTransactVo> transactList) {
        this.transactList = transactList;
    }
}
