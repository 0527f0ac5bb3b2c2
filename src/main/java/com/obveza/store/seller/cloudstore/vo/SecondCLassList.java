/*
 * Wraps a list of SecondClassVo in one property, list, which is stored and returned as the same
 * reference.
 */
package com.obveza.store.seller.cloudstore.vo;

import java.util.List;

public class SecondCLassList {
    private List<SecondClassVo> list;

    public List<SecondClassVo> getList() {
        return list;
    }

    public void setList(List<SecondClassVo> list) {
        this.list = list;
    }
}
