/*
 * Stand-in for the FlycoBanner library, written for this app from its callers (not the library's
 * code): a banner whose indicator is a row of dots, the current item's dot white and the others
 * grey.
 */
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.banner.widget.Banner.base.BaseBanner;

public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    private LinearLayout dots;

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateIndicator() {
        dots = new LinearLayout(c);
        return dots;
    }

    @Override
    protected void setCurrentIndicator(int position, int count) {
        if (dots == null) {
            return;
        }
        int size = (int) (6 * c.getResources().getDisplayMetrics().density);
        while (dots.getChildCount() < count) {
            View dot = new View(c);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size;
            dots.addView(dot, params);
        }
        while (dots.getChildCount() > count) {
            dots.removeViewAt(dots.getChildCount() - 1);
        }
        for (int k = 0; k < count; k++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(k == position ? Color.WHITE : Color.GRAY);
            dots.getChildAt(k).setBackground(shape);
        }
    }
}
