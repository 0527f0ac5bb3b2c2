/*
 * Wraps a list of ActVo entries named discountArray, with a plain getter and setter; the list is
 * null until set.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.util.List;

/**
 * 
 * ClassName: ActListVo 
 * Description: 优惠券Vo
 */
public class ActListVo {
    
    /**
     * 优惠券Vo
     */
    private List<ActVo> discountArray;

    public List<ActVo> getDiscountArray() {
        return discountArray;
    }

    public void setDiscountArray(List<ActVo> discountArray) {
        this.discountArray = discountArray;
    }
    
}
