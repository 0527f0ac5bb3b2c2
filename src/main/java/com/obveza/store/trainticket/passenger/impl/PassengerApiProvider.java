/*
 * Lazily creates one PassengerApiImpl on first request. getInstance and getPassengerApi are
 * interchangeable and both return that same object.
 */
package com.obveza.store.trainticket.passenger.impl;

import com.obveza.store.trainticket.passenger.api.PassengerApi;

/**
 * 提供乘车人接口的唯一实例
 */
public class PassengerApiProvider {

	private static PassengerApi passengerApi;

	public static PassengerApi getInstance() {
		if (passengerApi == null) {
			passengerApi = new PassengerApiImpl();
		}
		return passengerApi;
	}

	public static PassengerApi getPassengerApi() {
		return getInstance();
	}
}
