/*
 * Extracts the pointer index from a MotionEvent action; ACTION_POINTER_DOWN for the second finger,
 * 0x0105, gives 1.
 */
package com.talmerix.vicinity.commonlibrary.photocrop.photoview;

import android.view.MotionEvent;

/**
 * Version helpers for the photo view's touch handling.
 */
public class Compat {

    /**
     * The index of the pointer that a pointer down/up action is about.
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
