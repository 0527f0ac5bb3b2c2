package com.obveza.store.seller.my.pinmoney.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 我的-拼钱宝-账单记录
 *
 */

public interface PinMoneyRecordApi {
    /**
     * 获得拼钱宝账单记录
     */
    void loadObtainRecords(ActivityHandler handler, JsonRequest request, int reqWhat, int resWhat, Type type);

    /**
     * 拼钱宝使用记录
     */
    void loadUseRecords(ActivityHandler handler, JsonRequest request, int reqWhat, int resWhat, Type type);

    /**
     * 拼钱宝全部记录
     */
    void loadAllRecords(ActivityHandler handler, JsonRequest request, int reqWhat, int resWhat, Type type);

}
