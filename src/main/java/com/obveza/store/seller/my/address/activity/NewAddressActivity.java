/*
 * Collects a new delivery address and posts it to the server. The city label starts from
 * AddressStore and the phone from UserDataManager. A city picked in ChooseCityActivity arrives as
 * an actionChoiceCitySuccess event on cityListener, while province, city, district, coordinates
 * and area text come back from the map screen in onActivityResult. Saving runs submitAddress,
 * which copies and checks the inputs, then requestSave, which posts buildSaveParams and lets
 * handler route the reply. The new-address flag in requestVo blocks a second save until a reply
 * resets it, and cityListener stays registered from onCreate to onDestroy.
 */
package com.obveza.store.seller.my.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.location.activity.ChooseCityActivity;
import com.obveza.store.seller.my.address.api.AddressApi;
import com.obveza.store.seller.my.address.impl.AddressApiImpl;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.my.address.vo.AddressRequestVo;
import com.obveza.store.seller.my.address.vo.NewAddressVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: NewAddressActivity 新建地址页面
 */
public class NewAddressActivity extends BaseActivity {
	/** 标题 */
	private TextView titleView;
	/** 返回按钮 */
	private ImageView backButton;
	/** 所在城市 */
	private TextView cityView;
	/** 选择地址区域 */
	private TextView areaView;
	/** 联 系 人 */
	private EditText nameInput;
	/** 电话号码 */
	private EditText phoneInput;
	/** 详细地址 */
	private EditText addressInput;
	/** 选择城市 */
	private RelativeLayout cityLayout;
	/** 选择地址 */
	private RelativeLayout areaLayout;
	/** 保存按钮 */
	private TextView saveView;
	/** 所选城市名 */
	private String selectedCity = "";
	/** 用于访问用户数据 */
	private UserDataManager userSession;
	/** 本地地址存储 */
	private AddressStore addressLocalStore;
	/** 用于网络请求 */
	private AddressApi addressApi;
	/** Diglog */
	private LoadingDialog loadingDialog;
	/** 请求的标识 */
	private AddressRequestVo requestVo;

	/**
	 * Holds the latest save reply; parseResponse replaces it before handleSaveResult reads its
	 * code and data.
	 */
	private BaseVo<NewAddressVo> response;

	/**
	 * City text captured by submitAddress; it is only checked for emptiness and is not sent.
	 */
	private String cityText;

	/**
	 * These four values are snapshots of the inputs taken by submitAddress. buildSaveParams and
	 * saveAddressLocally read these fields rather than the views, so both must run after a
	 * validated submit.
	 */
	private String consigneeName;

	private String mobile;

	private String areaExt;

	private String detailAddress;

	/**
	 * Province, city, district and the coordinates are set only by a map result and cleared by
	 * onCitySelected when the city changes. Before any map result the strings are null and the
	 * coordinates are 0.
	 */
	private String province;

	private String city;

	private String district;

	private double longitude;

	private double latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_activity_new);
		initViews();
		/** 监听城市选择成功事件 */
		CallbackRegistry.getInstance().addListener(cityListener);
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {

		userSession = new UserDataManager(this);
		addressLocalStore = new AddressStore((this));
		/** 获取表头 */
		backButton = (ImageView) findViewById(R.id.img_back);/** 返回按钮 */
		backButton.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.adr_title_new));
		cityView = (TextView) findViewById(R.id.tv_city);
		// Starts from the stored city so onCitySelected can tell whether a later pick is a change;
		// an empty stored city counts as none chosen.
		selectedCity = addressLocalStore.getCity();
		cityView.setText(selectedCity);
		nameInput = (EditText) findViewById(R.id.et_name);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		// The phone is prefilled with the number from UserDataManager, and the user may overwrite
		// it.
		phoneInput.setText(userSession.getPhone());
		areaView = (TextView) findViewById(R.id.tv_area);
		addressInput = (EditText) findViewById(R.id.et_address);
		cityLayout = (RelativeLayout) findViewById(R.id.rl_city);
		cityLayout.setOnClickListener(clickListener);
		areaLayout = (RelativeLayout) findViewById(R.id.rl_area);
		areaLayout.setOnClickListener(clickListener);
		saveView = (TextView) findViewById(R.id.tv_save);
		saveView.setOnClickListener(clickListener);
		loadingDialog = new LoadingDialog(this);
		addressApi = AddressApiImpl.getInstance();
		response = new BaseVo<NewAddressVo>();
		// The new-address flag starts true, meaning a save may be sent; requestSave clears it and
		// dismissLoadingAndReset sets it back.
		requestVo = new AddressRequestVo();
		// 初始化标识符
		requestVo.setNewAddress(true);
	}

	/**
	 * 
	 * 地址提交前输入检查
	 * 
	 */
	protected void submitAddress() {
		// The values are copied into fields here because the request builder and the local save
		// read the fields. The area text is not trimmed, so an area made only of spaces passes its
		// empty check.
		cityText = cityView.getText().toString().trim();
		consigneeName = nameInput.getText().toString().trim();
		mobile = phoneInput.getText().toString().trim();
		areaExt = areaView.getText().toString();
		detailAddress = addressInput.getText().toString().trim();
		// 检查城市名是否填写
		if (TextUtils.isEmpty(cityText)) {
			ToastUtils.showToast(this, R.string.adr_empty_city);

		} else if (TextUtils.isEmpty(areaExt)) {
			// 检查行政区域是否填写
			ToastUtils.showToast(this, R.string.adr_empty_area);

		} else if (TextUtils.isEmpty(consigneeName)) {
			// 检查收货人姓名是否填写
			ToastUtils.showToast(this, R.string.adr_input_name);

		} else if (!CommonUtils.isLetterOrChinese(nameInput.getText().toString())) {
			// 检查收货人姓名是否合法
			ToastUtils.showToast(this, R.string.adr_name_only_support);
		}else if(CommonUtils.getByteLength(nameInput.getText().toString())>16){
		    // Names over 16 by CommonUtils.getByteLength get the same message as names with
		    // unsupported characters. The checks run in order and only the first failing one is
		    // shown.
		    ToastUtils.showToast(this, R.string.adr_name_only_support);
        } else if (TextUtils.isEmpty(mobile)) {
			// 检查收货人手机号码是否填写
			ToastUtils.showToast(this, R.string.adr_input_phone);

		} else if (!CommonUtils.isPhoneNumber(mobile)) {
			// 检查收货人手机号码是否正确
			ToastUtils.showToast(this, R.string.adr_input_right_phone);

		} else {
			// Reached only when every check above passes.
			requestSave();
		}
	}

	/**
	 * 
	 * 保存填写的地址
	 * 
	 * 
	 */
	private void requestSave() {

		// With no network nothing is sent and the flag stays true.
		if (NetworkUtils.isNetworkAvailable(this)) {

			// Guards against overlapping saves. For two quick taps on save, the first tap clears
			// the flag and the second finds it false and does nothing until the handler resets it.
			if (requestVo.isNewAddress()) {
				loadingDialog.show();
				requestVo.setNewAddress(false);
				// The TypeToken keeps the generic type BaseVo<NewAddressVo> so the reply can be
				// parsed into it; parseResponse later casts msg.obj to this type.
				Type type = new TypeToken<BaseVo<NewAddressVo>>() {
				}.getType();
				// The first message code reaches handler on success and the second on failure,
				// matching its two cases.
				addressApi.addAddress(handler, 331778,
						331779, buildSaveParams(), type);
			}

		}
	}

	/**
	 * 
	 * 组装获取保存参数
	 * 
	 * @return
	 * 
	 */
	public JsonRequest buildSaveParams() {
		JsonRequest request = new JsonRequest(this);
		JSONObject object = new JSONObject();
		try {
			// org.json drops a key whose value is null, so provinceName, cityName and areaName are
			// left out when the map has never returned. The coordinates are then sent as 0.
			object.put("userId", userSession.getUserId());
			object.put("userName", consigneeName);
			object.put("areaExt", areaExt);
			object.put("address", "" + detailAddress);
			object.put("mobile", mobile);
			object.put("longitude", longitude);
			object.put("latitude", latitude);
			object.put("communityId", "");
			object.put("roomId", "");
			object.put("provinceName", province);
			object.put("cityName", city);
			object.put("areaName", district);
			request.putData(object);
		} catch (JSONException e) {
			// On a JSON error the exception is only printed, and the request is returned without
			// the data attached.
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 
	 * 消息处理
	 * 
	 */
	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped once the activity is gone or finishing, so no dialog or toast
			// is used after the screen closes.
			Activity activity = handler.activityReference.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
					case 331778:// 获取保存成功
						// The dialog and flag are reset before the reply is read, so a rejected
						// save lets the user try again.
						dismissLoadingAndReset();
						parseResponse(msg.obj);
						handleSaveResult();
						break;
					case 331779:// 获取保存失败
						dismissLoadingAndReset();
						ToastUtils.showToast(NewAddressActivity.this, R.string.str_commit_fail_common);
						break;

				}
			}

		}
	};

	/**
	 * 
	 * 取消loading，恢复标识
	 * 
	 */
	private void dismissLoadingAndReset() {
		loadingDialog.dismiss();
		requestVo.setNewAddress(true);
	}

	/**
	 * 
	 * 解析返回的保存结果数据
	 * 
	 * @param result
	 * 
	 */
	protected void parseResponse(Object result) {
		// Unchecked cast; msg.obj is expected to be the BaseVo parsed with the type given in
		// requestSave.
		response = (BaseVo<NewAddressVo>) result;
	}

	/**
	 * 
	 * 对保存结果进行处理
	 * 
	 */
	protected void handleSaveResult() {
		// Code "0" marks success. Any other code shows the server message through showResultToast,
		// with a fallback text.
		if ("0".equals(response.getCode())) {

			// When the screen was opened with isStartByHome, the address is stored locally and two
			// events are broadcast instead of a result being returned. This branch does not finish
			// the activity itself.
			if (getIntent().getBooleanExtra("isStartByHome", false)) {
				/** 本地保存 */
				saveAddressLocally();
				CallbackRegistry.getInstance().dispatch(null, "deliveryLocationHasChange");// 通知掌上便利地址更换成功
				notifyLocationChanged();
			} else {
				// Otherwise the caller receives RESULT_OK with an empty intent and the screen
				// closes.
				setResult(RESULT_OK, new Intent());
				this.finish();
			}
		} else {
			ToastUtils.showResultToast(this, response.getCode(), getString(R.string.str_commit_fail_common),
					response.getMessage());
		}
	}

	private void saveAddressLocally() {
		AddressDetailVo vo = new AddressDetailVo();
		// The id comes from the server reply; every other value is what was just sent.
		vo.setId(response.getData().getId());
		vo.setLongitude(String.valueOf(longitude));
		vo.setLatitude(String.valueOf(latitude));
		vo.setProvinceName(province);
		vo.setCityName(city);
		vo.setAreaName(district);
		vo.setAreaExt(areaExt);
		vo.setAddress(detailAddress);
		vo.setName(consigneeName);
		vo.setMobile(mobile);
		vo.setType("1");
		AddressStore addressLocalStore = new AddressStore(this);
		addressLocalStore.saveAddress(vo);
	}

	/**
	 * 
	 * 通知回到首页
	 *
	 */
	private void notifyLocationChanged() {
		CallbackRegistry.getInstance().dispatch(null, "startMainActivity");// 回到首页
	}

	/**
	 * 
	 * 打开城市选择界面
	 * 
	 */
	private void openCityChooser() {
		Intent intent = new Intent(this, ChooseCityActivity.class);
		intent.putExtra("launchBy", "launchByAddress");
		intent.putExtra("cityName", cityView.getText().toString().trim());
		// The screen is opened with plain startActivity, so no result returns here; the chosen
		// city comes back through the actionChoiceCitySuccess event instead.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 
	 * 跳转地图前，检测城市是否已选择
	 * 
	 */
	private void checkCityThenMap() {
		if (TextUtils.isEmpty(cityView.getText().toString().trim())) {
			// 检查城市名是否填写
			ToastUtils.showToast(this, R.string.adr_empty_city);
		} else {
			openMap();
		}
	}

	/**
	 * 
	 * 打开地图
	 * 
	 */
	protected void openMap() {
		Intent intent = new Intent(this, BaiDuMapActivity.class);
		intent.putExtra("cityName", cityView.getText().toString().trim());
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		// Request code 5110 is the one onActivityResult checks. The current coordinates are passed
		// along and are 0 before any pick.
		startActivityForResult(intent, 5110);
	}

	/**
	 * 打开地图回调
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-null intent with request code 5110 is read. resultCode is not checked, and
		// missing coordinates default to 0.
		if (data != null) {
			if (requestCode == 5110) {

				try {
					province = data.getStringExtra("province");
					city = data.getStringExtra("city");
					district = data.getStringExtra("district");
					String locationName = data.getStringExtra("locname");
					longitude = data.getDoubleExtra("longitude", 0);
					latitude = data.getDoubleExtra("latitude", 0);
					// The city label follows the map's city, while selectedCity is left unchanged.
					cityView.setText(city);
					areaView.setText(locationName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 地址切换后，根据城市是否变化更新界面
	 * 
	 */
	private void onCitySelected(Object param) {
		String resultCityName = (String) param;
		// Worked case: with selectedCity "A", a pick of "B" clears province, city, district, the
		// coordinates and the area text. The next save then stops at the empty-area check until
		// the map is used again. An empty selectedCity, or another pick of "A", only updates the
		// label.
		if (TextUtils.isEmpty(selectedCity)) {
			/** 之前未选择城市 */
			selectedCity = resultCityName;
			cityView.setText(resultCityName);
		} else {
			if (selectedCity.equals(resultCityName)) {
				/** 城市名与前一次相同 */
				selectedCity = resultCityName;
				cityView.setText(resultCityName);
			} else {
				selectedCity = resultCityName;
				cityView.setText(resultCityName);
				province = "";
				city = "";
				district = "";
				longitude = 0;
				latitude = 0;
				areaView.setText("");
			}
		}
	}

	private CallbackRegistry.Listener cityListener = new CallbackRegistry.Listener() {
		@Override
		public void onEvent(Object param, String tag) {
			// Only actionChoiceCitySuccess is handled; other tags sent through the shared registry
			// are ignored.
			switch (tag) {
				case "actionChoiceCitySuccess":
					onCitySelected(param);
					break;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// One listener serves all four clickable views, told apart by id.
			if (view.getId() == R.id.img_back) {
				finish();
			} else if (view.getId() == R.id.rl_city) {
				openCityChooser();
			} else if (view.getId() == R.id.rl_area) {
				checkCityThenMap();
			} else if (view.getId() == R.id.tv_save) {
				submitAddress();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The registry is a shared instance from getInstance, so the listener added in onCreate is
		// removed here to stop events reaching a destroyed activity.
		CallbackRegistry.getInstance().removeListener(cityListener);
		super.onDestroy();
	}
}
