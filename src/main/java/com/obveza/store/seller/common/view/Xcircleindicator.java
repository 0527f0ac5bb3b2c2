/*
 * Measures and draws a row of count circles with the current one highlighted. init sets the count
 * and the page; setCurrentPage moves the highlight and redraws.
 */
package com.obveza.store.seller.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: one circle a page in a centred row, the current page's filled white and the
 * others grey.
 */
public class Xcircleindicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int count;

    private int currentPage;

    private final float radius;

    public Xcircleindicator(Context context) {
        this(context, null);
    }

    public Xcircleindicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp in pixels: 8 px at density 2.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    public void init(int count, int currentPage) {
        this.count = count;
        setCurrentPage(currentPage);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width holds 2 * count - 1 diameters, which is the circles with a one-diameter gap
        // between each pair. Count 3 with radius 8 px gives 5 * 16 = 80 px plus padding; count 0
        // gives padding only.
        int width = (int) (radius * 2 * Math.max(0, 2 * count - 1)) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = radius * 4;
        // Centres run step = 2 diameters apart. In an 80 px view with 3 circles the first centre
        // is (80 - 64) / 2 = 8 px. A currentPage outside 0..count-1 leaves every circle grey.
        float x = (getWidth() - step * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + step * i, y, radius, paint);
        }
    }
}
