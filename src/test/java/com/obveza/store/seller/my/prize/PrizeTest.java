/*
 * Checks the prize screen against a ShopServerRule set up with "prize": three tabs, each asking
 * the server for its own status, and a prize row that shows its code both as text and as a drawn
 * QR code. After the first tab's list loads, the test switches to the third tab. statuses then
 * gathers the status field from every request posted so far, so all three tab requests can be
 * seen.
 */
package com.obveza.store.seller.my.prize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.qrcode.QRCodeReader;
import com.obveza.store.R;
import com.obveza.store.seller.my.prize.activity.PrizeMainActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The prizes, one tab a state. */
@RunWith(RobolectricTestRunner.class)
public class PrizeTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("prize");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void eachTabAsksForItsStateAndAPrizeShowsItsCode() throws Exception {
        Screens.login(RuntimeEnvironment.getApplication());
        PrizeMainActivity screen = Screens.open(PrizeMainActivity.class, new Intent());
        TabLayout tabs = screen.findViewById(R.id.tab_big_sell);
        assertEquals(3, tabs.getTabCount());
        // The third tab's title is checked against its literal text.
        assertEquals("已过期", tabs.getTabAt(2).getText().toString());

        ListView list = screen.findViewById(R.id.ll_prize_list);
        // The prize and the footer that tells there are no more.
        ShopServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("阳光店", text(row, R.id.tv_store_name));
        // The row shows its store, state, price, order kind and code from the first tab's
        // response.
        assertEquals("未领取", text(row, R.id.tv_status));
        assertEquals("¥0.01", text(row, R.id.tv_product_price));
        assertEquals("商品订单", text(row, R.id.tv_product_order));
        assertEquals("P20240518", text(row, R.id.tv_bar_code));
        ImageView code = row.findViewById(R.id.iv_bar_code);
        // The code image is drawn after the row is built, so the test waits for a drawable before
        // decoding it.
        ShopServerRule.await(() -> code.getDrawable() != null);
        // Decoding the drawn image gives back the same code the row shows as text.
        assertEquals("P20240518", Screens.decode(code, new QRCodeReader()));

        ((ViewPager) screen.findViewById(R.id.vp_big_sell)).setCurrentItem(2);
        // The earlier tabs' requests are still in server.requests(), so all three status values
        // can be found in one set.
        ShopServerRule.await(() -> statuses().contains("9"));
        assertTrue(statuses().contains("1"));
        assertTrue(statuses().contains("2"));
    }

    /**
     * Rebuilt on each call from all requests so far; the HashSet keeps a status only once even
     * when a tab asks twice.
     */
    private Set<String> statuses() {
        Set<String> sent = new HashSet<>();
        server.requests().forEach(r -> {
            try {
                sent.add(new JSONObject(r.body).getJSONObject("data").getString("status"));
            } catch (Exception e) {
                // A request without data.status fails the test here instead of being skipped.
                throw new AssertionError(e);
            }
        });
        return sent;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
