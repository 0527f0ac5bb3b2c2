/*
 * Follows a service good from its details page through the confirm-order screen to payment,
 * against the rule's recorded server. The details page sends confirmOrder and starts the confirm
 * screen, which is built from that started intent and loads the address, the store's activity and
 * the coupon list. The service time is chosen in a dialog of ranges before submitOrder can go out.
 * The second test builds the confirm screen straight from a saved confirmOrder reply set up as a
 * pick-up order, then commits it with a typed phone.
 */
package com.obveza.store.seller.home.servestore;

import static com.obveza.store.seller.home.servestore.ServeStoreMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.obveza.store.seller.cart.vo.ConfirmOrderVo;
import com.obveza.store.seller.home.servestore.activity.ServeStoreConfirmOrderActivity;
import com.obveza.store.seller.home.servestore.activity.ServeStoreGoodsDetailsActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.res.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying a service good: its count on the details page, the order the server confirms with the
 * address, the store's activity and the fare, the service day and time range chosen, and the
 * committed order going on to payment.
 */
@RunWith(RobolectricTestRunner.class)
public class ServeStoreConfirmOrderActivityTest {
    /**
     * Records the requests read back below; created with the servestore/confirm name, and the
     * second test's Screens.read names a path under the same name.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule("servestore/confirm");

    @Test
    public void confirmsTheOrderWithTimeAndActivityAndGoesToPayment() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        ServeStoreMainActivityTest.placeIn("杭州", ServeStoreGoodsDetailsActivity.class);
        // Opened through the details test's helper, which waits for the page's bottom bar.
        ServeStoreGoodsDetailsActivity details = ServeStoreGoodsDetailsActivityTest.open("g1");
        assertEquals("1", text(details, R.id.tv_num));
        // The count starts at 1, and one add makes the confirm request ask for 2.
        details.findViewById(R.id.img_add).performClick();
        assertEquals("2", text(details, R.id.tv_num));
        details.findViewById(R.id.tv_commit).performClick();
        ShopServerRule.await(() -> shadowOf(details).peekNextStartedActivity() != null);

        JSONObject asked = ServeStoreMainActivityTest.sent(server, "/confirmOrder");
        assertEquals("s1", asked.getString("storeId"));
        assertEquals("2", asked.getJSONArray("skuList").getJSONObject(0).getString("quantity"));
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(ServeStoreConfirmOrderActivity.class.getName(), next.getComponent().getClassName());

        ServeStoreConfirmOrderActivity order = Robolectric.buildActivity(ServeStoreConfirmOrderActivity.class, next).setup().get();
        // The activity amount is awaited because it arrives after the screen is built.
        ShopServerRule.await(() -> "-¥10.00".equals(text(order, R.id.tv_act_money)));
        assertEquals("张三", text(order, R.id.tv_name));
        assertEquals("x2", text(order, R.id.tv_goods_num));
        assertEquals("¥100.00", text(order, R.id.tv_total_money));
        assertEquals("¥5.00", text(order, R.id.tv_send_money));
        assertEquals("满100元减10.00元", text(order, R.id.tv_act_info));
        // Pay is goods 100.00 plus fare 5.00 less the activity's 10.00: 100 + 5 - 10 = 95.00.
        assertEquals("¥95.00", text(order, R.id.tv_pay_money));
        // The coupon list is asked for with the address the screen shows.
        assertEquals("a1", ServeStoreMainActivityTest.sent(server, "/findCouponList").getString("addressId"));

        // No service time yet: the order is refused.
        order.findViewById(R.id.tv_commit_order).performClick();
        assertEquals("请选择服务时间", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any request, so nothing was sent to submitOrder.
        assertNull(server.lastBody("/submitOrder"));

        order.findViewById(R.id.rl_serve_time).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        GridView areas = times.findViewById(R.id.grid_view);
        // Two ranges are offered; the second, 14:00-17:00, is chosen and confirmed.
        assertEquals(2, areas.getAdapter().getCount());
        areas.performItemClick(areas.getAdapter().getView(1, null, areas), 1, 1);
        times.findViewById(R.id.tv_time_confirm).performClick();
        // Ahead one day: the first day offered is the day after the server's time.
        Calendar day = Calendar.getInstance();
        // The expected date is worked out at run time from the server's time, in the local zone,
        // so the check holds wherever the test runs.
        day.setTimeInMillis(1772445600000L);
        day.add(Calendar.DAY_OF_MONTH, 1);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime());
        // The array is ordered from Sunday because DAY_OF_WEEK counts Sunday as 1: a Wednesday is
        // 4, so index 3, the wednesday string.
        int[] weekdays = {R.string.common_day_sunday, R.string.common_day_monday, R.string.common_day_tues,
                R.string.common_day_wed, R.string.common_day_thur, R.string.common_day_fri, R.string.common_day_sat};
        String week = order.getString(weekdays[day.get(Calendar.DAY_OF_WEEK) - 1]);
        assertEquals(date + " " + week + " 14:00-17:00", text(order, R.id.tv_serve_time));

        order.findViewById(R.id.tv_commit_order).performClick();
        ShopServerRule.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        JSONObject committed = ServeStoreMainActivityTest.sent(server, "/submitOrder");
        // The committed pickTime has the date and range but not the weekday shown on screen.
        assertEquals(date + " 14:00-17:00", committed.getString("pickTime"));
        assertEquals("a1", committed.getString("userAddrId"));
        // The store activity is committed with its type and item id.
        assertEquals("2", committed.getString("activityType"));
        assertEquals("item1", committed.getString("activityItemId"));
        assertEquals("2", committed.getJSONArray("skuList").getJSONObject(0).getString("quantity"));
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals("com.obveza.store.seller.pay.OrderPaymentActivity", pay.getComponent().getClassName());
        assertEquals("o1", pay.getStringExtra("orderId"));
        // The payment screen gets the order id and the 95.00 worked out above.
        assertEquals("95.00", pay.getStringExtra("orderPrece"));
    }

    @Test
    public void aPickUpOrderIsCommittedWithTheTypedPhone() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        // The top task is the confirm screen itself, since no details page opens here.
        ServeStoreMainActivityTest.placeIn("杭州", ServeStoreConfirmOrderActivity.class);
        // As the details page of a good picked up at the store passes the server's confirmed order.
        ConfirmOrderVo vo = Screens.read("servestore/confirm/trade/V2.0.0/confirmOrder", ConfirmOrderVo.class);
        vo.setCode("0");
        vo.setStoreId("s1");
        vo.setGoodsType("4");
        vo.setOrderType("1");
        vo.setIsSupportCart("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServeStoreConfirmOrderActivity.class)
                .putExtra("confirmOrderVo", vo);
        ServeStoreConfirmOrderActivity order = Robolectric.buildActivity(ServeStoreConfirmOrderActivity.class, intent).setup().get();
        // Waits as the first test does, so the screen has its data before the phone is read.
        ShopServerRule.await(() -> "-¥10.00".equals(text(order, R.id.tv_act_money)));
        EditText phone = order.findViewById(R.id.et_phone);
        // The phone field starts with the logged-in phone.
        assertEquals("13800000000", phone.getText().toString());

        phone.setText("13900000000");
        order.findViewById(R.id.tv_commit_order).performClick();
        ShopServerRule.await(() -> server.lastBody("/submitOrder") != null);
        JSONObject committed = ServeStoreMainActivityTest.sent(server, "/submitOrder");
        assertEquals("13900000000", committed.getString("userPhone"));
        // The typed phone replaces the login one, and the order goes out with pickType 1.
        assertEquals("1", committed.getString("pickType"));
    }
}
