/*
 * Single-method callback that receives a JsonRequest's outcome together with its task id, error
 * code and expected response Type.
 */
package com.obveza.store.seller.init.request.callback;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public interface ResponseHandler {

    void onResult(ActivityHandler context, JsonRequest request,
            int taskId, int errorCode, Type responseType);

}
