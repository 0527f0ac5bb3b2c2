/*
 * Gives the six SwipeListener callbacks shown here empty bodies, so a subclass overrides only the
 * events it needs and silently ignores the rest.
 */
package com.obveza.store.seller.common.view.swipelayout;

/**
 * <br>
 * <p/>
 * 继承这个类来避免多余的代码
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onClose(SwipeLayout layout) {

    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onOpen(SwipeLayout layout) {

    }

    @Override
    public void onStartOpen(SwipeLayout layout) {

    }

    @Override
    public void onUpdate(SwipeLayout layout, int x, int y) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {

    }

}
