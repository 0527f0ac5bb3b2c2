/*
 * Declares seven paging callbacks: start, loaded, refreshed, empty, error, cancel and finish. Each
 * receives the ActivityHandler, the JsonRequest, a result code, the total page count and a
 * reflective Type for the page. The interface fixes only the signatures; when each callback fires
 * is up to its caller.
 */
package com.obveza.store.seller.homepage.listener;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * ClassName: OperateDataCallback
 *
 */
public interface OperateDataCallback {

    /**
     * Unlike the other callbacks, onPageLoaded takes code and totalPage before the request, so
     * match argument order when implementing it.
     */
    void onPageLoaded(ActivityHandler activityHandler,
            int code, int totalPage, JsonRequest request, Type pageType);

    /**
     * These last six share one signature, so a single helper taking handler, request, code,
     * totalPage and pageType can serve all of them.
     */
    void onPageRefreshed(ActivityHandler activityHandler,
            JsonRequest request, int code, int totalPage, Type pageType);

    void onPageError(ActivityHandler activityHandler,
            JsonRequest request, int code, int totalPage, Type pageType);

    void onPageEmpty(ActivityHandler activityHandler,
            JsonRequest request, int code, int totalPage, Type pageType);

    void onPageStart(ActivityHandler activityHandler,
            JsonRequest request, int code, int totalPage, Type pageType);

    void onPageFinish(ActivityHandler activityHandler,
            JsonRequest request, int code, int totalPage, Type pageType);

    void onPageCancel(ActivityHandler activityHandler,
            JsonRequest request, int code, int totalPage, Type pageType);
}
