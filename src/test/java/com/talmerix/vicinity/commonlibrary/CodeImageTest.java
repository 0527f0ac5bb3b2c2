package com.talmerix.vicinity.commonlibrary;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.talmerix.vicinity.commonlibrary.zxing.QrCodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR and bar code images decode back to the text they were made from. */
@RunWith(RobolectricTestRunner.class)
public class CodeImageTest {

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void qrAndBarCodesDecodeBack() throws Exception {
        Bitmap qr = QrCodeEncoder.encode("https://shop.example/member?id=7&name=张三", 240);
        assertEquals(240, qr.getWidth());
        assertEquals("https://shop.example/member?id=7&name=张三", decode(qr));

        Bitmap bar = QrCodeEncoder.encodeBarCode("6901234567892", 480, 120);
        assertEquals(120, bar.getHeight());
        assertEquals("6901234567892", decode(bar));
    }
}
