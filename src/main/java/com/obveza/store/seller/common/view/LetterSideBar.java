/*
 * Draws a vertical column of letters and maps touches on it to a selected letter. onDraw sizes
 * each item at 20 dp, shrinks it to fit the view height, and highlights selectedIndex.
 * dispatchTouchEvent turns the touch y into an index using the itemHeight from the last draw. It
 * then reports the letter to the listener, or shows it as a toast when no listener is set, and
 * redraws. Lifting the finger clears the selection and notifies the listener.
 */
package com.obveza.store.seller.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talmerix.vicinity.common.R;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

public class LetterSideBar extends View {

    /**
     * Defaults to A–Z; setLetters replaces the array.
     */
    private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    private LetterTouchListener touchListener;
    private Paint paint = new Paint();// 画笔
    /**
     * -1 means nothing is highlighted.
     */
    private int selectedIndex = -1;// 选中的索引值
    /**
     * Set in onDraw and read in dispatchTouchEvent, so touch mapping follows the last drawn
     * layout.
     */
    private int itemHeight; // item的高度

    private Context context;
    
    public LetterSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        // 计算item的高度
        itemHeight = ViewHelper.dpToPx(context, 20);
        // At 3× density, 20 dp is 60 px; 26 letters need 1560 px. In a 1200 px view that is too
        // tall, so itemHeight becomes 1200/26 = 46 (integer division).
        if (itemHeight * letters.length > height) {
            itemHeight = height / letters.length;
        }

        for (int i = 0; i < letters.length; i++) {
            // Colour, size and anti-alias are set again for every letter because reset() at the
            // end of the loop clears them.
            paint.setColor(ContextCompat.getColor(context, R.color.color_999999));
            // 抗锯齿
            paint.setAntiAlias(true);
            paint.setTextSize(ViewHelper.spToPx(context, 14.0F));
            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(ContextCompat.getColor(context, R.color.color_0099ff));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // y is the text baseline at the bottom of item i; letter 0 sits on y = itemHeight.
            float yPos = itemHeight * i + itemHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Without this reset, the highlight colour and fake bold would carry over to the
            // letters after the selected one.
            paint.reset();// 重置画笔
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        float y = event.getY();
        // This reduces to y / itemHeight, truncated toward zero. With itemHeight 46 and y=100, the
        // result is 2.17, which truncates to 2, the third letter.
        int c = (int) (y / (itemHeight * letters.length) * letters.length);

        // A drag above the top clamps to the first letter. Indexes past the end are not clamped;
        // they are only guarded below, so no letter is highlighted for them.
        if (c < 0) {
            c = 0;
        }

        Logger.debug("drawText:", getHeight() + "--" + y + "--" + itemHeight + "--" + c);

        switch (action) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            selectedIndex = c;
            if (touchListener != null) {
                if (c<letters.length) {
                    touchListener.onLetterSelected(letters[c]);
                }
            } else {
                if (c<letters.length) {
                    ToastUtils.showToast(context, letters[c]);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            selectedIndex = -1;
            if (touchListener != null)
                touchListener.onTouchUp();

            break;
        }

        // Redraws after every event so the highlight follows the finger.
        invalidate();
        // Returning true keeps this view receiving the MOVE and UP events of the gesture.
        return true;

    }

    /**
     * 设置选中字母的Listener
     *
     * @param touchListener
     */
    public void setOnTouchingLetterChangedListener(LetterTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * 手指抬起/选中当前字母时的回调
     */
    public interface LetterTouchListener {
        public void onLetterSelected(String s);

        public void onTouchUp();
    }

    /**
     * 设置字母
     *
     * @param letters
     */
    public void setLetters(String[] letters) {
        // itemHeight is recomputed from the new count on the next draw.
        this.letters = letters;
        invalidate();
    }
}
