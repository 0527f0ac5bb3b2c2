/*
 * Opens GoodsColumnActivity with the extras that a home-page column passes and checks it against
 * the cloudstore/column replies. Each page is asked from /getIconGoodsList with the store, the
 * icon id and a page number, and the rows sell straight into the cart. Loading more sends page 2
 * and adds its rows to the same adapter. When a subject id is given, it replaces the icon id in
 * the request and the type marks it.
 */
package com.obveza.store.seller.cloudstore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.cloudstore.activity.GoodsColumnActivity;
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

/** The goods of one column of the home page, page by page, with adding to the cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsColumnActivityTest {
    /**
     * JUnit needs the rule public; it serves the cloudstore/column replies.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule("cloudstore/column");

    /** The intent that the home page's column opens. */
    private GoodsColumnActivity open(String subjectId) {
        // A null subjectId still goes in as an extra, so the screen sees a null value rather than
        // a missing key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsColumnActivity.class)
                .putExtra("storeId", "s1").putExtra("iconId", "icon3").putExtra("name", "牛奶专区")
                .putExtra("subjectId", subjectId);
        // The top task is set before setup because the rows add to the cart.
        CloudStoreTests.setTopTask(GoodsColumnActivity.class);
        return Robolectric.buildActivity(GoodsColumnActivity.class, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheColumnPagesOnAndAddsToTheCart() throws Exception {
        GoodsColumnActivity activity = open(null);
        ListView list = activity.findViewById(R.id.list_view);
        // The wait checks for name_tv inside the first child, so it passes only once a goods row
        // is shown, not some other first child.
        ShopServerRule.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.name_tv) != null);

        JSONObject sent = new JSONObject(server.lastBody("/getIconGoodsList")).getJSONObject("data");
        assertEquals("icon3", sent.getString("iconId"));
        assertEquals("s1", sent.getString("storeId"));
        // pageNumber here is read as an int, so the request sends a number, where the home tab's
        // /goodsList sends the string "1".
        assertEquals(1, sent.getInt("pageNumber"));
        // The title comes from the name extra and is found through the decor view.
        assertEquals("牛奶专区", text(activity.getWindow().getDecorView(), R.id.tv_title));
        View row = list.getChildAt(0);
        assertEquals("纯牛奶", text(row, R.id.name_tv));
        assertEquals("250ml×12", text(row, R.id.alias_tv));
        assertEquals("¥39.90", text(row, R.id.price_tv));
        // Both the price and the origin price are shown, each formatted with ¥ and two decimals.
        assertEquals("¥45.00", text(row, R.id.origin_price_tv));

        // The badge is worked out before the add click, because it is based on the cart count at
        // call time.
        String badge = CloudStoreTests.cartBadgeAfter(1);
        row.findViewById(R.id.add_img).performClick();
        ShopServerRule.await(() -> badge.equals(text(activity.getWindow().getDecorView(), R.id.tv_cart_num)));
        // The row's own counter goes to 1 after one add.
        assertEquals("1", text(list.getChildAt(0), R.id.product_num_tv));

        ((SmartRefreshLayout) activity.findViewById(R.id.swipeToLoadLayout)).autoLoadmore();
        // autoLoadmore starts page 2; three rows in the adapter means the second page has been
        // appended.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 3);
        // The latest request is now for page 2 of the same column.
        assertEquals(2, new JSONObject(server.lastBody("/getIconGoodsList")).getJSONObject("data").getInt("pageNumber"));
    }

    @Test
    public void anAdSubjectIsAskedForInPlaceOfTheColumn() throws Exception {
        // The column is opened with subject ad9 in the place of icon3.
        GoodsColumnActivity activity = open("ad9");
        ShopServerRule.await(() -> server.lastBody("/getIconGoodsList") != null);

        JSONObject sent = new JSONObject(server.lastBody("/getIconGoodsList")).getJSONObject("data");
        assertEquals("ad9", sent.getString("iconId"));
        // The subject id is sent as iconId, with type "1", instead of the column's icon3.
        assertEquals("1", sent.getString("type"));
    }
}
