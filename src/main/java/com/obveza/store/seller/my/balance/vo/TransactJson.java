/*
 * Maps the table named in @Table to one integer id plus a single string that holds the transaction
 * data as one text value.
 */
package com.obveza.store.seller.my.balance.vo;

import org.xutils.db.annotation.Table;

/**
 * 交易明细信息
 *
 */

@Table(name = "transact_JSON")
public class TransactJson {
    @SuppressWarnings("unused")
    private int id;
    
    /**
     * No parsing happens here; the getter returns exactly the string last set.
     */
    private String transactJson; // 交易信息
    
    public String getTransactJson() {
        return transactJson;
    }
    
    public void setTransactJson(String transactJson) {
        this.transactJson = transactJson;
    }
    
}
