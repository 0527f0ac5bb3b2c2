/*
 * Tests the favourites screen, whose activity holds two fragments, goodsFragment and shopFragment,
 * each with its own list. Both lists load through separate requests under the "collect" replies.
 * The test checks the row formatting and the item clicks. It then sends the broadcast that drops a
 * cancelled good from the list.
 */
package com.obveza.store.seller.my.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.cloudstore.activity.GoodsDetailsActivity;
import com.obveza.store.seller.my.collect.activity.MyCollectMainActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The favourite goods and shops. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("collect");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void theFavouritesShowAGoodOpensAndOneCancelledLeavesTheList() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication());
        MyCollectMainActivity screen = Screens.open(MyCollectMainActivity.class, new Intent());
        ListView goods = screen.goodsFragment.getView().findViewById(R.id.swipe_target);
        ListView shops = screen.shopFragment.getView().findViewById(R.id.swipe_target);
        // Both lists load independently, so the wait covers both counts before any row is built.
        ShopServerRule.await(() -> goods.getAdapter().getCount() == 2 && shops.getAdapter().getCount() == 1);
        // The two list requests name their page field differently, pageNo and pageNumber, and both
        // start at 1.
        assertEquals(1, Screens.data(server.lastBody("/goods/skufavorites/V1.2.0/list")).getInt("pageNo"));
        assertEquals(1, Screens.data(server.lastBody("/store/favorites/V1.2.0/list")).getInt("pageNumber"));

        View apple = goods.getAdapter().getView(0, null, goods);
        assertEquals("苹果", text(apple, R.id.tv_goods_name));
        // Prices show with the ¥ sign and two decimals; the old price appears only when the good
        // has one, and the second good's is GONE.
        assertEquals("¥9.90", text(apple, R.id.tv_new_price));
        assertEquals("¥19.90", text(apple, R.id.tv_old_price));
        assertEquals(View.GONE, goods.getAdapter().getView(1, null, goods).findViewById(R.id.tv_old_price)
                .getVisibility());
        View shop = shops.getAdapter().getView(0, null, shops);
        assertEquals("营业时间：08:00 - 22:00", text(shop, R.id.tv_shop_time));
        assertEquals("幸福路1号", text(shop, R.id.tv_address));

        // Clicking the first good starts the details screen, and the extras carry its goodsId and
        // shopId.
        goods.performItemClick(apple, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s1", detail.getStringExtra("goodsId"));
        assertEquals("st1", detail.getStringExtra("shopId"));
        // The second good cannot open, so the click only shows a toast; a null view is enough
        // here.
        goods.performItemClick(null, 1, 1);
        assertEquals("该商品已下架", ShadowToast.getTextOfLatestToast());

        // The goods page tells that the favourite s1 was cancelled.
        screen.sendBroadcast(new Intent("broadcast_cancel_collect_goods").putExtra("goodsId", "s1")
                .putExtra("collectType", "0"));
        // The broadcast is handled asynchronously, so the test waits until the count drops from 2
        // to 1, leaving only the other good.
        ShopServerRule.await(() -> goods.getAdapter().getCount() == 1);
        assertEquals("香蕉", text(goods.getAdapter().getView(0, null, goods), R.id.tv_goods_name));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
