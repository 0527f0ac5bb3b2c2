/*
 * Adapts the platform OverScroller to the ScrollerProxy methods, forwarding each call unchanged. A
 * fling is started with fling. computeScrollOffset is then polled each frame, and
 * getCurrX/getCurrY read the new position until isFinished reports the end or forceFinished stops
 * it.
 */
package com.talmerix.vicinity.commonlibrary.photocrop.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * 基于 OverScroller 的滚动实现
 */
@TargetApi(9)
public class GingerbreadScroller extends ScrollerProxy
{

    protected final OverScroller scroller;

    private boolean restartPending = false;

    public GingerbreadScroller(Context context)
    {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset()
    {
        if (restartPending)
        {
            scroller.computeScrollOffset();
            restartPending = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
            int overX, int overY)
    {
        // overX and overY let the position run past the min and max bounds by that many pixels
        // before it springs back.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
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
