/*
 * Drives the train list for a search record: the first search, a change of sort, the next day, a
 * filter, the way back, and finally opening a train to order. Each click sends one findTickets
 * request. sentAfter waits for that request and its reply, then returns what was sent, so the
 * steps must run in this order. The listed dates follow the device clock through day(). Ordering
 * goes through the login callback until logIn has run.
 */
package com.obveza.store.trainticket.buy;

import static com.obveza.store.trainticket.TrainTests.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.buy.activity.FindTicketResultActivity;
import com.obveza.store.trainticket.buy.activity.OrderConfirmActivity;
import com.obveza.store.trainticket.buy.vo.TrainTicketVo;
import com.obveza.store.trainticket.init.vo.FindRecordVo;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The trains between the cities on the day, sorted, filtered, on the next day, one chosen to order. */
@RunWith(RobolectricTestRunner.class)
public class FindTicketResultActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainbuy/tickets");

    /**
     * Returns today moved by offset days, formatted as yyyy-MM-dd from the device clock, so
     * expected dates follow the day the test runs. Calendar carries the move across month and year
     * ends, so day(1) on 31 December gives 1 January of the next year.
     */
    static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /**
     * Waits until the server has seen exactly the given count of requests and no loading dialog is
     * showing. It then returns the data object of the latest findTickets body. A click that sends
     * no request, or two, keeps the count from matching.
     */
    private JSONObject sentAfter(int requests) throws Exception {
        // the reply is handled before the next search: one runs at a time
        ShopServerRule.await(() -> server.requests().size() == requests
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        return new JSONObject(server.lastBody("/train/ticket/V1.2.0/findTickets")).getJSONObject("data");
    }

    @Test
    public void findsSortsFiltersAndOpensTheChosenTrain() throws Exception {
        FindRecordVo record = new FindRecordVo();
        record.setStartCity("北京");
        record.setArriveCity("上海");
        record.setStartDate(day(0));
        record.setWeek("周一");
        record.setPassengerType("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindTicketResultActivity.class);
        intent.putExtra("findRecordVo", record);
        FindTicketResultActivity activity = Robolectric.buildActivity(FindTicketResultActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.swipe_target);
        // Two trains must be listed before any row or request is checked.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);

        assertEquals("北京 - 上海", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The first search sends the record's start city and today's date, sorted by ticket count
        // with the value 1.
        JSONObject sent = sentAfter(1);
        assertEquals("北京", sent.getString("fromStation"));
        assertEquals(day(0), sent.getString("trainDate"));
        assertEquals("1", sent.getString("ticketCountSort"));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("G1", ((TextView) first.findViewById(R.id.tv_train_name)).getText().toString());
        assertEquals("4小时28分", ((TextView) first.findViewById(R.id.tv_run_time)).getText().toString());
        // Each seat type is listed with its count, and a seat type with none left says so instead
        // of showing a number.
        assertEquals("二等座 20张  一等座 无票", ((TextView) first.findViewById(R.id.tv_seats)).getText().toString());
        // today is the first day that can be chosen
        assertFalse(activity.findViewById(R.id.tv_the_day_before).isEnabled());

        // Sorting by departure time replaces the count sort. fromTimeSort goes out as 2,
        // ticketCountSort goes out empty, and the sort label changes to match.
        activity.findViewById(R.id.tv_sort_time).performClick();
        sent = sentAfter(2);
        assertEquals("2", sent.getString("fromTimeSort"));
        assertEquals("", sent.getString("ticketCountSort"));
        assertEquals("发时最晚", ((TextView) activity.findViewById(R.id.tv_sort_time)).getText().toString());

        // Moving a day on sends tomorrow's date. The day-before button is enabled again because
        // the shown day is no longer the first one that can be chosen.
        activity.findViewById(R.id.tv_the_day_after).performClick();
        assertEquals(day(1), sentAfter(3).getString("trainDate"));
        assertTrue(activity.findViewById(R.id.tv_the_day_before).isEnabled());

        // the filter offers the stations of the reply: high-speed trains from 北京南
        activity.findViewById(R.id.tv_filtrate).performClick();
        // The filter is the latest dialog shown. Its first train-class box and its first
        // from-station box get ticked.
        Dialog filter = ShadowDialog.getLatestDialog();
        ((CheckBox) ((LinearLayout) filter.findViewById(R.id.ll_train_class)).getChildAt(0)).setChecked(true);
        LinearLayout froms = filter.findViewById(R.id.ll_from_stations);
        // Two from-station boxes, one for each station in the reply.
        assertEquals(2, froms.getChildCount());
        ((CheckBox) froms.getChildAt(0)).setChecked(true);
        filter.findViewById(R.id.btn_confirm).performClick();
        // The ticked class and station come back in the next search as trainClass G and
        // fromStations VNP.
        sent = sentAfter(4);
        assertEquals("G", sent.getString("trainClass"));
        assertEquals("VNP", sent.getString("fromStations"));

        // the way back clears the filters
        activity.findViewById(R.id.tv_right).performClick();
        sent = sentAfter(5);
        // The way back swaps the cities, so 上海 is now the fromStation, and the filter fields go
        // out empty.
        assertEquals("上海", sent.getString("fromStation"));
        assertEquals("", sent.getString("trainClass"));
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);

        // ordering needs a signed-in user
        final String[] event = new String[1];
        // The last action is kept in a one-element array because a lambda can only capture
        // effectively final locals. The listener is removed before the assertion so that later
        // actions cannot overwrite the one under test.
        CallbackRegistry.Listener listener = (sender, action) -> event[0] = action;
        CallbackRegistry.getInstance().addListener(listener);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        CallbackRegistry.getInstance().removeListener(listener);
        assertEquals("startLoginActivity", event[0]);

        // Once signed in, the same row opens the order page instead of asking for login.
        logIn();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        // The order page gets the reply's query key, the tapped train D311, and the swapped
        // record, whose start city is now 上海.
        assertEquals("qk1", next.getStringExtra("queryKey"));
        assertEquals("D311", ((TrainTicketVo) next.getSerializableExtra("trainTicketVo")).getTrainNo());
        assertEquals("上海", ((FindRecordVo) next.getSerializableExtra("findRecordVo")).getStartCity());
    }
}
