/*
 * Stand-in for the SwipeToLoadLayout library, written for this app from its callers: a header or
 * footer view that the layout tells how the pull goes.
 */
package com.aspsine.swipetoloadlayout;

public interface f {

    /** A pull begins. */
    void b();

    /** The view is pulled out by y pixels; isComplete once the work has finished. */
    void a(int y, boolean isComplete, boolean automatic);

    /** The pull is released. */
    void c();

    /** The refresh or load has finished. */
    void d();

    /** The view is back out of sight. */
    void e();
}
