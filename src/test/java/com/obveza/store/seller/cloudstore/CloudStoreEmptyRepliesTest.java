/*
 * Opens the goods details screen and the cloud search list on the cloudstore/empty replies and
 * checks that each one shows its no-data view. Setup returns before the reply has been handled, so
 * every test waits for its request to be recorded and for the view to change before it checks
 * anything.
 */
package com.obveza.store.seller.cloudstore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.obveza.store.seller.cloudstore.activity.CloudSearchGoodsListActivity;
import com.obveza.store.seller.cloudstore.activity.GoodsDetailsActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.res.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Replies that carry no data: the screens show their empty or reload views. */
@RunWith(RobolectricTestRunner.class)
public class CloudStoreEmptyRepliesTest {
    /**
     * JUnit applies a rule only if the field is public; this one gives every test in the class the
     * cloudstore/empty replies.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule("cloudstore/empty");

    @Test
    public void aGoodWithoutDataShowsTheReloadView() {
        // Good g404 of shop s1 is asked for in the same way that GoodsDetailsActivityTest asks for
        // g7, so only the reply differs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("goodsId", "g404").putExtra("shopId", "s1");
        GoodsDetailsActivity activity = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        // Both conditions must hold: the body recorded for /getCloudStoreGoodsDetails ties the
        // visible ll_no_data view to this request, not to the layout's first state.
        ShopServerRule.await(() -> server.lastBody("/getCloudStoreGoodsDetails") != null
                && activity.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        // The bottom bar stays GONE when there is no data, while GoodsDetailsActivityTest waits
        // for the same bar to turn VISIBLE once a good loads.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void aSearchWithoutGoodsShowsTheNoGoodsHint() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSearchGoodsListActivity.class)
                .putExtra("searchType", "searchTypeCloud").putExtra("searchKeyword", "榴莲");
        CloudSearchGoodsListActivity activity = Robolectric.buildActivity(CloudSearchGoodsListActivity.class, intent).setup().get();
        // A searchTypeCloud search asks /goodsList; only the hint is checked here, not the keyword
        // that was sent.
        ShopServerRule.await(() -> server.lastBody("/goodsList") != null
                && activity.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }
}
