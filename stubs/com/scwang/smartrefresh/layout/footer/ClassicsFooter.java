/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: the footer
 * that the app's default creator makes, a line of text that tells the load-more state.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsFooter extends TextView implements RefreshFooter {

    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setText("上拉加载更多");
    }

    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** The first colour is the background, the second the text. */
    @Override
    public void setPrimaryColors(int... primaryColors) {
        if (primaryColors.length > 0) {
            setBackgroundColor(primaryColors[0]);
        }
        if (primaryColors.length > 1) {
            setTextColor(primaryColors[1]);
        }
    }

    @Override
    public void a(g kernel, int extendHeight, int maxDragHeight) {
        setText("上拉加载更多");
    }

    @Override
    public void a(h layout, int height, int extendHeight) {
        setText("正在加载…");
    }

    /** Shows the outcome; the layout keeps the footer in view for the returned milliseconds. */
    @Override
    public int a(h layout, boolean success) {
        setText(success ? "加载完成" : "加载失败");
        return 300;
    }
}
