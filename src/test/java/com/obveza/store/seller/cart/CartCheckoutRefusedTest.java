package com.obveza.store.seller.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.widget.ExpandableListView;

import com.obveza.store.seller.cart.activity.CartHomeActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartStoreVo;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.commonlibrary.vo.User;
import com.talmerix.vicinity.res.R;

import java.util.Collections;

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
        CloudDbManager.getDb().delete(CartProductVo.class);
        CloudDbManager.getDb().delete(CartStoreVo.class);
        ContentValues user = new ContentValues();
        user.put("userId", "u1");
        user.put("token", "t1");
        app.getContentResolver().insert(User.USER_CONTENT_URI, user);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, CartHomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        CartProductVo product = new CartProductVo();
        product.setUserId("u1");
        product.setStoreId("s1");
        product.setStoreType("0");
        product.setProductId("g1");
        product.setProductPrice("10.00");
        product.setBuyNum(1);
        product.setStock("99");
        product.setProductStatus("0");
        ServeCartManager.getInstance().saveCartProduct(app, product);

        CartHomeActivity activity = Robolectric.buildActivity(CartHomeActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.elv_cart_list);
        list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.tv_confirm).performClick();
        ShopServerRule.await(() -> "商品已下架".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, ServeCartManager.getInstance().queryProduct(app, "s1", "g1").getBuyNum());
    }
}
