/*
 * Drives two logistics screens under Robolectric against the ShopServerRule server, which records
 * each request's path and body so tests can read back what a screen sent. Each test opens an
 * activity with intent extras, works its views, waits on the UI or the server, and then checks the
 * request body or the rendered fields. The fill-in test logs in first and shows that the confirm
 * button is refused, company first and then number, until both are typed. The viewing test opens
 * without logging in and reads what the server's reply put on screen.
 */
package com.obveza.store.seller.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.order.activity.LogisticsInfoFillinActivity;
import com.obveza.store.seller.my.order.activity.OrderLogisticsActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Filling in a return's logistics, and viewing an order's logistics. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("orders/logistics");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void fillInLogisticsSendsCompanyAndNumberAfterCheckingBoth() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication());
        // The refundId extra r7 is what the saved body later carries as refundsId.
        Intent intent = new Intent().putExtra("refundId", "r7").putExtra("orderId", "");
        LogisticsInfoFillinActivity activity = Screens.open(LogisticsInfoFillinActivity.class, intent);

        // With both fields empty, the company toast must come first, so the company is checked
        // before the number.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.please_select_logistics_company), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_logistics_company)).setText("顺丰速运");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(activity.getString(R.string.please_write_logistics_number), ShadowToast.getTextOfLatestToast());
        // A null here means neither refused tap sent a save request.
        assertNull(server.lastBody("/saveLogistics"));

        ((EditText) activity.findViewById(R.id.et_logistics_number)).setText("SF1001");
        activity.findViewById(R.id.btn_ok).performClick();
        // The screen finishes itself only after the save round-trip, so waiting on isFinishing
        // makes the body below safe to read.
        ShopServerRule.await(activity::isFinishing);

        JSONObject data = Screens.data(server.lastBody("/order/refunds/V1.2.0/saveLogistics"));
        assertEquals("r7", data.getString("refundsId"));
        assertEquals("顺丰速运", data.getString("logisticsCompanyName"));
        assertEquals("SF1001", data.getString("logisticsNo"));
        // The result code is compared with the literal the screen sets when it finishes.
        assertEquals(589857, shadowOf(activity).getResultCode());
    }

    @Test
    public void logisticsScreenShowsTheOrdersCompanyAndNumber() throws Exception {
        // This test does not log in, and only the orderId extra is given.
        Intent intent = new Intent().putExtra("orderId", "o5");
        OrderLogisticsActivity activity = Screens.open(OrderLogisticsActivity.class, intent);
        TextView number = activity.findViewById(R.id.tv_logistics_number);
        // The number arrives from the server reply, so the test polls until the field is no longer
        // empty before asserting.
        ShopServerRule.await(() -> number.getText().length() > 0);

        assertEquals("SF1001", number.getText().toString());
        assertEquals("顺丰速运", ((TextView) activity.findViewById(R.id.tv_logistics_name)).getText().toString());
        assertEquals("o5", Screens.data(server.lastBody("/trade/V1.2.0/viewLogistics")).getString("orderId"));
        assertTrue(activity.findViewById(R.id.tv_title).isShown());
    }
}
