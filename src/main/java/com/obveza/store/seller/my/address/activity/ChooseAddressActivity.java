/*
 * Lets the user pick the delivery address from their saved addresses or from a map screen, or add
 * or edit one, and stores the pick in AddressStore. requestAddressList sends the user id, and
 * messageHandler receives a success or failure code. On success, refreshList groups the entries
 * and marks the one whose id matches the stored address id. A chosen address, whether from the
 * list or the map result, is saved and announced through CallbackRegistry as
 * "deliveryLocationHasChange", and then the screen finishes. Requests need both a network and a
 * logged-in user; otherwise the no-address layout may be shown.
 */
package com.obveza.store.seller.my.address.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.location.activity.ChooseCityActivity;
import com.obveza.store.seller.my.address.adapter.LocationAddressAdapter;
import com.obveza.store.seller.my.address.api.AddressApi;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.address.impl.AddressApiImpl;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.my.address.vo.AddressListVo;
import com.obveza.store.seller.my.address.vo.AddressRequestVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [地址选择界面]
 */
public class ChooseAddressActivity extends BaseActivity {

	private TextView cityView;
	private ImageView backButton;
	private RelativeLayout locateLayout;
	private LinearLayout noDeliveryAddressLayout;
	private Button newAddressButton;
	private LinearLayout myDeliveryAddressLayout;
	private SmartRefreshLayout refreshLayout;
	private ListView listView;
	private LinearLayout newDeliveryAddressLayout;
	private LocationAddressAdapter addressAdapter;
	private LoadingDialog loadingDialog;
	
	/**
	 * Taken from AddressStore, or from the default city string when that is empty, and sent to the
	 * map and city screens. Only initViews assigns it.
	 */
	private String cityName;
	private AddressApi addressRequester;
	/**
	 * Its getAddressList flag stops overlapping list requests. requestAddressList clears it, and
	 * either handler code sets it again.
	 */
	private AddressRequestVo addressRequestVo;
	private BaseVo<AddressListVo> addressResult;

	// 地址存储对象
	private AddressStore locationStore;

	// 用户登录信息
	private UserDataManager userSession;

	private List<AddressDetailVo> dataList = new ArrayList<AddressDetailVo>(); // 解析的地址结果
	private List<AddressDetailVo> defaultAddrList = new ArrayList<AddressDetailVo>(); // 普通地址列表
	private List<AddressDetailVo> newAddrList = new ArrayList<AddressDetailVo>(); // 类型为1的地址列表
	private List<AddressDetailVo> refreshList = new ArrayList<AddressDetailVo>(); // UI上显示的地址列表

	/**
	 * 消息处理器容器
	 */
	private ActivityHandler messageHandler = new ActivityHandler(this) {
		public void handleMessage(Message msg) {
			Activity activity = messageHandler.activityReference.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
					case 331776:
						loadingDialog.dismiss();
						// The flag is reset before parsing so that the next pull can send a
						// request.
						addressRequestVo.setGetAddressList(true);
						refreshLayout.l();
						parseResponse(msg.obj);
						refreshList();
						break;
					case 331777:
						loadingDialog.dismiss();
						addressRequestVo.setGetAddressList(true);
						refreshLayout.l();
						// On failure, an address list already on screen stays, because
						// showEmptyState switches layouts only when refreshList is empty.
						showEmptyState();
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * 按钮点击监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int resId = v.getId();
			if (resId == R.id.img_back) {
				finish(); // 返回键
			} else if (resId == R.id.tv_title) {
				openCityChooser(); // 切换城市
			} else if (resId == R.id.locate_layout) {
				openMapChooser(); // 百度地图
			} else if (resId == R.id.new_delivery_addr_layout) {
				addNewAddress(); // 添加新地址
			} else if (resId == R.id.new_delivery_addr_btn) {
				// Only this button checks login. The new_delivery_addr_layout row opens the add
				// screen directly.
				if (userSession.isLoggedIn()) {
					addNewAddress();// 添加新地址
				} else { // 转去登录
					userSession.goToLogin(ChooseAddressActivity.this);
				}
			}
		}
	};

	/**
	 * 选取收货地址
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onAddressClicked(position);
		}
	};

	/**
	 * 修改地址信息监听器
	 */
	private LocationAddressAdapter.OnEditClickListener addressItemListener = new LocationAddressAdapter.OnEditClickListener() {
		@Override
		public void onEditClick(int position) {
			startEditAddress(position);
		}
	};

	/**
	 * 控件初始化方法
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_choose_location);
		initViews();
		// initData must follow initViews, which creates addressRequestVo, the adapter and the
		// layouts that requestAddressList and showEmptyState touch. userSession itself is created
		// in initData, before any request is sent.
		initData();
	}

	/**
	 * 初始化
	 */
	public void initViews() {

		cityView = (TextView) findViewById(R.id.tv_title); // 顶部标题
		locationStore = new AddressStore(this); // 地址存储对象
		cityName = locationStore.getCity(); // 当前所在城市名
		if (TextUtils.isEmpty(cityName)) {
			cityName = getString(R.string.default_city); // 默认城市
			cityView.setText(getString(R.string.default_city));
		} else {
			cityView.setText(cityName); // 当前所在城市
		}

		// 右上侧显示箭头
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.init_home_down_arrow_scroll);
		// Compound drawables need explicit bounds. Here the arrow is sized from its minimum width
		// and intrinsic height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
		cityView.setCompoundDrawables(null, null, drawable, null);
		cityView.setVisibility(View.VISIBLE);
		cityView.setOnClickListener(clickListener); // 点击切换城市

		backButton = (ImageView) findViewById(R.id.img_back); // 返回按钮
		backButton.setOnClickListener(clickListener);

		locateLayout = (RelativeLayout) findViewById(R.id.locate_layout); // 定位布局
		locateLayout.setOnClickListener(clickListener);

		noDeliveryAddressLayout = (LinearLayout) findViewById(R.id.no_delivery_address_layout); // 无送货地址时布局
		newAddressButton = (Button) findViewById(R.id.new_delivery_addr_btn); // 立即添加地址按钮
		newAddressButton.setOnClickListener(clickListener);

		refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeToLoadLayout); // 下拉刷新容器
		refreshLayout.a(false);
		refreshLayout.a(new d() {
			@Override
			public void a(h layout) { }

			@Override
			public void b(h layout) {
				requestAddressList();
			}
		});
		myDeliveryAddressLayout = (LinearLayout) findViewById(R.id.my_delivery_address_layout); // 我的地址布局
		listView = (ListView) findViewById(R.id.swipe_target); // 添加的收货地址列表
		listView.setOnItemClickListener(itemClickListener); // 处理收货地址选取
		addressAdapter = new LocationAddressAdapter(this, refreshList); // 适配器
		addressAdapter.setOnEditClickListener(addressItemListener); // 设置编辑监听
		listView.setAdapter(addressAdapter); // 地址列表
		newDeliveryAddressLayout = (LinearLayout) findViewById(R.id.new_delivery_addr_layout); // 新增收货地址布局
		newDeliveryAddressLayout.setOnClickListener(clickListener);
		loadingDialog = new LoadingDialog(this); // 加载对话框
		addressRequester = AddressApiImpl.getInstance(); // 网络请求对象
		addressResult = new BaseVo<AddressListVo>();
		addressRequestVo = new AddressRequestVo();
		addressRequestVo.setGetAddressList(true);
	}

	/**
	 * 数据初始化方法
	 */
	public void initData() {
		userSession = new UserDataManager(this); // 用户信息
		if (userSession.isLoggedIn()) {
			// 去请求地址列表
			requestAddressList();
		} else {
			showEmptyState();
		}
	}

	/**
	 * 请求地址列表
	 */
	private void requestAddressList() {
		// Both a network and a login are required. If either is missing, the flag is left as it is
		// and the empty-state logic runs. The dialog is shown for every request actually sent.
		if (NetworkUtils.isNetworkAvailable((Context) this) && userSession.isLoggedIn()) { // 网络判断
			if (addressRequestVo.isGetAddressList()) { // 判断标记
				loadingDialog.show();
				addressRequestVo.setGetAddressList(false);
				Type vo = new TypeToken<BaseVo<AddressListVo>>() { }.getType();
				addressRequester.getAddressList(messageHandler, 331776, 331777,
						buildRequest(), vo);
			}
		} else {
			showEmptyState();
		}
	}

	/**
	 * 没有收货地址UI显示
	 */
	private void showEmptyState() {
		refreshLayout.l();
		loadingDialog.dismiss();
		// The no-address layout replaces the list only when nothing is displayed yet. Over an
		// existing list, this method only dismisses the dialog.
		if (refreshList == null || refreshList.size() <= 0) {
			noDeliveryAddressLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 构建请求对象
	 */
	public JsonRequest buildRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("userId", userSession.getUserId());
			request.putData(dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 解析数据
	 */
	@SuppressWarnings("unchecked")
	protected void parseResponse(Object response) {
		addressResult = (BaseVo<AddressListVo>) response;
		if (addressResult.getData() != null) {
			dataList = addressResult.getData().getList();
		}
	}

	/**
	 * 地址分类刷新
	 */
	protected void refreshList() {
		// Code "0" with entries redraws the list. Code "201" first empties every list, so
		// showEmptyState sees an empty refreshList and shows the no-address layout. Any other code
		// leaves the current list in place.
		if ("0".equals(addressResult.getCode()) && dataList != null && dataList.size() > 0) {
			defaultAddrList.clear();
			newAddrList.clear();
			refreshList.clear();
			// 按地址类型分类
			for (int i = 0; i < dataList.size(); i++) {
				// Type "1" entries are placed after all others. Only the first entry of each group
				// is tagged through setAddressType, marking where the group starts.
				if ("1".equals(dataList.get(i).getType())) {
					newAddrList.add(dataList.get(i));
				} else {
					defaultAddrList.add(dataList.get(i));
				}
			}

			// 打标签，为相同地址分类显示提供依据标志
			if (defaultAddrList.size() > 0)
				defaultAddrList.get(0).setAddressType("0");
			if (newAddrList.size() > 0)
				newAddrList.get(0).setAddressType("1");
			// 最全地址顺序
			refreshList.addAll(defaultAddrList);
			refreshList.addAll(newAddrList);
			myDeliveryAddressLayout.setVisibility(View.VISIBLE);
			noDeliveryAddressLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);

			// 从存储对象中获取默认收货地址
			String defaultId = locationStore.getAddressId();
			// For example, with a stored id "12" and displayed ids 7, 12 and 30, only the entry
			// with id 12 gets setDefault(true), and the loop stops there. An empty stored id marks
			// no entry.
			if (!TextUtils.isEmpty(defaultId)) {
				for (AddressDetailVo addressDetailsVo : refreshList) {
					if (defaultId.equals(addressDetailsVo.getId())) {
						addressDetailsVo.setDefault(true);
						break;
					}
				}
			}

			addressAdapter.setAddresses(refreshList);
		} else if ("201".equals(addressResult.getCode())) {
			refreshList.clear();
			defaultAddrList.clear();
			newAddrList.clear();
			addressAdapter.setAddresses(refreshList);
			showEmptyState();
		} else {
			showEmptyState();
		}
	}

	/**
	 * 打开百度地图
	 */
	protected void openMapChooser() {
		// Sends the current city, the stored coordinates and isChoose true. The picked place comes
		// back in onActivityResult under request code 5110.
		if (locationStore != null) {
			Intent intent = new Intent(ChooseAddressActivity.this, BaiDuMapActivity.class);
			intent.putExtra("cityName", cityName);
			intent.putExtra("longitude", locationStore.getLongitude());
			intent.putExtra("latitude", locationStore.getLatitude());
			intent.putExtra("isChoose", true);
			startActivityForResult(intent, 5110);
		}
	}

	/**
	 * 打开城市选择列表
	 */
	private void openCityChooser() {
		Intent intent = new Intent(this, ChooseCityActivity.class);
		intent.putExtra("launchBy", "launchByHome");
		intent.putExtra("cityName", cityName);
		// This screen is started without asking for a result, so a city picked there does not
		// reach this screen's onActivityResult.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 选择地址
	 * 
	 * @param position int
	 */
	private void onAddressClicked(int position) {
		AddressDetailVo addressDetails = refreshList.get(position);

		// A checkType of "0" blocks selection. The toast then depends on type: "0" shows the
		// community-address message, and any other type shows the self-created-address message.
		if ("0".equals(addressDetails.getCheckType())) {
			if (addressDetails.getType().equals("0")) // 小区地址
				ToastUtils.showToast(this, R.string.community_address_error_tips);
			else
				// 自建地址
				ToastUtils.showToast(this, R.string.address_by_create_error_tips);
		} else {
			setDefaultAddress(position);
			chooseAddress(position);
		}
	}

	/**
	 * 设置默认地址
	 */
	private void setDefaultAddress(int position) {
		// 更新UI
		for (AddressDetailVo addressDetails : refreshList) {
			// Clearing every flag before setting one leaves exactly one entry marked default.
			if (addressDetails.isDefault()) {
				addressDetails.setDefault(false);
			}
		}
		refreshList.get(position).setDefault(true);
		addressAdapter.setAddresses(refreshList);
	}

	/**
	 * 选择地址
	 */
	private void chooseAddress(int position) {
		AddressDetailVo addressDetails = refreshList.get(position);
		// The address is saved first, then "deliveryLocationHasChange" is dispatched with a null
		// first argument, and then the screen closes. Because finish() follows at once, the
		// default mark just set is visible only briefly.
		locationStore.saveAddress(addressDetails);
		CallbackRegistry.getInstance().dispatch(null, "deliveryLocationHasChange");
		finish();
	}

	/**
	 * 修改地址
	 */
	protected void startEditAddress(int position) {
		Intent editAddress = new Intent(ChooseAddressActivity.this, EditAddressActivity.class);
		editAddress.putExtra("addressDetails", refreshList.get(position));
		editAddress.putExtra("isStartByHome", true);
		startActivityForResult(editAddress, 5109);
	}

	/**
	 * 添加地址
	 */
	protected void addNewAddress() {
		Intent newAddress = new Intent(ChooseAddressActivity.this, NewAddressActivity.class);
		newAddress.putExtra("isStartByHome", true);
		startActivityForResult(newAddress, 5108);
	}

	/**
	 * 响应码处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the list, including a map result that then finishes the screen.
		if (resultCode == Activity.RESULT_OK) {
			requestAddressList();
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == 5110) {
				// 百度地图返回的地址信息
				String provinceName = data.getStringExtra("province");
				// This local cityName shadows the field, so the field keeps its old city.
				String cityName = data.getStringExtra("city");
				String areaName = data.getStringExtra("district");
				String locationName = data.getStringExtra("locname");
				// Missing coordinates default to 0, which the string conversion below stores as
				// "0.0". A latitude of 39.9 is stored as "39.9".
				double longitude = data.getDoubleExtra("longitude", 0);
				double latitude = data.getDoubleExtra("latitude", 0);
				// 构造地址对象
				AddressDetailVo detailVo = new AddressDetailVo();
				detailVo.setProvinceName(provinceName);
				detailVo.setCityName(cityName);
				detailVo.setAreaName(areaName);
				detailVo.setAreaExt(locationName);
				detailVo.setLongitude(longitude + "");
				detailVo.setLatitude(latitude + "");
				// 存储地址
				locationStore.saveAddress(detailVo);
				CallbackRegistry.getInstance().dispatch(null, "deliveryLocationHasChange");
				finish();
			}
		}

	}

}
