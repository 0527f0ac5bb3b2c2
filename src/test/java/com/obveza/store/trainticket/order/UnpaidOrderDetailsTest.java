/*
 * Opens an unpaid order's details directly by id and uses both of its buttons. The header shows
 * the pay-by time where an issued order shows its pickup number, and the pay and cancel bar is
 * visible. Paying waits for the payment page to start with the countdown and the amount.
 * Cancelling is confirmed and then shows up as a second load of the order's details.
 */
package com.obveza.store.trainticket.order;

import static com.obveza.store.trainticket.TrainTests.confirmDialog;
import static com.obveza.store.trainticket.TrainTests.logIn;
import static com.obveza.store.trainticket.TrainTests.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.order.activity.OrderDetailsActivity;
import com.obveza.store.trainticket.pay.OrderPaymentActivity;
import com.talmerix.vicinity.trainticket.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An unpaid train order in detail: paid through the payment page, or cancelled and reloaded. */
@RunWith(RobolectricTestRunner.class)
public class UnpaidOrderDetailsTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainorder/details_wait");

    int count(String pathEnd) {
        // Counts the requests the server has received whose path ends with the given suffix.
        return (int) server.requests().stream().filter(r -> r.path.endsWith(pathEnd)).count();
    }

    @Test
    public void paysOrCancelsIt() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("orderId", "T1");
        OrderDetailsActivity activity = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        ShopServerRule.await(() -> activity.findViewById(R.id.swipe_target).getVisibility() == View.VISIBLE);
        assertEquals("请在10:30前完成支付", text(activity, R.id.tv_get_ticket_number));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_order_btn).getVisibility());

        activity.findViewById(R.id.btn_payment).performClick();
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(900, pay.getLongExtra("payCountDown", 0));
        assertEquals("200", pay.getStringExtra("orderAmount"));

        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals("确定要取消该车票订单吗？", confirmDialog());
        // Two detail requests mean the initial load plus the reload after cancelling, and exactly
        // one cancel request was sent.
        ShopServerRule.await(() -> count("/getTrainOrderDetail") == 2);
        assertEquals(1, count("/cancelTrainOrder"));
    }
}
