/*
 * Checks the order payment screen against the "cartpay/pay" replies. It covers paying with the
 * balance and a pay password, the balance and password checks, the countdown after the screen is
 * recreated, and paying through Alipay or WeChat. open builds the screen as an order confirmation
 * would, with order "o1", trade "T1", a 900-second countdown and the given price. Each external
 * pay path first sends a pay-info request whose paymentType is "1" for Alipay and "2" for WeChat.
 * A paid result is then confirmed through the same confirm endpoint, told apart only by that type.
 * The Alipay and WeChat classes take the next result through setNextResultStatus and
 * setNextPayResult.
 */
package com.obveza.store.seller.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.wxapi.WXPayEntryActivity;
import com.talmerix.vicinity.res.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Paying an order: with the balance and the pay password, or through Alipay or WeChat. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("cartpay/pay");

    @Before
    public void logIn() {
        Screens.login(RuntimeEnvironment.getApplication());
    }

    /** As the cloud store's order confirmation opens it. */
    private static OrderPaymentActivity open(String price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPaymentActivity.class);
        intent.putExtra("orderId", "o1");
        intent.putExtra("orderPrece", price);
        intent.putExtra("tradeNum", "T1");
        intent.putExtra("pay_countdown", 900L);
        intent.putExtra("orderType", "0");
        OrderPaymentActivity activity = Robolectric.buildActivity(OrderPaymentActivity.class, intent).setup().get();
        ShopServerRule.await(() -> activity.findViewById(R.id.tv_balance_lack).getVisibility() == View.GONE
                || ((TextView) activity.findViewById(R.id.tv_balance_lack)).getText().length() > 0);
        return activity;
    }

    @Test
    public void paysWithTheBalanceAndThePayPassword() throws Exception {
        OrderPaymentActivity activity = open("12.5");
        // The price "12.5" is shown with the currency sign and two decimals.
        assertEquals("¥12.50", ((TextView) activity.findViewById(R.id.tv_pay_amount)).getText().toString());
        assertTrue(activity.findViewById(R.id.rl_pay_balance).isEnabled());

        activity.findViewById(R.id.rl_pay_balance).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_msg_content)).setText("123456");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_msg_confirm).performClick();
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The password check must carry trade "T1", and its body must contain the fixed string
        // asserted below for the typed password.
        String body = server.lastBody("/trade/V1.2.0/checkpwd");
        assertEquals("T1", new JSONObject(body).getJSONObject("data").getString("tradeNum"));
        assertTrue(body.contains("e10adc3949ba59abbe56e057f20f883e"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", next.getStringExtra("orderId"));
        // A balance payment opens the success screen with payWayType "0" and finishes the payment
        // screen.
        assertEquals("0", next.getStringExtra("payWayType"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBalanceMustCoverTheOrderAndThePasswordBeGiven() {
        OrderPaymentActivity activity = open("120");
        // 120 is more than the available 100.00, so the label names the available balance and the
        // balance row is disabled.
        assertEquals("余额不足（可用余额¥100.00）",
                ((TextView) activity.findViewById(R.id.tv_balance_lack)).getText().toString());
        assertFalse(activity.findViewById(R.id.rl_pay_balance).isEnabled());

        // An empty password is refused before anything is sent.
        OrderPaymentActivity covered = open("12.5");
        covered.findViewById(R.id.rl_pay_balance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_msg_confirm).performClick();
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody("/trade/V1.2.0/checkpwd"));
    }

    @Test
    public void aRotatedScreenLeavesTheOldOneNoCountdown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPaymentActivity.class)
                .putExtra("orderId", "o1").putExtra("orderPrece", "12.5").putExtra("pay_countdown", 3L);
        ActivityController<OrderPaymentActivity> controller = Robolectric.buildActivity(OrderPaymentActivity.class, intent).setup();
        // Keeps a view of the first instance before recreate, so the test can later check whether
        // anything still writes to it.
        TextView oldMinute = controller.get().findViewById(R.id.tv_minute);
        controller.recreate();
        String shown = oldMinute.getText().toString();

        // Four seconds run past the 3-second countdown. The new instance must reach "00" minutes,
        // while the old view keeps the text it had when the screen was recreated.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("00", ((TextView) controller.get().findViewById(R.id.tv_minute)).getText().toString());
        assertEquals(shown, oldMinute.getText().toString());
    }

    @Test
    public void alipayAnswersUnpaidAndTheScreenSaysSo() throws Exception {
        // With no result status set beforehand, the Alipay step reports cancelled. The screen
        // shows a toast and starts nothing.
        OrderPaymentActivity activity = open("12.5");
        activity.findViewById(R.id.rl_pay_alipay).performClick();
        ShopServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("1", new JSONObject(server.lastBody("/trade/V1.2.0/getPayInfo")).getJSONObject("data").getString("paymentType"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alipayPaidIsConfirmedWithTheServer() throws Exception {
        AuthTask.setNextResultStatus("9000");
        OrderPaymentActivity activity = open("12.5");
        activity.findViewById(R.id.rl_pay_alipay).performClick();
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // A paid Alipay result is confirmed with the server before the success screen opens.
        assertEquals("1", new JSONObject(server.lastBody("/trade/V1.2.0/alipyConfirmPay")).getJSONObject("data").getString("paymentType"));
        assertEquals(OrderPaySuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatAnswersUnpaidThroughItsCallbackScreen() throws Exception {
        OrderPaymentActivity activity = open("12.5");
        activity.findViewById(R.id.rl_pay_wx).performClick();
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("2", new JSONObject(server.lastBody("/trade/V1.2.0/getPayInfo")).getJSONObject("data").getString("paymentType"));

        // The WeChat answer arrives by starting the WXPayEntryActivity callback screen, which the
        // test then builds from that Intent.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();

        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(callback.isFinishing());
        // A cancelled WeChat payment shows the toast, closes the callback screen and sends no
        // confirm request.
        assertNull(server.lastBody("/trade/V1.2.0/alipyConfirmPay"));
    }

    @Test
    public void weChatPaidIsHandedBackAndConfirmed() throws Exception {
        WXAPIFactory.setNextPayResult(0);
        OrderPaymentActivity activity = open("12.5");
        activity.findViewById(R.id.rl_pay_wx).performClick();
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity took the callback Intent, so the second wait below passes only
        // when the payment screen starts something new.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The WeChat payment is confirmed through the same endpoint as Alipay, with paymentType
        // "2".
        assertEquals("2", new JSONObject(server.lastBody("/trade/V1.2.0/alipyConfirmPay")).getJSONObject("data").getString("paymentType"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPaySuccessActivity.class.getName(), next.getComponent().getClassName());
    }
}
