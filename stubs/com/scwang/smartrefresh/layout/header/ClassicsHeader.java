/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: the header
 * that the app's default creator makes, a line of text that tells the refresh state.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ClassicsHeader extends TextView implements RefreshHeader {

    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setText("下拉刷新");
    }

    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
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
        setText("下拉刷新");
    }

    @Override
    public void a(h layout, int height, int extendHeight) {
        setText("正在刷新…");
    }

    /** Shows the outcome; the layout keeps the header in view for the returned milliseconds. */
    @Override
    public int a(h layout, boolean success) {
        setText(success ? "刷新完成" : "刷新失败");
        return 300;
    }
}
