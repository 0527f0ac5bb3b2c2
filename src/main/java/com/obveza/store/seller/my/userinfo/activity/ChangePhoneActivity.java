/*
 * Changes the account's phone number in three server steps that share one messageHandler. The code
 * button validates the new number and requests a verification code, and a reply with code "0"
 * starts a countdown on the button. The submit button validates the number and code and asks the
 * server whether oldPhone may be replaced. Only a reply with code "0" and isOk "0" sends the
 * actual change with the user id and code. Each step has its own BaseVo whose request-callback
 * flag must be true to send; it is cleared when sending and set again by that step's failure
 * message. A successful change stores the number, returns it to the caller and dispatches
 * changeMobileSuccess.
 */
package com.obveza.store.seller.my.userinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.VerificationCountDownTimer;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.userinfo.api.UserInfoApi;
import com.obveza.store.seller.my.userinfo.manager.UserInfoManager;
import com.obveza.store.seller.my.userinfo.vo.CheckMobileChangeData;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的 -身份认证之 修改手机号
 * 
 */
public class ChangePhoneActivity extends BaseActivity {

	private ImageView backButton;

	private TextView titleView;

	private TextView submitButton;

	private TextView getCodeButton;

	private EditText newPhoneInput;

	private EditText verifyCodeInput;

	/** 验证返回数据 */
	private BaseVo<CheckMobileChangeData> verifyResponse;

	/**
	 * Gate and last reply for the change request; replaced by the received object in
	 * handleChangeResult.
	 */
	private BaseVo changeResponse;

	/**
	 * Gate and last reply for the code request; replaced by the received object in
	 * handleCodeResult.
	 */
	private BaseVo codeResponse;

	/**
	 * Minimum code length checked in checkChangeInput, e.g. "123" is rejected and "1234" passes.
	 */
	private int codeLength = 4;

	private LoadingDialog loadingDialog;

	/** 验证码 */
	private String verifyCode;

	/** 手机号 */
	private String newPhone;

	/** 账号id */
	private String userId;

	private UserInfoApi userInfoApi;

	/** 倒计时 */
	private VerificationCountDownTimer countDownTimer;

	/** 返回值 */
	private CheckMobileChangeData verifyData;

	// 原手机号
	private String oldPhone;

	/**
	 * Supplies userId and oldPhone at start-up and receives the new number after a successful
	 * change.
	 */
	private UserDataManager userInfoStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_userinfo_change_phone);
		initViews();
		initData();
	}

	public void initData() {

	}

	public void initViews() {
		codeResponse = new BaseVo();
		changeResponse = new BaseVo();
		verifyResponse = new BaseVo();
		loadingDialog = new LoadingDialog(this);
		userInfoApi = UserInfoManager.getApi();
		userInfoStore = new UserDataManager(this);
		userId = userInfoStore.getUserId();
		oldPhone = userInfoStore.getPhone();

		backButton = (ImageView) findViewById(R.id.img_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.my_change_phone);
		submitButton = (TextView) findViewById(R.id.tv_submit);
		getCodeButton = (TextView) findViewById(R.id.tv_get_code);
		newPhoneInput = (EditText) findViewById(R.id.edt_new_phone);
		verifyCodeInput = (EditText) findViewById(R.id.edt_ver_code);
		// Counts down 60 seconds (60 * 1000 ms) with a tick every 1000 ms on the get-code button;
		// it is started only in handleCodeResult.
		countDownTimer = new VerificationCountDownTimer(getCodeButton, this, 60 * 1000,
				1 * 1000);

		backButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		getCodeButton.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_back) { // 返回
				ChangePhoneActivity.this.finish();
			} else if (id == R.id.tv_get_code) { // 获取验证码按钮点击
				// Both buttons show the loading dialog first; each request method hides it again
				// on any path that sends nothing.
				showLoading();
				requestVerifyCode();
			} else if (id == R.id.tv_submit) {
				showLoading();
				// 点击验证身份
				requestVerifyOldPhone();
			}
		}
	};

	// 发送验证码请求
	private void requestVerifyCode() {
		// Needs the code step's callback flag and a connection; unlike requestVerifyOldPhone, a
		// failed check hides the dialog without a toast.
		boolean isSend = codeResponse.isRequestCallBack()
				&& NetworkUtils.isConnected((Context) ChangePhoneActivity.this);
		if (isSend) {
			// checkNewPhone also stores the typed number in newPhone, which buildCodeParams then
			// reads, so it must run first.
			if (checkNewPhone()) {
				codeResponse.setRequestCallBack(false);
				userInfoApi.sendVerifyCode(messageHandler, buildCodeParams(),
						8201,
						8208, BaseVo.class);// 发起发送验证码请求
			} else {
				hideLoading();
			}
		} else {
			hideLoading();
		}
	}

	// 判断输入手机号码正确性
	private boolean checkNewPhone() {
		// Empty input gives the enter-number prompt; text that CommonUtils.isPhoneNumber rejects
		// gives the correct-number prompt.
		newPhone = newPhoneInput.getText().toString();
		if (CommonUtils.isEmptyText((CharSequence) newPhone)) {
			ToastUtils.show(this, getString(R.string.please_input_mobile));
			return false;
		} else if (!CommonUtils.isPhoneNumber(newPhone)) {
			ToastUtils.show(this, getString(R.string.input_right_mobile));
			return false;
		}
		return true;
	}

	// 发送验证码参数
	private JsonRequest buildCodeParams() {
		JsonRequest requestBuilder = new JsonRequest(
				ChangePhoneActivity.this);
		JSONObject objData = new JSONObject();
		try {
			objData.put("verifyCodeType", "1");// 验证码类型
			objData.put("bussinessType", "3");// 发送验证码业务类型
			objData.put("phone", newPhone);// 手机号码
			requestBuilder.setData(objData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestBuilder;
	}

	// 验证码结果
	private void handleCodeResult(Object obj) {
		if (obj != null) {
			try {
				codeResponse = (BaseVo) obj;
				// The result toast is shown for every reply; only a code equal to "0" starts the
				// countdown.
				showChangeError(codeResponse);
				if (codeResponse != null) {
					String code = codeResponse.getCode();
					if (!CommonUtils.isEmptyText((CharSequence) code) && "0".equals(code)) {
						countDownTimer.start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 发送修改手机请求
	private void requestChangePhone() {
		// Reached only from handleVerifyResult after the server allows the change; this step has
		// its own gate and repeats the input checks.
		boolean isSend = changeResponse.isRequestCallBack()
				&& NetworkUtils.isConnected((Context) ChangePhoneActivity.this);
		if (isSend) {
			if (checkChangeInput()) {
				changeResponse.setRequestCallBack(false);
				Type type = new TypeToken<BaseVo>() {
				}.getType();
				userInfoApi.changePhone(messageHandler, buildChangeParams(),
						8209,
						8210, type);// 发起修改手机请求
			} else {
				hideLoading();
			}
		} else {
			hideLoading();
		}
	}

	// 判断修改手机的输入
	private boolean checkChangeInput() {
		// Reads both fields into newPhone and verifyCode, which the request builders use. Checks
		// run in order, and the first failure shows its prompt and returns false.
		newPhone = newPhoneInput.getText().toString();
		verifyCode = verifyCodeInput.getText().toString();
		if (CommonUtils.isEmptyText((CharSequence) newPhone)) {
			ToastUtils.show(this, getString(R.string.please_input_mobile));
			return false;
		} else if (!CommonUtils.isPhoneNumber(newPhone)) {
			ToastUtils.show(this, getString(R.string.input_right_mobile));
			return false;
		} else if (CommonUtils.isEmptyText((CharSequence) verifyCode)) {
			ToastUtils.show(this, getString(R.string.my_input_ver_code));
			return false;
		} else if (verifyCode.length() < codeLength) {
			ToastUtils.show(this, getString(R.string.my_ple_input_right_auth_code));
			return false;
		}
		return true;
	}

	// 账号参数
	private JsonRequest buildChangeParams() {
		JsonRequest requestBuilder = new JsonRequest(
				ChangePhoneActivity.this);
		JSONObject objData = new JSONObject();
		try {
			objData.put("userId", userId);
			objData.put("verifyCode", verifyCode);
			objData.put("phone", newPhone);
			requestBuilder.put("data", objData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestBuilder;
	}

	// 修改手机号结果
	private void handleChangeResult(Object obj) {
		try {
			if (obj != null) {
				changeResponse = (BaseVo) obj;
				if (changeResponse != null) {
					String code = changeResponse.getCode();// 修改手机结果
					// The result toast appears for any code. On code "0" the success toast
					// follows, and the number in the field is returned under infomation_str as
					// RESULT_OK and written to userInfoStore. The change is then announced and the
					// page closes.
					showChangeError(changeResponse);
					if (!CommonUtils.isEmptyText((CharSequence) code) && "0".equals(code)) {
						ToastUtils
								.show(this,
										getString(R.string.pro_update_phone_succeed));
						Intent intent = new Intent();
						String information = newPhoneInput.getText().toString();
						intent.putExtra("infomation_str", information);
						setResult(RESULT_OK, intent);
						userInfoStore.setPhone(information);

						// 通知手机号修改成功
						CallbackRegistry.getInstance().dispatch(null, "changeMobileSuccess");
						finish();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showChangeError(BaseVo obj) {
		if (obj != null) {
			String code = obj.getCode();// 修改手机结果
			String message = obj.getMessage();
			ToastUtils.showResultToast(this, code,
					getString(R.string.str_change_mobile_fail), message);
		}
	}

	// 请求验证
	private void requestVerifyOldPhone() {
		// Gated by verifyResponse and a connection; unlike the other two steps, it shows the
		// no-network toast whichever check failed.
		boolean isSend = verifyResponse.isRequestCallBack()
				&& NetworkUtils.isConnected((Context) ChangePhoneActivity.this);
		if (isSend) {
			// Validates both number and code before asking the server, so the change request that
			// may follow uses the same newPhone and verifyCode.
			if (checkChangeInput()) {
				verifyResponse.setRequestCallBack(false);
				Type type = new TypeToken<BaseVo<CheckMobileChangeData>>() {
				}.getType();
				userInfoApi.checkMobileChange(messageHandler, buildVerifyParams(),
						8215,
						8216, type);// 发起验证手机号可否修改请求
			} else {
				hideLoading();
			}
		} else {
			hideLoading();
			ToastUtils.show(ChangePhoneActivity.this,
					getString(R.string.str_no_network));
		}
	}

	// 账号参数
	private JsonRequest buildVerifyParams() {
		JsonRequest requestBuilder = new JsonRequest(
				ChangePhoneActivity.this);
		JSONObject objData = new JSONObject();
		try {
			// Sends the number read at start-up as oldMobile and the just-validated input as
			// newMobile.
			objData.put("oldMobile", oldPhone);
			objData.put("newMobile", newPhone);
			requestBuilder.setData(objData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestBuilder;
	}

	// 验证手机号可否修改的结果
	private void handleVerifyResult(Object obj) {
		try {
			if (obj != null) {
				verifyResponse = (BaseVo) obj;
				if (verifyResponse != null) {
					String code = verifyResponse.getCode();// 验证手机可修改结果
					String message = verifyResponse.getMessage();// 回执错误提示
					// Keeps the reply's data; the change request runs only when code is "0" and
					// isOk is "0", otherwise the reply ends with its toast.
					verifyData = verifyResponse.getData();// 返回值
					showVerifyError(code, message);
					if (!CommonUtils.isEmptyText((CharSequence) code) && "0".equals(code)) {

						if (verifyData != null) {
							String isOk = verifyData.getIsOk();
							if (!CommonUtils.isEmptyText((CharSequence) isOk) && "0".equals(isOk)) {
								// 跳转下一步
								requestChangePhone();
							}
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 提示验证结果
	private void showVerifyError(String code, String message) {
		ToastUtils.showResultToast(this, code,
				getString(R.string.str_can_not_change_mobile), message);
	}

	private void showLoading() {
		loadingDialog.show();
	}

	private void hideLoading() {
		loadingDialog.dismiss();
	}

	/** 定义Handler对象 */
	private ActivityHandler messageHandler = new ActivityHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message hides the dialog first; the handler returns only when the referenced
			// activity is gone, then routes each code to its step.
			hideLoading();
			Activity activity = messageHandler.activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 8215:
				handleVerifyResult(msg.obj);
				break;
			case 8209:
				handleChangeResult(msg.obj);
				break;
			case 8201:
				handleCodeResult(msg.obj);
				break;
			case 8210:
				// 8210, 8208 and 8216 are the failure codes of the change, code and verify
				// requests; each sets its step's flag back so that step can send again.
				changeResponse.setRequestCallBack(true);
				break;
			case 8208:
				codeResponse.setRequestCallBack(true);
				break;
			case 8216:
				verifyResponse.setRequestCallBack(true);
				break;
			default:
				break;
			}
		}
	};

}
