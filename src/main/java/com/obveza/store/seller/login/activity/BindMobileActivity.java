/*
 * Screen that binds a mobile number to an account after third-party login: the user asks for an
 * SMS or voice verification code, enters it, and confirms. Requests go through LoginRequester with
 * LoginHandler as the callback, and the handler dispatches on the tag pairs 1/2 (code sent), 19/20
 * (bind) and 23/24 (profile update). The requesting flag keeps one request in flight at a time,
 * and every result path resets it. After a successful bind, the third-party nickname, gender and
 * picture are uploaded when the account has neither a nickname nor a picture; either way the
 * screen ends in navigateAfterLogin.
 */
package com.obveza.store.seller.login.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.login.net.LoginRequester;
import com.obveza.store.seller.login.request.LoginRequest;
import com.obveza.store.seller.login.vo.ThirdPartUserInfo;
import com.obveza.store.seller.login.vo.UserInfoVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: BindMobileActivity 
 * Function: 第三方登录后绑定手机号，验证码的发送和绑定.
 *
 */
public class BindMobileActivity extends LoginBaseActivity {
	
	/**
	 * 标题栏标题.
	 */
	private TextView titleView;
	
	/**
	 * 标题栏返回按钮.
	 */
	private ImageView backButton;
	
	/**
	 * 手机号.
	 */
	private EditText mobileEdit;
	
	/**
	 * 验证码.
	 */
	private EditText verifyCodeEdit;
	
	/**
	 * 获取验证码按钮.
	 */
	private Button getVerifyCodeButton;
	
	/**
	 * 确定按钮.
	 */
	private Button confirmButton;
	
	/**
	 * 语音验证码.
	 */
	private TextView voiceVerifyCodeView;
	
	/**
	 * 语音验证码提示Layout.
	 */
	private LinearLayout voiceTipsLayout;
	
	/**
	 * 拨打电话提示.
	 */
	private TextView dailTipsView;
	
	/**
	 * 语音验证码倒计时显示.
	 */
	private TextView voiceCountDownView;
	
	/**
	 * 验证码倒计时定时器.
	 */
	private CountDownTimer codeCountDownTimer;
	
	/**
	 * 语音验证码倒计时定时器.
	 */
	private CountDownTimer voiceCountDownTimer;
	
	/**
	 * 用户信息数据管理.
	 */
	private UserDataManager userSession;
	
	/**
	 * 网络请求接口.
	 */
	private LoginRequest loginRequest;
	
	/**
	 * 用户信息(绑定手机返回).
	 */
	private UserInfoVo userInfo;
	
	/**
	 * 第三方登录返回用户信息.
	 */
	private ThirdPartUserInfo thirdPartUserInfo;
	
	/**
	 * 返回结果接收类.
	 */
	private BaseVo<UserInfoVo> loginResult;
	
	/**
	 * 信息完善返回结果.
	 */
	private BaseVo<Object> bindResult;
	
	/**
	 * openID openType.
	 */
	private String openId;
	/**
	 * openId and openType come from the intent extras and are sent unchanged in the bind request.
	 */
	private String openType;
	
	/**
	 * 返回类型接收类.
	 */
	private Type loginResultType;
	
	/**
	 * 验证码返回结果接收类.
	 */
	private BaseVo<Object> verifyCodeResult;
	
	/**
	 * 验证响应类.
	 */
	private Type verifyCodeResponseType;
	
	/**
	 * 网络请求回调数据接收.
	 */
	private ActivityHandler handler;
	
	/**
	 * 验证码发送类型.
	 */
	private String verifyCodeMode = "1";
	/**
	 * 业务类型.
	 */
	private String businessType;
	
	/**
	 * 是否可以发起请求
	 */
	private boolean requesting = true;
	
	/**
	 * 加载进度条.
	 */
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_bind_mobile);
		initViews();
		initData();
	}

	@Override
	public void initData() {
		userSession = new UserDataManager(this);
		loginRequest = LoginRequester.getInstance();
		handler = new LoginHandler(this);
		// The third-party profile may be absent; onBindMobileResult checks it for null before
		// choosing the profile upload, and only that path later reads it in
		// onProfileUpdateSuccess.
		thirdPartUserInfo = (ThirdPartUserInfo)getIntent().getSerializableExtra("thirdPartUserInfo");
		openId = getIntent().getStringExtra("openId");
		openType = getIntent().getStringExtra("openType");
	}

	@Override
	public void initViews() {
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.mobile_verify));
		backButton = (ImageView)findViewById(R.id.img_back);
		backButton.setOnClickListener(clickListener);
		mobileEdit = (EditText)findViewById(R.id.login_mobile_edt);
		verifyCodeEdit = (EditText)findViewById(R.id.pwd_or_verify_code_edt);
		// The verification code field accepts digits only and at most 6 characters.
		verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		verifyCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		getVerifyCodeButton = (Button)findViewById(R.id.get_verify_code_btn);
		getVerifyCodeButton.setVisibility(View.VISIBLE);
		getVerifyCodeButton.setOnClickListener(clickListener);
		confirmButton = (Button)findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(clickListener);
		voiceTipsLayout = (LinearLayout)findViewById(R.id.voice_verify_code_tips_layout);
		voiceVerifyCodeView = (TextView)findViewById(R.id.voice_verify_code_tv);
		voiceVerifyCodeView.setOnClickListener(clickListener);
		dailTipsView = (TextView)findViewById(R.id.dail_tips_tv);
		voiceCountDownView = (TextView)findViewById(R.id.voice_verify_code_count_down_tv);
		loadingDialog = new LoadingDialog(this);
	}
	
	/**
	 * 监听控件点击事件.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId==R.id.img_back) {
				finish();
			} else if (viewId==R.id.get_verify_code_btn) {
				// The mode is stored on the field before the request because buildBindParams,
				// showVerifyCodeSent and showVerifyCodeError read the field later to know which
				// channel was last used.
				verifyCodeMode = "1";
				requestVerifyCode(verifyCodeMode);
			} else if (viewId==R.id.voice_verify_code_tv) {
				verifyCodeMode = "2";
				requestVerifyCode(verifyCodeMode);
			} else if (viewId==R.id.confirm_btn) {
				submitBind();
			}
		}
	};
	
	/**
	 * 提交绑定
	 */
	private void submitBind() {
		String mobile = mobileEdit.getText().toString().trim();
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		// 判断手机号码
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.showToast(this,R.string.toast_please_input_mobile);
			return;
		} else if (!CommonUtils.isPhoneNumber(mobile)) {
			ToastUtils.showToast(this,R.string.toast_mobile_is_not_correct);
			return;
		}
		// 判断验证码
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.showToast(this,R.string.toast_please_input_verify_code);
			return;
		}
		// Disabled here and re-enabled by every bind outcome, including the busy branch and the
		// no-network branch of bindMobile, so the button is never left disabled.
		confirmButton.setEnabled(false);
		bindMobile(openId, openType, mobile, verifyCode);
	}
	
	/**
	 * 绑定手机
	 * @param openId	第三方登录的ID
	 * @param phone	手机号
	 * @param verifyCode	验证码
	 */
	private void bindMobile(String openId, String openType, String phone,
			String verifyCode) {
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			// requesting is shared with the verification-code request, so a bind is refused while
			// a code request is pending; the button is then re-enabled and nothing is sent.
			if (requesting) {
				requesting = false;
				loadingDialog.show();
				loginResultType = new TypeToken<BaseVo<UserInfoVo>>() {
				}.getType();
				// Tags 19 and 20 come back to LoginHandler as the success and failure of the bind.
				loginRequest.bindMobile(handler, buildBindParams(openId,  openType, phone, verifyCode),
						19,
						20, loginResultType);
			} else {
				confirmButton.setEnabled(true);
			}
		} else {
			showBindError(getString(R.string.toast_bind_mobile_fail));
		}
	}
	
	/**
	 * 构建绑定手机请求数据
	 * @param openId	第三方登录的ID
	 * @param phone	手机号
	 * @param verifyCode	验证码
	 * @return	请求参数
	 */
	private JsonRequest buildBindParams(String openId, String openType, String phone,
			String verifyCode) {
		JsonRequest jsonRequest = new JsonRequest(this);
		try {
			JSONObject data = new JSONObject();
			data.put("openId", openId);
			data.put("openType", openType);
			data.put("phone", phone);
			data.put("verifyCode", verifyCode);
			// verifyCodeType is the mode of the last code request (1 SMS, 2 voice), not a value
			// chosen at bind time.
			data.put("verifyCodeType", verifyCodeMode);
			jsonRequest.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}
	
	/**
	 * 请求验证码
	 * @param verifyCodeMode	验证码发送类型(1-短信,2-语音)
	 */
	private void requestVerifyCode(String verifyCodeMode) {
		String mobile = mobileEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.showToast(this,R.string.toast_please_input_mobile);
			return;
		} else if (!CommonUtils.isPhoneNumber(mobile)) {
			ToastUtils.showToast(this,R.string.toast_mobile_is_not_correct);
			return;
		}
		businessType = "7";
		// The countdown starts before sendVerifyCode runs, so if that call finds another request
		// pending and sends nothing, the timer still runs.
		if (verifyCodeMode.equals("1")) {
			startCountDown();
		} else {
			startVoiceCountDown();
		}
		sendVerifyCode(mobile, verifyCodeMode, businessType);
	}
	
	/**
	 * 发送验证码
	 * @param phone	要绑定的手机号
	 * @param verifyCodeMode	验证码发送类型(1-短信,2-语音)
	 * @param businessType	业务类型
	 */
	private void sendVerifyCode(String phone, String verifyCodeMode,
			String businessType) {
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			// When another request is pending this does nothing; requesting is reset in
			// onVerifyCodeResult or showVerifyCodeError.
			if (requesting) {
				requesting = false;
				verifyCodeResponseType = new TypeToken<BaseVo<Object>>() {
				}.getType();
				loginRequest.sendVerifyCode(handler, buildVerifyCodeParams(phone, verifyCodeMode,
						businessType), 1,
						2, verifyCodeResponseType);
			}
		} else {
			showVerifyCodeError(getString(R.string.toast_verify_code_send_fail));
		}
	}

	/**
	 * Called after a successful bind when the account lacks both a nickname and a picture; without
	 * network it goes straight to onProfileUpdateFail, which still completes the login.
	 */
	public void updateUserProfile(ThirdPartUserInfo userInfo) {
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			Type successResultType = new TypeToken<BaseVo<Object>>() {
			}.getType();
			loginRequest.updateUserProfile(handler, buildProfileParams(userInfo), 23,
					24, successResultType);
		} else {
			onProfileUpdateFail();
		}
	}
	
	private JsonRequest buildProfileParams(ThirdPartUserInfo thirdPartUserInfo) {
		JsonRequest jsonRequest = new JsonRequest(this);
		try {
			JSONObject data = new JSONObject();
			// The user id comes from the session saved in onBindMobileResult just before this
			// call; each third-party field is added only when non-empty, so empty values are left
			// out of the request.
			data.put("id", userSession.getUserId());
			if (!TextUtils.isEmpty(thirdPartUserInfo.getNickName())) {
				data.put("nickName", thirdPartUserInfo.getNickName());
			}
			if (!TextUtils.isEmpty(thirdPartUserInfo.getSex())) {
				data.put("gender", thirdPartUserInfo.getSex());
			}
			if (!TextUtils.isEmpty(thirdPartUserInfo.getHeadPicUrl())) {
				data.put("picUrl", thirdPartUserInfo.getHeadPicUrl());
			}
			jsonRequest.putData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}
	
	/**
	 * 构建获取验证码请求数据
	 * @param phone 手机号
	 * @param verifyCodeType 验证码发送类型(1-短信,2-语音)
	 * @param businessType 业务类型
	 * @return 请求参数
	 */
	private JsonRequest buildVerifyCodeParams(String phone,
			String verifyCodeType, String businessType) {
		JsonRequest jsonRequest = new JsonRequest(this);
		try {
			JSONObject data = new JSONObject();
			data.put("phone", phone);
			data.put("verifyCodeType", verifyCodeType);
			data.put("bussinessType", businessType);
			jsonRequest.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}
	
	/**
	 * 处理信息完善结果.
	 */
	private void onProfileUpdated(Message msg) {
		// A response counts as success only when its code is the string "0"; a null body or any
		// other code takes the failure path, which still finishes the login.
		if (msg.obj != null) {
			bindResult = (BaseVo<Object>) msg.obj;
			if ("0".equals(bindResult.getCode())) {
				onProfileUpdateSuccess();
			} else {
				onProfileUpdateFail();
			}
		} else {
			onProfileUpdateFail();
		}
	}

	/**
	 * 信息完善成功.
	 */
	private void onProfileUpdateSuccess() {
		// userInfo was set in onBindMobileResult; the uploaded third-party values are copied into
		// it before it is saved, so the session matches what was sent.
		userInfo.setUserPicUrl(thirdPartUserInfo.getHeadPicUrl());
		userInfo.setNickName(thirdPartUserInfo.getNickName());
		userInfo.setGender(thirdPartUserInfo.getSex());
		userSession.updateUserInfo(userInfo);
		requesting = true;
		loadingDialog.dismiss();
		confirmButton.setEnabled(true);
		// Dispatches the startSellerService callback with no data before leaving; the
		// profile-failure and plain-success paths do not dispatch it.
		CallbackRegistry.getInstance().dispatch(null, "startSellerService");
		navigateAfterLogin();
	}

	/**
	 * 信息完善失败.
	 */
	private void onProfileUpdateFail() {
		requesting = true;
		loadingDialog.dismiss();
		confirmButton.setEnabled(true);
		// 如果信息完善失败，也赋值用户信息
		userSession.notifyLoginSuccess(userInfo);
		navigateAfterLogin();		
	}
	
	/**
	 * 处理绑定手机返回结果
	 * @param msg	网络接口数据
	 */
	private void onBindMobileResult(Message msg) {
		// Any exception here, such as a non-numeric code or a missing data object, lands in the
		// catch and shows the generic bind failure.
		try {
			loginResult = (BaseVo<UserInfoVo>) msg.obj;
			if (loginResult != null) { //数据不为空
				// Code 0 is success, 101 to 199 shows the generic failure text, and any other code
				// shows the server's message; for example, code 150 shows the generic text, while
				// code 300 shows getMessage().
				Integer code = Integer.valueOf(loginResult.getCode()); //返回Code
				String message = loginResult.getMessage(); // toast信息
				// The token arrives on the response wrapper rather than in the data object, so it
				// is copied onto the user before saving.
				String token = loginResult.getToken();
				if (code == 0) { // 绑定成功
					userInfo = loginResult.getData();
					userInfo.setToken(token);
					userSession.saveUser(userInfo);
					// 如果用户无昵称或者头像，并且第三方登录有头像，则上传第三方登录头像和昵称
					if (TextUtils.isEmpty(userInfo.getNickName())&& TextUtils.isEmpty(userInfo.getUserPicUrl())
							&& thirdPartUserInfo != null && !TextUtils.isEmpty(thirdPartUserInfo.getHeadPicUrl())) {
						// On this path requesting stays false and the loading dialog stays up
						// until the profile result arrives through tag 23 or 24.
						updateUserProfile(thirdPartUserInfo);
					} else {
						onLoginSuccess();
					}
					
				} else if (code > 100 && code < 200) { //后台处理异常
					showBindError(getString(R.string.toast_bind_mobile_fail));
				} else { // 其他异常
					showBindError(message);
				}
			} else {
				showBindError(getString(R.string.toast_bind_mobile_fail));
			}
		} catch (Exception e) {
			showBindError(getString(R.string.toast_bind_mobile_fail));
		}
	}
	
	/**
	 * 处理验证码返回结果
	 * @param msg	网络接口返回信息
	 */
	private void onVerifyCodeResult(Message msg) {
		// The flag is reset before parsing, so a later request is allowed whatever the outcome.
		requesting = true;
		verifyCodeResult = (BaseVo<Object>) msg.obj;
		if (verifyCodeResult != null) {
			Integer code = Integer.valueOf(verifyCodeResult.getCode());
			String message = verifyCodeResult.getMessage();
			if (code == 0) {
				showVerifyCodeSent();
			} else if (code > 100 && code < 200) {
				showVerifyCodeError(getString(R.string.toast_verify_code_send_fail));
			} else {
				showVerifyCodeError(message);
			}
		} else {
			showVerifyCodeError(getString(R.string.toast_verify_code_send_fail));
		}
	}
	
	/**
	 * 验证码发送成功
	 */
	private void showVerifyCodeSent() {
		// Only SMS mode shows a success toast; voice mode shows nothing here.
		if (verifyCodeMode.equals("1")) {
			ToastUtils.showToast(this,R.string.toast_get_verify_code_success);
		}
	}
	
	/**
	 * 验证码发送失败
	 * @param message	验证码发送失败信息
	 */
	private void showVerifyCodeError(String message) {
		requesting = true;
		ToastUtils.showToast(this,message);
		// Cancels the countdown of the current mode and restores its control so the user can
		// request again: the SMS button shows the resend text, or the voice tips come back.
		if (verifyCodeMode.equals("1")) {
			codeCountDownTimer.cancel();
			getVerifyCodeButton.setEnabled(true);
			getVerifyCodeButton.setText(R.string.resend);
		} else {
			voiceCountDownTimer.cancel();
			voiceTipsLayout.setVisibility(View.VISIBLE);
			dailTipsView.setVisibility(View.GONE);
			voiceCountDownView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 开始语音验证码倒计时
	 */
	private void startVoiceCountDown() {
		voiceTipsLayout.setVisibility(View.GONE);
		dailTipsView.setVisibility(View.VISIBLE);
		voiceCountDownView.setVisibility(View.VISIBLE);
		// Created once and reused, so each voice request restarts the same 30-second countdown
		// ticking every second; onTick shows whole seconds left, for example 12500 ms shows 12.
		if (voiceCountDownTimer == null) {
			voiceCountDownTimer = new CountDownTimer(30000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					voiceCountDownView.setText(getString(R.string.can_use_voice_verify_code_after_seconds,
							millisUntilFinished / 1000));
				}

				@Override
				public void onFinish() {
					voiceTipsLayout.setVisibility(View.VISIBLE);
					dailTipsView.setVisibility(View.GONE);
					voiceCountDownView.setVisibility(View.GONE);
				}
			};
		}
		voiceCountDownTimer.start();
	}
	
	/**
	 * 开始验证码倒计时
	 */
	private void startCountDown() {
		getVerifyCodeButton.setEnabled(false);
		// Same pattern with a 60-second countdown; the button stays disabled until onFinish or
		// showVerifyCodeError re-enables it.
		if (codeCountDownTimer == null) {
			codeCountDownTimer = new CountDownTimer(60000, 1000) {
				public void onTick(long millisUntilFinished) {
					getVerifyCodeButton.setText(millisUntilFinished / 1000 + "s");
				}

				public void onFinish() {
					getVerifyCodeButton.setEnabled(true);
					getVerifyCodeButton.setText(R.string.resend);
				}
			};
		}
		codeCountDownTimer.start();
	}

	/**
	 * 登录成功.
	 */
	private void onLoginSuccess() {
		requesting = true;
		loadingDialog.dismiss();
		confirmButton.setEnabled(true);
		userSession.notifyLoginSuccess(userInfo);
		navigateAfterLogin();
	}
	
	/**
	 * 绑定错误
	 * @param message	错误信息
	 */
	private void showBindError(String message) {
		// Resets the flag, dialog and button but stays on the screen so the user can retry.
		requesting = true;
		loadingDialog.dismiss();
		confirmButton.setEnabled(true);
		ToastUtils.showToast(this,message);
	}
	
	@Override
	protected void onDestroy() {
		// Timers are cancelled so their callbacks stop touching views after the activity is gone;
		// either may be null if that mode was never used.
		if (codeCountDownTimer != null) {
			codeCountDownTimer.cancel();
		}
		if (voiceCountDownTimer != null) {
			voiceCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * ClassName: LoginHandler 
	 * Function: 绑定手机界面Handler.
	 *
	 */
	public  class LoginHandler extends ActivityHandler{
		/**
		 * @param activity 上下文对象
		 */
		public LoginHandler(Activity activity) {
			super(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the activity is gone or finishing are dropped, so no view
			// or session update happens then.
			if (activityRef.get() == null || activityRef.get().isFinishing()) {
				return;
			}
			// A failure tag goes straight to the error path, while a success tag still inspects
			// the response code; any unknown tag is ignored.
			switch (msg.what) {
			case 1:
				onVerifyCodeResult(msg);
				break;
			case 2:
				showVerifyCodeError(getString(R.string.toast_verify_code_send_fail));
				break;
			case 19:
				onBindMobileResult(msg);
				break;
			case 20:
				showBindError(getString(R.string.toast_bind_mobile_fail));
				break;
			case 23:
				onProfileUpdated(msg);
				break;
			case 24:
				onProfileUpdateFail();
				break;
			default:
				break;
			}
		}
	}
}
