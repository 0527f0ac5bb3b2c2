/*
 * Sets the location properties before each test, opens SearchLocationActivity for 杭州市, types a
 * word and fires the search editor action, then waits for the result list. A chosen result is
 * checked in two places: the address content provider, and the event names that Screens.events
 * records. tearDown clears the properties and calls Screens.closeAll. The static helpers are also
 * used by LocationListActivityTest.
 */
package com.obveza.store.seller.home.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obveza.store.seller.home.location.activity.SearchLocationActivity;
import com.obveza.store.seller.home.location.vo.LocationVo;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.vo.Address;
import com.talmerix.vicinity.res.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The places of the chosen city that match a typed word: the map's POIs and the server's communities. */
@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("location/communities");

    /**
     * Created with the test instance, before setUp runs; the first test compares it with the exact
     * order of events.
     */
    private final List<String> events = Screens.events();

    /** The place that the Baidu stand-in reports (see stubs/com/baidu). */
    static void setPlace() {
        System.setProperty("location.latitude", "30.27");
        System.setProperty("location.longitude", "120.15");
        System.setProperty("location.city", "杭州市");
        System.setProperty("location.name", "西湖文化广场");
        System.setProperty("location.address", "中山北路");
    }

    /**
     * The keys must match the five that setPlace sets, or a value would outlive its test.
     */
    static void clearPlace() {
        for (String key : new String[] {"latitude", "longitude", "city", "name", "address"}) {
            System.clearProperty("location." + key);
        }
    }

    /** The current place as the home page reads it: city, name, community id. */
    static String[] savedPlace(Context context) {
        // Rows come back ordered by _index and the loop keeps only the last one, so with three
        // saved addresses the place returned is the one with the highest _index; an empty cursor
        // returns null.
        Cursor c = context.getContentResolver().query(Address.ADDRESS_CONTENT_URI,
                new String[] {"city", "addressName", "communityId"}, null, null, "_index");
        String[] place = null;
        while (c.moveToNext()) {
            place = new String[] {c.getString(0), c.getString(1), c.getString(2)};
        }
        c.close();
        return place;
    }

    static int rowNamed(ListView list, String name) {
        // A linear scan that returns the first matching row, so a duplicate name resolves to the
        // earlier row; every item must be a LocationVo.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((LocationVo) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Before
    public void setUp() {
        setPlace();
    }

    @After
    public void tearDown() {
        clearPlace();
        Screens.closeAll();
    }

    private SearchLocationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchLocationActivity.class);
        intent.putExtra("cityName", "杭州市");
        return Robolectric.buildActivity(SearchLocationActivity.class, intent).setup().get();
    }

    private static void search(SearchLocationActivity activity, String word) {
        EditText edit = activity.findViewById(R.id.search_edt);
        // Setting the text and then firing IME_ACTION_SEARCH plays the search key being pressed.
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aTypedWordFindsPlacesAndTheChosenOneBecomesTheCurrentPlace() throws Exception {
        SearchLocationActivity activity = open();
        ListView list = activity.findViewById(R.id.list_view);
        search(activity, "西湖");
        // Two rows: a map place and a server community.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);

        // The request carries both the typed word and the city passed in at launch.
        JSONObject sent = Screens.data(server.lastBody("/search_community"));
        assertEquals("西湖", sent.getString("keyword"));
        assertEquals("杭州市", sent.getString("cityName"));
        rowNamed(list, "西湖文化广场");
        int community = rowNamed(list, "幸福里小区");

        list.performItemClick(list.getAdapter().getView(community, null, list), community, community);

        String[] place = savedPlace(activity);
        assertEquals("杭州市", place[0]);
        assertEquals("幸福里小区", place[1]);
        assertEquals("c9", place[2]);
        // Choosing a result fires the location-changed event before the start of the main screen.
        assertEquals(List.of("deliveryLocationHasChange", "startMainActivity"), events);
    }

    @Test
    public void anEmptyWordIsRefusedAndTheNextWordIsSearchedAgain() throws Exception {
        SearchLocationActivity activity = open();
        ListView list = activity.findViewById(R.id.list_view);
        // Two spaces count as an empty word, and the empty request list shows that nothing was
        // sent.
        search(activity, "  ");
        ShopServerRule.await(() -> true);
        assertTrue(server.requests().isEmpty());

        search(activity, "西湖");
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);
        search(activity, "幸福");
        // Two requests in all, one for 西湖 and one for 幸福, which confirms that the blank search
        // sent none.
        ShopServerRule.await(() -> server.requests().size() == 2 && list.getAdapter().getCount() == 1);
        assertEquals("幸福", Screens.data(server.lastBody("/search_community")).getString("keyword"));
    }
}
