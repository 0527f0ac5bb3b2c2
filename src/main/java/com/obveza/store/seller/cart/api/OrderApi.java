/*
 * Declares the cart's order and store requests. Each takes the caller's handler with success and
 * failure message codes, a jsonRequest body, and the Type the reply is parsed into.
 */
package com.obveza.store.seller.cart.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * @ClassName OrderApi
 */
public interface OrderApi {

    /**
     * @Description: 提交订单
     */
    void submitOrder(ActivityHandler activityHandler, int successMsg, int failMsg,
            JsonRequest jsonRequest, Type type);

    void confirmOrder(ActivityHandler activityHandler, int successMsg, int failMsg, JsonRequest jsonRequest, Type type);

    void getStoreInfo(ActivityHandler activityHandler, int successMsg, int failMsg, JsonRequest jsonRequest, Type type);

    /**
     * Takes the same arguments as confirmOrder. The implementation shown posts to the same
     * address.
     */
    void reconfirmOrder(ActivityHandler activityHandler, int successMsg, int failMsg, JsonRequest jsonRequest, Type type);

}
