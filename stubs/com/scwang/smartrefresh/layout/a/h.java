/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: the refresh
 * layout as its listeners, header and footer see it.
 */
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface h extends RefreshLayout {
}
