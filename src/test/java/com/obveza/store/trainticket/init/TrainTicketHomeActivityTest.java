/*
 * Checks the train ticket start page. Each field is picked from another page's result: the two
 * cities from the city picker and the date from the date picker. The search then opens the train
 * list with a record holding those choices and the passenger type, and saves that search. The
 * saved search fills the history list and the next visit's cities. A search without cities is
 * refused with a message.
 */
package com.obveza.store.trainticket.init;

import static com.obveza.store.trainticket.TrainTests.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.trainticket.buy.activity.BuyTicketDateActivity;
import com.obveza.store.trainticket.buy.activity.FindTicketResultActivity;
import com.obveza.store.trainticket.buy.activity.SelectCityActivity;
import com.obveza.store.trainticket.init.activity.TrainTicketHomeActivity;
import com.obveza.store.trainticket.init.vo.FindRecordVo;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.trainticket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The train ticket start page: the cities and the date chosen, the search kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class TrainTicketHomeActivityTest {

    /**
     * Empties the saved searches so the history and the city fields start blank.
     */
    static TrainTicketHomeActivity open() throws Exception {
        CloudDbManager.getDb().delete(FindRecordVo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainTicketHomeActivity.class);
        return Robolectric.buildActivity(TrainTicketHomeActivity.class, intent).setup().get();
    }

    @Test
    public void searchesBetweenTheChosenCitiesOnTheChosenDayAndKeepsTheSearch() throws Exception {
        TrainTicketHomeActivity home = open();
        assertEquals("火车票", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        // Each choose call names the page to pick from and the result it returns: cityNames from
        // the city picker, and order_day and dayOfWeek from the date picker, the same extras those
        // pages return in their own tests.
        choose(home, R.id.tv_start_city, SelectCityActivity.class, new Intent().putExtra("cityNames", "北京"));
        choose(home, R.id.tv_arrive_city, SelectCityActivity.class, new Intent().putExtra("cityNames", "上海"));
        choose(home, R.id.ll_start_date, BuyTicketDateActivity.class,
                new Intent().putExtra("order_day", "2030-01-02").putExtra("dayOfWeek", "周三"));
        // Ticking the student box makes the record's passenger type 2 instead of 1.
        home.findViewById(R.id.cb_student).performClick();

        home.findViewById(R.id.btn_find_ticket).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FindTicketResultActivity.class.getName(), next.getComponent().getClassName());
        FindRecordVo record = (FindRecordVo) next.getSerializableExtra("findRecordVo");
        assertEquals("北京", record.getStartCity());
        assertEquals("上海", record.getArriveCity());
        assertEquals("2030-01-02", record.getStartDate());
        assertEquals("周三", record.getWeek());
        assertEquals("2", record.getPassengerType());

        ListView history = home.findViewById(R.id.lv_find_record);
        // One saved search, shown as its two cities.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("北京 - 上海", history.getAdapter().getItem(0));
        // a second visit starts from the last search
        TrainTicketHomeActivity again = Robolectric.buildActivity(TrainTicketHomeActivity.class).setup().get();
        assertEquals("北京", ((TextView) again.findViewById(R.id.tv_start_city)).getText().toString());
        assertEquals("上海", ((TextView) again.findViewById(R.id.tv_arrive_city)).getText().toString());
    }

    @Test
    public void aSearchWithoutTheCitiesIsRefused() throws Exception {
        TrainTicketHomeActivity home = open();
        // With no cities chosen, the search shows a message and starts no page.
        home.findViewById(R.id.btn_find_ticket).performClick();
        assertEquals("选择城市", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
