/*
 * Checks the city picker when the station reply carries a failure code. The no-data note is shown,
 * only the header row remains, and the letter side bar is hidden.
 */
package com.obveza.store.trainticket.buy;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.buy.activity.SelectCityActivity;
import com.talmerix.vicinity.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A station reply with a failure code shows the no-data note and leaves only the city header. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityFailureTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainbuy/stations_fail");

    @Test
    public void aFailureReplyShowsNoData() throws Exception {
        // open() is shared with SelectCityActivityTest, so the same emptied tables, saved search
        // and location apply here.
        SelectCityActivity activity = SelectCityActivityTest.open();
        View noData = activity.findViewById(R.id.no_date_layout);
        ShopServerRule.await(() -> noData.getVisibility() == View.VISIBLE);
        // One row remains, the header with history and hot cities, and the side bar is gone
        // because there are no stations to letter.
        assertEquals(1, ((ListView) activity.findViewById(R.id.city_lv)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.lsb_station).getVisibility());
    }
}
