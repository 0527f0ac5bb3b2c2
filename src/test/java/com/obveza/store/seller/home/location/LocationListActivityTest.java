/*
 * Borrows the place helpers of SearchLocationActivityTest. The first test sets the location
 * properties before launch, waits for two rows, checks the coordinates sent to the
 * nearby-community request, clicks the community row and reads back the saved place. The second
 * leaves the properties unset and expects the no-data view with no server request at all. tearDown
 * clears the properties after each test, so a set place never leaks into the next one.
 */
package com.obveza.store.seller.home.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.obveza.store.seller.home.location.activity.LocationListActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.res.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The places around the located point: the map's POIs and the server's nearby communities. */
@RunWith(RobolectricTestRunner.class)
public class LocationListActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("location/communities");

    @After
    public void tearDown() {
        SearchLocationActivityTest.clearPlace();
    }

    @Test
    public void listsThePlacesAroundAndSavesTheChosenOne() throws Exception {
        SearchLocationActivityTest.setPlace();
        LocationListActivity activity = Robolectric.buildActivity(LocationListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.location_lv);
        // One row is the located point's own place and the other is the server's community.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);

        // The coordinates come back as the same strings that setPlace stored.
        JSONObject sent = Screens.data(server.lastBody("/get_nearby_community"));
        assertEquals("120.15", sent.getString("longitude"));
        assertEquals("30.27", sent.getString("latitude"));
        // rowNamed throws when no row has the name, so this bare call works as an assertion.
        SearchLocationActivityTest.rowNamed(list, "西湖文化广场");
        int community = SearchLocationActivityTest.rowNamed(list, "幸福里小区");
        // The row index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(community, null, list), community, community);

        // The saved place joins the row's name with its city and the server's community id "c9".
        String[] place = SearchLocationActivityTest.savedPlace(activity);
        assertEquals("杭州市", place[0]);
        assertEquals("幸福里小区", place[1]);
        assertEquals("c9", place[2]);
    }

    @Test
    public void aFailedFixShowsNoData() throws Exception {
        LocationListActivity activity = Robolectric.buildActivity(LocationListActivity.class).setup().get();
        View noData = activity.findViewById(R.id.ll_nodata);
        ShopServerRule.await(() -> noData.getVisibility() == View.VISIBLE);
        assertTrue(server.requests().isEmpty());
    }
}
