/*
 * Draws an on/off switch by cutting a window of frame width out of a wide bottom strip and a
 * slider bitmap, then clipping it through the mask. This is done in a layer whose alpha follows
 * the enabled state. onTouchEvent turns a tap into a flip. A drag shifts the window by
 * slideOffset, clamped to maxSlideDistance, and a release past half the travel flips. Each flip
 * notifies the listener. The constructor decodes all bitmaps, which onMeasure and onDraw then
 * require.
 */
package com.obveza.store.seller.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.talmerix.vicinity.common.R;

public class SlideSwitchView extends View {
    
    private Bitmap pressedBitmap;
    
    private Bitmap normalBitmap;
    
    private Bitmap currentBitmap;
    
    private Bitmap bottomBitmap;
    
    private Bitmap frameBitmap;
    
    private Bitmap maskBitmap;
    
    /**
     * X of the latest move.
     */
    private float touchX = 0;
    
    // 当前开关状态
    private boolean checked = true;
    
    // 按下时横坐标
    private float downX = 0;
    
    // 底图绘制范围
    private Rect frameRect = null;
    
    // 盖片绘图范围
    private Rect bottomRect = null;
    
    // 滑片可滑动的最大距离
    private int maxSlideDistance;
    
    // 滑片当前需偏移的像素值
    private int slideOffset = 0;
    
    private Paint paint = null;
    
    // 点击事件监听器
    private SwitchChangeListener changeListener = null;
    
    /**
     * Set when a drag went against the allowed direction and was zeroed.
     */
    private boolean dragPastEdge = false;
    
    /**
     * Kept separately from the View flag; touches change nothing while false.
     */
    private boolean enabled = true;
    
    /**
     * Layer alpha: 255 when enabled, 127 when disabled.
     */
    private int alpha = 255;
    
    /**
     * Becomes true once the finger moves more than 10 px; on release it separates a drag from a
     * tap.
     */
    private boolean dragging = false;
    
    public SlideSwitchView(Context context) {
        this(context, null);
    }
    
    public SlideSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SlideSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }
    
    public void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Each drawable attribute falls back to a bundled default.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.slideSwitchView, defStyle, 0);
        int pressId = array.getResourceId(R.styleable.slideSwitchView_presseDrawable, R.drawable.common_checkswitch_btn_pressed);
        int bottomId = array.getResourceId(R.styleable.slideSwitchView_bottomdDrawable, R.drawable.common_checkswitch_bottom);
        int frameId = array.getResourceId(R.styleable.slideSwitchView_frameDrawable, R.drawable.common_checkswitch_frame);
        int maskId = array.getResourceId(R.styleable.slideSwitchView_maskDrawable, R.drawable.common_checkswitch_mask);
        checked = array.getBoolean(R.styleable.slideSwitchView_checked, true);
        pressedBitmap = BitmapFactory.decodeResource(getResources(), pressId);
        normalBitmap = BitmapFactory.decodeResource(getResources(), pressId);
        bottomBitmap = BitmapFactory.decodeResource(getResources(), bottomId);
        frameBitmap = BitmapFactory.decodeResource(getResources(), frameId);
        maskBitmap = BitmapFactory.decodeResource(getResources(), maskId);
        array.recycle();
        currentBitmap = normalBitmap;
        // Slider travel is the width difference, e.g. a 100 px strip in a 60 px frame gives 40.
        maxSlideDistance = bottomBitmap.getWidth() - frameBitmap.getWidth();
        frameRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
        bottomRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(255);
        // DST_IN keeps the drawn pixels only where the mask is opaque, shaping the strip to the
        // mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }
    
    /**
     * Ignores the measure specs; the size is always the frame bitmap's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置组件的大小
        setMeasuredDimension(frameBitmap.getWidth(), frameBitmap.getHeight());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制滑动拼图
        if (slideOffset > 0 || (slideOffset == 0 && checked)) {
            if (bottomRect != null) {
                // With travel 40: checked rests at left 40, and a drag of +15 moves it to 25.
                // Unchecked rests at left 0, and -15 moves it to 15.
                bottomRect.set(maxSlideDistance - slideOffset, 0, bottomBitmap.getWidth() - slideOffset, frameBitmap.getHeight());
            }
        } else if (slideOffset < 0 || (slideOffset == 0 && !checked)) {
            if (bottomRect != null) {
                bottomRect.set(-slideOffset, 0, frameBitmap.getWidth() - slideOffset, frameBitmap.getHeight());
            }
        }
        Log.d("alpha", "alpha:" + alpha);
        // 保存当前画布状态
        canvas.saveLayerAlpha(new RectF(frameRect), alpha, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // 先绘制底图
        canvas.drawBitmap(bottomBitmap, bottomRect, frameRect, null);
        // 再绘制滑片
        canvas.drawBitmap(currentBitmap, bottomRect, frameRect, null);
        // 最后处理覆盖效果
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        // Restoring composites the layer onto the canvas at the given alpha.
        canvas.restore();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking horizontal drags away.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        if (enabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 动图效果
                    currentBitmap = pressedBitmap;
                    downX = event.getX();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    currentBitmap = normalBitmap;
                    // 非滑动状态，认为是点击事件，直接改变开关状态
                    if (!dragging) {
                        // Sets the full travel and flips checked, then resets slideOffset before
                        // the draw runs, so the next frame shows the new state at rest.
                        slideOffset = checked ? maxSlideDistance : -maxSlideDistance;
                        checked = !checked;
                        if (changeListener != null) {
                            changeListener.onSwitchChanged(this, checked);
                        }
                        invalidate();
                        slideOffset = 0;
                    }
                    // 滑动状态，根据达到一半距离来决定是否自动切换状态
                    else {
                        dragging = false;
                        // With travel 40, a release at |offset| 20 snaps back, while 21 flips.
                        if (Math.abs(slideOffset) > 0 && Math.abs(slideOffset) <= maxSlideDistance / 2) {
                            slideOffset = 0;
                            invalidate();
                            return true;
                        } else if (Math.abs(slideOffset) > maxSlideDistance / 2 && Math.abs(slideOffset) <= maxSlideDistance) {
                            slideOffset = slideOffset > 0 ? maxSlideDistance : -maxSlideDistance;
                            checked = !checked;
                            if (changeListener != null) {
                                changeListener.onSwitchChanged(this, checked);
                            }
                            invalidate();
                            slideOffset = 0;
                            return true;
                        } else if (slideOffset == 0 && dragPastEdge) {
                            slideOffset = 0;
                            dragPastEdge = false;
                        }
                        // Drag releases return here and skip the shared invalidate below.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = event.getX();
                    // The offset is measured from the down point.
                    slideOffset = (int) (touchX - downX);
                    
                    // 立即开始滑动需改变状态
                    if (Math.abs(slideOffset) > 10) {
                        dragging = true;
                    }
                    
                    // 已打开状态下滑动的偏移量需要与当前开关状态方向一致
                    if ((checked && slideOffset < 0) || (!checked && slideOffset > 0)) {
                        // A checked switch only slides right and an unchecked one only left; an
                        // opposite drag is held at 0.
                        dragPastEdge = true;
                        slideOffset = 0;
                    }
                    // 滑动距离不能超过最大滑动距离
                    if (Math.abs(slideOffset) > maxSlideDistance) {
                        slideOffset = slideOffset > 0 ? maxSlideDistance : -maxSlideDistance;
                    }
                    // 只需重绘滑片
                    invalidate();
                    break;
            }
            // Redraws after any handled action.
            invalidate();
        }
        // Always consumes the touch, even when disabled.
        return true;
    }
    
    public void setOnChangeListener(SwitchChangeListener changeListener) {
        this.changeListener = changeListener;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        alpha = enabled ? 255 : 127;
        Log.d("enabled", enabled ? "true" : "false");
        super.setEnabled(enabled);
        invalidate();
    }
    
    /**
     * Changes the state without calling the listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }
    
    public boolean getChecked() {
        return checked;
    }
    
    /**
     * 开关状态改变监听器
     *
     */
    public interface SwitchChangeListener {
        void onSwitchChanged(SlideSwitchView view, boolean checked);
    }
    
}
