/*
 * Finds the title bar views in an activity's current layout by fixed ids and sends clicks on the
 * back button, title, right text and right image to one listener. The constructor runs findViews,
 * which also binds the listeners, and then the onInit hook. The activity's content view must
 * therefore be set before this helper is constructed.
 */
package com.obveza.store.seller.common.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerix.vicinity.app.R;

public class TitleBarHelper {
	private Activity activity;
	
	private View.OnClickListener listener;
	
	private ImageView backButton;
	
	private TextView titleView;
	
	private TextView rightTextView;
	
	private ImageView rightImageView;
	
	public TitleBarHelper(Activity activity, View.OnClickListener listener) {
		this.activity = activity;
		this.listener = listener;
		
		findViews();
		onInit();
	}
	
	public ImageView getBackButton() {
		return backButton;
	}
	
	public TextView getRightTextView() {
		return rightTextView;
	}
	
	public void findViews() {
		backButton = (ImageView) activity.findViewById(R.id.img_back);
		titleView = (TextView) activity.findViewById(R.id.tv_title);
		rightTextView = (TextView) activity.findViewById(R.id.tv_right);
		rightImageView = (ImageView) activity.findViewById(R.id.iv_right);
		
		bindListeners();
	}
	
	public void bindListeners() {
		// A null listener leaves all four views without click handlers instead of failing.
		if(listener == null) {
			return;
		}
		
		backButton.setOnClickListener(listener);
		titleView.setOnClickListener(listener);
		rightTextView.setOnClickListener(listener);
		rightImageView.setOnClickListener(listener);
	}
	
	public void onInit() {
	}
	
	public void setTitle(int resId) {
		titleView.setText(resId);
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
}
