/*
 * Checks the wallet screens against recorded replies: the balance page and its two links, setting
 * the pay password with an SMS code, and the transaction list with paging, its detail screen and
 * the offline case. Each test starts logged in as one phone number through Screens.login, and
 * every screen opened through Screens is closed after it. Requests are checked by reading the last
 * body sent to a path, with Screens.data taking out its data member.
 */
package com.obveza.store.seller.my.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.balance.activity.MyBalanceActivity;
import com.obveza.store.seller.my.balance.activity.MySetPayPasswordActivity;
import com.obveza.store.seller.my.balance.activity.MyTransactListActivity;
import com.obveza.store.seller.my.balance.activity.TransactDetailsActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The balance, the pay password and the transactions, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    /**
     * The request paths whose last bodies the tests read.
     */
    private static final String INFO = "/pay/account/V1.2.0/info";
    private static final String SEND_CODE = "/message/sms/V2.1.0/send_vercode";
    private static final String UPDATE_PWD = "/pay/account/V1.2.0/update_pwd";
    private static final String TRADE_LOG = "/pay/tradeLog/V1.2.0/list";

    @Rule
    public ShopServerRule server = new ShopServerRule("balance");

    @Before
    public void login() {
        // Runs before each test, so every screen sees a user, and the user id and phone in
        // requests come from this login.
        Screens.login(RuntimeEnvironment.getApplication(), "phone", "13800000000");
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void theBalanceComesFromTheServerAndItsEntriesOpenTheirScreens() throws Exception {
        MyBalanceActivity balance = Screens.open(MyBalanceActivity.class, new Intent());
        // The balance text changes only when the info reply arrives, so it also marks that the
        // request was sent.
        ShopServerRule.await(() -> "88.50".equals(text(balance, R.id.tv_balance_num)));

        assertEquals("u1", Screens.data(server.lastBody(INFO)).getString("userId"));
        assertEquals(View.VISIBLE, balance.findViewById(R.id.ll_balance_main).getVisibility());
        assertEquals("我的余额", text(balance, R.id.tv_title));
        balance.findViewById(R.id.tv_trade_detail).performClick();
        // getNextStartedActivity takes the start off Robolectric's queue, so the second check sees
        // only the second click.
        assertEquals(MyTransactListActivity.class.getName(),
                shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
        balance.findViewById(R.id.tv_set_pay_pass).performClick();
        assertEquals(MySetPayPasswordActivity.class.getName(),
                shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheBalanceShowsTheEmptyLayoutAndAsksNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows its empty layout and asks the server nothing at
        // all.
        shadowOf(manager).setActiveNetworkInfo(null);
        MyBalanceActivity balance = Screens.open(MyBalanceActivity.class, new Intent());
        assertEquals(View.VISIBLE, balance.findViewById(R.id.ll_nodata).getVisibility());
        assertEquals(View.GONE, balance.findViewById(R.id.ll_balance_main).getVisibility());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void thePayPasswordIsSetWithTheSmsCodeAfterTheInputIsChecked() throws Exception {
        MySetPayPasswordActivity screen = Screens.open(MySetPayPasswordActivity.class,
                new Intent().putExtra("type", "1"));
        assertEquals("设置支付密码", text(screen, R.id.tv_title));
        assertEquals("138 0000 0000", text(screen, R.id.tv_phone_num));

        // Pressing complete before any code is entered only shows a toast.
        screen.findViewById(R.id.tv_complete).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_ver_code).performClick();
        // The code button turns disabled once the send request has gone out, which is what the
        // wait watches for.
        ShopServerRule.await(() -> !screen.findViewById(R.id.btn_ver_code).isEnabled());
        JSONObject sent = Screens.data(server.lastBody(SEND_CODE));
        assertEquals("13800000000", sent.getString("phone"));
        assertEquals("6", sent.getString("bussinessType"));

        ((EditText) screen.findViewById(R.id.edt_ver_code)).setText("6666");
        ((EditText) screen.findViewById(R.id.edt_pwd)).setText("12345");
        screen.findViewById(R.id.tv_complete).performClick();
        // A five-digit password is refused before any request, so no update_pwd body exists yet.
        assertEquals("请输入6-16位支付密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody(UPDATE_PWD));

        ((EditText) screen.findViewById(R.id.edt_pwd)).setText("123456");
        screen.findViewById(R.id.tv_complete).performClick();
        ShopServerRule.await(screen::isFinishing);
        sent = Screens.data(server.lastBody(UPDATE_PWD));
        // The server gets the MD5 hex of the password, not the digits themselves.
        assertEquals(md5("123456"), sent.getString("password"));
        assertEquals("6666", sent.getString("smsCode"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTransactionsComeByMonthPageByPageAndOneOpensInDetail() throws Exception {
        MyTransactListActivity screen = Screens.open(MyTransactListActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.swipe_target);
        // The first page of the recording holds three trades, and the request asks for page 1 with
        // service types 1 and 10.
        ShopServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        JSONObject sent = Screens.data(server.lastBody(TRADE_LOG));
        assertEquals("1", sent.getString("pageNum"));
        assertEquals("1,10", sent.getString("serviceType"));

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("本月", ((TextView) first.findViewById(R.id.tv_month)).getText().toString());
        assertEquals("-20.00", ((TextView) first.findViewById(R.id.tv_transact_price)).getText().toString());
        // The second trade is in the same month as the first, so its month header is hidden; the
        // third trade is in another month and shows its own header.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_month)
                .getVisibility());
        View refund = list.getAdapter().getView(2, null, list);
        assertEquals("2024年04月", ((TextView) refund.findViewById(R.id.tv_month)).getText().toString());

        SmartRefreshLayout refresh = screen.findViewById(R.id.swipeToLoadLayout);
        // Loading more asks for page 2, and the three new trades bring the list to six.
        assertTrue(refresh.autoLoadmore());
        ShopServerRule.await(() -> list.getAdapter().getCount() == 6);
        assertEquals("2", Screens.data(server.lastBody(TRADE_LOG)).getString("pageNum"));
        // A second load-more call returns false once page 2 has been loaded.
        assertFalse(refresh.autoLoadmore());

        // The refund row was built by the adapter rather than laid out in the list, and its click
        // still starts the detail screen with that trade.
        refund.findViewById(R.id.rl_content).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        TransactDetailsActivity details = Screens.open(TransactDetailsActivity.class, detail);
        assertEquals("订单号：S3", text(details, R.id.tv_order_num));
        assertEquals("交易类型：订单退款", text(details, R.id.tv_transact_type));
        assertEquals("账户类型：余额", text(details, R.id.tv_account_type));
        assertEquals("交易流水号：T3", text(details, R.id.tv_transact_number));
        assertEquals("退款成功", text(details, R.id.tv_transact_status));

        // offline a pull asks nothing and its spinner stops
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int asked = server.requests().size();
        // Offline, the pull starts but sends no request, so the request count is unchanged.
        assertTrue(refresh.autoRefresh());
        assertFalse(refresh.n());
        assertEquals(asked, server.requests().size());
    }

    @Test
    public void aRotatedTransactionListStillAsksForTheOrderTrades() throws Exception {
        // The controller is kept so the activity can be recreated as it would be on rotation.
        ActivityController<MyTransactListActivity> controller = Robolectric.buildActivity(MyTransactListActivity.class, new Intent()).setup();
        ShopServerRule.await(() -> server.lastBody(TRADE_LOG) != null);
        int asked = server.requests().size();
        controller.recreate();
        // The recreated activity loads again, and the new request must still ask for the same
        // service types.
        ShopServerRule.await(() -> server.requests().size() > asked);
        assertEquals("1,10", Screens.data(server.lastBody(TRADE_LOG)).getString("serviceType"));
        // Takes the activity built here through the rest of its lifecycle.
        controller.pause().stop().destroy();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger drops leading zero digits, so %032x pads back to 32 hex digits; a digest
        // starting with byte 0x0f would otherwise print 31 digits.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
