/*
 * Drives the store goods search screen against the "servestore/search" server responses. The
 * screen is started with the extras the search record screen passes, and the test waits for the
 * first page before checking the fields of the request that produced it. It then loads a second
 * page, shows that a blank word is refused with a toast, and shows that a new word starts paging
 * again from page one. Each step is tied to its rows by the request body read back through
 * ServeStoreMainActivityTest.sent.
 */
package com.obveza.store.seller.home.servestore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obveza.store.seller.home.servestore.activity.ServeStoreSearchActivity;
import com.obveza.store.testing.ShopServerRule;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talmerix.vicinity.res.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Searching a store's goods by a typed word, page by page. */
@RunWith(RobolectricTestRunner.class)
public class ServeStoreSearchActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("servestore/search");

    /**
     * Counts result rows only: getCount includes footer views such as a loading footer, so those
     * are subtracted; one result plus one footer gives 2 - 1 = 1.
     */
    static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    @Test
    public void searchesByTheTypedWordAndPages() throws Exception {
        ServeStoreMainActivityTest.placeIn("杭州", ServeStoreSearchActivity.class);
        // As the search record screen starts it for a store's search.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServeStoreSearchActivity.class);
        intent.putExtra("searchType", "searchTypeServeStore");
        intent.putExtra("columnServerId", "col1");
        intent.putExtra("storeId", "s1");
        intent.putExtra("searchKeyword", "保洁");
        ServeStoreSearchActivity activity = Robolectric.buildActivity(ServeStoreSearchActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.swipe_target);
        // The first page arrives asynchronously, so the test waits for exactly one row before
        // reading the request body.
        ShopServerRule.await(() -> rows(list) == 1);

        JSONObject sent = ServeStoreMainActivityTest.sent(server, "/fwdGoodsList");
        assertEquals("保洁", sent.getString("goodsName"));
        assertEquals("s1", sent.getString("storeId"));
        assertEquals("col1", sent.getString("columnServerId"));
        assertEquals("杭州", sent.getString("cityName"));
        assertEquals("1", sent.getString("pageNumber"));

        ((SmartRefreshLayout) activity.findViewById(R.id.swipeToLoadLayout)).autoLoadmore();
        ShopServerRule.await(() -> rows(list) == 2);
        assertEquals("2", ServeStoreMainActivityTest.sent(server, "/fwdGoodsList").getString("pageNumber"));

        EditText word = activity.findViewById(R.id.et_search);
        // A word of only spaces counts as no keyword, so the screen shows the prompt toast instead
        // of searching.
        word.setText("  ");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        word.setText("维修");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Before the new search the list still has two rows, so the test first waits for a request
        // carrying the new word. The drop back to one row then shows that the list was replaced,
        // not appended, and page numbering restarted at 1.
        ShopServerRule.await(() -> "维修".equals(ServeStoreMainActivityTest.sent(server, "/fwdGoodsList").optString("goodsName")));
        ShopServerRule.await(() -> rows(list) == 1);
        assertEquals("1", ServeStoreMainActivityTest.sent(server, "/fwdGoodsList").getString("pageNumber"));
    }
}
