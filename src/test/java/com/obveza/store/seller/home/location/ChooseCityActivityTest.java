/*
 * Each test empties the stored city list, launches ChooseCityActivity with a launch source and a
 * current city, and waits until the list adapter holds the hot-city header plus three cities. Rows
 * are read through fresh getView calls. Launched from home, clicking a city starts the location
 * search for that city. Launched from the address screen, a hot-city pick is reported through
 * CallbackRegistry as "actionChoiceCitySuccess" and the activity finishes. The listener is
 * registered before launch, so no event can be missed.
 */
package com.obveza.store.seller.home.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.home.location.activity.ChooseCityActivity;
import com.obveza.store.seller.home.location.activity.SearchLocationActivity;
import com.obveza.store.seller.home.location.data.CityRepository;
import com.obveza.store.seller.home.location.vo.CityVo;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.resource.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city list from the server, in letter groups with the hot cities above, and the choice of one. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("location/cities");

    /**
     * Deleting the stored CityVo rows means the list can only come from the server reply, never
     * from cities saved by an earlier test; launchBy decides what a chosen city does, as the two
     * tests show.
     */
    static ChooseCityActivity open(String launchBy) throws Exception {
        // The city list is kept in the app's database: start from an empty one.
        CloudDbManager.getDb().delete(CityVo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCityActivity.class);
        intent.putExtra("launchBy", launchBy);
        intent.putExtra("cityName", "杭州市");
        return Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
    }

    static String text(View row, int id) {
        // The cast requires that id to name a TextView inside the row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCitiesByLetterAndOpensTheSearchForTheChosenOne() throws Exception {
        ChooseCityActivity activity = open("launchByHome");
        ListView list = activity.findViewById(R.id.city_lv);
        // the hot-city header, then the three cities
        ShopServerRule.await(() -> list.getAdapter().getCount() == 4);

        // A recorded request body shows the list was asked of the server and not loaded from the
        // emptied database.
        assertTrue(server.lastBody("/area/V1.2.0/get_all_city") != null);
        assertEquals("杭州市", ((TextView) activity.findViewById(R.id.current_city_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.letter_lv).getVisibility());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("北京市", text(first, R.id.city_name));
        assertEquals("B", text(first, R.id.letter_tv));
        assertEquals("杭州市", text(list.getAdapter().getView(2, null, list), R.id.city_name));
        View last = list.getAdapter().getView(3, null, list);
        assertEquals("澳门", text(last, R.id.city_name));
        // The last city is grouped under "#", after the lettered groups.
        assertEquals("#", text(last, R.id.letter_tv));
        // The three cities were saved into the emptied database; the header is not a stored city.
        assertEquals(3, CityRepository.getInstance().loadCities().size());

        // Position and id 1 are the 北京市 row; from home, choosing it opens the search screen with
        // its name.
        list.performItemClick(first, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchLocationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("北京市", next.getStringExtra("cityName"));
    }

    @Test
    public void fromTheAddressScreenAHotCityIsHandedBack() throws Exception {
        // A one-element array lets the lambda record the name, because a captured local must be
        // effectively final.
        final String[] chosen = new String[1];
        CallbackRegistry.Listener listener = (sender, event) -> {
            if ("actionChoiceCitySuccess".equals(event)) {
                chosen[0] = (String) sender;
            }
        };
        CallbackRegistry.getInstance().addListener(listener);
        ChooseCityActivity activity = open("launchByAddress");
        ListView list = activity.findViewById(R.id.city_lv);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 4);

        // Row 0 is the header holding the hot-city grid; item 1 of that grid is the city expected
        // back as 上海市.
        GridView hot = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.hot_city_grid);
        hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);

        assertEquals("上海市", chosen[0]);
        // From the address screen, the activity closes after handing the city back instead of
        // opening the search.
        assertTrue(activity.isFinishing());
        CallbackRegistry.getInstance().removeListener(listener);
    }
}
