/*
 * One scenario for a user whose account still has the default pay password, served under the name
 * "balance_unset". The balance screen opens the set-password screen for a result instead of
 * showing the balance. The update request is then refused, and finally the password screen's
 * result is sent back to the balance screen. The test logs in itself, since the class has no
 * @Before method.
 */
package com.obveza.store.seller.my.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obveza.store.R;
import com.obveza.store.seller.my.balance.activity.MyBalanceActivity;
import com.obveza.store.seller.my.balance.activity.MySetPayPasswordActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A user who still has the default pay password, and a server that refuses the new one. */
@RunWith(RobolectricTestRunner.class)
public class BalanceUnsetTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("balance_unset");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void theDefaultPasswordLeadsToSettingOneAndARefusalKeepsTheScreen() {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        MyBalanceActivity balance = Screens.open(MyBalanceActivity.class, new Intent());
        // Peeking does not take the Intent off the shadow, so getNextStartedActivity below still
        // returns the same Intent.
        ShopServerRule.await(() -> shadowOf(balance).peekNextStartedActivityForResult() != null);
        Intent set = shadowOf(balance).getNextStartedActivity();
        assertEquals(MySetPayPasswordActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("1", set.getStringExtra("type"));
        // The balance stays hidden while the password is unset.
        assertEquals(View.GONE, balance.findViewById(R.id.ll_balance_main).getVisibility());

        MySetPayPasswordActivity screen = Screens.open(MySetPayPasswordActivity.class, set);
        ((EditText) screen.findViewById(R.id.edt_ver_code)).setText("1111");
        ((EditText) screen.findViewById(R.id.edt_pwd)).setText("654321");
        screen.findViewById(R.id.tv_complete).performClick();
        // The refusal arrives as a toast, so the test waits for that text rather than for a
        // finish.
        ShopServerRule.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // A recorded body shows the request was really sent and refused, not blocked by the local
        // checks.
        assertNotNull(server.lastBody("/pay/account/V1.2.0/update_pwd"));

        // Leaving the password screen without setting one closes the balance too.
        shadowOf(balance).receiveResult(set, 5, new Intent());
        // A result code of 5, not RESULT_OK (-1), delivered for the same Intent, is enough to
        // finish the balance screen.
        assertTrue(balance.isFinishing());
    }
}
