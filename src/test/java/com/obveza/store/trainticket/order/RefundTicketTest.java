/*
 * Covers the refund page and the refund progress page for a single seat built by seat().
 * openRefund, which RefundTicketRefusedTest shares, opens the refund page with the order id and
 * seat as the order details page would, then waits until the fee from the server is shown. The
 * refund test confirms the refund, watches the shared callback registry for the success action,
 * and follows the success page back to the order details. The progress test checks the request and
 * the rows of the progress list.
 */
package com.obveza.store.trainticket.order;

import static com.obveza.store.trainticket.TrainTests.confirmDialog;
import static com.obveza.store.trainticket.TrainTests.logIn;
import static com.obveza.store.trainticket.TrainTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.order.activity.ApplyRefundTicketActivity;
import com.obveza.store.trainticket.order.activity.OrderDetailsActivity;
import com.obveza.store.trainticket.order.activity.RefundProgressActivity;
import com.obveza.store.trainticket.order.activity.RefundSuccessActivity;
import com.obveza.store.trainticket.order.vo.PassengerSeatVo;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.trainticket.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Refunding one passenger's ticket with the fee that the server gives, and the refund's progress. */
@RunWith(RobolectricTestRunner.class)
public class RefundTicketTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainorder/refund");

    /**
     * Seat used by both refund pages: item I1, a ticket of 100 with insurance of 20. Passenger
     * type 3 is shown as a student ticket.
     */
    static PassengerSeatVo seat() {
        PassengerSeatVo seat = new PassengerSeatVo();
        seat.setBasicItemId("I1");
        seat.setPassengerName("张三");
        seat.setPassengerType("3");
        seat.setSeatClass("2");
        seat.setTicketPrice("100");
        seat.setInsurePrice("20");
        seat.setInsureName("意外险");
        return seat;
    }

    /** Opens the refund page as the order details page does, once the fee has arrived. */
    static ApplyRefundTicketActivity openRefund(String fee) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyRefundTicketActivity.class)
                .putExtra("orderId", "T2").putExtra("PassengerSeatVo", seat());
        ApplyRefundTicketActivity activity = Robolectric.buildActivity(ApplyRefundTicketActivity.class, intent).setup().get();
        // The fee label is filled only after the fee request answers, so a match with the expected
        // fee shows that loading is done.
        ShopServerRule.await(() -> ("手续费：¥" + fee).equals(text(activity, R.id.tv_procedure_fee)));
        return activity;
    }

    @Test
    public void refundsTheTicketLessTheFee() throws Exception {
        logIn();
        ApplyRefundTicketActivity activity = openRefund("5");
        // The fee query names the order basicOrderId, while the refund request itself uses
        // orderId; both send the item as orderItemId.
        JSONObject asked = new JSONObject(server.lastBody("/train/order/V1.2.0/queryRefundFee")).getJSONObject("data");
        assertEquals("T2", asked.getString("basicOrderId"));
        assertEquals("I1", asked.getString("orderItemId"));
        assertEquals("学生票", text(activity, R.id.tv_passenger_type));
        assertEquals("票价：¥100.00", text(activity, R.id.tv_ticket_amount));
        // the fee comes off the ticket only; the insurance is refunded in full
        assertEquals("¥115.00", text(activity, R.id.tv_refund_amount));

        // A one-element array lets the lambda record the action, and |= keeps it true if other
        // actions follow.
        final boolean[] refunded = new boolean[1];
        CallbackRegistry.Listener listener = (sender, action) -> refunded[0] |= "trainRefundSuccess".equals(action);
        // The registry is a shared instance, so the listener is removed after the wait to keep it
        // out of other tests.
        CallbackRegistry.getInstance().addListener(listener);
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("确定要退票吗？", confirmDialog());
        // The page finishes only after a successful refund, so its finishing ends the wait.
        ShopServerRule.await(() -> activity.isFinishing());
        CallbackRegistry.getInstance().removeListener(listener);
        assertTrue(refunded[0]);
        JSONObject sent = new JSONObject(server.lastBody("/train/order/V1.2.0/applyRefundTicket")).getJSONObject("data");
        assertEquals("T2", sent.getString("orderId"));
        assertEquals("I1", sent.getString("orderItemId"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefundSuccessActivity.class.getName(), next.getComponent().getClassName());
        RefundSuccessActivity success = Robolectric.buildActivity(RefundSuccessActivity.class, next).setup().get();
        // The success page's button reopens the same order's details, carrying the order id
        // through.
        success.findViewById(R.id.btn_find_order).performClick();
        Intent order = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("T2", order.getStringExtra("orderId"));
    }

    @Test
    public void showsTheRefundProgress() throws Exception {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundProgressActivity.class)
                .putExtra("orderId", "T2").putExtra("PassengerSeatVo", seat());
        RefundProgressActivity activity = Robolectric.buildActivity(RefundProgressActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_progress);
        // Two entries in the list mean the progress request has answered and both steps are bound.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("I1", new JSONObject(server.lastBody("/train/order/V1.2.0/getRefundProgress"))
                .getJSONObject("data").getString("orderItemId"));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("提交申请", text(first, R.id.tv_progress_title));
        assertEquals("2024-05-20 10:00", text(first, R.id.tv_progress_time));
        assertEquals("退款将原路退回", text(list.getAdapter().getView(1, null, list), R.id.tv_progress_content));
    }
}
