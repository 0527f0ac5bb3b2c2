/*
 * Edits or deletes an existing service address, passed in as a ServeAddressVo under the
 * addressDetails extra. onCreate runs initViews before fillFields, which copies the address into
 * the views and into the province, city, district, coordinate and id fields. Editing goes through
 * validateAndSubmit, submitEdit and buildEditParams. Deleting goes through a confirm dialog to
 * requestDelete and buildDeleteParams, and one handler routes both kinds of reply by message code.
 * Edit and delete each have their own in-flight flag in requestVo, but they share one loading
 * dialog and the response field.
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
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.my.address.vo.AddressRequestVo;
import com.obveza.store.seller.my.address.vo.NewAddressVo;
import com.obveza.store.seller.my.address.vo.ServeAddressVo;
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
 * ClassName: ServeEditAddressActivity 编辑地址页面
 *
 */
public class ServeEditAddressActivity extends BaseActivity {
	/** 标题 */
	private TextView titleView;
	/** 返回按钮 */
	private ImageView backButton;
    /** 删除按钮 */
    private ImageView deleteButton;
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
	private String selectedCity;
	/** 用于访问用户数据 */
	private UserDataManager userSession;
	/** 用于网络请求 */
	private AddressApi addressApi;
	/** Diglog */
	private LoadingDialog loadingDialog;
	/** 请求的标识 */
	private AddressRequestVo requestVo;
	/** 返回码 */
	private BaseVo<NewAddressVo> response;

	/**
	 * Input snapshots taken by validateAndSubmit and read by buildEditParams and handleEditResult.
	 */
	private String consigneeName;

	private String mobile;

	private String areaExt;

	private String detailAddress;

	/**
	 * Filled first from the passed address in fillFields, then replaced by a map result or cleared
	 * when the city changes.
	 */
	private String province;

	private String city;

	private String district;

	private double longitude;

	private double latitude;

	// 老的所在城市
	private String originalCity = "";

	/** 服务地址id */
	private String addressId;

	/** 删除确认提示 */
	private MessageDialog confirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_address_activity_serve_new);
		initViews();
		// fillFields uses the views found in initViews, so it must run second.
		fillFields();
		/** 监听城市选择成功事件 */
		CallbackRegistry.getInstance().addListener(cityListener);
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {

		userSession = new UserDataManager(this);

		/** 获取表头 */
		backButton = (ImageView) findViewById(R.id.img_back);/** 返回按钮 */
		backButton.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.adr_title_edit));
        // The title bar's right icon is turned into the delete button here.
        deleteButton = (ImageView) findViewById(R.id.iv_right);/** 删除按钮 */
        deleteButton.setImageResource(R.mipmap.common_img_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(clickListener);
		cityView = (TextView) findViewById(R.id.tv_city);
		nameInput = (EditText) findViewById(R.id.et_name);
		phoneInput = (EditText) findViewById(R.id.et_phone);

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
		requestVo = new AddressRequestVo();
		// 初始化标识符
		requestVo.setEditAddress(true);
		// Both flags start true so that one edit and one delete may each be sent; they are cleared
		// and reset independently.
		requestVo.setDeleteAddress(true);
	}

	public void fillFields() {
		// The extra must be present. A null vo, consignee name or address would throw in the calls
		// below.
		ServeAddressVo vo = (ServeAddressVo) getIntent().getSerializableExtra("addressDetails");
		cityView.setText(vo.getCityName());
		/** 填充收货人列表框 */
		nameInput.setText(vo.getConsigneeName());
		// Places the cursor after the prefilled text.
		nameInput.setSelection(vo.getConsigneeName().length());
		/** 填入电话号 */
		phoneInput.setText(vo.getMobile());
		/** 默认详细地址 */
		areaView.setText(vo.getAreaExt());
		addressInput.setText(vo.getAddress());
		addressInput.setSelection(vo.getAddress().length());

		// The coordinates are stored as strings on the vo. Double.valueOf throws on a null or
		// non-numeric value, which would stop onCreate.
		longitude = Double.valueOf(vo.getLongitude());
		latitude = Double.valueOf(vo.getLatitude());
		addressId = vo.getAddressId();
		// originalCity starts as the saved city, so picking a different city clears the map
		// fields.
		originalCity = vo.getCityName();
		province = vo.getProvinceName();
		city = vo.getCityName();
		district = vo.getAreaName();
	}

	/**
	 * 
	 * 保存编辑的地址
	 * 
	 * 
	 */
	private void submitEdit() {

		// Nothing is sent offline. Otherwise the edit flag blocks a second send until
		// dismissLoadingAndReset sets it back.
		if (NetworkUtils.isNetworkAvailable(this)) {

			if (requestVo.isEditAddress()) {
				loadingDialog.show();
				requestVo.setEditAddress(false);
				Type type = new TypeToken<BaseVo<NewAddressVo>>() {
				}.getType();
				// The first code reaches handler on success and the second on failure.
				addressApi.editAddress(handler, 331780,
						331781, buildEditParams(), type);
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
	public JsonRequest buildEditParams() {
		JsonRequest request = new JsonRequest(this);
		JSONObject object = new JSONObject();
		try {
			// The body matches the new-address request plus the id that selects the record to
			// update. Keys with null values are omitted by org.json.
			object.put("id", addressId);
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
			// On a JSON error the request is returned without the data attached.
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
			// Replies are ignored once the activity is gone or finishing.
			Activity activity = handler.activityReference.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
					case 331780:// 获取修改成功
						dismissLoadingAndReset();
						parseResponse(msg.obj);
						handleEditResult();
						break;
					case 331781:// 获取修改失败
						// An edit failure only clears the dialog and the flag; no message is
						// shown.
						dismissLoadingAndReset();
						break;
					// Delete replies reset the delete flag instead of the edit flag.
					case 331782 :
					    dismissDeleteLoading();
					    parseDeleteResponse(msg.obj);
					    handleDeleteResult();
					    break;
					case 331783 :
					    dismissDeleteLoading();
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
		requestVo.setEditAddress(true);
	}

	/**
	 * 
	 * 解析返回的保存结果数据
	 * 
	 * @param result
	 * 
	 */
	protected void parseResponse(Object result) {
		response = (BaseVo<NewAddressVo>) result;
	}

	/**
	 * 
	 * 对保存结果进行处理
	 * 
	 */
	protected void handleEditResult() {
		// On code "0", the sent values and the existing addressId are broadcast as an
		// AddressDetailVo under actionEditAddress, and RESULT_OK closes the screen. Any other code
		// shows the server message.
		if ("0".equals(response.getCode())) {
			AddressDetailVo vo = new AddressDetailVo();
			vo.setId(addressId);
			vo.setLongitude(String.valueOf(longitude));
			vo.setLatitude(String.valueOf(latitude));
			vo.setProvinceName(province);
			vo.setCityName(city);
			vo.setAreaName(district);
			vo.setAreaExt(areaExt);
			vo.setAddress(detailAddress);
			vo.setName(consigneeName);
			vo.setMobile(mobile);
			CallbackRegistry.getInstance().dispatch(vo, "actionEditAddress");
			setResult(RESULT_OK, new Intent());
			this.finish();
		} else {
			ToastUtils.showResultToast(this, response.getCode(), getString(R.string.str_commit_fail_common),
					response.getMessage());
		}
	}

	/**
     * 
     * 显示删除地址的对话框
     * 
     */
    protected void showDeleteConfirm() {
        // The dialog is built once and reused on later taps, keeping the same callback.
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(this, R.string.str_tip, R.string.adr_str_delete_or_nor);
            confirmDialog.setButtonCallback(confirmListener);
        }
        confirmDialog.show();
    }
    
    /**
     * 
     * 删除地址的按钮回调方法
     * 
     */
    private MessageDialog.ButtonCallback confirmListener = new MessageDialog.ButtonCallback() {
        @Override
        public void onConfirm() {
            // The request is posted before the dialog closes. With no network nothing is sent, but
            // the dialog still closes.
            requestDelete();
            confirmDialog.dismiss();
        }
        
        @Override
        public void onCancel() {
            confirmDialog.dismiss();

        }
    };
    
    /**
     * 
     * 从服务端删除地址信息
     * 
     *
     */
    protected void requestDelete() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The delete flag allows only one delete to be pending at a time.
            if (requestVo.isDeleteAddress()) {
                loadingDialog.show();
                requestVo.setDeleteAddress(false);
                // The raw BaseVo class is given as the parse type; handleDeleteResult reads only
                // the code and message.
                addressApi.deleteAddress(handler, 331782, 331783, 
                        buildDeleteParams(), BaseVo.class);
            }
        }
    }
    
    /**
     * 
     * 组装删除参数
     * 
     * @return
     *
     */
    public JsonRequest buildDeleteParams() {
        JsonRequest request = new JsonRequest(this);
        JSONObject object = new JSONObject();
        try {
            // Only the address id and the user id are sent for a delete.
            object.put("id", addressId);
            object.put("userId", userSession.getUserId());
            request.putData(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }
    
    /**
     * 
     * 取消loading，恢复标识
     * 
     *
     */
    private void dismissDeleteLoading() {
        // Shares the loading dialog with editing but resets only the delete flag.
        loadingDialog.dismiss();
        requestVo.setDeleteAddress(true);
    }
    
    /**
     * 
     * 解析删除结果数据
     * 
     * @param result
     *
     */
    protected void parseDeleteResponse(Object result) {
        // Reuses the response field, so after a delete it no longer holds the last edit reply.
        response = (BaseVo<NewAddressVo>) result;
    }

    /**
     * 
     * 处理删除结果
     * 
     *
     */
    protected void handleDeleteResult() {
        if ("0".equals(response.getCode())) {
            // On success the deleted addressId is broadcast under this exact tag string, which
            // listeners must match, and the screen closes with RESULT_OK.
            CallbackRegistry.getInstance().dispatch(addressId, "actionDeleleAddress");
            setResult(RESULT_OK, new Intent());
            this.finish();
        } else {
            ToastUtils.showResultToast(this, response.getCode(), 
                    getString(R.string.str_commit_fail_common), response.getMessage());
        }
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
		// No result returns to this activity; the picked city arrives through the
		// actionChoiceCitySuccess event.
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
		// 5110 is the request code matched in onActivityResult. The current coordinates, from
		// fillFields or the last pick, are passed along.
		startActivityForResult(intent, 5110);
	}

	/**
	 * 地址提交前输入检查
	 * 
	 */
	protected void validateAndSubmit() {
		// selectedCity only holds the city text for this check, while originalCity tracks city
		// changes. The area text is not trimmed, so whitespace passes the empty check.
		selectedCity = cityView.getText().toString().trim();
		consigneeName = nameInput.getText().toString().trim();
		mobile = phoneInput.getText().toString().trim();
		areaExt = areaView.getText().toString();
		detailAddress = addressInput.getText().toString().trim();
		// 检查城市名是否填写
		if (TextUtils.isEmpty(selectedCity)) {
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
            // Names over 16 by getByteLength reuse the unsupported-name message; only the first
            // failing check is shown.
            ToastUtils.showToast(this, R.string.adr_name_only_support);
        } else if (TextUtils.isEmpty(mobile)) {
			// 检查收货人手机号码是否填写
			ToastUtils.showToast(this, R.string.adr_input_phone);

		} else if (!CommonUtils.isPhoneNumber(mobile)) {
			// 检查收货人手机号码是否正确
			ToastUtils.showToast(this, R.string.adr_input_right_phone);
		} else {
			// Reached only when every check passes.
			submitEdit();
		}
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
		// Only a non-null intent with request code 5110 is read. resultCode is not checked,
		// missing coordinates become 0, and originalCity is not updated here.
		if (data != null) {
			if (requestCode == 5110) {
				/** 获取到地址信息 */
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				district = data.getStringExtra("district");
				String locationName = data.getStringExtra("locname");
				longitude = data.getDoubleExtra("longitude", 0);
				latitude = data.getDoubleExtra("latitude", 0);
				cityView.setText(city);
				areaView.setText(locationName);
			}
		}
	}

	/**
	 * 地址切换后，根据城市是否变化更新界面
	 * 
	 */
	private void onCitySelected(Object param) {
		String resultCityName = (String) param;
		// Worked case: with originalCity "A", a pick of "B" clears province, city, district, the
		// coordinates and the area text. Saving then stops at the empty-area check until a map
		// location is picked in the new city. An empty originalCity, or another pick of "A", only
		// sets the label.
		if (TextUtils.isEmpty(originalCity)) {
			/** 之前未选择城市 */
			originalCity = resultCityName;
			cityView.setText(resultCityName);
		} else {
			if (originalCity.equals(resultCityName)) {
				/** 城市名与前一次相同 */
				originalCity = resultCityName;
				cityView.setText(resultCityName);
			} else {
				originalCity = resultCityName;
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
			// Only actionChoiceCitySuccess is handled; other tags are ignored.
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
			// Ids are compared in turn. iv_right opens the delete confirmation rather than
			// deleting at once.
			if (view.getId() == R.id.img_back) {
				finish();
			} else if (view.getId() == R.id.iv_right) {
                showDeleteConfirm();
            } else if (view.getId() == R.id.rl_city) {
				openCityChooser();
			} else if (view.getId() == R.id.rl_area) {
				checkCityThenMap();
			} else if (view.getId() == R.id.tv_save) {
				validateAndSubmit();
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
