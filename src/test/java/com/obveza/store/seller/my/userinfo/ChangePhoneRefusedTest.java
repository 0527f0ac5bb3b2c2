/*
 * Runs the phone-change screen against a server setup that refuses the change, and shows that the
 * bind request never goes out. It logs in with a stored phone, fills in a valid new phone and
 * code, and submits. It then waits for the progress dialog to close and checks two things: only
 * the check request reached the server, and the screen is still open.
 */
package com.obveza.store.seller.my.userinfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.obveza.store.R;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.my.userinfo.activity.ChangePhoneActivity;
import com.obveza.store.testing.ShopServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The server says the phone may not change: nothing is bound. */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneRefusedTest {
    /**
     * This setup name differs from the "userinfo" one in ChangePhoneTest, where the same steps end
     * in a bind.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule("userinfo_refused");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void aRefusedChangeBindsNothing() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        ChangePhoneActivity change = Screens.open(ChangePhoneActivity.class,
                new Intent().putExtra("infomation_type", "phone"));
        ((EditText) change.findViewById(R.id.edt_new_phone)).setText("13912345678");
        ((EditText) change.findViewById(R.id.edt_ver_code)).setText("1234");
        change.findViewById(R.id.tv_submit).performClick();
        // The latest dialog closing is taken as the sign that the check request's answer has been
        // handled.
        ShopServerRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(300); // a change request, had one gone out, would have reached the server by now

        assertNotNull(server.lastBody("/check_mobile_change"));
        // A null body means no request ever reached that path, so the refusal stopped the flow
        // before the bind.
        assertNull(server.lastBody("/change_mobile"));
        assertFalse(change.isFinishing());
    }
}
