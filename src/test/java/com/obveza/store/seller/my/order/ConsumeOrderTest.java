/*
 * Checks a consume order whose codes are not yet used. The follow helper opens its details, waits
 * for the load, taps a button, checks which screen the tap starts and opens it. The tests then
 * check the share screen, where only picked codes are shared, and the refund screen, which sends
 * the unused codes. The details screen stays in a field, so a test can still read it after the
 * next screen opens.
 */
package com.obveza.store.seller.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.order.activity.OrderConsumeApplyRefundActivity;
import com.obveza.store.seller.my.order.activity.OrderConsumeDetailsActivity;
import com.obveza.store.seller.my.order.activity.OrderConsumeShareActivity;
import com.obveza.store.seller.my.order.activity.OrderRefundSuccessActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A consume (voucher) order not yet used: its codes, sharing some of them, and a refund of the unused ones. */
@RunWith(RobolectricTestRunner.class)
public class ConsumeOrderTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("orders/consume");

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Set by follow, so it is only valid after follow has run in the same test.
     */
    private OrderConsumeDetailsActivity details;

    /**
     * The started Intent is opened as a real screen, so the next screen gets exactly the extras
     * the details screen put in.
     */
    private <T extends Activity> T follow(int id, Class<T> next) {
        Screens.login(RuntimeEnvironment.getApplication());
        details = Screens.open(OrderConsumeDetailsActivity.class, new Intent().putExtra("orderId", "c100"));
        ShopServerRule.await(() -> details.findViewById(R.id.swipeToLoadLayout).getVisibility() == View.VISIBLE);
        details.findViewById(id).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return Screens.open(next, started);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsTheCodesAndSharesTheOnesPicked() throws Exception {
        OrderConsumeShareActivity share = follow(R.id.btn_share, OrderConsumeShareActivity.class);
        assertEquals("c100", Screens.data(server.lastBody("/storeConsumeOrder/V1.2.0/detail")).getString("orderId"));
        assertEquals("待消费", text(details.findViewById(R.id.tv_order_status)));
        ViewGroup codes = details.findViewById(R.id.cll_consume_list);
        // The order has three codes, and the third is shown as consumed.
        assertEquals(3, codes.getChildCount());
        assertEquals("111", text(codes.getChildAt(0).findViewById(R.id.tv_consume_code)));
        assertEquals("已消费", text(codes.getChildAt(2).findViewById(R.id.tv_consume_code_status)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_apply_refund).getVisibility());

        ViewGroup shareable = share.findViewById(R.id.ll_consumer_code_list);
        // The share screen lists two of the three codes.
        assertEquals(2, shareable.getChildCount());
        // Share stays disabled until at least one code is picked.
        assertFalse(share.findViewById(R.id.btn_share).isEnabled());
        shareable.getChildAt(1).performClick();
        assertTrue(share.findViewById(R.id.btn_share).isEnabled());
        String text = share.buildShareText(share.getCheckedCodes());
        // Only the picked second code, 222, appears in the share text, with the count of one and
        // the address.
        assertTrue(text, text.contains("分享1张洗车的消费码") && text.contains("消费码为222") && text.contains("文三路1号"));

        // offline a pull keeps the order and its spinner stops
        shadowOf((ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SmartRefreshLayout refresh = details.findViewById(R.id.swipeToLoadLayout);
        assertTrue(refresh.autoRefresh());
        assertFalse(refresh.n());
        // An offline pull starts and stops without replacing the loaded order, so the status text
        // stays the same.
        assertEquals("待消费", text(details.findViewById(R.id.tv_order_status)));
    }

    @Test
    public void refundsTheUnusedCodesAndShowsTheSuccessScreen() throws Exception {
        OrderConsumeApplyRefundActivity refund = follow(R.id.tv_apply_refund, OrderConsumeApplyRefundActivity.class);
        assertEquals("¥30.00", text(refund.findViewById(R.id.tv_refund_amount)));
        // The refund lists the two unused codes, and nothing is picked before applying.
        assertEquals(2, ((ViewGroup) refund.findViewById(R.id.ll_consumer_code_list)).getChildCount());
        refund.findViewById(R.id.btn_apply_refund).performClick();
        ShopServerRule.await(refund::isFinishing);

        JSONObject data = Screens.data(server.lastBody("/order/refunds/V1.2.0/storeConsumerApplyRefunds"));
        assertEquals("c100", data.getString("orderId"));
        assertEquals("ci1", data.getString("orderItemId"));
        // Both unused codes are sent, in order, for the order's single item.
        assertEquals("[\"k1\",\"k2\"]", data.getJSONArray("consumerIds").toString());
        assertEquals(589859, shadowOf(refund).getResultCode());
        Intent success = shadowOf(refund).getNextStartedActivity();
        assertEquals(OrderRefundSuccessActivity.class.getName(), success.getComponent().getClassName());

        OrderRefundSuccessActivity done = Screens.open(OrderRefundSuccessActivity.class, success);
        done.findViewById(R.id.tv_back_order).performClick();
        assertTrue(done.isFinishing());
        // The success screen finishes with the same result code the refund screen set.
        assertEquals(589859, shadowOf(done).getResultCode());
    }
}
