/*
 * Collects a new delivery address and posts it to the address service. The city and area come from
 * a map-picker screen, which also returns the province, city and district names and the
 * coordinates; the name and phone are typed in. saveAddress snapshots and checks the form, and
 * buildRequest turns those snapshots into JSON. The reply arrives on the handler as message 331778
 * (sent) or 331779 (failed). The newAddress flag in requestVo allows one submit at a time: it is
 * cleared when a submit starts and set again when either message arrives.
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
import com.obveza.store.seller.my.address.api.AddressApi;
import com.obveza.store.seller.my.address.impl.AddressApiImpl;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.address.vo.AddressRequestVo;
import com.obveza.store.seller.my.address.vo.NewAddressVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: ServeNewAddressActivity 
 * @Description: 服务店铺新增收货地址
 *
 */
public class ServeNewAddressActivity extends BaseActivity {

	/** 页头 */
	private TextView titleView;
	/** 返回图标 */
	private ImageView backButton;
	/** 选择的城市名称 */
	private String selectedCity = "";

	/** 城市文本框 */
	private TextView cityView;
	/** 收获人姓名输入框 */
	private EditText nameInput;
	/** 联系电话输入框 */
	private EditText phoneInput;
	/** 所有区域文本框 */
	private TextView areaView;
	/** 详细地址输入框 */
	private EditText addressInput;
	/** 选择城市项目(不可用) */
	private RelativeLayout cityLayout;
	/** 选择所有区域项目 */
	private RelativeLayout areaLayout;
	/** 保存按钮 */
	private TextView saveView;

	/**
	 * Snapshots of the form taken in saveAddress and read later by buildRequest, so they only hold
	 * values after a save attempt.
	 */
	private String cityText;
	private String consigneeName;
	private String mobile;
	private String areaExt;
	private String detailAddress;
	/**
	 * Both stay 0.0 until the map picker returns; they are sent to the picker as its starting
	 * point and included in the request.
	 */
	private double longitude;
	private double latitude;
	/** 提交请求返回数据 */
	private BaseVo<NewAddressVo> response;
	private AddressApi addressApi;
	/** 提交请求状态 */
	private AddressRequestVo requestVo;
	/** 城市区域缓存 */
	private AddressStore addressLocalStore;
	private LoadingDialog loadingDialog;

	/** 用户session信息 */
	private UserDataManager userSession;

	/**
	 * Set only from the map picker's result in onActivityResult and null before a point is picked.
	 */
	private String province;
	private String city;
	private String district;

	/** 消息处理 */
	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Drops the message once the activity is gone or finishing, so no dialog or view is
			// touched after the screen closes.
			Activity activity = handler.activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				// 提交成功
				case 331778:
					// The submit gate is reopened before the result is checked, so a rejected save
					// can be retried.
					dismissLoading();
					onResponse(msg.obj);
					finishIfSuccess();
					break;
				// 提交失败
				case 331779:
					// A failed request only hides the dialog and reopens the gate; no message is
					// shown to the user.
					dismissLoading();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 去掉界面上的等待旋转框
	 */
	private void dismissLoading() {
		loadingDialog.dismiss();
		// Setting newAddress back to true is what lets submitNewAddress send again; without it the
		// save button would stop working after the first reply.
		requestVo.setNewAddress(true);
	}

	/**
	 * 获取数据成功后的回调方法
	 * @param msg 提交成功后返回的消息
	 */
	protected void onResponse(Object msg) {
		// Unchecked cast; the object is expected to be parsed with the BaseVo<NewAddressVo> type
		// token passed in submitNewAddress.
		response = (BaseVo<NewAddressVo>) msg;
	}

	/**
	 * 判断提交结果是否成功，若成功，则退回收货地址列表界面，否则显示失败原因
	 */
	protected void finishIfSuccess() {
		// Code "0" means success and closes the screen; any other code, e.g. "1", shows a toast
		// built from the code, a generic failure string and the server message.
		if ("0".equals(response.getCode())) {
			setResult(RESULT_OK, new Intent());
			finish();
		} else {
			ToastUtils.showResultToast(this, response.getCode(), getString(R.string.str_commit_fail_common), response.getMessage());
		}
	}

	/** 界面点击事件监听 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.rl_city) {
				onCityClick();
			} else if (v.getId() == R.id.rl_area) {
				onAreaClick();
			} else if (v.getId() == R.id.tv_save) {
				saveAddress();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_activity_serve_new);
		initViews();
	}

	/**
	 * 初始化页面控件
	 */
	public void initViews() {
		// The session and the city cache are created first because the city field is prefilled
		// from the cache and the phone field from the session.
		userSession = new UserDataManager(this);
		addressLocalStore = new AddressStore(this);
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.adr_title_new));
		cityView = (TextView) findViewById(R.id.tv_city);
		cityView.setText(addressLocalStore.getCity());
		nameInput = (EditText) findViewById(R.id.et_name);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		phoneInput.setText(userSession.getPhone());
		areaView = (TextView) findViewById(R.id.tv_area);
		addressInput = (EditText) findViewById(R.id.et_address);
		cityLayout = (RelativeLayout) findViewById(R.id.rl_city);
		areaLayout = (RelativeLayout) findViewById(R.id.rl_area);
		areaLayout.setOnClickListener(clickListener);
		saveView = (TextView) findViewById(R.id.tv_save);
		saveView.setOnClickListener(clickListener);

		loadingDialog = new LoadingDialog(this);
		addressApi = AddressApiImpl.getInstance();
		response = new BaseVo<NewAddressVo>();
		requestVo = new AddressRequestVo();
		// The gate starts open so the first save can submit.
		requestVo.setNewAddress(true);
	}

	/**
	 * 保存地址
	 */
	protected void saveAddress() {
		// The area text is taken untrimmed, unlike the other fields.
		cityText = cityView.getText().toString().trim();
		consigneeName = nameInput.getText().toString().trim();
		mobile = phoneInput.getText().toString().trim();
		areaExt = areaView.getText().toString();
		detailAddress = addressInput.getText().toString().trim();
		// The checks run in order and stop at the first failure with one toast: city, area, empty
		// name, name characters, name byte length over 16, empty phone, phone format. The two name
		// checks read the raw untrimmed input.
		if (TextUtils.isEmpty(cityText)) {
			ToastUtils.showToast(this, R.string.adr_empty_city);
		} else if (TextUtils.isEmpty(areaExt)) {
			ToastUtils.showToast(this, R.string.adr_empty_area);
		} else if (TextUtils.isEmpty(consigneeName)) {
			ToastUtils.showToast(this, R.string.adr_input_name);
		} else if (!CommonUtils.isLetterOrChinese(nameInput.getText().toString())) {
			ToastUtils.showToast(this, R.string.adr_name_only_support);
		} else if (CommonUtils.getByteLength(nameInput.getText().toString()) > 16) {
			ToastUtils.showToast(this, R.string.adr_name_only_support);
		} else if (TextUtils.isEmpty(mobile)) {
			ToastUtils.showToast(this, R.string.adr_input_phone);
		}else if( !CommonUtils.isPhoneNumber(mobile)){
			ToastUtils.showToast(this, R.string.adr_input_right_phone);
		} else {
			submitNewAddress();
		}
	}

	/**
	 * 提交添加新地址
	 */
	private void submitNewAddress() {
		// When there is no network or a submit is already pending, nothing is sent and no message
		// is shown.
		if (NetworkUtils.isNetworkAvailable(this) && requestVo.isNewAddress()) {
			loadingDialog.show();
			// The gate closes before the call, so taps made while the dialog is up cannot send a
			// second request.
			requestVo.setNewAddress(false);
			// The anonymous TypeToken subclass keeps the full generic type so the reply can be
			// parsed into BaseVo<NewAddressVo>.
			Type type = new TypeToken<BaseVo<NewAddressVo>>() {
			}.getType();
			addressApi.addAddress(handler, 331778, 331779, buildRequest(), type);
		}
	}

	/**
	 * 创建提交新增地址所需要的JSON串
	 * 
	 * @return 封装的JSON串
	 */
	public JsonRequest buildRequest() {
		// This relies on fields set by saveAddress and onActivityResult, so it must run after
		// them. communityId and roomId are always sent empty. If a put throws, the request is
		// returned without its data.
		JsonRequest jsonRequest = new JsonRequest(this);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userSession.getUserId());
			json.put("userName", consigneeName);
			json.put("areaExt", areaExt);
			json.put("address", "" + detailAddress);
			json.put("mobile", mobile);
			json.put("longitude", longitude);
			json.put("latitude", latitude);
			json.put("communityId", "");
			json.put("roomId", "");
			json.put("provinceName", province);
			json.put("cityName", city);
			json.put("areaName", district);

			jsonRequest.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	/**
	 * 城市选择监听
	 */
	private void onCityClick() {
	}

	/**
	 * 区域选择监听
	 */
	private void onAreaClick() {
		// The area picker needs a city. The displayed city text may come from the cache rather
		// than an earlier pick.
		if (TextUtils.isEmpty(cityView.getText().toString().trim())) {
			ToastUtils.showToast(this, R.string.adr_empty_city);
		} else
			openMapPicker();
	}

	/**
	 * 打开区域选择窗口
	 */
	protected void openMapPicker() {
		Intent intent = new Intent(this, BaiDuMapActivity.class);
		intent.putExtra("cityName", cityView.getText().toString().trim());
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		// 5110 is the request code that onActivityResult matches to read the picked location.
		startActivityForResult(intent, 5110);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any return carrying data updates the fields.
		if (data != null) {
			// 地图选点返回
			if (requestCode == 5110) {
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				district = data.getStringExtra("district");
				String areaName = data.getStringExtra("locname");
				// Missing coordinates fall back to 0.0.
				longitude = data.getDoubleExtra("longitude", 0.0);
				latitude = data.getDoubleExtra("latitude", 0.0);
				// The picker's city replaces the cached city shown in the form.
				cityView.setText(city);
				areaView.setText(areaName);
			}
		}
	}

}
