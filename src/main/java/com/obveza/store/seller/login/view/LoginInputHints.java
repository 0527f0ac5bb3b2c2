/*
 * Animates the floating hint labels of a login screen. It looks up the phone field, its hint and
 * the SMS-code hint in the given activity, and loads two animator sets from resources. A focus
 * listener on the phone field colors the hint by focus or content, and plays the show or hide
 * animation only while the field is empty. showSmsHint lets the owning screen play the show
 * animation on the SMS-code hint. The activity's layout must already be set, because the views are
 * looked up in the constructor.
 */
package com.obveza.store.seller.login.view;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerix.vicinity.app.R;

/**
 * <p>
 * Description: 登录输入提示类
 * </p>
 */
public class LoginInputHints {

	/**
	 * 当前手机号码输入框内容
	 */
	private String phoneText = "";

	/**
	 * 父类Activity上下文
	 */
	private Activity activity;
	/**
	 * 手机号码输入框
	 */
	private EditText phoneEdit;

	/**
	 * 显示手机号码输入框录入hint动画
	 */
	private AnimatorSet focusAnimator;

	/**
	 * 隐藏手机号码输入框录入hint动画
	 */
	private AnimatorSet unfocusAnimator;
	/**
	 * 输入手机提示文本控件
	 */
	private TextView phoneHint;

	/**
	 * 输入验证码提示文本控件
	 */
	private TextView smsCodeHint;

	/**
	 * 登录界面logo图标
	 */
	private ImageView logoIcon;

	/**
	 * 异步消息处理-handler
	 */
	private Handler handler = new Handler();

	public LoginInputHints(Activity activity) {
		this.activity = activity;
		bindViews();
		// Animators load after the listener is registered; this works because the listener only
		// uses them on a later focus change.
		loadAnimators();
	}

	/**
	 * Description: 加载解析动画
	 * 
	 */
	private void loadAnimators() {
		focusAnimator = (AnimatorSet) AnimatorInflater
				.loadAnimator(activity, R.animator.login_hint_anima_gotfocus);
		unfocusAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(activity,
				R.animator.login_hint_anima_lostfocus);
	}

	/**
	 * Description: 绑定UI控件及注册相应事件.
	 * 
	 */
	private void bindViews() {
		phoneEdit = (EditText) activity.findViewById(R.id.et_phone);
		phoneHint = (TextView) activity.findViewById(R.id.tv_hint_phone);
		smsCodeHint = (TextView) activity
				.findViewById(R.id.tv_hint_sms_code);
		logoIcon = (ImageView) activity.findViewById(R.id.iv_login_pic);
		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// phoneText is refreshed on every focus change, so the length check uses the
				// field's current content.
				phoneText = phoneEdit.getText().toString();
				int phhoneTextLength = phoneText.length();
				// The hint keeps the color_0099ff color while the field has text, even without
				// focus. It turns color_999999 only when the field is both empty and unfocused.
				if (hasFocus || phhoneTextLength > 0){
					phoneHint.setTextColor(
							ContextCompat.getColor(activity, R.color.color_0099ff));
				}else{
					phoneHint.setTextColor(
							ContextCompat.getColor(activity, R.color.color_999999));
				}
				// With text present the hint stays in place, so leaving a field that holds "138"
				// plays no animation.
				if (phhoneTextLength == 0) {
					if (hasFocus) {
						showPhoneHint();
					} else {
						hidePhoneHint();
					}
				}
			}
		});
	}

	/**
	 * Description: 显示手机提示
	 * 
	 */
	private void showPhoneHint() {
		focusAnimator.setTarget(phoneHint);
		focusAnimator.start();
	}

	/**
	 * Description: 隐藏输入手机提示
	 * 
	 */
	private void hidePhoneHint() {
		unfocusAnimator.setTarget(phoneHint);
		unfocusAnimator.start();
	}

	/**
	 * Description: 显示验证码提示
	 * 
	 */
	public void showSmsHint() {
		// The same AnimatorSet serves both hints; setTarget points it at the SMS hint before it
		// starts.
		focusAnimator.setTarget(smsCodeHint);
		focusAnimator.start();
	}

	public void reset() {
		
	}

	public void release() {

	}

}
