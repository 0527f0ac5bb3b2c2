/*
 * Carries a changed-order reply: a shop id, stock detail entries, goods lines from the cart
 * package and the store's order settings. It is Serializable, so every non-null object it
 * references must also be Serializable for writing to succeed.
 */
package com.obveza.store.seller.home.servestore.vo;

import java.io.Serializable;
import java.util.List;

import com.obveza.store.seller.cart.vo.ConfirmOrderGoodsDetailsVo;

/**
 * 
 * ClassName: CommitOrderChangeVo 
 * Description: 提交订单返回值类
 */
public class CommitOrderChangeVo implements Serializable {

    /**
     * 店铺Id
     */
    private String shopId;

    /**
     * Goods reported as no longer orderable, each pairing a skuId with a reason code.
     */
    private List<ConfirmOrderStockDetailsVo> detail;

    private List<ConfirmOrderGoodsDetailsVo> list;

    private ConfirmOrderStoreInfoVo storeInfoServiceExt;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public List<ConfirmOrderStockDetailsVo> getDetail() {
        return detail;
    }

    public void setDetail(List<ConfirmOrderStockDetailsVo> detail) {
        this.detail = detail;
    }

    public List<ConfirmOrderGoodsDetailsVo> getList() {
        return list;
    }

    public void setList(List<ConfirmOrderGoodsDetailsVo> list) {
        this.list = list;
    }

    public ConfirmOrderStoreInfoVo getStoreInfoServiceExt() {
        return storeInfoServiceExt;
    }

    public void setStoreInfoServiceExt(ConfirmOrderStoreInfoVo storeInfoServiceExt) {
        this.storeInfoServiceExt = storeInfoServiceExt;
    }

}
