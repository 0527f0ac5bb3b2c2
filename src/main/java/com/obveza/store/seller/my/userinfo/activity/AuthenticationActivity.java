/*
 * Checks the user's login password with the server before a phone-number change is allowed.
 * submitPassword checks the length and shows the loading dialog. requestVerify then sends the user
 * id with the DesUtils-encrypted password, and messageHandler routes the reply. On code "0"
 * ChangePhoneActivity is opened for a result, and a new value it returns is passed on to this
 * activity's own caller.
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
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.userinfo.api.UserInfoApi;
import com.obveza.store.seller.my.userinfo.manager.UserInfoManager;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.util.DesUtils;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 -身份认证修改手机号验证登陆密码
 * 
 */
public class AuthenticationActivity extends BaseActivity {

	private ImageView backButton;

	private TextView titleView;

	private TextView submitButton;

	private EditText passwordInput;

	private ImageView eyeToggleView;

	/* 用于隐藏显示密的开关 */
	private boolean passwordVisible = false;

	private DesUtils passwordHelper;

	/**
	 * Reused for each start of ChangePhoneActivity; startPageForResult sets its target and extra
	 * every time.
	 */
	private Intent intent;

	/**
	 * Starts as an empty BaseVo whose request-callback flag gates requestVerify; after a reply it
	 * is replaced by the received object.
	 */
	private BaseVo verifyResponse;

	private LoadingDialog loadingDialog;

	private UserInfoApi userInfoApi;

	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_userinfo_authentication);
		initViews();
		initData();
	}

	public void initData() {

	}

	public void initViews() {
		passwordHelper = new DesUtils();
		intent = new Intent();
		verifyResponse = new BaseVo();
		loadingDialog = new LoadingDialog(this);
		userInfoApi = UserInfoManager.getApi();
		UserDataManager userInfo = new UserDataManager(this);
		userId = userInfo.getUserId();

		backButton = (ImageView) findViewById(R.id.img_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.my_authentication);
		eyeToggleView = (ImageView) findViewById(R.id.img_eye);
		passwordInput = (EditText) findViewById(R.id.edt_new_pass);
		submitButton = (TextView) findViewById(R.id.tv_submit);

		backButton.setOnClickListener(clickListener);
		eyeToggleView.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		submitButton.setEnabled(true);
	}

	// 提交密码
	private void submitPassword() {
		Context content = AuthenticationActivity.this;
		// An empty field asks for the password, and 1 to 5 characters (e.g. "abc") gives the
		// too-short error. With 6 or more the dialog is shown and the request is sent.
		if (passwordInput.getText().length() < 1) {
			ToastUtils.show(content, R.string.please_input_login_password);
		} else if (passwordInput.getText().length() < 6) {
			ToastUtils.show(content, R.string.my_error_login_password);
		} else {
			// 验证登陆密码
			showLoading();
			requestVerify();
		}
	}

	// 请求验证登陆密码
	private void requestVerify() {
		// Needs both the request-callback flag and a connection; if either check fails the dialog
		// is hidden and the same no-network toast appears.
		if (verifyResponse.isRequestCallBack()
				&& NetworkUtils.isConnected((Context) AuthenticationActivity.this)) {
			Type type = new TypeToken<BaseVo>() {
			}.getType();
			// 8213 and 8214 are the message codes messageHandler switches on: 8213 carries the
			// reply, 8214 sets the callback flag back to true.
			userInfoApi.verifyLoginPassword(messageHandler, buildVerifyParams(),
					8213, 8214, type);
		} else {
			hideLoading();// 加载框消失
			ToastUtils.show(AuthenticationActivity.this,
					getString(R.string.str_no_network));
		}
	}

	// 登陆密码参数
	private JsonRequest buildVerifyParams() {
		JSONObject objData;
		JsonRequest requestBuilder = new JsonRequest(
				AuthenticationActivity.this);
		objData = new JSONObject();
		try {
			objData.put("userId", userId);
			// The password is encrypted with DesUtils before it goes into the JSON; any exception
			// leaves the builder without data set.
			objData.put("loginPassword", DesUtils.encrypt(
					passwordInput.getText().toString(), "YOUR_KEY"));
			requestBuilder.setData(objData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestBuilder;
	}

	// 验证登陆密码的结果
	private void handleVerifyResult(Object obj) {
		if (obj != null) {
			verifyResponse = (BaseVo) obj;
			String code = verifyResponse.getCode();
			// The result toast is shown for every code; only code "0" goes on to the next page.
			ToastUtils.showResultToast(this, code, getString(R.string.my_input_password_right),
					verifyResponse.getMessage());
			// 登陆密码正确
			if ("0".equals(code)) {
				// Opens the phone-change page with infomation_type "phone" under request code
				// 8198, which onActivityResult matches.
				startPageForResult(ChangePhoneActivity.class, "phone",
						8198);
			}
		}
	}

	private void startPageForResult(Class<?> target, String type, int requestCode) {
		intent.setClass(AuthenticationActivity.this, target);
		intent.putExtra("infomation_type", type);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whether the value is passed up depends on infomation_str being present in the returned
		// intent. If it is, it is copied into a RESULT_OK intent and this page closes; otherwise
		// the page stays open.
		String str = null;
		if (data != null) {
			str = data.getStringExtra("infomation_str");
		}
		switch (requestCode) {
		case 8198:
			if (str != null) {
				Intent intent = new Intent();
				intent.putExtra("infomation_str", str);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	// 点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_back) {
				AuthenticationActivity.this.finish();
			} else if (id == R.id.img_eye) {
				passwordVisible = !passwordVisible;
			} else if (id == R.id.tv_submit) {
				submitPassword();
			}
		}
	};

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
			// Every message hides the dialog first, then returns early when the referenced
			// activity is gone or finishing, so late replies are ignored.
			hideLoading();
			Activity activity = messageHandler.activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			// 验证登陆密码返回结果
			case 8213:
				handleVerifyResult(msg.obj);
				break;
			case 8214:
				verifyResponse.setRequestCallBack(true);
				break;
			default:
				break;
			}
		}
	};

}
