/*
 * Tests the order confirmation screen for scanned goods. It opens with a confirmation parsed from
 * test data and three stored units of one item. The first test checks the amounts shown and turns
 * pin money off with a raw touch. It then submits and checks both the submit body and the payment
 * screen it leads to. The second test cancels the order and checks that the screen finishes while
 * the stored scans stay. open() is shared with ScanConfirmFreeOrderTest, so changing its data
 * changes both.
 */
package com.obveza.store.seller.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.pay.OrderPaymentActivity;
import com.obveza.store.seller.scan.activity.ScanConfirmOrderActivity;
import com.obveza.store.seller.scan.storage.ScanResultStorage;
import com.obveza.store.seller.scan.vo.ScanConfirmVo;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The confirmed order of the scanned goods: the coupon taken off, pin money as the user chooses, then on to payment. */
@RunWith(RobolectricTestRunner.class)
public class ScanConfirmOrderActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("scan/order");

    @After
    public void close() {
        Screens.closeAll();
    }

    /** The screen as the goods list opens it, with the server's confirmation of 3 x 3.50. */
    static ScanConfirmOrderActivity open() throws Exception {
        ScanTests.loginWithNothingScanned();
        ScanTests.scanned("b1", "东门店", "k1", "牛奶", "3.50", 3);
        BaseVo<ScanConfirmVo> reply = new Gson().fromJson(new InputStreamReader(
                ScanConfirmOrderActivityTest.class.getResourceAsStream(
                        "/server/scan/order/scanbuy/order/V2.2.0/confirmOrder.json"), StandardCharsets.UTF_8),
                new TypeToken<BaseVo<ScanConfirmVo>>() {}.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanConfirmOrderActivity.class)
                .putExtra("orderType", "5").putExtra("scanConfirmVo", reply.getData());
        return Screens.open(ScanConfirmOrderActivity.class, intent);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down then an up event at (5, 5) instead of calling performClick, so the switch
     * changes state through its own touch handling.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void theCouponComesOffThePinMoneyAsChosenAndTheOrderGoesToPayment() throws Exception {
        ScanConfirmOrderActivity activity = open();
        // These amounts come from the confirmation data, not from the stored 3 x 3.50 (which would
        // be 10.50). Pin money is on at the start, with 3.00 taken off.
        assertEquals("¥12.00", text(activity, R.id.tv_product_amount));
        assertEquals("¥2.00", text(activity, R.id.tv_act_info));
        assertEquals("-¥2.00", text(activity, R.id.tv_online_amount));
        assertEquals("使用零花钱抵扣¥3.00", text(activity, R.id.tv_use_pin_money));
        assertEquals("-¥3.00", text(activity, R.id.tv_pin_money));
        assertEquals("¥5.50", text(activity, R.id.tv_order_amount));

        // Turning pin money off adds back exactly what it took: 5.50 + 3.00 = 8.50.
        tap(activity.findViewById(R.id.sv_use_pin_money));
        assertEquals("不使用零花钱", text(activity, R.id.tv_use_pin_money));
        assertEquals("-¥0.00", text(activity, R.id.tv_pin_money));
        assertEquals("¥8.50", text(activity, R.id.tv_order_amount));

        activity.findViewById(R.id.btn_submit_order).performClick();
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // orderResource sits at the top of the submit body and the order fields sit under data.
        // isUsePinMoney and pinMoney are both "0" because the switch was turned off.
        JSONObject body = new JSONObject(server.lastBody("/trade/V2.0.0/submitOrder"));
        assertEquals("4", body.getString("orderResource"));
        JSONObject sent = body.getJSONObject("data");
        assertEquals("o1", sent.getString("orderId"));
        assertEquals("b1", sent.getString("storeId"));
        assertEquals("0", sent.getString("isUsePinMoney"));
        assertEquals("0", sent.getString("pinMoney"));
        assertEquals("r1", sent.getString("recordId"));
        // The payment screen gets the total without pin money, 8.50, and the order number from the
        // submit reply. A successful submit also clears u1's stored scans.
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("8.50", payment.getStringExtra("orderPrece"));
        assertEquals("n1", payment.getStringExtra("orderNo"));
        assertEquals(0, ScanResultStorage.getInstance().queryResultsByUser(activity, "u1").size());
    }

    @Test
    public void aCancelledOrderClosesTheScreen() throws Exception {
        ScanConfirmOrderActivity activity = open();
        // Cancelling sends the order id to cancelOrder and finishes the screen once the reply is
        // handled. u1's one stored row remains.
        activity.findViewById(R.id.btn_cancel_order).performClick();
        ShopServerRule.await(activity::isFinishing);
        assertEquals("o1", Screens.data(server.lastBody("/membercard/V2.5.2/cancelOrder")).getString("orderId"));
        assertEquals(1, ScanResultStorage.getInstance().queryResultsByUser(activity, "u1").size());
    }
}
