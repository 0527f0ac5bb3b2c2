/*
 * Walks the order page from a search record, a query key and one train with two seat types. Before
 * creating the order, the page checks that a seat is chosen and then that passengers are added.
 * Passengers come back as results from the passenger list and child pages. Amounts add up per
 * passenger. Submitting sends one createTrainOrder request, posts a success callback, opens the
 * success page and finishes.
 */
package com.obveza.store.trainticket.buy;

import static com.obveza.store.trainticket.TrainTests.logIn;
import static com.obveza.store.trainticket.TrainTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.buy.activity.OrderConfirmActivity;
import com.obveza.store.trainticket.buy.activity.OrderCreateSuccessActivity;
import com.obveza.store.trainticket.buy.activity.PassStopActivity;
import com.obveza.store.trainticket.buy.vo.CreateOrderVo;
import com.obveza.store.trainticket.buy.vo.Seats;
import com.obveza.store.trainticket.buy.vo.TrainTicketVo;
import com.obveza.store.trainticket.init.vo.FindRecordVo;
import com.obveza.store.trainticket.passenger.activity.PassengerChildActivity;
import com.obveza.store.trainticket.passenger.activity.PassengerListActivity;
import com.obveza.store.trainticket.passenger.vo.PassengerVo;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.trainticket.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A train's seats, the passengers, the insurance and the amounts; the order created from them. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainbuy/confirm");

    /**
     * Builds one seat entry: its type, its price as text, and how many are left.
     */
    static Seats seat(String type, String price, int count) {
        Seats seat = new Seats();
        seat.setSeatType(type);
        seat.setPrice(price);
        seat.setSeats(count);
        return seat;
    }

    /**
     * Builds a passenger of the given type with a fixed ID type and ID number. The child below
     * uses the same number, and it is sent back unchanged in the order.
     */
    static PassengerVo passenger(String type, String name) {
        PassengerVo passenger = new PassengerVo();
        passenger.setPassengerType(type);
        passenger.setPassengerName(name);
        passenger.setIdType("1");
        passenger.setIdCard("110101199001011234");
        return passenger;
    }

    @Test
    public void refusesAnOrderWithoutSeatOrPassengerThenCreatesIt() throws Exception {
        logIn();
        FindRecordVo record = new FindRecordVo();
        record.setStartDate("2024-05-20");
        record.setPassengerType("1");
        TrainTicketVo train = new TrainTicketVo();
        train.setTrainNo("G1");
        train.setFromStation("北京南");
        train.setFromStationCode("VNP");
        train.setToStation("上海虹桥");
        train.setToStationCode("AOH");
        train.setFromTime("09:00");
        train.setToTime("13:28");
        train.setToDate("2024-05-20 13:28");
        train.setRunTimeSpan("268");
        // Seat type 2 costs 100 with 20 left, and seat type 1 costs 200 with none left. The run
        // time of 268 minutes shows as 4小时28分, since 4 × 60 + 28 = 268.
        train.setTickets(new ArrayList<Seats>(Arrays.asList(seat("2", "100", 20), seat("1", "200", 0))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        intent.putExtra("findRecordVo", record);
        intent.putExtra("queryKey", "qk1");
        intent.putExtra("trainTicketVo", train);
        OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();

        // The date line joins startDate 2024-05-20 with its weekday.
        assertEquals("2024-05-20 周一", text(activity, R.id.tv_from_date));
        assertEquals("4小时28分", text(activity, R.id.tv_run_time));
        // The contact phone is filled from the signed-in user.
        assertEquals("13900000000", text(activity, R.id.tv_phone_number));
        // the first insurance is taken when none is flagged
        ShopServerRule.await(() -> "意外险 20元".equals(text(activity, R.id.tv_travel_insurance)));

        // The seat is checked before the passengers, so submitting with nothing chosen shows the
        // seat message.
        activity.findViewById(R.id.tv_order_submit).performClick();
        assertEquals("请选择座位", ShadowToast.getTextOfLatestToast());
        GridView seats = activity.findViewById(R.id.mgv_seat_list);
        // Tapping the sold-out seat at position 1 leaves no seat chosen, so the same message comes
        // again. Position 0, with 20 left, is accepted, and the next check, for passengers, is
        // what fails.
        seats.getAdapter().getView(1, null, seats).performClick();
        activity.findViewById(R.id.tv_order_submit).performClick();
        assertEquals("请选择座位", ShadowToast.getTextOfLatestToast());
        seats.getAdapter().getView(0, null, seats).performClick();
        activity.findViewById(R.id.tv_order_submit).performClick();
        assertEquals("请添加乘客", ShadowToast.getTextOfLatestToast());

        // an adult from the passenger list, and a child, who pays half
        activity.findViewById(R.id.tv_add_passenger).performClick();
        // Each getNextStartedActivityForResult call takes one started activity off the shadow's
        // queue, so the list start here and the child start below are read in the order they were
        // made.
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PassengerListActivity.class.getName(), list.intent.getComponent().getClassName());
        // receiveResult hands this Intent back to the page under the request code the list was
        // started with, as if the list had finished with OK.
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, new Intent()
                .putExtra("passengerList", new ArrayList<PassengerVo>(Arrays.asList(passenger("1", "张三")))));
        activity.findViewById(R.id.tv_add_child).performClick();
        ShadowActivity.IntentForResult child = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PassengerChildActivity.class.getName(), child.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(child.intent, Activity.RESULT_OK, new Intent()
                .putExtra("PassengerVo", passenger("2", "张小")));
        // Tickets come to 150.00, the adult's 100 plus the child's half of 100, which is 50.
        // Insurance comes to 40.00, that is 20 for each of the two passengers.
        assertEquals("¥150.00", text(activity, R.id.tv_ticket_amount));
        assertEquals("¥40.00", text(activity, R.id.tv_insurance_amount));

        activity.findViewById(R.id.tv_pass_stop_info).performClick();
        // This call takes the stops page off the queue, so the later call sees only the success
        // page.
        Intent stops = shadowOf(activity).getNextStartedActivity();
        assertEquals(PassStopActivity.class.getName(), stops.getComponent().getClassName());
        assertEquals("G1", stops.getStringExtra("trainNo"));

        final boolean[] created = new boolean[1];
        // The |= keeps the flag set once the success action has been seen, even if other actions
        // follow.
        CallbackRegistry.Listener listener = (sender, action) -> created[0] |= "createTrainOrderSuccess".equals(action);
        CallbackRegistry.getInstance().addListener(listener);
        activity.findViewById(R.id.tv_order_submit).performClick();
        // The submit button is disabled as soon as the order is sent and stays so while the
        // request runs.
        assertFalse(activity.findViewById(R.id.tv_order_submit).isEnabled());
        ShopServerRule.await(() -> activity.isFinishing());
        CallbackRegistry.getInstance().removeListener(listener);

        JSONObject sent = new JSONObject(server.lastBody("/train/order/V1.2.0/createTrainOrder")).getJSONObject("data");
        assertEquals("u1", sent.getString("userId"));
        assertEquals("qk1", sent.getJSONObject("ticket").getString("queryKey"));
        assertEquals("13900000000", sent.getJSONObject("contactInfo").getString("cellphone"));
        // With no insurance flagged, the first one, p1, is the one ordered.
        assertEquals("p1", sent.getJSONObject("insureInfo").getString("pubPid"));
        assertEquals(2, sent.getJSONArray("passengerList").length());
        // The child is second because passengers keep the order they were added in. It carries
        // half of 100 and the chosen seat type 2.
        JSONObject kid = sent.getJSONArray("passengerList").getJSONObject(1);
        assertEquals("50.00", kid.getString("ticketPrice"));
        assertEquals("110101199001011234", kid.getString("idCard"));
        assertEquals("2", kid.getString("seatClass"));
        assertTrue(created[0]);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderCreateSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success page gets the order the reply created, T100.
        assertEquals("T100", ((CreateOrderVo) success.getSerializableExtra("createOrderVo")).getOrderId());
    }
}
