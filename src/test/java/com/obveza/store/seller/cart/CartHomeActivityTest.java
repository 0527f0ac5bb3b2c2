/*
 * Drives CartHomeActivity over a cart saved through ServeCartManager for user u1 and store s1.
 * Each test starts from emptied cart tables and a logged-in user, saves goods with put, builds the
 * activity, and reads or clicks rows the list adapter makes: a store gives one group for its goods
 * and a second one holding its total and confirm button, and invalid goods add another such pair.
 * The tests cover totals, choosing goods, counts written back to the store, the confirm request
 * body, clearing invalid goods, deleting in edit mode, the empty view and CartAmounts.sumPositive.
 */
package com.obveza.store.seller.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obveza.store.seller.cart.activity.CartHomeActivity;
import com.obveza.store.seller.cloudstore.CloudStoreTests;
import com.obveza.store.seller.cloudstore.activity.ConfirmOrderActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartStoreVo;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.res.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cart by store: choosing goods, counts, totals, invalid goods, deleting, and going on to confirm. */
@RunWith(RobolectricTestRunner.class)
public class CartHomeActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("cartpay/cart");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so no goods or login state from another test is left behind.
        logInWithAnEmptyCart();
    }

    /**
     * Static so that CartCheckoutRefusedTest can start from the same state; it must run before the
     * activity is built, because the activity reads the cart when it is set up.
     */
    static void logInWithAnEmptyCart() throws Exception {
        // The cart database stays open across tests.
        CloudDbManager.getDb().delete(CartProductVo.class);
        CloudDbManager.getDb().delete(CartStoreVo.class);
        // Logs in before the activity reads the cart, since the saved goods belong to user u1.
        Screens.login(RuntimeEnvironment.getApplication());
        // The cart screen is the task's top while it is shown.
        CloudStoreTests.setTopTask(CartHomeActivity.class);
    }

    /**
     * Saves a good for user u1 in store s1 with stock "99"; only id, name, price, count and status
     * vary. In these tests status "0" gives a valid good and "1" an invalid one.
     */
    static void put(String id, String name, String price, int count, String status) {
        CartProductVo product = new CartProductVo();
        product.setUserId("u1");
        product.setStoreId("s1");
        product.setStoreName("东门店");
        product.setStoreType("0");
        product.setShopStatus("0");
        product.setProductId(id);
        product.setProductName(name);
        product.setProductPrice(price);
        product.setBuyNum(count);
        product.setStock("99");
        product.setProductStatus(status);
        ServeCartManager.getInstance().saveCartProduct(RuntimeEnvironment.getApplication(), product);
    }

    /**
     * Passing a null convertView makes the adapter build a new row, so each call shows the
     * adapter's state at that moment; this is why the tests fetch the total row again after every
     * click instead of keeping an older view.
     */
    private static View group(ExpandableListView list, int position) {
        return list.getExpandableListAdapter().getGroupView(position, true, null, list);
    }

    /**
     * Child rows are asked for as not the last child, which doesn't matter for the fields read
     * here.
     */
    private static View child(ExpandableListView list, int group, int position) {
        return list.getExpandableListAdapter().getChildView(group, position, false, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void choosesGoodsChangesCountsAndGoesOnToConfirm() throws Exception {
        // With both goods chosen by default, the total is 2 × 10.00 + 1 × 5.50 = 25.50.
        put("g1", "牛奶", "10.00", 2, "0");
        put("g2", "面包", "5.50", 1, "0");
        CartHomeActivity activity = Robolectric.buildActivity(CartHomeActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.elv_cart_list);

        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("东门店", text(group(list, 0), R.id.tv_store_name));
        assertEquals("¥25.50", text(group(list, 1), R.id.tv_total_price));

        // Child 1 is g2; unchoosing it leaves 2 × 10.00 = 20.00 and clears the store's all-chosen
        // mark.
        child(list, 0, 1).findViewById(R.id.iv_select).performClick();
        assertEquals("¥20.00", text(group(list, 1), R.id.tv_total_price));
        assertFalse(group(list, 0).findViewById(R.id.iv_store_all).isSelected());

        // Adding one to g1 raises its stored count from 2 to 3; with g2 still unchosen, the total
        // is 3 × 10.00 = 30.00.
        child(list, 0, 0).findViewById(R.id.img_add).performClick();
        assertEquals(3, ServeCartManager.getInstance().queryProduct(app, "s1", "g1").getBuyNum());
        assertEquals("¥30.00", text(group(list, 1), R.id.tv_total_price));

        group(list, 1).findViewById(R.id.tv_confirm).performClick();
        // The confirm request is answered asynchronously, and the next activity starts only after
        // the answer, so the test waits for it.
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // Only chosen goods are sent: skuList holds g1 alone, with its count as the string "3",
        // and g2 is left out because it was unchosen.
        JSONObject sent = new JSONObject(server.lastBody("/trade/V2.0.0/confirmOrder")).getJSONObject("data");
        assertEquals("s1", sent.getString("storeId"));
        JSONArray skus = sent.getJSONArray("skuList");
        assertEquals(1, skus.length());
        assertEquals("g1", skus.getJSONObject(0).getString("storeSkuId"));
        assertEquals("3", skus.getJSONObject(0).getString("quantity"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void lowPriceGoodsCountTheDiscountUpToTheirLimit() {
        // Built by hand instead of through put because it needs the low-price fields, of which
        // lowPriceUpper caps how many units get the low price.
        CartProductVo product = new CartProductVo();
        product.setUserId("u1");
        product.setStoreId("s1");
        product.setStoreName("东门店");
        product.setStoreType("0");
        product.setProductId("g3");
        product.setProductName("鸡蛋");
        product.setProductPrice("10.00");
        product.setBuyNum(3);
        product.setStock("99");
        product.setProductStatus("0");
        product.setIsLowPrice("1");
        product.setLowPrice("6.00");
        product.setLockStock("5");
        product.setLowPriceUpper("2");
        ServeCartManager.getInstance().saveCartProduct(app, product);

        CartHomeActivity activity = Robolectric.buildActivity(CartHomeActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.elv_cart_list);

        // 3 × 10.00, of which 2 at 6.00: 22.00, and 30.00 before the discount.
        View end = group(list, 1);
        assertEquals("¥22.00", text(end, R.id.tv_total_price));
        // tv_product_price shows the price before the discount, and it is visible here because a
        // discount applies.
        assertEquals("¥30.00", text(end, R.id.tv_product_price));
        assertEquals(View.VISIBLE, end.findViewById(R.id.tv_product_price).getVisibility());
    }

    @Test
    public void invalidGoodsStandApartAndGoWhenCleared() {
        put("g1", "牛奶", "10.00", 1, "0");
        put("g4", "酸奶", "8.00", 1, "1");
        CartHomeActivity activity = Robolectric.buildActivity(CartHomeActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.elv_cart_list);

        // The valid group and then the invalid one, two list groups each.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        // Only the valid g1 counts towards the total, 1 × 10.00; the invalid g4 at 8.00 is left
        // out.
        assertEquals("¥10.00", text(group(list, 1), R.id.tv_total_price));
        // Group 2 starts the invalid pair: its header shows tv_str_wrong, and its child row for g4
        // gives the reason.
        assertEquals(View.VISIBLE, group(list, 2).findViewById(R.id.tv_str_wrong).getVisibility());
        assertEquals("已下架", text(child(list, 2, 0), R.id.tv_wrong_reason));

        // The clear button in the invalid pair's second row removes every invalid good, both from
        // the list (4 groups down to 2) and from the store.
        group(list, 3).findViewById(R.id.tv_delete_all).performClick();

        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertNull(ServeCartManager.getInstance().queryProduct(app, "s1", "g4"));
    }

    @Test
    public void editModeDeletesTheChosenGoods() {
        put("g1", "牛奶", "10.00", 1, "0");
        put("g2", "面包", "5.50", 1, "0");
        CartHomeActivity activity = Robolectric.buildActivity(CartHomeActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.elv_cart_list);

        // tv_right switches to edit mode, where nothing starts out chosen, so the delete button
        // stays disabled until a good is picked.
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("完成", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_delete).isEnabled());

        child(list, 0, 1).findViewById(R.id.iv_select).performClick();
        assertTrue(activity.findViewById(R.id.btn_delete).isEnabled());
        activity.findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation in a dialog; nothing is removed until its confirm button
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_msg_confirm).performClick();

        assertNull(ServeCartManager.getInstance().queryProduct(app, "s1", "g2"));
        // Only g1 is left in the store's goods group.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("牛奶", text(child(list, 0, 0), R.id.tv_name));
    }

    @Test
    public void anEmptyCartOffersToGoShopping() {
        CartHomeActivity activity = Robolectric.buildActivity(CartHomeActivity.class).setup().get();
        // The array lets the lambda record the sender and event name, since locals captured by a
        // lambda must be effectively final.
        String[] event = new String[2];
        CallbackRegistry.Listener listener = (sender, name) -> {
            event[0] = String.valueOf(sender);
            event[1] = name;
        };
        // CallbackRegistry is one shared instance, so the listener is removed again at the end of
        // the test.
        CallbackRegistry.getInstance().addListener(listener);

        // An empty cart shows the no-data view and hides the edit button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_right).getVisibility());
        // The go-shopping button does not start an activity; it sends a "startMainActivity" event
        // through CallbackRegistry with the cloud store title as its sender.
        activity.findViewById(R.id.tv_to_around).performClick();

        assertEquals("startMainActivity", event[1]);
        assertEquals(activity.getString(R.string.cloudstore), event[0]);
        CallbackRegistry.getInstance().removeListener(listener);
    }

    @Test
    public void onlyPositiveCountsAreSummed() {
        // Negative counts count as 0: "5" and "-2" give 5, and "-1" and "-3" give 0; an int and a
        // String can be mixed, so 3 and "4" give 7.
        assertEquals(5, CartAmounts.sumPositive("5", "-2"));
        assertEquals(0, CartAmounts.sumPositive("-1", "-3"));
        assertEquals(7, CartAmounts.sumPositive(3, "4"));
    }
}
