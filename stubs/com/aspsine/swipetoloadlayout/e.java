/*
 * Stand-in for the SwipeToLoadLayout library, written for this app from its callers: a header
 * view that the layout tells when a refresh starts.
 */
package com.aspsine.swipetoloadlayout;

public interface e {

    /** The refresh has started. */
    void a();
}
