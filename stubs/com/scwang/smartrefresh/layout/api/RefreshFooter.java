/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: the view
 * that shows below the content while more is loaded.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.a.f;

public interface RefreshFooter extends f {
}
