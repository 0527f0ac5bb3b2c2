/*
 * Stand-in for the Umeng share SDK's shared image, written for this app: an image resource or URL
 * that is never sent anywhere.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resourceId) {
    }

    public UMImage(Context context, String url) {
    }
}
