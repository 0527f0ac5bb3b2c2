/*
 * Stand-in for the SwipeToLoadLayout library, written for this app from its callers: called when
 * the layout starts loading more.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {

    void onLoadMore();
}
