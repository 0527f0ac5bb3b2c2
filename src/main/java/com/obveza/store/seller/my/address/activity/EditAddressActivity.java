/*
 * Edits or deletes one saved address that is passed in as "addressDetails". The form and the
 * location state are filled from that record. The city comes from a city chooser through a
 * CallbackRegistry event. The area and coordinates come from a map screen's activity result.
 * Saving first validates the inputs, then posts an edit request; deleting first asks for
 * confirmation, then posts a delete request. Both requests report back through the
 * ActivityHandler, which reopens the request guard and stores the response. On success it
 * dispatches a registry event, and in most paths it also finishes with RESULT_OK. The registry
 * listener is added in onCreate and removed in onDestroy.
 */
package com.obveza.store.seller.my.address.activity;

import android.app.Activity;
import android.content.Context;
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
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑地址界面
 */
public class EditAddressActivity extends BaseActivity {
	private ImageView backButton; // 返回按钮
	private TextView titleText; // 标题
	private ImageView rightButton; // 删除按钮

	private EditText nameEdit; // 收货人姓名
	private RelativeLayout cityLayout;
	private TextView cityText; // 选择城市
	private EditText phoneEdit; // 手机号
	private RelativeLayout areaLayout;
	private TextView areaText; // 选择区域
	private EditText addressEdit; // 详细地址

	private TextView saveButton; // 保存按钮

	/**
	 * Its two flags act as send guards: true allows a request, they turn false while one is in
	 * flight, and restoreEditState or restoreDeleteState sets them back to true.
	 */
	private AddressRequestVo requestVo; // 请求值对象
	private LoadingDialog loadingDialog;

	/**
	 * Set from the passed record or from the map result, and reset to 0 when a different city is
	 * chosen.
	 */
	private double longitude; // 经度
	private double latitude; // 纬度
	private String addressId;
	private UserDataManager userManager;
	/**
	 * Compared with each newly chosen city to decide whether the area picked earlier must be
	 * cleared.
	 */
	private String lastCity = ""; // 选中的城市名称

	private MessageDialog confirmDialog;
	private AddressApi addressService; // 服务请求
	/**
	 * Shared by the edit and delete replies; each reply overwrites it before it is handled.
	 */
	private BaseVo<NewAddressVo> response; // 请求返回的响应数据
	private String inputCity;
	/**
	 * These inputs are captured by validateAndSave, then read by buildEditParams and by
	 * handleEditResponse.
	 */
	private String userName; // 用户姓名
	private String phone; // 手机号
	private String areaExt; // 区域描述
	private String detailAddress; // 详细地址
	/**
	 * Taken from the passed record at first, then from the map result, and blanked when the city
	 * changes.
	 */
	private String province; // 省
	private String city; // 市
	private String district; // 区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_activity_new);
		initView(); // 初始化view
		initData(); // 初始化数据
		// Registered after the views exist, because a city event writes into cityText and
		// areaText.
		CallbackRegistry.getInstance().addListener(dataListener);
	}

	public void initView() {
		userManager = new UserDataManager(this);
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(clickListener);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getString(R.string.adr_title_edit));
		rightButton = (ImageView) findViewById(R.id.iv_right);
		rightButton.setImageResource(R.mipmap.common_img_delete);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(clickListener);
		cityText = (TextView) findViewById(R.id.tv_city);
		nameEdit = (EditText) findViewById(R.id.et_name);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		areaText = (TextView) findViewById(R.id.tv_area);
		addressEdit = (EditText) findViewById(R.id.et_address);
		cityLayout = (RelativeLayout) findViewById(R.id.rl_city);
		cityLayout.setOnClickListener(clickListener);
		areaLayout = (RelativeLayout) findViewById(R.id.rl_area);
		areaLayout.setOnClickListener(clickListener);
		saveButton = (TextView) findViewById(R.id.tv_save);
		saveButton.setOnClickListener(clickListener);
		loadingDialog = new LoadingDialog(this);
		addressService = AddressApiImpl.getInstance();
		response = new BaseVo<NewAddressVo>();
		requestVo = new AddressRequestVo();

		// Both guards start true, so the first edit and the first delete can each be sent.
		requestVo.setEditAddress(true);
		requestVo.setDeleteAddress(true);
	}

	public void initData() {
		// Requires the extra, with a non-null name and address and numeric longitude and latitude
		// strings, because Double.valueOf parses them.
		AddressDetailVo data = (AddressDetailVo) getIntent().getSerializableExtra("addressDetails");
		cityText.setText(data.getCityName());
		nameEdit.setText(data.getName());
		// Places the cursor at the end of the prefilled text.
		nameEdit.setSelection(data.getName().length());
		phoneEdit.setText(data.getMobile());
		areaText.setText(data.getAreaExt());
		addressEdit.setText(data.getAddress());
		addressEdit.setSelection(data.getAddress().length());
		longitude = Double.valueOf(data.getLongitude());
		latitude = Double.valueOf(data.getLatitude());
		addressId = data.getId();
		// Seeded with the current city, so picking the same city again keeps the chosen area.
		lastCity = data.getCityName();

		province = data.getProvinceName();
		city = data.getCityName();
		district = data.getAreaName();
	}

	/**
	 * 
	 * functional describe:提交地址修改
	 */
	private void submitEdit() {
		// Sends only when the network is available and the guard is open. Otherwise the tap does
		// nothing, and a second tap before the reply is ignored.
		if (NetworkUtils.isNetworkAvailable((Context) this) && requestVo.isEditAddress()) {
			loadingDialog.show();
			requestVo.setEditAddress(false);
			// The TypeToken keeps the generic type, so the parser can produce
			// BaseVo<NewAddressVo>.
			Type dataType = new TypeToken<BaseVo<NewAddressVo>>() {
			}.getType();
			// The handler later receives EDIT_ADDRESS with the parsed reply, or
			// EDIT_ADDRESS_FAILURE.
			addressService.editAddress(handler, EDIT_ADDRESS, EDIT_ADDRESS_FAILURE, buildEditParams(), dataType);
		}
	}

	/**
	 * 
	 * functional describe:参数组成，请求参数
	 */
	public JsonRequest buildEditParams() {
		JsonRequest request = new JsonRequest(this);
		JSONObject json = new JSONObject();
		try {
			// The values come from fields set just before by validateAndSave; communityId and
			// roomId are always sent empty.
			json.put("id", addressId);
			json.put("userId", userManager.getUserId());
			json.put("userName", userName);
			json.put("areaExt", areaExt); // 区域描述
			json.put("address", "" + detailAddress); // 输入的详细地址
			json.put("mobile", phone);
			json.put("longitude", longitude);
			json.put("latitude", latitude);
			json.put("communityId", "");
			json.put("roomId", "");
			json.put("provinceName", province); // 省
			json.put("cityName", city); // 市
			json.put("areaName", district); // 区、县
			request.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 
	 * functional describe:关闭加载框，允许再次提交修改
	 */
	private void restoreEditState() {
		// The dialog is closed before the reply is examined, so it never stays up, whatever the
		// reply code is.
		loadingDialog.dismiss();
		requestVo.setEditAddress(true);
	}

	/**
	 * 
	 * functional describe:响应内容
	 * 
	 * @param obj 响应值
	 */
	@SuppressWarnings("unchecked")
	protected void onEditResponse(Object obj) {
		response = (BaseVo<NewAddressVo>) obj;
	}

	/**
	 * 
	 * functional describe:根据响应编码，处理不同的逻辑
	 */
	protected void handleEditResponse() {
		// "0" is treated as success; any other code shows a toast with the server's code and
		// message, and the form stays open.
		if ("0".equals(response.getCode())) {
			AddressDetailVo dataVo = new AddressDetailVo();

			dataVo.setId(addressId);
			dataVo.setLongitude(String.valueOf(longitude));
			dataVo.setLatitude(String.valueOf(latitude));
			dataVo.setProvinceName(province);
			dataVo.setCityName(city);
			dataVo.setAreaName(district);
			dataVo.setAreaExt(areaExt);
			dataVo.setAddress(detailAddress);
			dataVo.setName(userName);
			dataVo.setMobile(phone);
			dataVo.setType("1");
			// A caller started from home gets the address stored locally and a broadcast of the
			// location change; this branch does not finish the activity.
			if (getIntent().getBooleanExtra("isStartByHome", false)) {
				// 直接保存地址，包括经纬度
				new AddressStore(this).saveAddress(dataVo);
				CallbackRegistry.getInstance().dispatch(null, "deliveryLocationHasChange");
				notifyStartMain();
			} else {
				// Other callers receive the rebuilt record through "actionEditAddress" and a
				// RESULT_OK result.
				CallbackRegistry.getInstance().dispatch(dataVo, "actionEditAddress");
				setResult(RESULT_OK, new Intent());
				finish();
			}
		} else {
			ToastUtils.showResultToast(this, response.getCode(), getString(R.string.str_commit_fail_common), response.getMessage());
		}
	}

	/**
	 * 发送CallbackRegistry通知，启动主页面
	 */
	private void notifyStartMain() {
		CallbackRegistry.getInstance().dispatch(null, "startMainActivity");
	}

	/**
	 * 点击删除按钮，提示是否进行删除
	 */
	protected void showDeleteConfirm() {
		// The dialog is built once on first use and reused afterwards.
		if (null == confirmDialog) {
			confirmDialog = new MessageDialog(this, R.string.str_tip, R.string.adr_str_delete_or_nor);
			confirmDialog.setButtonCallback(dialogListener);
		}
		confirmDialog.show();
	}

	/**
	 * 删除确认对话框的按钮回调
	 */
	private MessageDialog.ButtonCallback dialogListener = new MessageDialog.ButtonCallback() {
		@Override
		public void onConfirm() {
			// The delete request is sent before the dialog is dismissed.
			deleteAddress();
			confirmDialog.dismiss();
		}

		@Override
		public void onCancel() {
			confirmDialog.dismiss();
		}
	};

	/**
	 * 提交删除地址请求到服务器
	 */
	protected void deleteAddress() {
		// Uses the same guard pattern as submitEdit, with the delete flag.
		if (NetworkUtils.isNetworkAvailable((Context) this) && requestVo.isDeleteAddress()) {
			loadingDialog.show();
			requestVo.setDeleteAddress(false);
			// The raw BaseVo class is used as the reply type; onDeleteResponse casts the result.
			addressService.deleteAddress(handler, DELETE_ADDRESS, DELETE_ADDRESS_FAILURE, buildDeleteParams(), BaseVo.class);
		}
	}

	/**
	 * 
	 * functional describe:参数组成
	 */
	public JsonRequest buildDeleteParams() {
		JsonRequest request = new JsonRequest(this);
		JSONObject json = new JSONObject();
		try {
			json.put("id", addressId);
			json.put("userId", userManager.getUserId());
			request.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 
	 * functional describe:关闭加载框，允许再次提交删除
	 */
	private void restoreDeleteState() {
		loadingDialog.dismiss();
		requestVo.setDeleteAddress(true);
	}

	/**
	 * 
	 * functional describe:响应内容
	 * @param obj 响应值
	 */
	@SuppressWarnings("unchecked")
	protected void onDeleteResponse(Object obj) {
		response = (BaseVo<NewAddressVo>) obj;
	}

	/**
	 * 
	 * functional describe:根据响应编码，处理不同的逻辑
	 */
	protected void handleDeleteResponse() {
		if ("0".equals(response.getCode())) {
			// Dispatches the deleted id so that open lists can drop the entry before this screen
			// closes.
			CallbackRegistry.getInstance().dispatch(addressId, "actionDeleleAddress");
			setResult(RESULT_OK, new Intent());
			finish();
		} else {
			ToastUtils.showResultToast(this, response.getCode(), getString(R.string.str_commit_fail_common), response.getMessage());
		}
	}

	/**
	 * 打开城市选择界面
	 */
	private void openChooseCity() {
		Intent intent = new Intent(this, ChooseCityActivity.class);
		// No result is requested, so this screen picks up the chosen city only through the
		// "actionChoiceCitySuccess" event handled in dataListener.
		intent.putExtra("launchBy", "launchByAddress");
		intent.putExtra("cityName", cityText.getText().toString().trim());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 选择区域
	 */
	private void chooseArea() {
		String cityName = cityText.getText().toString().trim();
		// An area can only be picked once a city is set, because the map screen is opened for that
		// city.
		if (TextUtils.isEmpty(cityName)) {
			ToastUtils.showToast(this, R.string.adr_empty_city);
		} else {
			openMapPicker();
		}
	}

	/**
	 * 打开地图选择地址页面
	 */
	protected void openMapPicker() {
		Intent mapIntent = new Intent(this, BaiDuMapActivity.class);
		mapIntent.putExtra("cityName", cityText.getText().toString().trim());
		// The current coordinates are passed so the map can start there; they are 0 after a city
		// change.
		mapIntent.putExtra("longitude", longitude);
		mapIntent.putExtra("latitude", latitude);
		// EDIT_TO_MAP must match the request code checked in onActivityResult.
		startActivityForResult(mapIntent, EDIT_TO_MAP);
	}

	/**
	 * 点击保存，对数据进行校验，校验通过，则提交地址修改到服务器
	 */
	protected void validateAndSave() {
		inputCity = cityText.getText().toString().trim();
		userName = nameEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		areaExt = areaText.getText().toString(); // 区域描述
		detailAddress = addressEdit.getText().toString().trim();
		// The checks run in order, and the first one that fails shows its toast and stops.
		// Example: a valid city, area and name with an empty phone shows adr_input_phone.
		if (TextUtils.isEmpty(inputCity)) {
			ToastUtils.showToast(this, R.string.adr_empty_city);
		} else if (TextUtils.isEmpty(areaExt)) {
			ToastUtils.showToast(this, R.string.adr_empty_area);
		} else if (TextUtils.isEmpty(userName)) {
			ToastUtils.showToast(this, R.string.adr_input_name);
		} else if (!CommonUtils.isLetterOrChinese(nameEdit.getText().toString())) {
			ToastUtils.showToast(this, R.string.adr_name_only_support);
		} else if (CommonUtils.getByteLength(nameEdit.getText().toString()) > 16) {
			ToastUtils.showToast(this, R.string.adr_name_only_support);
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(this, R.string.adr_input_phone);
		} else if (!CommonUtils.isPhoneNumber(phone)) {
			ToastUtils.showToast(this, R.string.adr_input_right_phone);
		} else {
			submitEdit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the presence of data and the request code are checked; a return with no data leaves
		// every field unchanged.
		if (data != null) {
			if (requestCode == EDIT_TO_MAP) {
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				district = data.getStringExtra("district");
				final String locname = data.getStringExtra("locname");
				// Missing coordinate extras default to 0.
				longitude = data.getDoubleExtra("longitude", 0);
				latitude = data.getDoubleExtra("latitude", 0);
				cityText.setText(city);
				areaText.setText(locname);
			}
		}
	}

	/**
	 * 城市选择结果，城市改变时清空已选的区域信息
	 */
	private void onCityChanged(Object obj) {
		String currCity = (String) obj;
		// Example: with lastCity "A", an event for "B" clears the province, city, district,
		// coordinates and area text, while an event for "A" only refreshes the label.
		if (TextUtils.isEmpty(lastCity)) {
			lastCity = currCity;
			cityText.setText(currCity);
		} else if (lastCity.equals(currCity)) {
			lastCity = currCity;
			cityText.setText(currCity);
		} else {
			lastCity = currCity;
			cityText.setText(currCity);
			province = "";
			city = "";
			district = "";
			longitude = 0;
			latitude = 0;
			areaText.setText("");
		}
	}

	private CallbackRegistry.Listener dataListener = new CallbackRegistry.Listener() {
		@Override
		public void onEvent(Object obj, String action) {
			// Actions other than "actionChoiceCitySuccess" are ignored.
			switch (action) {
			case "actionChoiceCitySuccess":
				onCityChanged(obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy, so registry events stop reaching this
		// screen.
		CallbackRegistry.getInstance().removeListener(dataListener);
		super.onDestroy();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (vId == R.id.img_back) {
				finish();
			} else if (vId == R.id.iv_right) { // 删除地址
				showDeleteConfirm();
			} else if (vId == R.id.rl_city) {
				openChooseCity();
			} else if (vId == R.id.rl_area) {
				chooseArea();
			} else if (vId == R.id.tv_save) {
				validateAndSave();
			}
		}
	};

	/**
	 * 
	 * functional describe:处理不同操作的响应信息
	 */
	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			Activity activity = handler.activityRef.get();
			// Replies that arrive after the activity is gone or finishing are dropped, so nothing
			// touches its views.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			// The guard is restored first, then the reply is stored and handled, so the flag
			// reopens even when handling finishes the activity.
			case EDIT_ADDRESS: // 修改成功
				restoreEditState();
				onEditResponse(msg.obj);
				handleEditResponse();
				break;
			case EDIT_ADDRESS_FAILURE: // 修改失败
				restoreEditState();
				break;
			case DELETE_ADDRESS: // 删除成功
				restoreDeleteState();
				onDeleteResponse(msg.obj);
				handleDeleteResponse();
				break;
			case DELETE_ADDRESS_FAILURE: // 删除失败
				restoreDeleteState();
				break;
			}
		}
	};

	/**
	 * Four distinct message codes route the handler's cases; EDIT_TO_MAP is the request code for
	 * the map screen.
	 */
	private static final int EDIT_ADDRESS = 0x51004;
	private static final int EDIT_ADDRESS_FAILURE = 0x51005;
	private static final int DELETE_ADDRESS = 0x51006;
	private static final int DELETE_ADDRESS_FAILURE = 0x51007;
	private static final int EDIT_TO_MAP = 5110;
}
