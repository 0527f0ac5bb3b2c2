/*
 * Stand-in for the SwipeToLoadLayout library, written for this app from its callers: a footer
 * view that the layout tells when loading more starts.
 */
package com.aspsine.swipetoloadlayout;

public interface d {

    /** Loading more has started. */
    void a();
}
