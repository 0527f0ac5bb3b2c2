/*
 * Checks that choosing a store that has gone offline fails: the cloudstore/select_closed replies
 * list one store, and a tap on it asks /getCloudStoreInfo, shows a toast and leaves the screen
 * open. It reuses the row helper from SelectCloudStoreActivityTest, so both tests build rows the
 * same way.
 */
package com.obveza.store.seller.cloudstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.obveza.store.seller.cloudstore.activity.SelectCloudStoreActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.res.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A store that has gone offline can't be chosen: the screen says so and stays. */
@RunWith(RobolectricTestRunner.class)
public class SelectClosedCloudStoreTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("cloudstore/select_closed");

    @Test
    public void anOfflineStoreIsRefused() {
        // The place is saved first, because the list request sends its coordinates.
        CloudStoreTests.savePlace();
        SelectCloudStoreActivity activity = Robolectric.buildActivity(SelectCloudStoreActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.swipe_target);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 1);

        // The row is built from the adapter and passed with position 0 and id 0.
        list.performItemClick(SelectCloudStoreActivityTest.row(list, 0), 0, 0);
        // A toast alone is not enough, so the wait also needs the info request, which ties the
        // toast to this tap.
        ShopServerRule.await(() -> server.lastBody("/getCloudStoreInfo") != null && ShadowToast.getLatestToast() != null);

        assertEquals("该店铺已打烊", ShadowToast.getTextOfLatestToast());
        // The screen does not finish, so no store is handed back to the tab.
        assertFalse(activity.isFinishing());
    }
}
