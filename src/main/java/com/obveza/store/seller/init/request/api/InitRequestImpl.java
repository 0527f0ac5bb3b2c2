/*
 * Holds the endpoints called at app start-up behind the RequestListener methods. Each method
 * builds one fixed URL from the caller's JsonRequest and posts it through the shared HttpClient,
 * forwarding the handler, success and error tags and response type unchanged. The method name does
 * not describe an outcome; it only selects which endpoint is called. For example, onSuccess sends
 * the version-update check and onError sends the property-fee opening query. One lazily created
 * instance is shared, and InitDataLoader obtains it through getInstance.
 */
package com.obveza.store.seller.init.request.api;

import com.obveza.store.seller.init.request.callback.RequestListener;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;

import java.lang.reflect.Type;

/**
 * ClassName: InitRequestImpl Function: 初始化启动界面请求信息实现类
 */
public class InitRequestImpl implements RequestListener {

	private static InitRequestImpl instance;

	private HttpClient sender;

	private InitRequestImpl() {
		sender = HttpClient.getInstance();
	}

	/**
	 * Returns the one shared instance, creating it on the first call; the constructor has already
	 * fetched the HttpClient that every method posts through.
	 */
	public static InitRequestImpl getInstance() {
		if (instance == null) {
			instance = new InitRequestImpl();
		}
		return instance;
	}

	/**
	 * 加载更新信息
	 * 
	 * @param requestTag
	 */
	@Override
	public void onSuccess(ActivityHandler mActivityHandler,final int requestTag,final  int errorTag,final  JsonRequest jsonRequest,final  Type mResponseType) {
		// The app version code is read from the activity held by the handler and appended as a
		// query parameter, so the handler's activity reference must still be set when this runs;
		// InitDataLoader checks that before calling.
		String url = jsonRequest.buildUrl("http://update.shop.example/mobile/version?appType=05&versionType=android&versionCode="
				+ NetworkUtils.getVersionCode(mActivityHandler.activityRef.get()), "2");
		sender.post2(url, mActivityHandler, jsonRequest, requestTag, errorTag, mResponseType);
	}

	/**
	 * 皮肤更换方法.
	 * 
	 * @param mActivityHandler
	 * @param jsonRequest
	 */
	@Override
	public void onComplete(ActivityHandler mActivityHandler, JsonRequest jsonRequest,final int requestTag, final int errorTag ,final  Type mResponseType) {
		String url = jsonRequest.buildUrl("http://mallmobile.api.shop.example/index/V1.2.0/getActivitySkin",
				"0");
		sender.post2(url, mActivityHandler, jsonRequest, requestTag, errorTag, mResponseType);
	}

	/**
	 * 调用 signInApp 接口.
	 * @param mActivityHandler
	 * @param jsonRequest
	 * @param requestTag
	 * @param errorTag
	 * @param mResponseType
	 */
	@Override
	public void onCancel(ActivityHandler mActivityHandler, JsonRequest jsonRequest, int requestTag, int errorTag, Type mResponseType) {
		String url = jsonRequest.buildUrl("http://mallmobile.api.shop.example/buyer/V2.0.0/signInApp",
				"0");
		sender.post2(url, mActivityHandler, jsonRequest, requestTag, errorTag, mResponseType);
	}


	/**
	 * 鹿小包客户等级查询.
	 * @param mActivityHandler
	 * @param jsonRequest
	 * @param requestTag
	 * @param errorTag
	 * @param mResponseType
	 */
	@Override
	public void onProgress(ActivityHandler mActivityHandler, JsonRequest jsonRequest, int requestTag, int errorTag, Type mResponseType) {
		String url = jsonRequest.buildUrl("http://mallmobile.api.shop.example/buyer/V2.0.0/getMemberLevel",
				"0");
		sender.post2(url, mActivityHandler, jsonRequest, requestTag, errorTag, mResponseType);
	}


	/**
	 * 获取鹿小包物业费开通信息.
	 * @param mActivityHandler
	 * @param jsonRequest
	 * @param requestTag
	 * @param errorTag
	 * @param mResponseType
	 */
	@Override
	public void onError(ActivityHandler mActivityHandler, JsonRequest jsonRequest, int requestTag, int errorTag, Type mResponseType) {
		String url = jsonRequest.buildUrl("http://mallmobile.api.shop.example/column/operation/V2.2.0/operateLuXiaoBao", "0");
		sender.post2(url, mActivityHandler, jsonRequest, requestTag, errorTag, mResponseType);
	}
}
