/*
 * Drives an issued order's detail page the way a user reaches it. The order-created page's button
 * starts the detail page with the order id, the detail page loads the order from the server, and
 * the test reads the header and passenger rows before tapping their buttons. The intent captured
 * from the first page is reused to build the second, so the extras are the ones the real hand-off
 * puts there. Dialogs are read through dialogText, and each one is dismissed before the next tap
 * so that the latest dialog is always the one just opened.
 */
package com.obveza.store.trainticket.order;

import static com.obveza.store.trainticket.TrainTests.logIn;
import static com.obveza.store.trainticket.TrainTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.buy.activity.OrderCreateSuccessActivity;
import com.obveza.store.trainticket.buy.vo.CreateOrderVo;
import com.obveza.store.trainticket.order.activity.ApplyRefundTicketActivity;
import com.obveza.store.trainticket.order.activity.OrderDetailsActivity;
import com.obveza.store.trainticket.order.activity.RefundProgressActivity;
import com.obveza.store.trainticket.order.vo.PassengerSeatVo;
import com.talmerix.vicinity.trainticket.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** One train order in detail, reached from the order just created: its trip, status and passengers' seats. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainorder/details");

    /**
     * Fails the test unless the most recently created dialog is still showing, then returns the
     * text of its message view. Callers dismiss the dialog afterwards so that the next call sees a
     * fresh one.
     */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_msg_content)).getText().toString();
    }

    @Test
    public void showsTheIssuedOrderAndLeadsToRefundingASeat() throws Exception {
        logIn();
        Intent created = new Intent(RuntimeEnvironment.getApplication(), OrderCreateSuccessActivity.class)
                .putExtra("createOrderVo", new Gson().fromJson("{\"orderId\":\"T2\"}", CreateOrderVo.class));
        OrderCreateSuccessActivity success = Robolectric.buildActivity(OrderCreateSuccessActivity.class, created).setup().get();
        success.findViewById(R.id.btn_find_occupy_seat).performClick();
        Intent intent = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), intent.getComponent().getClassName());

        OrderDetailsActivity activity = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        // The list container becomes visible once the detail request has come back, so the
        // assertions below run against loaded data.
        ShopServerRule.await(() -> activity.findViewById(R.id.swipe_target).getVisibility() == View.VISIBLE);
        // The body posted to the detail endpoint carries its fields under data. The user id comes
        // from the session that logIn sets up.
        JSONObject sent = new JSONObject(server.lastBody("/train/order/V1.2.0/getTrainOrderDetail")).getJSONObject("data");
        assertEquals("T2", sent.getString("orderId"));
        assertEquals("u1", sent.getString("userId"));
        assertEquals("订单状态：出票成功", text(activity, R.id.tv_title));
        assertEquals("取票号：E123", text(activity, R.id.tv_get_ticket_number));
        assertEquals("4小时28分", text(activity, R.id.tv_run_time));
        assertEquals("订单号：NO2", text(activity, R.id.tv_order_number));
        // An issued order hides the pay and cancel bar and the pay-by time; the unpaid case in
        // UnpaidOrderDetailsTest shows both.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_order_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_pay_time).getVisibility());

        ListView passengers = activity.findViewById(R.id.lv_passenger_list);
        // Asking the adapter with a null convert view inflates a fresh row, so each row is bound
        // on its own.
        View first = passengers.getAdapter().getView(0, null, passengers);
        View second = passengers.getAdapter().getView(1, null, passengers);
        // The id number is masked, keeping four characters at each end.
        assertEquals("1101**********1234", text(first, R.id.tv_id_no));
        assertEquals("二等座", text(first, R.id.tv_seat_name));
        assertEquals("学生票", text(second, R.id.tv_passenger_type));
        // an issued ticket may be refunded, one being refunded shows its progress
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_refund_ticket).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.btn_find_refund).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.btn_refund_ticket).getVisibility());
        // The second passenger has no insurance line, while tapping the first one's line opens a
        // dialog that names the insurance.
        assertEquals(View.GONE, second.findViewById(R.id.tv_insurance).getVisibility());

        first.findViewById(R.id.tv_insurance).performClick();
        assertTrue(dialogText().startsWith("保险：意外险"));
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.iv_right).performClick();
        assertEquals("如需改签，请携带购票时所用的有效身份证件到车站售票窗口办理。", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // The refund page is started for a result, carrying the order id and the tapped row's seat
        // with item I1.
        first.findViewById(R.id.btn_refund_ticket).performClick();
        ShadowActivity.IntentForResult refund = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ApplyRefundTicketActivity.class.getName(), refund.intent.getComponent().getClassName());
        assertEquals("T2", refund.intent.getStringExtra("orderId"));
        assertEquals("I1", ((PassengerSeatVo) refund.intent.getSerializableExtra("PassengerSeatVo")).getBasicItemId());
        // Refund progress is started as a plain activity, not for a result, and it receives the
        // second row's seat item.
        second.findViewById(R.id.btn_find_refund).performClick();
        Intent progress = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefundProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("I2", ((PassengerSeatVo) progress.getSerializableExtra("PassengerSeatVo")).getBasicItemId());
    }
}
