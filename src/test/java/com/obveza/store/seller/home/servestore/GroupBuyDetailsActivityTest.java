/*
 * Opens the group-buy screen as a signed-in user placed in a city, against the
 * "servestore/groupbuy" canned answers, and reads both the request bodies the server received and
 * the texts on screen. open() is the shared entry point. The tests then go through the all-groups
 * dialog, joining a group, the group order screen and the payment intent. One test points the
 * "shop.server" property at an unreachable address to make a refresh fail, and another serves its
 * own group list to check the countdowns and the second page.
 */
package com.obveza.store.seller.home.servestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.obveza.store.seller.cart.vo.ConfirmOrderVo;
import com.obveza.store.seller.home.servestore.activity.GroupBuyConfirmOrderActivity;
import com.obveza.store.seller.home.servestore.activity.GroupBuyDetailsActivity;
import com.obveza.store.seller.home.servestore.vo.GroupBuyInfoVo;
import com.obveza.store.seller.my.set.Screens;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obveza.store.testing.ShopServerRule;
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
 * A group buy: its open groups and the full list of them, joining one of them, and the group
 * order confirmed with its people and committed to payment.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyDetailsActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("servestore/groupbuy");

    /**
     * Login and city are set before the activity is built. The method returns only once the inline
     * list shows three groups and /groupList has been sent.
     */
    private GroupBuyDetailsActivity open() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        ServeStoreMainActivityTest.placeIn("杭州", GroupBuyDetailsActivity.class);
        // As a group buy message opens it: the sku as goodsId, the discount as groupId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupBuyDetailsActivity.class);
        intent.putExtra("goodsId", "g1");
        intent.putExtra("groupId", "d1");
        GroupBuyDetailsActivity details = Robolectric.buildActivity(GroupBuyDetailsActivity.class, intent).setup().get();
        ListView groups = details.findViewById(R.id.mlv_group_buy_list);
        ShopServerRule.await(() -> groups.getAdapter().getCount() == 3 && server.lastBody("/groupList") != null);
        ServeStoreMainActivityTest.settle();
        return details;
    }

    @Test
    public void joinsAGroupAndCommitsTheGroupOrder() throws Exception {
        GroupBuyDetailsActivity details = open();

        // The groupId extra is sent as discountId, and the goodsId extra as skuId.
        assertEquals("d1", ServeStoreMainActivityTest.sent(server, "/getServiceGoodsDetail").getString("discountId"));
        assertEquals("¥39.00/次", ServeStoreMainActivityTest.text(details, R.id.tv_goods_price));
        assertEquals("已有4个团正在拼团", ServeStoreMainActivityTest.text(details, R.id.tv_group_buy_number));
        JSONObject listed = ServeStoreMainActivityTest.sent(server, "/groupList");
        assertEquals("d1", listed.getString("discountId"));
        assertEquals("g1", listed.getString("skuId"));

        details.findViewById(R.id.btn_find_all).performClick();
        Dialog all = ShadowDialog.getLatestDialog();
        ListView list = all.findViewById(R.id.mlv_group_buy_list);
        // The dialog lists five groups, more than the three shown inline.
        ShopServerRule.await(() -> list.getAdapter().getCount() == 5);
        // A group with no time left cannot be joined.
        assertFalse(list.getAdapter().getView(3, null, list).findViewById(R.id.btn_spell_group).isEnabled());
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_spell_group).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        ShopServerRule.await(() -> shadowOf(details).peekNextStartedActivity() != null);

        JSONObject join = ServeStoreMainActivityTest.sent(server, "/confirmOrder");
        // Joining row 1 sends groupJoinType "1" with that row's id, grp2.
        assertEquals("3", join.getString("orderType"));
        assertEquals("1", join.getString("groupJoinType"));
        assertEquals("grp2", join.getString("groupOrderId"));
        assertEquals("39.00", join.getJSONArray("skuList").getJSONObject(0).getString("skuPrice"));
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(GroupBuyConfirmOrderActivity.class.getName(), next.getComponent().getClassName());

        GroupBuyConfirmOrderActivity order = Robolectric.buildActivity(GroupBuyConfirmOrderActivity.class, next).setup().get();
        assertEquals("已参与拼团，还差1人成团", ServeStoreMainActivityTest.text(order, R.id.tv_group_already));
        assertEquals("拼团剩余：01:00:00", ServeStoreMainActivityTest.text(order, R.id.tv_group_end_time));
        assertEquals(2, ((RecyclerView) order.findViewById(R.id.rv_person_list)).getAdapter().getItemCount());
        assertEquals("浙江省杭州市西湖区文三路1号", ServeStoreMainActivityTest.text(order, R.id.tv_address));
        assertEquals("¥39.00", ServeStoreMainActivityTest.text(order, R.id.tv_order_price));

        order.findViewById(R.id.tv_commit_order).performClick();
        ShopServerRule.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        JSONObject committed = ServeStoreMainActivityTest.sent(server, "/submitOrder");
        assertEquals("1", committed.getString("groupJoinType"));
        assertEquals("grp2", committed.getString("groupOrderId"));
        assertEquals("a1", committed.getString("userAddrId"));
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals("com.obveza.store.seller.pay.OrderPaymentActivity", pay.getComponent().getClassName());
        // Payment receives orderType "8", which differs from the "3" sent with /confirmOrder.
        assertEquals("8", pay.getStringExtra("orderType"));
        assertEquals("o2", pay.getStringExtra("orderId"));
    }

    @Test
    public void aFailedGroupListStopsItsSpinnerAndTheNextPullAsksAgain() throws Exception {
        GroupBuyDetailsActivity details = open();
        details.findViewById(R.id.btn_find_all).performClick();
        Dialog all = ShadowDialog.getLatestDialog();
        ListView list = all.findViewById(R.id.mlv_group_buy_list);
        ShopServerRule.await(() -> list.getAdapter().getCount() == 5);
        SmartRefreshLayout pull = all.findViewById(R.id.smartRefreshLayout);

        // The property is restored before the second pull so that the pull reaches the canned
        // server again.
        String served = System.getProperty("shop.server");
        System.setProperty("shop.server", "http://127.0.0.1:1"); // the server can't be reached
        assertTrue(pull.autoRefresh());
        ShopServerRule.await(() -> !pull.n());
        System.setProperty("shop.server", served);
        // The count is taken first, so any request above it proves the second pull asked again.
        int asked = server.requests().size();
        assertTrue(pull.autoRefresh());
        ShopServerRule.await(() -> server.requests().size() > asked);
    }

    @Test
    public void theFullListCountsOnAfterItsFirstGroupRunsOutAndShowsTheNextPage() throws Exception {
        // Page 1 of 2 with three groups that have 1, 3 and 0 seconds left. It is served before
        // open(), so the inline list shows these groups too.
        server.serve("/activity/group/groupList", "{\"code\":\"0\",\"data\":{\"totalPage\":2,\"list\":["
                + "{\"id\":\"grp1\",\"hadOrderCount\":\"1\",\"expireTimeSeconds\":1},{\"id\":\"grp2\",\"hadOrderCount\":\"1\",\"expireTimeSeconds\":3},"
                + "{\"id\":\"grp3\",\"hadOrderCount\":\"1\",\"expireTimeSeconds\":0}]}}");
        GroupBuyDetailsActivity details = open();
        details.findViewById(R.id.btn_find_all).performClick();
        Dialog all = ShadowDialog.getLatestDialog();
        ListView list = all.findViewById(R.id.mlv_group_buy_list);
        // Advances the clock two seconds so the countdowns run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, ((GroupBuyInfoVo) list.getAdapter().getItem(1)).getExpireTimeSeconds());

        // every countdown is over when the second page comes
        int asked = server.requests().size();
        assertTrue(((SmartRefreshLayout) all.findViewById(R.id.smartRefreshLayout)).autoLoadmore());
        ShopServerRule.await(() -> server.requests().size() > asked);
        ServeStoreMainActivityTest.settle();
        // Loading more gets the same canned answer, so 3 + 3 = 6 rows.
        assertEquals(6, list.getCount());
        // and its groups count down
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Row 4 is grp2 of the second page, served with 3 seconds, so one second later it reads 2.
        assertEquals(2, ((GroupBuyInfoVo) list.getAdapter().getItem(4)).getExpireTimeSeconds());
    }

    @Test
    public void aPickUpGroupOrderIsCommittedWithoutAnAddress() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        // Built straight from JSON rather than reached through the details screen. The store info
        // supplies the address that is shown and the storeId that is sent.
        ConfirmOrderVo pickUp = new Gson().fromJson("{\"paymentMode\":\"0\",\"goodsType\":\"4\","
                + "\"storeInfo\":{\"id\":\"s1\",\"address\":\"文三路2号\"},"
                + "\"skuList\":[{\"id\":\"g1\",\"onlinePrice\":\"39.00\",\"quantity\":\"1\"}]}", ConfirmOrderVo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupBuyConfirmOrderActivity.class)
                .putExtra("confirmOrderVo", pickUp);
        GroupBuyConfirmOrderActivity order = Robolectric.buildActivity(GroupBuyConfirmOrderActivity.class, intent).setup().get();
        assertEquals("文三路2号", ServeStoreMainActivityTest.text(order, R.id.tv_store_address));

        order.findViewById(R.id.tv_commit_order).performClick();
        ShopServerRule.await(() -> server.lastBody("/submitOrder") != null);
        assertEquals("s1", ServeStoreMainActivityTest.sent(server, "/submitOrder").getString("storeId"));
    }
}
