/*
 * Pull-to-refresh header view that inflates a layout with a logo and a description label. The logo
 * drawable is an animation started once at construction and left running. The callbacks only
 * change the label: a() shows the refreshing text, b() the pull text, and the three-argument a()
 * picks release or pull text from the pulled height. The remaining callbacks are empty.
 */
package com.obveza.store.seller.homepage.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.e;
import com.aspsine.swipetoloadlayout.f;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

public class SwipeToLoadHeadView extends FrameLayout implements e, f {

	private Context context;
	private LayoutInflater inflater;

	private AnimationDrawable loadingAnimation;
	
	private View contentView;
	private ImageView logoView;
	private TextView descriptionView;

	public SwipeToLoadHeadView(Context context) {
		super(context);
		initView(context);
	}

	public SwipeToLoadHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SwipeToLoadHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * All three constructors route here, so the header is built however the view is created. The
	 * logo's drawable must be an AnimationDrawable, or the cast below fails at construction.
	 */
	private void initView(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot false, so the explicit addView at the end is what puts the
		// content into this FrameLayout.
		contentView = inflater.inflate(R.layout.init_home_top_scroll_bar, this, false);
		logoView = (ImageView) contentView.findViewById(R.id.logo);
		
		loadingAnimation = (AnimationDrawable)logoView.getDrawable();
		loadingAnimation.start();
		 
		descriptionView = (TextView) contentView.findViewById(R.id.description);

		addView(contentView);
	}

	@Override
	public void a() {
		descriptionView.setText(R.string.refreshing);
	}
	
	@Override
	public void b() {
		descriptionView.setText(R.string.pull_to_refresh);
	}

	@Override
	public void c() {

	}

	@Override
	public void d() {

	}

	@Override
	public void e() {

	}

	/**
	 * The threshold is 58dp converted to pixels and the comparison is strict. At a density of 2
	 * the threshold is 116px, so a height of 120 shows the release text and a height of 116 still
	 * shows the pull text.
	 */
	@Override
	public void a(int headerViewHeight, boolean isComplete, boolean automatic) {
		//>58默认值
		if (headerViewHeight > ViewHelper.dpToPx(context,58)) {
			descriptionView.setText(R.string.release_to_refresh);
		} else {
			descriptionView.setText(R.string.pull_to_refresh);
		}
	}

}
