/*
 * Declares the two recharge queries, a list and a details lookup, with the same handler, request,
 * what, requestCode and Type parameters as the order calls.
 */
package com.obveza.store.seller.my.order.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public interface RechargeApi {
    void getRechargeList(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);

    void getRechargeDetails(ActivityHandler handler, JsonRequest sendDate, int what, int requestCode, Type type);
}
