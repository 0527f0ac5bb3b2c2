/*
 * Measures this list at its full content height, so it can sit inside another scrolling container
 * without being clipped. It also lets a leftward horizontal drag pass through to its children
 * instead of intercepting it. onInterceptTouchEvent stores the down point and the system touch
 * slop on ACTION_DOWN and compares each later ACTION_MOVE against them, so those fields only hold
 * useful values after a down event.
 */
package com.obveza.store.seller.discover.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.talmerix.vicinity.commonlibrary.view.MyListView;

/**
 *
 * ClassName: MyNestedListView
 * @Description: 嵌套内部的ListView的高度问题
 *
 */
public class MyNestedListView extends MyListView {

    /** 触摸监听间隔 */
    private int touchSlop;

    /**
     * X and Y of the last ACTION_DOWN, in this view's pixel coordinates, used as the origin for
     * move distances.
     */
    private int downX;

    private int downY;
    
    private Context context;

    public MyNestedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public MyNestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyNestedListView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the list report the whole height of its rows instead of
        // one screen. Shifting right by two keeps the number inside the size bits, because a
        // MeasureSpec keeps its mode in the top two bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 这个方法决定了是否拦截触碰事件
     * 向左的横向滑动不拦截，交给子View处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int X = (int)ev.getX();
        int Y = (int)ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = Y;
                downX = X;
                ViewConfiguration configuration = ViewConfiguration.get(context);
                touchSlop = configuration.getScaledTouchSlop(); // 拿到系统标准的touch监听值
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = Y - downY;
                int moveX = X - downX;
                if (Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop) {
                    // Example with slop 16: down at x=300, move to x=250 with a y change of 10.
                    // Then |−50| > 16, |−50| > |10| and the move is negative, so the method
                    // returns false and the gesture is left to the children. Rightward or mostly
                    // vertical drags fall through to the superclass.
                    if (Math.abs(moveX) > Math.abs(moveY) && X-downX < 0) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

}
