/*
 * Checks, against a ShopServerRule set up with "prize_empty", that the prize screen shows its
 * empty view and hides the list when there are no prizes.
 */
package com.obveza.store.seller.my.prize;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.obveza.store.R;
import com.obveza.store.seller.my.prize.activity.PrizeMainActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** No prizes: the empty view replaces the list. */
@RunWith(RobolectricTestRunner.class)
public class PrizeEmptyTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("prize_empty");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void noPrizesShowTheEmptyView() {
        // Signing in happens inside the test because this class has no @Before.
        Screens.login(RuntimeEnvironment.getApplication());
        PrizeMainActivity screen = Screens.open(PrizeMainActivity.class, new Intent());
        View empty = screen.findViewById(R.id.ll_nodata);
        // The empty view appears only after the response arrives, so the test waits for it.
        ShopServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_prize_list).getVisibility());
    }
}
