/*
 * Downloads tab icon images through the shared ImageLoader, scales each to a square bitmap and
 * builds per-tab StateListDrawables that are handed to a TabDrawableCallback. setTabs stores the
 * tab list and the callback, then starts two loads per tab, one for the selected image and one for
 * the unselected image. Types "0" to "3" fill the four tab drawables and fire the matching
 * callback after each image arrives, so a tab may be reported twice as its drawable gains states.
 * Type "4" and loadDeerImage both feed dispatchDrawable, which picks one default drawable. Both
 * entry points overwrite the shared callback, so the latest caller receives every later
 * notification.
 */
package com.obveza.store.init.tab;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obveza.store.seller.init.request.vo.TabBackgroundVo;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabIconLoader {
	/**
	 * Tab methods receive the same drawable instance each time one of its images loads;
	 * onDefaultReady receives the deer drawable, the type "4" drawable, or null.
	 */
	public interface TabDrawableCallback {
		void onFirstTabReady(Drawable drawable);
		void onSecondTabReady(Drawable drawable);
		void onThirdTabReady(Drawable drawable);
		void onFourthTabReady(Drawable drawable);
		void onDefaultReady(Drawable drawable);
	}

	/**
	 * StateListDrawable uses the first entry whose states all match, and the empty set matches
	 * every state. Tab icons use the checked and unchecked sets, so the selected image shows while
	 * the view is checked whichever image was added first.
	 */
	private int[] selectedState = new int[] { android.R.attr.state_checked };
	/**
	 * The deer and type "4" drawables add all their images under this set, so only the first entry
	 * added is ever shown.
	 */
	private int[] anyState = new int[] {};
	private int[] uncheckedState = new int[] { -android.R.attr.state_checked };
	private StateListDrawable firstTabDrawable;
	private StateListDrawable secondTabDrawable;
	private StateListDrawable thirdTabDrawable;
	private StateListDrawable fourthTabDrawable;
	private StateListDrawable fifthTabDrawable;
	private TabDrawableCallback callback;
	
	private String deerKey = "deerStr";
	/**
	 * Equals the tab type string "4", letting dispatchDrawable check whether the fifth tab's
	 * drawable has arrived.
	 */
	private String fifthTabKey = "4";
	

	// 鹿状资源代替默认图片
	private StateListDrawable deerDrawable;

	/**
	 * A key holding null means loading started or produced nothing; dispatchDrawable treats that
	 * the same as an absent key.
	 */
	private Map<String, Drawable> drawableMap = new HashMap<String, Drawable>();

	private List<TabBackgroundVo> tabs;
	private Activity activity;
	private Resources resources;
	private int iconSize;

	public TabIconLoader(Activity activity) {
		firstTabDrawable = new StateListDrawable();
		secondTabDrawable = new StateListDrawable();
		thirdTabDrawable = new StateListDrawable();
		fourthTabDrawable = new StateListDrawable();
		fifthTabDrawable = new StateListDrawable();
		
		deerDrawable = new StateListDrawable();

		this.activity = activity;
		resources = activity.getResources();
		// Target edge in pixels for every scaled icon; at a screen density of 3 this is 195.
		iconSize = ViewHelper.dpToPx(activity, 65);
	}
	
	public void loadDeerImage( String deerDrawableUrl, TabDrawableCallback tabDrawableCallback ) {
		this.callback = tabDrawableCallback;
		
		// An empty URL records no deer image and reports the current default at once; the load
		// below is still requested.
		if(TextUtils.isEmpty( deerDrawableUrl )){
			drawableMap.put( deerKey, null );
			dispatchDrawable();
		}
		ImageLoader.getInstance().loadImage(deerDrawableUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if( loadedImage != null ){
					Bitmap bitmap = scaleBitmap(loadedImage, iconSize, iconSize);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
					// A repeated successful load appends another always-matching entry, which
					// never displaces the first image.
					deerDrawable.addState(anyState, bitmapDrawable);
					drawableMap.put(deerKey, deerDrawable);
				}else{
					drawableMap.put(deerKey, null);
				}

				dispatchDrawable();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failure leaves drawableMap unchanged, so the default falls back to whatever
				// was recorded earlier.
				dispatchDrawable();
			}
		});
	}
	
	/**
	 * Stretches to exactly newWidth by newHeight without keeping the aspect ratio: a 200x100
	 * bitmap aimed at 195x195 gets scale factors 0.975 and 1.95.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 取得新的bitmap图片
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newbm;
	}

	private void loadTabImages() {
		for (int i = 0; i <= tabs.size() - 1; i++) {
			final TabBackgroundVo vo = tabs.get(i);
			final String type = vo.getType();
			// Marks the type as pending until an image for it lands.
			drawableMap.put(type, null);
			ImageLoader.getInstance().loadImage(vo.getSelectUrl(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A null bitmap or a failed load leaves the tab untouched and sends no
					// notification, because the failure callback is not overridden.
					if (loadedImage != null) {
						Bitmap bitmap = scaleBitmap(loadedImage, iconSize, iconSize);
						BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
						// Types outside "0" to "4" match no branch, so their images are dropped.
						if ("0".equals(type)) {
							firstTabDrawable.addState(selectedState, bitmapDrawable);
							drawableMap.put(type, firstTabDrawable);
							notifyFirstTab();
						} else if ("1".equals(type)) {
							secondTabDrawable.addState(selectedState, bitmapDrawable);
							drawableMap.put(type, secondTabDrawable);
							notifySecondTab();
						} else if ("2".equals(type)) {
							thirdTabDrawable.addState(selectedState, bitmapDrawable);
							drawableMap.put(type, thirdTabDrawable);
							notifyThirdTab();
						} else if ("3".equals(type)) {
							fourthTabDrawable.addState(selectedState, bitmapDrawable);
							drawableMap.put(type, fourthTabDrawable);
							notifyFourthTab();
						}else if("4".equals(type)){
							// The fifth tab puts both of its images under the always-matching set,
							// so whichever of its two loads finishes first is the one displayed.
							fifthTabDrawable.addState(anyState, bitmapDrawable);
							drawableMap.put(type, fifthTabDrawable);
							// Sends the fifth tab's drawable only when no deer image is recorded;
							// otherwise the deer drawable is sent again.
							dispatchDrawable();
						}
					}
				}
			});
			ImageLoader.getInstance().loadImage(vo.getUnSelectUrl(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap bitmap = scaleBitmap(loadedImage, iconSize, iconSize);
						BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
						if ("0".equals(type)) {
							firstTabDrawable.addState(uncheckedState, bitmapDrawable);
							drawableMap.put(type, firstTabDrawable);
							notifyFirstTab();
						} else if ("1".equals(type)) {
							secondTabDrawable.addState(uncheckedState, bitmapDrawable);
							drawableMap.put(type, secondTabDrawable);
							notifySecondTab();
						} else if ("2".equals(type)) {
							thirdTabDrawable.addState(uncheckedState, bitmapDrawable);
							drawableMap.put(type, thirdTabDrawable);
							notifyThirdTab();
						} else if ("3".equals(type)) {
							fourthTabDrawable.addState(uncheckedState, bitmapDrawable);
							drawableMap.put(type, fourthTabDrawable);
							notifyFourthTab();
						}else if("4".equals(type)){
							fifthTabDrawable.addState(anyState, bitmapDrawable);
							drawableMap.put(type, fifthTabDrawable);
							dispatchDrawable();
						}
					}
				}
			});
		}
	}

	/**
	 * Calling this again reuses the same StateListDrawables, which adds states to them rather than
	 * replacing the earlier ones.
	 */
	public void setTabs(List<TabBackgroundVo> tabs, TabDrawableCallback tabDrawableCallback) {
		this.tabs = tabs;
		this.callback = tabDrawableCallback;

		loadTabImages();
	}

	private void notifyFirstTab() {
		if (callback != null) {
			callback.onFirstTabReady(firstTabDrawable);
		}
	}

	private void notifySecondTab() {
		if (callback != null) {
			callback.onSecondTabReady(secondTabDrawable);
		}
	}

	private void notifyThirdTab() {
		if (callback != null) {
			callback.onThirdTabReady(thirdTabDrawable);
		}
	}

	private void notifyFourthTab() {
		if (callback != null) {
			callback.onFourthTabReady(fourthTabDrawable);
		}
	}
	
	
	// 鹿状图标优先，其次是第五个标签的图标，都没有时传 null
	private void dispatchDrawable(){
		if (callback != null) {
			if(drawableMap.containsKey( deerKey ) && drawableMap.get( deerKey ) != null){
				callback.onDefaultReady(deerDrawable);
			}else if(drawableMap.containsKey( fifthTabKey ) && drawableMap.get( fifthTabKey ) != null){
				callback.onDefaultReady(fifthTabDrawable);
			}else{
				// Also reached while loads are still pending, so a receiver may get null before a
				// later non-null default.
				callback.onDefaultReady(null);
			}
			
		}
	}
}
