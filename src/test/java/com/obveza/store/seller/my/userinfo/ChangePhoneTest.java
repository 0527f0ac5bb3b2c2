/*
 * Walks through the whole phone change across three screens. The profile screen starts the
 * password screen, which starts the change screen, and the test hands each result back down the
 * chain by hand. At each step it first enters input the screen must refuse locally, expecting a
 * toast and no request, and then valid input. The request bodies captured by the server rule prove
 * what was sent. The stored user and the profile's phone field prove what was kept.
 */
package com.obveza.store.seller.my.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.my.userinfo.activity.AuthenticationActivity;
import com.obveza.store.seller.my.userinfo.activity.ChangePhoneActivity;
import com.obveza.store.seller.my.userinfo.activity.MyEditActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.DesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the phone: the login password first, then an SMS code for the new phone. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("userinfo");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void theNewPhoneIsBoundAfterThePasswordAndTheSmsCode() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication());
        MyEditActivity edit = Screens.open(MyEditActivity.class, new Intent());
        TextView shown = edit.findViewById(R.id.tv_phone_num);
        // The phone field stays empty until the profile answer arrives, so the test waits for it
        // before tapping.
        ShopServerRule.await(() -> shown.length() > 0);
        edit.findViewById(R.id.ll_phone).performClick();
        // Robolectric records a started activity instead of launching it. The test therefore opens
        // each next screen from the recorded intent, and later returns results with receiveResult.
        Intent toAuth = shadowOf(edit).getNextStartedActivity();
        AuthenticationActivity auth = Screens.open(AuthenticationActivity.class, new Intent(toAuth));

        EditText password = auth.findViewById(R.id.edt_new_pass);
        // "12345" is refused on the device with the wrong-password toast, and the assertion below
        // shows that no check request was sent.
        password.setText("12345");
        auth.findViewById(R.id.tv_submit).performClick();
        assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody("/check_login_pwd"));
        password.setText("secret1");
        auth.findViewById(R.id.tv_submit).performClick();
        ShopServerRule.await(() -> shadowOf(auth).peekNextStartedActivity() != null);
        JSONObject verify = Screens.data(server.lastBody("/check_login_pwd"));
        // The password goes out DES-encrypted with DesUtils and this key. The assertion recomputes
        // the same ciphertext instead of comparing against a fixed string.
        assertEquals(DesUtils.encrypt("secret1", "YOUR_KEY"), verify.getString("loginPassword"));

        Intent toChange = shadowOf(auth).getNextStartedActivity();
        ChangePhoneActivity change = Screens.open(ChangePhoneActivity.class, new Intent(toChange));
        EditText phone = change.findViewById(R.id.edt_new_phone);
        EditText code = change.findViewById(R.id.edt_ver_code);
        // "123" fails the phone check, so the code button shows a toast and does not send
        // /send_vercode. The eleven-digit number then passes.
        phone.setText("123");
        change.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13912345678");
        change.findViewById(R.id.tv_get_code).performClick();
        ShopServerRule.await(() -> server.lastBody("/send_vercode") != null);
        assertEquals("13912345678", Screens.data(server.lastBody("/send_vercode")).getString("phone"));

        // A two-digit code is refused locally, while the four-digit "1234" is accepted.
        code.setText("12");
        change.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        code.setText("1234");
        change.findViewById(R.id.tv_submit).performClick();
        // The screen finishing marks the end of the submit flow. Only after that are the check and
        // bind bodies read.
        ShopServerRule.await(change::isFinishing);

        JSONObject check = Screens.data(server.lastBody("/check_mobile_change"));
        // oldMobile comes from the phone stored by Screens.login, and newMobile from the edit
        // field.
        assertEquals("13812345678", check.getString("oldMobile"));
        assertEquals("13912345678", check.getString("newMobile"));
        JSONObject bind = Screens.data(server.lastBody("/change_mobile"));
        assertEquals("1234", bind.getString("verifyCode"));
        assertEquals("13912345678", bind.getString("phone"));
        // The stored user must now hold the new phone, not just the server.
        assertEquals("13912345678", new UserDataManager(change).getPhone());

        // Results travel back in reverse order. First the change screen's result goes to the
        // password screen, which then finishes. Then the password screen's result goes to the
        // profile, which refreshes its field.
        shadowOf(auth).receiveResult(toChange, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertTrue(auth.isFinishing());
        shadowOf(edit).receiveResult(toAuth, Activity.RESULT_OK, shadowOf(auth).getResultIntent());
        // The profile shows the phone grouped 3-4-4 with spaces, so 13912345678 is displayed as
        // "139 1234 5678".
        assertEquals("139 1234 5678", shown.getText().toString());
    }
}
