/*
 * A single shared PayApi implementation that turns each request method into an asynchronous POST.
 * Each method builds the endpoint URL from the request params with buildUrl. It then passes the
 * URL, the handler, the params, both callback codes and the result type to HttpClient.post2. The
 * methods return at once, and the outcome reaches the caller later through the handler under the
 * success or failure code it supplied.
 */
package com.obveza.store.seller.pay.impl;

import android.os.Handler;

import com.obveza.store.seller.pay.api.PayApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 支付相关Api
 */
public class PayApiImpl implements PayApi {
	/**
	 * Holds the one shared instance, which is created on the first getInstance call and reused
	 * after that.
	 */
	private static PayApiImpl instance = null;
	
    /**
     * The private constructor means that instances come only from getInstance.
     */
    private PayApiImpl() {
    }
	
	public static PayApiImpl getInstance() {
		if (instance == null) {
			instance = new PayApiImpl();
		}
		return instance;
	}

    @Override
    public void requestByHandler(Handler handler, JsonRequest params, int responseSuccess, int responseFailure, Type resultType) {
        
    }

    @Override
    public void requestShareRedPackage(ActivityHandler handler, JsonRequest params, int responseSuccess,
            int responseFailure, Type resultType) {
        String url = params.buildUrl("http://mallmobile.api.store.example/collectCoupon/V2.6.1/shareRedPackage", "0");
        // The same params object builds the URL and is also passed as the request. resultType
        // tells the response how to be parsed, for example BaseVo<PinMoneyInfoVo> when called from
        // PinMoneyDialog.
        HttpClient.getInstance().post2(url, handler, params, responseSuccess, responseFailure, resultType);
    }
    
    @Override
    public void requestStoreAdvert(ActivityHandler handler, JsonRequest params, int responseSuccess,
            int responseFailure, Type resultType) {
        String url = params.buildUrl("http://mallmobile.api.store.example/advert/advertInfo/V2.6.1/findStoreAdvert", "0");
        HttpClient.getInstance().post2(url, handler, params, responseSuccess, responseFailure, resultType);
    }

    @Override
    public void requestIsProvidePinMoney(ActivityHandler handler, JsonRequest params, int responseSuccess,
            int responseFailure, Type resultType) {
        String url = params.buildUrl("http://mallmobile.api.store.example/pinMoney/V2.6.1/isProvidePinMoney", "0");
        HttpClient.getInstance().post2(url, handler, params, responseSuccess, responseFailure, resultType);
    }

    @Override
    public void requestObtainPinMoney(ActivityHandler handler, JsonRequest params, int responseSuccess,
            int responseFailure, Type resultType) {
        String url = params.buildUrl("http://mallmobile.api.store.example/pinMoney/V2.6.1/obtainPinMoney", "0");
        HttpClient.getInstance().post2(url, handler, params, responseSuccess, responseFailure, resultType);
    }
}
