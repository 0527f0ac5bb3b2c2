/*
 * Opens my orders on its refunds tab, takes the RefundListFragment at pager item 4, and waits for
 * the fixture's two refunds. Tapping a row starts a details screen, and the open helper reads that
 * intent from the hosting activity kept in home. A refused refund opens the common refund details,
 * whose progress link opens the trace list; a consume refund opens its own details screen.
 * Repealing a refund needs the dialog's confirm, and reloadedAfterRepeal then checks that the list
 * is fetched again after the cancel request.
 */
package com.obveza.store.seller.my.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.order.activity.OrderCommonRefundDetailsActivity;
import com.obveza.store.seller.my.order.activity.OrderConsumeRefundDetailsActivity;
import com.obveza.store.seller.my.order.activity.OrderHomeActivity;
import com.obveza.store.seller.my.order.activity.RefundProgressActivity;
import com.obveza.store.seller.my.order.fragment.RefundListFragment;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.commonlibrary.adapter.FragmentListPagerAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The refunds tab of my orders: each refund's state and actions, its details and its progress. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("orders/refund");

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Set by openRefundTab and read by open, so open only works after openRefundTab has run in the
     * same test.
     */
    private OrderHomeActivity home;

    private ListView openRefundTab() {
        Screens.login(RuntimeEnvironment.getApplication());
        // orderStatus 4 selects the refunds tab, and pager item 4 is cast to RefundListFragment.
        home = Screens.open(OrderHomeActivity.class, new Intent().putExtra("orderStatus", "4"));
        ViewPager pager = home.findViewById(R.id.vp_big_sell);
        RefundListFragment tab = (RefundListFragment) ((FragmentListPagerAdapter) pager.getAdapter()).getItem(4);
        ShopServerRule.await(() -> tab.getView() != null
                && ((ListView) tab.getView().findViewById(R.id.listOrder)).getAdapter().getCount() == 2);
        return tab.getView().findViewById(R.id.listOrder);
    }

    private <T extends Activity> T open(ListView list, int position, Class<T> next) {
        // A tap on the whole row, built with getView, is what starts the details screen.
        list.getAdapter().getView(position, null, list).performClick();
        // The intent is captured on the hosting activity rather than on the fragment.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return Screens.open(next, started);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aRefusedRefundShowsItsReasonActionsAndProgress() throws Exception {
        ListView list = openRefundTab();
        // The refund list request carries the logged-in user's id.
        assertEquals("u1", Screens.data(server.lastBody("/storeConsumeOrder/V1.2.0/getUserRefundOrderList")).getString("userId"));
        View refused = list.getAdapter().getView(0, null, list);
        assertEquals("商家已拒绝", text(refused.findViewById(R.id.tv_order_status)));
        assertEquals("¥12.50", text(refused.findViewById(R.id.tv_refund_amount)));
        // A refused refund row offers the repeal button.
        assertEquals(View.VISIBLE, refused.findViewById(R.id.btn_repeal_apply).getVisibility());
        assertEquals("退款成功", text(list.getAdapter().getView(1, null, list).findViewById(R.id.tv_order_status)));

        OrderCommonRefundDetailsActivity details = open(list, 0, OrderCommonRefundDetailsActivity.class);
        // scrollView1 turning VISIBLE is the sign that the refund detail reply has been rendered.
        ShopServerRule.await(() -> details.findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE);
        assertEquals("r1", Screens.data(server.lastBody("/order/refunds/V1.2.0/detail")).getString("refundsId"));
        assertEquals("商家拒绝退款", text(details.findViewById(R.id.tv_status)));
        assertEquals("商品已使用", text(details.findViewById(R.id.tv_cause_description)));
        assertEquals("¥12.50", text(details.findViewById(R.id.tv_refund_money)));
        assertEquals("¥12.50/斤 x1", text(details.findViewById(R.id.tv_price_x_num)));
        // A refused refund's details offer customer service.
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_apply_customer_service).getVisibility());

        details.findViewById(R.id.tv_find_progress).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        RefundProgressActivity progress = Screens.open(RefundProgressActivity.class, started);
        ListView steps = progress.findViewById(R.id.lv_refund_progress);
        // Waits for the three trace steps. Steps 1 and 2 carry the refused and succeeded titles,
        // and step 0 is not checked.
        ShopServerRule.await(() -> steps.getAdapter().getCount() == 3);
        assertEquals("r1", Screens.data(server.lastBody("/findRefundsTraceList")).getString("refundsId"));
        assertEquals("商家拒绝退款", text(steps.getAdapter().getView(1, null, steps).findViewById(R.id.tv_progress_title)));
        assertEquals("退款成功", text(steps.getAdapter().getView(2, null, steps).findViewById(R.id.tv_progress_title)));
    }

    @Test
    public void aConsumeRefundOpensItsOwnDetails() throws Exception {
        // Row 1 opens a different details class than row 0, so the kind of refund decides the
        // screen.
        OrderConsumeRefundDetailsActivity details = open(openRefundTab(), 1, OrderConsumeRefundDetailsActivity.class);
        ShopServerRule.await(() -> text(details.findViewById(R.id.tv_refund_amount)).length() > 0);
        // This detail endpoint uses the key refundId, where the other refund requests use
        // refundsId.
        assertEquals("r2", Screens.data(server.lastBody("/getRefundStoreConsumeOrderDetail")).getString("refundId"));
        assertEquals("¥30.00", text(details.findViewById(R.id.tv_refund_amount)));
        assertEquals("退款金额¥30.00已原路退回至您的微信账户", text(details.findViewById(R.id.tv_refund_success)));
        // The consume list holds one child view per consumed item, two in the fixture.
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.cll_consume_list)).getChildCount());
    }

    @Test
    public void repealingARefundAsksFirstThenReloadsTheList() throws Exception {
        ListView list = openRefundTab();
        // The request count is taken before the repeal so that only later requests are scanned.
        int asked = server.requests().size();
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_repeal_apply).performClick();
        // The repeal is sent only after the dialog's confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_msg_confirm).performClick();
        ShopServerRule.await(() -> reloadedAfterRepeal(asked));

        JSONObject data = Screens.data(server.lastBody("/order/refunds/V1.2.0/cancelRefunds"));
        assertEquals("r1", data.getString("refundsId"));
        assertEquals("u1", data.getString("buyerUserId"));
    }

    /**
     * Walks the requests recorded after from and returns true only when a list request comes after
     * a cancel. For example, [cancelRefunds, getUserRefundOrderList] gives true, while
     * [getUserRefundOrderList, cancelRefunds] gives false because the list was fetched before the
     * repeal.
     */
    private boolean reloadedAfterRepeal(int from) {
        boolean repealed = false;
        for (shopserver.ShopServer.Request request : server.requests().subList(from, server.requests().size())) {
            repealed |= request.path.endsWith("/cancelRefunds");
            if (repealed && request.path.endsWith("/getUserRefundOrderList")) {
                return true;
            }
        }
        return false;
    }
}
