/*
 * Single shared EditApi implementation that sends the profile edit request as a POST through the
 * shared HttpClient to a fixed endpoint. It hands over the caller's handler and message codes so
 * results return as handler messages.
 */
package com.obveza.store.seller.my.userinfo.provider;

import com.obveza.store.seller.my.userinfo.request.EditApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public class EditApiImpl implements EditApi {
	
	private static EditApiImpl instance = null;
	
	/**
	 * http请求操作对象
	 */
	private HttpClient client = HttpClient.getInstance();

	private EditApiImpl() {

	}

	/**
	 * Created on the first call and then reused for every later caller.
	 */
	public static EditApiImpl getInstance() {
		if (instance == null) {
			instance = new EditApiImpl();
		}
		return instance;
	}
	@Override
	public void requestEdit(ActivityHandler handler,JsonRequest jsonRequest,int requestSuccess, int requestFailure,
			Type type) {
		String url = jsonRequest.buildUrl("http://mallmobile.api.example/buyer/V1.2.0/edit", "0");
		client.post2(url, handler, jsonRequest, requestSuccess, requestFailure, type);
	}

}
