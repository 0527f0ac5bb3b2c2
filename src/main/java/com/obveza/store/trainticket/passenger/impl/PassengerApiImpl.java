/*
 * Sends each passenger request to its own endpoint under the train/passenger path through one
 * private post helper. The caller chooses the message codes and the reply type, and the handler
 * receives the parsed reply later, so none of these methods return data.
 */
package com.obveza.store.trainticket.passenger.impl;

import com.obveza.store.trainticket.passenger.api.PassengerApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * PassengerApi 的实现：每个方法对应乘车人接口（train/passenger 路径）的一个地址，经 HttpClient 发送。
 */
public class PassengerApiImpl implements PassengerApi {

	/**
	 * URL building and sending are kept in one place, so all four endpoints pass the same "0"
	 * argument to buildUrl before HttpClient's post2 sends the request.
	 */
	private void post(String url, ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		url = request.buildUrl(url, "0");
		HttpClient.getInstance().post2(url, handler, request, what, requestCode, type);
	}

	@Override
	public void requestPassengerList(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/passenger/V1.2.0/getPassengerList", handler, request, what, requestCode, type);
	}

	@Override
	public void savePassenger(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		// One endpoint both adds and edits a passenger; per the interface, a request body that
		// carries an id makes it an edit.
		post("https://api.mall.example/train/passenger/V1.2.0/savePassenger", handler, request, what, requestCode, type);
	}

	@Override
	public void deletePassenger(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/passenger/V1.2.0/deletePassenger", handler, request, what, requestCode, type);
	}

	@Override
	public void requestSchoolList(ActivityHandler handler, JsonRequest request, int what, int requestCode, Type type) {
		post("https://api.mall.example/train/passenger/V1.2.0/getSchoolList", handler, request, what, requestCode, type);
	}
}
