/*
 * Checks the user's train orders on the home page's order tab and on the separate order list page,
 * which load the same list from the server. The first test reads an unpaid row and an issued row,
 * opens the issued one, pays the unpaid one and then cancels it. Paying first asks the server for
 * the time left before it starts the payment page. Cancelling rewrites the row in place. Row views
 * are taken once from the adapter, and their buttons are tapped directly.
 */
package com.obveza.store.trainticket.order;

import static com.obveza.store.trainticket.TrainTests.confirmDialog;
import static com.obveza.store.trainticket.TrainTests.logIn;
import static com.obveza.store.trainticket.TrainTests.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.init.activity.TrainTicketHomeActivity;
import com.obveza.store.trainticket.order.activity.OrderDetailsActivity;
import com.obveza.store.trainticket.order.activity.OrderListActivity;
import com.obveza.store.trainticket.pay.OrderPaymentActivity;
import com.talmerix.vicinity.trainticket.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "我的订单" tab of the train ticket page: the user's orders, one opened, paid and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class TrainOrdersTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainorder/orders");

    @Test
    public void listsTheOrdersOpensOnePaysAndCancelsAnother() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainTicketHomeActivity.class);
        TrainTicketHomeActivity home = Robolectric.buildActivity(TrainTicketHomeActivity.class, intent).setup().get();
        home.findViewById(R.id.rb_my_order).performClick();
        // The list belongs to the tab's content and may not exist yet right after the tap; the
        // null check keeps the wait from failing before it appears.
        ShopServerRule.await(() -> {
            ListView list = home.findViewById(R.id.swipe_target);
            return list != null && list.getAdapter().getCount() == 2;
        });
        JSONObject sent = new JSONObject(server.lastBody("/train/order/V1.2.0/getTrainOrderList")).getJSONObject("data");
        assertEquals("u1", sent.getString("userId"));
        // The first request asks for page 1, with every value sent as a string.
        assertEquals("1", sent.getString("pageNumber"));
        assertEquals("0", sent.getString("inThreeMonth"));

        ListView list = home.findViewById(R.id.swipe_target);
        View waiting = list.getAdapter().getView(0, null, list);
        View issued = list.getAdapter().getView(1, null, list);
        assertEquals("待支付", text(waiting, R.id.tv_order_status));
        assertEquals("¥200.00", text(waiting, R.id.tv_order_amount));
        // Only the unpaid order shows its pay and cancel buttons.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.ll_order_btn).getVisibility());
        assertEquals(View.GONE, issued.findViewById(R.id.ll_order_btn).getVisibility());

        issued.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("T2", detail.getStringExtra("orderId"));

        // paying asks the server for the time left, and the payment page counts it down
        waiting.findViewById(R.id.btn_payment).performClick();
        // Peeking leaves the started intent in place, so getNextStartedActivity below still
        // returns it.
        ShopServerRule.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("T1", new JSONObject(server.lastBody("/train/order/V1.2.0/getPayTime")).getJSONObject("data").getString("orderId"));
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("T1", pay.getStringExtra("orderId"));
        // The amount is handed over unformatted, while the row shows it as ¥200.00.
        assertEquals("200", pay.getStringExtra("orderAmount"));
        assertEquals("N1", pay.getStringExtra("tradeNum"));
        assertEquals(900, pay.getLongExtra("payCountDown", 0));

        waiting.findViewById(R.id.btn_cancel).performClick();
        assertEquals("确定要取消该车票订单吗？", confirmDialog());
        // The row is fetched from the adapter again because the earlier view was bound to the old
        // status. It shows cancelled once the cancel request answers, and its buttons are gone.
        ShopServerRule.await(() -> "已取消".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_order_status)));
        assertEquals("T1", new JSONObject(server.lastBody("/train/order/V1.2.0/cancelTrainOrder")).getJSONObject("data").getString("orderId"));
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.ll_order_btn).getVisibility());
    }

    @Test
    public void theOrderListPageShowsTheSameOrders() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        OrderListActivity page = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        assertEquals("订单", text(page, R.id.tv_title));
        ListView list = page.findViewById(R.id.swipe_target);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);
        // The order list page shows the same two orders, with the issued one second.
        assertEquals("G7", text(list.getAdapter().getView(1, null, list), R.id.tv_train_name));
    }
}
