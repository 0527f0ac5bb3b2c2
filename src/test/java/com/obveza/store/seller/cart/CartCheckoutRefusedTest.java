/*
 * Fills the cart with one good through the helpers of CartHomeActivityTest, clicks the confirm
 * button under the "cartpay/cart_refused" answers, and waits for the toast the refusal brings. No
 * activity may have been started, and the good must still be in the stored cart with its count of
 * 1.
 */
package com.obveza.store.seller.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ExpandableListView;

import com.obveza.store.seller.cart.activity.CartHomeActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.res.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The server refuses the order: the cart says why and stays. */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutRefusedTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("cartpay/cart_refused");

    @Test
    public void aRefusedOrderStaysInTheCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Empties the cart tables and logs in first, since the cart database stays open from
        // earlier tests.
        CartHomeActivityTest.logInWithAnEmptyCart();
        CartHomeActivityTest.put("g1", "牛奶", "10.00", 1, "0");

        CartHomeActivity activity = Robolectric.buildActivity(CartHomeActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.elv_cart_list);
        // Group 1 is the row with the store's total and its confirm button, as in
        // CartHomeActivityTest; a row made with a null convertView is still bound to the adapter's
        // data, so its click acts on the real cart.
        list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.tv_confirm).performClick();
        ShopServerRule.await(() -> "商品已下架".equals(ShadowToast.getTextOfLatestToast()));

        // A null next activity means the cart didn't go on to the confirm screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, ServeCartManager.getInstance().queryProduct(app, "s1", "g1").getBuyNum());
    }
}
