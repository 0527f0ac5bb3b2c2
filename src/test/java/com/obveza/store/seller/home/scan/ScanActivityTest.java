/*
 * Drives ScanActivity's QRCodeView directly through handCode with a text and a symbol type. It
 * checks the activity start Robolectric records: a web address opens MyWebViewActivity with the
 * address as "url", and an EAN-13 code starts nothing.
 */
package com.obveza.store.seller.home.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talmerix.vicinity.commonlibrary.R;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import net.sourceforge.zbar.Symbol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A scanned web address opens the web page; other codes open nothing; scanning goes on after each. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void aScannedAddressOpensTheWebPageAndOtherCodesNothing() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        QRCodeView scanner = activity.findViewById(R.id.zbarview);
        // Runs the work queued on the main looper before the title is read.
        ShadowLooper.idleMainLooper();
        assertEquals("扫码购", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        assertTrue(scanner.handCode("https://shop.example/goods/7", Symbol.QRCODE));
        // getNextStartedActivity consumes the recorded intent, so the later null check only sees
        // starts made after it.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/goods/7", web.getStringExtra("url"));

        // Queued main-looper work runs between codes, so each scan sees the state the previous one
        // left.
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.handCode("6901234567892", Symbol.EAN13));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // and scanning goes on after it
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.handCode("https://shop.example/goods/8", Symbol.QRCODE));
    }
}
