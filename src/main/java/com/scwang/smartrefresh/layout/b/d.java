/*
 * Answers two scroll-direction queries about a content view by delegating to b_3 when it is set;
 * otherwise it calls static helpers that also receive the last MotionEvent stored through
 * a(MotionEvent).
 */
package com.scwang.smartrefresh.layout.b;

import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.a.i;

/**
 * 基于触摸事件拦截的 判定滚动方向的工具
 */
public class d implements i {

    i b_3;//委托的真实工具
    MotionEvent a;//当前的触摸事件参数

    void a(MotionEvent motionEvent) {
        this.a = motionEvent;
    }

    @Override
    public boolean a(View content) {
        return b_3 != null ? b_3.a(content) : com.scwang.smartrefresh.layout.d.b.a(content, a);
    }

    @Override
    public boolean b(View content) {
        return b_3 != null ? b_3.b(content) : com.scwang.smartrefresh.layout.d.b.b(content, a);
    }
}
