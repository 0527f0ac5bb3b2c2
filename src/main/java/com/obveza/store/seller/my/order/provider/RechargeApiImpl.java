/*
 * Implements the two RechargeApi calls the same way OrderApiImpl does. Each fixed trade/V1.2.0 URL
 * is replaced by what sendDate.buildUrl returns for "0", then passed with handler, request, what,
 * requestCode and type to HttpClient's post2. A lazily created singleton is the only state.
 */
package com.obveza.store.seller.my.order.provider;

import com.obveza.store.seller.my.order.api.RechargeApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public class RechargeApiImpl implements RechargeApi {
    private static RechargeApiImpl instance = null;

    private RechargeApiImpl() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor prevents other instances.
     */
    public static RechargeApiImpl getInstance() {
        if (null == instance) {
            instance = new RechargeApiImpl();
        }
        return instance;
    }

    @Override
    public void getRechargeList(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        // Recharge list and details both use trade/V1.2.0 endpoints, separate from the order
        // calls.
        String url = "https://api.mall.example/trade/V1.2.0/getRechargeList";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

    @Override
    public void getRechargeDetails(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type) {
        String url = "https://api.mall.example/trade/V1.2.0/getRechargeDetails";
        url = sendDate.buildUrl(url, "0");
        HttpClient.getInstance().post2(url, handler, sendDate, what, requestCode, type);
    }

}
