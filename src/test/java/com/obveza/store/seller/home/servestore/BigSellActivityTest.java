/*
 * Drives the city service-goods screen and its search screen against the rule's recorded server.
 * The first test waits for the category tabs and the first grid page, then reads back the
 * requests. It checks cell views built from the adapter, adds to the cart and opens search. The
 * second test starts the search screen as the search record screen would, then pages with
 * load-more and searches a new word. Both tests count goods with goods(), which skips footer
 * cells, and read request data through ServeStoreMainActivityTest.sent.
 */
package com.obveza.store.seller.home.servestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.obveza.store.seller.common.activity.SearchRecordActivity;
import com.obveza.store.seller.home.servestore.activity.BigSellActivity;
import com.obveza.store.seller.home.servestore.activity.BigSellSearchActivity;
import com.obveza.store.testing.ShopServerRule;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talmerix.vicinity.res.R;

import shopserver.ShopServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service goods of a city by category, added to the cart, and searched by a typed word. */
@RunWith(RobolectricTestRunner.class)
public class BigSellActivityTest {
    /**
     * The tests read this rule's recorded requests back through requests() and lastBody(); it is
     * created with the servestore/bigsell name.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule("servestore/bigsell");

    /** The goods in the grid, without the cells that hold the footer. */
    static int goods(GridView grid) {
        // Null items are the footer's cells and are not counted: an adapter of three items with
        // one null gives 2. Before the grid has an adapter the loop does not run and the result is
        // 0, so await can poll this from the start.
        ListAdapter adapter = grid.getAdapter();
        int count = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void listsTheGoodsOfEachCategoryAndAddsToTheCart() throws Exception {
        ServeStoreMainActivityTest.placeIn("杭州", BigSellActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigSellActivity.class);
        intent.putExtra("cityName", "杭州");
        BigSellActivity activity = Robolectric.buildActivity(BigSellActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_big_sell);
        // Tabs, grid and goods arrive at different times, so all three are in one condition.
        // Checking the grid for null first keeps the cast and count from failing before the grid
        // exists.
        ShopServerRule.await(() -> tabs.getTabCount() == 2 && activity.findViewById(R.id.swipe_target) != null
                && goods((GridView) activity.findViewById(R.id.swipe_target)) == 2);

        assertEquals("杭州", ServeStoreMainActivityTest.sent(server, "/findCategoryByCityName").getString("cityName"));
        assertEquals("维修", tabs.getTabAt(1).getText().toString());
        // The pager makes the first two pages, one request each.
        List<String> asked = new ArrayList<String>();
        // Every sku request is gathered, not only the last, since the pager sends one per page and
        // either may come last; the first category must have been asked for with city 330100.
        for (ShopServer.Request request : server.requests()) {
            if (request.path.endsWith("/findServerSkuByCityId")) {
                JSONObject data = new JSONObject(request.body).getJSONObject("data");
                asked.add(data.getString("cityId") + "/" + data.getString("categoryId"));
            }
        }
        assertTrue(asked.contains("330100/k1"));

        GridView grid = activity.findViewById(R.id.swipe_target);
        // A cell built fresh from the adapter shows the adapter's current data, and it is built
        // again after the click for the same reason.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("擦玻璃", ServeStoreMainActivityTest.text(first, R.id.tv_name));
        assertEquals("¥30.00/次", ServeStoreMainActivityTest.text(first, R.id.tv_price));
        View second = grid.getAdapter().getView(1, null, grid);
        // The second good shows the buy button in place of the cart controls.
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_go_buy).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ll_cart).getVisibility());

        first.findViewById(R.id.img_add).performClick();
        first = grid.getAdapter().getView(0, null, grid);
        assertEquals("1", ServeStoreMainActivityTest.text(first, R.id.tv_goods_num));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_sub).getVisibility());
        // One add makes the cell count 1, shows the minus button, and sets the screen's cart total
        // to 1.
        assertEquals("1", ServeStoreMainActivityTest.text(activity, R.id.tv_cart_num));

        // The right-hand icon starts the search record screen with the fast search type and the
        // city id, the same extras the second test's intent carries.
        activity.findViewById(R.id.iv_right).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchRecordActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("searchTypeFast", search.getStringExtra("searchType"));
        assertEquals("330100", search.getStringExtra("cityId"));
    }

    @Test
    public void searchesTheCityByAWordAndPages() throws Exception {
        ServeStoreMainActivityTest.placeIn("杭州", BigSellSearchActivity.class);
        // As the search record screen starts it for the city's goods.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigSellSearchActivity.class);
        intent.putExtra("searchType", "searchTypeFast");
        intent.putExtra("cityId", "330100");
        intent.putExtra("cityName", "杭州");
        intent.putExtra("searchKeyword", "玻璃");
        BigSellSearchActivity activity = Robolectric.buildActivity(BigSellSearchActivity.class, intent).setup().get();
        ShopServerRule.await(() -> activity.findViewById(R.id.swipe_target) != null
                && goods((GridView) activity.findViewById(R.id.swipe_target)) == 2);
        GridView grid = activity.findViewById(R.id.swipe_target);

        // The first request carries the intent's keyword, an empty categoryId and the city id.
        JSONObject sent = ServeStoreMainActivityTest.sent(server, "/findServerSkuByCityId");
        assertEquals("玻璃", sent.getString("goodsName"));
        assertEquals("", sent.getString("categoryId"));
        assertEquals("330100", sent.getString("cityId"));

        ((SmartRefreshLayout) activity.findViewById(R.id.swipeToLoadLayout)).autoLoadmore();
        ShopServerRule.await(() -> goods(grid) == 4);
        assertEquals("2", ServeStoreMainActivityTest.sent(server, "/findServerSkuByCityId").getString("pageNumber"));

        EditText word = activity.findViewById(R.id.et_search);
        word.setText("水管");
        // A new word starts again at page 1 and replaces the grid, so it drops back to 2 goods,
        // not 6.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShopServerRule.await(() -> goods(grid) == 2);
        sent = ServeStoreMainActivityTest.sent(server, "/findServerSkuByCityId");
        assertEquals("水管", sent.getString("goodsName"));
        assertEquals("1", sent.getString("pageNumber"));
    }
}
