/*
 * Starts with goods that u1 already scanned in store b1 in storage. The screen therefore opens
 * showing that store and its goods layout, without a store scan. A QR code for b2 then makes the
 * server lookup change the store name and raise a dialog about clearing the goods. The test
 * presses the button with id btn_msg_cancel. That press hides the goods layout and empties u1's
 * stored scans, so on this dialog it is the button that carries out the switch.
 */
package com.obveza.store.seller.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.scan.activity.ScanBuyActivity;
import com.obveza.store.seller.scan.storage.ScanResultStorage;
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
import org.robolectric.shadows.ShadowDialog;

/** The goods of one store, and the QR code of another: switching, once confirmed, clears them. */
@RunWith(RobolectricTestRunner.class)
public class ScanBuyOtherStoreTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("scan/other_store");

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void switchingToAnotherStoreClearsTheGoodsScannedInTheFirst() throws Exception {
        ScanTests.loginWithNothingScanned();
        // Two units of one item, stored under u1 the way the scan screen stores them, so the
        // screen restores them when it opens.
        ScanTests.scanned("b1", "东门店", "k1", "矿泉水", "2.00", 2);
        ScanBuyActivity activity = Screens.open(ScanBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanBuyActivity.class));
        TextView store = activity.findViewById(R.id.tv_store_name);
        assertEquals("东门店", store.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_goods_layout).getVisibility());

        ScanTests.scan(activity.<QRCodeView>findViewById(R.id.zbarview), "branchId=b2", Symbol.QRCODE);
        // The new store's name is already shown while the dialog is still waiting for an answer.
        ShopServerRule.await(() -> "西门店".equals(store.getText().toString()));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("切换门店将清空已扫描的商品，确定要切换吗？",
                ((TextView) ask.findViewById(R.id.tv_msg_content)).getText().toString());

        ask.findViewById(R.id.btn_msg_cancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_goods_layout).getVisibility());
        // The clearing reaches storage as well as the screen: none of u1's rows remain.
        assertEquals(0, ScanResultStorage.getInstance().queryResultsByUser(activity, "u1").size());
    }
}
