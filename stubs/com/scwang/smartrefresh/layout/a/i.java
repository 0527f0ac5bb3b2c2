/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: decides
 * whether the content may be pulled.
 */
package com.scwang.smartrefresh.layout.a;

import android.view.View;

public interface i {

    /** Whether a pull down may refresh: the content shows its top. */
    boolean a(View content);

    /** Whether a pull up may load more: the content shows its bottom. */
    boolean b(View content);
}
