/*
 * Opens the discover tab against the "discover" replies and waits until the recommendation list,
 * the service grid and the merged columns are all filled, then clicks a grid item or a column and
 * checks the activity each one starts. Every click is checked through the activity's next started
 * intent, which hands out intents in order, so each click must be followed by its own
 * getNextStartedActivity before the next click.
 */
package com.obveza.store.seller.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obveza.store.R;
import com.obveza.store.init.MainScreen;
import com.obveza.store.init.activity.MainActivity;
import com.obveza.store.seller.home.servestore.activity.ServeStoreMainActivity;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.obveza.store.testing.ShopServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The discover tab: top columns merged into the four defaults, recommended services and service
 * columns from the server, each opening its page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("discover");
    @Rule
    public MainScreen screen = new MainScreen();

    @Test
    public void showsServerServicesAndOpensThem() {
        MainActivity main = screen.start(null);
        View discover = MainScreen.openTab(main, R.id.radioFind, "发现");
        ListView recommend = (ListView) discover.findViewById(R.id.recommend_serve_lv);
        GridView serves = (GridView) discover.findViewById(R.id.more_serve_grid);
        RecyclerView columns = (RecyclerView) discover.findViewById(R.id.column_recycle_view);
        // All four conditions are awaited together because the replies can arrive in any order;
        // five columns means the four defaults plus the one appended new type, since the signing
        // column replaced a default instead of adding to them.
        ShopServerRule.await(() -> recommend.getVisibility() == View.VISIBLE && serves.getVisibility() == View.VISIBLE
                && columns.getAdapter().getItemCount() == 5 && MainScreen.texts(recommend).contains("深度保洁"));

        List<String> texts = MainScreen.texts(recommend);
        assertTrue(texts.toString(), texts.contains("周末家政") && texts.contains("深度保洁"));
        assertEquals(2, serves.getAdapter().getCount());
        assertEquals(View.GONE, discover.findViewById(R.id.no_store_layout).getVisibility());

        // the signing column replaces the default of its type in place; the new type is appended
        assertEquals("每日签到", MainScreen.texts(columns).get(1));

        // a type-0 service column opens its service store, any other its web page
        serves.performItemClick(serves.getChildAt(0), 0, 0);
        // A store page is identified by its serverColumnId extra and a web page by its url extra;
        // the two grid items show the two branches.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(ServeStoreMainActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("sv1", store.getStringExtra("serverColumnId"));
        serves.performItemClick(serves.getChildAt(1), 1, 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.shop.example/fix", web.getStringExtra("url"));

        // a column whose target is an address opens it as a web page
        columns.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("http://h5.shop.example/jz", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }
}
