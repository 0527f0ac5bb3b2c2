/*
 * Puts the cloud store tab in a bare FragmentActivity and follows what it does against the
 * cloudstore/home replies. Saving a place comes first, and the tab sends that place's longitude on
 * to /getCloudStoreNum. From the store found there it asks /getCloudStoreInfo and then /goodsList
 * for the first class, page 1. The tests then work through adding to the cart, the store-info
 * dialog, and choosing another store from SelectCloudStoreActivity. That choice must resend
 * /getCloudStoreInfo and /goodsList, and the goods request must fall back to the top class.
 */
package com.obveza.store.seller.cloudstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.cloudstore.activity.SelectCloudStoreActivity;
import com.obveza.store.seller.cloudstore.home.CloudStoreHomeFragment;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.res.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cloud store tab: the store near the current place, its classes and goods, and the cart. */
@RunWith(RobolectricTestRunner.class)
public class CloudStoreHomeFragmentTest {
    /**
     * A public rule field is needed by JUnit; the replies come from cloudstore/home.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule("cloudstore/home");

    /** The tab as the main screen shows it: the fragment in its activity. */
    private FragmentActivity openTab() {
        // The place has to be saved before the fragment attaches, because the first request sends
        // its longitude.
        CloudStoreTests.savePlace();
        // The top task is set to the host class before any cart click, because the cart code asks
        // the activity manager for the top screen.
        CloudStoreTests.setTopTask(FragmentActivity.class);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found as soon as this
        // method returns.
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CloudStoreHomeFragment()).commitNow();
        return main;
    }

    /**
     * Goods views are looked up under content_goods, which holds the title, class list and
     * store-tip views used below.
     */
    private static View goods(FragmentActivity main) {
        return main.findViewById(R.id.content_goods);
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the id is
     * not found under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNearStoreWithItsClassesAndGoodsAndAddsToTheCart() throws Exception {
        FragmentActivity main = openTab();
        RecyclerView list = main.findViewById(R.id.swipe_target);
        // Three rows in swipe_target means the goods reply has been bound; every later check
        // assumes this wait.
        ShopServerRule.await(() -> list.getChildCount() == 3);

        // The longitude 120.1 saved by savePlace comes back in the store-number request, which
        // shows the place was read.
        assertEquals("120.1", new JSONObject(server.lastBody("/getCloudStoreNum")).getJSONObject("data").getString("longitude"));
        assertEquals("s1", new JSONObject(server.lastBody("/getCloudStoreInfo")).getJSONObject("data").getString("storeId"));
        // The first goods page is asked for with class m1, page "1" as a string.
        JSONObject goodsAsked = new JSONObject(server.lastBody("/goodsList")).getJSONObject("data");
        assertEquals("m1", goodsAsked.getString("navigateCategoryId"));
        assertEquals("1", goodsAsked.getString("pageNumber"));
        View page = goods(main);
        assertEquals("东门店", text(page, R.id.tv_title));
        // The header joins opening hours, minimum order and delivery fee with " | " into one text.
        assertEquals("营业时间08:00~22:00 | 20元起送 | 配送费5元", text(page, R.id.tv_time_act));
        ListView classes = page.findViewById(R.id.list_view_class);
        // The class list's adapter holds two classes from the reply.
        assertEquals(2, classes.getAdapter().getCount());
        assertEquals("红富士苹果", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("¥9.90", text(list.getChildAt(0), R.id.tv_price));

        // The expected badge is taken before the click, because cartBadgeAfter adds 1 to the count
        // at the moment it is called.
        String badge = CloudStoreTests.cartBadgeAfter(1);
        list.getChildAt(0).findViewById(R.id.img_add).performClick();
        // the picture flies to the cart on a layer over the window, which goes when it lands
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The last child of the decor view is the layer that the add click put on the window.
        View layer = decor.getChildAt(decor.getChildCount() - 1);
        // The flying layer is recognised by its id Integer.MAX_VALUE, and its first child is the
        // picture being moved.
        assertEquals(Integer.MAX_VALUE, layer.getId());
        assertTrue(((ViewGroup) layer).getChildAt(0) instanceof ImageView);
        // The badge is read from the decor view because tv_cart_num sits outside the fragment's
        // content.
        ShopServerRule.await(() -> badge.equals(text(main.getWindow().getDecorView(), R.id.tv_cart_num)));
        assertEquals("1", text(list.getChildAt(0), R.id.tv_goods_num));
        // The same layer object is waited on until it has no parent, which shows the animation
        // removed it after landing.
        ShopServerRule.await(() -> layer.getParent() == null);

        // Tapping the store tips opens a dialog; ShadowDialog.getLatestDialog returns it without
        // any wait.
        page.findViewById(R.id.ll_store_tips).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("东门店", ((TextView) info.findViewById(R.id.tv_dialog_store_name)).getText().toString());
        LinearLayout acts = info.findViewById(R.id.ll_content);
        // Each activity line is a child of ll_content, and its tv_full_down text holds the amount,
        // the discount and a date in brackets.
        assertEquals("满30元减5元(2030-01-01)", ((TextView) acts.getChildAt(0).findViewById(R.id.tv_full_down)).getText().toString());
    }

    @Test
    public void theStoreChosenOnTheSelectScreenBecomesTheTabsStore() throws Exception {
        FragmentActivity main = openTab();
        RecyclerView list = main.findViewById(R.id.swipe_target);
        ShopServerRule.await(() -> list.getChildCount() == 3);

        // Tapping the store title starts SelectCloudStoreActivity for a result; the intent is read
        // from the shadow rather than launched.
        goods(main).findViewById(R.id.ll_store_title).performClick();
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCloudStoreActivity.class.getName(), select.getComponent().getClassName());
        // The result is fed back by hand with the same intent, the way SelectCloudStoreActivity
        // returns cloudStoreId.
        shadowOf(main).receiveResult(select, android.app.Activity.RESULT_OK,
                new Intent().putExtra("cloudStoreId", "s7"));
        // The wait ends only when the info request carries s7, because an earlier
        // /getCloudStoreInfo body with s1 is already recorded.
        ShopServerRule.await(() -> server.lastBody("/getCloudStoreInfo").contains("s7"));

        assertEquals("s7", new JSONObject(server.lastBody("/getCloudStoreInfo")).getJSONObject("data").getString("storeId"));
    }

    @Test
    public void anotherStoreListsItsGoodsWithoutTheOldStoresSubclass() throws Exception {
        FragmentActivity main = openTab();
        RecyclerView list = main.findViewById(R.id.swipe_target);
        ShopServerRule.await(() -> list.getChildCount() == 3);
        // Both views are found once and kept, so the lambda below reads the same objects on every
        // poll.
        View allClasses = goods(main).findViewById(R.id.tv_all_class);
        View subclassPanel = goods(main).findViewById(R.id.rl_second_class);
        // the subclasses open once the store's subclass list has come
        ShopServerRule.await(() -> {
            if (subclassPanel.getVisibility() != View.VISIBLE) {
                allClasses.performClick();
            }
            return subclassPanel.getVisibility() == View.VISIBLE;
        });
        GridView subclasses = goods(main).findViewById(R.id.grid_view_second);
        assertEquals(2, subclasses.getAdapter().getCount());
        // The third argument to performItemClick is the row id; row 1 is the subclass whose goods
        // request carries m11.
        subclasses.performItemClick(subclasses.getAdapter().getView(1, null, subclasses), 1, 1);
        ShopServerRule.await(() -> server.lastBody("/goodsList").contains("m11"));

        goods(main).findViewById(R.id.ll_store_title).performClick();
        Intent select = shadowOf(main).getNextStartedActivity();
        // The count of requests is taken before the result comes in, so the wait below looks only
        // at requests sent after the store change.
        int asked = server.requests().size();
        shadowOf(main).receiveResult(select, android.app.Activity.RESULT_OK,
                new Intent().putExtra("cloudStoreId", "s7"));
        // This waits for any /goodsList request among the new ones; lastBody alone could still
        // return the m11 request from before.
        ShopServerRule.await(() -> server.requests().subList(asked, server.requests().size()).stream()
                .anyMatch(request -> request.path.endsWith("/goodsList")));

        // After the store changes, the goods are asked for with the top class m1 again, not with
        // subclass m11.
        assertEquals("m1", new JSONObject(server.lastBody("/goodsList")).getJSONObject("data").getString("navigateCategoryId"));
    }
}
