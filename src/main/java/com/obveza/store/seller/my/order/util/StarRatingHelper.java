/*
 * Rebuilds a RatingBar's star images at a chosen pixel size. setupRatingBar decodes the empty and
 * full star resources and scales them to square thumbnails. createStarDrawable stacks them into a
 * three-layer drawable tagged with the bar's background, secondary-progress and progress ids. The
 * bar is then sized to five stars and given its max, rating and step.
 */
package com.obveza.store.seller.my.order.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.ThumbnailUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.talmerix.vicinity.app.R;

/**
 * @Description: 通过该类可以改变ratingbar的大小
 */
public class StarRatingHelper {
	
	/**
	 * 
	 * @Description: 重新整理ratingbar
	 * @param context
	 * @param ratingBar
	 * @param stepSize
	 * @param rating
	 * @param maxRating
	 * @param ratingSize
	 */
	public static void setupRatingBar(Context context, RatingBar ratingBar, float stepSize, float rating, int maxRating, int ratingSize) { 
		Bitmap bitmapDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_star_empty);
		Bitmap bitmapFull = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_star_full);
		// The empty thumbnail fills both the background and secondary-progress layers, so only the
		// progress layer shows the full star.
		Bitmap bmpEmpty = ThumbnailUtils.extractThumbnail(bitmapDefault, ratingSize, ratingSize);
		Drawable drawable = createStarDrawable(new Bitmap[] {
				bmpEmpty,
				bmpEmpty,
				ThumbnailUtils.extractThumbnail(bitmapFull, ratingSize, ratingSize)
		});
		
		ViewGroup.LayoutParams params = ratingBar.getLayoutParams();
		// 5代表五颗星，必须为5
		params.width = ratingSize * 5;
		params.height = ratingSize;
		ratingBar.setLayoutParams(params);
		ratingBar.setProgressDrawable(drawable);
		
		ratingBar.setMax(maxRating);
		ratingBar.setRating(rating);
		ratingBar.setStepSize(stepSize);
	}
	
	/**
	 * 
	 * @Description: 创建星星的Drawable
	 * @param data
	 * @return
	 */
	private static Drawable createStarDrawable(Bitmap[] data) {
		Drawable[] layers = new Drawable[3];
		/**
		 * 构造样式drawable  
		 */
		int[] mProgId = new int[] {  
				android.R.id.background,  
				android.R.id.secondaryProgress,  
				android.R.id.progress  
				};
		
		// The eight values are the x and y radii of the four corners, 5 pixels each.
		float[] rouned = new float[] {  
				5,5,5,5,5,5,5,5  
		};  
		
		for (int i = 0; i < 3; i++) {  
			RoundRectShape roundRectShape = new RoundRectShape(rouned, null, null);  
			ShapeDrawable drawableShape = new ShapeDrawable(roundRectShape);
			// REPEAT tiles the star across the width, one star per ratingSize pixels, while CLAMP
			// keeps a single row vertically.
			BitmapShader localBitmapShader = new BitmapShader(data[i], Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
			drawableShape.getPaint().setShader(localBitmapShader);
			
			// 设置clipdrawble
			ClipDrawable localClipDrawable = new ClipDrawable(drawableShape, 
					Gravity.LEFT, 
					android.graphics.drawable.ClipDrawable.HORIZONTAL);  
					
			// 如果为背景图片的话，返回不加clip的shape
			if (i == 0) {  
				// The background layer stays unclipped so all five empty stars always show. The
				// other two layers are clipped from the left according to their level.
				layers[i] = drawableShape;  
			} else {  
				layers[i] = localClipDrawable;  
			}
		}  
		  
		// 构造整体drawable  
		LayerDrawable layerDrawable = new LayerDrawable(layers);  
		  
		// 给drawable设置id标签  
		for (int i = 0; i < 3; ++i) {  
			// These ids let the RatingBar find its background, secondary-progress and progress
			// layers.
			layerDrawable.setId(i, mProgId[i]);  
		}  
		
		return layerDrawable;
	}
}
