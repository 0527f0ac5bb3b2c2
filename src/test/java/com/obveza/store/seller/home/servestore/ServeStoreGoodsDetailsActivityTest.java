/*
 * Opens one service good from a store's goods list and checks the details request and what the
 * page shows. Adding to the cart is tried three times against the good's limit of two. Sharing is
 * then tapped to see that the page stays. open() is shared with the confirm-order test, which also
 * needs a loaded page.
 */
package com.obveza.store.seller.home.servestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obveza.store.seller.home.servestore.activity.ServeStoreGoodsDetailsActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.res.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** One service good: its details, added to the cart up to its limit, and shared. */
@RunWith(RobolectricTestRunner.class)
public class ServeStoreGoodsDetailsActivityTest {
    /**
     * Records the requests read back below; created with the servestore/details name.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule("servestore/details");

    /** As a store's goods list opens a good. */
    static ServeStoreGoodsDetailsActivity open(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServeStoreGoodsDetailsActivity.class);
        intent.putExtra("columnServerId", "col1");
        intent.putExtra("goodsId", goodsId);
        ServeStoreGoodsDetailsActivity activity = Robolectric.buildActivity(ServeStoreGoodsDetailsActivity.class, intent).setup().get();
        // Waits for the bottom bar to show, so the returned page already has its data.
        ShopServerRule.await(() -> activity.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void showsTheGoodAndAddsItToTheCartUpToItsLimit() throws Exception {
        ServeStoreMainActivityTest.placeIn("杭州", ServeStoreGoodsDetailsActivity.class);
        ServeStoreGoodsDetailsActivity activity = open("g1");

        JSONObject sent = ServeStoreMainActivityTest.sent(server, "/getServiceGoodsDetail");
        // The intent's goodsId goes out as skuId, and columnServerId goes out as serverColumnId.
        assertEquals("g1", sent.getString("skuId"));
        assertEquals("col1", sent.getString("serverColumnId"));
        assertEquals("日常保洁", ServeStoreMainActivityTest.text(activity, R.id.tv_goods_name));
        assertEquals("¥50.00/次", ServeStoreMainActivityTest.text(activity, R.id.tv_price));
        assertEquals("¥60.00", ServeStoreMainActivityTest.text(activity, R.id.tv_market_price));
        assertEquals("评价（12）", ServeStoreMainActivityTest.text(activity, R.id.tv_str_eva));
        // The commit button is hidden here; adding goes through the cart button below.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_commit).getVisibility());

        View addToCart = activity.findViewById(R.id.tv_enter_cart);
        addToCart.performClick();
        addToCart.performClick();
        assertEquals("2", ServeStoreMainActivityTest.text(activity, R.id.tv_cart_num));
        // Two adds stay within the limit, so there is no toast yet.
        assertNull(ShadowToast.getTextOfLatestToast());
        addToCart.performClick();
        // The third add is refused with a toast, and the count stays at 2.
        assertEquals("该商品限购2件", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ServeStoreMainActivityTest.text(activity, R.id.tv_cart_num));

        // The share stand-in answers cancelled: the page stays as it is.
        activity.findViewById(R.id.tv_share).performClick();
        // Passes through await once before the checks below.
        ShopServerRule.await(() -> true);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
