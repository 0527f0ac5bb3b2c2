/*
 * Keeps a target view and records its window coordinates after layout; the scale and set animation
 * fields begin null.
 */
package com.obveza.store.seller.home.servestore.support;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class FlyAnimator {
    /** 上下文. */
    private Context context;
    public View view;
    private int[] location = new int[2];

    private AnimationSet animationSet = null;

    private ScaleAnimation scaleIn = null;

    private ScaleAnimation scaleOut = null;

    public FlyAnimator(Context context, final View view) {
        this.context = context;
        this.view = view;
        if (view != null) {
            // The read runs later on the view's message queue, when the window position is known;
            // until then location holds zeros.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.getLocationInWindow(location);
                }
            });
        }
    }

}
