/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: the refresh
 * layout as the default header and footer creators see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Sets the header's height in dp. */
    RefreshLayout c(float heightDp);
}
