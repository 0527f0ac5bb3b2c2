/*
 * Checks the date picker as the app opens it. A plain caller activity launches the picker through
 * DatePickerLauncher, and the picker is then built from the Intent that launch recorded. It asks
 * the server for its pre-sale days, checks the day it was handed, and finishes with the tapped day
 * as its result. The test reads that result from the picker's shadow.
 */
package com.obveza.store.trainticket.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.buy.activity.BuyTicketDateActivity;
import com.obveza.store.trainticket.common.DatePickerLauncher;
import com.talmerix.vicinity.res.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The pre-sale days from the server's today, the current one checked, the tapped one handed back. */
@RunWith(RobolectricTestRunner.class)
public class BuyTicketDateActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainbuy/presell");

    /**
     * Builds the picker from the exact Intent that DatePickerLauncher started, so whatever extras
     * the launcher adds reach the picker. The caller gets its result back under request code 1001,
     * which is why that code is asserted before the picker is built.
     */
    static BuyTicketDateActivity launch(String date) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new DatePickerLauncher(caller).launch(date, 1001);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        return Robolectric.buildActivity(BuyTicketDateActivity.class, started.intent).setup().get();
    }

    @Test
    public void listsThePresaleDaysAndHandsBackTheChosenOne() throws Exception {
        BuyTicketDateActivity activity = launch("2024-05-21");
        ListView days = activity.findViewById(R.id.lv_date);
        // 30 days until the server answers with 3 from its today, 2024-05-20
        ShopServerRule.await(() -> days.getAdapter().getCount() == 3);
        assertNotNull(server.lastBody("/train/ticket/V1.2.0/getPresellDays"));
        // The first row is the server's own today, written with its weekday.
        assertEquals("2024-05-20 周一", days.getAdapter().getItem(0));
        // The launch date 2024-05-21 is one day after the server's 2024-05-20, so the checked row
        // is position 1 and not position 0.
        assertEquals(1, days.getCheckedItemPosition());

        // No view is passed, so the choice comes from the position alone. Position 2 is
        // 2024-05-22, whose weekday is handed back separately in dayOfWeek.
        days.performItemClick(null, 2, 2);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("2024-05-22", result.getStringExtra("order_day"));
        assertEquals("周三", result.getStringExtra("dayOfWeek"));
    }
}
