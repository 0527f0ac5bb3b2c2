/*
 * Opens each student-detail picker with a plain intent, taps a row and reads the extra that the
 * screen sends back with RESULT_OK. The school and city pickers load their lists from the server
 * that ShopServerRule runs with "trainorder/students" and then narrow them locally as keyword text
 * is typed. The province, school-length and year pickers fill their lists without a request, and
 * the province picker hides its keyword box. pick clicks a freshly bound row view and returns the
 * serializable extra under the name each screen uses.
 */
package com.obveza.store.trainticket.passenger;

import static com.obveza.store.trainticket.TrainTests.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.common.vo.ItemVo;
import com.obveza.store.trainticket.passenger.activity.SelectPreferentialRangeActivity;
import com.obveza.store.trainticket.passenger.activity.SelectSchoolActivity;
import com.obveza.store.trainticket.passenger.activity.SelectSchoolProvincesActivity;
import com.obveza.store.trainticket.passenger.activity.SelectSchoolSystemActivity;
import com.obveza.store.trainticket.passenger.activity.SelectSchoolYearActivity;
import com.obveza.store.trainticket.passenger.vo.CountyCityVo;
import com.obveza.store.trainticket.passenger.vo.SchoolVo;
import com.talmerix.vicinity.trainticket.R;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a student passenger chooses: the school and the cities from the server, province, length and year. */
@RunWith(RobolectricTestRunner.class)
public class StudentPickersTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainorder/students");

    static <T extends Activity> T open(Class<T> screen) {
        // setup() runs the lifecycle through resume, so server-backed pickers have already started
        // loading when this returns.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Taps the row at position and returns the extra that the screen hands back. */
    static Object pick(Activity activity, int position, String extra) {
        ListView list = activity.findViewById(R.id.lv_list);
        // performItemClick goes through the list's item click listener, which is where the screen
        // sets its result; the position doubles as the row id here.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getSerializableExtra(extra);
    }

    static int rows(Activity activity) {
        return ((ListView) activity.findViewById(R.id.lv_list)).getAdapter().getCount();
    }

    @Test
    public void findsTheSchoolAndTheCityByName() throws Exception {
        // The school and city requests go out signed in, so the login comes before either screen
        // is built.
        logIn();
        SelectSchoolActivity schools = open(SelectSchoolActivity.class);
        ShopServerRule.await(() -> rows(schools) == 2);
        ((EditText) schools.findViewById(R.id.et_keyword)).setText("交通");
        // Of the two loaded schools, only one matches the keyword; the final request count of 2
        // shows that the filtering sent no request of its own.
        assertEquals(1, rows(schools));
        assertEquals("S2", ((SchoolVo) pick(schools, 0, "schoolVo")).getSchoolCode());

        SelectPreferentialRangeActivity cities = open(SelectPreferentialRangeActivity.class);
        ShopServerRule.await(() -> rows(cities) == 2);
        ((EditText) cities.findViewById(R.id.et_keyword)).setText("上海");
        assertEquals("SHH", ((CountyCityVo) pick(cities, 0, "CountyCityVo")).getCityCode());
        // One request per server-backed screen, and none for typing keywords.
        assertEquals(2, server.requests().size());
    }

    @Test
    public void picksProvinceLengthAndYearFromTheirLists() {
        SelectSchoolProvincesActivity provinces = open(SelectSchoolProvincesActivity.class);
        // The province list is fixed, so its keyword box is hidden.
        assertEquals(View.GONE, provinces.findViewById(R.id.et_keyword).getVisibility());
        ItemVo province = (ItemVo) pick(provinces, 0, "itemVo");
        assertEquals("11", province.getId());
        assertEquals("北京", province.getName());

        assertEquals("4年制", ((ItemVo) pick(open(SelectSchoolSystemActivity.class), 3, "itemVo")).getName());

        SelectSchoolYearActivity years = open(SelectSchoolYearActivity.class);
        // The year list has 30 rows, and row 1 must be last year; the test derives that year from
        // the device clock, so it holds whatever the current year is.
        assertEquals(30, rows(years));
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(String.valueOf(thisYear - 1), ((ItemVo) pick(years, 1, "itemVo")).getId());
    }
}
