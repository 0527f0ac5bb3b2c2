/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: the view
 * that shows above the content while it refreshes.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.a.f;

public interface RefreshHeader extends f {
}
