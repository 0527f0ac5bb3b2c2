/*
 * Runs OrderPaymentActivity with the order id, amount, trade number and countdown that the order
 * pages send, against the server that ShopServerRule runs with "trainorder/pay". Each pay button
 * first calls getPayInfo with a payment type, the order id and the trade number, then hands over
 * to the payment SDK. Only a paid answer goes on to queryPayStatus, the success page and from
 * there to OrderDetailsActivity. Alipay answers unpaid until AuthTask.setNextResultStatus gives
 * another status. The WeChat path goes through WXPayEntryActivity, which the test builds itself
 * from the started intent.
 */
package com.obveza.store.trainticket.pay;

import static com.obveza.store.trainticket.TrainTests.logIn;
import static com.obveza.store.trainticket.TrainTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.AuthTask;
import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.order.activity.OrderDetailsActivity;
import com.obveza.store.wxapi.WXPayEntryActivity;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.trainticket.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying a train order: WeChat and Alipay answer unpaid unless the test says otherwise. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainorder/pay");

    /** The payment page as the order pages open it. */
    static OrderPaymentActivity open() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPaymentActivity.class)
                .putExtra("orderId", "T1").putExtra("orderAmount", "200").putExtra("tradeNum", "N1")
                .putExtra("payCountDown", 900L);
        return Robolectric.buildActivity(OrderPaymentActivity.class, intent).setup().get();
    }

    static JSONObject sent(ShopServerRule server, String path) throws Exception {
        // Request fields are wrapped in a "data" object; this unwraps it for the assertions.
        return new JSONObject(server.lastBody(path)).getJSONObject("data");
    }

    @Test
    public void alipayAnsweringUnpaidIsShownAsCancelled() throws Exception {
        OrderPaymentActivity activity = open();
        // The amount extra "200" is shown with a currency sign and two decimals.
        assertEquals("¥200.00", text(activity, R.id.tv_pay_amount));
        activity.findViewById(R.id.rl_pay_alipay).performClick();
        // Payment runs off the main thread, so the test waits for the cancelled toast instead of
        // asserting right after the tap.
        ShopServerRule.await(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = sent(server, "/train/pay/V1.2.0/getPayInfo");
        assertEquals("1", sent.getString("paymentType"));
        assertEquals("T1", sent.getString("orderId"));
        assertEquals("N1", sent.getString("tradeNum"));
        // An unpaid answer opens no other screen and never asks the server for the pay status.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(server.lastBody("/queryPayStatus"));
    }

    @Test
    public void wechatAnsweringUnpaidIsShownAsCancelled() throws Exception {
        OrderPaymentActivity activity = open();
        activity.findViewById(R.id.rl_pay_wx).performClick();
        // WXPayEntryActivity is started only after getPayInfo answers, so the test waits for the
        // started intent.
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("2", sent(server, "/train/pay/V1.2.0/getPayInfo").getString("paymentType"));
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        // Robolectric does not launch started activities, so the test builds the entry activity
        // from the intent; its unpaid answer shows the cancel toast and leaves the payment page
        // open.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(server.lastBody("/queryPayStatus"));
    }

    @Test
    public void aPaidOrderLeadsToTheSuccessPageAndBackToTheOrder() throws Exception {
        OrderPaymentActivity activity = open();
        // The status set here turns the next Alipay answer into a paid one; it must be set before
        // the tap that reads it.
        AuthTask.setNextResultStatus("9000");
        activity.findViewById(R.id.rl_pay_alipay).performClick();
        // A paid answer asks queryPayStatus with the trade number, starts the success page and
        // finishes the payment page, so finishing marks the end of that chain.
        ShopServerRule.await(() -> activity.isFinishing());
        assertEquals("N1", sent(server, "/train/pay/V1.2.0/queryPayStatus").getString("tradeNum"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPaySuccessActivity.class.getName(), next.getComponent().getClassName());

        OrderPaySuccessActivity success = Robolectric.buildActivity(OrderPaySuccessActivity.class, next).setup().get();
        final boolean[] paid = new boolean[1];
        // The one-element array lets the lambda set a flag that the test reads afterwards; the
        // listener is added only around the click so it does not stay in the shared
        // CallbackRegistry instance for later tests.
        CallbackRegistry.Listener listener = (sender, action) -> paid[0] |= "trainPaymentSuccess".equals(action);
        CallbackRegistry.getInstance().addListener(listener);
        success.findViewById(R.id.tv_order_find).performClick();
        CallbackRegistry.getInstance().removeListener(listener);
        assertTrue(paid[0]);
        // The order button on the success page leads to the details of the same order id that the
        // payment page was given.
        Intent order = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("T1", order.getStringExtra("orderId"));
    }
}
