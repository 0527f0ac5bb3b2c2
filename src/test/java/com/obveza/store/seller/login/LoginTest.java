/*
 * Walks the login flows against the "login" server responses: SMS-code login, a malformed number
 * rejected on the device, password login reached from the login screen, password reset, and phone
 * binding after a third-party login. A screen reached by a click is opened from the intent the
 * previous screen started, so extras such as the mobile number pass along as they would in the
 * app. Success is judged by the token and user id that UserDataProvider reads back, by request
 * bodies from the server rule, and by the events list. closeAll after each test shuts the opened
 * screens.
 */
package com.obveza.store.seller.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obveza.store.R;
import com.obveza.store.seller.login.activity.BindMobileActivity;
import com.obveza.store.seller.login.activity.LoginActivity;
import com.obveza.store.seller.login.activity.PwdLoginActivity;
import com.obveza.store.seller.login.activity.SetpwdActivity;
import com.obveza.store.seller.login.vo.ThirdPartUserInfo;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.DesUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Logging in by SMS code and by password, resetting the password, and binding a phone after third-party login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("login");

    private final List<String> events = Screens.events();

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void smsLoginSendsTheCodeThenSavesTheUserAndToken() throws Exception {
        LoginActivity activity = Screens.open(LoginActivity.class, new Intent());
        Button send = activity.findViewById(R.id.btn_send_code);
        // The send button stays disabled until a phone number is entered.
        assertFalse(send.isEnabled());
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13812345678");
        assertTrue(send.isEnabled());

        send.performClick();
        // Running pending main-thread work lets the click's countdown show its starting "60s"
        // label and disable the button.
        ShadowLooper.idleMainLooper();
        assertEquals("60s", send.getText().toString());
        assertFalse(send.isEnabled());
        View code = activity.findViewById(R.id.et_sms_code);
        // The code field appears only once the server confirms the code was sent.
        ShopServerRule.await(() -> code.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.toast_get_verify_code_success), ShadowToast.getTextOfLatestToast());
        // The login code request sends verifyCodeType 1 and bussinessType 2; the reset and binding
        // flows below send bussinessType 5 and 7.
        JSONObject sent = Screens.data(server.lastBody("/message/sms/V2.1.0/send_vercode"));
        assertEquals("13812345678", sent.getString("phone"));
        assertEquals("1", sent.getString("verifyCodeType"));
        assertEquals("2", sent.getString("bussinessType"));

        ((EditText) code).setText("1234");
        UserDataProvider user = new UserDataProvider(RuntimeEnvironment.getApplication());
        ShopServerRule.await(() -> "tk9".equals(user.getToken()));

        JSONObject login = Screens.data(server.lastBody("/buyer/V1.2.0/login"));
        // The login name is sent encrypted through DesUtils, so the expected value is computed
        // with the same call and key instead of being written out.
        assertEquals(DesUtils.encrypt("13812345678", "YOUR_DES_KEY"), login.getString("loginName"));
        assertEquals("1234", login.getString("verifyCode"));
        assertEquals("u9", user.getUserId());
        assertEquals("13812345678", user.getPhone());
        assertTrue(events.contains("loginSuccess"));
        assertTrue(events.contains("startMainActivity"));
    }

    @Test
    public void aNumberNotStartingWithOneIsRefusedBeforeAnyRequest() {
        // A number not starting with 1 fails the local check.
        LoginActivity activity = Screens.open(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.et_phone)).setText("23812345678");
        activity.findViewById(R.id.btn_send_code).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.toast_mobile_is_not_correct), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.et_sms_code).getVisibility());
        // No request at all reached the server, which shows the rejection happened on the device.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void passwordLoginFromTheLoginScreenSendsTheEncryptedPassword() throws Exception {
        LoginActivity start = Screens.open(LoginActivity.class, new Intent());
        ((EditText) start.findViewById(R.id.et_phone)).setText("13812345678");
        start.findViewById(R.id.btn_pwd_login).performClick();
        // Opening the intent that the login screen started carries the typed number over to the
        // password screen.
        PwdLoginActivity activity = Screens.open(PwdLoginActivity.class, shadowOf(start).getNextStartedActivity());

        Button login = activity.findViewById(R.id.login_btn);
        // The login button stays disabled until a password is typed.
        assertFalse(login.isEnabled());
        ((EditText) activity.findViewById(R.id.pwd_or_verify_code_edt)).setText("secret1");
        login.performClick();
        UserDataProvider user = new UserDataProvider(RuntimeEnvironment.getApplication());
        ShopServerRule.await(() -> "tk9".equals(user.getToken()));

        JSONObject sent = Screens.data(server.lastBody("/buyer/V1.2.0/login"));
        assertEquals(DesUtils.encrypt("13812345678", "YOUR_DES_KEY"), sent.getString("loginName"));
        // The password is encrypted the same way as the login name.
        assertEquals(DesUtils.encrypt("secret1", "YOUR_DES_KEY"), sent.getString("loginPassword"));
        assertTrue(events.contains("startMainActivity"));
    }

    @Test
    public void forgottenPasswordIsSetWithTheSmsCodeAndLogsIn() throws Exception {
        PwdLoginActivity pwd = Screens.open(PwdLoginActivity.class, new Intent().putExtra("mobile", "13812345678"));
        pwd.findViewById(R.id.forget_pwd_tv).performClick();
        SetpwdActivity activity = Screens.open(SetpwdActivity.class, shadowOf(pwd).getNextStartedActivity());
        // The mobile extra prefills the reset screen's number field.
        assertEquals("13812345678", ((EditText) activity.findViewById(R.id.login_mobile_edt)).getText().toString());

        activity.findViewById(R.id.get_verify_code_btn).performClick();
        String sentToast = activity.getString(R.string.toast_get_verify_code_success);
        ShopServerRule.await(() -> sentToast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", Screens.data(server.lastBody("/send_vercode")).getString("bussinessType"));
        ((EditText) activity.findViewById(R.id.pwd_or_verify_code_edt)).setText("123456");
        EditText newPwd = activity.findViewById(R.id.new_pwd_edt);
        // Five characters is one short of the six-character minimum, so confirming only shows the
        // length toast; the next try with six characters proceeds.
        newPwd.setText("abc12");
        activity.findViewById(R.id.confirm_btn).performClick();
        assertEquals(activity.getString(R.string.toast_password_length_can_not_less_than_six),
                ShadowToast.getTextOfLatestToast());

        newPwd.setText("abc123");
        activity.findViewById(R.id.confirm_btn).performClick();
        UserDataProvider user = new UserDataProvider(RuntimeEnvironment.getApplication());
        ShopServerRule.await(() -> "tk8".equals(user.getToken()));

        JSONObject sent = Screens.data(server.lastBody("/buyer/V1.2.0/forget_pwd"));
        assertEquals("13812345678", sent.getString("phone"));
        assertEquals("123456", sent.getString("verifyCode"));
        // The new password is sent encrypted through DesUtils with the key given in this call.
        assertEquals(DesUtils.encrypt("abc123", "CHANGEME"), sent.getString("loginPassword"));
        assertEquals("u8", user.getUserId());
    }

    @Test
    public void bindingAPhoneAfterThirdPartyLoginSendsTheThirdPartyProfile() throws Exception {
        // Gson builds the third-party profile that is passed to the bind screen as an intent
        // extra, together with the openId and openType.
        ThirdPartUserInfo qq = new Gson().fromJson(
                "{\"nickName\":\"小企鹅\",\"sex\":\"1\",\"headPicUrl\":\"http://img.example/q.png\"}",
                ThirdPartUserInfo.class);
        Intent intent = new Intent().putExtra("openId", "o1").putExtra("openType", "qq")
                .putExtra("thirdPartUserInfo", qq);
        BindMobileActivity activity = Screens.open(BindMobileActivity.class, intent);

        ((EditText) activity.findViewById(R.id.login_mobile_edt)).setText("13812345678");
        activity.findViewById(R.id.get_verify_code_btn).performClick();
        String sentToast = activity.getString(R.string.toast_get_verify_code_success);
        ShopServerRule.await(() -> sentToast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("7", Screens.data(server.lastBody("/send_vercode")).getString("bussinessType"));
        ((EditText) activity.findViewById(R.id.pwd_or_verify_code_edt)).setText("4321");
        activity.findViewById(R.id.confirm_btn).performClick();
        // Binding ends by starting the main screen, and the checks below rely on both the bind and
        // the profile edit requests having been made by then.
        ShopServerRule.await(() -> events.contains("startMainActivity"));

        JSONObject bound = Screens.data(server.lastBody("/third_login/bound"));
        assertEquals("o1", bound.getString("openId"));
        assertEquals("qq", bound.getString("openType"));
        assertEquals("4321", bound.getString("verifyCode"));
        // After binding, the third-party nickname and picture go to the profile edit request,
        // under the user id from the bind reply.
        JSONObject profile = Screens.data(server.lastBody("/buyer/V1.2.0/edit"));
        assertEquals("u5", profile.getString("id"));
        assertEquals("小企鹅", profile.getString("nickName"));
        assertEquals("http://img.example/q.png", profile.getString("picUrl"));
        assertEquals("tk5", new UserDataProvider(RuntimeEnvironment.getApplication()).getToken());
    }
}
