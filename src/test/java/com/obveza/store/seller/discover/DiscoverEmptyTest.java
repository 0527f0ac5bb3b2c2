/*
 * Starts the main screen against the "discover_empty" server replies, switches to the discover tab
 * and waits until the no-store layout appears. Only then are the recommendation list and the
 * service grid checked as hidden and the column list counted, so every check reads views after the
 * reply has been handled.
 */
package com.obveza.store.seller.discover;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obveza.store.R;
import com.obveza.store.init.MainScreen;
import com.obveza.store.init.activity.MainActivity;
import com.obveza.store.testing.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With no services from the server the discover tab keeps its default columns and says it is empty. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverEmptyTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("discover_empty");
    @Rule
    public MainScreen screen = new MainScreen();

    @Test
    public void noServicesShowsTheEmptyPage() {
        MainActivity main = screen.start(null);
        View discover = MainScreen.openTab(main, R.id.radioFind, "发现");
        ShopServerRule.await(() -> discover.findViewById(R.id.no_store_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, discover.findViewById(R.id.recommend_serve_lv).getVisibility());
        assertEquals(View.GONE, discover.findViewById(R.id.more_serve_grid).getVisibility());
        // Four is the number of default columns, unchanged because the server sent nothing to
        // merge into them.
        assertEquals(4, ((RecyclerView) discover.findViewById(R.id.column_recycle_view)).getAdapter().getItemCount());
    }
}
