/*
 * Sets up the process-wide ImageLoader once, skipping the work when ImageLoaderState reports it is
 * already initialized.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ImageLoaderConfig {

	public static void init2(Context context) {
		// 15 * 24 * 60 * 60 is 1,296,000 seconds, the maximum age passed to LimitedAgeDiskCache.
		// Cached file names are MD5 hashes of the image URI, and only one decoded size per image
		// is kept in memory.
		if (!ImageLoaderState.isInited()) {
			// 以下配置表示，加载图片时使用先进后出策略，磁盘缓存15天有效
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCache(new LimitedAgeDiskCache(StorageUtils.getCacheDirectory(context), 15 * 24 * 60 * 60)).tasksProcessingOrder(QueueProcessingType.LIFO).build();
			ImageLoader.getInstance().init(config);
		}
	}

}
