/*
 * Opens CloudSearchGoodsListActivity with the extras for a cloud store search of store s1, waits
 * for the grid to fill from the first goodsList answer, checks the request body and the rows, adds
 * one good to the cart and waits for the badge, then loads more and checks that page 2 was asked
 * for. The second test sets the search box to spaces and expects a toast with no further request.
 * searches counts the goodsList requests recorded so far.
 */
package com.obveza.store.seller.cloudstore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obveza.store.seller.cloudstore.activity.CloudSearchGoodsListActivity;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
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

/** Goods of the chosen store found by a typed word, page by page. */
@RunWith(RobolectricTestRunner.class)
public class CloudSearchGoodsListActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("cloudstore/search");

    private CloudSearchGoodsListActivity open() {
        // the extras that SearchRecordActivity hands on for a cloud store search
        ShopInfoVo shop = new Gson().fromJson("{\"shopId\":\"s1\",\"shopName\":\"东门店\",\"shopStatus\":\"1\"}", ShopInfoVo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSearchGoodsListActivity.class)
                .putExtra("searchType", "searchTypeCloud").putExtra("shopInfoVo", shop)
                .putExtra("searchKeyword", "苹果");
        // As on the cart screen, the activity is made the top of the task before it is built.
        CloudStoreTests.setTopTask(CloudSearchGoodsListActivity.class);
        return Robolectric.buildActivity(CloudSearchGoodsListActivity.class, intent).setup().get();
    }

    /**
     * Counts every recorded request whose path ends in /goodsList, so the first search and each
     * later page or search add one.
     */
    private int searches() {
        int n = 0;
        for (shopserver.ShopServer.Request r : server.requests()) {
            n += r.path.endsWith("/goodsList") ? 1 : 0;
        }
        return n;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void findsGoodsByTheWordPagesOnAndAddsToTheCart() throws Exception {
        CloudSearchGoodsListActivity activity = open();
        GridView grid = activity.findViewById(R.id.swipe_target);
        // Waits until at least two rows exist and the first has tv_name, meaning the rows have
        // been filled with goods.
        ShopServerRule.await(() -> grid.getChildCount() >= 2 && grid.getChildAt(0).findViewById(R.id.tv_name) != null);

        JSONObject sent = new JSONObject(server.lastBody("/goodsList")).getJSONObject("data");
        assertEquals("s1", sent.getString("storeId"));
        assertEquals("苹果", sent.getString("name"));
        // Page numbers are sent as strings, starting at "1".
        assertEquals("1", sent.getString("pageNumber"));
        View first = grid.getChildAt(0);
        assertEquals("红富士苹果", text(first, R.id.tv_name));
        assertEquals("¥9.90", text(first, R.id.tv_price));
        // The market price is shown here because it is above the selling price.
        assertEquals("¥12.00", text(first, R.id.tv_market_price));
        // the second one is sold out: no buttons, and its equal market price is not shown
        View second = grid.getChildAt(1);
        // INVISIBLE, not GONE, so the sold-out row keeps the space of its buttons.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.ll_change_num).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tv_market_price).getVisibility());

        // CloudStoreTests.cartBadgeAfter gives the badge text expected once one good has been
        // added; it is read before the click.
        String badge = CloudStoreTests.cartBadgeAfter(1);
        first.findViewById(R.id.img_add).performClick();
        ShopServerRule.await(() -> badge.equals(((TextView) activity.findViewById(R.id.tv_cart_num)).getText().toString()));
        // The row is fetched from the grid again, since the count is read after the badge has been
        // updated.
        assertEquals("1", text(grid.getChildAt(0), R.id.tv_goods_num));

        ((SmartRefreshLayout) activity.findViewById(R.id.swipeToLoadLayout)).autoLoadmore();
        // Two requests and at least four items mean the second page was asked for and appended to
        // the first.
        ShopServerRule.await(() -> searches() == 2 && grid.getAdapter().getCount() >= 4);
        assertEquals("2", new JSONObject(server.lastBody("/goodsList")).getJSONObject("data").getString("pageNumber"));
    }

    @Test
    public void anEmptyWordIsRefused() {
        CloudSearchGoodsListActivity activity = open();
        // The first search must have been counted, and the search button enabled, before the box
        // is changed; otherwise the final count of 1 would prove nothing.
        ShopServerRule.await(() -> searches() == 1);
        ShopServerRule.await(() -> activity.findViewById(R.id.tv_right).isEnabled());

        ((TextView) activity.findViewById(R.id.et_search)).setText("   ");
        activity.findViewById(R.id.tv_right).performClick();

        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // Still 1: the refused word sent no request.
        assertEquals(1, searches());
    }
}
