/*
 * Opens the recharge order list, finds the list inside its RechargePhoneOrderFragment, and waits
 * for the fixture's single row. It checks that getRechargeList was asked with both type 3 and type
 * 4, and checks the row's name, amount and unpaid status. Tapping the row starts the detail
 * screen, which fetches order rc1's details and offers cancel. Confirming the cancel sends
 * cancaelRechargeOrder and is followed by a fresh details request, which must be the last one
 * recorded.
 */
package com.obveza.store.seller.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.order.activity.RechargeOrderDetailActivity;
import com.obveza.store.seller.my.order.activity.RechargeOrderListActivity;
import com.obveza.store.seller.my.order.fragment.RechargePhoneOrderFragment;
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

/** Recharge orders, as the phone recharge screen opens them: the phone and data lists, one order in detail, cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class RechargeOrderTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("orders/recharge");

    @After
    public void close() {
        Screens.closeAll();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void listsTheRechargesAndCancelsAnUnpaidOneFromItsDetails() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication());
        RechargeOrderListActivity activity = Screens.open(RechargeOrderListActivity.class, new Intent());
        // A one-element array lets the waiting lambda store the list it finds, since locals
        // captured by a lambda must be effectively final.
        ListView[] list = new ListView[1];
        ShopServerRule.await(() -> {
            // The fragment and its view appear only after the activity has set them up, so the
            // fragment list is scanned again on every poll.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof RechargePhoneOrderFragment && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(R.id.swipe_target);
                }
            }
            return list[0] != null && list[0].getAdapter().getCount() == 1;
        });
        boolean phone = false;
        boolean data = false;
        // Both list requests must appear among all recorded getRechargeList calls: one with type 3
        // and one with type 4.
        for (shopserver.ShopServer.Request request : server.requests()) {
            if (request.path.endsWith("/trade/V1.2.0/getRechargeList")) {
                String type = Screens.data(request.body).getString("type");
                phone |= "3".equals(type);
                data |= "4".equals(type);
            }
        }
        assertTrue(phone && data);
        View row = list[0].getAdapter().getView(0, null, list[0]);
        assertEquals("话费100元", text(row.findViewById(R.id.tv_name)));
        assertEquals("¥99.50", text(row.findViewById(R.id.tv_money)));
        assertEquals(activity.getString(R.string.recharge_not_pay), text(row.findViewById(R.id.tv_status)));

        // performItemClick runs the list's item listener for row 0, which starts the detail
        // screen.
        list[0].performItemClick(row, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        RechargeOrderDetailActivity detail = Screens.open(RechargeOrderDetailActivity.class, started);
        // rl_content turning VISIBLE is the sign that the detail reply has been rendered.
        ShopServerRule.await(() -> detail.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
        assertEquals("rc1", Screens.data(server.lastBody("/trade/V1.2.0/getRechargeDetails")).getString("id"));
        assertEquals("RNO1", text(detail.findViewById(R.id.tv_order_number)));
        assertEquals("¥99.50", text(detail.findViewById(R.id.tv_money)));
        assertEquals("¥0.50", text(detail.findViewById(R.id.tv_preferential_price)));
        assertEquals(detail.getString(R.string.payment_mode_alipay), text(detail.findViewById(R.id.tv_pay)));
        TextView action = detail.findViewById(R.id.tv_right);
        // An unpaid recharge offers cancel as the title bar's right-hand action.
        assertEquals(detail.getString(R.string.str_cancel), text(action));

        // Snapshots the count so that two further requests, the cancel and a reload of the
        // details, can be waited for.
        int asked = server.requests().size();
        action.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_msg_confirm).performClick();
        ShopServerRule.await(() -> server.requests().size() >= asked + 2);
        JSONObject cancel = Screens.data(server.lastBody("/recharge/V1.2.0/cancaelRechargeOrder"));
        assertEquals("rc1", cancel.getString("orderId"));
        // The last request being the details path shows that the details are reloaded after the
        // cancel, not before it.
        assertEquals("/trade/V1.2.0/getRechargeDetails", server.requests().get(server.requests().size() - 1).path);
    }
}
