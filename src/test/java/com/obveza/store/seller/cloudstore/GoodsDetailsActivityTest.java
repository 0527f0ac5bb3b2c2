/*
 * Opens GoodsDetailsActivity for good g7 of shop s1, as the cloud store tab would, and checks it
 * against the cloudstore/details replies. The screen asks /getCloudStoreGoodsDetails and shows the
 * bottom bar once the good has loaded, which is what each test waits on. It then shows the good,
 * its shop and the shop's activities, and buys into the cart. A signed-in user can also collect
 * the good through the favourites request, and the collect view's text and selected state follow.
 */
package com.obveza.store.seller.cloudstore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveza.store.seller.cloudstore.activity.GoodsDetailsActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.res.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One good of a cloud store: its details, its shop, and buying it into the cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest {
    /**
     * JUnit needs the rule public; it serves the cloudstore/details replies.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule("cloudstore/details");

    private GoodsDetailsActivity open() {
        // as the cloud store tab opens a good
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("goodsId", "g7").putExtra("shopId", "s1").putExtra("fromCloud", true);
        // The top task is set before setup because the screen changes the cart.
        CloudStoreTests.setTopTask(GoodsDetailsActivity.class);
        return Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
    }

    private static String text(GoodsDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGoodAndBuysItIntoTheCart() throws Exception {
        GoodsDetailsActivity activity = open();
        // The bottom bar turns visible only once a good has loaded; CloudStoreEmptyRepliesTest
        // shows it staying GONE when there is none.
        ShopServerRule.await(() -> activity.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);

        // The good is asked for by id g7, taken from the goodsId extra.
        assertEquals("g7", new JSONObject(server.lastBody("/getCloudStoreGoodsDetails")).getJSONObject("data").getString("id"));
        assertEquals("有机大米", text(activity, R.id.tv_goods_name));
        assertEquals("东北五常", text(activity, R.id.tv_subhead));
        assertEquals("¥59.00", text(activity, R.id.tv_price));
        assertEquals("¥69.00", text(activity, R.id.tv_market_price));
        assertEquals("东门店", text(activity, R.id.tv_shop_name));
        // The review count goes in brackets after the label, and the grade is followed by 分.
        assertEquals("评价（12）", text(activity, R.id.tv_str_eva));
        assertEquals("4.8分", text(activity, R.id.tv_store_grade));
        assertEquals("满49元免配送费", text(activity, R.id.tv_no_sendprice));
        LinearLayout acts = activity.findViewById(R.id.ll_act_content);
        // The shop has one activity, so ll_act_content holds a single line.
        assertEquals(1, acts.getChildCount());
        assertEquals("满30元减5元", ((TextView) acts.getChildAt(0).findViewById(R.id.tv_act_content)).getText().toString());

        // Share is tapped before buying, and the cart checks that follow still hold after it.
        activity.findViewById(R.id.tv_share).performClick();
        // Two buys are expected, so the badge is the current count plus 2.
        String badge = CloudStoreTests.cartBadgeAfter(2);
        activity.findViewById(R.id.tv_now_buy).performClick();
        activity.findViewById(R.id.tv_now_buy).performClick();
        // The badge is checked with no wait, so both buys must update it while each click is
        // handled.
        assertEquals(badge, text(activity, R.id.tv_cart_num));
    }

    @Test
    public void aSignedInUserCollectsTheGood() throws Exception {
        // This login is the form without a phone number, unlike the confirm-order test.
        Screens.login(RuntimeEnvironment.getApplication());
        GoodsDetailsActivity activity = open();
        ShopServerRule.await(() -> activity.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
        TextView collect = activity.findViewById(R.id.tv_collect);
        // Before collecting, the view shows the cloud_store_collection text.
        assertEquals(activity.getString(R.string.cloud_store_collection), collect.getText().toString());

        collect.performClick();
        // The selected state is waited on, because it changes only after the favourites request
        // returns.
        ShopServerRule.await(collect::isSelected);

        assertEquals(activity.getString(R.string.cloud_store_has_collection), collect.getText().toString());
        // The good's id goes as skuId to the favourites add request.
        assertEquals("g7", new JSONObject(server.lastBody("/skufavorites/V1.2.0/add")).getJSONObject("data").getString("skuId"));
    }
}
