/*
 * Callback contract for the lifecycle of a JsonRequest: cancel, progress, success, error and
 * completion, each given the ActivityHandler, the request, its task id, a code and the expected
 * response Type. Nothing in the interface fixes the order in which these are called.
 */
package com.obveza.store.seller.init.request.callback;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public interface RequestListener {

    void onCancel(ActivityHandler context, JsonRequest request,
            int taskId, int errorCode, Type responseType);

    void onProgress(ActivityHandler context, JsonRequest request,
            int taskId, int errorCode, Type responseType);

    /**
     * Unlike the other callbacks, onSuccess takes the task id and code before the request.
     */
    void onSuccess(ActivityHandler context, int taskId, int code, JsonRequest request,
            Type responseType);

    void onError(ActivityHandler context, JsonRequest request,
            int taskId, int errorCode, Type responseType);

    /**
     * 请求后处理的事情
     *
     * @param context 调用请求的activity
     * @param responseType response获取后的类型
     * @param taskId http请求识别号，唯一的id
     * @param errorCode 错误代码
     * @param request request 请求对象
     */
    void onComplete(ActivityHandler context, JsonRequest request, int taskId, int errorCode, Type responseType);
}
