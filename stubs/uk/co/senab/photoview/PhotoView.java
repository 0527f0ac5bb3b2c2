/*
 * Stand-in for the PhotoView library, written for this app from its callers (not the library's
 * code): an ImageView that shows the whole picture, centred.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike the library's PhotoView, this stub only shows the picture fitted and centred, with no
 * pinch or double-tap zoom and no panning.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
