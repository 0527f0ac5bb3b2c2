/*
 * Text field that shows a clear icon at its right end while it has focus and holds text, and
 * empties itself when that icon is tapped. Focus and text changes both toggle the icon through
 * setClearIconVisible, which swaps only the right compound drawable. onTouchEvent checks whether a
 * release lands on the right drawable's column and clears the text there. The clearing then hides
 * the icon again through onTextChanged.
 */
package com.obveza.store.seller.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

/**
 * 带清除图标的输入框
 */
@SuppressLint("ClickableViewAccessibility")
public class MyEditText extends EditText {

	// 图标
	private Drawable clearIcon;
	private Context context;

	public MyEditText(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	// 初始化图标
	private void init() {
		// The clear icon is loaded only when no right drawable was supplied. It is sized 16 dp
		// square because setCompoundDrawables draws with the bounds already set on the drawable.
		if (getCompoundDrawables()[2] == null) {
			clearIcon = ContextCompat.getDrawable(context, R.mipmap.common_close);
			clearIcon.setBounds(0, 0, ViewHelper.dpToPx(context, 16), ViewHelper.dpToPx(context, 16));
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// 控件获得焦点时，EditText不为空，显示图标，否则不显示图标
		if (focused && !TextUtils.isEmpty(getText())) {
			setClearIconVisible(true);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (isFocused() && !TextUtils.isEmpty(text)) {
			setClearIconVisible(true);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isInnerWidth;
		// 触摸位置的x坐标
		float x = event.getX();
		// 判断触摸点是否在水平范围内
		isInnerWidth= (x > (getWidth()- getTotalPaddingRight())) && (x < (getWidth() - getPaddingRight()));
		// The hit area is the column between the right padding and the start of the drawable area.
		// With width 300, paddingRight 10 and totalPaddingRight 42, x must fall between 258 and
		// 290.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 如果图标不为空，且触摸点在水平范围内，则清空EditText
			if (getCompoundDrawables()[2] != null) {
				if (isInnerWidth) {
					setText("");
				}
			}
		}
		// The event still goes to the superclass, so normal cursor and focus handling happen even
		// when the text was cleared.
		return super.onTouchEvent(event);
	}

	// 显示或隐藏清除图标
	private void setClearIconVisible(boolean visible) {
		// The left, top and bottom drawables are passed back unchanged, so only the right slot is
		// replaced.
		if(visible){
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
		}else{
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
		}
		
	}

	
}
