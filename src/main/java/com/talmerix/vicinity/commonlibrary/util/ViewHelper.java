/*
 * Collects Android view helpers: screen size and unit conversion, keyboard hiding, showing or
 * hiding views by text or price, coloring text ranges, grayscale conversion, list footers, and
 * Universal Image Loader display options. The static methods are independent of each other. The
 * DisplayImageOptions getters cache their options in instance fields, so reusing one ViewHelper
 * instance shares them. Price display relies on DecimalUtils.parseDecimal to treat unparsable
 * prices as zero.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talmerix.vicinity.commonlibrary.R;

import java.io.File;
import java.util.List;

public class ViewHelper {
	/**商家图片显示选项*/
	private DisplayImageOptions shopLogoOptions;
	/**商品图片显示选项*/
	private DisplayImageOptions productImageOptions;
	/**用户头像显示选项*/
	private DisplayImageOptions headImageOptions;
	/**默认商品图片*/
	private DisplayImageOptions defaultProductOptions;


	/** 获取屏幕像素
	 * @return 屏幕宽度w 、高度h
	 */
	public static int[] getScreenSize(Context context) {
		// Index 0 holds the width and index 1 the height, in pixels, as reported by the default
		// display's metrics.
		int[] screen = new int[2];

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowService = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		Display display = windowService.getDefaultDisplay();
		display.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		screen[0] = screenWidth;
		screen[1] = screenHeight;

		return screen;
	}

	/**将dp转化为对应的像素值*/
	public static int dpToPx(Context context, int dp) {
		// The scaled value is truncated, so 5 dp at density 1.5 is 7.5 and returns 7.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * 将sp转化为对应的像素值
	 */
	public static int spToPx(Context context, float sp) {
		// Scales by the user's font scale as well as density, and truncates like dpToPx.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	/**
	 * 从父视图中获取到子视图对象
	 * @param v 父视图对象
	 * @param id 子视图的id
	 * @param <T> 泛型，{@link android.view.View}
	 * @return 对应的子视图
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View v, int id) {
		return (T) v.findViewById(id);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Activity activity) {
		View window = activity.getWindow().findViewById(android.R.id.content);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The content root's window token identifies the whole window, so no reference to the
		// focused view is needed.
		imm.hideSoftInputFromWindow(window.getWindowToken(), 0);
	}

	/**
	 * 将某些组件设置String 内容并在没有数据时将这些组件和他们的布局隐藏
	 *
	 * @param value 需要设置的字符串值
	 * @param label 对应View中需要设为字符串的组件，如TextView
	 * @param hide  所有需要隐藏的View组件
	 */
	public static void setTextOrHide(String value, TextView label, View... hide) {
		int visible = View.VISIBLE;
		// Nothing happens when label or hide is null. A null or blank value hides every view in
		// hide and leaves the label's old text; otherwise the text is set and those views become
		// visible. The label itself changes visibility only if it is also passed in hide.
		if (label != null && hide != null) {
			if (value == null || value.trim().length() == 0) {
				visible = View.GONE;
			} else {
				label.setText(value);// 配置文本内容显示
			}

			// 设置View
			for (View view : hide) {
				if (view != null) {
					view.setVisibility(visible);
				}
			}
		}
	}

	/**
	 * 设置价格文本和对应的行布局的View对象，如果price<=0则隐藏view。
	 *
	 * @param priceTextView 价格文本组件
	 * @param priceRow      只有一个价格文本框的行布局
	 * @param price         String类型的价格
	 */
	public static void setPriceText(TextView priceTextView, View priceRow, Context context, String price) {

		if (priceTextView != null && priceRow != null) {
			// 处理价格，如果价格不大于0则隐藏
			if (DecimalUtils.parseDecimal(price).doubleValue() > 0) {
				priceRow.setVisibility(View.VISIBLE);
				priceTextView.setText(context.getString(R.string.str_rmb) + price);
			} else {
				priceRow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 拨打电话
	 * @param context
	 * @param telephone
	 */
	public static void dialPhone(Context context, String telephone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
		context.startActivity(intent);
	}

	/**
	 * 设置 TextView 开始字符位置指定范围的文本色
	 * @param tv TextView
	 * @param beginIndex 第一个要 Span 字符索引位置（包括）
	 * @param endIndex 最后一个要 Span 字符的索引位置(不包括)
	 * @param color 颜色值
	 * 示 例 , " 文 本 " , 0 , 1 这 段index从0开始，至第一个文本，至不包括索引为1的索引位置，
	 * 在这里是，设置"文第一个字符的文本色
	 */
	public static void setColorSpan(TextView tv, int beginIndex, int endIndex, int color){
		// The text is rebuilt from its plain string, so any spans already on the TextView are
		// dropped. Indexes outside 0 to the text length, or a begin after end, make setSpan throw.
		SpannableStringBuilder ssb = new SpannableStringBuilder( tv.getText().toString());
		ForegroundColorSpan span = new ForegroundColorSpan( color);
		ssb.setSpan(span, beginIndex, endIndex, Spannable. SPAN_EXCLUSIVE_EXCLUSIVE );
		tv.setText(ssb);
	}

	/**
	 * 将Bitmap转换成灰度图片
	 *
	 * @param img
	 * @return
	 */
	public static Bitmap toGrayscale(Bitmap img) {
		Bitmap bmpGrayscale = null;
		try {
			int w = img.getWidth();
			int h = img.getHeight();
			int[] pixels = new int[w * h];
			img.getPixels(pixels, 0, w, 0, 0, w, h);
			int alpha = 0xFF << 24; // 不透明

			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					int pix = pixels[w * i + j];
					int red = ((pix & 0x00FF0000) >> 16);
					int green = ((pix & 0x0000FF00) >> 8);
					int blue = (pix & 0x000000FF);

					// Luminance uses weights 0.3, 0.59 and 0.11 and truncates. For example, red
					// 200, green 100, blue 50 gives 60 + 59 + 5.5 = 124.5, stored as 124 in all
					// three channels; alpha is forced opaque.
					red = (int) (0.3 * red + 0.59 * green + 0.11 * blue);
					green = red;
					blue = red;

					int gray = alpha | red << 16 | green << 8 | blue; // 由颜色值换成灰度值
					pixels[w * i + j] = gray;

				}
			}
			// RGB_565 stores fewer bits per channel and no alpha. Any exception, such as a null
			// input, makes the method return null.
			bmpGrayscale = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			bmpGrayscale.setPixels(pixels, 0, w, 0, 0, w, h);
			bmpGrayscale = ThumbnailUtils.extractThumbnail(bmpGrayscale, w, h);
		} catch (Exception e) {
			e.printStackTrace();
			bmpGrayscale = null;
		}

		return bmpGrayscale;
	}

	public static Uri getFileUri(String path){
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		return uri;
	}

	/**
	 * 获取商家Logo显示选项
	 */
	public DisplayImageOptions getShopLogoOptions(){
		// Built on first call and cached in this instance; the shop logo drawable covers loading,
		// empty URI and failure, with memory and disk caching.
		if (shopLogoOptions == null){
			shopLogoOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_shop_logo)
					.showImageForEmptyUri(R.drawable.common_shop_logo)
					.showImageOnFail(R.drawable.common_shop_logo)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return shopLogoOptions;
	}

	/**
	 *  构建DisplayImageOptions对象
	 */
	public DisplayImageOptions buildOptions(int drawableId){
		// Unlike the getters, this builds a new options object on every call, using the given
		// drawable for loading, empty URI and failure.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableId)
				.showImageForEmptyUri(drawableId)
				.showImageOnFail(drawableId)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/***
	 * 获取商品图片的显示选项（图片加载时，出错时），固定使用此默认图片
	 */
	public DisplayImageOptions getProductOptions(){
		
		if (productImageOptions == null){
			// Configured the same as getDefaultProductOptions but cached in a separate field, so
			// the two return different objects.
			productImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_product_default)
					.showImageForEmptyUri(R.drawable.common_product_default)
					.showImageOnFail(R.drawable.common_product_default)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		
		return productImageOptions;
	}

	/***
	 * 获取商品图片的显示选项（图片加载时，出错时）
	 */
	public DisplayImageOptions getDefaultProductOptions(){
		if (defaultProductOptions == null){
			defaultProductOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_product_default)
					.showImageForEmptyUri(R.drawable.common_product_default)
					.showImageOnFail(R.drawable.common_product_default)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return defaultProductOptions;
	}

	/**
	 * 获取用户头像的显示选项（图片加载时，出错时）
	 */
	public DisplayImageOptions getHeadOptions(){
		// Built lazily and cached like the other getters, using the default head drawable.
		if (headImageOptions == null){
			headImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.common_default_headview)
					.showImageForEmptyUri(R.drawable.common_default_headview)
					.showImageOnFail(R.drawable.common_default_headview)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return headImageOptions;
	}

	public static ViewGroup createNoDataView(Context activity){
		// Inflated without a parent, so the caller must add the returned group to a layout.
		return (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.common_no_data, null);
	}

	/**
	 * 更新ListView的的foot view
	 * @param listView
	 * @param footView
	 * @param totalItem 列表总数据条数
	 */
	public static void updateFooterView(ListView listView, View footView, int totalItem){
		if (listView == null || footView == null)
			return;

		int footViewCount = listView.getFooterViewsCount();
		// A positive count removes the footer when the list has any footer. An empty list adds the
		// footer only when none is present, so repeated calls here never stack footers. The footer
		// is sized to the list's measured width and height and is added as non-selectable with no
		// data.
		if (totalItem > 0 && footViewCount > 0){
			listView.removeFooterView(footView);
		}else if (totalItem <= 0 && footViewCount == 0){
			footView.setLayoutParams(new ListView.LayoutParams(listView.getMeasuredWidth(), listView.getMeasuredHeight()));
			listView.addFooterView(footView, null, false);
		}
	}

	/** 按列表数据更新ListView的foot view, 列表为空时显示 */
	public static void updateEmptyView(ListView listView, View footView, List<?> items){
		// A null list counts as empty and so shows the footer.
		updateFooterView(listView, footView, items == null ? 0 : items.size());
	}

}
