package com.obveza.store.seller.homepage.view.smoothbar.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * NestedScrollView that reports scroll deltas to registered listeners.
 */
public class NestedScrollView extends android.support.v4.widget.NestedScrollView { 
    public interface OnScrollListener {

        /**
         * Callback method to be invoked when the view has been scrolled.
         *
         * @param view The view that was scrolled
         * @param dx The amount of horizontal scroll.
         * @param dy The amount of vertical scroll.
         */
        public void onScrolled(android.support.v4.widget.NestedScrollView view, int dx, int dy);
    }
    
    /**
     * Null until the first listener is added, so every read of it must check for null.
     */
    protected List<OnScrollListener> listeners;
    
    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Register a callback to be invoked when this view is scrolled.
     *
     * @param listener The callback to execute.
     */
    public void addOnScrollListener(OnScrollListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<OnScrollListener>();
        }
        listeners.add(listener);
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        
        if (listeners != null) {
            // The size is read once before the loop, so a listener added during dispatch is not
            // called until the next scroll.
            for (int i = 0, z = listeners.size(); i < z; i++) {
                OnScrollListener listener = listeners.get(i);
                // Deltas are the new position minus the old: scrolling from t=100 to t=140 gives
                // dy=40, and scrolling back up gives a negative dy.
                listener.onScrolled(NestedScrollView.this, l - oldl, t - oldt);
            }
        }
        
        
    }
}
