/*
 * Screen where the signed-in user sets or changes a payment password after confirming an SMS code
 * sent to their stored phone number. initViews reads the user id and phone from UserDataManager,
 * picks the title from the "type" extra and wires one click listener for back, send-code and
 * complete. Both network calls go through BalanceApi with the shared handler. The request-callback
 * flag of the single BaseVo field acts as a gate, so only one request is in flight at a time, and
 * the handler dispatches each result or reopens the gate. On success the password is sent as an
 * MD5 hash with the code and the screen finishes with RESULT_OK; leaving by back returns result
 * code 5.
 */
package com.obveza.store.seller.my.balance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.util.VerificationCountDownTimer;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.balance.api.BalanceApi;
import com.obveza.store.seller.my.balance.impl.BalanceApiImpl;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;

/**
 * 
 * ClassName: MySetPayPasswordActivity 
 * @Description: 设置支付密码
 */
public class MySetPayPasswordActivity extends BaseActivity {

	/** 标题 */
	private TitleBarHelper titleBar;
	/** 页面id：type 0：重置支付密码；1：设置支付密码 */
	private String userId, phone, type, verifyCode, password;
	
	/** 发送验证码 */
	private TextView sendCodeButton;
	/** 完成 */
	private TextView completeButton;
	
	/** 手机号 */
	private TextView phoneView;
	/** 验证码、支付密码输入框 */
	private EditText verCodeEdit, passwordEdit;
	
	/**清空验证码*/
	private ImageView clearCodeView; 
	
	private Intent intent;
	private boolean passwordVisible;
	/** 验证码倒数计数器 */
	private VerificationCountDownTimer codeTimer;
	/**
	 * Shared by both requests. Its request-callback flag blocks a second send while one is
	 * pending, and the handler replaces the object with each parsed result.
	 */
	private BaseVo response;
	/** 获取数据类 */
	private UserDataManager session;
	
	private LoadingDialog loadingDialog;
    private BalanceApi requestManager;
	
	/** 视图辅助类 */
	private ViewHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_balance_set_pay_code);
		initViews();
        initSession();

	}
	

	   /**
     * 获取SESSION信息
     */
    public void initSession() {

        // 获取用户SESSION
        session = new UserDataManager(this);

    }

	
	public void initViews(){
		titleBar = new TitleBarHelper(this, clickListener);
		intent = new Intent();
		response = new BaseVo<>();
		helper = new ViewHelper();
		loadingDialog = new LoadingDialog(this);
		
		//请求接口管理类
		requestManager= BalanceApiImpl.getInstance();

		// Read once at start. userId goes into the password request and phone into the code
		// request, so changes made while this screen is open are not picked up.
		userId = UserDataManager.getInstance(this).getUserId();
		phone = UserDataManager.getInstance(this).getPhone();
		
		/**1:设置密码，0：修改密码*/
		type = this.getIntent().getStringExtra("type");
		// Any other or missing type leaves the title bar's default title.
		if ("0".equals(type)) {
			titleBar.setTitle(R.string.my_change_pay_password);
		}else if ("1".equals(type)) {
			titleBar.setTitle(R.string.my_set_pay_password);
		}
		
		sendCodeButton = (TextView) findViewById(R.id.btn_ver_code);
		phoneView = (TextView) findViewById(R.id.tv_phone_num);
		verCodeEdit = (EditText) findViewById(R.id.edt_ver_code);
		clearCodeView = (ImageView) findViewById(R.id.iv_clear_code);
		passwordEdit = (EditText) findViewById(R.id.edt_pwd);
		completeButton = (TextView) findViewById(R.id.tv_complete);
		
		// Formats the number in 3-4-4 groups, e.g. 12345678901 becomes 123 4567 8901. Shorter or
		// empty numbers leave the view untouched, and digits past the eleventh are dropped.
		if (!CommonUtils.isEmptyText(phone) && phone.length() >= 11) {
			String str = phone.substring(0,3) + " "+phone.substring(3,7)+" " +phone.substring(7,11);
			phoneView.setText(str);
		}

		// Counts down 60 seconds in 1-second ticks on the send button. It is started only when the
		// server accepts a code request.
		codeTimer = new VerificationCountDownTimer(sendCodeButton, this, 60000, 1000);
		sendCodeButton.setOnClickListener(clickListener);
		completeButton.setOnClickListener(clickListener);
		clearCodeView.setOnClickListener(clickListener);
		
		verCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear icon only while the code field has text.
				if (s.length() > 0) {
					clearCodeView.setVisibility(View.VISIBLE);
				}else {
					clearCodeView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	private void sendVerifyCode() {
		// 检查网络
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Proceeds only when no earlier request is pending. The flag is cleared here, and the
			// handler sets it back when a failure message arrives.
			if (response.isRequestCallBack()) {
				response.setRequestCallBack(false);
				// 反序列化
				Type jsonType = new TypeToken<BaseVo>() {
				}.getType();
				// The first message id carries the parsed BaseVo to handleVerifyCodeResult; the
				// second only reopens the request gate.
				requestManager.sendVerCode(handler, buildVerifyCodeRequest(), 5373955,
						5373956, jsonType);
			}
		} else {
			ToastUtils.showToast(this, getString(R.string.str_no_network));
		}
	}
	
	private JsonRequest buildVerifyCodeRequest() {
		JsonRequest jsonRequest = new JsonRequest(this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("verifyCodeType", "1");
			jsonObject.put("bussinessType", "6");
			jsonRequest.putData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}
	
	private void handleVerifyCodeResult(Object result) {
		if (null == result) {
			return;
		}

		// Overwrites the shared response, so the gate for the next request reads this new object's
		// flag.
		response = (BaseVo) result;
		if (null != response) {
			String code = response.getCode();
			String message = response.getMessage();
			if ("0".equals(code)) {
				// 启动计数器
				codeTimer.start();
			}
			// The toast is shown for every code, with the set-fail string as fallback text.
			ToastUtils.showResultToast(this, code, getString(R.string.toast_set_pwd_fail), message);
		}
	}
	
	/**
	 * 设置新的密码
	 */
    private void submitNewPassword() {
    		// 检查网络
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Validation runs only when the gate is open. A pending request or failed validation
			// hides the dialog that the click showed.
			if (response.isRequestCallBack() && validateInput()) {
				response.setRequestCallBack(false);
				// 反序列化
				Type jsonType = new TypeToken<BaseVo>() {
				}.getType();
				requestManager.updatePayPassword(handler, buildSetPasswordRequest(), 5373957,
						5373958, jsonType);
			} else {
				hideLoading();
			}

		} else {
			this.hideLoading();
			ToastUtils.showToast(this, getString(R.string.str_no_network));
		}
    }
    
    private boolean validateInput() {
	   	// Stores the typed values in verifyCode and password, which buildSetPasswordRequest reads
	   	// next, so this must run before that builder.
	   	verifyCode = verCodeEdit.getText().toString();
	   	password = passwordEdit.getText().toString();
	   	if (CommonUtils.isEmptyText(verifyCode)) {
	   	    	ToastUtils.showToast(this, getString(R.string.my_input_ver_code));
	 	} else if (CommonUtils.isEmptyText(password)) {
			ToastUtils.showToast(this, getString(R.string.my_please_set_pay_pass));
		} else if (password.length() < 6) {
			// Example: a 5-character password shows this toast and returns false. The empty-code
			// check comes first, so only one message ever shows.
			ToastUtils.showToast(this, getString(R.string.my_input_pay_pass_6_16));
		} else {
			return true;
		}
	   	return false;
    }
    
    private JsonRequest buildSetPasswordRequest() {
		JsonRequest jsonRequest = new JsonRequest(this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userId);
			// The password is sent as its xUtils MD5 hash, while the SMS code goes as typed.
			jsonObject.put("password", MD5.md5(password));
			jsonObject.put("smsCode", verifyCode);
			jsonRequest.putData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonRequest;
    }

	private void handleSetPasswordResult(Object result) {
		if (null == result) {
			return;
		}

		response = (BaseVo) result;
		if (null != response) {
			String code = response.getCode();
			int status = CommonUtils.parseIntOrZero(code);
			String message = response.getMessage();
			// Code "0" closes the screen with RESULT_OK. Codes 200 to 500 show the server's
			// message; for example, "401" parses to status 401 and shows it. Any other code shows
			// the generic failure text.
			if ("0".equals(code)) {
				ToastUtils.showToast(this, getString(R.string.change_pass_success));
				setResult(RESULT_OK, new Intent());
				finish();
			} else if (status >= 200 && status <= 500) {
				ToastUtils.showToast(this, message);
			} else {
				ToastUtils.showToast(this, getString(R.string.change_pass_fail));
			}
		}
	}
	
	
	/**
	 * 改变密码的可见性
	 */
	private void togglePasswordVisibility() {
		passwordVisible = !passwordVisible;
	}
	
	/**
	 * 返回键：设置结果并关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result code 5 and closes. The method returns true for every key, so other keys
		// are consumed as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(5, new Intent());
			finish();
		}
		return true;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				Intent mIntent = new Intent();
				setResult(5, mIntent);
				finish();
			}
			else if (v.getId() == R.id.btn_ver_code) {
				sendVerifyCode();
			}
			else if (v.getId() == R.id.img_eye) {
				togglePasswordVisibility();
			}
			else if (v.getId() == R.id.tv_complete) {
				// The dialog is shown before submitNewPassword, which hides it itself on any early
				// exit.
				showLoading();
				submitNewPassword();
			}
		}
	};
	
	private void showLoading() {
		loadingDialog.show();
	}

	private void hideLoading() {
		loadingDialog.dismiss();
	}
	
	 /**
	  * 接口回调
	  */
	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, success or failure, hides the loading dialog first.
			hideLoading();
			Activity theActivity = MySetPayPasswordActivity.this.handler.activityRef.get();
			// Results arriving after the activity is gone or finishing are dropped.
			if (theActivity != null && !theActivity.isFinishing()) {
				switch (msg.what) {
				case 5373955:
					handleVerifyCodeResult(msg.obj);
					break;
				case 5373956:
					// Failure ids only reset the gate on the current response object, so the user
					// can retry.
					response.setRequestCallBack(true);
					break;
				case 5373957:
					handleSetPasswordResult(msg.obj);
					break;
				case 5373958:
					response.setRequestCallBack(true);
					break;
				default:
					break;
				}
			}
		}
	};

}
