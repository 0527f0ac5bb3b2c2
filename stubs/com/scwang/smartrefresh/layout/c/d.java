/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: the
 * listener that the layout calls to load more (a) and to refresh (b).
 */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

public interface d {

    /** Load the next page. */
    void a(h refreshLayout);

    /** Load again from the start. */
    void b(h refreshLayout);
}
