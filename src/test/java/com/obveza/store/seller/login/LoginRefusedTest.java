/*
 * Runs the SMS-code login screen and the password login screen against the "login_refused"
 * responses, which refuse both requests. Screens.events gathers the recorded screen events, and
 * closeAll shuts the screens opened through Screens.open after each test. Both tests check that a
 * refusal leaves the screen usable: the send button can be pressed again, or the login button
 * stays enabled with no token saved.
 */
package com.obveza.store.seller.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obveza.store.R;
import com.obveza.store.seller.login.activity.LoginActivity;
import com.obveza.store.seller.login.activity.PwdLoginActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The server refuses to send the code and refuses the login. */
@RunWith(RobolectricTestRunner.class)
public class LoginRefusedTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("login_refused");

    /**
     * Read after the login attempt to show that the main screen was never started.
     */
    private final List<String> events = Screens.events();

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void aRefusedCodeStopsTheCountdownAndOffersToResend() {
        LoginActivity activity = Screens.open(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13812345678");
        Button send = activity.findViewById(R.id.btn_send_code);
        send.performClick();
        String failed = activity.getString(R.string.toast_verify_code_send_fail);
        // The refusal arrives asynchronously, so the test waits for the send-failure toast before
        // looking at the button.
        ShopServerRule.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

        // After the refusal the countdown is stopped: the button is enabled again with the resend
        // label, and the code field stays hidden.
        assertTrue(send.isEnabled());
        assertEquals(activity.getString(R.string.resend_code), send.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.et_sms_code).getVisibility());
    }

    @Test
    public void aRefusedPasswordShowsTheServersMessageAndSavesNoUser() {
        PwdLoginActivity activity = Screens.open(PwdLoginActivity.class, new Intent().putExtra("mobile", "13812345678"));
        ((EditText) activity.findViewById(R.id.pwd_or_verify_code_edt)).setText("wrong1");
        Button login = activity.findViewById(R.id.login_btn);
        login.performClick();
        // The toast text is the server's own message, not a string resource.
        ShopServerRule.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(login.isEnabled());
        // An empty token shows that the refused login saved no user.
        assertEquals("", new UserDataProvider(RuntimeEnvironment.getApplication()).getToken());
        assertFalse(events.contains("startMainActivity"));
    }
}
