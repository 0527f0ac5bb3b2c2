/*
 * Reuses ChooseCityActivityTest.open, so the stored cities are deleted first and the only source
 * for the list is the "location/cities_fail" reply. The test waits for the no-data layout, then
 * checks that the letter index is hidden too.
 */
package com.obveza.store.seller.home.location;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.obveza.store.seller.home.location.activity.ChooseCityActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.resource.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A city list reply with a failure code leaves the list empty and shows the no-data view. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityFailureTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("location/cities_fail");

    @Test
    public void aFailureReplyShowsNoData() throws Exception {
        ChooseCityActivity activity = ChooseCityActivityTest.open("launchByHome");
        View noData = activity.findViewById(R.id.no_date_layout);
        ShopServerRule.await(() -> noData.getVisibility() == View.VISIBLE);
        // The letter index is hidden as well, so no empty index is left beside the no-data view.
        assertEquals(View.GONE, activity.findViewById(R.id.letter_lv).getVisibility());
    }
}
