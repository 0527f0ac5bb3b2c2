/*
 * Opens the goods evaluation screen the way the details screen does, with a goodsId extra, against
 * the ShopServerRule stub server serving the "sellercommon" replies. The first test waits for the
 * first page of two evaluations and checks the request body. It then checks one row's phone, text
 * and two-picture grid, and triggers load-more to see page 2 requested and appended. The second
 * test removes the active network before opening and checks that the empty view shows and no
 * request is made.
 */
package com.obveza.store.seller.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.common.activity.GoodsEvaluateActivity;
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

/** A good's evaluations, as its details screen opens them (extra goodsId), page by page with pictures. */
@RunWith(RobolectricTestRunner.class)
public class GoodsEvaluateActivityTest {
    /**
     * server.lastBody(PATH) returns the latest body posted to this path, so after load-more it
     * shows the page 2 request rather than the first.
     */
    private static final String PATH = "/goods/V1.2.0/sku/getCloudStoreGoodsCommentList";

    @Rule
    public ShopServerRule server = new ShopServerRule("sellercommon");

    private GoodsEvaluateActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsEvaluateActivity.class);
        intent.putExtra("goodsId", "g7");
        // Running setup through resume makes the screen send its first page request as soon as it
        // opens.
        return Robolectric.buildActivity(GoodsEvaluateActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheEvaluationsWithTheirPicturesAndLoadsTheNextPage() throws Exception {
        GoodsEvaluateActivity activity = open();
        ListView list = activity.findViewById(R.id.swipe_target);
        // The request runs off the main thread, so the test polls until the adapter holds the two
        // evaluations from the stub's reply.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 2);
        // Parameters are wrapped in a "data" object: the goodsId extra is sent as "id", and
        // pageNumber is sent as the string "1", not a number.
        JSONObject sent = new JSONObject(server.lastBody(PATH)).getJSONObject("data");
        assertEquals("g7", sent.getString("id"));
        assertEquals("1", sent.getString("pageNumber"));

        // Passing a null convertView makes the adapter inflate and bind a fresh row for position
        // 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("138****0001", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("很新鲜", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // The first evaluation has two pictures, so its inner grid's adapter holds 2 entries.
        assertEquals(2, ((GridView) row.findViewById(R.id.gv_pic_list)).getAdapter().getCount());

        ((SmartRefreshLayout) activity.findViewById(R.id.swipeToLoadLayout)).autoLoadmore();
        // A count of 4 means page 2's two evaluations were appended to the first two, not put in
        // their place.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 4);
        assertEquals("2", new JSONObject(server.lastBody(PATH)).getJSONObject("data").getString("pageNumber"));
    }

    @Test
    public void offlineShowsNoEvaluationsAndAsksNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This must run before open(): the screen checks connectivity as it is created, and a null
        // active network counts as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        GoodsEvaluateActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipeToLoadLayout).getVisibility());
        assertEquals("暂无评价", ((TextView) activity.findViewById(R.id.tvNodata)).getText().toString());
        // Offline, the screen never reaches the stub server, so its request log stays empty.
        assertTrue(server.requests().isEmpty());
    }
}
