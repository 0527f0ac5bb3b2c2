/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: how the
 * header or footer moves; Translate moves it along with the content.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
