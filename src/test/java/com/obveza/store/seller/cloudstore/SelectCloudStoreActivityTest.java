/*
 * Lists the stores near the saved place from /getCloudStoreList and chooses one against the
 * cloudstore/select replies. Tapping a row asks /getCloudStoreInfo for that store and then
 * finishes with RESULT_OK and cloudStoreId, which is the result CloudStoreHomeFragmentTest feeds
 * to the tab by hand. The row helper is also used by SelectClosedCloudStoreTest.
 */
package com.obveza.store.seller.cloudstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.cloudstore.activity.SelectCloudStoreActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.res.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stores near the current place, and choosing one of them as the cloud store. */
@RunWith(RobolectricTestRunner.class)
public class SelectCloudStoreActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("cloudstore/select");

    /**
     * Building the view straight from the adapter with a null convertView gives a new row each
     * time, whether or not the list has laid out its children.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsTheNearStoresAndReturnsTheChosenOne() throws Exception {
        // Without a saved place the list request would not carry the coordinates checked below.
        CloudStoreTests.savePlace();
        SelectCloudStoreActivity activity = Robolectric.buildActivity(SelectCloudStoreActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.swipe_target);
        // Two rows in the adapter means the list reply has been bound.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);

        JSONObject sent = new JSONObject(server.lastBody("/getCloudStoreList")).getJSONObject("data");
        // Longitude and latitude are sent as the strings saved by savePlace.
        assertEquals("120.1", sent.getString("longitude"));
        assertEquals("30.2", sent.getString("latitude"));
        View first = row(list, 0);
        assertEquals("东门店", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The first row shows the saved address name after the 当前地址： label.
        assertEquals("当前地址：幸福小区", ((TextView) first.findViewById(R.id.tv_current)).getText().toString());
        assertEquals("营业时间：08:00~22:00", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        View second = row(list, 1);
        // Only the second row is checked for tv_reset and tv_no_more, and both are visible there.
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_reset).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_no_more).getVisibility());

        // Tapping the second row picks s2, which is checked in the info request and in the result.
        list.performItemClick(second, 1, 1);
        // The wait ends when the screen finishes, which happens after the info request.
        ShopServerRule.await(activity::isFinishing);

        assertEquals("s2", new JSONObject(server.lastBody("/getCloudStoreInfo")).getJSONObject("data").getString("storeId"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen store goes back under cloudStoreId, the extra the tab reads.
        assertEquals("s2", shadowOf(activity).getResultIntent().getStringExtra("cloudStoreId"));
    }
}
