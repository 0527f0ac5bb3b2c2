/*
 * Stand-in for the SwipeToLoadLayout library, written for this app from its callers: called when
 * the layout starts a refresh.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {

    void onRefresh();
}
