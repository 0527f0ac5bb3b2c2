/*
 * Singleton that sends home page requests through the shared HttpClient. Each method builds a URL
 * from its own fixed endpoint with request.buildUrl, passing "0" as the second argument. It hands
 * that URL to post2 together with the ActivityHandler, the request, the page index, the page size
 * and the Type, all unchanged. The OperateDataCallback methods each post to a different endpoint,
 * so callers choose the request by choosing which method they call.
 */
package com.obveza.store.seller.homepage.api;

import com.obveza.store.seller.homepage.listener.OperateDataCallback;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 首页接口请求封装
 */
public class HomeApi implements OperateDataCallback {

    /** 请求类 */
    private HttpClient requester;

    private static HomeApi instance;

    private HomeApi() {
        // Fetched once here, so every call shares the same HttpClient.
        requester = HttpClient.getInstance();
    }

    /**
     * Creates the instance lazily on the first call and returns that same instance afterward.
     */
    public static HomeApi getInstance() {
        if (null == instance) {
            instance = new HomeApi();
        }

        return instance;
    }

    /**
     * 加载首页广告信息
     */
    @Override
    public void onPageLoaded(ActivityHandler actHandler, int pageIndex, int pageSize, JsonRequest request,
            Type type) {
        // Here page index and size come before the request in the parameter list, unlike in the
        // other methods.
        requester.post2(request.buildUrl("http://mallmobile.api.shop.example/advert/advertInfo/V2.2.0/findAdvertList", "0"), actHandler, request, pageIndex,
                pageSize, type);
    }

    /**
     * Not part of OperateDataCallback; requests the register coupons.
     */
    public void loadRegisterCoupons(ActivityHandler actHandler, JsonRequest request, int pageIndex, int pageSize,
            Type type) {
        requester.post2(request.buildUrl("http://mallmobile.api.shop.example/buyer/V1.2.0/get_register_coupons", "0"), actHandler, request, pageIndex, pageSize,
                type);
    }

    @Override
    public void onPageRefreshed(ActivityHandler actHandler, JsonRequest request, int pageIndex, int pageSize,
            Type type) {
        // Requests the recommended operation list.
        requester.post2(request.buildUrl("http://mallmobile.api.shop.example/server/recommend/operation/V2.0.0/list", "0"), actHandler, request, pageIndex,
                pageSize, type);
    }

    @Override
    public void onPageError(ActivityHandler actHandler, JsonRequest request, int pageIndex, int pageSize, Type type) {
        // Requests the icon list.
        requester.post2(request.buildUrl("http://mallmobile.api.shop.example/index/V2.0.0/getIconList", "0"), actHandler, request, pageIndex, pageSize,
                type);
    }

    @Override
    public void onPageEmpty(ActivityHandler actHandler, JsonRequest request, int pageIndex, int pageSize, Type type) {
        // Requests the nearby shop list.
        requester.post2(request.buildUrl("http://mallmobile.api.shop.example/index/V2.0.0/getNearlyShop", "0"), actHandler, request, pageIndex, pageSize,
                type);
    }

    @Override
    public void onPageStart(ActivityHandler actHandler, JsonRequest request, int pageIndex, int pageSize, Type type) {
        // Requests the operate field list.
        requester.post2(request.buildUrl("http://mallmobile.api.shop.example/index/V2.3.0/getOpreateFieldList", "0"), actHandler, request, pageIndex,
                pageSize, type);
    }

    @Override
    public void onPageFinish(ActivityHandler actHandler, JsonRequest request, int pageIndex, int pageSize, Type type) {
        // Requests the member pay number.
        requester.post2(request.buildUrl("http://mallmobile.api.shop.example/membercard/V2.5.2/getMemberPayNumber", "0"), actHandler, request, pageIndex, pageSize,
                type);
    }

    @Override
    public void onPageCancel(ActivityHandler actHandler, JsonRequest request, int pageIndex, int pageSize, Type type) {
        // Requests the trade order.
        requester.post2(request.buildUrl("http://mallmobile.api.shop.example/membercard/V2.6.1/getTradeOrder", "0"), actHandler, request, pageIndex, pageSize,
                type);
    }

}
