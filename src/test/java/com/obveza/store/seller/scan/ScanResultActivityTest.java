/*
 * Tests the list of scanned goods built from u1's stored rows. The total follows each count
 * change. Deleting a row removes it from both the adapter and storage. Buying now posts the
 * remaining goods to confirmOrder and opens the confirmation screen with the reply. The second
 * test clears storage directly and checks that the open screen follows.
 */
package com.obveza.store.seller.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.my.set.Screens;
import com.obveza.store.seller.scan.activity.ScanConfirmOrderActivity;
import com.obveza.store.seller.scan.activity.ScanResultActivity;
import com.obveza.store.seller.scan.storage.ScanResultStorage;
import com.obveza.store.seller.scan.vo.ScanConfirmVo;
import com.obveza.store.testing.ShopServerRule;
import com.talmerix.vicinity.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scanned goods with their total; counts changed and rows swiped away; the order confirmed. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {
    @Rule
    public ShopServerRule server = new ShopServerRule("scan/order");

    @After
    public void close() {
        Screens.closeAll();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks up a row by its name, so the test does not depend on the order in which stored rows
     * come back. A missing name fails the test.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theTotalFollowsTheCountsAndTheOrderGoesToConfirmation() throws Exception {
        ScanTests.loginWithNothingScanned();
        ScanTests.scanned("b1", "东门店", "k1", "牛奶", "3.50", 2);
        ScanTests.scanned("b1", "东门店", "k2", "面包", "1.20", 1);
        ScanResultActivity activity = Screens.open(ScanResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class));
        assertEquals("东门店", text(activity, R.id.tv_store_name));
        // 2 x 3.50 + 1 x 1.20 = 7.00 + 1.20 = 8.20.
        assertEquals("¥8.20", text(activity, R.id.tv_amount));

        ListView list = activity.findViewById(R.id.lv_scan_list);
        // One more unit of the first item: 3 x 3.50 + 1.20 = 11.70.
        row(list, "牛奶").findViewById(R.id.img_add).performClick();
        assertEquals("¥11.70", text(activity, R.id.tv_amount));

        // Deleting the second item leaves 3 x 3.50 = 10.50, and the row goes from storage as well
        // as from the list.
        row(list, "面包").findViewById(R.id.tv_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, ScanResultStorage.getInstance().queryResultsByUser(activity, "u1").size());
        assertEquals("¥10.50", text(activity, R.id.tv_amount));

        activity.findViewById(R.id.btn_now_buy).performClick();
        ShopServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The request carries the store, the total with two decimals, and one skuId and quantity
        // pair per remaining row. Quantity 3 reflects the earlier tap on add.
        JSONObject sent = Screens.data(server.lastBody("/confirmOrder"));
        assertEquals("b1", sent.getString("branchId"));
        assertEquals("10.50", sent.getString("amount"));
        JSONArray goods = sent.getJSONArray("list");
        assertEquals(1, goods.length());
        assertEquals("k1", goods.getJSONObject(0).getString("skuId"));
        assertEquals(3, goods.getJSONObject(0).getInt("quantity"));
        // The confirmation screen receives orderType "5" and the reply as a serializable
        // ScanConfirmVo, whose order id comes from the server data.
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("5", confirm.getStringExtra("orderType"));
        assertEquals("o1", ((ScanConfirmVo) confirm.getSerializableExtra("scanConfirmVo")).getOrderId());
    }

    @Test
    public void theTotalIsClearedWithTheScannedGoods() throws Exception {
        ScanTests.loginWithNothingScanned();
        ScanTests.scanned("b1", "东门店", "k1", "牛奶", "3.50", 2);
        ScanResultActivity activity = Screens.open(ScanResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanResultActivity.class));
        assertEquals("¥7.00", text(activity, R.id.tv_amount));

        // Storage is cleared directly and not through the screen, so the emptied list shows that
        // the open screen follows changes in storage. The new total is only checked to differ from
        // 7.00.
        ScanResultStorage.getInstance().clearScanResults("u1");
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_scan_list)).getAdapter().getCount());
        assertNotEquals("¥7.00", text(activity, R.id.tv_amount));
    }
}
