/*
 * Drives three dialogs under Robolectric, each built on a bare Activity that setUp brings to the
 * resumed state. The first is a single-choice list that pre-checks the row whose id it was given,
 * passes the tapped item to its listener and then closes. The second is a call sheet whose two
 * lines each start a dial intent. The third is a QR dialog whose rendered bitmap is decoded back
 * with ZXing. Every test makes its own dialog, and getNextStartedActivity pops intents in order,
 * so each check sees only what the steps before it started.
 */
package com.obveza.store.seller.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obveza.store.seller.common.dialog.CallServiceDialog;
import com.obveza.store.seller.common.dialog.QrCodeDialog;
import com.obveza.store.seller.common.dialog.SelectListDialog;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.vo.ItemVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The common dialogs as the order screens use them. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the activity has a window for the dialogs to
        // attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void selectListDialogChecksTheSelectedRowAndHandsOnTheTappedOne() {
        List<ItemVo> reasons = Arrays.asList(new ItemVo("1", "不想买了"), new ItemVo("2", "拍错了"));
        // The "1" is matched against the ItemVo ids, so the first reason starts checked and the
        // second does not.
        SelectListDialog dialog = new SelectListDialog(activity, "1", reasons);
        List<ItemVo> chosen = new ArrayList<>();
        dialog.setOnItemSelectListener(chosen::add);
        dialog.show();
        // The ListView only creates its rows on a layout pass, which runs when the main looper
        // idles; without this, getChildCount would still be 0.
        ShadowLooper.idleMainLooper();

        ListView list = dialog.findViewById(R.id.lv_item_list);
        assertEquals(2, list.getChildCount());
        RadioButton first = list.getChildAt(0).findViewById(R.id.tv_item_name);
        RadioButton second = list.getChildAt(1).findViewById(R.id.tv_item_name);
        assertEquals("不想买了", first.getText().toString());
        assertTrue(first.isChecked());
        assertFalse(second.isChecked());

        // The click goes to the radio button inside the second row. The listener receives exactly
        // one item, the one with id "2", and the dialog has dismissed itself by the time the click
        // returns.
        second.performClick();
        assertEquals(1, chosen.size());
        assertEquals("2", chosen.get(0).getId());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void callServiceDialogDialsTheShopOrThePlatform() {
        CallServiceDialog dialog = new CallServiceDialog(activity, "");
        // showWithShopPhone both fills the shop line and shows the dialog, so the findViewById
        // calls below already find its views.
        dialog.showWithShopPhone("0571-88886666");
        TextView shop = dialog.findViewById(R.id.tv_shop_phone);
        TextView platform = dialog.findViewById(R.id.tv_obveza_phone);
        assertEquals("商家电话：0571-88886666", shop.getText().toString());
        assertEquals("平台客服：" + activity.getString(R.string.obveza_phone), platform.getText().toString());

        shop.performClick();
        assertFalse(dialog.isShowing());
        // The shop tap dismissed the sheet and started a dial intent whose tel: URI keeps the
        // number exactly as given, dash included.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88886666", dial.getDataString());

        // The shop tap closed the sheet, so it is shown again before the platform line can be
        // tapped; the TextView references stay valid because it is the same dialog.
        dialog.show();
        platform.performClick();
        assertEquals("tel:" + activity.getString(R.string.obveza_phone),
                shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.show();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Both earlier intents were already popped, so a null here proves that cancel closed the
        // sheet without dialing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void qrCodeDialogShowsTheCodeOfItsContent() throws Exception {
        QrCodeDialog dialog = new QrCodeDialog(activity, "ORDER-1001");
        dialog.show();
        ImageView image = dialog.findViewById(R.id.iv_qrcode);
        // The cast requires the ImageView to hold a BitmapDrawable; any other drawable fails the
        // test with a ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Passing a stride equal to the width fills the array row after row, which is the layout
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // Decoding the image back to its text proves it is a readable QR code for that content,
        // without depending on its exact pixels.
        assertEquals("ORDER-1001", new QRCodeReader().decode(binary).getText());
    }
}
