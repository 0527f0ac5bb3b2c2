/*
 * Lets the user pick a city or station and returns it to the caller as the "cityNames" extra with
 * RESULT_OK. onCreate builds the views, then startLoading starts Baidu location to fill the
 * current-city header and loads stations. Stations come from the local database and, only when
 * that is empty, from the network through StationDataStore using the LOAD_STATION_SUCCESS and
 * LOAD_STATION_FAIL message codes. The stations list is shared by the list adapter, the letter
 * side bar, the search box and the item click handler. refreshStations normalizes, sorts and
 * re-indexes stations each time it is replaced.
 */
package com.obveza.store.trainticket.buy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.home.location.adapter.HotCityAdapter;
import com.obveza.store.trainticket.buy.adapter.StationListAdapter;
import com.obveza.store.trainticket.buy.impl.StationDataStore;
import com.obveza.store.trainticket.buy.vo.StationListVo;
import com.obveza.store.trainticket.buy.vo.StationVo;
import com.obveza.store.trainticket.common.CityHistoryStore;
import com.obveza.store.seller.home.location.view.LetterSideBar;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.commonlibrary.util.LocationHelper;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.view.MyGridView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Description: 选择城市界面
 * 
 */
public class SelectCityActivity extends BaseActivity {

	// 标题
	private TextView titleView;

	/**
	 * Message codes passed to requestStations and matched in messageHandler.
	 */
	private final static int LOAD_STATION_SUCCESS = 0x5;

	private final static int LOAD_STATION_FAIL = 0x6;

	private ImageView backButton;

	// 城市数据
	private List<StationVo> stations = new ArrayList<StationVo>();

	// 列表适配器
	private StationListAdapter cityAdapter;

	private EditText searchEdit;

	// 城市首字母索引
	private List<String> letters = new ArrayList<String>();

	private LetterSideBar letterSideBar;

	// 城市列表控件
	private ListView cityListView;

	private LinearLayout emptyLayout;

	// 当前城市布局
	private View currentCityLayout;

	// 当前城市
	private TextView currentCityText;

	// 热门城市标签
	private TextView hotCityLabel;

	// 历史城市控件
	private TextView historyCityLabel;

	// 历史城市标题
	private TextView historyCityTitle;

	// 历史城市网格
	private MyGridView historyGrid;

	// 历史城市适配器
	private HotCityAdapter historyAdapter;

	// 热门城市网格
	private MyGridView hotGrid;

	// 热门城市适配器
	private HotCityAdapter hotAdapter;

	// 定位得到的城市名
	private String cityName;

	// 触摸字母栏时的提示字母框
	private TextView letterDialog;

	// 历史城市列表
	private List<String> historyCities = new ArrayList<String>();

	// 热门城市列表
	private List<String> hotCities = new ArrayList<String>();

	private String title;

	// 列表返回结果
	private BaseVo<StationListVo> stationResponse;

	// 百度定位
	private LocationHelper locationHelper;

	// 城市列表返回类型
	private Type responseType;

	private LoadingDialog progressDialog;

	/**
	 * Blocks overlapping network requests: fetchStations clears it when sending, and either result
	 * message sets it back.
	 */
	private boolean canRequest = true;

	private LocationHelper.LocationCallback locationListener = new LocationHelper.LocationCallback() {
		@Override
		public void onLocation(BDLocation location) {
			// Location is stopped after the first result. A trailing 市 is removed, so "北京市"
			// becomes "北京"; a 市 anywhere else stays because its index must equal the last
			// position. An empty city leaves the current text unchanged.
			locationHelper.stopLocation();
			cityName = location.getCity();
			if (!TextUtils.isEmpty(cityName)) {
				int lastIndex = cityName.lastIndexOf("市");
				if (lastIndex == cityName.length() - 1) {
					cityName = cityName.substring(0, cityName.length() - 1);
				}
				currentCityText.setText(cityName);
			}
		}

		@Override
		public void onReverseGeocode(ReverseGeoCodeResult result) {
		}

		@Override
		public void onPoiResult(PoiResult result) {
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_back) {
				SelectCityActivity.this.finish();
			} else if (id == R.id.hot_city_label) { // 热门城市标签
				// Scrolls to the header at position 0 with a negative offset of the current-city,
				// history title and history grid heights, moving the header up so that the
				// hot-city part comes to the top.
				int historyHeight = historyGrid.getHeight() + historyCityTitle.getHeight()
						+ currentCityLayout.getHeight();
				cityListView.smoothScrollToPositionFromTop(0, -historyHeight);
			} else if (id == R.id.tv_history_city_label) { // 历史城市标签
				cityListView.setSelection(0);
			} else if (id == R.id.current_city_tv) { // 当前城市
				finishWithCity(currentCityText.getText().toString().trim());
			}
		}
	};

	private AdapterView.OnItemClickListener cityItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps on the header are ignored. Station rows start at position 1 because initViews
			// adds one header, so position 3 maps to stations.get(2).
			if (position < cityListView.getHeaderViewsCount()) {
				return;
			}
			StationVo vo = stations.get(position - 1);
			finishWithCity(vo.getStationName());
		}

	};

	private ActivityHandler messageHandler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Both outcomes close the loading dialog and reopen canRequest; messages are ignored
			// once the activity is gone or finishing.
			if (activityReference.get() != null && !SelectCityActivity.this.isFinishing()) {
				switch (msg.what) {
				case LOAD_STATION_SUCCESS:
					handleStationResponse(msg);
					progressDialog.cancel();
					canRequest = true;
					break;
				case LOAD_STATION_FAIL:
					showEmpty();
					progressDialog.cancel();
					canRequest = true;
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 处理站点列表请求结果
	 * 
	 * @param msg
	 *            请求返回的消息
	 */
	private void handleStationResponse(Message msg) {
		// Code "0" means success; any other code or a null reply shows the empty layout. A
		// non-null station list is saved to StationDataStore, which the search box later queries,
		// and then redrawn; a null list leaves the screen unchanged.
		stationResponse = (BaseVo<StationListVo>) msg.obj;
		if (stationResponse != null) {
			if (stationResponse.getCode().equals("0")) {
				stations = stationResponse.getData().getList();
				if (stations != null) { // 保存站点数据
					StationDataStore.getInstance().saveStations(stations);
					refreshStations();
				}
			} else {
				showEmpty();
			}
		} else { // 请求失败
			showEmpty();
		}
	}

	/**
	 * 携带city参数退出
	 * 
	 * @param city
	 *            城市名
	 */
	private void finishWithCity(String city) {
		Intent intent = new Intent();
		// Callers read the chosen name from the "cityNames" extra.
		intent.putExtra("cityNames", city);
		setResult(RESULT_OK, intent);
		finish();
	}

	private AdapterView.OnItemClickListener hotCityClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			finishWithCity(hotCities.get(position));
		}
	};

	private AdapterView.OnItemClickListener historyCityClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			finishWithCity(historyCities.get(position));
		}
	};

	// 字母部分
	private LetterSideBar.OnTouchingLetterChangedListener letterTouchListener = new LetterSideBar.OnTouchingLetterChangedListener() {

		@Override
		public void onLetterTouched(String s) {
			letterDialog.setText(s);
			letterDialog.setVisibility(View.VISIBLE);

			// 用户选中的字母
			String userInput = s;

			// Scans for the first station whose upper-cased code starts with the touched letter.
			// It selects index i + 1 to skip the header. If nothing matches, the list does not
			// move.
			int size = stations == null ? 0 : stations.size();

			for (int i = 0; i < size; i++) {
				StationVo vo = stations.get(i);
				String code = vo.getStationCode();
				if (!TextUtils.isEmpty(code)) {
					String firstLetter = String.valueOf(code.toUpperCase().charAt(0));
					if (firstLetter.equals(userInput)) { // 改变listview
						cityListView.setSelection(1 + i);
						break;
					}
				}
			}
		}

		@Override
		public void onTouchReleased() {
			letterDialog.setVisibility(View.GONE);
		}
	};

	public void startLoading() {
		locationHelper.startLocation();
		loadStations();
	}

	public void initViews() {
		// 标题
		titleView = (TextView) findViewById(R.id.tv_title);
		title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setText(R.string.choose_city);
		}
		titleView.setVisibility(View.VISIBLE);

		// 返回键
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(clickListener);

		searchEdit = (EditText) findViewById(R.id.et_keyword);
		// 字母快速查找的边框view
		letterSideBar = (LetterSideBar) findViewById(R.id.lsb_station);
		letterSideBar.setOnTouchingLetterChangedListener(letterTouchListener);

		cityListView = (ListView) findViewById(R.id.city_lv);
		cityListView.setOnItemClickListener(cityItemClickListener);

		// 添加当前城市，热门，已有城市布局
		View headView = getLayoutInflater().inflate(R.layout.location_choose_station_list_head, null);
		currentCityLayout = headView.findViewById(R.id.current_city_layout);
		hotCityLabel = (TextView) findViewById(R.id.hot_city_label);
		hotGrid = (MyGridView) headView.findViewById(R.id.hot_city_grid);
		// The hot cities come from a fixed string array resource, and hotCityClickListener reads
		// them by grid position.
		hotCities = Arrays.asList(getResources().getStringArray(R.array.train_hot_city_array));
		hotAdapter = new HotCityAdapter(this, hotCities);
		hotGrid.setAdapter(hotAdapter);
		hotGrid.setOnItemClickListener(hotCityClickListener);

		historyCityLabel = (TextView) findViewById(R.id.tv_history_city_label);
		historyCityTitle = (TextView) headView.findViewById(R.id.tv_history_city_title);
		historyGrid = (MyGridView) headView.findViewById(R.id.history_city_grid);
		historyCities = CityHistoryStore.getInstance().getHistoryCities(this);
		historyAdapter = new HotCityAdapter(this, historyCities);
		historyGrid.setAdapter(historyAdapter);
		historyGrid.setOnItemClickListener(historyCityClickListener);

		// With no stored history, the history title, its label and its grid are all hidden, so
		// only current and hot cities remain in the header.
		if (null == historyCities || historyCities.size() == 0) {
			historyCityTitle.setVisibility(View.GONE);
			historyCityLabel.setVisibility(View.GONE);
			historyGrid.setVisibility(View.GONE);
		}
		// The header is added before setAdapter, an order that older Android releases require for
		// ListView headers.
		cityListView.addHeaderView(headView);

		cityAdapter = new StationListAdapter(this, stations);
		cityListView.setAdapter(cityAdapter);

		// 展现当前字母的文本框
		letterDialog = (TextView) findViewById(R.id.letter_dialog);
		hotCityLabel = (TextView) findViewById(R.id.hot_city_label);

		hotCityLabel.setOnClickListener(clickListener);

		historyCityLabel.setOnClickListener(clickListener);
		hotCityLabel.setOnClickListener(clickListener);

		currentCityText = (TextView) findViewById(R.id.current_city_tv);
		currentCityText.setOnClickListener(clickListener);
		// 无数据时显示布局
		emptyLayout = (LinearLayout) findViewById(R.id.no_date_layout);

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit replaces stations with the StationDataStore search result and
				// refreshes. Sorting, the letter index, the side bar and row clicks then all work
				// on this filtered list.
				stations = StationDataStore.getInstance().searchStations(s.toString());
				refreshStations();
			}
		});
	}

	/**
	 * 加载城市
	 */
	public void loadStations() {
		// A new dialog is made on each load; fetchStations shows it and the handler cancels it.
		progressDialog = new LoadingDialog(SelectCityActivity.this);
		stations = readStationsFromDb();
		// The network is used only when the database returns nothing; otherwise the stored rows
		// are shown directly.
		if (stations == null || stations.size() == 0) { // 数据库中没有数据，发起请求
			fetchStations();
		} else { // 数据库中有数据
			refreshStations();
		}
	}

	/**
	 * 从本地数据库加载数据
	 */
	public List<StationVo> readStationsFromDb() {
		List<StationVo> dbStationList = new ArrayList<StationVo>();
		try {
			// On DbException the empty list is returned, which makes loadStations fetch from the
			// network. A null result is caught by the caller's null check.
			dbStationList = CloudDbManager.getDb().findAll(StationVo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dbStationList;
	}

	/**
	 * 网络请求获取站点
	 * 
	 */
	public void fetchStations() {
		// Without a network only the empty layout is shown. With a network but a request already
		// pending (canRequest false), nothing happens.
		if (NetworkUtils.isNetworkAvailable(SelectCityActivity.this)) {
			if (canRequest) {
				responseType = new TypeToken<BaseVo<StationListVo>>() {}.getType();
				StationDataStore.getInstance().requestStations(messageHandler, buildRequest(), LOAD_STATION_SUCCESS,
						LOAD_STATION_FAIL, responseType);
				progressDialog.show();
				canRequest = false;
			}
		} else { // 没有网络提醒
			showEmpty();
		}
	}

	/**
	 * 构建请求
	 */
	private JsonRequest buildRequest() {
		JsonRequest httpT9Req = new JsonRequest(this);
		JSONObject root = new JSONObject();
		httpT9Req.setParams(root);
		return httpT9Req;
	}

	/**
	 * 将首字符不是字母的站点编码改为#
	 */
	private void normalizeStationCodes() {
		// 表示城市首字母的非法字符
		String illegal = "#";
		for (StationVo vo : stations) {
			// Codes that are empty or whose first character is not a letter become "#", so all
			// such stations share one "#" entry in the side bar and letter search.
			if (TextUtils.isEmpty(vo.getStationCode()) || !Character.isLetter(vo.getStationCode().charAt(0))) {
				vo.setStationCode(illegal);
			}
		}
	}

	/**
	 * 刷新城市station数据
	 */
	private void refreshStations() {
		// 处理城市首字母非法的情况
		normalizeStationCodes();
		// Sorting uses StationVo's own ordering, and the adapter receives the same list instance.
		Collections.sort(stations);
		cityAdapter.setData(stations);
		if (stations == null || stations.size() == 0) { // 没数据，显示无数据提醒
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			collectLetters();
			String[] letterArray = new String[letters.size()];
			// The side bar shows the letters in the order collectLetters found them in the sorted
			// list.
			letterSideBar.setLetters(letters.toArray(letterArray));
			letterSideBar.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE); // 隐藏无数据提醒
		}
	}

	/**
	 * 收集字母
	 */
	private void collectLetters() {
		// Appends each upper-cased first letter not yet present, in list order. letters is never
		// cleared, so letters found in earlier refreshes stay in the index.
		for (StationVo vo : stations) {
			String code = vo.getStationCode();
			if (!TextUtils.isEmpty(code)) {
				String firstLetter = String.valueOf(code.toUpperCase().charAt(0));
				if (!letters.contains(firstLetter)) {
					letters.add(firstLetter);
				}
			}
		}
	}

	/**
	 * 显示空界面
	 */
	private void showEmpty() {
		// Only shows the empty layout; the list and side bar keep their current contents.
		emptyLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_choose_station);
		// The location helper must exist before startLoading calls startLocation on it.
		locationHelper = new LocationHelper(this, locationListener);
		initViews();
		startLoading();
	}
}
