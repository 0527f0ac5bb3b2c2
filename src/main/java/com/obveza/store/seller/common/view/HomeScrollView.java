/*
 * A NestedScrollView that forwards every scroll change to one optional listener. It also decides
 * when to take touch gestures from its children. On DOWN it records the start point and the touch
 * slop. On MOVE, once either axis has moved past the slop, a mostly-horizontal leftward drag is
 * left to the children. All other cases go to NestedScrollView's own interception.
 */
package com.obveza.store.seller.common.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * @Description 首页的ScrollView+ ListView 相关的竖向滑动冲突问题
 *
 */
public class HomeScrollView extends NestedScrollView {

    public interface HomeScrollListener {
        void onScrollChanged2(int left, int top, int oldLeft, int oldTop);
    }

    /**
     * Null until setScrollViewListener is called; setting it again replaces the previous listener.
     */
    private HomeScrollListener scrollListener = null;

    public HomeScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HomeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Assigned in every constructor; used only to read the touch slop.
     */
    private Context context;

    /**
     * 记录最后一次触摸事件Y坐标
     */
    private int lastTouchY;
    /**
     * 记录最后一次触摸事件X坐标
     */
    private int lastTouchX;
    /**
     * 判定为拖动的阈值
     */
    private int touchSlop;

    public void setScrollViewListener(HomeScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // super runs first, so the scroll position has already been updated when the listener
        // hears of it.
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(left, top, oldLeft, oldTop);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is not masked, so pointer-down and pointer-up events from a second finger fall
        // to the default branch.
        int action = ev.getAction();
        int y = (int) ev.getY();
        int x = (int) ev.getX();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {// 记录按下时的坐标
            lastTouchY = y;
            lastTouchX = x;
            // 获得能够进行手势滑动的距离
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // Both distances are measured from the DOWN point, not from the previous MOVE.
            int yDistance = y - lastTouchY;
            int xDistance = x - lastTouchX;
            // 判断是否为滑动。如果是则让scrollview处理滑动
            if (Math.abs(xDistance) > touchSlop || Math.abs(yDistance) > touchSlop) {
                // With a slop of 8 px, a drag of dx=-20, dy=5 returns false, leaving the gesture
                // to the child. A drag of dx=+20 goes to super instead.
                if (Math.abs(xDistance) > Math.abs(yDistance) && (x - lastTouchX < 0)) {
                    // 向左的横向滑动，scrollview不拦截
                    return false;
                } else {
                    // 其余滑动交给scrollview处理
                    return super.onInterceptTouchEvent(ev);
                }
            }
            // A move still within the slop on both axes falls through to super below.
            break;
        }
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
