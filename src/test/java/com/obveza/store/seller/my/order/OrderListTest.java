/*
 * Checks the "to pay" tab of the order home screen against the "orders/list" replies. It covers
 * the list request, how each row's status and buttons follow the order, loading a second page, the
 * pay-time check behind the pay button, and cancelling with a reason from a dialog. Every test
 * enters through openToPayTab. That helper logs in and opens OrderHomeActivity with orderStatus
 * "1" and an empty OrderCountVo. It then returns the tab's ListView once the first page's two rows
 * are there. Rows are read with getView and a null convertView, so each one is freshly bound by
 * the adapter.
 */
package com.obveza.store.seller.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.order.activity.OrderHomeActivity;
import com.obveza.store.seller.my.order.fragment.OrderListFragment;
import com.obveza.store.seller.my.order.vo.OrderCountVo;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders, opened from the mine tab on its "to pay" tab: the orders of that status, page by page, and their actions. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("orders/list");

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Waits on both the fragment's view and a count of 2, because the view exists before the first
     * page reply has filled the adapter.
     */
    private ListView openToPayTab() {
        Screens.login(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("orderStatus", "1").putExtra("orderCountData", new OrderCountVo());
        OrderHomeActivity activity = Screens.open(OrderHomeActivity.class, intent);
        ViewPager pager = activity.findViewById(R.id.vp_big_sell);
        // orderStatus "1" selects page index 1 of the pager.
        assertEquals(1, pager.getCurrentItem());
        // The wait below reads this fragment's view, so the test relies on getItem(1) returning
        // the fragment that the pager shows.
        OrderListFragment tab = (OrderListFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        ShopServerRule.await(() -> tab.getView() != null
                && ((ListView) tab.getView().findViewById(R.id.listOrder)).getAdapter().getCount() == 2);
        return tab.getView().findViewById(R.id.listOrder);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStatusOrdersWithTheirActionsAndLoadsTheNextPage() throws Exception {
        ListView list = openToPayTab();
        boolean askedToPay = false;
        // Scans every recorded request instead of only the last one. It counts as a match if any
        // list request asked for status "1", page 1 and user "u1".
        for (shopserver.ShopServer.Request request : server.requests()) {
            if (request.path.endsWith("/trade/V2.1.0/userOrders")) {
                JSONObject data = Screens.data(request.body);
                askedToPay |= "1".equals(data.getString("status")) && data.getInt("pageNumber") == 1 && "u1".equals(data.getString("userId"));
            }
        }
        assertTrue(askedToPay);

        // A null convertView makes the adapter inflate and bind a new row, so nothing depends on
        // the list having been laid out.
        View unpaid = list.getAdapter().getView(0, null, list);
        assertEquals("一号店", text(unpaid, R.id.tv_shop_name));
        assertEquals("待付款", text(unpaid, R.id.tv_order_status));
        // The row shows unit price, unit and quantity together: 12.50 per 斤, times 2.
        assertEquals("¥12.50/斤 x2", text(unpaid, R.id.tv_price_x_num));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btn_payment).getVisibility());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btn_cancel_order).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.btn_comment).getVisibility());

        View done = list.getAdapter().getView(1, null, list);
        assertEquals("待评价", text(done, R.id.tv_order_status));
        assertEquals("运费¥5.00", text(done, R.id.tv_freight_fee));
        assertEquals(View.VISIBLE, done.findViewById(R.id.btn_comment).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.btn_delete_order).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.btn_payment).getVisibility());

        // The list's parent is the SmartRefreshLayout. Loading more must append the two rows of
        // page 2 (2 + 2 = 4) rather than replace page 1, and the last request must carry
        // pageNumber 2.
        View refresh = ((View) list.getParent());
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) refresh).autoLoadmore();
        ShopServerRule.await(() -> list.getAdapter().getCount() == 4);
        assertEquals(2, Screens.data(server.lastBody("/trade/V2.1.0/userOrders")).getInt("pageNumber"));
    }

    @Test
    public void aRefusedPayTimeOpensNoPaymentWithTheLastRepliesData() throws Exception {
        ListView list = openToPayTab();
        Activity screen = (Activity) list.getContext();
        // The first pay-time reply succeeds with remainTime 600 and tradeNum "T1", so the pay
        // click starts the payment screen with that tradeNum.
        server.serve("/trade/V1.2.0/isPayOverTime", "{\"code\":\"0\",\"data\":{\"remainTime\":600,\"tradeNum\":\"T1\"}}");
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_payment).performClick();
        ShopServerRule.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("T1", shadowOf(screen).getNextStartedActivity().getStringExtra("tradeNum"));

        // The second reply is a failure. getNextStartedActivity already took the first start, so a
        // null after the toast proves that the second click started nothing.
        server.serve("/trade/V1.2.0/isPayOverTime", "{\"code\":\"1\",\"data\":null}");
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_payment).performClick();
        ShopServerRule.await(() -> screen.getString(R.string.get_pay_info_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cancellingAnOrderSendsTheReasonPickedInTheDialog() throws Exception {
        ListView list = openToPayTab();
        View unpaid = list.getAdapter().getView(0, null, list);
        unpaid.findViewById(R.id.btn_cancel_order).performClick();
        ShopServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog reasons = ShadowDialog.getLatestDialog();
        // Confirms without touching any choice, so the reason sent is the one the dialog starts
        // with.
        reasons.findViewById(R.id.btn_msg_confirm).performClick();
        ShopServerRule.await(() -> server.lastBody("/trade/V1.2.0/cancelOrder") != null);

        // The cancel request names the first row's order, the reason from the dialog and the
        // logged-in user.
        JSONObject data = Screens.data(server.lastBody("/trade/V1.2.0/cancelOrder"));
        assertEquals("o1", data.getString("orderId"));
        assertEquals("不想买了", data.getString("reason"));
        assertEquals("u1", data.getString("userId"));
    }
}
