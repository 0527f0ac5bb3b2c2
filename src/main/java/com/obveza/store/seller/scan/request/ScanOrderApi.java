package com.obveza.store.seller.scan.request;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 
 * <p>交易订单接口</p>
 *
 */
public interface ScanOrderApi {
    

    
    /**
     * 扫码购获取商品
     * @param reqParams 请求参数的集合对象
     *
     */
    void requestScanGoods(ActivityHandler activityHandler, int seccess, int error, JsonRequest reqParams, Type type);
    
    /**
     * 确定订单
     * @param reqParams 请求参数的集合对象
     *
     */
    void requestConfirmOrder(ActivityHandler activityHandler, int seccess, int error, JsonRequest reqParams, Type type);
    
    /**
     * 提交订单
     * @param reqParams 请求参数的集合对象
     *
     */
    void requestSubmitOrder(ActivityHandler activityHandler, int seccess, int error, JsonRequest reqParams, Type type);

    /**
     * 提交会员卡订单
     * @param reqParams 请求参数的集合对象
     *
     */
    void requestMemberCardSubmit(ActivityHandler activityHandler, int seccess, int error, JsonRequest reqParams, Type type);
    
    /**
     * 取消会员卡订单
     * @param reqParams 请求参数的集合对象
     *
     */
    void requestCancelMemberCardOrder(ActivityHandler activityHandler, int seccess, int error, JsonRequest reqParams, Type type);
    
    
}
