/*
 * Checks the order details screen under Robolectric against the "orders/unpaid" replies of the
 * server rule. For each case it checks the order id the screen asks for and what it shows from the
 * reply. Each test logs in through Screens and opens the screen with an orderId extra. It then
 * waits with ShopServerRule.await until the pull container turns visible, which is the sign that
 * the detail reply has been bound. The offline test cuts the network before opening, and then
 * expects the no-data view and not a single recorded request. Screens.closeAll runs after every
 * test.
 */
package com.obveza.store.seller.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.order.activity.OrderCommonDetailsActivity;
import com.obveza.store.seller.pay.OrderPaymentActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** An unpaid order's details, as the order list opens them: goods, consignee, amounts, the pay countdown and paying. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {
    /**
     * A fresh rule for each test, so requests recorded or replies swapped with serve in one test
     * do not carry into another.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule("orders/unpaid");

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Casts the found view, so an id that does not name a TextView fails with a ClassCastException
     * instead of a wrong value.
     */
    private static String text(OrderCommonDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderCountsDownThePaymentAndOpensPayment() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("orderId", "o1").putExtra("orderType", "0");
        OrderCommonDetailsActivity activity = Screens.open(OrderCommonDetailsActivity.class, intent);
        // The pull container stays hidden until an order has been shown; the offline test below
        // sees it still GONE.
        ShopServerRule.await(() -> activity.findViewById(R.id.pull_order_details).getVisibility() == View.VISIBLE);
        // Screens.data reads the request's data object, so this proves the id from the Intent
        // reached the request rather than a default.
        assertEquals("o1", Screens.data(server.lastBody("/trade/V1.2.0/getUserOrderDetail")).getString("orderId"));

        assertEquals("待付款", text(activity, R.id.tv_order_status));
        assertEquals("一号店", text(activity, R.id.tv_shop_name));
        assertEquals("张三", text(activity, R.id.tv_consignee));
        assertEquals("杭州市西湖区", text(activity, R.id.tv_consignee_addr));
        assertEquals("¥25.00", text(activity, R.id.tv_actual_amount));
        assertEquals(activity.getString(R.string.payment_mode_alipay), text(activity, R.id.tv_payment_mode));
        // findViewById returns the first match in a depth-first search, so this reads the name in
        // the first goods row of the product list.
        TextView product = activity.findViewById(R.id.clv_order_product_list).findViewById(R.id.tv_product_name);
        assertEquals("苹果", product.getText().toString());
        TextView spec = activity.findViewById(R.id.clv_order_product_list).findViewById(R.id.tv_product_spec);
        assertEquals(View.VISIBLE, spec.getVisibility());
        assertTrue(spec.getText().toString().contains("红富士"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_cancel_order).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_comment).getVisibility());

        // The pattern accepts only seconds from 50 to 59. For example, a countdown that started at
        // 15 minutes would show 14分58秒 after two seconds of clock, which fits.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(text(activity, R.id.tv_count_down).matches("请在\\d\\d分5\\d秒内完成支付"));

        // The pay button passes the amount without the currency sign, so "¥25.00" on screen
        // becomes "25.00" in the extra.
        activity.findViewById(R.id.btn_payment_count_down).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("o1", pay.getStringExtra("orderId"));
        assertEquals("25.00", pay.getStringExtra("orderPrece"));
        // More than 890 remaining seconds means the screen handed on what is left of the
        // countdown, with under ten seconds used.
        assertTrue(pay.getLongExtra("pay_countdown", 0) > 890);

        // offline a pull keeps the order and its spinner stops
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SmartRefreshLayout refresh = activity.findViewById(R.id.pull_order_details);
        assertTrue(refresh.autoRefresh());
        assertFalse(refresh.n());
        // Even though the pull failed, the shop name bound from the first reply is still shown.
        assertEquals("一号店", text(activity, R.id.tv_shop_name));
    }

    @Test
    public void aNewIntentLoadsTheOrderThatItNames() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication());
        // Built with an ActivityController rather than Screens.open, so the test can deliver a
        // second Intent to the same instance and end its lifecycle itself.
        ActivityController<OrderCommonDetailsActivity> controller = Robolectric.buildActivity(
                OrderCommonDetailsActivity.class, new Intent().putExtra("orderId", "o1").putExtra("orderType", "0")).setup();
        ShopServerRule.await(() -> controller.get().findViewById(R.id.pull_order_details).getVisibility() == View.VISIBLE);

        // newIntent reaches the running screen. The wait below passes only once a detail request
        // names "o2", which means the screen reloads from the new Intent and does not keep the
        // first id.
        controller.newIntent(new Intent().putExtra("orderId", "o2").putExtra("orderType", "0"));
        ShopServerRule.await(() -> server.lastBody("/trade/V1.2.0/getUserOrderDetail").contains("o2"));
        // Ends the lifecycle of the controller that this test built itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void anOrderWithoutAStatusIsShown() throws Exception {
        // The reply has no status field, and the Intent below has no orderType. The test passes
        // only if the screen still binds the shop name.
        server.serve("/trade/V1.2.0/getUserOrderDetail", "{\"code\":\"0\",\"data\":{\"orderId\":\"o1\",\"orderShopName\":\"一号店\"}}");
        Screens.login(RuntimeEnvironment.getApplication());
        OrderCommonDetailsActivity activity = Screens.open(OrderCommonDetailsActivity.class, new Intent().putExtra("orderId", "o1"));
        ShopServerRule.await(() -> activity.findViewById(R.id.pull_order_details).getVisibility() == View.VISIBLE);
        assertEquals("一号店", text(activity, R.id.tv_shop_name));
    }

    @Test
    public void offlineShowsNoOrderAndAsksNothing() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network is cut before the screen opens. The last assertion then requires that the server
        // rule recorded no request at all.
        shadowOf(network).setActiveNetworkInfo(null);
        OrderCommonDetailsActivity activity = Screens.open(OrderCommonDetailsActivity.class, new Intent().putExtra("orderId", "o1"));
        assertEquals(activity.getString(R.string.str_no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_nodata).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pull_order_details).getVisibility());
        assertTrue(server.requests().isEmpty());
    }
}
