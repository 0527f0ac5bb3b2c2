/*
 * Reaches the confirmation screen through ScanConfirmOrderActivityTest.open. That method always
 * reads its confirmation from the scan/order data, while the server here serves scan/order_free.
 * So the screen is the same as in the paid case, and only the submit reply differs. With that
 * reply priced at nothing, submitting opens OrderPaySuccessActivity directly instead of the
 * payment screen, and passes "0.00" as orderPrece.
 */
package com.obveza.store.seller.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.pay.OrderPaySuccessActivity;
import com.obveza.store.seller.scan.activity.ScanConfirmOrderActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.app.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order that the server prices at nothing skips payment. */
@RunWith(RobolectricTestRunner.class)
public class ScanConfirmFreeOrderTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("scan/order_free");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void aFreeOrderGoesStraightToTheSuccessPage() throws Exception {
        ScanConfirmOrderActivity activity = ScanConfirmOrderActivityTest.open();
        activity.findViewById(R.id.btn_submit_order).performClick();
        // The next screen starts only after the submit reply has been posted to the main looper.
        // Peeking waits for it without taking it from the queue, and getNextStartedActivity then
        // takes it.
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("0.00", success.getStringExtra("orderPrece"));
    }
}
