/*
 * Logs a phone user in, opens PhoneRechargeActivity, finds the phone page (PhoneRechargeFragment2)
 * or the data page (PhoneRechargeFragment) among its support fragments, and waits until the
 * package reply has filled the grid and the operator label. Package cells are clicked through a
 * freshly built grid view. A voucher is picked in a separately built VoucherListActivity, and its
 * result is fed back by hand. Committing must send a recharge order before the payment screen
 * starts. Other tests cover a number changed after a package was chosen, a number refused locally,
 * and a launch with no logged-in user.
 */
package com.obveza.store.seller.home.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.home.recharge.activity.PhoneRechargeActivity;
import com.obveza.store.seller.home.recharge.activity.VoucherListActivity;
import com.obveza.store.seller.home.recharge.phone.PhoneRechargeFragment;
import com.obveza.store.seller.home.recharge.phone.PhoneRechargeFragment2;
import com.obveza.store.seller.login.activity.LoginActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.pay.OrderPaymentActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.res.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Phone and data recharge: the packages that the server gives for the entered number, a voucher
 * chosen in the voucher list, and the order that goes on to payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneRechargeActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("recharge");

    static PhoneRechargeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneRechargeActivity.class);
        // No extras, so the page takes its number from the logged-in user.
        return Robolectric.buildActivity(PhoneRechargeActivity.class, intent).setup().get();
    }

    static View page(PhoneRechargeActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of that type and throws when none is attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The phone page once it shows the server's two packages for the logged-in number. */
    private View phonePackages(PhoneRechargeActivity activity) {
        View page = page(activity, PhoneRechargeFragment2.class);
        GridView grid = page.findViewById(R.id.grid_view);
        // Waits for the request, the two packages and the own-number label together, since these
        // arrive in steps.
        ShopServerRule.await(() -> server.lastBody("/getFeePackages") != null && grid.getAdapter().getCount() == 2
                && "本机号码 中国移动".equals(text(page, R.id.tv_name)));
        return page;
    }

    static void clickPackage(GridView grid, int position) {
        // Clicks the ll_package view inside a freshly built cell, not the grid item itself.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.ll_package).performClick();
    }

    @Test
    public void aPhonePackageWithAChosenVoucherGoesOnToPayment() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        PhoneRechargeActivity activity = open();
        View page = phonePackages(activity);
        GridView grid = page.findViewById(R.id.grid_view);

        // This request body is parsed directly as JSON, unlike the location requests that go
        // through Screens.data.
        assertEquals("13800000000", new JSONObject(server.lastBody("/getFeePackages")).getString("phone"));
        assertEquals("中国移动话费充值暂不可用", text(page, R.id.tv_recharge_error));
        clickPackage(grid, 0);
        // The voucher row appears only once a package has been chosen.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_voucher).getVisibility());
        assertEquals("-¥5.00", text(page, R.id.tv_voucher));

        page.findViewById(R.id.rl_voucher).performClick();
        Intent toVouchers = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoucherListActivity.class.getName(), toVouchers.getComponent().getClassName());
        // The started intent is reused to build the voucher list, so it gets exactly the extras
        // that the phone page sent.
        VoucherListActivity vouchers = Robolectric.buildActivity(VoucherListActivity.class, toVouchers).setup().get();
        ListView list = vouchers.findViewById(R.id.lv_voucher_list);
        assertEquals("5元充值券（满50元可用）", text(list.getAdapter().getView(0, null, list), R.id.tv_voucher_name));
        // Picking item 1 finishes the list; activities built on their own do not exchange results,
        // so the result is delivered by hand with the same request intent.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(vouchers.isFinishing());
        shadowOf(activity).receiveResult(toVouchers, Activity.RESULT_OK, shadowOf(vouchers).getResultIntent());
        // The deduction now shows the voucher at position 1, whose record id r2 goes into the
        // order.
        assertEquals("-¥2.00", text(page, R.id.tv_voucher));

        page.findViewById(R.id.tv_commit).performClick();
        Intent[] payment = new Intent[1];
        // getNextStartedActivity hands each intent out only once, so the lambda stores the intent
        // it got in the array, which stays effectively final.
        ShopServerRule.await(() -> (payment[0] = shadowOf(activity).getNextStartedActivity()) != null);
        JSONObject order = new JSONObject(server.lastBody("/createRechargeOrder"));
        assertEquals("p50", order.getString("packageId"));
        assertEquals("49.50", order.getString("actualAmont"));
        assertEquals("r2", order.getString("recordId"));
        assertEquals("1", order.getString("activityType"));
        assertEquals("13800000000", order.getString("rechargeMobile"));
        assertEquals(OrderPaymentActivity.class.getName(), payment[0].getComponent().getClassName());
        assertEquals("o7", payment[0].getStringExtra("orderId"));
        assertEquals("中国移动 13800000000 话费充值50元", payment[0].getStringExtra("orderPayContent"));

        // the number is kept in the history that an empty field offers
        ((EditText) page.findViewById(R.id.edt_phone)).setText("");
        ListView history = page.findViewById(R.id.lv_record_list);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("13800000000", text(history.getAdapter().getView(0, null, history), R.id.tv_phone));
    }

    @Test
    public void aDataPackageGoesOnToPayment() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        PhoneRechargeActivity activity = open();
        // The data tab switches to the data page, which sends its own package request.
        activity.findViewById(R.id.radio_flow).performClick();
        View page = page(activity, PhoneRechargeFragment.class);
        GridView grid = page.findViewById(R.id.grid_view);
        ShopServerRule.await(() -> server.lastBody("/getDataPlanPackages") != null
                && "本机号码 中国联通".equals(text(page, R.id.tv_name)));

        assertEquals("100M", text(grid.getAdapter().getView(0, null, grid), R.id.tv_true_money));
        clickPackage(grid, 0);
        page.findViewById(R.id.tv_commit).performClick();
        Intent[] payment = new Intent[1];
        ShopServerRule.await(() -> (payment[0] = shadowOf(activity).getNextStartedActivity()) != null);
        JSONObject order = new JSONObject(server.lastBody("/createRechargeOrder"));
        // rechargeType "4" marks a data order, and the payment text names the data amount.
        assertEquals("4", order.getString("rechargeType"));
        assertEquals("全国流量100M", order.getString("pname"));
        assertEquals("中国联通 13800000000 流量充值100M", payment[0].getStringExtra("orderPayContent"));
    }

    @Test
    public void aPackageChosenForAnotherNumberIsNotOrdered() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        PhoneRechargeActivity activity = open();
        View page = phonePackages(activity);
        GridView grid = page.findViewById(R.id.grid_view);
        clickPackage(grid, 0);

        ((EditText) page.findViewById(R.id.edt_phone)).setText("13900000000");
        ShopServerRule.await(() -> server.lastBody("/getFeePackages").contains("13900000000")
                && "陌生号码 中国移动".equals(text(page, R.id.tv_name)));
        page.findViewById(R.id.tv_commit).performClick();
        ShopServerRule.await(() -> true);
        assertEquals("请选择充值面额", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody("/createRechargeOrder"));
    }

    @Test
    public void aWrongNumberIsRefused() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
        PhoneRechargeActivity activity = open();
        View page = page(activity, PhoneRechargeFragment2.class);
        ShopServerRule.await(() -> server.lastBody("/getFeePackages") != null
                && "本机号码 中国移动".equals(text(page, R.id.tv_name)));
        // The request count is taken before the bad number is typed, so any new request would show
        // up in the later comparison.
        int sent = server.requests().size();

        ((EditText) page.findViewById(R.id.edt_phone)).setText("23800000000");
        ShopServerRule.await(() -> true);
        // A number starting with 2 resets the label to the prompt and disables commit, without
        // asking the server.
        assertEquals("请输入手机号", text(page, R.id.tv_name));
        assertFalse(page.findViewById(R.id.tv_commit).isEnabled());
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void withNoUserTheLoginOpensInstead() {
        PhoneRechargeActivity activity = open();
        // With no logged-in user, the activity finishes itself and starts the login screen
        // instead.
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
