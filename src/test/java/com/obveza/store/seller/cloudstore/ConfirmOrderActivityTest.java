/*
 * Opens ConfirmOrderActivity with the order read from /cloudstore/confirm_order.json, as a
 * signed-in user, against the cloudstore/confirm replies. The screen works out the totals from the
 * goods, the chosen offer, pin money and fare, and the tests change one input at a time to follow
 * the price. An offer is chosen through PrivilegeActActivity, which is built from the started
 * intent and whose result is fed back by hand. Committing sends /submitOrder and starts
 * OrderPaymentActivity, unless the screen refuses the order before any request goes out.
 */
package com.obveza.store.seller.cloudstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obveza.store.seller.cart.vo.ConfirmOrderVo;
import com.obveza.store.seller.cloudstore.activity.BuyGoodsListActivity;
import com.obveza.store.seller.cloudstore.activity.ConfirmOrderActivity;
import com.obveza.store.seller.cloudstore.activity.PrivilegeActActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.pay.OrderPaymentActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.res.R;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The order of the chosen goods (as the cart hands it on after the server confirmed it): totals,
 * offers, invoice, delivery, and committing it to payment.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {
    /**
     * JUnit needs the rule field to be public; it serves the cloudstore/confirm replies.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule("cloudstore/confirm");

    /**
     * Gson reads the order as UTF-8 so that the Chinese names in the resource survive; each call
     * returns a new object, so a test may change its copy.
     */
    static ConfirmOrderVo order() {
        return new Gson().fromJson(new InputStreamReader(
                ConfirmOrderActivityTest.class.getResourceAsStream("/cloudstore/confirm_order.json"),
                StandardCharsets.UTF_8), ConfirmOrderVo.class);
    }

    private ConfirmOrderActivity open(ConfirmOrderVo order) {
        // The login is done before the screen opens, so the screen starts as a signed-in user.
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13900000000");
        // The top task is set before the screen opens, as the other tests in this package do for
        // screens that use the cart.
        CloudStoreTests.setTopTask(ConfirmOrderActivity.class);
        // The order travels as the confirmOrderVo extra, as the cart would pass it on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("confirmOrderVo", order);
        return Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void computesTheTotalsAndCommitsTheOrderToPayment() throws Exception {
        // The totals are set in onCreate, so they are checked with no wait.
        ConfirmOrderActivity activity = open(order());
        // goods 3 x 10.00 + 2 x 5.50, the best coupon 8.00, pin money 10.00, fare 5.00
        assertEquals("¥41.00", text(activity, R.id.tv_total_money));
        assertEquals("优惠券抵扣¥8.00", text(activity, R.id.tv_act_info));
        assertEquals("-¥10.00", text(activity, R.id.tv_pin_money));
        // Order price = 41.00 - 8.00 - 10.00 + 5.00 = 28.00.
        assertEquals("¥28.00", text(activity, R.id.tv_order_price));
        assertEquals("张三", text(activity, R.id.tv_name));

        // The invoice dialog is filled in and confirmed; the heading shows on the screen, and
        // choosing rb_office later becomes invoiceContent "办公用品" in the order that is sent.
        activity.findViewById(R.id.rl_invoice).performClick();
        Dialog invoice = ShadowDialog.getLatestDialog();
        ((TextView) invoice.findViewById(R.id.et_invoice_head)).setText("杭州某公司");
        ((RadioButton) invoice.findViewById(R.id.rb_office)).setChecked(true);
        invoice.findViewById(R.id.tv_invoice_confirm).performClick();
        assertEquals("杭州某公司", text(activity, R.id.tv_invoice_head));

        activity.findViewById(R.id.tv_commit_order).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it below.
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JSONObject sent = new JSONObject(server.lastBody("/submitOrder")).getJSONObject("data");
        assertEquals("s1", sent.getString("storeId"));
        // pickType "0" is the default delivery, and userAddrId comes from the order's address.
        assertEquals("0", sent.getString("pickType"));
        assertEquals("a1", sent.getString("userAddrId"));
        // Pin money is sent both as a flag "1" and as the amount "10.00".
        assertEquals("1", sent.getString("isUsePinMoney"));
        assertEquals("10.00", sent.getString("pinMoney"));
        // recordId "r1" is the best coupon that was picked for the total.
        assertEquals("r1", sent.getString("recordId"));
        assertEquals("1", sent.getString("isInvoice"));
        assertEquals("办公用品", sent.getString("invoiceContent"));
        // The first sku line carries quantity "3", the goods costing 10.00 each.
        assertEquals("3", sent.getJSONArray("skuList").getJSONObject(0).getString("quantity"));
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("o1", payment.getStringExtra("orderId"));
        // The payment screen receives the order id and the price 28.00 under the extra name
        // orderPrece.
        assertEquals("28.00", payment.getStringExtra("orderPrece"));
    }

    @Test
    public void anOfferChosenFromTheStoresOffersChangesTheTotal() {
        ConfirmOrderActivity activity = open(order());
        activity.findViewById(R.id.rl_act_info).performClick();
        Intent offers = shadowOf(activity).getNextStartedActivity();
        // The offers screen is built from the intent that was started, so it reads the same extras
        // the real launch would.
        PrivilegeActActivity list = Robolectric.buildActivity(PrivilegeActActivity.class, offers).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        assertEquals(2, rows.getAdapter().getCount());
        // Row views are built straight from the adapter with no convertView, so the check does not
        // depend on list layout.
        View coupon = rows.getAdapter().getView(0, null, rows);
        assertEquals("8元优惠券（满30元可用）", ((TextView) coupon.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("券", ((TextView) coupon.findViewById(R.id.tv_flag)).getText().toString());
        View fullDown = rows.getAdapter().getView(1, null, rows);
        assertEquals("满40元减12元", ((TextView) fullDown.findViewById(R.id.tv_name)).getText().toString());

        // Row 1 is the 40-minus-12 offer, and clicking it sets the offers screen's result.
        rows.performItemClick(fullDown, 1, 1);
        // The offers screen's own result code and intent are passed back to the confirm screen, as
        // the system would do when it finishes.
        shadowOf(activity).receiveResult(offers, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // The chosen offer is shown with two decimals, unlike the row text it came from.
        assertEquals("满40.00元减12.00元", text(activity, R.id.tv_act_info));
        // 41.00 - 12.00 - 10.00 + 5.00 = 24.00; the full-down replaces the coupon instead of
        // adding to it.
        assertEquals("¥24.00", text(activity, R.id.tv_order_price));
    }

    @Test
    public void tappingTheChosenOfferAgainUnderCashOnDeliveryDropsItsDiscount() throws Exception {
        // the store's offers also hold for cash on delivery (usableRange "2")
        ConfirmOrderVo order = new Gson().fromJson(new Gson().toJson(order())
                .replace("\"usableRange\":\"0\"", "\"usableRange\":\"2\""), ConfirmOrderVo.class);
        // A fresh ConfirmOrderVo is built from the changed JSON, so the shared resource is not
        // touched.
        ConfirmOrderActivity activity = open(order);
        activity.findViewById(R.id.rl_pay_method).performClick();
        Dialog payMethod = ShadowDialog.getLatestDialog();
        // The main looper is idled so the wheel in the dialog lays out its rows before one row's
        // height is read.
        ShadowLooper.idleMainLooper();
        ListView wheel = payMethod.findViewById(R.id.cwview_pay);
        // Scrolling by one row's height moves the wheel from the first method to the second, which
        // is cash on delivery.
        wheel.scrollListBy(wheel.getChildAt(0).getHeight());
        payMethod.findViewById(R.id.tv_paymethod_confirm).performClick();
        assertEquals("货到付款", text(activity, R.id.tv_pay_method));
        // The price is still 28.00 after the switch, because the coupon holds for cash on
        // delivery.
        assertEquals("¥28.00", text(activity, R.id.tv_order_price));

        activity.findViewById(R.id.rl_act_info).performClick();
        Intent offers = shadowOf(activity).getNextStartedActivity();
        PrivilegeActActivity list = Robolectric.buildActivity(PrivilegeActActivity.class, offers).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        // Row 0 is the coupon that was already chosen; tapping it again clears the choice.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(activity).receiveResult(offers, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // With no discount: 41.00 - 10.00 + 5.00 = 36.00.
        assertEquals("¥36.00", text(activity, R.id.tv_order_price));
        activity.findViewById(R.id.tv_commit_order).performClick();
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        JSONObject sent = new JSONObject(server.lastBody("/submitOrder")).getJSONObject("data");
        // Cash on delivery is sent as payType "1", and the dropped offer as activityType "0".
        assertEquals("1", sent.getString("payType"));
        assertEquals("0", sent.getString("activityType"));
    }

    @Test
    public void theGoodsOfTheOrderAreListed() {
        ConfirmOrderActivity activity = open(order());
        // rl_mut_goods opens the list of the order's goods; it is built from the started intent.
        activity.findViewById(R.id.rl_mut_goods).performClick();
        BuyGoodsListActivity goods = Robolectric.buildActivity(BuyGoodsListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        ListView rows = goods.findViewById(R.id.list_view);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("苹果", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("¥10.00", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        // The first line reads 10.00 for three, the same goods that make up 30.00 of the 41.00
        // total.
        assertEquals("X3", ((TextView) first.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void pickupTakesNoFareAndAnOrderWithoutAddressIsRefused() {
        ConfirmOrderVo order = order();
        // The address is removed so that the commit below has no address to send.
        order.setUserAddrInfo(null);
        ConfirmOrderActivity activity = open(order);

        activity.findViewById(R.id.tv_delivery_method).performClick();
        // Choosing in-store pickup puts the store's name in the pick-point field.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delivery_store).performClick();
        assertEquals("到店自提", text(activity, R.id.tv_delivery_method));
        assertEquals("东门店", text(activity, R.id.tv_pick_point));
        // Pickup drops the 5.00 fare: 41.00 - 8.00 - 10.00 = 23.00.
        assertEquals("¥23.00", text(activity, R.id.tv_order_price));

        activity.findViewById(R.id.tv_commit_order).performClick();
        // Even with pickup the order is refused without an address, and a toast says so.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request: nothing was recorded for /submitOrder.
        assertEquals(null, server.lastBody("/submitOrder"));
    }
}
