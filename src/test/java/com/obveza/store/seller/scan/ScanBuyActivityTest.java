/*
 * Drives the scan-to-buy screen by handing codes straight to its scanner view, then checks the
 * requests the test server records and what the screen shows. Before each test, u1 is signed in
 * with no stored scans and the screen is opened fresh. Every screen is closed afterwards. The
 * first test walks the whole path: a store QR code, a goods bar code, the same bar code again, and
 * then on to the full list. The second test checks the two cases the screen answers with a dialog
 * and no request.
 */
package com.obveza.store.seller.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.scan.activity.ScanBuyActivity;
import com.obveza.store.seller.scan.activity.ScanResultActivity;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.app.R;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import net.sourceforge.zbar.Symbol;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scanning a store's QR code, then goods' bar codes, each looked up on the server and kept with counts. */
@RunWith(RobolectricTestRunner.class)
public class ScanBuyActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("scan/buy");

    private ScanBuyActivity activity;
    private QRCodeView scanner;

    @Before
    public void openTheScanner() throws Exception {
        ScanTests.loginWithNothingScanned();
        activity = Screens.open(ScanBuyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanBuyActivity.class));
        // Codes go to this view through handCode, which plays the part of the camera decoder.
        scanner = activity.findViewById(R.id.zbarview);
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    private void scan(String code, int type) {
        ScanTests.scan(scanner, code, type);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds row 0 through the adapter's getView with no recycled view, so it reflects the
     * adapter's current data even before the ListView has laid out its children.
     */
    private String firstRow(int id) {
        ListView list = activity.findViewById(R.id.lv_goods_list);
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedGoodsOfTheStoreAreLookedUpAndCounted() throws Exception {
        assertEquals("扫码购", text(activity, R.id.tv_title));

        // A QR code with a branchId makes the screen look the store up at /scanGoods, sending that
        // branch and an empty barCode.
        scan("branchId=b1&type=1", Symbol.QRCODE);
        ShopServerRule.await(() -> activity.findViewById(R.id.tv_store_name).getVisibility() == View.VISIBLE);
        assertEquals("东门店", text(activity, R.id.tv_store_name));
        assertEquals("门店定位成功，请扫描商品条形码", ShadowToast.getTextOfLatestToast());
        JSONObject sent = Screens.data(server.lastBody("/scanGoods"));
        assertEquals("b1", sent.getString("branchId"));
        assertEquals("", sent.getString("barCode"));

        // The code is handed in with spaces, and the request carries it without them, so the
        // screen strips whitespace before asking.
        scan("690 1234 567892", Symbol.EAN13);
        ShopServerRule.await(() -> activity.findViewById(R.id.rl_goods_layout).getVisibility() == View.VISIBLE);
        assertEquals("6901234567892", Screens.data(server.lastBody("/scanGoods")).getString("barCode"));
        assertEquals("矿泉水", firstRow(R.id.tv_name));
        assertEquals("x1", firstRow(R.id.tv_num));

        // The same code a second time raises the existing row's count from x1 to x2 instead of
        // adding a row, so the adapter still holds one item.
        scan("6901234567892", Symbol.EAN13);
        ShopServerRule.await(() -> "x2".equals(firstRow(R.id.tv_num)));
        assertEquals(1, activity.<ListView>findViewById(R.id.lv_goods_list).getAdapter().getCount());

        activity.findViewById(R.id.tv_find_all_goods).performClick();
        assertEquals(ScanResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGoodsCodeBeforeAStoreAndAnUnknownQrCodeAreAnsweredWithoutAsking() {
        // Called directly instead of through scan(): this is the first code of the test, so there
        // is no earlier code whose one-second pause must pass.
        assertTrue(scanner.handCode("6901234567892", Symbol.EAN13));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请扫描门店二维码", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());

        // A QR code with no branchId gets the invalid-code dialog; with the empty request list
        // this shows that neither case reached the server.
        scan("shop=1", Symbol.QRCODE);
        Dialog invalid = ShadowDialog.getLatestDialog();
        assertTrue(invalid.isShowing());
        assertEquals("无效的条形码", ((TextView) invalid.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(0, server.requests().size());
    }
}
