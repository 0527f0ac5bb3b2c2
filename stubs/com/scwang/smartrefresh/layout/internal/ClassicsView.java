/*
 * Stand-in for the SmartRefreshLayout library, written for this app: what the classic header and
 * footer share, a line of text that tells the state of the refresh or load-more.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.f;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Only a line of text here, without the arrow and progress icon of the library's classic views.
 */
public abstract class ClassicsView extends TextView implements f {

    protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    private final String idle;
    private final String working;
    private final String done;
    private final String failed;

    protected ClassicsView(Context context, String idle, String working, String done, String failed) {
        super(context);
        this.idle = idle;
        this.working = working;
        this.done = done;
        this.failed = failed;
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setText(idle);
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
        setText(idle);
    }

    @Override
    public void a(h layout, int height, int extendHeight) {
        setText(working);
    }

    /** Shows the outcome; the layout keeps the view in sight for the returned milliseconds. */
    @Override
    public int a(h layout, boolean success) {
        setText(success ? done : failed);
        // Fixed at 300 here; the library's classic header takes a settable finish duration.
        return 300;
    }
}
