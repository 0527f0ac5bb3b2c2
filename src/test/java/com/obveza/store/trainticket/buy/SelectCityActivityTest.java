/*
 * Checks the city picker. open() empties the saved stations and searches, saves one search, and
 * sets a location. The picker then fetches stations and lists them under letters, after a header
 * of past and hot cities. The side bar shows those same letters, and typing filters by a station's
 * pinyin abbreviation. A tapped station is returned as cityNames. Stations saved on a first visit
 * fill a later visit without any request.
 */
package com.obveza.store.trainticket.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.home.location.view.LetterSideBar;
import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.buy.activity.SelectCityActivity;
import com.obveza.store.trainticket.buy.vo.StationVo;
import com.obveza.store.trainticket.common.CityHistoryStore;
import com.obveza.store.trainticket.init.vo.FindRecordVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stations from the server in letter groups, the searched cities and hot cities, typing to search. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainbuy/stations");

    /**
     * Empties the saved StationVo and FindRecordVo tables so that stations must come from the
     * server and the history holds only the 杭州 to 南京 search saved here. The location goes in as
     * system properties before the activity is built.
     */
    static SelectCityActivity open() throws Exception {
        CloudDbManager.getDb().delete(StationVo.class);
        CloudDbManager.getDb().delete(FindRecordVo.class);
        FindRecordVo record = new FindRecordVo();
        record.setStartCity("杭州");
        record.setArriveCity("南京");
        CityHistoryStore.getInstance().saveRecord(record);
        System.setProperty("location.latitude", "30.27");
        System.setProperty("location.longitude", "120.15");
        System.setProperty("location.city", "杭州市");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class);
        intent.putExtra("title", "出发城市");
        return Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
    }

    /**
     * Removes the location properties so that no later test sees them.
     */
    @After
    public void clearPlace() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.city");
    }

    /**
     * Reads the city name of a new view for the given row.
     */
    static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.city_name)).getText().toString();
    }

    @Test
    public void listsStationsByLetterSearchesAndHandsBackTheChoice() throws Exception {
        SelectCityActivity activity = open();
        ListView list = activity.findViewById(R.id.city_lv);
        // the header with history and hot cities, then the four stations
        ShopServerRule.await(() -> list.getAdapter().getCount() == 5);

        // With the station table emptied, the list can only be filled through getStations.
        assertNotNull(server.lastBody("/train/ticket/V1.2.0/getStations"));
        assertEquals("出发城市", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The location city 杭州市 is shown without its trailing 市.
        assertEquals("杭州", ((TextView) activity.findViewById(R.id.current_city_tv)).getText().toString());
        // sorted by code, the code that starts with no letter last under "#"
        assertEquals("北京", name(list, 1));
        assertEquals("北京西", name(list, 2));
        assertEquals("上海", name(list, 3));
        // 一号线 comes last because its code starts with no letter and falls under #.
        assertEquals("一号线", name(list, 4));
        View header = list.getAdapter().getView(0, null, list);
        GridView history = header.findViewById(R.id.history_city_grid);
        // The one saved search gives two history entries, its start city first.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("杭州", history.getAdapter().getItem(0));
        assertEquals(12, ((GridView) header.findViewById(R.id.hot_city_grid)).getAdapter().getCount());

        // the side bar holds B, S and # in rows of 20dp: a touch on its second row shows S
        LetterSideBar bar = activity.findViewById(R.id.lsb_station);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar is laid out at 30 × 300 px and drawn, so its letter rows exist before the touch.
        bar.layout(0, 0, 30, 300);
        bar.draw(new Canvas(Bitmap.createBitmap(30, 300, Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // 30dp lies in the second 20dp row, which covers 20 to 40dp and holds S after B. The touch
        // is given in pixels, so the dp value is converted for the test screen.
        float y = ViewHelper.dpToPx(activity, 30);
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        TextView letter = activity.findViewById(R.id.letter_dialog);
        assertEquals("S", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());

        // typed letters match a station's pinyin abbreviation
        ((EditText) activity.findViewById(R.id.et_keyword)).setText("bjx");
        // Two rows remain: the header, and 北京西 as the only station matching bjx.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("北京西", name(list, 1));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Tapping 北京西 finishes the picker with OK and its name in cityNames.
        assertEquals("北京西", shadowOf(activity).getResultIntent().getStringExtra("cityNames"));
    }

    @Test
    public void tappingTheHeaderPicksNoStation() throws Exception {
        SelectCityActivity activity = open();
        ListView list = activity.findViewById(R.id.city_lv);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 5);

        // Position 0 is the header, so the tap returns nothing and the picker stays open.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void stationsKeptFromAnEarlierVisitAreShownWithoutAsking() throws Exception {
        SelectCityActivity first = open();
        ListView list = first.findViewById(R.id.city_lv);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 5);
        // The request count after the first visit is the baseline to compare against.
        int sent = server.requests().size();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class);
        // Built without clearing the database and without waiting. The stations saved by the first
        // visit fill the list at once, and the server sees no new request.
        SelectCityActivity again = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        assertEquals(5, ((ListView) again.findViewById(R.id.city_lv)).getAdapter().getCount());
        assertEquals(sent, server.requests().size());
    }
}
