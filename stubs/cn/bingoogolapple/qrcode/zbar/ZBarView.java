/*
 * Stand-in for the BGA ZBar scanner view, written for this app: the QRCodeView stand-in under the
 * name the layout uses. No camera, no decoder.
 */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * Adds nothing to QRCodeView, so this view shows no preview and never reports a scan, unlike the
 * library's ZBarView.
 */
public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
