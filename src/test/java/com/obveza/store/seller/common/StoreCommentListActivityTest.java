/*
 * Opens a store's comment screen the way the goods details screens do, with a storeId extra,
 * against the stub server. It waits until both the store header and the first page of two comments
 * are filled. It then checks the header's name, grade and delivery rating, the request body, and
 * one row's name, time and three rating labels. Finally it triggers load-more and checks that page
 * 2 is requested and appended.
 */
package com.obveza.store.seller.common;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obveza.store.seller.common.activity.StoreCommentListActivity;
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

/** A store's comments, as the goods details screens open them (extra storeId): its scores, then its comments page by page. */
@RunWith(RobolectricTestRunner.class)
public class StoreCommentListActivityTest {
    /**
     * lastBody(LIST) always gives the latest request for this path, so the same constant reads
     * both the first page and the second.
     */
    private static final String LIST = "/store/storeInfo/V2.2.0/getStoreUserCommentList";

    @Rule
    public ShopServerRule server = new ShopServerRule("sellercommon");

    @Test
    public void showsTheStoreScoresAndItsCommentsAndLoadsTheNextPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreCommentListActivity.class);
        intent.putExtra("storeId", "s5");
        StoreCommentListActivity activity = Robolectric.buildActivity(StoreCommentListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_store_comment_list);
        TextView name = activity.findViewById(R.id.tv_store_name);
        // The store header and the comment list are filled by separate steps, so the wait needs
        // both the two rows and a non-empty name.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2 && name.getText().length() > 0);

        assertEquals("鲜果小铺", name.getText().toString());
        assertEquals("4.8", ((TextView) activity.findViewById(R.id.tv_store_grade)).getText().toString());
        // The rating is a float, so it is compared with a 0.01 tolerance.
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.rb_delivery_speed)).getRating(), 0.01f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_store_info).getVisibility());
        // The storeId extra is sent unchanged, and pageNumber is sent as the string "1".
        JSONObject sent = new JSONObject(server.lastBody(LIST)).getJSONObject("data");
        assertEquals("s5", sent.getString("storeId"));
        assertEquals("1", sent.getString("pageNumber"));

        // A null convertView makes the adapter inflate and bind a fresh row for the first comment.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小王", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("2024-05-01", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        // Above 4 is good, 2 to 4 middle, below 2 bad.
        assertEquals("好评", ((TextView) row.findViewById(R.id.tv_delivery_speed)).getText().toString());
        assertEquals(activity.getString(R.string.middle_reputation),
                ((TextView) row.findViewById(R.id.tv_goods_quality)).getText().toString());
        assertEquals(activity.getString(R.string.bad_reputation),
                ((TextView) row.findViewById(R.id.tv_service_attitude)).getText().toString());

        ((SmartRefreshLayout) activity.findViewById(R.id.swipeToLoadLayout)).autoLoadmore();
        // A count of 4 means page 2's two comments were appended after the first page's two.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 4);
        assertEquals("2", new JSONObject(server.lastBody(LIST)).getJSONObject("data").getString("pageNumber"));
    }
}
