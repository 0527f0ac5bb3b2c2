/*
 * Maps URL strings, held as weak keys, to bitmaps; isCached is true only when the key is present
 * with a non-null bitmap.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.bean;

import android.graphics.Bitmap;

import java.util.WeakHashMap;

public class ImageCache extends WeakHashMap<String, Bitmap> {

    public boolean isCached(String url) {
        return containsKey(url) && get(url) != null;
    }
}
