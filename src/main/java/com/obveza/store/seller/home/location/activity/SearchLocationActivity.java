/*
 * Searches the chosen city for a keyword with two lookups at once: a Baidu POI search through
 * LocationHelper and a server request for matching communities. Both lookups append rows to the
 * shared locationList. startSearch clears both flags. The POI callback resets searchIdle, and
 * handler message 3 or 4 resets dataReady, so a new search can start only after both lookups have
 * answered. Each answer refreshes and reshuffles the list. Tapping a row stores it as the current
 * address and dispatches two CallbackRegistry events.
 */
package com.obveza.store.seller.home.location.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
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
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.LocationHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址搜索
 *
 */
public class SearchLocationActivity extends BaseActivity {

	/**
	 * 当前城市名称
	 */
	private String cityName;

	/**
	 * These views are looked up in initViews, which must run after setContentView.
	 */
	private TextView titleView;
	private ImageView backButton;
	private ImageView clearButton;
	private EditText searchEdit;
	private ListView listView;
	private LinearLayout emptyLayout;

	private LocationAdapter adapter;
	/**
	 * Backs the adapter. It is cleared and appended to in place, never reassigned, and each change
	 * is followed by notifyDataSetChanged.
	 */
	private List<LocationVo> locationList = new ArrayList<LocationVo>();
	/**
	 * Set only in handleCommunityResponse from the handler message object.
	 */
	private BaseVo<CommunityListVo> communityResult;

	private LocationHelper locationHelper;
	/** 空闲状态：没有搜索，只有空闲状态才能进行搜索 */
	private boolean searchIdle = true;
	/** 数据准备状态：数据列表刷新后才能进行搜索 */
	private boolean dataReady = true;
	private LoadingDialog loadingDialog;

	// 获取到的小区列表
	private List<CommunityVo> communities = new ArrayList<CommunityVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_search_location);
		// poiListener is a field initializer, so it is already set when onCreate runs.
		locationHelper = new LocationHelper(this, poiListener);
		initViews();
		// Must follow initViews because it writes into titleView.
		loadCityName();
	}

	/**
	 * 获取上个页面传递过来的城市名称。
	 */
	public void loadCityName() {
		Intent intent = this.getIntent();
		cityName = intent.getStringExtra("cityName");
		titleView.setText(cityName);
	}

	/**
	 * 所有小区都准备好以后，刷新列表。
	 */
	private void onCommunitiesLoaded() {
		// Marks only the community half as done; searchIdle is reset separately by onPoiResult.
		dataReady = true;
		// 如果有小区列表，组合在一起
		if (null != communities && !communities.isEmpty()) {
			convertCommunitiesToLocations();
		}
		// Runs even with no rows, so the loading dialog is dismissed and the empty view is
		// attached.
		refreshList();
	}

	/**
	 * 搜索失败，刷新列表。
	 */
	private void onSearchFailed() {
		dataReady = true;
		refreshList();
	}

	/**
	 * 初始化控件。
	 */
	public void initViews() {
		titleView = (TextView) this.findViewById(R.id.tv_title);
		titleView.setVisibility(View.VISIBLE);
		backButton = (ImageView) this.findViewById(R.id.img_back);
		backButton.setOnClickListener(clickListener);

		clearButton = (ImageView) this.findViewById(R.id.delete_img);
		clearButton.setOnClickListener(clickListener);

		searchEdit = (EditText) this.findViewById(R.id.search_edt);
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnEditorActionListener(editorActionListener);

		listView = (ListView) this.findViewById(R.id.list_view);
		listView.setOnItemClickListener(itemClickListener);
		adapter = new LocationAdapter(this, locationList);
		listView.setAdapter(adapter);
		loadingDialog = new LoadingDialog(this);
		emptyLayout = (LinearLayout) this.findViewById(R.id.no_data_layout);
	}

	/**
	 * 保存选择的地址
	 * 
	 * @param index 列表中的位置
	 */
	private void saveLocation(int index) {
		// position matches locationList order because the adapter is built on this list.
		LocationVo vo = locationList.get(index);
		SelectedAddressSaver saver = new SelectedAddressSaver(this);
		// 将地址信息保存到应用
		saver.saveAddress(vo);
		// 传递小区变更信息
		CallbackRegistry.getInstance().dispatch(null, "deliveryLocationHasChange");
		// 打开首页
		CallbackRegistry.getInstance().dispatch(null, "startMainActivity");
	}

	/**
	 * 点击软键盘上的搜索按钮，触发百度搜索。
	 */
	private void startSearch() {
		// Both flags must be true. If either callback of the previous search has not arrived, the
		// key press does nothing.
		if (searchIdle && dataReady) {
			searchIdle = false;
			dataReady = false;
			loadingDialog.show();
			// Detached so the empty layout is not shown over the cleared list while loading;
			// refreshList reattaches it.
			listView.setEmptyView(null);
			locationList.clear();
			adapter.notifyDataSetChanged();
			String keyword = searchEdit.getText().toString().trim();
			// Both requests run concurrently, and their results can come back in either order.
			locationHelper.searchPoi(cityName, keyword);
			requestCommunities(keyword);
		}
	}

	/**
	 * 按关键词查询当前城市的小区，结果由handler的3、4处理。
	 */
	private void requestCommunities(String keyword) {
		JsonRequest request = new JsonRequest(this);
		JSONObject param = new JSONObject();
		// A JSONException is only logged, and the request is still sent with whatever fields were
		// put.
		try {
			param.put("cityName", cityName);
			param.put("keyword", keyword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.putData(param);
		// 3 and 4 are the success and failure codes that the handler switches on.
		LocationApi.getInstance().searchCommunities(handler, request, 3, 4,
				new TypeToken<BaseVo<CommunityListVo>>() {
				}.getType());
	}

	/**
	 * 处理小区信息
	 */
	private void handleCommunityResponse(Message msg) {
		// Cast matches the TypeToken passed in requestCommunities.
		communityResult = (BaseVo<CommunityListVo>) msg.obj;
		if (null != communityResult) {
			// Only code "0" counts as success; any other code is handled as a failed search.
			if (communityResult.getCode().equals("0")) {
				// 请求成功时返回。
				communities = communityResult.getData().getList();
				// 规范拼音首字母
				if (null != communities && communities.size() > 0) {
					normalizePinyinInitials();
				}
				// 小区列表准备完毕后
				onCommunitiesLoaded();
			} else {
				// 请求失败
				onSearchFailed();
			}
		} else {
			// 没有响应数据
			onSearchFailed();
		}
	}

	/**
	 * 规范小区拼音首字母信息
	 */
	private void normalizePinyinInitials() {
		// Edits the CommunityVo objects in place: "zhangjia" is kept, while "" or "12abc" become
		// "#".
		for (CommunityVo vo : communities) {
			if (TextUtils.isEmpty(vo.getSmallCommunityPinyin())) {
				vo.setSmallCommunityPinyin("#");
			} else {
				char c = vo.getSmallCommunityPinyin().charAt(0);
				if (!Character.isLetter(c)) {
					vo.setSmallCommunityPinyin("#");
				}
			}
		}
	}

	/**
	 * 将小区信息转换为位置信息，并添加到列表。
	 */
	private void convertCommunitiesToLocations() {
		// Appends after any POI rows already added, marking each row with sign true and carrying
		// the community id and city id.
		for (CommunityVo community : communities) {
			LocationVo vo = new LocationVo();
			vo.setSmallCommunityId(community.getSmallCommunityId());
			vo.setName(community.getSmallCommunityName());
			vo.setAddress(community.getAddress());
			vo.setLatitude(community.getLatitude());
			vo.setLongitude(community.getLongitude());
			vo.setSign(true);
			// 切换定位城市
			vo.setCityName(cityName);
			// 保存城市ID
			vo.setCityId(community.getCityId());
			// 是小区数据
			vo.setSign(true);
			locationList.add(vo);
		}
	}

	/**
	 * 转换Poi结果，并添加到列表
	 * 
	 * @param result 搜索结果
	 */
	private void addPoiResults(PoiResult result) {

		List<PoiInfo> pois = result.getAllPoi();
		if (null != pois) {
			for (PoiInfo info : pois) {
				// 城市相同时，再添加。
				// 有可能城市信息为空，所以需要先进行判断
				if (!TextUtils.isEmpty(info.city) && cityName.equals(info.city)) {
					LatLng latLng = info.location;
					// POIs without coordinates are skipped; coordinates are stored as strings,
					// like the community rows.
					if (null != latLng) {
						LocationVo vo = new LocationVo();
						vo.setLatitude(String.valueOf(latLng.latitude));
						vo.setLongitude(String.valueOf(latLng.longitude));
						vo.setAddress(info.address);
						vo.setName(info.name);
						// 与小区数据进行区分，设置为false。
						vo.setSign(false);
						// 切换定位城市
						vo.setCityName(cityName);
						locationList.add(vo);
					}
				}
			}
		}
	}

	/**
	 * 刷新列表，对小区信息进行淆乱。
	 */
	private void refreshList() {
		// Shuffles the whole list on every refresh, so POI and community rows are interleaved and
		// the order changes again when the second half arrives.
		Collections.shuffle(locationList);
		adapter.notifyDataSetChanged();
		// Called by whichever half answers first, so the dialog hides before the other half is in.
		loadingDialog.dismiss();
		listView.setEmptyView(emptyLayout);
	}

	/**
	 * 百度定位与搜索监听器。
	 */
	private LocationHelper.LocationCallback poiListener = new LocationHelper.LocationCallback() {

		@Override
		public void onLocation(BDLocation location) {

		}

		@Override
		public void onPoiResult(PoiResult result) {
			searchIdle = true;
			addPoiResults(result);
			refreshList();
		}

		@Override
		public void onReverseGeocode(ReverseGeoCodeResult result) {

		}
	};

	/**
	 * 该监听器用于监听软键盘上的按钮。
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Accepts the IME search action or a hardware Enter; event is null for plain IME
			// actions.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				String keyword = searchEdit.getText().toString().trim();
				// An empty keyword still consumes the action but starts no search.
				if (!TextUtils.isEmpty(keyword)) {
					startSearch();
				}
				handled = true;
			}
			return handled;
		}
	};

	/**
	 * 搜索关键词变化监听器
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 根据搜索框中的关键词展现或者隐藏清除按钮
			if (s.toString().trim().equals("")) {
				clearButton.setVisibility(View.GONE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 单击ListView中的Item时，该监听器监听请求。
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			saveLocation(position);
		}
	};

	/**
	 * 通用控件的监听器。
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_back) {
				finish();
			} else if (id == R.id.delete_img) {
				// Clearing the text fires afterTextChanged, which hides this button; the list is
				// left as it is.
				searchEdit.setText("");
			}
		}
	};

	/**
	 * 接收来之其它线程的消息，并在UI线程中响应。
	 */
	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish are dropped, so views of a closing activity are
			// not touched.
			if (!isFinishing()) {
				switch (msg.what) {
					case 3:
						handleCommunityResponse(msg);
						break;
					case 4:
						// A failure still refreshes, showing any POI rows already added.
						onSearchFailed();
						break;
				}
			}
		}
	};

}
