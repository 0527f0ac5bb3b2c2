/*
 * Sends order and store requests. Each method builds its endpoint address with
 * jsonRequest.buildUrl and posts through the shared HttpClient with post2, passing on the caller's
 * handler, message codes and reply type. getInstance hands out one lazily created instance. Each
 * method catches any exception from building or posting, prints it and returns, so no message is
 * sent from that method in that case.
 */
package com.obveza.store.seller.cart.net;

import com.obveza.store.seller.cart.api.OrderApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * @ClassName OrderApiImpl
 */
public class OrderApiImpl implements OrderApi {

    /**
     * @Fields instance : 单例
     */
    private static OrderApiImpl instance;

    /**
     * Taken once from HttpClient.getInstance() in the private constructor and shared by every
     * request this object sends.
     */
    private HttpClient requestClient;

    private OrderApiImpl() {

        this.requestClient = HttpClient.getInstance();
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static OrderApiImpl getInstance() {

        if (instance == null) {
            instance = new OrderApiImpl();
        }
        return instance;
    }

    @Override
    public void confirmOrder(ActivityHandler activityHandler, int successMsg, int failMsg, JsonRequest jsonRequest,
            Type type) {

        try {
            // 初始化url
            String url = jsonRequest.buildUrl("https://mallmobile.api.shop.example/trade/V2.0.0/confirmOrder", "0");

            // 发起请求
            requestClient.post2(url, activityHandler, jsonRequest, successMsg, failMsg, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitOrder(ActivityHandler activityHandler, int successMsg, int failMsg, JsonRequest jsonRequest,
            Type type) {

        try {
            // 初始化url
            String url = jsonRequest.buildUrl("https://mallmobile.api.shop.example/trade/V2.0.0/submitOrder", "0");

            // 发起请求
            requestClient.post2(url, activityHandler, jsonRequest, successMsg, failMsg, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same build-and-post steps as the trade calls, but uses the store-info address.
     */
    @Override
    public void getStoreInfo(ActivityHandler activityHandler, int successMsg, int failMsg, JsonRequest jsonRequest,
            Type type) {

        try {
            // 初始化url
            String url = jsonRequest.buildUrl("https://mallmobile.api.shop.example/store/storeInfo/V2.0.0/getStoreInfoById", "0");

            // 发起请求
            requestClient.post2(url, activityHandler, jsonRequest, successMsg, failMsg, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the same confirmOrder address as confirmOrder, so the two differ only in the
     * message codes and reply type the caller passes.
     */
    @Override
    public void reconfirmOrder(ActivityHandler activityHandler, int successMsg, int failMsg, JsonRequest jsonRequest,
            Type type) {

        try {
            // 初始化url
            String url = jsonRequest.buildUrl("https://mallmobile.api.shop.example/trade/V2.0.0/confirmOrder", "0");

            // 发起请求
            requestClient.post2(url, activityHandler, jsonRequest, successMsg, failMsg, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
