/*
 * Declares the balance screens' network calls, each given a handler, a prepared JsonRequest, two
 * message codes and the reply Type. The implementation passes the codes and Type on to the HTTP
 * client with the handler, and the callers match the same two codes in their handlers.
 */
package com.obveza.store.seller.my.balance.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public interface BalanceApi {

    /**
     * 发送手机验证码
     */
    public void sendVerCode(ActivityHandler handler, JsonRequest request, int successWhat, int failWhat, Type type);
    
    /**
     * 获取账户余额
     */
    public void getAccountInfo(ActivityHandler handler, JsonRequest request, int successWhat, int failWhat, Type type);

    /**
     * 设置支付密码
     */
    public void updatePayPassword(ActivityHandler handler, JsonRequest request, int successWhat, int failWhat, Type type);
    
    /**
     * 获取交易纪录
     */
    public void getTradeLogs(ActivityHandler handler, JsonRequest request, int successWhat, int failWhat, Type type);
    
    /**
     * 获取交易纪录，并读取本地扫码信息数据作为成功结果返回
     */
    public void loadScanCodeInfo(ActivityHandler handler, JsonRequest request, int successWhat, int failWhat, Type type);
}
