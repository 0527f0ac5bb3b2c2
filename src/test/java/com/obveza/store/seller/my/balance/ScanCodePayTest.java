package com.obveza.store.seller.my.balance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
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
        Screens.login(RuntimeEnvironment.getApplication());
        ScanCodePayActivity screen = Screens.open(ScanCodePayActivity.class, new Intent());
        ShopServerRule.await(() -> "286012345678".equals(BalanceTest.text(screen, R.id.tv_bar_code)));

        assertEquals("u1", Screens.data(server.lastBody("/pay/tradeLog/V1.2.0/list")).getString("userId"));
        assertEquals("付款码", BalanceTest.text(screen, R.id.tv_title));
        assertEquals("286012345678", decode(screen.findViewById(R.id.iv_bar_code)));
        assertEquals("286012345678", decode(screen.findViewById(R.id.iv_qr_code)));
    }

    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
