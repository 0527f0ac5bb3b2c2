/*
 * Lets the signed-in user set a new login password. It first requests a verification code for the
 * stored phone number, then submits that code with the new password. Clicks go through one
 * listener to sendAuthCode or checkAndChangePwd. Each sends a request through SetRequestService
 * with a pair of message codes, and requestHandler routes the reply on those codes back into this
 * activity. Two flags on requestVo guard in-flight requests: each is cleared when its request is
 * sent and set again when the handler sees either outcome, so repeated taps send nothing until a
 * reply arrives.
 */
package com.obveza.store.seller.my.set.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.util.VerificationCountDownTimer;
import com.obveza.store.seller.my.set.request.SetRequestService;
import com.obveza.store.seller.my.set.vo.SetRequestVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DesUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetLoginPwdActivity extends BaseActivity {
	private ImageView imgBack;
	private TextView titleView;
	private TextView phoneView;
	private EditText authCodeEdit;
	private Button authCodeButton;
	private EditText newPwdEdit;
	private boolean passwordVisible = false;// 指示密码是否处在可见状态
	private ImageView eyeImage;
	private Button changePwdButton;

	private ViewHelper toolHelper;
	private VerificationCountDownTimer authCodeTimer;// 验证码倒计时
	private SetRequestService setService;
	private BaseVo response;
	private SetRequestVo requestVo;
	private UserDataManager userInfoManager;
	private LoadingDialog loadingDialog;
	private String phone = "";// 手机号
	private String verifyCode;// 验证码
	private String newPassword;// 新密码
	/**
	 * Replies arrive as Messages whose what field matches the success or failure code passed with
	 * the request. The weak activity reference check drops replies that land after the screen is
	 * gone or finishing, so no toast or finish runs on a dead activity.
	 */
	private ActivityHandler requestHandler = new ActivityHandler(this) {
		public void handleMessage(android.os.Message msg) {
			Activity activity = requestHandler.activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				case 397314:// 获取验证码成功
					// setResponse also re-arms the code-request flag, so a success reply both
					// stores the body and allows another code request.
					setResponse(msg.obj);
					showResponseMessage();
					break;
				case 397315:// 获取验证码失败
					onAuthCodeFailed();
					break;
				case 397316:// 修改密码成功
					// Both outcomes of the password request dismiss the loading dialog and re-arm
					// the flag first; without this, a failed reply would leave every later submit
					// ignored by changePwd.
					restoreChangeFlags();
					setResponse(msg.obj);
					onChangePwdResult();
					break;
				case 397317:// 修改密码失败
					restoreChangeFlags();
					onChangePwdFailed();
					break;
				default:
					break;
				}
			}
		};
	};

	private TextWatcher passwordWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Removes whatever CommonUtils.stripSpecialChars rejects. Writing the cleaned text
			// back fires this watcher again, but the second pass finds nothing to strip, so it
			// stops. The cursor is moved to the end because setText resets it.
			String str = s.toString();
			String strTem = CommonUtils.stripSpecialChars(str);
			if (!str.equals(strTem)) {
				newPwdEdit.setText(strTem);
				newPwdEdit.setSelection(strTem.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.img_eye) {
				togglePasswordVisibility();
			} else if (v.getId() == R.id.btn_auth_code) {
				sendAuthCode();
			} else if (v.getId() == R.id.bt_change_pwd) {
				checkAndChangePwd();
			}
		}
	};

	// ///////////////////// 生命周期代码 /////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_set_reset_login_pwd_activity);
		initViews();
		initData();
	}

	// ////////////////////// 初始化代码 /////////////////////////////

	public void initViews() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(clickListener);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.my_set_change_pwd));
		phoneView = (TextView) findViewById(R.id.tv_phone);
		authCodeEdit = (EditText) findViewById(R.id.edt_auth_code);
		authCodeButton = (Button) findViewById(R.id.btn_auth_code);
		authCodeButton.setOnClickListener(clickListener);
		newPwdEdit = (EditText) findViewById(R.id.edt_new_pass);
		newPwdEdit.addTextChangedListener(passwordWatcher);
		eyeImage = (ImageView) findViewById(R.id.img_eye);
		eyeImage.setOnClickListener(clickListener);
		changePwdButton = (Button) findViewById(R.id.bt_change_pwd);
		changePwdButton.setOnClickListener(clickListener);

		loadingDialog = new LoadingDialog(this);
		setService = SetRequestService.getInstance();
		response = new BaseVo();
		requestVo = new SetRequestVo();
		toolHelper = new ViewHelper();

		// Both guard flags start true so the first code request and the first submit are allowed
		// through.
		requestVo.setChangeLoginPwd(true);
		requestVo.setGetAuthCode(true);

		userInfoManager = new UserDataManager(this);
	}

	public void initData() {
		// Display formatting needs at least 11 characters, split 3-4-4, e.g. "12345678901" becomes
		// "123 4567 8901". Characters past the 11th are not shown, and a shorter or empty phone
		// leaves the view unchanged. The raw value is still what the requests send.
		phone = userInfoManager.getPhone();
		if (!TextUtils.isEmpty(phone)) {
			if (phone.length() >= 11) {
				String firstPart = phone.substring(0, 3);
				String middlePart = phone.substring(3, 7);
				String lastPart = phone.substring(7, 11);
				String phoneStr = firstPart + " " + middlePart + " " + lastPart;
				phoneView.setText(phoneStr);
			}
		}
		// Counts down 60 seconds in one-second ticks on the code button; it is built here because
		// it needs authCodeButton already bound by initViews.
		authCodeTimer = new VerificationCountDownTimer(authCodeButton, this,
				60 * 1000, 1000);
	}

	// ///////////////////// 逻辑代码 //////////////////////////////

	protected void togglePasswordVisibility() {
		if (passwordVisible) {
			passwordVisible = false;
		} else {
			passwordVisible = true;
		}
	}

	/**
	 * Requests a code only when the network is up and no earlier code request is awaiting its
	 * reply. The countdown starts before the request is sent, and nothing here cancels it when the
	 * reply reports failure, although the flag is re-armed on either outcome.
	 */
	protected void sendAuthCode() {
		// 请求验证码
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			if (requestVo.isGetAuthCode()) {
				// 验证码读秒操作
				authCodeTimer.start();

				requestVo.setGetAuthCode(false);
				setService.sendVerCode(requestHandler,
						397314,
						397315,
						buildAuthCodeRequest(), BaseVo.class);
			}
		} else {
			ToastUtils.showToast(this,
					getString(R.string.my_str_send_fail));
		}
	}

	/**
	 * 获取验证码入参对象
	 *
	 * @return JsonRequest
	 */
	public JsonRequest buildAuthCodeRequest() {
		// Built from the stored phone with fixed type values. If a JSONException occurs it is only
		// printed, and the request is returned without its data.
		JsonRequest request = new JsonRequest(this);
		JSONObject data = new JSONObject();
		try {
			data.put("phone", phone);
			data.put("verifyCodeType", "1");
			data.put("bussinessType", "4");
			request.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	private void restoreChangeFlags() {
		loadingDialog.dismiss();
		requestVo.setChangeLoginPwd(true);
	}

	protected void setResponse(Object object) {
		requestVo.setGetAuthCode(true);
		response = (BaseVo) object;
	}

	protected void showResponseMessage() {
		ToastUtils.showToast(this, response.getMessage());
	}

	private void onAuthCodeFailed() {
		requestVo.setGetAuthCode(true);
		ToastUtils.showToast(this,
				R.string.my_set_get_auth_code_fail);
	}

	/**
	 * Validates locally before any network call: the code must be non-empty and the password at
	 * least 6 characters, and empty and too-short passwords share one hint. The values are kept in
	 * fields because buildChangePwdRequest reads them later.
	 */
	protected void checkAndChangePwd() {
		verifyCode = authCodeEdit.getText().toString();
		newPassword = newPwdEdit.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.showToast(this,
					R.string.my_input_ver_code);
			return;
		}
		if (TextUtils.isEmpty(newPassword)) {
			ToastUtils.showToast(this, R.string.my_set_pwd_hint);
			return;
		}
		if (newPassword.length() < 6) {
			ToastUtils.showToast(this, R.string.my_set_pwd_hint);
			return;
		}
		changePwd();
	}

	/**
	 * Shows the loading dialog and clears the submit flag before sending, so a second tap while
	 * waiting does nothing; restoreChangeFlags in the handler undoes both.
	 */
	protected void changePwd() {
		// 请求修改登录密码
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			if (requestVo.isChangeLoginPwd()) {
				loadingDialog.show();
				requestVo.setChangeLoginPwd(false);
				setService.editPwd(requestHandler,
						397316,
						397317,
						buildChangePwdRequest(), BaseVo.class);
			}
		} else {
			ToastUtils.showToast(this,
					getString(R.string.my_str_commit_fail));
		}
	}

	/**
	 * 用户忘记密码入参对象
	 *
	 * @return JsonRequest
	 */
	public JsonRequest buildChangePwdRequest() {
		// The password is sent encrypted through DesUtils with a fixed key string. Any exception,
		// including one from encryption, is printed, and the request is still returned without its
		// data.
		JsonRequest request = new JsonRequest(this);
		JSONObject data = new JSONObject();
		try {
			data.put("userId", userInfoManager.getUserId());
			data.put("phone", phone);
			data.put("verifyCode", verifyCode);
			data.put("loginPassword",
					DesUtils.encrypt(newPassword, "YOUR_KEY"));
			request.putData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * A reply code of "0" counts as success and closes the screen. Any other code, including null,
	 * shows the server message and keeps the form open for another try.
	 */
	protected void onChangePwdResult() {
		if ("0".equals(response.getCode())) {
			finish();
		} else {
			ToastUtils.showToast(this, response.getMessage());
		}
	}

	private void onChangePwdFailed() {
		ToastUtils.showToast(this,
				R.string.my_set_reset_pwd_fail);
	}

}
