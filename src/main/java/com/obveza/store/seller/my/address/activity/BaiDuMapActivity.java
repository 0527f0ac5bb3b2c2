/*
 * Lets the user pick an address on a Baidu map and returns it to the caller through setResult. A
 * LocationClient fix recenters the map and places a marker, each settled map move reverse geocodes
 * the map center into a POI list sorted by distance, and a keyword search in the intent's cityName
 * fills a separate result list. Tapping a nearby POI returns it at once, while tapping a search
 * result first reverse geocodes that point, and the geocode callback returns it once pendingSelect
 * is set. currentLocation and the locateState, geoCodeState and searchState flags are shared by
 * all the callbacks. initViews must run before initLocation, which must run before startLocation,
 * and onDestroy releases the SDK objects.
 */
package com.obveza.store.seller.my.address.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.obveza.store.seller.my.address.adapter.LocationSearchAdapter;
import com.obveza.store.seller.my.address.adapter.PoiSearchAdapter;
import com.obveza.store.seller.my.address.vo.LocationVo;
import com.talmerix.vicinity.address.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 百度地图显示当前位置
 *
 */
public class BaiDuMapActivity extends BaseActivity {
	/**
	 * 权限拒绝提示信息
	 */
	private String permissionMessage;
	
	/**
	 * 等待进度条
	 */
	private ProgressBar progressBar;

    /**
     * 标记网络是否连接
     */
    private boolean isNetworkConnected;

    /**
     * 网络监听广播
     */
    private NetworkReceiver networkReceiver;

    /**
     * Loading等待框
     */
    private LoadingDialog loadingDialog;

    /**
     * 没有数据时的空视图
     */
    private View emptyView;

    /**
     * 顶部返回图标
     */
    private ImageView backButton;

    /**
     * 顶部清除图标
     */
    private ImageView clearButton;

    /**
     * 搜索输入框
     */
    private EditText searchEditText;

    /**
     * 取消文本按钮
     */
    private TextView rightText;

    /**
     * 无定位数据时的空白视图
     */
    private LinearLayout noDataLayout;

    /**
     * 无搜索数据时的空白视图
     */
    private LinearLayout searchNoDataLayout;

    /**
     * 无搜索数据是的文本信息
     */
    private TextView noDataText;

    /**
     * 百度地图
     */
    private BaiduMap baiduMap;
    
	/**
	 * MapView that hosts baiduMap; the activity forwards its pause, resume and destroy calls to
	 * it, and hideZoomControls walks its children.
	 */
	private MapView mapView;
	
	/**
     * 定位监听
     */
    private LocationListener locationListener;

    /**
     * POI搜索类
     */
    private PoiSearch poiSearch;

    /**
     * Created lazily by the first reverseGeoCode call and reused after that; onDestroy destroys it
     * and sets it back to null.
     */
    private GeoCoder geoCoder;

    /**
     * 位置信息
     */
    private LatLng reverseLocation;

    /**
     * 地图中心大头针
     */
    private ImageView centerMarkerImage;

    /**
     * 定位按钮
     */
    private ImageView locationButton;

    /**
     * 当前城市
     */
    private String cityName;

    /**
     * 上拉动画
     */
	private TranslateAnimation upAnimation;
	
	/**
	 * 下拉动画
	 */
	private TranslateAnimation downAnimation;

    /**
     * 地图定位数据
     */
    private LocationVo currentLocation;

    /**
     * POI数据列表
     */
    private ListView currentListView;

    /**
     * POI搜索结果列表
     */
    private ListView searchListView;

    /**
     * POI数据集合
     */
    private ArrayList<PoiInfo> poiList;

    /**
     * POI列表适配器
     */
    private PoiSearchAdapter poiAdapter;

    /**
     * 主界面布局
     */
    private LinearLayout mainLayout;

    /**
     * POI搜索结果列表集合
     */
    private ArrayList<LocationVo> locationList;

    /**
     * POI搜索结果适配器
     */
    private LocationSearchAdapter locationAdapter;

    /**
     * 请求权限时的请求码
     */
    private final int requestCode = 127;

    /**
     * 传入的经纬度
     */
    private double latitude;
    /**
     * Read with latitude from the launching intent in initLocation, defaulting to 0.0 when the
     * extra is absent.
     */
    private double longitude;

    /**
     * Request flags: -1 means no request has been issued, and 0 means one has been issued;
     * startLocate, reverseGeoCode and searchPoi set them to 0, and onDestroy puts locateState and
     * searchState back to -1.
     */
    private int locateState = -1;
    private int geoCodeState = -1;
    private int searchState = -1;

    /**
     * 定位参数
     */
    private LocationClientOption locationOption;

    /**
     * 当前位置标注
     */
    private BitmapDescriptor markerIcon;

    /**
     * 标注图标管理类
     */
    private MarkerOptions markerOptions;

    /**
     * 当前位置标记点
     */
    private Marker centerMarker;

	/**
     * 定位类
     */
    private LocationClient locationClient;

    /**
     * City of the last location fix, empty until a fix arrives; while it is empty,
     * cityName.contains(currentCity) in handleBack and confirmOrExit is true for any non-null
     * cityName.
     */
    private String currentCity = "";

    /**
     * 是否在反地理编码完成后返回选中的搜索结果
     */
    private boolean pendingSelect;

    /**
     * 选中的搜索结果
     */
    private LocationVo selectedLocation;


    /**
     * 超时后隐藏加载进度条
     */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Message 0 is posted with a 30 second delay each time the spinner is shown for a reverse
		// geocode, so the spinner disappears even if no geocode result ever arrives.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
    /**
     * 地图状态监听
     */
	private OnMapStatusChangeListener mapStatusListener = new OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus status) {

		}

		// Runs after each pan or zoom settles: it bounces the center pin, reverse geocodes the new
		// map center and swaps the list for the spinner. The swap happens only when the spinner is
		// hidden, so repeated drags post no extra timeout message while one is showing.
		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			hideKeyboard();
			centerMarkerImage.startAnimation(upAnimation);
			LatLng target = status.target;
			LatLng loc = new LatLng(target.latitude, target.longitude);
			reverseGeoCode(loc);
			if (progressBar != null && progressBar.getVisibility() == View.GONE) {
				currentListView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(0, 30000L);
			}
		}

		@Override
		public void onMapStatusChange(MapStatus status) {

		}

	};

    /**
     * 地图点击监听
     */
	private OnMapClickListener mapClickListener = new OnMapClickListener() {
		@Override
		public void onMapClick(LatLng latlng) {
			hideKeyboard();
		}

		@Override
		public boolean onMapPoiClick(MapPoi poi) {
			return false;
		}
	};

	/**
	 * The Baidu SDK is initialized before the layout containing the MapView is inflated. On API 23
	 * and above, location setup waits for the permission flow; on older versions it starts
	 * immediately.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.my_address_activity_baidu);
		initViews();
		if (Build.VERSION.SDK_INT >= 23) {
			checkAndRequestPermissions();
		} else {
			initLocation();
			startLocation();
		}
	}

	/**
	 * 检测并请求权限
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void checkAndRequestPermissions() {
		// Fine and coarse location are requested whenever they are not granted, while storage and
		// phone state go through addPermissionIfDenied. Location setup starts here only when
		// nothing needs requesting; otherwise onRequestPermissionsResult starts it.
		ArrayList<String> permissionLists = new ArrayList();
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissionLists.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissionLists.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}
		if (addPermissionIfDenied(permissionLists, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			permissionMessage += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
		}
		if (addPermissionIfDenied(permissionLists, Manifest.permission.READ_PHONE_STATE)) {
			permissionMessage += "Manifest.permission.READ_PHONE_STATE Deny \n";
		}
		if (permissionLists.size() > 0) {
			requestPermissions(permissionLists.toArray(new String[permissionLists.size()]), requestCode);
		} else {
			initLocation();
			startLocation();
		}
	}
	
	/**
	 * 未授权且无需说明时将权限加入请求列表
	 * @return 未加入请求列表时返回true
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermissionIfDenied(ArrayList<String> permissionLists, String permission) {
		// Returns true both when the permission is already granted and when it is denied but a
		// rationale should be shown; only in the remaining case is it added to the list and false
		// returned.
		boolean notAdded = true;
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			if (!shouldShowRequestPermissionRationale(permission)) {
				notAdded = false;
				permissionLists.add(permission);
			}
		}
		return notAdded;
	}

	/**
	 * Starts location setup whatever the request code and whichever permissions were granted or
	 * denied.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		initLocation();
		startLocation();
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * The back key goes through handleBack, so while the search list is showing it returns to the
     * map instead of leaving.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * 初始化控件
     *
     */
    public void initViews() {
        // Looks up all views and wires their listeners; this must run before initLocation, which
        // attaches adapters to both list views and takes the map from mapView.
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(clickListener);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.img_clear);
        clearButton.setOnClickListener(clickListener);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setOnClickListener(clickListener);
        mapView = (MapView) findViewById(R.id.map_view);
        centerMarkerImage = (ImageView) findViewById(R.id.img_choice_poi);
        locationButton = (ImageView) findViewById(R.id.img_location);
        locationButton.setOnClickListener(clickListener);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        currentListView = (ListView) findViewById(R.id.lv_current_list);
        searchListView = (ListView) findViewById(R.id.lv_search_list);
        mainLayout = (LinearLayout) findViewById(R.id.ll_loc_main);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        searchNoDataLayout = (LinearLayout) findViewById(R.id.ll_search_no_data);
        // The text view is looked up inside searchNoDataLayout, so the id resolves within that
        // layout only.
        noDataText = (TextView) searchNoDataLayout.findViewById(R.id.tvNodata);
        noDataText.setText(getString(R.string.adr_str_search_empty));
        loadingDialog = new LoadingDialog(this);
        emptyView = View.inflate(this, R.layout.common_no_data, null);
        // setListeners uses searchEditText, both list views and rightText, and hideZoomControls
        // uses mapView, so both run after the lookups above.
        setListeners();
        hideZoomControls();
    }

    /**
     * 初始化定位
     *
     */
    public void initLocation() {
        // cityName limits the keyword search and decides in several places whether the fix's city
        // matches; the isChoose extra is read later in onReceiveLocation.
        cityName = getIntent().getStringExtra("cityName");
        latitude = getIntent().getDoubleExtra("latitude", 0.0D);
        longitude = getIntent().getDoubleExtra("longitude", 0.0D);
        // Each adapter is bound to its backing list here; later updates clear and refill these
        // same ArrayList instances.
        locationList = new ArrayList<LocationVo>();
        locationAdapter = new LocationSearchAdapter(this, locationList);
        searchListView.setAdapter(locationAdapter);
        searchListView.setEmptyView(emptyView);
        poiList = new ArrayList<PoiInfo>();
        poiAdapter = new PoiSearchAdapter(this, poiList);
        currentListView.setAdapter(poiAdapter);
        currentLocation = new LocationVo();
        // The listener is registered here, before startLocate starts the client.
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new LocationListener();
        locationClient.registerLocationListener(locationListener);
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.my_address_current_poi);
        markerOptions = new MarkerOptions().icon(markerIcon).zIndex(0).draggable(true).flat(true);
        poiSearch = PoiSearch.newInstance();
        // Location request: GPS on, bd09ll coordinates to match the Baidu map, address fields
        // requested and a 10 second timeout.
        locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        locationOption.setCoorType("bd09ll");
        locationOption.setIsNeedAddress(true);
        locationOption.setTimeOut(10000);
        locationOption.setAddrType("all");
        locationOption.setPriority(2);
        locationClient.setLocOption(locationOption);
        baiduMap = mapView.getMap();
        // Zoom is fixed at 16 before any fix arrives; later fixes only recenter through newLatLng.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16.0F));
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        baiduMap.setOnMapClickListener(mapClickListener);
        baiduMap.getUiSettings().setZoomGesturesEnabled(true);
        baiduMap.setMyLocationEnabled(true);
        // Registered here and unregistered in onDestroy; it only updates isNetworkConnected.
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        // Pin bounce: the pin moves up 40 pixels over 230 ms, and when that ends the listener
        // below runs the reverse animation to bring it back to rest.
        upAnimation = new TranslateAnimation(0, 0, 0, -40);
        upAnimation.setDuration(230);
        upAnimation.setRepeatCount(0);
		downAnimation = new TranslateAnimation(0, 0, -40, 0);
		downAnimation.setDuration(230);
		downAnimation.setRepeatCount(0);
		upAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				centerMarkerImage.startAnimation(downAnimation);
			}
		});
    }

    /**
     * 开始定位
     *
     */
    private void startLocation() {
        startLocate();
    }

    /**
     * 定位监听
     *
     */
    public class LocationListener implements BDLocationListener {

        /**
         * Called by LocationClient for each fix. A -1 state is turned into 0 on entry, so a fix
         * that arrives before startLocate is still processed. A fix without a province or city is
         * dropped and the spinner hidden.
         */
        public void onReceiveLocation(BDLocation location) {
            if (locateState == -1) {
                locateState = 0;
            }
            if ((location == null) || (location.getProvince() == null) || (location.getCity() == null)
                    || (locateState == -1)) {
                if (locateState != -1) {
					progressBar.setVisibility(View.GONE);
                }
                return;
            }
            // Copies the fix into currentLocation, which later supplies the province, city and
            // district returned to the caller and the city checked by searchPoi.
            currentCity = location.getCity();
            currentLocation.setProvince(location.getProvince());
            currentLocation.setCity(currentCity);
            currentLocation.setDistrict(location.getDistrict());
            currentLocation.setStreet(location.getStreet());
            currentLocation.setLatitude(location.getLatitude());
            currentLocation.setLongitude(location.getLongitude());
            currentLocation.setTime(location.getTime());
            currentLocation.setLocType(location.getLocType());
            currentLocation.setRadius(location.getRadius());
            // Speed, satellite count and direction are stored only for loc type 61, and street
            // name and operators only for 161; any other type keeps just the common fields.
            if (location.getLocType() == 61) {
                currentLocation.setSpeed(location.getSpeed());
                currentLocation.setSatellite(location.getSatelliteNumber());
                currentLocation.setDirection(location.getDirection());
            } else if (location.getLocType() == 161) {
                currentLocation.setLocName(location.getStreet());
                currentLocation.setOperationers(location.getOperators());
            }
            Logger.info("==========",currentLocation.toString());
            if (locateState == -1) {
                return;
            }
            // When a marker already exists only that marker is removed; on the first fix every
            // overlay on the map is cleared instead.
            if(centerMarker != null){
				centerMarker.remove();
			}else{
				baiduMap.clear();
			}
            Double lat = currentLocation.getLatitude(),lon=currentLocation.getLongitude();
            LatLng targetPoi = new LatLng(lat,lon);

            MarkerOptions options = markerOptions.position(targetPoi);

            MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLng(targetPoi);
            baiduMap.animateMapStatus(mapStatus);
            centerMarker = (Marker) (baiduMap.addOverlay(options));
			// The POI list loads only when the caller passed isChoose or the fix lies in cityName;
			// otherwise the search view is shown. geoCodeState stays 0 after the first
			// reverseGeoCode, so only the first fix triggers a geocode here, and map moves drive
			// later refreshes.
			if (getIntent().getBooleanExtra("isChoose", false) || cityName.contains(currentCity)) {
				if (geoCodeState != 0) {
					reverseGeoCode(targetPoi);
					if (progressBar != null && progressBar.getVisibility() == View.GONE) {
						currentListView.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(0, 30000L);
					}
				}
			} else {
				switchView(1);
			}
		}
    }


	/**
	 * Stops a running client before starting it again, so each call issues a fresh request.
	 */
	public void startLocate() {
		locateState = 0;
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
		locationClient.start();
	}

	/**
	 * Each call marks a geocode as issued and attaches a new GeoCoderListener, which replaces the
	 * previous one; the result arrives asynchronously in onGetReverseGeoCodeResult.
	 */
	public void reverseGeoCode(LatLng latlng) {
		geoCodeState = 0;
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}
		geoCoder.setOnGetGeoCodeResultListener(new GeoCoderListener());
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
	}

	/**
	 * 地理编码结果监听
	 *
	 */
	public class GeoCoderListener implements OnGetGeoCoderResultListener {
		/**
		 * This class issues only reverse geocodes, so this callback handles just the error case:
		 * it shows a toast once a geocode has been issued and hides the spinner.
		 */
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null || result.error != ERRORNO.NO_ERROR) {
				if (locateState != -1) {

				}
				if (geoCodeState != -1) {
					ToastUtils.showToast(BaiDuMapActivity.this, "抱歉，未能搜索到结果");
				}
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// reverseLocation is stored first because sortByDistance and the adapter measure from
			// it. With pendingSelect set, a tapped search result is returned with this result's
			// administrative fields; otherwise the nearby POIs replace poiList.
			reverseLocation = result.getLocation();
			List<PoiInfo> list = result.getPoiList();
			if (result.error == ERRORNO.NO_ERROR) {
				currentLocation.setProvince(result.getAddressDetail().province);
				currentLocation.setCity(result.getAddressDetail().city);
				currentLocation.setDistrict(result.getAddressDetail().district);
				// Province, city and district come from this geocode of the tapped point, while
				// the name and coordinates come from the selected search result itself.
				if (pendingSelect) {
					pendingSelect = false;
					Intent intent = new Intent();
					intent.putExtra("province", currentLocation.getProvince());
					intent.putExtra("city", currentLocation.getCity());
					intent.putExtra("district", currentLocation.getDistrict());
					intent.putExtra("locname", selectedLocation.getLocName());
					intent.putExtra("latitude", selectedLocation.getLatitude());
					intent.putExtra("longitude", selectedLocation.getLongitude());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					if (locateState == -1 && geoCodeState == -1) {
						return;
					}
					// A null POI list shows the no-data layout; an empty but non-null list goes
					// through updatePoiList and shows an empty list.
					poiList.clear();
					if (list != null) {
						sortByDistance(list);
						poiList.addAll(list);
						updatePoiList();
					} else {
						currentListView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}
			} else if (result.error == ERRORNO.NETWORK_TIME_OUT || result.error == ERRORNO.NETWORK_ERROR) {
				// Only network errors hide the spinner here; after any other error it stays until
				// a pending delayed message, if one was posted, hides it.
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * POI搜索监听
	 *
	 */
	public class PoiSearchListener implements OnGetPoiSearchResultListener {
		@Override
		public void onGetPoiResult(PoiResult result) {
			// No results: once a search was issued, a non-empty box switches to the search view
			// and clears old results, while an empty box returns to the main view. In both cases
			// the no-results layout then replaces both lists and the dialog closes.
			if (result == null || result.error == ERRORNO.RESULT_NOT_FOUND || result.getAllPoi() == null) {
				if (searchState != -1) {
					if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
						switchView(1);
						locationList.clear();
					} else {
						switchView(0);
					}
				}
				searchListView.setVisibility(View.GONE);
				mainLayout.setVisibility(View.GONE);
				searchNoDataLayout.setVisibility(View.VISIBLE);
				loadingDialog.dismiss();
			} else {
				// Results are used only while the box still holds non-blank text. POIs without a
				// location are dropped, because tapping a result needs its coordinates for the
				// reverse geocode.
				if (searchState != -1 && searchEditText.getText().toString().trim().length() > 0) {
					locationList.clear();
					if (result.getAllPoi() != null) {
						for (int i = 0, count = result.getAllPoi().size(); i < count; i++) {
							PoiInfo info = result.getAllPoi().get(i);
							LocationVo locationVo = new LocationVo();
							locationVo.setAddStr(info.address);
							locationVo.setCity(info.city);
							locationVo.setUid(info.uid);
							locationVo.setLocName(info.name);
							if (info.location != null) {
								locationVo.setLatitude(info.location.latitude);
								locationVo.setLongitude(info.location.longitude);
								locationList.add(locationVo);
							}
						}
					}
					showSearchResult();
				}
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {

		}
	}

	/**
	 * 按距离重新排序
	 */
	private void sortByDistance(List<PoiInfo> list) {
		// Sorts in place by straight-line distance to reverseLocation, nearest first; for example,
		// POIs at 120 m, 40 m and 300 m end up ordered 40, 120, 300. Equal distances compare as 0
		// and keep their order.
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object obj1, Object obj2) {
				return compareByDistance((PoiInfo) obj1, (PoiInfo) obj2);
			}

			public int compareByDistance(PoiInfo info1, PoiInfo info2) {
				double distance1 = DistanceUtil.getDistance(info1.location, reverseLocation);
				double distance2 = DistanceUtil.getDistance(info2.location, reverseLocation);
				if (distance1 > distance2)
					return 1;
				if (distance1 < distance2)
					return -1;
				return 0;
			}
		});
	}

	/**
	 * 更新POI列表信息
	 */
	private void updatePoiList() {
		// Hides the spinner, shows the list and scrolls back to the top so the nearest POI is
		// visible.
		progressBar.setVisibility(View.GONE);
		currentListView.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		poiAdapter.setLocation(reverseLocation);
		poiAdapter.setItems(poiList);
		currentListView.setSelection(0);
	}

	/**
	 * 设置控件监听
	 */
	private void setListeners() {
		// Gaining focus only shows the cancel text; the text watcher and switchView hide it.
		searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					rightText.setVisibility(View.VISIBLE);
				}
			}
		});

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Handles editor action id 4, or a key event with key code 66. Blank input shows a
				// toast instead of searching, and in both cases true is returned to consume the
				// event.
				if ((actionId == 4) || ((keyEvent != null) && (keyEvent.getKeyCode() == 66))) {
					if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
						ToastUtils.showToast(BaiDuMapActivity.this, R.string.str_input_search_keyword_type_two);
					} else {
						hideKeyboard();
						loadingDialog.show();
						searchPoi();
					}
					return true;
				}
				return false;
			}
		});

		// The clear icon and cancel text follow whether the trimmed text is non-blank, so input
		// made only of spaces hides both.
		searchEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence charSequence, int position, int count, int after) {
			}

			public void onTextChanged(CharSequence charSequence, int position, int count, int after) {
			}

			public void afterTextChanged(Editable editable) {
				if (editable.toString().trim().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
					rightText.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
					rightText.setVisibility(View.GONE);
				}
			}
		});

		currentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Returns the tapped nearby POI at once: province, city and district come from
				// currentLocation, and the name and coordinates from the POI. An exception before
				// setResult is caught, and the activity still finishes with no result set.
				PoiInfo chooseLocation = poiList.get(position);
				if (chooseLocation != null) {
					try {
						Intent intent = new Intent();
						intent.putExtra("province", currentLocation.getProvince());
						intent.putExtra("city", currentLocation.getCity());
						intent.putExtra("district", currentLocation.getDistrict());
						intent.putExtra("locname", chooseLocation.name);
						intent.putExtra("latitude", chooseLocation.location.latitude);
						intent.putExtra("longitude", chooseLocation.location.longitude);
						setResult(RESULT_OK, intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				finish();
			}
		});

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A search result is not returned directly: the tapped point is reverse geocoded
				// first so the province, city and district match it, and GeoCoderListener finishes
				// the activity because pendingSelect is set.
				selectedLocation = locationList.get(position);
				pendingSelect = true;
				LatLng loc = new LatLng(selectedLocation.getLatitude(), selectedLocation.getLongitude());
				reverseGeoCode(loc);
			}
		});
	}

	/**
	 * 隐藏百度地图放大缩小按钮
	 */
	private void hideZoomControls() {
		// Hides any ZoomControls among the MapView's direct children, leaving zoom to the gestures
		// enabled in initLocation.
		int childCount = mapView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 切换界面：1显示搜索结果列表，其他显示主界面
	 */
	private void switchView(int state) {
		// State 1 shows the search list in place of the main layout; any other value restores the
		// main layout, hides both search views and empties locationList.
		if (state == 1) {
			mainLayout.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.VISIBLE);
		} else {
			searchListView.setVisibility(View.GONE);
			searchNoDataLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
			if (locationList != null) {
				locationList.clear();
			}
		}
	}

    /**
     * POI搜索定位地址
     *
     */
    public void searchPoi() {
        // Marks a search as issued. When currentLocation has no city yet, it shows the search
        // view, closes the dialog and restarts location instead of searching. The search itself
        // uses cityName from the intent with page 0, and each call attaches a new
        // PoiSearchListener.
        searchState = 0;
        String city = currentLocation.getCity();
        String keyword = searchEditText.getText().toString().trim();
        if ((city == null) || (keyword == null)) {
            if (searchState != -1) {
                switchView(1);
                locationList.clear();
                loadingDialog.dismiss();
                startLocate();
            }
        } else {
            poiSearch.setOnGetPoiSearchResultListener(new PoiSearchListener());
            poiSearch.searchInCity(new PoiCitySearchOption().city(cityName).keyword(keyword).pageNum(0));
        }
    }

    /**
     * 显示搜索结果
     *
     */
    private void showSearchResult() {
        // An empty list shows only the no-results layout; otherwise the adapter is attached again
        // and given locationList.
        if (locationList.size() == 0) {
            searchListView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            searchNoDataLayout.setVisibility(View.VISIBLE);
        } else {
			searchNoDataLayout.setVisibility(View.GONE);
            switchView(1);
            searchListView.setAdapter(locationAdapter);
            locationAdapter.setLocations(locationList);
        }
    }

    /**
     * Both hide calls use the search box's window token and run only when the input method manager
     * reports it is active.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromInputMethod(searchEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	/**
	 * When cityName contains currentCity, back from the search view clears the box and returns to
	 * the map, and back from the map finishes; when it does not, back always finishes.
	 */
	protected void handleBack() {
		if (cityName.contains(currentCity)) {
			if (mainLayout.getVisibility() == View.GONE) {
				hideKeyboard();
				searchEditText.setText("");
				switchView(0);
			} else {
				hideKeyboard();
				finish();
			}
		} else {
			finish();
		}
	}

	protected void clearSearch() {
		searchEditText.setText("");
	}

	/**
	 * Uses the same city test as handleBack, but when the city matches it always returns to the
	 * main view instead of finishing.
	 */
	protected void confirmOrExit() {
		if (cityName.contains(currentCity)) {
			searchEditText.setText("");
			hideKeyboard();
			switchView(0);
		} else {
			finish();
		}
	}

	/**
	 * Recenters on the last stored fix; if that throws, the exception is logged and a new location
	 * request is started.
	 */
	protected void moveToMyLocation() {
		try {
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(
					new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
			baiduMap.animateMapStatus(update);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.vicinityError(e.toString());
			startLocate();
		}
	}

    /**
     * 网络连接监听
     *
     */
    public class NetworkReceiver extends BroadcastReceiver {
        /**
         * Sets isNetworkConnected to whether either the mobile or the Wi-Fi network reports
         * connected.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileNetworkState = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetworkState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobileNetworkState != null && mobileNetworkState.isConnected())
                    || (wifiNetworkState != null && wifiNetworkState.isConnected())) {
                isNetworkConnected = true;
                if ((currentLocation != null) && (TextUtils.isEmpty(currentLocation.getCity()))) {
                }
            } else {
                isNetworkConnected = false;
            }
        }
    }
    
	/**
	 * One handler shared by the back, clear, cancel and locate views, which picks the action by
	 * view id.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View view) {
			if (view.getId() == R.id.img_back) {
				handleBack();
			} else if (view.getId() == R.id.img_clear) {
				clearSearch();
			} else if (view.getId() == R.id.tv_right) {
				confirmOrExit();
			} else if (view.getId() == R.id.img_location) {
				moveToMyLocation();
			}
		}
	};


    /**
     * Releases the network receiver, the location listener and client, the POI search and the
     * geocoder, then the lists, adapters, map and MapView. Resetting locateState and searchState
     * to -1 marks those requests as not running. Any exception is caught so super.onDestroy always
     * runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
            if (locationClient != null) {
                if (locationListener != null) {
                    locationClient.unRegisterLocationListener(locationListener);
                }
                locationClient.stop();
            }
            locationListener = null;
            locateState = -1;
            if (poiSearch != null) {
                poiSearch.destroy();
                poiSearch = null;
            }
            searchState = -1;
            if (geoCoder != null) {
                geoCoder.destroy();
                geoCoder = null;
            }
            locateState = -1;
            locationClient = null;
            locationOption = null;
            currentLocation = null;
            locationButton.setImageBitmap(null);
            locationButton.setImageResource(0);
            locationButton = null;
            if (poiList != null) {
                poiList.clear();
                poiList = null;
            }
            poiAdapter = null;
            if (locationList != null) {
                locationList.clear();
                locationList = null;
            }
            locationAdapter = null;
            if (baiduMap != null) {
                baiduMap.setMyLocationEnabled(false);
                baiduMap = null;
            }
            if (mapView != null) {
                mapView.onDestroy();
                mapView = null;
            }
            if (searchEditText != null) {
            	searchEditText.setBackgroundResource(0);
            	searchEditText = null;
            }
            centerMarker = null;
        } catch (Exception e) {
			e.printStackTrace();
        }
        super.onDestroy();
    }
}
