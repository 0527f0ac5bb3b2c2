package com.talmerix.vicinity.commonlibrary.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.talmerix.vicinity.commonlibrary.AppResources;

import java.io.File;

/**
 * 图片加载类
 */

public class ImageUtils {

	public static DisplayImageOptions displayOptions;

	// 保存至桌面时候用到
	public static File getPictureDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getPictureFolderName());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	//保存至桌面时候用到;根据不同应用起不同名称。
	public static String getPictureFolderName() {
		return "activity";
	}

	//通过UniversalImageLoader 提供有关配置
	public static DisplayImageOptions getDefaultDisplayOptions() {
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(AppResources.DrawableRes.common_product_default)
					.showImageForEmptyUri(AppResources.DrawableRes.common_product_default)
					.showImageOnFail(AppResources.DrawableRes.common_product_default)
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.considerExifParams(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}
		return displayOptions;
	}

	/**
	 * 计算采样比例：不大于8时取2的幂，否则取8的倍数
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeSampleSize(BitmapFactory.Options options,
	                                     int minSideLength, int maxNumOfPixels) {
		// 原始图片的宽高
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt((w * h) / maxNumOfPixels));
		// 当minSideLength传过来的数值不是-1时，upperBound的值取图片轴向最窄边/minSideLength之比较小的值
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound >= lowerBound) {
			return (maxNumOfPixels == -1 && minSideLength == -1) ? 1 : ((minSideLength != -1) ? upperBound : lowerBound);
		} else {
			return lowerBound;
		}
	}

	public static File getCacheDir(Context context) {
		File dir;
		try {
			String sDStateString = Environment.getExternalStorageState();
			if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
				// 检测sd是否可用，
				String sdPathString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/vicityCache/";
				dir = new File(sdPathString);
				if (!dir.exists()) {
					if (!dir.mkdir()) {
						dir = new File(context.getFilesDir() + "/vicityCache/");
						if (!dir.exists()) {
							dir.mkdir();
						}
					}
				}
			} else {
				dir = new File(context.getFilesDir() + "/vicityCache/");
				if (!dir.exists()) {
					dir.mkdir();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dir = new File(context.getFilesDir() + "/vicityCache/");
			if (!dir.exists()) {
				dir.mkdir();
			}
		}
		//在特定目录下创建.nomedia文件,以屏蔽相关照片图片出现在Android gallery应用中。
		File nomedia = new File(dir.getAbsoluteFile() + "/.nomedia/");
		if (!nomedia.exists()) {
			nomedia.mkdir();
			ImageLoader.getInstance().clearDiskCache();
			notifyMediaScanner(context, dir);
		}
		return dir;
	}

	/**补充：通告媒体库已经更新的方法——可立即显示Mkdir的文件夹*/
	private static void notifyMediaScanner(Context mContext, File mediaFile) {
		Intent mediaIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(mediaFile);
		mediaIntent.setData(contentUri);
		mContext.sendBroadcast(mediaIntent);
	}
}
