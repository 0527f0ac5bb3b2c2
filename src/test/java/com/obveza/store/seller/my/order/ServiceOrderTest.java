/*
 * Checks a home-service order in status "5" against the "orders/service" replies. It covers the
 * details screen, the status history reached from it, the comment screen reached from it, and the
 * service comment screen opened directly with an order read from the same replies. follow is the
 * shared path: it logs in with a phone, opens the details for "sv1", and waits for the loaded
 * layout. It then clicks the given view, asserts which screen that click starts, and opens that
 * screen with the same Intent. Because follow stores the details screen in the details field, a
 * test can check both screens.
 */
package com.obveza.store.seller.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.order.activity.OrderCommentPublishActivity;
import com.obveza.store.seller.my.order.activity.OrderServiceCommentActivity;
import com.obveza.store.seller.my.order.activity.OrderServiceDetailsActivity;
import com.obveza.store.seller.my.order.activity.OrderStatusListActivity;
import com.obveza.store.seller.my.order.vo.ServiceOrderVo;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A completed home-service order: its details, its status history, and commenting it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("orders/service");

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Set only by follow, so a test must call follow before it reads this field.
     */
    private OrderServiceDetailsActivity details;

    /**
     * A click that starts no screen leaves started null and fails on getComponent. A click that
     * starts a different class fails the class assertion.
     */
    private <T extends Activity> T follow(int id, Class<T> next) {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        Intent intent = new Intent().putExtra("orderId", "sv1").putExtra("orderStatus", "5");
        details = Screens.open(OrderServiceDetailsActivity.class, intent);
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
    public void showsTheOrderAndItsStatusHistory() throws Exception {
        // The history screen is already open, but the details assertions still hold because the
        // details screen stays alive in the field.
        OrderStatusListActivity history = follow(R.id.tv_order_status_find, OrderStatusListActivity.class);
        assertEquals("sv1", Screens.data(server.lastBody("/trade/V1.2.0/findUserVisitServiceOrderDetail")).getString("orderId"));
        // Status "5" is shown with the done-status string resource rather than text from the
        // reply.
        assertEquals(details.getString(R.string.order_status_done), text(details.findViewById(R.id.tv_order_status)));
        assertEquals("李四", text(details.findViewById(R.id.tv_consignee)));
        assertEquals("¥50.00", text(details.findViewById(R.id.tv_actual_amount)));
        assertEquals(details.getString(R.string.payment_mode_wechat), text(details.findViewById(R.id.tv_payment_mode)));
        assertEquals("上门保洁", text(details.findViewById(R.id.product_lv).findViewById(R.id.tv_product_name)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_complaint).getVisibility());

        ListView steps = history.findViewById(R.id.lv_refund_progress);
        // The history fills from a separate trace request, so it is awaited on its own even after
        // the details have loaded.
        ShopServerRule.await(() -> steps.getAdapter().getCount() == 2);
        assertEquals("sv1", Screens.data(server.lastBody("/trade/V1.2.0/findOrderTrace")).getString("orderId"));
        View last = steps.getAdapter().getView(1, null, steps);
        assertEquals("服务已完成", text(last.findViewById(R.id.tv_progress_title)));
        assertEquals("2024-05-01 12:00", text(last.findViewById(R.id.tv_progress_time)));
        // the line between two done steps shows as done, and ends at the last done step
        View first = steps.getAdapter().getView(0, null, steps);
        assertTrue(first.findViewById(R.id.iv_line_bottom).isEnabled());
        assertTrue(last.findViewById(R.id.iv_line_top).isEnabled());
        assertFalse(last.findViewById(R.id.iv_line_bottom).isEnabled());
    }

    @Test
    public void commentOpensTheCommentScreenWithTheOrdersGoodsAndSendsTheText() throws Exception {
        OrderCommentPublishActivity comment = follow(R.id.btn_comment, OrderCommentPublishActivity.class);
        // Reads the first row that the comment list adds as a child view, holding the service item
        // carried over from the details.
        View row = ((ViewGroup) comment.findViewById(R.id.clv_comment_list)).getChildAt(0);
        assertEquals("上门保洁", text(row.findViewById(R.id.tv_product_name)));
        ((EditText) row.findViewById(R.id.et_text_msg)).setText("很专业");
        comment.findViewById(R.id.btn_publish_comment).performClick();
        ShopServerRule.await(comment::isFinishing);

        // The store and item ids in the comment request, "s5", "si1" and "p5", are not in the
        // Intent that follow sends. They come from the order that the details screen passed on.
        JSONObject data = Screens.data(server.lastBody("/trade/V2.1.0/commitComment"));
        assertEquals("sv1", data.getString("orderId"));
        assertEquals("s5", data.getString("storeId"));
        JSONObject sent = data.getJSONArray("orderCommentList").getJSONObject(0);
        assertEquals("si1", sent.getString("orderItemId"));
        assertEquals("p5", sent.getString("storeSkuId"));
        assertEquals("很专业", sent.getString("content"));
        // The comment screen must finish with this exact result code set.
        assertEquals(589865, shadowOf(comment).getResultCode());
    }

    /** The service comment screen, which nothing starts, opened by its Intent with the service order. */
    @Test
    public void serviceCommentScreenSendsACommentForEachServiceItem() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        // Screens.read parses the stored details reply into a ServiceOrderVo, so the screen gets
        // the same order the details screen would load.
        ServiceOrderVo order = Screens.read("orders/service/trade/V1.2.0/findUserVisitServiceOrderDetail", ServiceOrderVo.class);
        OrderServiceCommentActivity comment = Screens.open(OrderServiceCommentActivity.class,
                new Intent().putExtra("orderDetails", order).putExtra("orderId", "sv1"));
        View row = ((ViewGroup) comment.findViewById(R.id.clv_comment_list)).getChildAt(0);
        ((EditText) row.findViewById(R.id.et_text_msg)).setText("很专业");
        comment.findViewById(R.id.btn_publish_comment).performClick();
        ShopServerRule.await(comment::isFinishing);

        // This request's body holds a "data" array with one entry per service item, so it is
        // parsed directly rather than through Screens.data.
        JSONObject sent = new JSONObject(server.lastBody("/trade/V1.2.0/commitServiceComment")).getJSONArray("data").getJSONObject(0);
        assertEquals("sv1", sent.getString("orderId"));
        assertEquals("si1", sent.getString("orderItemId"));
        assertEquals("很专业", sent.getString("content"));
    }
}
