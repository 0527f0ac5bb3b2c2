/*
 * Runs the scan screen against the scan/closed data, where the store lookup is refused. The screen
 * must show the server's message as a toast and keep the store name hidden. A second scan of the
 * same code still has to reach the server, which shows that scanning carries on and no store was
 * taken.
 */
package com.obveza.store.seller.scan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.scan.activity.ScanBuyActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.app.R;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import net.sourceforge.zbar.Symbol;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The server refuses the store's code: its message shows, no store is taken and scanning goes on. */
@RunWith(RobolectricTestRunner.class)
public class ScanBuyClosedStoreTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("scan/closed");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void aRefusedStoreCodeShowsTheServersMessage() throws Exception {
        ScanTests.loginWithNothingScanned();
        ScanBuyActivity activity = Screens.open(ScanBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanBuyActivity.class));
        QRCodeView scanner = activity.findViewById(R.id.zbarview);

        // A branchId without a type is enough to start the store lookup.
        ScanTests.scan(scanner, "branchId=b1", Symbol.QRCODE);
        ShopServerRule.await(() -> "门店已打烊".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_store_name).getVisibility());
        ScanTests.scan(scanner, "branchId=b1", Symbol.QRCODE);
        // Waiting for two recorded requests proves the refused code was asked about again and not
        // held back on the screen.
        ShopServerRule.await(() -> server.requests().size() == 2);
    }
}
