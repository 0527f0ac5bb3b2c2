/*
 * Checks the service store screen opened from a store advertisement against recorded server
 * replies. The store reply sets the title, the cart's delivery terms and the info dialog, while
 * the activity and category replies fill the top bar and grid. Each test first calls placeIn to
 * set the city and clear the cart, then open, then waits through goodsList or its own await until
 * the first replies are on screen. The helpers sent and settle poll the recorded requests: sent
 * reads the last body sent to a path, and settle waits for replies still in flight.
 */
package com.obveza.store.seller.home.servestore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obveza.store.seller.cloudstore.CloudStoreTests;
import com.obveza.store.seller.home.servestore.activity.ServeStoreMainActivity;
import com.obveza.store.seller.home.servestore.vo.GoodsInfoVo;
import com.obveza.store.testing.ShopServerRule;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartStoreVo;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.commonlibrary.vo.Address;
import com.talmerix.vicinity.res.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A service store opened from an advertised store id: its goods, activities and categories from
 * the server, the store info dialog, goods added to the cart, and the category and sort choices.
 */
@RunWith(RobolectricTestRunner.class)
public class ServeStoreMainActivityTest {
    /**
     * Each test gets a server that answers from the recordings under this folder, unless a test
     * calls serve to override a path.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule("servestore/main");

    /**
     * The city the app has located, and the task list a device reports with the screen on top. The
     * cart database outlives a test, so it starts empty.
     */
    static void placeIn(String city, Class<?> top) throws Exception {
        // Both the product rows and the store rows are removed, so neither a cart count nor a
        // store's send price carries over from an earlier test.
        CloudDbManager.getDb().delete(CartProductVo.class);
        CloudDbManager.getDb().delete(CartStoreVo.class);
        ContentValues place = new ContentValues();
        place.put("city", city);
        // The city goes in through the app's content provider, which is where the request's
        // cityName is later read from.
        RuntimeEnvironment.getApplication().getContentResolver().insert(Address.ADDRESS_CONTENT_URI, place);
        CloudStoreTests.setTopTask(top);
    }

    /**
     * Builds the activity with the two extras an advertisement gives and takes it through setup,
     * so it is created, started and resumed before any request is awaited.
     */
    static ServeStoreMainActivity open() {
        // As the home page's advertisement for a service store starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServeStoreMainActivity.class);
        intent.putExtra("storeID", "s1");
        intent.putExtra("serverColumnFromAdvStoreName", "洁净家政");
        // setup() returns the controller, and get() hands back the live activity, which stays open
        // after the test.
        return Robolectric.buildActivity(ServeStoreMainActivity.class, intent).setup().get();
    }

    /**
     * Waits for both the goods reply and the category reply, since either may arrive first; the
     * wait ends only at two goods rows and three category cells.
     */
    static ListView goodsList(ServeStoreMainActivity activity) {
        ShopServerRule.await(() -> {
            ListView list = activity.findViewById(R.id.swipe_target);
            GridView classes = activity.findViewById(R.id.grid_view);
            // Footer views count in getCount, so they are taken away to compare only goods rows
            // with the two recorded goods.
            return list != null && list.getCount() - list.getFooterViewsCount() == 2
                    && classes.getAdapter().getCount() == 3;
        });
        // The list is looked up again instead of being taken from the lambda, because a lambda
        // cannot hand back a local value.
        return activity.findViewById(R.id.swipe_target);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoreAndAddsGoodsToTheCart() throws Exception {
        placeIn("杭州", ServeStoreMainActivity.class);
        ServeStoreMainActivity activity = open();
        ListView list = goodsList(activity);

        // The advertisement request carries the store id from the Intent and the city that placeIn
        // stored.
        JSONObject asked = sent(server, "/fwdStoreFromAdvert");
        assertEquals("s1", asked.getString("storeId"));
        assertEquals("杭州", asked.getString("cityName"));
        assertEquals("洁净家政", text(activity, R.id.tv_title));
        // The store's activities come in a reply of their own.
        ShopServerRule.await(() -> text(activity, R.id.tv_act_name).length() > 0);
        // Each activity name is followed by the full-width separator, including the last one, so
        // two activities give this exact text.
        assertEquals("满100减10；满200减30；", text(activity, R.id.tv_act_name));
        assertEquals(3, ((GridView) activity.findViewById(R.id.grid_view)).getAdapter().getCount());

        // The rows on screen: the cart button flies the laid-out picture to the cart.
        ShopServerRule.await(() -> list.getChildCount() >= 2);
        // getChildAt only sees rows that have been laid out, which is why the test first waits for
        // at least two children.
        View first = list.getChildAt(0);
        assertEquals("日常保洁", text(first, R.id.tv_name));
        assertEquals("¥50.00/次", text(first, R.id.tv_price));
        View second = list.getChildAt(1);
        // The second recorded item is sold out, so it shows the sold-out label and its cart button
        // is hidden.
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_sell_full).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.img_shop_cart).getVisibility());

        // Opening the store keeps its delivery terms with the cart.
        assertEquals("20.00", ServeCartManager.getInstance().getStore(activity, "s1").getSendPrice());
        first.findViewById(R.id.img_shop_cart).performClick();
        first.findViewById(R.id.img_shop_cart).performClick();
        // Two taps on the same goods add two units, and the badge shows the total quantity.
        assertEquals("2", text(activity, R.id.tv_cart_num));

        activity.findViewById(R.id.rl_act).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // The dialog's content root is android.R.id.content, so the store's text views are found
        // under it.
        assertEquals("上门保洁专家", text(info.findViewById(android.R.id.content), R.id.tv_dialog_store_content));
        assertEquals("配送费¥20.00", text(info.findViewById(android.R.id.content), R.id.tv_send_tips));
    }

    @Test
    public void categoryAndSortReloadTheGoods() throws Exception {
        placeIn("杭州", ServeStoreMainActivity.class);
        ServeStoreMainActivity activity = open();
        goodsList(activity);

        GridView classes = activity.findViewById(R.id.grid_view);
        // performItemClick needs a view; a fresh one from the adapter at position 1 is enough to
        // fire the listener for the first real category, which maps to c1.
        classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
        // sent returns an empty object until there is a request, so optString gives "" and the
        // await keeps polling rather than throwing.
        ShopServerRule.await(() -> "c1".equals(sent(server, "/fwdGoodsList").optString("categoryId")));
        // Lets the category's reply reach the list, so it cannot land after the sort request and
        // change the state being checked.
        settle();

        activity.findViewById(R.id.img_select).performClick();
        PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = sort.getContentView().findViewById(R.id.pop_list_view);
        assertEquals(3, options.getCount());
        // The third sort option is picked, and it must be sent as searchSort "2".
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        ShopServerRule.await(() -> "2".equals(sent(server, "/fwdGoodsList").optString("searchSort")));
        JSONObject sent = sent(server, "/fwdGoodsList");
        // A sort change keeps the picked category and starts again from the first page.
        assertEquals("c1", sent.getString("categoryId"));
        assertEquals("1", sent.getString("pageNumber"));
    }

    @Test
    public void aShortCategoryPickedAfterAnOverflowOneLeavesTheTopGridAskingForWhatItShows() throws Exception {
        StringBuilder categories = new StringBuilder();
        // Builds nine categories, c1 to c9; a comma goes only before every entry after the first,
        // e.g. i=2 gives ,{"categoryId":"c2","categoryName":"类2"}.
        for (int i = 1; i <= 9; i++) {
            categories.append(i > 1 ? "," : "").append("{\"categoryId\":\"c").append(i).append("\",\"categoryName\":\"类").append(i).append("\"}");
        }
        // Overrides the recorded category reply so the list is longer than the grid can hold.
        server.serve("/index/V1.2.0/fwdCategoryList", "{\"code\":\"0\",\"data\":{\"categoryArray\":[" + categories + "]}}");
        placeIn("杭州", ServeStoreMainActivity.class);
        ServeStoreMainActivity activity = open();
        ShopServerRule.await(() -> {
            GridView grid = activity.findViewById(R.id.grid_view);
            // With nine categories the top grid holds eight cells; the last, at position 7, is the
            // cell pickFromPopup taps to open the full list.
            return grid != null && grid.getAdapter().getCount() == 8;
        });
        GridView classes = activity.findViewById(R.id.grid_view);

        pickFromPopup(classes, 8); // c8, past the grid's six
        pickFromPopup(classes, 1); // c1, among them
        // After picking from the popup twice, position 2 of the top grid must still ask for c2,
        // the category that cell shows.
        classes.performItemClick(classes.getAdapter().getView(2, null, classes), 2, 2);
        ShopServerRule.await(() -> "c2".equals(sent(server, "/fwdGoodsList").optString("categoryId")));
    }

    @Test
    public void aRefreshedSeckillItemCountsDownOneSecondASecond() throws Exception {
        // One seckill item with 90 seconds left replaces the recorded goods list.
        server.serve("/index/V1.2.0/fwdGoodsList", "{\"code\":\"0\",\"data\":{\"totalPage\":\"1\",\"list\":["
                + "{\"goodsStoreSkuId\":\"g1\",\"goodsName\":\"秒杀保洁\",\"onlinePrice\":\"50.00\",\"seckillId\":\"k1\","
                + "\"seckillSurplusTime\":\"90\",\"seckillPrice\":\"30.00\",\"remainStockRatio\":\"50\",\"sellable\":\"10\"}]}}");
        placeIn("杭州", ServeStoreMainActivity.class);
        ServeStoreMainActivity activity = open();
        ShopServerRule.await(() -> {
            ListView list = activity.findViewById(R.id.swipe_target);
            return list != null && list.getCount() - list.getFooterViewsCount() == 1;
        });
        // The count before the refresh lets the next wait tell the refresh's request apart from
        // the first load.
        int asked = server.requests().size();
        ((SmartRefreshLayout) activity.findViewById(R.id.swipeToLoadLayout)).autoRefresh();
        ShopServerRule.await(() -> server.requests().size() > asked);
        settle();

        ListView list = activity.findViewById(R.id.swipe_target);
        GoodsInfoVo first = (GoodsInfoVo) list.getAdapter().getItem(0);
        // The remaining time is read after the refresh instead of expecting 90, so the check holds
        // however many ticks passed during settle.
        long left = Long.parseLong(first.getSeckillSurplusTime());
        // Advancing the main looper by one second should fire exactly one tick of the countdown on
        // the same item object.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(String.valueOf(left - 1), first.getSeckillSurplusTime());
    }

    /** Taps the grid's "more" cell and the popup's entry at the position. */
    private static void pickFromPopup(GridView classes, int position) {
        // Position 7 is the last cell of the eight-cell top grid, which opens the popup with every
        // category.
        classes.performItemClick(classes.getAdapter().getView(7, null, classes), 7, 7);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView all = popup.getContentView().findViewById(R.id.grid_view);
        // The popup's own grid is indexed separately from the top grid, so position here counts
        // entries in the full list.
        all.performItemClick(all.getAdapter().getView(position, null, all), position, position);
        settle();
    }

    /** Lets a reply that is on its way reach the screen. */
    static void settle() {
        long start = System.currentTimeMillis();
        // The condition looks only at elapsed wall time, so this is a fixed wait of just over 500
        // ms spent inside await.
        ShopServerRule.await(() -> System.currentTimeMillis() - start > 500);
    }

    /** The data of the last request to the path, or an empty object before there is one. */
    static JSONObject sent(ShopServerRule server, String path) {
        String body = server.lastBody(path);
        try {
            // Only the data member of the request body is returned, since the fields the tests
            // check sit under it.
            return body == null ? new JSONObject() : new JSONObject(body).getJSONObject("data");
        } catch (Exception e) {
            // JSONException is checked, so a malformed body is rethrown as an AssertionError and
            // fails the test.
            throw new AssertionError(e);
        }
    }
}
