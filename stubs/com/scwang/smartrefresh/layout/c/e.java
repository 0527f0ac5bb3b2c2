/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: the base of
 * the header and footer interface. No caller uses members of its own.
 */
package com.scwang.smartrefresh.layout.c;

public interface e {
}
