/*
 * Declares an interface that extends c.e. An implementer must supply a non-null View, a
 * SpinnerStyle and primary colors, plus three overloads of a that take g or h.
 */
package com.scwang.smartrefresh.layout.a;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface f extends com.scwang.smartrefresh.layout.c.e {


    void a(g kernel, int extendHeight, int maxDragHeight);


    @NonNull
    View getView();


    SpinnerStyle getSpinnerStyle();


    void setPrimaryColors(int... primaryColors);


    void a(h layout, int height, int extendHeight);


    int a(h layout, boolean hasAnimator);


}
