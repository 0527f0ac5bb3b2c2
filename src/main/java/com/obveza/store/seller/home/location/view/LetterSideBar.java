/*
 * Vertical index bar that draws the letters top-down, each in a 20dp slot, shrunk to fit when the
 * view is too short. On touch down or move it maps y to a slot, highlights it and reports the
 * letter to the listener, or shows a toast if no listener is set. Touch up clears the highlight
 * and calls onTouchReleased. itemHeight is computed in onDraw, so touch mapping relies on a prior
 * draw.
 */
package com.obveza.store.seller.home.location.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.res.R;

/**
 * 字母侧边栏
 *
 */
public class LetterSideBar extends View {
	/** 自动义侧边栏监听器 */
	private OnTouchingLetterChangedListener listener;

	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	private Paint paint = new Paint();
	/**
	 * -1 means no letter is highlighted.
	 */
	private int selectedIndex = -1;

	private Context context;
	private int itemHeight;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            环境
	 */
	public LetterSideBar(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            环境
	 * @param attrs
	 *            定制属性
	 */
	public LetterSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            环境
	 * @param attrs
	 *            定制属性
	 * @param defStyle
	 *            定制样式
	 */
	public LetterSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();

		// Recomputed on each draw, e.g. height 400px with 20dp equal to 60px: 60*26 is 1560, which
		// exceeds 400, so itemHeight becomes 400/26 = 15.
		itemHeight = ViewHelper.dpToPx(context, 20);
		if (itemHeight * letters.length > height) {
			itemHeight = height / letters.length;
		}

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.parseColor("#999999"));
			paint.setAntiAlias(true);
			paint.setTextSize(ViewHelper.spToPx(context, 14.0F));
			if (i == selectedIndex) {
				paint.setColor(ContextCompat.getColor(context, R.color.color_0099ff));
				paint.setFakeBoldText(true);
			}
			// 设定文字居中显示
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// y is the text baseline, so letter i sits at the bottom of slot i; with itemHeight
			// 15, "A" is drawn at y=15.
			float yPos = itemHeight * i + itemHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Reset clears the highlight color and bold, which is why every setting is reapplied
			// at the top of the loop.
			paint.reset();
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		// Effectively y / itemHeight, e.g. y=40 and itemHeight 15: 40/390*26 = 2.67, giving 2
		// ("C"). Touches above the bar clamp to 0; touches below the last slot give an index that
		// is highlighted but not reported.
		int index = (int) (y / (itemHeight * letters.length) * letters.length);
		if (index < 0) {
			index = 0;
		}
		Logger.debug("drawText:", getHeight() + "--" + y + "--" + itemHeight + "--" + index);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			selectedIndex = index;
			if (null != listener) {
				if (index < letters.length) {
					listener.onLetterTouched(letters[index]);
				}
			} else {
				if (index < letters.length) {
					ToastUtils.showToast(context, letters[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			selectedIndex = -1;
			if (null != listener) {
				listener.onTouchReleased();
			}
			break;
		}
		invalidate();
		// Consumes every event so the view receives the whole gesture, including move and up.
		return true;
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 *            接口
	 */
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 字母变化接口
	 * 
	 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * 触摸释放接口
		 */
		void onTouchReleased();

		/**
		 * 字母触发接口
		 * 
		 * @param s
		 *            字母
		 */
		void onLetterTouched(String s);
	}

	/**
	 * 设置字母信息
	 * 
	 * @param letters
	 *            字母列表
	 */
	public void setLetters(String[] letters) {
		// A different letter count changes the slot count; invalidate redraws and recomputes
		// itemHeight.
		this.letters = letters;
		invalidate();
	}
}
