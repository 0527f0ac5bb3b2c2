/*
 * Checks the pay-code screen served under "balance_paycode": after the reply arrives, the label,
 * the bar-code image and the QR image all carry the same code. The images are read back with a
 * MultiFormatReader through Screens.decode, so the test checks what is drawn, not only the label.
 */
package com.obveza.store.seller.my.balance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.zxing.MultiFormatReader;
import com.obveza.store.R;
import com.obveza.store.seller.my.balance.activity.ScanCodePayActivity;
import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.testing.ShopServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay code: the code the server gives for the user, as a bar code and a QR code. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodePayTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("balance_paycode");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void thePayCodeIsDrawnAsBarAndQrCode() throws Exception {
        // This login takes no phone arguments; the request still carries userId "u1".
        Screens.login(RuntimeEnvironment.getApplication());
        ScanCodePayActivity screen = Screens.open(ScanCodePayActivity.class, new Intent());
        // Waiting on the label ensures the reply has arrived before the images are decoded.
        ShopServerRule.await(() -> "286012345678".equals(BalanceTest.text(screen, R.id.tv_bar_code)));

        // The pay code is requested on the trade-log list path, and the user id is read from that
        // recorded body.
        assertEquals("u1", Screens.data(server.lastBody("/pay/tradeLog/V1.2.0/list")).getString("userId"));
        assertEquals("付款码", BalanceTest.text(screen, R.id.tv_title));
        // Each image gets its own new reader, and both must decode to the label's text.
        assertEquals("286012345678", Screens.decode(screen.findViewById(R.id.iv_bar_code), new MultiFormatReader()));
        assertEquals("286012345678", Screens.decode(screen.findViewById(R.id.iv_qr_code), new MultiFormatReader()));
    }
}
