/*
 * Screen for picking a city: a sorted city list with a hot-city grid as its header, a letter side
 * bar for jumping, and a current-city label. Cities are read from CityRepository first. If none
 * come back and the network is up, they are fetched, and the handler receives message 5 on success
 * or 6 on failure. A reply with code "0" is saved back to the repository and shown through
 * showCities, which normalizes, sorts and builds the side-bar letters. A chosen name is routed by
 * the "launchBy" extra to either a search screen or a registry callback.
 */
package com.obveza.store.seller.home.location.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.home.location.adapter.CityAdapter;
import com.obveza.store.seller.home.location.adapter.HotCityAdapter;
import com.obveza.store.seller.home.location.data.CityRepository;
import com.obveza.store.seller.home.location.view.LetterSideBar;
import com.obveza.store.seller.home.location.vo.CityListVo;
import com.obveza.store.seller.home.location.vo.CityVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.view.MyGridView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.resource.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ChooseCityActivity extends BaseActivity {

	private BaseVo<CityListVo> cityListResult;
	private Type listType;
	private LoadingDialog loadingDialog;
	/**
	 * Guard so that only one fetch runs at a time. It is cleared when a request is sent and set
	 * again when the handler gets either reply.
	 */
	private boolean requesting = true;

	private TextView titleView;
	private ImageView backButton;
	private LetterSideBar letterSideBar;
	private ListView cityListView;
	private HotCityAdapter hotCityAdapter;
	private CityAdapter cityAdapter;
	private TextView letterDialog;
	private TextView hotCityLabel;
	private TextView currentCityView;
	private MyGridView hotCityGrid;
	private LinearLayout noDataLayout;

	private List<String> letters = new ArrayList<String>();
	private List<String> hotCities = new ArrayList<String>();
	private List<CityVo> cityList = new ArrayList<CityVo>();
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_choose_city);
		// initView must run before initData, because loading can reach showCities and the hot-city
		// adapter, which both need the views and adapters created here.
		initView();
		initData();
	}

	public void initData() {
		loadCities();
		String[] arrCities = getResources().getStringArray(R.array.hot_city_array);
		hotCities.addAll(Arrays.asList(arrCities));
		hotCityAdapter.notifyDataSetChanged();
		// Name passed in by the caller. It replaces the label text only when it is non-empty.
		cityName = getIntent().getStringExtra("cityName");
		if (!TextUtils.isEmpty(cityName)) {
			currentCityView.setText(cityName);
		}
	}

	public void initView() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.choose_city);
		titleView.setVisibility(View.VISIBLE);
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(clickListener);

		letterSideBar = (LetterSideBar) findViewById(R.id.letter_lv);
		letterSideBar.setOnTouchingLetterChangedListener(letterListener);

		cityListView = (ListView) findViewById(R.id.city_lv);
		cityListView.setOnItemClickListener(itemClickListener);
		// The header is inflated without a parent and added before setAdapter, the order that
		// older platform versions require. It shifts every list position by one, which the click
		// handler and setSelection calls account for.
		View view = getLayoutInflater().inflate(R.layout.location_choose_city_list_head, null);
		hotCityGrid = (MyGridView) view.findViewById(R.id.hot_city_grid);
		hotCityAdapter = new HotCityAdapter(this, hotCities);
		hotCityGrid.setAdapter(hotCityAdapter);
		hotCityGrid.setOnItemClickListener(hotCityItemClickListener);
		cityListView.addHeaderView(view);
		cityAdapter = new CityAdapter(this, cityList);
		cityListView.setAdapter(cityAdapter);

		letterDialog = (TextView) findViewById(R.id.letter_dialog);
		hotCityLabel = (TextView) findViewById(R.id.hot_city_label);
		hotCityLabel.setOnClickListener(clickListener);
		currentCityView = (TextView) findViewById(R.id.current_city_tv);
		currentCityView.setOnClickListener(clickListener);
		noDataLayout = (LinearLayout) findViewById(R.id.no_date_layout);
	}

	public void loadCities() {
		// A new dialog is made on each load. requestCities shows it and the handler cancels it, so
		// a request must not run before this line.
		loadingDialog = new LoadingDialog(this);
		CityRepository repository = CityRepository.getInstance();
		// Replaces the field with the stored list. The adapter keeps its old list until showCities
		// hands the new one over with setCities.
		cityList = repository.loadCities();
		if (cityList == null || cityList.size() == 0) {
			requestCities();
		} else {
			showCities();
		}
	}

	private void normalizePhoneticize() {
		for (CityVo city : cityList) {
			if (TextUtils.isEmpty(city.getPhoneticize()) || !Character.isLetter(city.getPhoneticize().charAt(0))) {
				city.setPhoneticize("#");
			}
		}
	}

	public void requestCities() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (requesting) {
				listType = new TypeToken<BaseVo<CityListVo>>() {
				}.getType();
				CityRepository repository = CityRepository.getInstance();
				// 5 and 6 are the message codes the handler switches on for success and failure.
				// listType tells the parser what shape to build.
				repository.fetchAllCities(handler, buildRequest(), 5, 6, listType);
				loadingDialog.show();
				requesting = false;
			}
		} else {
			showNoData();
		}
	}

	private JsonRequest buildRequest() {
		JSONObject json = new JSONObject();
		JsonRequest request = new JsonRequest(this);
		request.putData(json);
		return request;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 列表有一个头部View，位置需减一
			if (position < cityListView.getHeaderViewsCount()) {
				return;
			}
			selectCity(cityList.get(position - 1).getName());
		}
	};

	private AdapterView.OnItemClickListener hotCityItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid shows names from hot_city_array as they are. str_city is appended before
			// the name is passed on, so the value chosen differs from the cell text.
			selectCity(hotCities.get(position) + getString(R.string.str_city));
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_back) {
				finish();
			} else if (id == R.id.hot_city_label) {
				// Row 0 is the header, so this scrolls back to the hot-city grid.
				cityListView.setSelection(0);
			} else if (id == R.id.current_city_tv) {
				selectCity(currentCityView.getText().toString().trim());
			}
		}
	};

	private void selectCity(String cityName) {
		String launchBy = getIntent().getStringExtra("launchBy");
		// Any other launchBy value, including none, makes a pick do nothing.
		if ("launchByHome".equals(launchBy)) {
			launchSearch(cityName);
		} else if ("launchByAddress".equals(launchBy)) {
			CallbackRegistry.getInstance().dispatch(cityName, "actionChoiceCitySuccess");
			finish();
		}
	}

	private void launchSearch(String cityName) {
		Intent intent = new Intent(ChooseCityActivity.this, SearchLocationActivity.class);
		intent.putExtra("cityName", cityName);
		startActivity(intent);
	}

	private LetterSideBar.OnTouchingLetterChangedListener letterListener = new LetterSideBar.OnTouchingLetterChangedListener() {

		@Override
		public void onLetterTouched(String chooseletter) {
			letterDialog.setText(chooseletter);
			letterDialog.setVisibility(View.VISIBLE);
			// Finds the first city in the sorted list whose uppercased phoneticize starts with the
			// touched letter. If the first "B" city is at index 4, the list jumps to row 5,
			// because of the header. With no match, the list does not move.
			for (int index = 0; index < cityList.size(); index++) {
				CityVo city = cityList.get(index);
				String phoneticize = city.getPhoneticize();
				if (TextUtils.isEmpty(phoneticize)) {
					continue;
				}
				char firstChar = phoneticize.toUpperCase().charAt(0);
				if (String.valueOf(firstChar).equals(chooseletter)) {
					cityListView.setSelection(index + 1);
					break;
				}
			}
		}

		@Override
		public void onTouchReleased() {
			letterDialog.setVisibility(View.GONE);
		}

	};

	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Replies that arrive after the activity has started finishing are dropped.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 5:
				handleResult(msg);
				loadingDialog.cancel();
				requesting = true;
				break;
			case 6:
				showNoData();
				loadingDialog.cancel();
				requesting = true;
				break;
			}
		};
	};

	private void handleResult(android.os.Message msg) {
		// msg.obj holds the parsed BaseVo built from listType. If the code is "0" but the list is
		// null, neither showCities nor showNoData runs, so the screen stays as it was.
		cityListResult = (BaseVo<CityListVo>) msg.obj;
		if (cityListResult != null) {
			if (cityListResult.getCode().equals("0")) {
				CityListVo data = cityListResult.getData();
				cityList = data.getList();
				if (cityList != null) {
					CityRepository repository = CityRepository.getInstance();
					repository.saveCities(cityList);
					showCities();
				}
			} else {
				showNoData();
			}
		} else {
			showNoData();
		}
	}

	private void showCities() {
		// Normalizing first turns empty or non-letter keys into "#", so sorting and letter
		// collection see one grouped key instead of blanks.
		normalizePhoneticize();
		Collections.sort(cityList);
		cityAdapter.setCities(cityList);
		if (cityList != null && cityList.size() != 0) {
			collectLetters();
			String[] letterArray = new String[letters.size()];
			letterSideBar.setLetters(letters.toArray(letterArray));
			letterSideBar.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	private void collectLetters() {
		// Adds each first letter once, in order of first appearance in the sorted list. For
		// example, "beijing", "baoding", "changsha" gives ["B","C"]. letters is never cleared, so
		// a later call only adds new letters.
		for (CityVo city : cityList) {
			String phoneticize = city.getPhoneticize();
			if (TextUtils.isEmpty(phoneticize)) {
				continue;
			}
			char firstChar = phoneticize.toUpperCase().charAt(0);
			String firstLetter = String.valueOf(firstChar);
			if (!letters.contains(firstLetter)) {
				letters.add(firstLetter);
			}
		}
	}

	private void showNoData() {
		noDataLayout.setVisibility(View.VISIBLE);
	}
}
