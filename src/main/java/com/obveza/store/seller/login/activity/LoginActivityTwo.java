/*
 * Login screen that signs in by phone number with an SMS or voice verification code, or through
 * QQ, Sina or WeChat authorization. Clicks validate the input and call the login API, which posts
 * its parsed reply back to loginHandler under a what code chosen for each request. The handler
 * then routes that reply to the matching result method. The requestIdle flag allows one request at
 * a time: each sender clears it, and the handler sets it again on any message. A successful login
 * saves the user info and notifies observers, while a third-party account whose isBinding is "0"
 * is sent to the bind-mobile page instead.
 */
package com.obveza.store.seller.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserInfoManager;
import com.obveza.store.seller.login.api.LoginApi;
import com.obveza.store.seller.login.helper.ThirdPartLoginManager;
import com.obveza.store.seller.login.model.LoginApiFactory;
import com.obveza.store.seller.login.view.LoginView;
import com.obveza.store.seller.login.vo.ThirdPartUserInfo;
import com.obveza.store.seller.login.vo.UserInfoVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.dialog.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.util.EncryptUtil;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtil;
import com.talmerix.vicinity.commonlibrary.util.ObserverManager;
import com.talmerix.vicinity.commonlibrary.util.RequestParams;
import com.talmerix.vicinity.commonlibrary.util.ToastUtil;
import com.talmerix.vicinity.commonlibrary.util.ValidateUtil;
import com.talmerix.vicinity.commonlibrary.util.WeakHandler;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: LoginActivityTwo
 * @Description: 第二版登录页面
 */
@SuppressWarnings("unused")
public class LoginActivityTwo extends LoginBaseActivity {
	
	private LoginApi loginApi;
	
	private LoginView loginView;
	
	// 登录接口返回的字符串解析成的对象
	private BaseVo<UserInfoVo> loginResult;
	
	// 发送验证码的接口返回的字符串解析成的对象
	private BaseVo<Object> verifyCodeResult;
	/**
	 * Gson target types, built fresh before each request so the API can parse the reply into a
	 * BaseVo holding the right data type.
	 */
	private Type loginResultType;
	private Type verifyCodeResultType;
	
	// 登录中的Loading提示
	private LoadingDialog loadingDialog;
	private EditText mobileEdit;
	private EditText verifyCodeEdit;
	private Button getVerifyCodeButton;
	private Button loginButton;
	private TextView voiceCountdownText;
	private TextView voiceHintText;
	/**
	 * Each timer is created on first use and then reused; calling start() again restarts the
	 * countdown from its full length.
	 */
	private CountDownTimer smsCountdownTimer;
	private CountDownTimer voiceCountdownTimer;
	// 验证码类型
	private String verifyCodeMode = "1";
	// 业务类型
	private String businessType;
	// 请求是否闲置:没有正在请求数据
	private boolean requestIdle = true;
	private LinearLayout voiceVerifyLayout;
	
	private ThirdPartLoginManager thirdPartLoginManager;
	
	private UserInfoManager userInfoManager;
	
	/**
	 * 三方登录的授权用户ID
	 */
	private String openId;
	
	/**
	 * 三方登录的平台类型
	 */
	private String openType;
	
	/**
	 * 三方登录的用户信息
	 */
	private ThirdPartUserInfo thirdPartUserInfo;
	
	/**
	 * @Description: 接收消息的类的类
	 */
	private WeakHandler loginHandler = new WeakHandler(LoginActivityTwo.this) {
		
		// Runs on the main thread for every reply, and drops replies that arrive after the
		// activity is gone or finishing, so no views are touched. The what values pair with those
		// passed to loginApi: 7/8 for code login, 1/2 for sending a code, 17/18 for third-party
		// login, with the second value of each pair as the failure path.
		public void handleMessage(Message msg){
			if(LoginActivityTwo.this.loginHandler.activityReference.get() == null || LoginActivityTwo.this.loginHandler.activityReference.get().isFinishing()){
				return;
			}
			// 任务已经结束,请求空间空闲
			requestIdle = true;
			// Because requestIdle is already restored above, even an unknown what frees the slot
			// for the next request.
			switch (msg.what) {
				// On success the reply is stored in loginResult first, because processLoginResult
				// reads that field rather than the message.
				case 7:
					LoginActivityTwo.this.loadingDialog.dismiss();
					// 保存登录结果
					storeLoginResult(msg);
					
					// 处理登录成功的情况
					processLoginResult();
					break;
				case 8:
					LoginActivityTwo.this.loadingDialog.dismiss();
					// 处理登录错误的情况
					showLoginError(LoginActivityTwo.this.getString(R.string.toast_login_fail));
					break;
				case 1:
					handleSendCodeResult(msg);
					break;
				case 2:
					// 处理发送验证码错误的情况
					showSendCodeError(LoginActivityTwo.this.getString(R.string.toast_verify_code_send_fail));
					break;
				// Third-party replies go to handleLoginResult, which also checks whether the
				// account still needs a phone number bound.
				case 17:
					LoginActivityTwo.this.loadingDialog.dismiss();
					// 处理三方登录成功
					handleLoginResult(msg);
					break;
				case 18:
					LoginActivityTwo.this.loadingDialog.dismiss();
					// 处理登录错误的情况
					showLoginError(LoginActivityTwo.this.getString(R.string.toast_login_fail));
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * @Description: 点击事件监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		// Dispatches by view id. Both code buttons record verifyCodeMode before requesting,
		// because the sent and send-error handlers later read that field to decide which widgets
		// to reset.
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_back) {// 返回
				finish();
			} else if (id == R.id.get_verify_code_btn) {// 获取验证码
				verifyCodeMode = "1";
				requestVerifyCode(verifyCodeMode);
			} else if (id == R.id.login_btn) { // 登录
				submitLogin();
			} else if (id == R.id.pwd_login_btn) { // 密码登录
				openPwdLogin();
			} else if (id == R.id.voice_verify_code_tv) { // 语音验证码
				verifyCodeMode = "2";
				requestVerifyCode(verifyCodeMode);
			} else if (id == R.id.qq_login_img){//QQ登录
				thirdPartLoginManager.login(SHARE_MEDIA.QQ);
			}else if (id == R.id.sina_login_img){//新浪登录
				thirdPartLoginManager.login(SHARE_MEDIA.SINA);
			}else if (id == R.id.weixin_login_img){//微信登录
				thirdPartLoginManager.login(SHARE_MEDIA.WEIXIN);
			}
		}
	};
	
	/**
	 * 三方登录监听
	 */
	private ThirdPartLoginManager.ThirdPartLoginListener thirdPartLoginListener = new ThirdPartLoginManager.ThirdPartLoginListener() {
		
		@Override
		public void onAuthSuccess(String openId, String openType, ThirdPartUserInfo  userInfo) {
			LoginActivityTwo.this.openId = openId;
			LoginActivityTwo.this.openType = openType;
			LoginActivityTwo.this.thirdPartUserInfo = userInfo;
			loginWithThirdParty(openId, openType);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded before super so the third-party sign-in result reaches the manager, which in
		// turn calls thirdPartLoginListener.
		thirdPartLoginManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void initData() {
		loginApi = LoginApiFactory.getInstance();
		userInfoManager = new UserInfoManager(this);
	}

	@Override
	public void initView() {
		loginView = new LoginView(this);
		getVerifyCodeButton = (Button) findViewById(R.id.get_verify_code_btn);
		loginButton = (Button) findViewById(R.id.login_btn);
		getVerifyCodeButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		findViewById(R.id.img_back).setOnClickListener(clickListener);
		findViewById(R.id.pwd_login_btn).setOnClickListener(clickListener);
		findViewById(R.id.voice_verify_code_tv).setOnClickListener(clickListener);
		findViewById(R.id.qq_login_img).setOnClickListener(clickListener);
		findViewById(R.id.sina_login_img).setOnClickListener(clickListener);
		findViewById(R.id.weixin_login_img).setOnClickListener(clickListener);
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views by id. The login manager and
		// loading dialog are created before listeners are attached.
		setContentView(R.layout.login_main_two);
		thirdPartLoginManager = new ThirdPartLoginManager(this);
		thirdPartLoginManager.setThirdPartLoginListener(thirdPartLoginListener);
		loadingDialog = new LoadingDialog(this);
		initView();
		initData();
	}
	
	/**
	 * 处理第三方登录的结果
	 * @param msg
	 */
	private void handleLoginResult(Message msg) {
		// A non-numeric or null code, or missing data, throws inside the try and falls into the
		// catch, which shows the generic failure text.
		try {
			loginResult = (BaseVo<UserInfoVo>) msg.obj;
			if (loginResult != null) {
				// 获取操作码
				int code = Integer.valueOf(loginResult.getCode());
				// 操作结果描述
				String message = loginResult.getMessage();
				// 获得登录后的令牌
				String token = loginResult.getToken();
				// Code 0 means success. Codes 101 to 199 show the local failure string, and any
				// other code shows the server's own message, so 150 gives the local text while 500
				// shows what the server sent.
				if (code == 0) {
					// 登录逻辑成功
					UserInfoVo userInfo = loginResult.getData();
					userInfo.setToken(token);
					
					// Only the exact string "0" routes to binding; null or any other value is
					// treated as an already-bound account.
					if(userInfo.getIsBinding() != null && userInfo.getIsBinding().equals("0")){
						//弹出绑定手机号码界面
						startBindMobile(openId, openType, thirdPartUserInfo);
					} else {
						// 服务器返回登录成功，登录单据成功
						onLoginSuccess(userInfo);
					}
				} else if (code > 100 && code < 200) {
					// 登录逻辑错误
					showLoginError(LoginActivityTwo.this.getString(R.string.toast_login_fail));
				} else {
					showLoginError(message);
				}
			} else {
				showLoginError(LoginActivityTwo.this.getString(R.string.toast_login_fail));
			}
		} catch (Exception e) {
			showLoginError(LoginActivityTwo.this.getString(R.string.toast_login_fail));
		}
	}

	/**
	 * 登录操作成功
	 */
	private void onLoginSuccess(UserInfoVo userInfo) {
		// Observers are notified with the needRebindPush key before the user info is saved. The
		// login button is re-enabled because submitLogin disabled it.
		ObserverManager.getInstance().notifyObservers(null, "needRebindPush");
		loginButton.setEnabled(true);
		userInfoManager.saveUserInfo(userInfo);
		finishLogin();
	}
	
	/**
	 * @Description: 向远程发起获取验证码
	 * @param codeType: 验证码的类型，短信验证码或者语音验证码
	 */
	private void requestVerifyCode(String codeType) {
		// 检验手机号码
		String mobile = mobileEdit.getText().toString().trim();
		// Validation happens before any countdown starts, so an empty or invalid number only shows
		// a toast.
		if(TextUtils.isEmpty(mobile)){
			// 手机号码为空
			ToastUtil.show(this, R.string.toast_please_input_mobile);
		}else if(!ValidateUtil.isMobile(mobile)){
			// 手机号码无效
			ToastUtil.show(this, R.string.toast_mobile_is_not_correct);
		}else{
			// 手机号码有效，触发验证码计时器
			businessType = "2";
			// The countdown starts before the request is sent; if sending reports an error,
			// showSendCodeError cancels it and restores the controls.
			if(codeType.equals("1")){
				startSmsCountdown();
			} else {
				startVoiceCountdown();
			}
			sendVerifyCode(mobile, codeType, businessType);
		}
	}

	/**
	 * Passes the stored authorization details to the bind page; this activity is not finished
	 * here, so it stays on the back stack.
	 */
	private void startBindMobile(String openId, String openType,
			ThirdPartUserInfo thirdPartUserInfo2) {
		Intent intent = new Intent(this, BindMobileActivity.class);
		intent.putExtra("openId", openId);
		intent.putExtra("openType", openType);
		intent.putExtra("thirdPartUserInfo", thirdPartUserInfo2);
		startActivity(intent);
	}
	
	/**
	 * 组装登录操作参数
	 */
	private RequestParams buildLoginParams(String mobile, String verifyCode, String verifyCodeType) {
		// The JSON body carries the mobile number encrypted, while the code and its type are sent
		// as plain fields. If building the JSON throws, the params are returned without a body
		// set.
		RequestParams params = new RequestParams(this);
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("loginName", EncryptUtil.encrypt(mobile, "YOUR_KEY"));
			jsonObj.put("verifyCode", verifyCode);
			jsonObj.put("verifyCodeType", verifyCodeType);
			params.setJson(jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * 暂存登录结果
	 */
	private void storeLoginResult(Message msg) {
		// The value is only cast here; the null and code checks are left to processLoginResult,
		// which reads this field.
		loginResult = (BaseVo<UserInfoVo>) msg.obj;
		
	}
	
	/**
	 * 显示登录的错误信息
	 */
	private void showLoginError(String errorMsg) {
		// Re-enables the login button that submitLogin disabled, so the user can try again.
		loginButton.setEnabled(true);
		ToastUtil.show(this, errorMsg);
	}
	
	
	/**
	 * 进行登录的请求
	 */
	private void doLogin(String mobile, String verifyCode) {
		// With no network the call goes straight to the error path; while another request is
		// running it does nothing.
		if (NetworkUtil.isNetworkAvailable(this)) {
			if(requestIdle){
				// 显示登录加载框
				loadingDialog.show();
				requestIdle = false;
				loginResultType = new TypeToken<BaseVo<UserInfoVo>>() {}.getType();
				// The reply is posted to loginHandler with what 7 on success or 8 on failure, and
				// verifyCodeMode tells the server which kind of code was entered.
				loginApi.loginByVerifyCode(loginHandler, buildLoginParams(mobile, verifyCode, verifyCodeMode), 
						7, 8, loginResultType);
			}
		} else {
			// 无网络
			showLoginError(LoginActivityTwo.this.getString(R.string.toast_login_fail));
		}
	}
	
	/**
	 * 第三方登录提交参数
	 */
	private RequestParams buildThirdPartLoginParams (String openId ,String openType){
		
		// Only openId and openType are sent; the rest of the third-party profile stays in
		// thirdPartUserInfo for the bind step.
		RequestParams params = new RequestParams(this);
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("openId", openId);
			jsonObj.put("openType", openType);
			params.setJson(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	
	/**
	 * 组装发送验证码操作参数
	 */
	private RequestParams buildSendCodeParams(String mobile, String verifyCodeType, String businessType) {
		RequestParams params = new RequestParams(this);
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("phone", mobile);
			jsonObj.put("verifyCodeType", verifyCodeType);
			jsonObj.put("bussinessType", businessType);
			params.setJson(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * 处理获取验证码的返回
	 */
	@SuppressWarnings("unchecked")
	private void handleSendCodeResult(Message msg) {
		// Uses the same code rules as the login reply: 0 succeeds, 101 to 199 show the local
		// send-failure text, and other codes show the server message.
		verifyCodeResult = (BaseVo<Object>) msg.obj;
		if (verifyCodeResult != null) {
			// 获取操作码
			int code = Integer.valueOf(verifyCodeResult.getCode());
			// 操作结果描述
			String message = verifyCodeResult.getMessage();
			if (code == 0) {
				// 发送验证码成功
				onVerifyCodeSent();
			} else if (code > 100 && code < 200) {
				// 逻辑错误
				showSendCodeError(LoginActivityTwo.this.getString(R.string.toast_verify_code_send_fail));
			} else {
				showSendCodeError(message);
			}
		} else {
			showSendCodeError(LoginActivityTwo.this.getString(R.string.toast_verify_code_send_fail));
		}
	}
	
	/**
	 * 显示发送验证码的错误信息
	 */
	private void showSendCodeError(String errorMsg) {
		ToastUtil.show(this, errorMsg);
		// Branches on the mode of the last request. SMS resets the button to the resend label, and
		// voice hides the countdown and shows the voice link again. Calling cancel stops the
		// timer, so its onFinish will not run later.
		if (verifyCodeMode.equals("1")) {
			smsCountdownTimer.cancel();
			getVerifyCodeButton.setEnabled(true);
			getVerifyCodeButton.setText(R.string.resend);
		} else {
			voiceCountdownTimer.cancel();
			voiceVerifyLayout.setVisibility(View.VISIBLE);
			voiceHintText.setVisibility(View.GONE);
			voiceCountdownText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @Description: 提交登录
	 */
	private void submitLogin() {
		// 检验手机号码
		String mobile = mobileEdit.getText().toString().trim();
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		// Checks run in order: empty mobile, invalid mobile, then empty code. The button is
		// disabled only once all three pass.
		if(TextUtils.isEmpty(mobile)){
			// 手机号码为空
			ToastUtil.show(this, R.string.toast_please_input_mobile);
		}else if(!ValidateUtil.isMobile(mobile)){
			// 手机号码无效
			ToastUtil.show(this, R.string.toast_mobile_is_not_correct);
		}else if(TextUtils.isEmpty(verifyCode)){
			ToastUtil.show(this, R.string.toast_please_input_verify_code);
		}else {
			loginButton.setEnabled(false);
			doLogin(mobile, verifyCode);
		}
	}
	
	/**
	 * @Description: 打开密码登录页面
	 */
	private void openPwdLogin() {
		// Carries the typed number, which may be empty, to the password page.
		String mobile = mobileEdit.getText().toString().trim();
		Intent intent = new Intent(this, PwdLoginActivity.class);
		intent.putExtra("mobile", mobile);
		startActivity(intent);
	}
	
	/**
	 * 处理登录结果
	 */
	private void processLoginResult() {
		try {
			if (loginResult != null) {
				// 获取操作码
				int code = Integer.valueOf(loginResult.getCode());
				// 操作结果描述
				String message = loginResult.getMessage();
				// 获得登录后的令牌
				String token = loginResult.getToken();
				// Uses the same code rules as handleLoginResult, but success always goes straight
				// to onLoginSuccess with no binding check.
				if (code == 0) {
					// 登录逻辑成功
					UserInfoVo userInfo = loginResult.getData();
					userInfo.setToken(token);
					// 服务器返回登录成功，登录单据成功
					onLoginSuccess(userInfo);
				} else if (code > 100 && code < 200) {
					// 登录逻辑错误
					showLoginError(LoginActivityTwo.this.getString(R.string.toast_login_fail));
				} else {
					showLoginError(message);
				}
			} else {
				showLoginError(LoginActivityTwo.this.getString(R.string.toast_login_fail));
			}
		} catch (Exception e) {
			showLoginError(LoginActivityTwo.this.getString(R.string.toast_login_fail));
		}
	}
	
	private void onVerifyCodeSent() {
		// Only SMS mode shows a success toast; in voice mode the running countdown is the only
		// feedback.
		if (verifyCodeMode.equals("1")) {
			ToastUtil.show(this, R.string.toast_get_verify_code_success);
		}
	}

	/**
	 * @Description: 启动短信验证码倒计时等待刷新
	 */
	private void startSmsCountdown() {
		getVerifyCodeButton.setEnabled(false);
		if (smsCountdownTimer == null) {
			// Runs 60 s in 1 s ticks. Integer division floors the seconds, so 4,500 ms left shows
			// 4s.
			smsCountdownTimer = new CountDownTimer(60000L, 1000L) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					getVerifyCodeButton.setText(millisUntilFinished / 1000 + "s");
				}
				
				@Override
				public void onFinish() {
					getVerifyCodeButton.setEnabled(true);
					getVerifyCodeButton.setText(R.string.resend);
				}
			};
		}
		smsCountdownTimer.start();
	}
	
	/**
	 * @Description: 启动语音验证码倒计时等待刷新
	 */
	private void startVoiceCountdown() {
		// Hides the voice link while waiting, so it cannot be tapped again until the countdown
		// ends or an error restores it.
		voiceVerifyLayout.setVisibility(View.GONE);
		voiceHintText.setVisibility(View.VISIBLE);
		voiceCountdownText.setVisibility(View.VISIBLE);
		if (voiceCountdownTimer == null) {
			// Runs 30 s, and the remaining whole seconds fill the format string; for example,
			// 12,300 ms gives 12.
			voiceCountdownTimer = new CountDownTimer(30000L, 1000L) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					voiceCountdownText.setText(
							getString(R.string.can_use_voice_verify_code_after_seconds, millisUntilFinished / 1000));
				}
				
				@Override
				public void onFinish() {
					voiceVerifyLayout.setVisibility(View.VISIBLE);
					voiceHintText.setVisibility(View.GONE);
					voiceCountdownText.setVisibility(View.GONE);
				}
			};
		}
		voiceCountdownTimer.start();
	}
	
	/**
	 * 三方登录接口
	 * @param openId  授权用户唯一标识
	 * @param openType  平台类型
	 */
	public void loginWithThirdParty(String openId, String openType) {
		// Uses the same one-request guard as doLogin, but replies use what 17 and 18 so the
		// handler applies the binding check.
		if(NetworkUtil.isNetworkAvailable(this)){
			if(requestIdle){
				// 显示登录加载框
				requestIdle = false;
				loadingDialog.show();
				loginResultType = new TypeToken<BaseVo<UserInfoVo>>() {}.getType();
				loginApi.thirdPartLogin(loginHandler,buildThirdPartLoginParams(openId, openType), 17, 
						18, loginResultType);
			}
		} else {
			// 无网络
			showLoginError(LoginActivityTwo.this.getString(R.string.toast_login_fail));
		}
	}
	
	/**
	 * 发送短信验证码接口
	 * @param phone  手机号
	 * @param verifyCodeType 验证码类型（1：短信，2：语音验证码）
	 * @param businessType 业务类型
	 */
	public void sendVerifyCode(String phone,String verifyCodeType,String businessType) {
		// With no network, the error goes through showSendCodeError, which cancels the countdown
		// that requestVerifyCode already started. When the slot is busy, the send is skipped
		// without any message.
		if(NetworkUtil.isNetworkAvailable(this)){
			if (requestIdle) {
				requestIdle = false;
				verifyCodeResultType = new TypeToken<BaseVo<Object>>() {
				}.getType();
				loginApi.sendVerifyCode(loginHandler, this.buildSendCodeParams(phone, verifyCodeType, businessType), 
								1, 2, verifyCodeResultType);
			}
		} else {
			// 无网络
			showSendCodeError(LoginActivityTwo.this.getString(R.string.toast_verify_code_send_fail));
		}
	}
}
