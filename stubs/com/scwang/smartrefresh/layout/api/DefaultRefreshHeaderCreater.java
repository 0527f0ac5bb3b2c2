/*
 * Stand-in for the SmartRefreshLayout library, written for this app from its callers: builds the
 * header of each refresh layout that has none of its own.
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
