/*
 * Holds a view and captures its position in the window once the view is ready; the animation
 * fields start as null.
 */
package com.obveza.store.seller.home.servestore.support;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class FlyAnimState {

    /** 上下文. */
    private Context context;
    public View view;
    private int[] location = new int[2];

    private AnimationSet animationSet = null;

    private ScaleAnimation scaleIn = null;

    private ScaleAnimation scaleOut = null;

    public FlyAnimState(Context context, final View view) {
        this.context = context;
        this.view = view;
        if (view != null) {
            // Posting delays the read until after the view's pending layout, so location gets real
            // window coordinates.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.getLocationInWindow(location);
                }
            });
        }
    }

}
