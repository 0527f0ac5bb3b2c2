/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: the handle
 * that the layout gives its header and footer when they join it. No caller uses its members.
 */
package com.scwang.smartrefresh.layout.a;

public interface g {
}
