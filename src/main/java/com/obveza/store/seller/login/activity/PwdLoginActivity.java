/*
 * Runs the password login screen, reached from the SMS login screen with the typed phone passed as
 * the "mobile" extra. The login button is enabled only while both fields hold text. A tap
 * validates the phone and password, encrypts both and sends them through LoginRequester, whose
 * replies come back to this activity's handler. Every error path goes through showToast, which
 * dismisses the loading dialog and unlocks canLogin and the button. On success the user is saved
 * and navigation is handed to the base class.
 */
package com.obveza.store.seller.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.view.codeinput.PhoneInputEditText;
import com.obveza.store.seller.login.net.LoginRequester;
import com.obveza.store.seller.login.vo.UserInfoVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DesUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * ClassName: PwdLoginActivity.java 密码登录类
 *
 */
public class PwdLoginActivity extends LoginBaseActivity {

    private TextView titleView;// 标题

    private ImageView backButton;// 返回按钮

    private PhoneInputEditText phoneInput;// 号码输入框

    private EditText pwdInput;// 密码输入框

    private TextView tipsView;// 提示文字

    private TextView forgetPwdView;// 忘记密码

    private Button loginButton;// 登录按钮

    private boolean passwordVisible = true;// 切换标志：为true时点击切换为明文，为false时点击切换为密文

    /**
     * Set false once a request is sent and set back to true in showToast and onLoginSuccess. While
     * it is false, requestLogin returns at once, so repeated taps send only one request.
     */
    private boolean canLogin = true;// 提交登录,点击登录按钮后置为false,登录成功或失败为true

    private LoadingDialog loadingDialog;

    private UserDataManager userPrefs;// 用户信息存储

    /**
     * Read from the extra in initViews and overwritten by login with the current field value.
     */
    private String mobile;// 手机号

    private String password;// 登录密码
    
    /** 
     * @Description: 填充手机号码，设置焦点及光标位置
     */ 
    private void fillMobile() {
        // A null or empty extra leaves the field empty and skips the focus step; otherwise the
        // cursor is placed after the last character.
        phoneInput.setText(mobile);
        if (!TextUtils.isEmpty(mobile)) {
            phoneInput.requestFocus();
            phoneInput.setSelection(phoneInput.length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_pwd_login);
        initViews();
        initData();
    }

    @Override
    public void initData() {
        userPrefs = new UserDataManager(this);
    }

    @Override
    public void initViews() {
        this.titleView = (TextView)this.findViewById(R.id.tv_title);
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(getString(R.string.password_login));
        this.backButton = (ImageView)this.findViewById(R.id.img_back);
        this.backButton.setOnClickListener(clickListener);
        this.phoneInput = (PhoneInputEditText)this.findViewById(R.id.login_mobile_edt);

        // The phone is filled before the watcher is added, because the watcher reads pwdInput,
        // which is only found on the next line. Since the prefill therefore never runs the check,
        // loginButton is disabled explicitly below.
        mobile = getIntent().getStringExtra("mobile");
        fillMobile();

        this.pwdInput = (EditText)this.findViewById(R.id.pwd_or_verify_code_edt);

        this.phoneInput.addTextChangedListener(inputWatcher);
        this.pwdInput.addTextChangedListener(inputWatcher);
        this.loginButton = (Button)this.findViewById(R.id.login_btn);
        this.loginButton.setOnClickListener(clickListener);
        loginButton.setEnabled(false);
        this.forgetPwdView = (TextView)this.findViewById(R.id.forget_pwd_tv);
        this.forgetPwdView.setOnClickListener(clickListener);
        this.tipsView = (TextView)this.findViewById(R.id.tips_tv);
        this.tipsView.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * inputWatcher 输入框监听事件
     */
    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are checked after trimming on every change to either one; for example, a
            // password made only of spaces keeps the button disabled.
            if (pwdInput.getText().toString().trim().length() > 0
                && phoneInput.getText().toString().trim().length() > 0) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_back) {// 返回
                finish();
            } else if (id == R.id.img_eye) {// 显示/隐藏明文
                togglePasswordVisibility();
            } else if (id == R.id.login_btn) {// 确定登录
                login();
            } else if (id == R.id.forget_pwd_tv) {// 忘记密码
                openSetPwd();
            }
        }
    };

    /**
     * 打开设置密码页面
     */
    private void openSetPwd() {
        Intent i = new Intent(this, SetpwdActivity.class);
        i.putExtra("mobile", phoneInput.getPhoneStr());
        startActivity(i);
    }

    /**
     * 切换密码是否可见
     */
    private void togglePasswordVisibility() {

        // HideReturnsTransformationMethod shows the text as typed, while
        // PasswordTransformationMethod masks it.
        if (passwordVisible) {
            pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisible = false;
        } else {
            pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisible = true;
        }

        // After the switch, the cursor is moved to the end, but only when the field has focus.
        if (pwdInput.isFocused()) {
            pwdInput.setSelection(pwdInput.getText().length());
        }

    }

    /**
     * 登录
     */
    private void login() {

        // 号码
        mobile = phoneInput.getPhoneStr();
        // 密码
        password = pwdInput.getText().toString().trim();
        // 判断手机号是否为空
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, R.string.toast_please_input_mobile);
        } else if (!CommonUtils.isPhoneNumber(mobile)) {// 判断手机号合法性
            ToastUtils.showToast(this, R.string.toast_mobile_is_not_correct);
        } else if (TextUtils.isEmpty(password)) {// 密码为空
            ToastUtils.showToast(this, R.string.please_input_login_password);
        } else {
            // The button is disabled before the request so it cannot be tapped again. Every
            // failure path re-enables it through showToast.
            loginButton.setEnabled(false);
            requestLogin();

        }

    }

    private BaseVo<UserInfoVo> loginResult;

    private Type responseType;

    /**
     * 调用登录接口
     */
    private void requestLogin() {
        // The offline case also goes through showToast, which re-enables the button disabled in
        // login.
        if (!NetworkUtils.isNetworkConnected((Context) this)) {// 判断网络
            showToast(getString(R.string.toast_login_fail));
            return;
        }
        if (!canLogin) {
            return;
        }
        // The request reads both fields again rather than the mobile and password stored by login.
        // The values 7 and 8 are the what codes the handler switches on.
        responseType = new TypeToken<BaseVo<UserInfoVo>>() {}.getType();
        JsonRequest params = buildLoginParams(phoneInput.getPhoneStr(), pwdInput.getText().toString().trim());
        LoginRequester.getInstance().login(handler, params, 7, 8, responseType);

        // The dialog and canLogin change after the call is issued, and both are undone by
        // showToast or onLoginSuccess.
        loadingDialog.show();

        canLogin = false;
    }

    /**
     * Both values are encrypted with DesUtils under the same key before sending. If building the
     * JSON throws, the trace is printed and the request goes out without data.
     */
    private JsonRequest buildLoginParams(String mobile, String password) {
        JsonRequest request = new JsonRequest(this);
        try {
            JSONObject data = new JSONObject();
            data.put("loginName", DesUtils.encrypt(mobile, "YOUR_DES_KEY"));
            data.put("loginPassword", DesUtils.encrypt(password, "YOUR_DES_KEY"));
            request.putData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    @SuppressWarnings("unchecked")
    private void saveLoginResult(Message message) {
        loginResult = (BaseVo<UserInfoVo>)message.obj;
    }

    private void handleLoginResponse() {
        try {
            if (loginResult != null) {
                // Uses the same ranges as the SMS login: 0 succeeds, 101 to 199 show the generic
                // failure, and other codes show the server's message; for example, 120 gives the
                // generic toast.
                int code = Integer.valueOf(loginResult.getCode());

                String msg = loginResult.getMessage();
                if (code == 0) {
                    onLoginSuccess();
                } else if (code > 100 && code < 200) {
                    showToast(getString(R.string.toast_login_fail));

                } else {
                    showToast(msg);
                }
            } else {
                showToast(getString(R.string.toast_login_fail));
            }
        } catch (Exception e) {// 异常
        }

    }

    /**
     * 登陆成功后（密码登陆页面）
     */
    private void onLoginSuccess() {
        loadingDialog.dismiss();
        canLogin = true;
        // The token arrives on the envelope and is copied onto the user before saving. The dialog,
        // canLogin and the button are all reset before navigation runs.
        UserInfoVo userInfo = loginResult.getData();
        userInfo.setToken(loginResult.getToken());
        userPrefs.saveUserAndNotify(userInfo);
        loginButton.setEnabled(true);
        navigateAfterLogin();

    }

    /**
     * Every failure message also undoes the request state: the dialog is dismissed, canLogin is
     * set true and the button is enabled.
     */
    private void showToast(String message) {
        loadingDialog.dismiss();
        canLogin = true;
        loginButton.setEnabled(true);
        ToastUtils.showToast(this, message);
    }

    private ActivityHandler handler = new ActivityHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after finish are dropped, and canLogin and the button then stay
            // as they were.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 7:
                    saveLoginResult(msg);
                    handleLoginResponse();
                    break;
                case 8:
                    showToast(getString(R.string.toast_login_fail));
                    break;
                default:
                    break;
            }
        }
    };
}
