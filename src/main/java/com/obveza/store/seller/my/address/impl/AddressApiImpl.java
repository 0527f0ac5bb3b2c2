/*
 * Sends the address endpoints' HTTP requests through the shared HttpClient, one method per
 * endpoint. Each method builds the URL from the request object with its endpoint path and "0",
 * then posts it with the caller's handler, success and error codes and response Type. Results
 * reach the caller as handler messages, as SendAddressFragment's handler shows. Callers obtain the
 * single instance through getInstance.
 */
package com.obveza.store.seller.my.address.impl;

import com.obveza.store.seller.my.address.api.AddressApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public class AddressApiImpl implements AddressApi {
	
	/**
	 * Lazily created single instance shared by all callers.
	 */
	private static AddressApiImpl service = null;
	private HttpClient httpClient = null;
	
	private AddressApiImpl() {
		// Every call goes through the one HttpClient fetched at construction.
		httpClient = HttpClient.getInstance();
	}

	/**
	 * Description:获取AddressApiImpl单例类
	 */
	public static AddressApiImpl getInstance() {
		// Created on the first call and returned unchanged afterwards.
		if(service == null) {
			service = new AddressApiImpl();
		}
		return service;
	}

	@Override
    public void getAddressList(ActivityHandler handler, int successCode, int errorCode,
			JsonRequest requestVo, Type type) {
		// Any exception from building the URL or posting is caught and only printed, never
		// rethrown, so the caller sees no exception; every method below follows the same pattern.
		try {
			String url = requestVo.buildUrl("http://mallmobile.api.example/address/V1.2.0/list", "0");
			httpClient.post2(url, handler, requestVo, successCode, errorCode, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
    public void getBeyondTypeList(ActivityHandler handler, int successCode, int errorCode,
			JsonRequest requestVo, Type type) {
		try {
			// SendAddressFragment uses this endpoint for its list and reads each item's beyondType
			// from the response to split in-range from out-of-range addresses.
			String url = requestVo.buildUrl("http://mallmobile.api.example/address/V1.2.0/beyondTypeList", "0");
			httpClient.post2(url, handler, requestVo, successCode, errorCode, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
    public void addAddress(ActivityHandler handler, int successCode, int errorCode,
			JsonRequest requestVo, Type type) {
		try {
			String url = requestVo.buildUrl("http://mallmobile.api.example/address/V1.2.0/add", "0");
			httpClient.post2(url, handler, requestVo, successCode, errorCode, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
    public void editAddress(ActivityHandler handler, int successCode, int errorCode,
			JsonRequest requestVo, Type type) {
		try {
			String url = requestVo.buildUrl("http://mallmobile.api.example/address/V1.2.0/edit", "0");
			httpClient.post2(url, handler, requestVo, successCode, errorCode, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
    public void deleteAddress(ActivityHandler handler, int successCode, int errorCode,
			JsonRequest requestVo, Type type) {
		try {
			String url = requestVo.buildUrl("http://mallmobile.api.example/address/V1.2.0/delete", "0");
			httpClient.post2(url, handler, requestVo, successCode, errorCode, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	public void findUserAddressList(ActivityHandler handler, int successCode, int errorCode,
			JsonRequest requestVo, Type type) {
		try {
			// findUserAddressList and findUserAddrList differ only in their endpoint path.
			String url = requestVo.buildUrl("http://mallmobile.api.example/address/V1.2.0/findUserAddressList", "0");
			httpClient.post2(url, handler, requestVo, successCode, errorCode, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void findUserAddrList(ActivityHandler handler, int successCode, int errorCode, JsonRequest requestVo,
			Type type) {
		try {
			String url = requestVo.buildUrl("http://mallmobile.api.example/address/V1.2.0/findUserAddrList", "0");
			httpClient.post2(url, handler, requestVo, successCode, errorCode, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
