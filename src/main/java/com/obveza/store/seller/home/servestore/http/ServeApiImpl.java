/*
 * Implements ServeApi as one shared instance over the shared HttpClient. Each method builds its
 * URL with request.buildUrl from a fixed endpoint and "0". It then hands the url, handler,
 * request, success and failure codes and reply Type to client.post2. The methods differ only in
 * endpoint, and any exception thrown while building or posting is printed and not rethrown to the
 * caller.
 */
package com.obveza.store.seller.home.servestore.http;

import com.obveza.store.seller.home.servestore.request.ServeApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * Callers obtain it through getInstance, and every method follows the same build-then-post
 * pattern.
 */
public class ServeApiImpl implements ServeApi {

    /**
     * 唯一实例
     */
    private static ServeApiImpl instance;

    /**
     * 网络请求api客户端
     */
    private HttpClient client;

    /**
     * 私有构造方法
     */
    private ServeApiImpl() {
        // Fetched once here, so every call from this instance uses the same client.
        client = HttpClient.getInstance();
    }

    /**
     * 获单一实例
     */
    public static ServeApiImpl getInstance() {
        // Created on the first call, and the same object is returned on every later call.
        if (instance == null) {
            instance = new ServeApiImpl();
        }
        return instance;
    }

    @Override
    public void fetchGoodsList(ActivityHandler handler, int success, int failure, JsonRequest request, Type type) {
        try {
            // The second argument is "0" for every endpoint in this class.
            String url = request.buildUrl(
            		"https://api.shop.example/index/V1.2.0/fwdGoodsList", "0");
            // The handler and both message codes are passed through unchanged, so replies reach
            // the caller's handler under the codes the caller chose.
            this.client.post2(url, handler, request, success, failure, type);
        } catch (Exception e) {
            // The exception is printed and swallowed, so the caller sees a normal return.
            e.printStackTrace();
        }
    }
    
    @Override
    public void fetchStoreList(ActivityHandler handler, int success, int failure, JsonRequest request, Type type) {
        try {
            // Same pattern as fetchGoodsList, with the store-list endpoint.
            String url = request.buildUrl("https://api.shop.example/index/V1.2.0/fwdStoreList", "0");
            this.client.post2(url, handler, request, success, failure, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void fetchCategoryList(ActivityHandler handler, int success, int failure, JsonRequest request, Type type) {
        try {
            // Same pattern, with the category-list endpoint.
            String url = request.buildUrl("https://api.shop.example/index/V1.2.0/fwdCategoryList", "0");
            this.client.post2(url, handler, request, success, failure, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchStoreDiscountList(ActivityHandler handler, int success, int failure, JsonRequest request, Type type) {
        try {
            // Same pattern, with the store-discount endpoint.
            String url = request.buildUrl("https://api.shop.example/index/V1.2.0/fwdStoreDiscountList", "0");
            this.client.post2(url, handler, request, success, failure, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchServiceGoodsDetail(ActivityHandler handler, int success, int failure, JsonRequest request, Type type) {
        try {
            // Same pattern, with the service goods detail endpoint.
            String url = request.buildUrl("https://api.shop.example/goods/sku/V1.2.0/getServiceGoodsDetail", "0");
            this.client.post2(url, handler, request, success, failure, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchCouponList(ActivityHandler handler, int success, int failure, JsonRequest request, Type type) {
        try {
            // Same pattern, with the coupon-list endpoint.
            String url = request.buildUrl("https://api.shop.example/trade/V1.2.0/findCouponList",
                    "0");
            this.client.post2(url, handler, request, success, failure,
                    type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void fetchStoreFromAdvert(ActivityHandler handler, int success, int failure, JsonRequest request, Type type) {
        try {
            // Same pattern, with the store-from-advert endpoint.
            String url = request.buildUrl("https://api.shop.example/store/storeInfo/V1.2.0/fwdStoreFromAdvert",
                    "0");
            this.client.post2(url, handler, request, success, failure,
                    type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchCategoryByCityName(ActivityHandler handler, int success, int failure, JsonRequest request, Type type) {
        try {
            // Same pattern; this endpoint and the next use a different version segment in their
            // path.
            String url = request.buildUrl("https://api.shop.example/goodsStoreSku/V2.0.0/findCategoryByCityName", "0");
            this.client.post2(url, handler, request, success, failure, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchServerSkuByCityId(ActivityHandler handler, int success, int failure, JsonRequest request, Type type) {
        try {
            String url = request.buildUrl("https://api.shop.example/goodsStoreSku/V2.0.0/findServerSkuByCityId", "0");
            this.client.post2(url, handler, request, success, failure, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchServiceGoodsDetailSecondary(ActivityHandler handler, int success, int failure, JsonRequest request, Type type) {
        try {
            String url = request.buildUrl("https://api.shop.example/goods/sku/V1.2.0/getServiceGoodsDetail", "0");
            this.client.post2(url, handler, request, success, failure, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void confirmOrder(ActivityHandler handler, int success, int failure, JsonRequest request, Type type) {
        try {
            // The order confirmation is sent through the same post2 call as the list requests.
            String url = request.buildUrl("https://api.shop.example/trade/V2.0.0/confirmOrder", "0");
            this.client.post2(url, handler, request, success, failure, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchGroupList(ActivityHandler handler, int success, int failure, JsonRequest request, Type type) {
        try {
            // Same pattern, with the group-list endpoint.
            String url = request.buildUrl("https://api.shop.example/activity/group/groupList", "0");
            this.client.post2(url, handler, request, success, failure, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
