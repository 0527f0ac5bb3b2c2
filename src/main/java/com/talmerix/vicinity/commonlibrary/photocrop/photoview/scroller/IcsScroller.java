/*
 * Same OverScroller-based scrolling as its parent, except computeScrollOffset calls the scroller
 * directly, without the parent's pending-restart check.
 */
package com.talmerix.vicinity.commonlibrary.photocrop.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * 基于 OverScroller 的滚动实现（API 14 及以上）
 */
@TargetApi(14)
public class IcsScroller extends GingerbreadScroller
{

    public IcsScroller(Context context)
    {
        super(context);
    }

    @Override
    public boolean computeScrollOffset()
    {
        return scroller.computeScrollOffset();
    }

}
