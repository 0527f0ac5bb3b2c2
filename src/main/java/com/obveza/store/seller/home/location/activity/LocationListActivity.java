/*
 * Builds a pickable list of nearby places from two asynchronous lookups started by one location
 * fix: a reverse-geocode search through LocationHelper, whose points of interest arrive in
 * onReverseGeocode, and a nearby-community request through LocationApi, whose reply arrives
 * through messageHandler. The flags locating and requesting are shared by both paths. locating is
 * cleared when locating starts and set when the geocode result arrives. requesting is cleared when
 * the community request is sent and set when its reply or failure message arrives. refreshList
 * redraws only when both are set, so the list appears after the later lookup finishes. Tapping an
 * entry saves it as the selected address and dispatches change events through CallbackRegistry.
 */
package com.obveza.store.seller.home.location.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.home.location.adapter.LocationAdapter;
import com.obveza.store.seller.home.location.api.LocationApi;
import com.obveza.store.seller.home.location.storage.SelectedAddressSaver;
import com.obveza.store.seller.home.location.vo.CommunityListVo;
import com.obveza.store.seller.home.location.vo.CommunityVo;
import com.obveza.store.seller.home.location.vo.LocationVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.LocationHelper;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位列表页面
 * 
 */
public class LocationListActivity extends BaseActivity implements LocationHelper.LocationCallback {

	private TextView titleView;

	private ImageView backButton;

	private ListView locationListView;

	private LocationAdapter locationAdapter;

	private LocationHelper locator;

	/**
	 * City from the last location fix; selectLocation copies it onto whichever entry is chosen,
	 * since addCommunities sets no city on community entries.
	 */
	private String currentCity;

	private LinearLayout noDataView;

	private LoadingDialog loadingDialog;

	private Type responseType;

	private BaseVo<CommunityListVo> communityResponse;

	private CommunityListVo communityListData;

	// 定位到的地址集合
	private List<LocationVo> locations = new ArrayList<LocationVo>();
	// 地址查找是否完成的标记
	private boolean locating = true;
	// 附近小区查找是否完成的标记
	private boolean requesting = true;

	private List<CommunityVo> communities = new ArrayList<CommunityVo>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.location_location_list);

		locator = new LocationHelper(this, this);

		initViews();
		startLocating();
	}

	public void initViews() {
		titleView = (TextView) this.findViewById(R.id.tv_title);
		titleView.setText(R.string.locate_addr_list);
		titleView.setVisibility(View.VISIBLE);

		backButton = (ImageView) this.findViewById(R.id.img_back);
		backButton.setOnClickListener(backClickListener);

		locationListView = (ListView) this.findViewById(R.id.location_lv);
		locationAdapter = new LocationAdapter(this, locations);
		locationListView.setAdapter(locationAdapter);
		locationListView.setOnItemClickListener(itemClickListener);

		loadingDialog = new LoadingDialog(this);
		noDataView = (LinearLayout) this.findViewById(R.id.ll_nodata);

	}

	public void startLocating() {
		// Guard keeps a second call from starting another fix while one is pending; locating stays
		// false until onReverseGeocode sets it back.
		if (locating) {
			locating = false;
			loadingDialog.show();
			locator.startLocation();
		}
	}

	/**
	 * 位置信息监听
	 */
	@Override
	public void onLocation(BDLocation location) {
		// 161: 网络定位结果
		if (location.getLocType() != 161) {
			// On a failed fix neither lookup starts, so refreshList never runs; the dialog is
			// closed and the empty view is shown directly instead.
			showNoData();
			return;
		}
		handleLocation(location);
	}

	/**
	 * 地理编码回调方法
	 */
	@Override
	public void onReverseGeocode(ReverseGeoCodeResult result) {
		// Marks the geocode half done before appending, so the refreshList call below can redraw
		// if the community reply has already been handled.
		locating = true;
		List<PoiInfo> poiList = result.getPoiList();
		LocationVo vo;
		if (poiList != null) {
			for (PoiInfo vPoi : poiList) {
				vo = new LocationVo();
				vo.setCityName(vPoi.city);
				vo.setName(vPoi.name);
				vo.setAddress(vPoi.address);
				vo.setLatitude(String.valueOf(vPoi.location.latitude));
				vo.setLongitude(String.valueOf(vPoi.location.longitude));
				// sign false marks entries from the geocode lookup; addCommunities sets it true
				// for server communities.
				vo.setSign(false);
				locations.add(vo);
			}
		}
		refreshList();
	}

	/**
	 * poi回调方法
	 */
	@Override
	public void onPoiResult(PoiResult result) {

	}

	private void handleLocation(BDLocation location) {
		// Remembers the city, then starts both lookups from the same coordinates; their results
		// may come back in either order, which is why refreshList checks both flags.
		currentCity = location.getCity();

		// 地址编码查询
		locator.reverseGeocode(location.getLongitude(), location.getLatitude());

		// 附近的地址查询
		requestCommunities(location.getLongitude(), location.getLatitude());
	}

	private void showNoData() {
		loadingDialog.dismiss();
		noDataView.setVisibility(View.VISIBLE);
	}

	private void requestCommunities(double lng, double lat) {
		// Without a connection requesting stays true and the failure path runs at once, so the
		// list later shows the geocode entries alone.
		if (NetworkUtils.isConnected((Context) this)) {
			if (requesting) {
				requesting = false;
				responseType = new TypeToken<BaseVo<CommunityListVo>>() {
				}.getType();
				// 1 and 2 are the message codes the reply is posted with: messageHandler treats 1
				// as a response to parse and 2 as a failure.
				LocationApi.getInstance().requestNearbyCommunities(messageHandler,
						buildRequestParams(lng, lat), 1, 2, responseType);
			}
		} else {
			onRequestFailed();
		}
	}

	/**
	 * Wraps longitude and latitude as strings in the request's data object; if building the JSON
	 * throws, the builder is returned without data set.
	 */
	private JsonRequest buildRequestParams(double lng, double lat) {
		JsonRequest requestBuilder = new JsonRequest(this);
		try {
			JSONObject param = new JSONObject();
			param.put("longitude", String.valueOf(lng));
			param.put("latitude", String.valueOf(lat));
			requestBuilder.setData(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestBuilder;
	}

	private void handleCommunityResponse(Message msg) {
		communityResponse = (BaseVo<CommunityListVo>) msg.obj;
		if (communityResponse != null) {
			// Only code "0" counts as success; any other code or a null reply goes to
			// onRequestFailed, which still redraws so the geocode entries are shown.
			if (communityResponse.getCode().equals("0")) {
				communityListData = communityResponse.getData();
				if (communityListData != null) {
					communities = communityListData.getList();
				}
				addCommunities(communities,
						communityListData != null ? communityListData.getSearchRadius() : null);
			} else {
				onRequestFailed();
			}
		} else {
			onRequestFailed();
		}
	}

	private void addCommunities(List<CommunityVo> communities,
			String searchRadius) {
		// 查询到了数据
		if (communities != null && communities.size() > 0) {
			LocationVo vo;
			for (CommunityVo community : communities) {
				vo = new LocationVo();
				vo.setSmallCommunityId(community.getSmallCommunityId());
				vo.setName(community.getSmallCommunityName());
				vo.setAddress(community.getAddress());
				vo.setLatitude(community.getLatitude());
				vo.setLongitude(community.getLongitude());
				vo.setDistance(community.getDistance());
				vo.setSign(true);
				locations.add(vo);
			}
		}
		refreshList();
	}

	private void onRequestFailed() {
		refreshList();
	}

	private void refreshList() {
		// Both flags must be set: if the community reply arrives first, locating is still false
		// and nothing happens until onReverseGeocode sets it and calls this again. The combined
		// list is then shuffled, so geocode and community entries appear in random order.
		if (locating && requesting) {
			Collections.shuffle(locations);
			locationAdapter.notifyDataSetChanged();
			loadingDialog.dismiss();
			locationListView.setEmptyView(noDataView);
		}
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				LocationListActivity.this.finish();
			}
		}
	};

	private void selectLocation(int pos) {
		LocationVo vo = locations.get(pos);
		// The chosen entry gets the current city and is saved before the change events are
		// dispatched.
		vo.setCityName(currentCity);
		new SelectedAddressSaver(this).saveAddress(vo);
		CallbackRegistry.getInstance().dispatch(null, "deliveryLocationHasChange");

		notifyMainChanged();
	}

	private void notifyMainChanged() {
		CallbackRegistry.getInstance().dispatch(null, "startMainActivity");
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectLocation(position);
		}
	};

	/**
	 * 定义Handler对象
	 */
	private ActivityHandler messageHandler = new ActivityHandler(this) {
		public void handleMessage(Message msg) {

			if (!LocationListActivity.this.isFinishing()) {
				switch (msg.what) {
				case 1:
					// requesting is set back before handling so the refreshList at the end of
					// either branch can pass its both-flags check.
					requesting = true;
					handleCommunityResponse(msg);
					break;
				case 2:
					requesting = true;
					onRequestFailed();
					break;
				default:
					break;
				}
			}

		}
	};

}
