/*
 * Declares the network calls used by the serve-store screens, and every method takes the same five
 * parameters. These are the handler that receives the reply, the success and failure message codes
 * it is sent under, the JsonRequest carrying the body, and the Type the reply is parsed into. The
 * methods return void, so results arrive as handler messages and not as return values.
 */
package com.obveza.store.seller.home.servestore.request;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * ServeApiImpl implements this contract, and the search screen reaches it only through
 * fetchGoodsList.
 */
public interface ServeApi {
    /**
     * 首页商家列表
     */
    public abstract void fetchStoreList(ActivityHandler handler, int success, int failure, JsonRequest request, Type type);

    /**
     * 类目列表
     */
    public abstract void fetchCategoryList(ActivityHandler handler, int success, int failure, JsonRequest request, Type type);

    /**
     * 商家优惠商品列表
     */
    public abstract void fetchStoreDiscountList(ActivityHandler handler, int success, int failure, JsonRequest request, Type type);

    /**
     * 具体类目下的商品
     */
    public abstract void fetchGoodsList(ActivityHandler handler, int success, int failure, JsonRequest request, Type type);

    /**
     * 获取服务商圈商品详情
     */
    public abstract void fetchServiceGoodsDetail(ActivityHandler handler, int success, int failure, JsonRequest request, Type type);

    /**
     * 优惠券列表
     */
    public abstract void fetchCouponList(ActivityHandler handler, int success, int failure, JsonRequest request, Type type);

    /**
     * 广告点位跳转商家详情
     */
    public abstract void fetchStoreFromAdvert(ActivityHandler handler, int success, int failure, JsonRequest request, Type type);

    /**
     * 跟据城市名称，获取类目列表
     */
    public abstract void fetchCategoryByCityName(ActivityHandler handler, int success, int failure, JsonRequest request, Type type);

    /**
     * 跟据城市获取服务商品List
     */
    public abstract void fetchServerSkuByCityId(ActivityHandler handler, int success, int failure, JsonRequest request, Type type);

    /**
     * 获取服务商圈商品详情
     */
    public abstract void fetchServiceGoodsDetailSecondary(ActivityHandler handler, int success, int failure, JsonRequest request, Type type);

    /**
     * 第二版确认订单
     */
    public abstract void confirmOrder(ActivityHandler handler, int success, int failure, JsonRequest request, Type type);

    /**
     * 获取拼团列表
     */
    public abstract void fetchGroupList(ActivityHandler handler, int success, int failure, JsonRequest request, Type type);
}
