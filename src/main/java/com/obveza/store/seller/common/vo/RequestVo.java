/*
 * Carries one flag, goodsEvaList, which is true unless setGoodsEvaList changes it.
 */
package com.obveza.store.seller.common.vo;

public class RequestVo {

    private boolean goodsEvaList = true;

    public boolean isGoodsEvaList() {
        return goodsEvaList;
    }

    public void setGoodsEvaList(boolean goodsEvaList) {
        this.goodsEvaList = goodsEvaList;
    }

}
