/*
 * Checks the page shown after a balance payment. open builds the intent the payment screen sends,
 * and each test logs in first. For an ordinary order the page shows the paid amount. Once its
 * server calls return, it also shows the share entry, the banner and the pin money dialog, and
 * opening pin money requests and shows the amount. A group order, type "8", shows its status text
 * and a share action instead of the ordinary layout.
 */
package com.obveza.store.seller.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obveza.store.seller.my.order.activity.OrderCommonDetailsActivity;
import com.obveza.store.seller.pay.pinmoney.PinMoneyDialog;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.res.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** After paying: the paid order, the share-for-a-reward entry, the ads and pin money. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaySuccessActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("cartpay/success");

    @Before
    public void logIn() {
        Screens.login(RuntimeEnvironment.getApplication());
    }

    /** As the payment screen opens it after a balance payment. */
    private static OrderPaySuccessActivity open(String orderType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPaySuccessActivity.class);
        intent.putExtra("orderId", "o1");
        // The price is shown as given with a yuan sign, "12.50" becoming "¥12.50".
        intent.putExtra("orderPrece", "12.50");
        intent.putExtra("orderType", orderType);
        // "0" is the pay way the payment screen sends after a balance payment, as
        // OrderPaymentActivityTest asserts on that path.
        intent.putExtra("payWayType", "0");
        return Robolectric.buildActivity(OrderPaySuccessActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePaidOrderWithShareAdsAndPinMoney() throws Exception {
        OrderPaySuccessActivity activity = open("0");
        assertEquals("¥12.50", ((TextView) activity.findViewById(R.id.tv_actual_amount)).getText().toString());
        // The share entry, the banner and the pin money dialog are driven by separate requests, so
        // the test waits until all three have appeared.
        ShopServerRule.await(() -> activity.findViewById(R.id.rl_share).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.pay_banner).getVisibility() == View.VISIBLE
                && ShadowDialog.getLatestDialog() instanceof PinMoneyDialog);

        // The share request wraps its fields in "data", carrying the order id and type "7".
        JSONObject share = new JSONObject(server.lastBody("/collectCoupon/V2.6.1/shareRedPackage")).getJSONObject("data");
        assertEquals("o1", share.getString("orderId"));
        assertEquals("7", share.getString("type"));

        Dialog pinMoney = ShadowDialog.getLatestDialog();
        assertTrue(pinMoney.isShowing());
        // Tapping this view sends the pin money request, and the amount becomes visible once the
        // answer arrives.
        pinMoney.findViewById(R.id.tv_separate).performClick();
        TextView amount = pinMoney.findViewById(R.id.tv_amount);
        ShopServerRule.await(() -> amount.getVisibility() == View.VISIBLE);
        assertEquals("¥1.88", amount.getText().toString());
        assertEquals("o1", new JSONObject(server.lastBody("/pinMoney/V2.6.1/obtainPinMoney")).getJSONObject("data").getString("orderId"));

        // Viewing the order opens its details with the same order id and finishes this page.
        activity.findViewById(R.id.tv_find_order).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderCommonDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o1", next.getStringExtra("orderId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGroupOrderFollowsItsStatusInsteadOfAds() {
        OrderPaySuccessActivity activity = open("8");
        TextView tips = activity.findViewById(R.id.tv_group_already);
        ShopServerRule.await(() -> tips.getVisibility() == View.VISIBLE);

        assertEquals("拼团成功，请等待商家发货", tips.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_group_share).getVisibility());
        // For a group order the ordinary pay layout and the "to around" entry are both hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_common_pay_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_to_around).getVisibility());
    }
}
