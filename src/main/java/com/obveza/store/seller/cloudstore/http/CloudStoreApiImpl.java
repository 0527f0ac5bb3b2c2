/*
 * Implements CloudStoreApi as one shared object that holds the HttpClient instance. Each method
 * asks requestParam to build the full URL for one fixed endpoint. It then passes the URL, params,
 * handler, both message codes and the response type to post2, which reports back through the
 * handler. Every method except requestCloudStoreNum catches any exception, prints it and returns
 * normally.
 */
package com.obveza.store.seller.cloudstore.http;

import com.obveza.store.seller.cloudstore.api.CloudStoreApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public class CloudStoreApiImpl implements CloudStoreApi {

	/**
	 * Created on the first getInstance call and reused by every later call, so all screens share
	 * it.
	 */
	private static CloudStoreApiImpl instance;
	
	/**
	 * Fetched once in the constructor, so every endpoint posts through the same HttpClient.
	 */
	private HttpClient executor;
	
	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private CloudStoreApiImpl() {
		executor = HttpClient.getInstance();
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static CloudStoreApiImpl getInstance() {
		if (instance == null) {
			instance = new CloudStoreApiImpl();
		}
		return instance;
	}
	
	/**
	 * If buildUrl throws, post2 is never called and the exception is only printed, so the caller's
	 * handler gets no reply for this request.
	 */
	@Override
	public void requestCloudStoreList(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat,
			JsonRequest requestParam, Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/store/storeInfo/V1.2.0/getCloudStoreList", "0");
			executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same flow as requestCloudStoreList. In SelectCloudStoreActivity, its success code leads to
	 * parseCloudInfo and then enterCloudStore.
	 */
	@Override
	public void requestCloudStoreInfo(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat,
			JsonRequest requestParam, Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/store/storeInfo/V1.2.0/getCloudStoreInfo", "0");
			executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestGoodsList(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat,
			JsonRequest requestParam, Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/goods/V2.2.0/sku/goodsList", "0");
			executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestGoodsDetails(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat,
			JsonRequest requestParam, Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/goods/V2.1.0/sku/getCloudStoreGoodsDetails", "0");
			executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same endpoint and arguments as requestGoodsList; the two differ only in name.
	 */
	@Override
	public void requestGoodsListAlt(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat,
			JsonRequest requestParam, Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/goods/V2.2.0/sku/goodsList", "0");
			executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void addFavoriteSku(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/goods/skufavorites/V1.2.0/add", "0");
			executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void removeFavoriteSku(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/goods/skufavorites/V1.2.0/delete", "0");
			executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestCloudStoreNum(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat,
			JsonRequest requestParam, Type type) {
		// There is no try block here, unlike the other methods, so an exception from buildUrl or
		// post2 reaches the caller.
		String url = requestParam.buildUrl("http://mallmobile.api.example/store/storeInfo/V1.2.0/getCloudStoreNum", "0");
		executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
	}
	
	@Override
	public void findStoreMenu(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/goodsStoreSku/V2.1.0/findStoreMenuByStoreId","0");
			executor.post2(url, handler, requestParam, msgSuccessWhat,msgFailWhat,type);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	@Override
	public void findStoreMenuSubset(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat,
			JsonRequest requestParam, Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/goodsStoreSku/V2.1.0/findStoreMenuSubset", "0");
			executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestIconGoodsList(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat,
			JsonRequest requestParam, Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/goods/V2.0.0/getIconGoodsList", "0");
			executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestStoreScore(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat,
			JsonRequest requestParam, Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/store/storeInfo/V2.2.0/getStoreComprehensiveScore", "0");
			executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestStoreComments(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat,
			JsonRequest requestParam, Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/store/storeInfo/V2.2.0/getStoreUserCommentList", "0");
			executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not declared in CloudStoreApi, so it can only be called through a CloudStoreApiImpl
	 * reference such as the one getInstance returns.
	 */
	public void gotoShoppingCart(ActivityHandler handler, int msgSuccessWhat, int msgFailWhat, JsonRequest requestParam,
			Type type) {
		try {
			String url = requestParam.buildUrl("http://mallmobile.api.example/trace/gotoShoppingCart", "0");
			executor.post2(url, handler, requestParam, msgSuccessWhat, msgFailWhat, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
