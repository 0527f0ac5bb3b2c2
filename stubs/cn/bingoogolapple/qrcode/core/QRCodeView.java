/*
 * Stand-in for the BGA QR code scanner view, written for this app: a camera scanner with no
 * camera. It draws nothing and opens no camera; the code that a run gives it reaches the
 * delegate while spotting is on:
 *  - the system property "scanner.code" (with "scanner.type": "qrcode", the default, or
 *    "barcode") is handed once per view, when spotting first starts;
 *  - a test hands a code with handCode(data, type).
 * As with a camera scanner, each code handed stops spotting until e() or b(delay) starts it again.
 * The obfuscated names are the ones the app calls: c() start camera, a() show the scan frame,
 * e() start spotting, b(delay) start spotting after a delay, d() stop camera, h()/i() light on/off,
 * j() release.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.sourceforge.zbar.Symbol;

public abstract class QRCodeView extends FrameLayout {

    /** Receives the spotted codes: a(symbol) for a code, d_() when the camera can't be opened. */
    public interface a {
        void a(Symbol symbol);

        void d_();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private a delegate;
    private boolean cameraOn;
    private boolean spotting;
    private boolean settingHanded;

    private final Runnable startSpotting = new Runnable() {
        @Override
        public void run() {
            spotting = cameraOn;
            handSettingCode();
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(a delegate) {
        this.delegate = delegate;
    }

    /** Starts the (absent) camera. */
    public void c() {
        cameraOn = true;
    }

    /** Shows the scan frame: nothing to draw. */
    public void a() {
    }

    /** Stops the camera, and spotting with it. */
    public void d() {
        handler.removeCallbacks(startSpotting);
        cameraOn = false;
        spotting = false;
    }

    /** Starts spotting now (the camera must be on). */
    public void e() {
        b(0);
    }

    /** Starts spotting after the delay, in milliseconds. */
    public void b(int delay) {
        handler.removeCallbacks(startSpotting);
        handler.postDelayed(startSpotting, delay);
    }

    /** Turns the light on: there is none. */
    public void h() {
    }

    /** Turns the light off. */
    public void i() {
    }

    /** Releases the view. */
    public void j() {
        d();
        delegate = null;
    }

    /**
     * Hands a code to the delegate, as the camera would on spotting it. Returns false, handing
     * nothing, while spotting is off or no delegate is set.
     */
    public boolean handCode(String data, int type) {
        if (!spotting || delegate == null) {
            return false;
        }
        spotting = false;
        delegate.a(new Symbol(type, data));
        return true;
    }

    private void handSettingCode() {
        String code = System.getProperty("scanner.code");
        if (settingHanded || code == null || code.isEmpty()) {
            return;
        }
        int type = "barcode".equalsIgnoreCase(System.getProperty("scanner.type")) ? Symbol.EAN13 : Symbol.QRCODE;
        settingHanded = handCode(code, type);
    }
}
