/*
 * Checks the mine tab of MainActivity against the "mine" server responses, once for a signed-in
 * user and once signed out. openMine starts the main screen and switches to the tab through
 * MainScreen. The signed-in test logs in before that, so the tab's first load fetches user info
 * and order counts. Signed out, the balance is hidden, each entry leads to LoginActivity, and no
 * order count request is made.
 */
package com.obveza.store.seller.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.init.MainScreen;
import com.obveza.store.init.activity.MainActivity;
import com.obveza.store.seller.login.activity.LoginActivity;
import com.obveza.store.seller.my.order.activity.OrderHomeActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.my.userinfo.activity.MyEditActivity;
import com.obveza.store.testing.ShopServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mine tab: the signed-in user's summary (balance, points, coupons, order counts) from the
 * server and its entries; signed out, they send the user to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("mine");
    @Rule
    public MainScreen screen = new MainScreen();

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Any login must happen before this call, because the tab loads its data as it is shown.
     */
    private static MainActivity openMine(MainScreen screen) {
        MainActivity main = screen.start(null);
        MainScreen.openTab(main, R.id.radioMy, "我的");
        return main;
    }

    @Test
    public void signedInUserSeesTheirSummaryFromTheServer() throws Exception {
        // login takes alternating key/value pairs for the saved user's fields.
        Screens.login(RuntimeEnvironment.getApplication(), "nickName", "小鹿", "phone", "13812345678");
        MainActivity main = openMine(screen);
        // Waits on the balance as the sign that the user info reply has been applied; the other
        // summary fields are then read without waiting.
        ShopServerRule.await(() -> text(main, R.id.tvBalance).equals("¥88.50"));

        assertEquals("小鹿", text(main, R.id.tv_nickname));
        // The phone is masked: the first three and last four digits are kept and the middle four
        // become asterisks.
        assertEquals("138****5678", text(main, R.id.tv_phone));
        assertEquals("120", text(main, R.id.tvIntegral));
        assertEquals("2", text(main, R.id.tvCoupon));
        assertEquals("u1", Screens.data(server.lastBody("/buyer/V2.1.0/getUserInfo")).getString("userId"));

        // order counts: two unpaid, one to receive, none to appraise
        GridView orders = (GridView) main.findViewById(R.id.mgv_order_num);
        // Order counts come from a separate request, so they get their own wait.
        ShopServerRule.await(() -> MainScreen.texts(orders).contains("2"));
        List<String> texts = MainScreen.texts(orders);
        // A zero count shows no number at all, so "0" must be absent while the counts 2 and 1 are
        // present.
        assertTrue(texts.toString(), texts.contains("1") && !texts.contains("0"));

        main.findViewById(R.id.rl_my_order).performClick();
        Intent orderHome = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderHomeActivity.class.getName(), orderHome.getComponent().getClassName());
        // The order entry opens the order home on status "0".
        assertEquals("0", orderHome.getStringExtra("orderStatus"));
        main.findViewById(R.id.rl_user_info).performClick();
        assertEquals(MyEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutEntriesAskToLogIn() {
        MainActivity main = openMine(screen);
        assertEquals("登录/注册", text(main, R.id.tv_nickname));
        assertEquals(View.GONE, main.findViewById(R.id.tvBalance).getVisibility());

        main.findViewById(R.id.rl_balance).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_user_info).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // lastBody gives null for a path never requested, which proves that signed out no order
        // count was asked for.
        assertNull(server.lastBody("/trade/V2.1.0/getOrderCount"));
    }
}
