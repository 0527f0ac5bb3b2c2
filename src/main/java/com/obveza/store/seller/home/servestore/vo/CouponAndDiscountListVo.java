/*
 * Groups the discounts that apply to an order: coupons, discount entries, full-reduction entries
 * and one single best offer. Discounts and full reductions share the DiscountDetailsVo type and
 * differ only in which list holds them. Every field is null until set, and the getters return the
 * stored lists themselves.
 */
package com.obveza.store.seller.home.servestore.vo;

import com.obveza.store.seller.cloudstore.vo.ConfirmOrderActVo;
import com.obveza.store.seller.cloudstore.vo.CouponDetailVo;
import com.obveza.store.seller.cloudstore.vo.DiscountDetailsVo;

import java.util.List;

/**
 * ClassName: CouponAndDiscountListVo 
 * Description: 优惠明细
 */
public class CouponAndDiscountListVo {

    /**
     * 优惠券
     */
    private List<CouponDetailVo> couponList;

    /**
     * 折扣
     */
    private List<DiscountDetailsVo> discountList;

    /**
     * 满减
     */
    private List<DiscountDetailsVo> fullSubtractList;

    /**
     * 一次性满减
     */
    private ConfirmOrderActVo maxFavourOnline;

    public List<CouponDetailVo> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponDetailVo> couponList) {
        this.couponList = couponList;
    }

    public List<DiscountDetailsVo> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<DiscountDetailsVo> discountList) {
        this.discountList = discountList;
    }

    public List<DiscountDetailsVo> getFullSubtractList() {
        return fullSubtractList;
    }

    public void setFullSubtractList(List<DiscountDetailsVo> fullSubtractList) {
        this.fullSubtractList = fullSubtractList;
    }

    /**
     * A single object rather than a list, so at most one such offer is held.
     */
    public ConfirmOrderActVo getMaxFavourOnline() {
        return maxFavourOnline;
    }

    public void setMaxFavourOnline(ConfirmOrderActVo maxFavourOnline) {
        this.maxFavourOnline = maxFavourOnline;
    }

}
