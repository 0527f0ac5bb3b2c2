/*
 * Drives PassengerListActivity under Robolectric against the server that ShopServerRule runs with
 * "trainorder/passengers", whose list answer holds the two passengers that open waits for. open
 * logs in, passes a FindRecordVo with the ticket type and the passengers already on the order the
 * way the confirm page would, then waits for the rows to arrive. row and checked bind a fresh row
 * view from the adapter to read its checkbox. The tests cover keeping and returning the choice,
 * editing and adding, and the three refusals: nothing chosen, a non-student on a student search,
 * and going past five tickets.
 */
package com.obveza.store.trainticket.passenger;

import static com.obveza.store.trainticket.TrainTests.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.init.vo.FindRecordVo;
import com.obveza.store.trainticket.passenger.activity.PassengerAddActivity;
import com.obveza.store.trainticket.passenger.activity.PassengerListActivity;
import com.obveza.store.trainticket.passenger.vo.PassengerVo;
import com.talmerix.vicinity.trainticket.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The user's passengers from the server, chosen for the order as the confirm page asks. */
@RunWith(RobolectricTestRunner.class)
public class PassengerListActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainorder/passengers");

    /**
     * Sets only the id and passenger type, which is what the tests use to mark a passenger as
     * already on the order; every other field keeps PassengerVo's default.
     */
    static PassengerVo passenger(String id, String type) {
        PassengerVo passenger = new PassengerVo();
        passenger.setId(id);
        passenger.setPassengerType(type);
        return passenger;
    }

    /** Opens the list as OrderConfirmActivity does, with the passengers already on the order. */
    static PassengerListActivity open(String ticketType, PassengerVo... chosen) {
        // The list request carries the stored user id, so the login must come before the activity
        // is built; the first test reads "u1" back from that request.
        logIn();
        FindRecordVo record = new FindRecordVo();
        record.setPassengerType(ticketType);
        // Copied into an ArrayList because putExtra needs a Serializable, which ArrayList is and
        // the varargs array view of a List would not reliably be.
        ArrayList<PassengerVo> list = new ArrayList<PassengerVo>();
        for (PassengerVo passenger : chosen) {
            list.add(passenger);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassengerListActivity.class)
                .putExtra("findRecordVo", record).putExtra("passengerList", list);
        // setup() runs create, start and resume, so the list request has already been sent when
        // get() returns.
        PassengerListActivity activity = Robolectric.buildActivity(PassengerListActivity.class, intent).setup().get();
        ListView rows = activity.findViewById(R.id.lv_passenger_list);
        // The list arrives off the main thread, so await polls until the adapter holds both server
        // passengers; every test can then rely on rows 0 and 1.
        ShopServerRule.await(() -> rows.getAdapter().getCount() == 2);
        return activity;
    }

    static View row(Activity activity, int position) {
        ListView rows = activity.findViewById(R.id.lv_passenger_list);
        // Binds a new view from the adapter instead of reading the ListView's child, so the
        // checkbox shows the adapter's state at the moment of the call.
        return rows.getAdapter().getView(position, null, rows);
    }

    static boolean checked(Activity activity, int position) {
        return ((CheckBox) row(activity, position).findViewById(R.id.cb_passenger)).isChecked();
    }

    @Test
    public void keepsTheChosenAddsOneAndHandsThemBack() throws Exception {
        // P1 is already on the order, so row 0 (the server's P1, as the edit test shows) starts
        // checked and row 1 does not.
        PassengerListActivity activity = open("1", passenger("P1", "1"));
        assertEquals("u1", new JSONObject(server.lastBody("/train/passenger/V1.2.0/getPassengerList"))
                .getJSONObject("data").getString("userId"));
        assertTrue(checked(activity, 0));
        assertFalse(checked(activity, 1));

        // A tap on the whole row toggles it; tv_right then confirms, and the result holds P1 plus
        // the second passenger, whose name comes from the server row.
        row(activity, 1).performClick();
        assertTrue(checked(activity, 1));
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<PassengerVo> result = (List<PassengerVo>) shadowOf(activity).getResultIntent().getSerializableExtra("passengerList");
        assertEquals(2, result.size());
        assertEquals("李四", result.get(1).getPassengerName());
    }

    @Test
    public void editsOrAddsAPassenger() throws Exception {
        PassengerListActivity activity = open("1");
        // The edit icon starts PassengerAddActivity for result with that row's PassengerVo and, as
        // asserted next, leaves the row's checkbox untouched.
        row(activity, 0).findViewById(R.id.iv_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PassengerAddActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("P1", ((PassengerVo) edit.intent.getSerializableExtra("PassengerVo")).getId());
        assertFalse(checked(activity, 0));

        activity.findViewById(R.id.ll_add_passenger).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        // Add sends no PassengerVo extra, which is what sets it apart from edit on the same
        // screen.
        assertNull(add.intent.getSerializableExtra("PassengerVo"));
        // a saved passenger reloads the list
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        // Two requests in all: the first list load and the reload after the add screen answers
        // RESULT_OK.
        ShopServerRule.await(() -> server.requests().size() == 2);
    }

    @Test
    public void refusesWhatTheRulesForbid() throws Exception {
        // Nothing is chosen here, so confirming only shows the choose-a-passenger toast and keeps
        // the screen open.
        PassengerListActivity activity = open("1");
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择乘客", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // a student ticket search takes students only
        PassengerListActivity students = open("2");
        row(students, 0).performClick();
        assertEquals("学生票只能选择学生乘客", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(students, 0));

        // four children already on the order and one adult make five tickets, the most one order holds
        PassengerListActivity full = open("1", passenger("C1", "2"), passenger("C2", "2"), passenger("C3", "2"),
                passenger("C4", "2"), passenger("P1", "1"));
        // Five tickets are already on the order; row 1 is not among them, so tapping it would make
        // six, and the tap is refused with the limit toast.
        row(full, 1).performClick();
        assertEquals("每单最多购买5张车票", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(full, 1));
    }
}
