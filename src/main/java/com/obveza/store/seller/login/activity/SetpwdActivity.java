/*
 * Runs the forgot-password screen: the user enters a mobile number, asks for an SMS code, then
 * submits that code with a new password of at least six characters. Clicks go through
 * clickListener to onGetCodeClick or submitPassword. These check the input and send requests
 * through LoginRequester with the shared handler. Replies come back as handler messages and are
 * routed by their what code to the response methods. One canRequest flag guards both requests, so
 * only one can be in flight, and every outcome path calls resetRequestState to free it. A
 * successful reset saves the returned user with its token and then navigates as after a login.
 */
package com.obveza.store.seller.login.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.login.net.LoginRequester;
import com.obveza.store.seller.login.vo.UserInfoVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DesUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class SetpwdActivity extends LoginBaseActivity {

	/**
	 * Key passed to DesUtils.encrypt for the new password before it is put in the request body.
	 */
	private final static String DES_KEY = "CHANGEME";
	
	private TextView titleText;
	private ImageView backButton;
	private EditText mobileEdit; // 手机号码
	private EditText verifyCodeEdit; // 验证码
	private EditText newPwdEdit; // 密码
	private Button getCodeButton;
	private ImageView passwordEyeImage;
	private Button confirmButton;
	private CountDownTimer countDownTimer;
	/**
	 * Cleared when either request is sent and set again only by resetRequestState, so a second
	 * request of either kind is blocked until a reply has been handled.
	 */
	private boolean canRequest = true; // 是否可以进行处理
	private LoadingDialog loadingDialog;
	private Type verifyCodeType;
	private BaseVo<Object> verifyCodeResult;
	private BaseVo<UserInfoVo> loginResult;
	private UserDataManager userSession;
	private boolean isReady = true;
	private Type loginType;

	/**
	 * Message what codes given to LoginRequester and matched in handler; the LOGIN pair is used
	 * for the reset-password request.
	 */
	private static final int SEND_CODE_SUCCESS = 1;
	private static final int SEND_CODE_FAIL = 2;
	private static final int LOGIN_SUCCESS = 21;
	private static final int LOGIN_FAIL = 22;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_set_password);
		initViews();
		initData();
	}

	@Override
	public void initViews() {
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.forget_password);
		titleText.setVisibility(View.VISIBLE);
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(clickListener);

		mobileEdit = (EditText) findViewById(R.id.login_mobile_edt);
		// The caller may pass a number already typed; the cursor is placed after it so editing
		// continues at the end.
		String mobile = getIntent().getStringExtra("mobile");
		if (!TextUtils.isEmpty(mobile)) {
			mobileEdit.setText(mobile);
			mobileEdit.setSelection(mobile.length());
		}
		verifyCodeEdit = (EditText) findViewById(R.id.pwd_or_verify_code_edt);
		// Codes are limited to digits and at most six characters.
		verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		verifyCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		newPwdEdit = (EditText) findViewById(R.id.new_pwd_edt);
		newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		getCodeButton = (Button) findViewById(R.id.get_verify_code_btn);
		getCodeButton.setVisibility(View.VISIBLE);
		getCodeButton.setOnClickListener(clickListener);

		passwordEyeImage = (ImageView) findViewById(R.id.new_pwd_eye_img);
		passwordEyeImage.setOnClickListener(clickListener);

		confirmButton = (Button) findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(clickListener);

		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public void initData() {
		userSession = new UserDataManager(this);
	}

	// 点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.img_back) {
				finish();
			} else if (id == R.id.get_verify_code_btn) {
				onGetCodeClick();
			} else if (id == R.id.confirm_btn) {
				submitPassword();
			} else if (id == R.id.new_pwd_eye_img) {
			}
		}
	};

	// 处理网络请求返回的消息，页面已关闭时不处理
	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Finishing is checked as well as presence, so replies that arrive while the screen is
			// closing are also ignored.
			if (SetpwdActivity.this.handler.activityReference.get() != null
					&& !SetpwdActivity.this.handler.activityReference.get().isFinishing()) {
				switch (msg.what) {
					case SEND_CODE_SUCCESS:
						handleSendCodeResponse(msg);
						break;
					case SEND_CODE_FAIL:
						showSendCodeError(getString(R.string.toast_verify_code_send_fail));
						break;
					case LOGIN_SUCCESS:
						handleResetResponse(msg);
						break;
					case LOGIN_FAIL:
						showError(getString(R.string.toast_login_fail));
						break;
					default:
						break;
				}
			}
		}
	};

	// 点击确定按钮事件
	private void submitPassword() {
		// Checks run in this order and the first failure shows its toast and stops. Values are
		// trimmed first, so the password "12345 " counts as five characters and fails the
		// six-character minimum.
		String mobile = mobileEdit.getText().toString().trim();
		String code = verifyCodeEdit.getText().toString().trim();
		String password = newPwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.showToast(this, R.string.toast_please_input_mobile);
		} else if (!CommonUtils.isPhoneNumber(mobile)) {
			ToastUtils.showToast(this, R.string.toast_mobile_is_not_correct);
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.showToast(this, R.string.toast_please_input_verify_code);
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.showToast(this, R.string.please_input_login_password);
		} else if (password.length()<6){
			ToastUtils.showToast(this, R.string.toast_password_length_can_not_less_than_six);
		}else {
			// 设置按钮不可点击
			confirmButton.setEnabled(false);
			// 向服务器提交数据
			resetPassword(mobile, code, password);
		}
	}

	// 重置密码
	public void resetPassword(String mobile, String code, String password) {
		// Without a network the failure path runs at once, and that path also re-enables the
		// confirm button that submitPassword disabled.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showError(getString(R.string.toast_login_fail));
			return;
		}

		// If another request is still pending, nothing is sent and the confirm button is turned
		// back on.
		if (canRequest) {
			canRequest = false;
			loadingDialog.show();
			// Handed to the request together with the reply codes; handleResetResponse later casts
			// msg.obj to this same BaseVo<UserInfoVo>.
			loginType = new TypeToken<BaseVo<UserInfoVo>>() {
			}.getType();
			LoginRequester.getInstance().forgetPassword(handler, buildResetParams(mobile, code, password), LOGIN_SUCCESS,
					LOGIN_FAIL, loginType);
		} else {
			confirmButton.setEnabled(true);
		}
	}

	// 构建重置密码的参数(这里的params是请求参数)
	private JsonRequest buildResetParams(String mobile, String code, String password) {
		// The password is encrypted with DES_KEY before it goes in. Because putData is the last
		// step in the try, any exception, including one from encryption, returns the request
		// without this data.
		JsonRequest params = new JsonRequest(this);
		try {
			JSONObject json = new JSONObject();
			json.put("phone", mobile);
			json.put("verifyCode", code); // 验证码
			json.put("loginPassword", DesUtils.encrypt(password, DES_KEY)); // 修改的密码
			params.putData(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	// 获取验证码事件
	private void onGetCodeClick() {
		// The countdown must start before sending, because showSendCodeError cancels
		// countDownTimer, which only startCountDown creates.
		String mobile = mobileEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.showToast(this, R.string.toast_please_input_mobile);
		} else if (!CommonUtils.isPhoneNumber(mobile)) {
			ToastUtils.showToast(this, R.string.toast_mobile_is_not_correct);
		} else {
			startCountDown(); // 开始进行倒计时
			sendVerifyCode(mobile);
		}
	}

	// 发送验证码
	public void sendVerifyCode(String mobile) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showSendCodeError(getString(R.string.toast_verify_code_send_fail));
			return;
		}

		if (canRequest) {
			canRequest = false;
			verifyCodeType = new TypeToken<BaseVo<Object>>() {
			}.getType();
			LoginRequester.getInstance().sendVerifyCode(handler, buildVerifyCodeParams(mobile, "1", "5"), SEND_CODE_SUCCESS,
					SEND_CODE_FAIL, verifyCodeType);
		}
	}

	// 构建验证码请求所需参数
	private JsonRequest buildVerifyCodeParams(String mobile, String type, String businessType) {
		JsonRequest params = new JsonRequest(this);
		try {
			JSONObject json = new JSONObject();
			json.put("phone", mobile);
			json.put("verifyCodeType", type);
			json.put("bussinessType", businessType);
			params.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	// 标志变量置为可以进行网络请求，关闭等待对话框
	private void resetRequestState() {
		// Every success and failure handler calls this, so it is the only place that frees
		// canRequest for the next request.
		canRequest = true;
		loadingDialog.dismiss();
	}

	// 处理登录返回请求
	private void handleResetResponse(Message msg) {
		try {
			loginResult = (BaseVo<UserInfoVo>) msg.obj;
			if (loginResult != null) {
				// Code 0 means success. Codes 101 to 199 show the generic failure text, and any
				// other value shows the server's message: 150 gives the generic toast, 300 shows
				// getMessage(). Any exception while reading the result also falls back to the
				// generic failure.
				int code = Integer.valueOf(loginResult.getCode());
				String msgInfo = loginResult.getMessage();
				if (code == 0) {
					// 密码修改成功
					onResetSuccess();
				} else if (code > 100 && code < 200) {
					
					showError(getString(R.string.toast_login_fail));
				} else {
					showError(msgInfo);
				}
			} else {
				showError(getString(R.string.toast_login_fail));
			}
		} catch (Exception e) {
			showError(getString(R.string.toast_login_fail));
		}
	}

	// 修改密码成功
	private void onResetSuccess() {
		resetRequestState();
		// The token comes on the BaseVo wrapper rather than in data, so it is copied onto the user
		// before saving.
		UserInfoVo vo = loginResult.getData();
		vo.setToken(loginResult.getToken());
		userSession.saveUserAndNotify(vo);
		confirmButton.setEnabled(true);
		navigateAfterLogin();
	}

	// 密码修改失败
	private void showError(String msg) {
		// Clears the request state and re-enables the confirm button, so the user can retry after
		// any failure.
		resetRequestState();
		confirmButton.setEnabled(true);
		ToastUtils.showToast(this, msg);
	}

	// 处理发送验证码的返回结果
	private void handleSendCodeResponse(Message msg) {
		verifyCodeResult = (BaseVo<Object>) msg.obj;
		if (verifyCodeResult != null) {
			// Uses the same code ranges as handleResetResponse: 0 means sent, 101 to 199 give the
			// generic failure, and anything else shows the server message.
			int code = Integer.valueOf(verifyCodeResult.getCode());
			String msgInfo = verifyCodeResult.getMessage();
			if (code == 0) {
				onCodeSent();
			} else if (code > 100 && code < 200) {
				showSendCodeError(getString(R.string.toast_verify_code_send_fail));
			} else {
				showSendCodeError(msgInfo);
			}
		} else {
			showSendCodeError(getString(R.string.toast_verify_code_send_fail));
		}
	}

	// 发送验证码成功
	private void onCodeSent() {
		ToastUtils.showToast(this, R.string.toast_get_verify_code_success);
		resetRequestState();
	}

	// 发送验证码失败
	private void showSendCodeError(String msg) {
		// On failure the countdown is cancelled and the button comes back with the resend label,
		// so the user need not wait out the full minute.
		resetRequestState();
		ToastUtils.showToast(this, msg);
		// 需要销毁倒计时
		countDownTimer.cancel();
		getCodeButton.setEnabled(true);
		getCodeButton.setText(R.string.resend);
	}

	// 开始进行倒计时
	private void startCountDown() {
		getCodeButton.setEnabled(false);
		// The timer is built once and restarted with start() on later requests.
		if (countDownTimer == null) {
			// 创建倒计时对象
			createCountDownTimer();
		}
		countDownTimer.start();
	}

	// 创建倒计时
	private void createCountDownTimer() {
		// Counts down 60 seconds in 1-second ticks. onTick shows whole seconds left, so 59999 ms
		// remaining shows "59s". onFinish re-enables the button as a resend action.
		countDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getCodeButton.setText((millisUntilFinished / 1000) + "s");
			}

			@Override
			public void onFinish() {
				getCodeButton.setEnabled(true);
				getCodeButton.setText(R.string.resend);
			}
		};
	}
}
