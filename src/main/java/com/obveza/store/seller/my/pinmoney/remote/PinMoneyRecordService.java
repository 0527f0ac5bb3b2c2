/*
 * Sends the three bill-record requests declared by PinMoneyRecordApi through one shared HttpClient
 * held by a lazily created single instance. Each method builds its endpoint URL from the caller's
 * JsonRequest and passes the URL, request, handler, both message codes and the result Type to
 * post2. The reply reaches the caller's ActivityHandler rather than coming back as a return value.
 */
package com.obveza.store.seller.my.pinmoney.remote;

import com.obveza.store.seller.my.pinmoney.api.PinMoneyRecordApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 拼钱宝-账单
 *
 */

public class PinMoneyRecordService implements PinMoneyRecordApi {

    private HttpClient requester;

    private static PinMoneyRecordService instance;

    private PinMoneyRecordService() {
        requester = HttpClient.getInstance();
    }

    /**
     * The first call creates the instance and every later call returns that same object, so all
     * callers share one requester.
     */
    public static PinMoneyRecordService getInstance() {
        if (instance == null) {
            instance = new PinMoneyRecordService();
        }
        return instance;
    }

    @Override
    public void loadObtainRecords(ActivityHandler handler, JsonRequest request, int reqWhat, int resWhat, Type type) {
        // buildUrl combines the endpoint with the request and the fixed argument "0"; the other
        // two methods differ only in the endpoint path.
        String url = request.buildUrl("https://api.shop.example/pinMoney/myObtainRecords", "0");
        requester.post2(url, handler, request, reqWhat, resWhat, type);
    }

    @Override
    public void loadUseRecords(ActivityHandler handler, JsonRequest request, int reqWhat, int resWhat, Type type) {
        String url = request.buildUrl("https://api.shop.example/pinMoney/myUseRecords", "0");
        requester.post2(url, handler, request, reqWhat, resWhat, type);
    }

    @Override
    public void loadAllRecords(ActivityHandler handler, JsonRequest request, int reqWhat, int resWhat, Type type) {
        String url = request.buildUrl("https://api.shop.example/pinMoney/myAllRecords", "0");
        requester.post2(url, handler, request, reqWhat, resWhat, type);
    }
}
