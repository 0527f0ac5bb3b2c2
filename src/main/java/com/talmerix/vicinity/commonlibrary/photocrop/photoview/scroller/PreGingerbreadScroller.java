/*
 * Forwards each ScrollerProxy call to the plain Scroller class, which has no overscroll support.
 */
package com.talmerix.vicinity.commonlibrary.photocrop.photoview.scroller;

import android.content.Context;
import android.widget.Scroller;

/**
 * 基于 Scroller 的滚动实现
 */
public class PreGingerbreadScroller extends ScrollerProxy
{

    private final Scroller scroller;

    public PreGingerbreadScroller(Context context)
    {
        scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset()
    {
        // Returns true while the fling is still moving, after updating the position read by
        // getCurrX/getCurrY.
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
            int overX, int overY)
    {
        // Scroller.fling takes no overscroll distances, so overX and overY are dropped and the
        // fling stops at the bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished)
    {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX()
    {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY()
    {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished()
    {
        return scroller.isFinished();
    }
}
