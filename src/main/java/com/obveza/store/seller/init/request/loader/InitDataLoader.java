/*
 * Starts the start-up network requests for one activity. Each load method picks a Gson response
 * type and a fixed success/error tag pair, builds a JsonRequest, and hands them to the shared
 * InitRequestImpl through one of its RequestListener methods. Results arrive later on the
 * ActivityHandler passed in, which tells them apart by those tags.
 */
package com.obveza.store.seller.init.request.loader;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.init.request.api.InitRequestImpl;
import com.obveza.store.seller.init.request.callback.RequestListener;
import com.obveza.store.seller.init.request.vo.DeerBabyVo;
import com.obveza.store.seller.init.request.vo.TabBackgroundListVo;
import com.obveza.store.seller.init.request.vo.UpdateInfoDataVo;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: InitDataLoader Function: 初始化数据实现类
 * 
 */
public class InitDataLoader {

	/**
	 * 上下文对象
	 */
	private AppCompatActivity activity;

	/**
	 * 请求网络数据接口
	 */
	private RequestListener request;

	/**
	 * Only loadUpdateInfo uses this field; the other loaders keep their response type in a local
	 * variable.
	 */
	private Type responseType;

	/**
	 * 加载数据
	 * 
	 * @param activity
	 *            上下文对象
	 */
	public InitDataLoader(AppCompatActivity activity) {
		super();
		this.activity = activity;
		request = InitRequestImpl.getInstance();
	}


	/**
	 * 加载更新信息.
	 * 
	 * @param mActivityHandler
	 */
	public void loadUpdateInfo(ActivityHandler mActivityHandler) {
		// Skips the request when the handler, its activity reference or the activity itself is
		// gone or finishing, because building the update URL needs that activity for the version
		// code.
		if (mActivityHandler != null && mActivityHandler.activityRef != null && mActivityHandler.activityRef.get() != null&&!mActivityHandler.activityRef.get().isFinishing()) {
			JsonRequest jsonRequest = new JsonRequest(mActivityHandler.activityRef.get());
			responseType = new TypeToken<BaseVo<UpdateInfoDataVo>>() {
			}.getType();
			request.onSuccess(mActivityHandler, 23, 24,
					jsonRequest, responseType);
		}
	}

	/**
	 * 加载背景图片信息
	 * 
	 * @param mActivityHandler
	 */
	 
	public void loadTabBackgrounds(ActivityHandler mActivityHandler) {
		// Only sends when the network is available; otherwise nothing is posted and the handler
		// receives neither tag 4100 nor 4101.
		if (NetworkUtils.isNetworkAvailable((Context) activity)) {
			Type responseType = new TypeToken<BaseVo<TabBackgroundListVo>>() {}.getType();
			request.onComplete(mActivityHandler, createRequest(), 4100,
					4101,
					responseType);
		}
	}
	
	/**
	 * 加载鹿小包物业费开通信息.
	 * 
	 * @param mActivityHandler
	 */
	
	public void loadDeerBaby(ActivityHandler mActivityHandler) {
		if (NetworkUtils.isNetworkAvailable((Context) activity)) {
			Type responseType = new TypeToken<BaseVo<DeerBabyVo>>() {}.getType();
			request.onError(mActivityHandler, createCityRequest(), 4112,
					4113,
					responseType);
		}
	}

	private JsonRequest createRequest() {
		JsonRequest request = new JsonRequest(activity);
		return request;
	}
	
	/**
	 * 获取城市请求.
	 * @return
	 */
	private JsonRequest createCityRequest(){
		// 获取城市
		AddressStore addressStore = new AddressStore(activity);
		JsonRequest request = new JsonRequest(activity);
		JSONObject json = new JSONObject();
		try {
			// If putting the city fails, the exception is only printed and the request is still
			// sent with whatever the JSON already holds.
			json.put("cityName", addressStore.getCity());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		request.putData(json);
		return request;
	}
}
