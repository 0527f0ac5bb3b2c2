/*
 * Image helpers built on Universal Image Loader and BitmapFactory. They provide shared, lazily
 * built display options, a public pictures folder, a cache-directory resolver matching
 * CacheDirProvider's, and sample-size arithmetic where calculateInSampleSize rounds what
 * computeSampleSize derives. loadScaledBitmap uses its own simpler rule: it reads the file's
 * bounds, picks a sample size from 720x1280 limits, then re-encodes the result as JPEG until it
 * fits about 300 KB.
 */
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 图片加载类
 */

public class ImageUtils {

	/**
	 * Public, so assigning it from outside replaces the options that every later call to
	 * getDefaultDisplayOptions returns.
	 */
	public static DisplayImageOptions displayOptions;

	// 保存至桌面时候用到
	public static File getPictureDir() {
		// mkdirs also creates missing parent folders, unlike the single mkdir used for the cache
		// directory.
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
		// Example: an initial size of 5 doubles through 1, 2 and 4 to 8. An initial size of 13
		// becomes (13 + 7) / 8 * 8 = 16.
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

		// This is the smallest factor that brings w*h within maxNumOfPixels. For a 4000x3000 image
		// with a limit of 1,000,000 it is ceil(sqrt(12)) = 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt((w * h) / maxNumOfPixels));
		// 当minSideLength传过来的数值不是-1时，upperBound的值取图片轴向最窄边/minSideLength之比较小的值
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		// With only a side limit, the side bound wins; with only a pixel limit, the pixel bound is
		// used; with neither, the result is 1. When the side bound falls below the pixel bound,
		// the pixel bound is returned so the pixel limit still holds.
		if (upperBound >= lowerBound) {
			return (maxNumOfPixels == -1 && minSideLength == -1) ? 1 : ((minSideLength != -1) ? upperBound : lowerBound);
		} else {
			return lowerBound;
		}
	}

	/**
	 * Same resolution and one-time .nomedia setup as CacheDirProvider.getCacheDir, taking the
	 * context as an argument instead of a field.
	 */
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

    public static Bitmap loadScaledBitmap(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 这个isjustdecodebounds很重要
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // bitmap, so the file is read twice in total.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        // Calculate inSampleSize
        int be = 0;
        float hh = 1280f;// 这里设置高度上限为1280f
        float ww = 720f;// 这里设置宽度上限为720f
        // Example: a 3000x2000 image gives be = (int)(3000 / 720) = 4, and a 1000x2000 image gives
        // (int)(2000 / 1280) = 1. Images within both limits keep be at 1.
        if (options.outWidth >= options.outHeight && options.outWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (options.outWidth / ww);
        } else if (options.outWidth < options.outHeight && options.outHeight > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (options.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        // The decoder rounds inSampleSize down to a power of two, so a be of 3 decodes like 2.
        options.inSampleSize = be;
        // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
        return compressToLimit(BitmapFactory.decodeFile(path, options));
    }
    
    /**
     * 压缩图片到规定大小
     */
    private static Bitmap compressToLimit(Bitmap bitmap){
        // Each pass re-encodes into the cleared stream and then lowers quality by 10, stopping
        // once length / 1024 is at most 300. Because of the integer division, up to 308,223 bytes
        // pass.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int quality = 70;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
        while(outStream.toByteArray().length / 1024 > 300){
        	outStream.reset();
        	bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
        	quality -= 10;
        }
        InputStream inputStream = new ByteArrayInputStream(outStream.toByteArray());
    	// Returns a new bitmap decoded from the final JPEG bytes; the input bitmap is left as it
    	// was.
    	return BitmapFactory.decodeStream(inputStream, null, null);
    }
}
