/*
 * Animates a bitmap copy of one view flying toward another, then pulses a target view. The
 * constructor records the target view's window position after layout. startFlyAnimation reads both
 * endpoints in window coordinates, adjusts them, and snapshots the source through getViewBitmap,
 * which reuses a bitmap kept in the view's tags while its size still fits. runFlyAnimation places
 * the copy in a full-window overlay on the decor view and runs a one-second scale and move. When
 * that ends, it hides the copy, starts the zoom pulse on the target view and removes the overlay.
 */
package com.obveza.store.seller.cloudstore.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmerix.vicinity.commonlibrary.log2.Logger;

public class FlyAnimationHelper {
	/**
	 * Window position of the target view, filled by the runnable posted in the constructor; it
	 * reads 0,0 until that runnable has run or when no view was given.
	 */
	private int[] windowLocation = new int[2];
	private ViewGroup overlay;
	public View targetView;
	private AnimationSet animationSet = null;
	private ScaleAnimation zoomInAnimation = null;
	private ScaleAnimation zoomOutAnimation = null;
	private Context context;

	// 像素格式
	private Bitmap.Config cacheConfig = Bitmap.Config.ARGB_8888;
	// 是否使用图片缓存
	private boolean cacheEnabled = false;

	public FlyAnimationHelper(Context context, final View view) {
		
		this.context = context;
		this.targetView = view;
		// The location is read in a posted runnable so that it is taken after the view has been
		// laid out rather than during construction.
		if (view != null) {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.getLocationInWindow(windowLocation);
				}
			});
		}
	}

	public void startFlyAnimation(View fromView, View toView) {
		if (fromView == null || toView == null)
			return;

		/** 计算开始位置 **/
		int[] startLocation = new int[2];
		/** 计算图片的宽高 **/
		int width = fromView.getWidth();
		int height = fromView.getHeight();
		/** 得到动画开始位置的X,Y值 **/
		fromView.getLocationInWindow(startLocation);

		/** 计算结束位置 **/
		int[] endLocation = new int[2];
		/** 得到结束视图的X,Y值 **/
		toView.getLocationInWindow(endLocation);

		/** 目标视图位于结束视图下方时，修正开始位置的Y值 **/
		if (windowLocation[1] > endLocation[1]) {
			// When the target view sits lower in the window than the end view, the start Y is
			// pushed down by the gap: target at 1500, end view at 1200 and start at 400 give 700.
			startLocation[1] = windowLocation[1] - endLocation[1]
					+ startLocation[1];
		}
		// When the copy starts at or past the end view's left edge, it aims at the end view's
		// horizontal centre instead; the Y check below does the same for the vertical centre.
		if (startLocation[0] >= endLocation[0]) {
			endLocation[0] = endLocation[0] + toView.getMeasuredWidth() / 2;
		} else {
			endLocation[0] = endLocation[0];
		}
		if (startLocation[1] >= endLocation[1]) {
			endLocation[1] = endLocation[1] + toView.getMeasuredHeight() / 2;
		} else {
			endLocation[1] = endLocation[1];
		}

		// The flying copy is a new ImageView the size of the source, so the source view itself
		// never moves.
		final ImageView flyView = new ImageView(context);
		/** 设置执行动画的目标视图大小 **/
		flyView.setLayoutParams(new ViewGroup.LayoutParams(width, height));

		/** 打开目标视图绘画缓存 **/
		fromView.setDrawingCacheEnabled(true);
		// fromView needs a non-zero laid-out size here, because getViewBitmap creates a bitmap of
		// exactly its width and height.
		Bitmap bitmap = getViewBitmap(fromView);
		/** 设置缓存图片到动画操作的目标视图上 **/
		if (bitmap != null) {
			flyView.setImageBitmap(bitmap);
		}

		/** 执行飞行动画 **/
		runFlyAnimation(flyView, startLocation, endLocation);
	}

	/**
	 * 获取目标视图的位图
	 */
	public Bitmap getViewBitmap(View view) {
		
		/** 从目标视图的Tag中读取缓存位图 **/
		Bitmap arrowBitmap = (Bitmap) view.getTag(
				com.talmerix.vicinity.res.R.id.cacheBitmapKey);

		/** 读取目标视图的缓存位图过期的标记 **/
		Boolean isCacheDirty = (Boolean) view.getTag(
				com.talmerix.vicinity.res.R.id.cacheBitmapDirtyKey);
		/** 根据目标视图的尺寸创建位图 **/
		int targetWidth = view.getWidth();
		int targetHeight = view.getHeight();
		/** 如果从目标视图中没有找到可重用的位图，或者位图大小不适合，则需要重新创建位图。 **/
		if (arrowBitmap == null || arrowBitmap.getWidth() != targetWidth
				|| arrowBitmap.getHeight() != targetHeight) {
			/**
			 * 如果当前位图不适合创建的目标，则回收它。
			 */
			if (arrowBitmap != null && !arrowBitmap.isRecycled()) {
				arrowBitmap.recycle();
			}
			// The new bitmap is stored in the view's tag so that later calls can reuse it while
			// the view keeps the same size.
			arrowBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
					cacheConfig);
			/**
			 * 目标视图设置获取缓存的位图,同时该位图是否失效。
			 */
			view.setTag(com.talmerix.vicinity.res.R.id.cacheBitmapKey, arrowBitmap);
			isCacheDirty = true;
		}

		/** 如果目标视图的缓存已过期或者未使用图片缓存，则重新绘制位图。 **/
		if (isCacheDirty || !cacheEnabled) {
			/** 设置位图的填充色,即透明色。 **/
			arrowBitmap.eraseColor(context.getResources().getColor(
					android.R.color.transparent));
			/** 创建一个画布，以位图为依托 **/
			Canvas arrowCanvas = new Canvas(arrowBitmap);
			// The bitmap is cleared to transparent before drawing so that no old content shows
			// through; while cacheEnabled is false, this redraw runs on every call, so the
			// snapshot matches the view's current look.
			view.draw(arrowCanvas);
			// Marks the stored snapshot as current; with caching enabled, the view is redrawn only
			// once this tag is set back to true or the size changes.
			view.setTag(com.talmerix.vicinity.res.R.id.cacheBitmapDirtyKey, false);
		}
		return arrowBitmap;
	}

	/**
	 * 执行开始位置到结束位置的动画
	 */
	private void runFlyAnimation(final ImageView flyView, int[] start, int[] end) {
		/** 根据之前创建的view，创建动画 **/
		overlay = null;
		overlay = createOverlay();
		overlay.addView(flyView);
		final ViewGroup flightOverlay = overlay;

		// Travel is relative to the start point: a start of (100,400) and an end of (600,1300)
		// give endX 500 and endY 900.
		int endX = end[0] - start[0];
		int endY = end[1] - start[1];

		// 设置移动后的布局，相当于绝对布局
		View firstAnimationView = placeView(overlay, flyView, start);

		/** 抛物线 ***/
		float toY = endY / 15 * 2.0f + endY;

		TranslateAnimation translateAnimationx = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationx.setInterpolator(new LinearInterpolator());
		translateAnimationx.setRepeatCount(0);
		translateAnimationx.setDuration(1000);
		translateAnimationx.setFillAfter(false);

		// With no pivot given, the copy shrinks to 30 percent about its top-left corner while it
		// moves.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.3f, 1.0f,
				0.3f);
		scaleAnimation.setInterpolator(new LinearInterpolator());
		scaleAnimation.setRepeatCount(0);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setFillAfter(false);

		int time = endY * 3 / 10;
		int afterEndY = endY - time;

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationY.setDuration(1000);
		translateAnimationY.setFillAfter(true);

		TranslateAnimation translateAnimationY2 = new TranslateAnimation(0, 0,
				0, time);
		translateAnimationY2.setInterpolator(new AccelerateInterpolator());
		translateAnimationY2.setRepeatCount(0);
		translateAnimationY2.setDuration(1000);
		translateAnimationY2.setStartOffset(1000);
		translateAnimationY2.setFillAfter(false);

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(scaleAnimation);
		set.addAnimation(translateAnimationx);
		set.addAnimation(translateAnimationY);

		firstAnimationView.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				flyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs the cleanup in order: hide the copy and drop its image, pulse the target,
				// then remove the overlay in a posted runnable, so that the removal happens after
				// this callback instead of inside it.
				flyView.setVisibility(View.GONE);
				flyView.setImageBitmap(null);
				// Any exception while releasing the drawing cache is only logged, so the pulse and
				// the overlay removal below still run.
				try {
					Bitmap bitmap = null;
					bitmap = flyView.getDrawingCache();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				} catch (Exception e) {
					Logger.error(
							FlyAnimationHelper.class.getSimpleName(), e.getMessage());
				}
				playZoomAnimation();
				// Uses the overlay captured for this flight rather than the overlay field, which a
				// later flight may already have replaced.
				final ViewGroup overlayParent = (ViewGroup) flightOverlay.getParent();
				if (overlayParent != null) {
					overlayParent.post(new Runnable() {
						@Override
						public void run() {
							overlayParent.removeView(flightOverlay);
						}
					});
				}
			}
		});

	}

	/**
	 * Builds a new set on each call but creates the two 200 ms scale animations only once: a 5
	 * percent grow about the centre, then a shrink back that starts at 200 ms, for a 400 ms pulse.
	 */
	public void prepareZoomAnimations() {
		animationSet = new AnimationSet(true);
		animationSet.setFillAfter(false);
		if (zoomInAnimation == null) {
			zoomInAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			zoomInAnimation.setInterpolator(new LinearInterpolator());
			zoomInAnimation.setRepeatCount(0);
			zoomInAnimation.setDuration(200);
			zoomInAnimation.setFillAfter(false);
		}
		if (zoomOutAnimation == null) {
			zoomOutAnimation = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			zoomOutAnimation.setInterpolator(new AccelerateInterpolator());
			zoomOutAnimation.setRepeatCount(0);
			zoomOutAnimation.setDuration(200);
			zoomOutAnimation.setStartOffset(200);
			zoomOutAnimation.setFillAfter(false);
		}

		animationSet.cancel();
		animationSet.addAnimation(zoomInAnimation);
		animationSet.addAnimation(zoomOutAnimation);
	}

	/**
	 * 播放目标视图的缩放动画.
	 */
	public void playZoomAnimation() {
		if (targetView != null) {
			/** 目标视图应用动画 **/
			prepareZoomAnimations();
			new AnimationSet(true);
			animationSet.setFillAfter(false);
			animationSet.addAnimation(zoomInAnimation);
			animationSet.addAnimation(zoomOutAnimation);
			targetView.startAnimation(animationSet);
		}
	}

	/** 创建动画层并添加到窗口根视图 **/
	private ViewGroup createOverlay() {
		
		// The context must be an Activity, since the overlay is attached to its window's decor
		// view; any other context makes this cast throw ClassCastException.
		Activity activity = (Activity) context;
		LinearLayout linearLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setId(Integer.MAX_VALUE);
		linearLayout.setBackgroundResource(android.R.color.transparent);
		ViewGroup rootView = (ViewGroup) (activity.getWindow().getDecorView());
		// A full-size, transparent layer on top of the window content, so the copy can be placed
		// anywhere through its margins.
		rootView.addView(linearLayout);
		return linearLayout;
	}

	/** 设置动画初始位置 **/
	private View placeView(ViewGroup vg, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		view.setLayoutParams(layoutParams);
		return view;
	}

}
