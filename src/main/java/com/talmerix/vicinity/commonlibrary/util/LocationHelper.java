/*
 * Wraps the Baidu location and search SDK for one Activity and reports every result through a
 * single LocationCallback. The constructor initializes the map SDK with the application context.
 * startLocation performs a one-shot high-accuracy fix, and searchPoi runs a keyword search within
 * a city. reverseGeocode turns coordinates into an address, with one retry after five seconds
 * without a reply.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.app.Activity;
import android.os.CountDownTimer;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class LocationHelper {
	private Activity activity;
	private LocationClient locationClient = null;
private LocationClientOption locationOption;
	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The client is stopped on the first fix, so each startLocation call reports one
			// location; the callback must be non-null.
			stopLocation();
			callback.onLocation(location);
		}
	};

	private OnGetPoiSearchResultListener poiResultListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {

		}

		@Override
		public void onGetPoiResult(PoiResult result) {
			callback.onPoiResult(result);
		}
	};

	private PoiSearch poiSearch;
	private PoiCitySearchOption poiCitySearchOption;
	private GeoCoder geoCoder;
	private LocationCallback callback;
	private CountDownTimer geoTimeoutTimer;

	public LocationHelper(Activity activity, LocationCallback callback) {
		this.activity = activity;
		this.callback = callback;
		SDKInitializer.initialize(activity.getApplicationContext());
	}

	public void startLocation() {
		// 声明LocationClient类
		locationClient = new LocationClient(activity.getApplicationContext());
		locationOption = new LocationClientOption();
		// 设置定位的相关配置
// 设置定位模式
		// Battery_Saving 低功耗模式
// Device_Sensors 仅设备(Gps)模式
// Hight_Accuracy 高精度模式
		locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
// 返回的定位结果是百度经纬度
		locationOption.setCoorType("bd09ll");
// 返回的定位结果包含地址信息
		locationOption.setIsNeedAddress(true);
		locationOption.setOpenGps(true);
		locationOption.setTimeOut(10 * 1000);
		// 设置定位优先级
		locationOption.setPriority(2);
		locationOption.setLocationNotify(true);
		locationOption.setIgnoreKillProcess(false);
		locationOption.setIsNeedLocationPoiList(true);
		//绑定定位参数
		locationClient.setLocOption(locationOption);
// 注册位置监听函数
		locationClient.registerLocationListener(locationListener);
		// 启动定位
		locationClient.start();
	}

	public void stopLocation() {
		// 关闭定位
		if (locationClient!=null) {
			locationClient.stop();
		}
	}

	/**
	 * 在指定城市内搜索POI
	 */
	public void searchPoi(String city, String keyWords) {
		// 声明检索类
		poiSearch = PoiSearch.newInstance();
		// 设置检索的相关参数
		poiCitySearchOption = new PoiCitySearchOption();
		// Requests the first page (page 0) of up to 50 matches; results arrive in onGetPoiResult,
		// and detail results are ignored.
		poiCitySearchOption.city(city).keyword(keyWords).pageCapacity(50)
				.pageNum(0);
		// 注册检索的监听
		poiSearch.setOnGetPoiSearchResultListener(poiResultListener);
		poiSearch.searchInCity(poiCitySearchOption);
	}

	/**
	 * 反 AddressFromLocation，从坐标到地理位置
	 */
	public void reverseGeocode(double longitude, double latitude) {
		// 声明检索类
		geoCoder = GeoCoder.newInstance();
		// 注册监听
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A reply cancels the pending retry before the result is forwarded.
				geoTimeoutTimer.cancel();
				callback.onReverseGeocode(result);
			}
		});
		// LatLng takes latitude first, the reverse of this method's parameter order.
		final LatLng latLng = new LatLng(latitude, longitude);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
		// 5秒内未收到结果则重新检索
		if (geoTimeoutTimer != null) {
			geoTimeoutTimer.cancel();
		}
		geoTimeoutTimer = new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Fires once after 5000 ms without a reply and resends the same query. The timer
				// is not restarted, so there is only one retry. It uses the geoCoder field, which
				// holds the most recently created GeoCoder.
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
			}
		};
		geoTimeoutTimer.cancel();
		geoTimeoutTimer.start();
	}

	/**
	 * Implemented by the caller; each method receives the raw Baidu result for the matching
	 * request.
	 */
	public interface LocationCallback {
		public void onLocation(BDLocation location);

		public void onReverseGeocode(ReverseGeoCodeResult result);

		public void onPoiResult(PoiResult result);
	}
}
