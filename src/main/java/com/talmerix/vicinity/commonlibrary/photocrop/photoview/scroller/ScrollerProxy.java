/*
 * Abstract scroller API used for flings; getScroller picks one of three subclasses by SDK level:
 * below 9, 9 to 13, or 14 and up. Callers start with fling, then poll computeScrollOffset and read
 * getCurrX and getCurrY each frame until isFinished, and forceFinished stops the scroll early.
 */
package com.talmerix.vicinity.commonlibrary.photocrop.photoview.scroller;

import android.content.Context;
import android.os.Build;

/**
 * 滚动器：按安卓版本选用 Scroller 或 OverScroller
 */
public abstract class ScrollerProxy
{

    /**
     * The scroller for this Android version; thresholds match each class's @TargetApi.
     */
    public static ScrollerProxy getScroller(Context context)
    {
        if (Build.VERSION.SDK_INT < 9)
        {
            return new PreGingerbreadScroller(context);
        }
        else if (Build.VERSION.SDK_INT < 14)
        {
            return new GingerbreadScroller(context);
        }
        else
        {
            return new IcsScroller(context);
        }
    }

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
            int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
