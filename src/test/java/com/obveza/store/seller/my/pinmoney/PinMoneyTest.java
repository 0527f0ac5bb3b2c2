/*
 * Checks the pin-money summary screen and its two paged record lists against a ShopServerRule set
 * up with "pinmoney". Each test signs in through @Before, opens one screen with Screens.open, and
 * waits on a text or on a list count before reading the request that the screen posted. The list
 * tests count rows with rows, which ignores header and footer views. They steer paging through the
 * SmartRefreshLayout: autoLoadmore for the next page and autoRefresh for a fresh first page.
 */
package com.obveza.store.seller.my.pinmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.R;
import com.obveza.store.seller.my.pinmoney.activity.GetRecordListActivity;
import com.obveza.store.seller.my.pinmoney.activity.PinMoneyActivity;
import com.obveza.store.seller.my.pinmoney.activity.UseRecordListActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pin money and the records of getting and using it. */
@RunWith(RobolectricTestRunner.class)
public class PinMoneyTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("pinmoney");

    @Before
    public void login() {
        // With no extra columns the stored user has only the id u1 and the token t1.
        Screens.login(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void theAmountAndTheFirstThreeRecordsOfEachKindShow() throws Exception {
        PinMoneyActivity screen = Screens.open(PinMoneyActivity.class, new Intent());
        // The amount fills in only when the response arrives, so the test waits for it before
        // reading anything else.
        ShopServerRule.await(() -> "12.50".equals(text(screen, R.id.tv_usable_amount)));
        assertEquals("u1", Screens.data(server.lastBody("/pinMoney/myAllRecords")).getString("userId"));
        assertEquals("零花钱有效期30天", text(screen, R.id.tv_pin_money_details));

        ListView got = screen.findViewById(R.id.lv_get_record_list);
        // The summary shows three get records, and the link to the full list is visible.
        assertEquals(3, got.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_find_get_record).getVisibility());
        ListView used = screen.findViewById(R.id.lv_use_record_list);
        assertEquals(1, used.getAdapter().getCount());
        assertEquals("订单金额¥20.00", ((TextView) used.getAdapter().getView(0, null, used)
                .findViewById(R.id.tv_use_details)).getText().toString());
        // With a single use record the link to more use records stays hidden, unlike the
        // get-record link.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_find_use_record).getVisibility());

        screen.findViewById(R.id.tv_find_get_record).performClick();
        // Only the class of the started screen is checked; that screen is not opened.
        assertEquals(GetRecordListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGetRecordsComePageByPageUntilTheLast() throws Exception {
        GetRecordListActivity screen = Screens.open(GetRecordListActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_list);
        // rows counts only record rows, so two here means the first page's two records.
        ShopServerRule.await(() -> rows(list) == 2);
        assertEquals(1, Screens.data(server.lastBody("/pinMoney/myObtainRecords")).getInt("pageNumber"));
        assertEquals("+2.00", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.tv_amount)).getText().toString());

        SmartRefreshLayout refresh = screen.findViewById(R.id.smartRefreshLayout);
        // autoLoadmore returns true when it starts a load; after the second page the same call
        // returns false, which shows the second page was the last one.
        assertTrue(refresh.autoLoadmore());
        ShopServerRule.await(() -> rows(list) == 4);
        assertEquals(2, Screens.data(server.lastBody("/pinMoney/myObtainRecords")).getInt("pageNumber"));
        assertFalse(refresh.autoLoadmore());
    }

    @Test
    public void pullingTheUseRecordsDownLoadsTheFirstPageAgain() throws Exception {
        UseRecordListActivity screen = Screens.open(UseRecordListActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_list);
        ShopServerRule.await(() -> rows(list) == 2);
        // Counting the requests made so far lets the next wait see that the refresh posted a new
        // one, rather than reading the first page's old body.
        int sent = server.requests().size();

        ((SmartRefreshLayout) screen.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        ShopServerRule.await(() -> server.requests().size() > sent);
        // The second wait polls the layout's n() until it is false, and only then are the rows
        // counted.
        ShopServerRule.await(() -> !((SmartRefreshLayout) screen.findViewById(R.id.smartRefreshLayout)).n());
        assertEquals(1, Screens.data(server.lastBody("/pinMoney/myUseRecords")).getInt("pageNumber"));
        // The refreshed first page replaces the list's rows rather than adding to them, so the
        // count is still 2.
        assertEquals(2, rows(list));
    }

    /**
     * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter.
     * Counting the wrapped adapter leaves those views out, so two records plus a footer give 2
     * here where getCount gives 3.
     */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
