/*
 * Pairs a context with a view; the constructor stores just those two arguments and leaves the
 * location array and the animation fields at their initial values.
 */
package com.obveza.store.seller.cloudstore.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimationState {
	
	private int[] location = new int [2];
	public View view;
	private AnimationSet animationSet = null;
	private ScaleAnimation zoomInAnimation = null;
	private ScaleAnimation zoomOutAnimation = null;
	private Context context;

	
	public AnimationState(Context context, final View view) {
		this.context = context;
		this.view = view;
	}

}
