/*
 * Sends the scan-to-buy and member-card order calls over HTTP. Each method turns a fixed endpoint
 * into a full URL with reqParams.buildUrl and passes it, the request, the caller's
 * ActivityHandler, two message codes and a response Type to HttpClient.post2. Nothing is returned:
 * the answer arrives later as a message on that handler, which ScanResultActivity reads with the
 * parsed object in msg.obj. The single instance holds the HttpClient taken from
 * HttpClient.getInstance() when it is built.
 */
package com.obveza.store.seller.scan.api;

import com.obveza.store.seller.scan.request.ScanOrderApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 
 * <p>交易订单实现类</p>
 *
 */
public class ScanOrderHttpApi implements ScanOrderApi {
    
    /**
     * 实例化ScanOrderHttpApi
     */
    private static ScanOrderHttpApi instance;
    
    /**
     * 网络请求类对象
     */
    private HttpClient httpClient;
    
    /**
     * 构造函数
     */
    private ScanOrderHttpApi() {
        httpClient = HttpClient.getInstance();
    }
    
    /**
     * 单例方法
     */
    public static ScanOrderHttpApi getInstance() {
        // Created on the first call and reused for every later one.
        if (instance == null) {
            instance = new ScanOrderHttpApi();
        }
        return instance;
    }
    
  
    /**
     * 扫码购获取商品
     * @param reqParams 请求参数的集合对象
     *
     */
    @Override
    public void requestScanGoods(ActivityHandler activityHandler, int sccess, int error, JsonRequest reqParams,
            Type type) {
        String url = reqParams.buildUrl("https://mallmobile.api.shop.example/scanbuy/order/V2.2.0/scanGoods", "0");
        // sccess and error become the message what codes the handler receives for the two
        // outcomes, and type tells HttpClient what to parse the body into.
        httpClient.post2(url, activityHandler, reqParams, sccess, error, type);
       
    }
    
    /**
     * 确定订单
     * @param reqParams 请求参数的集合对象
     *
     */
    @Override
    public void requestConfirmOrder(ActivityHandler activityHandler, int sccess, int error, JsonRequest reqParams,
            Type type) {
        // Called from ScanResultActivity.submitOrder with a BaseVo<ScanConfirmVo> type, so its
        // success message carries that object.
        String url = reqParams.buildUrl("https://mallmobile.api.shop.example/scanbuy/order/V2.2.0/confirmOrder", "0");
        httpClient.post2(url, activityHandler, reqParams, sccess, error, type);
       
    }
    
    /**
     * 提交订单
     * @param reqParams 请求参数的集合对象
     *
     */
    @Override
    public void requestSubmitOrder(ActivityHandler activityHandler, int sccess, int error, JsonRequest reqParams,
            Type type) {
        String url = reqParams.buildUrl("https://mallmobile.api.shop.example/trade/V2.0.0/submitOrder", "0");
        httpClient.post2(url, activityHandler, reqParams, sccess, error, type);
       
    }
    /**
     * 取消会员卡订单
     * @param reqParams 请求参数的集合对象
     *
     */
    @Override
    public void requestCancelMemberCardOrder(ActivityHandler activityHandler, int sccess, int error, JsonRequest reqParams,
            Type type) {
        String url = reqParams.buildUrl("https://mallmobile.api.shop.example/membercard/V2.5.2/cancelOrder", "0");
        httpClient.post2(url, activityHandler, reqParams, sccess, error, type);
       
    }

    /**
     * 提交会员卡订单
     * @param reqParams 请求参数的集合对象
     *
     */
    @Override
    public void requestMemberCardSubmit(ActivityHandler activityHandler, int sccess, int error, JsonRequest reqParams,
            Type type) {
        String url = reqParams.buildUrl("https://mallmobile.api.shop.example/membercard/V2.5.2/submitOrder", "0");
        httpClient.post2(url, activityHandler, reqParams, sccess, error, type);
       
    }
}
