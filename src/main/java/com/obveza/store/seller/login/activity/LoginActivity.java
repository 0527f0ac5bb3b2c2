/*
 * Runs the SMS-code login screen. The user types an 11-character phone number and taps the send
 * button to request a code. Typing the fourth character of the code then submits the login without
 * a tap. Both requests go through the LoginRequest service with this activity's handler, which
 * routes each reply by its what code to the send-code or login result methods. One canRequest flag
 * is shared by both requests, so only one can be pending, and the handler clears it on every
 * reply. On success the user is stored and navigateAfterLogin from the base class picks the next
 * screen.
 */
package com.obveza.store.seller.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.view.codeinput.CodeInputEditText;
import com.obveza.store.seller.common.view.codeinput.PhoneInputEditText;
import com.obveza.store.seller.login.net.LoginRequester;
import com.obveza.store.seller.login.request.LoginRequest;
import com.obveza.store.seller.login.view.LoginInputHints;
import com.obveza.store.seller.login.vo.UserInfoVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DesUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 *
 */
public class LoginActivity extends LoginBaseActivity {

    private ImageView closeButton;
    private TextView phoneHintView;
    private PhoneInputEditText phoneInput;
    private TextView smsHintView;
    private CodeInputEditText smsCodeInput;
    private Button sendCodeButton;
    private Button pwdLoginButton;
    private TextView loginTipsView;

    private LoginRequest loginService;

    /**
     * Cleared before a send-code or login request goes out and set back to true by the handler on
     * any reply. While it is false, both sendVerifyCode and attemptLogin return without doing
     * anything.
     */
    private boolean canRequest = true;// 防反复请求

    private UserDataManager userPrefs;// 用户存储

    /**
     * Set on the first tap of the send button and never cleared. Once it is true, updateSendButton
     * shows the resend label instead of the initial image whenever the button is enabled.
     */
    private boolean codeSent;// 是否已发送验证码

    LoginInputHints loginViewHelper;

    /**
     * Whole seconds left on the resend countdown, written by the timer's onTick and zeroed in
     * onFinish. The code watcher reads it to decide whether the send button may be re-enabled.
     */
    private long countdownSeconds;// 验证码重发计时

    private CountDownTimer countDownTimer;

    private LoadingDialog loadingDialog;

    private String inputMode = "1";// 1输入电话；2输入验证码

    /**
     * 验证码类型，点击发送验证码时置为1
     */
    private String codeType = "1";

    private String businessType;// 业务类型，请求验证码时置为2

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content, so these two
        // steps cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login_main);
        // Views and listeners are set up first; loginService and userPrefs are created right
        // after, before any user input can reach them.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with release in onPause, so the hint helper is reset each time the screen comes
        // back to the front.
        loginViewHelper.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        loginViewHelper.release();
    }

    @Override
    public void initData() {
        loginService = LoginRequester.getInstance();
        userPrefs = new UserDataManager(this);
    }

    @Override
    public void initViews() {
        this.closeButton = (ImageView)this.findViewById(R.id.iv_close);
        this.phoneHintView = (TextView)this.findViewById(R.id.tv_hint_phone);
        this.phoneInput = (PhoneInputEditText)this.findViewById(R.id.et_phone);
        this.smsHintView = (TextView)this.findViewById(R.id.tv_hint_sms_code);
        this.smsCodeInput = (CodeInputEditText)this.findViewById(R.id.et_sms_code);
        this.sendCodeButton = (Button)this.findViewById(R.id.btn_send_code);
        this.pwdLoginButton = (Button)this.findViewById(R.id.btn_pwd_login);
        this.loginTipsView = (TextView)this.findViewById(R.id.tv_login_tips);
        this.closeButton.setOnClickListener(clickListener);
        this.sendCodeButton.setOnClickListener(clickListener);
        this.pwdLoginButton.setOnClickListener(clickListener);
        this.loginTipsView.setOnClickListener(clickListener);// 用户协议提示文字
        loadingDialog = new LoadingDialog(this);
        loginViewHelper = new LoginInputHints(this);
        this.phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputMode = "1";
                // Only a phone string of exactly 11 characters enables the send button. For
                // example, typing the 10th digit keeps it disabled, the 11th enables it, and
                // deleting back to 10 disables it again.
                if (LoginActivity.this.phoneInput.getPhoneStr().length() == 11) {
                    updateSendButton(true);
                } else {
                    updateSendButton(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        this.smsCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputMode = "2";
                // Four characters in the code box submit the login without a tap. Any other length
                // only refreshes the send button, which is re-enabled only when no countdown is
                // running (countdownSeconds is 0).
                if (s.toString().length() == 4) {
                    login();
                } else {
                    updateSendButton(countdownSeconds <= 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {// 关闭
                finish();
            } else if (id == R.id.btn_send_code) {// 发送验证码
                // Clearing the code box fires its watcher with length 0, which only refreshes the
                // button. codeType "1" is what onCodeSent and showSendCodeError check before
                // showing the success toast or rolling back the countdown.
                codeSent = true;
                smsCodeInput.setText("");
                codeType = "1";
                requestVerifyCode("1");
            } else if (id == R.id.login_btn) {// 确定登录
                login();
            } else if (id == R.id.btn_pwd_login) {// 密码登录，跳转到密码登录页面
                openPwdLogin();
            } else if (id == R.id.tv_login_tips) {// 打开用户协议
                openUserAgreement();
            }
        }
    };

    /**
     * 打开用户协议
     */
    protected void openUserAgreement() {
        Intent i = new Intent(this, MyWebViewActivity.class);
        // Opens the shared web view activity, passing the page address and the localized title as
        // the url and title extras.
        i.putExtra("url", "https://www.seller.example/agreement.jhtml");
        i.putExtra("title", getString(R.string.str_user_agreement));
        startActivity(i);
    }

    /**
     * 点击确定登录，提交登录验证
     */
    private void login() {
        // Checks run in order: empty phone, invalid phone, empty code. The first failure shows its
        // toast and stops, and the request is sent only when all three pass.
        String mobile = phoneInput.getPhoneStr();
        String verifyCode = smsCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, R.string.toast_please_input_mobile);
        } else if (!CommonUtils.isPhoneNumber(mobile)) {
            ToastUtils.showToast(this, R.string.toast_mobile_is_not_correct);
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(this, R.string.toast_please_input_verify_code);
        } else {
            // 提交登陆验证
            attemptLogin(mobile, verifyCode);
        }
    }

    /**
     * 登录验证
     * 
     * @param mobile 手机号
     * @param verifyCode 验证码
     */
    private void attemptLogin(String mobile, String verifyCode) {
        // The network is checked before the canRequest guard, so an offline attempt shows the
        // failure toast even while another request is pending.
        if (!NetworkUtils.isNetworkConnected((Context) this)) {
            showToast(getString(R.string.toast_login_fail));
            return;
        }
        if (!canRequest) {// 防反复请求
            return;
        }
        // The loading dialog is dismissed by the handler for what codes 7, 8 and 18, and the
        // handler is also the only place canRequest becomes true again.
        loadingDialog.show();
        canRequest = false;
        // The Type built here tells the requester to parse the reply into BaseVo<UserInfoVo>. The
        // values 7 and 8 are the what codes the handler switches on for the parsed reply and for
        // the failure path.
        loginResponseType = new TypeToken<BaseVo<UserInfoVo>>() {}.getType();
        loginService.login(handler, buildLoginParams(mobile, verifyCode, codeType), 7,
            8, loginResponseType);
    }

    /**
     * Builds the login body: the phone is encrypted with DesUtils and sent as loginName, while the
     * code and its type go as plain strings. If building the JSON throws, the trace is printed and
     * the request is returned without its data.
     */
    private JsonRequest buildLoginParams(String mobile, String verifyCode, String verifyCodeType) {
        JsonRequest request = new JsonRequest(this);
        try {
            JSONObject data = new JSONObject();
            data.put("loginName", DesUtils.encrypt(mobile, "YOUR_DES_KEY"));
            data.put("verifyCode", verifyCode);
            data.put("verifyCodeType", verifyCodeType);
            request.putData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 登录的响应数据
     */
    private BaseVo<UserInfoVo> loginResult;

    private Type loginResponseType;

    /**
     * 打开密码登录界面
     */
    private void openPwdLogin() {
        String mobile = phoneInput.getPhoneStr();
        Intent i = new Intent(this, PwdLoginActivity.class);
        i.putExtra("mobile", mobile);
        startActivity(i);
    }

    /**
     * 请求短信验证
     */
    private void requestVerifyCode(String verifyCodeType) {
        // Uses the same phone checks as login. Only when they pass is businessType set and the
        // countdown started.
        String mobile = phoneInput.getPhoneStr();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, R.string.toast_please_input_mobile);
        } else if (!CommonUtils.isPhoneNumber(mobile)) {
            ToastUtils.showToast(this, R.string.toast_mobile_is_not_correct);
        } else {
            // 发送验证码
            businessType = "2";
            // The countdown starts before the request so the button is locked at once. If the send
            // fails, showSendCodeError ends the timer and re-enables the button.
            if (verifyCodeType.equals("1")) {
                startCountdown();
            }
            sendVerifyCode(mobile, verifyCodeType, businessType);
        }
    }

    /**
     * 发送短信验证码
     * 
     * @param mobile 手机号
     * @param verifyCodeType 验证码类型
     * @param businessType 业务类型
     */
    public void sendVerifyCode(String mobile, String verifyCodeType, String businessType) {

        // The offline case goes through showSendCodeError rather than a plain toast, so the
        // countdown already started in requestVerifyCode is rolled back.
        if (!NetworkUtils.isNetworkConnected((Context) LoginActivity.this)) {
            showSendCodeError(getResources().getString(R.string.toast_verify_code_send_fail));
            return;
        }
        if (!canRequest) {// 防反复请求
            return;
        }
        canRequest = false;
        // Replies are parsed as BaseVo<Object>. The handler routes what code 1 to
        // handleSendCodeResult and what code 2 to the send-failure toast.
        sendCodeResponseType = new TypeToken<BaseVo<Object>>() {}.getType();
        loginService.sendVerifyCode(handler, buildSendCodeParams(mobile, verifyCodeType, businessType),
            1, 2, sendCodeResponseType);
    }

    private Type sendCodeResponseType;

    /**
     * The phone goes in plain text here, unlike the encrypted loginName in the login body.
     */
    private JsonRequest buildSendCodeParams(String mobile, String verifyCodeType, String businessType) {
        JsonRequest request = new JsonRequest(this);
        try {
            JSONObject data = new JSONObject();
            data.put("phone", mobile);
            data.put("verifyCodeType", verifyCodeType);
            data.put("bussinessType", businessType);
            request.putData(data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return request;
    }

    /**
     * 保存登录结果
     * 
     * @param message
     */
    @SuppressWarnings("unchecked")
    private void saveLoginResult(Message message) {
        // Keeps the reply for handleLoginResponse, which the handler calls right after.
        loginResult = (BaseVo<UserInfoVo>)message.obj;
    }

    /**
     * Result codes are read as integers. 0 means success, 101 to 199 show the generic failure
     * toast, and any other value shows the server's message; for example, 150 gives the generic
     * toast and 201 gives the message text. A non-numeric code or any other exception also ends in
     * the generic failure toast.
     */
    private void handleLoginResponse() {
        try {
            if (loginResult != null) {
                int code = Integer.valueOf(loginResult.getCode());
                String msg = loginResult.getMessage();
                String token = loginResult.getToken();
                if (code == 0) {
                    UserInfoVo userVo = (UserInfoVo)loginResult.getData();
                    // The token arrives on the envelope, not inside the user data, so it is copied
                    // onto the user object before that object is saved.
                    userVo.setToken(token);
                    onLoginSuccess(userVo);
                } else if (code > 100 && code < 200) {
                    showToast(getString(R.string.toast_login_fail));
                } else {
                    showToast(msg);
                }
            } else {
                showToast(getString(R.string.toast_login_fail));
            }
        } catch (Exception e) {
            showToast(getString(R.string.toast_login_fail));
        }
    }

    /**
     * 登录成功后的通用操作
     * 
     * @param userInfo
     */
    private void onLoginSuccess(UserInfoVo userInfo) {
        // Listeners registered with CallbackRegistry receive "needRebindPush" before the user is
        // saved, and navigation runs last.
        CallbackRegistry.getInstance().dispatch(null, "needRebindPush");
        userPrefs.saveUserAndNotify(userInfo);
        navigateAfterLogin();
    }

    private void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    private BaseVo<Object> sendCodeResult;

    /**
     * Uses the same code ranges as handleLoginResponse. 0 switches the screen to code entry, 101
     * to 199 show the generic send failure, and anything else shows the server message; a null
     * reply also counts as a failure.
     */
    private void handleSendCodeResult(Message message) {
        sendCodeResult = (BaseVo<Object>)message.obj;
        if (sendCodeResult != null) {
            int code = Integer.valueOf(sendCodeResult.getCode());
            String msg = sendCodeResult.getMessage();
            if (code == 0) {
                onCodeSent();
            } else if (code > 100 && code < 200) {
                showSendCodeError(getResources().getString(R.string.toast_verify_code_send_fail));
            } else {
                showSendCodeError(msg);
            }
        } else {
            showSendCodeError(getResources().getString(R.string.toast_verify_code_send_fail));
        }
    }

    /**
     * Switches the layout into code-entry mode. The phone field is locked, loses its bottom
     * alignment and shrinks to 12sp, the phone hint is hidden, and the code field and its hint
     * appear.
     */
    private void onCodeSent() {
        if (codeType.equals("1")) {
            ToastUtils.showToast(this, R.string.toast_get_verify_code_success);
        }
        this.phoneInput.setEnabled(false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)phoneInput.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        inputMode = "2";
        phoneInput.setLayoutParams(params);
        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        this.phoneHintView.setVisibility(View.GONE);
        this.smsCodeInput.setVisibility(View.VISIBLE);
        this.smsHintView.setVisibility(View.VISIBLE);
        loginViewHelper.showSmsHint();
    }

    private void showSendCodeError(String error) {
        ToastUtils.showToast(this, error);
        // A countdown is started only for a codeType "1" send. Calling onFinish directly cancels
        // it and zeroes countdownSeconds, and then the button is enabled again.
        if (codeType.equals("1")) {
            countDownTimer.onFinish();
            updateSendButton(true);
        }
    }

    /**
     * 验证码重发倒计时
     */
    private void startCountdown() {
        // The timer is created once and reused, so a resend restarts the same 60-second count from
        // the top.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Whole seconds come from integer division; for example, 59,500 ms left gives
                    // 59 and the button reads "59s".
                    countdownSeconds = millisUntilFinished / 1000;
                    updateSendButton(false);
                }

                public void onFinish() {
                    // cancel stops further ticks when showSendCodeError calls onFinish directly,
                    // before the 60 seconds are up.
                    cancel();
                    countdownSeconds = 0;
                    updateSendButton(true);
                }
            };
        }

        countDownTimer.start();
    }

    /**
     * 更新获取验证码的按钮
     */
    private void updateSendButton(boolean enable) {
        // When enabled, the button uses the resend style once a code has ever been requested, and
        // the initial image otherwise. When disabled, it shows the countdown text while seconds
        // remain, and the disabled image otherwise. The button's enabled state always matches the
        // argument.
        if (enable) {
            if (codeSent) {
                sendCodeButton.setBackgroundResource(R.drawable.round_green_20);
                sendCodeButton.setText(R.string.resend_code);
            } else {
                sendCodeButton.setBackgroundResource(R.mipmap.login_send_sms_normal);
                sendCodeButton.setText("");
            }
        } else {
            if (countdownSeconds > 0) {
                sendCodeButton.setBackgroundResource(R.drawable.login_send_sms_code);
                sendCodeButton.setText(countdownSeconds + "s");
            } else {
                sendCodeButton.setBackgroundResource(R.mipmap.login_send_sms_disable);
                sendCodeButton.setText("");
            }
        }
        sendCodeButton.setEnabled(enable);
    }

    /**
     * 页面Handler
     */
    private ActivityHandler handler = new ActivityHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity is gone or finishing are dropped, and in that
            // case canRequest is left as it was.
            if (handler.activityRef.get() == null || handler.activityRef.get().isFinishing()) {
                return;
            }
            // Any reply, success or failure, frees the guard before it is handled.
            canRequest = true;
            switch (msg.what) {

                case 1:
                    handleSendCodeResult(msg);
                    break;
                case 2: // 验证码发送失败
                    showSendCodeError(getResources().getString(R.string.toast_verify_code_send_fail));
                    break;
                case 7:
                    loadingDialog.dismiss();
                    saveLoginResult(msg);
                    handleLoginResponse();
                    break;
                case 8:
                    loadingDialog.dismiss();
                    showToast(getString(R.string.toast_login_fail));
                    break;
                // Handled the same way as 8: the loading dialog is dismissed and the login failure
                // is shown.
                case 18:
                    loadingDialog.dismiss();
                    showToast(getString(R.string.toast_login_fail));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
