/*
 * Runs a refund whose fee exceeds the ticket price through a server that refuses it. openRefund
 * from RefundTicketTest opens the page with the same seat, a ticket of 100 with insurance of 20,
 * and waits for the fee of 120. The ticket part does not go below zero, so only the insurance
 * remains: 100 - 120 leaves nothing from the ticket, plus 20 insurance gives ¥20.00.
 */
package com.obveza.store.trainticket.order;

import static com.obveza.store.trainticket.TrainTests.confirmDialog;
import static com.obveza.store.trainticket.TrainTests.logIn;
import static com.obveza.store.trainticket.TrainTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.obveza.store.testing.ShopServerRule;
import com.obveza.store.trainticket.order.activity.ApplyRefundTicketActivity;
import com.talmerix.vicinity.trainticket.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A fee above the ticket price, and a refund that the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class RefundTicketRefusedTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("trainorder/refund_late");

    @Test
    public void refundsNoLessThanTheInsuranceAndStaysWhenRefused() throws Exception {
        logIn();
        ApplyRefundTicketActivity activity = RefundTicketTest.openRefund("120");
        assertEquals("¥20.00", text(activity, R.id.tv_refund_amount));

        activity.findViewById(R.id.btn_confirm).performClick();
        confirmDialog();
        // The confirm button is disabled while the request runs and is enabled again once the
        // refusal arrives, so waiting for it marks the failure. The page then stays open and
        // starts nothing.
        assertFalse(activity.findViewById(R.id.btn_confirm).isEnabled());
        ShopServerRule.await(() -> activity.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals("退票失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
