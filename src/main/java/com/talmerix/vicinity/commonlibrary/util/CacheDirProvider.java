/*
 * Resolves the vicityCache directory. It prefers the root of external storage when that storage is
 * mounted. It falls back to the app's private files directory when storage is absent, when
 * creating the folder fails, or when any exception occurs. When the directory has no .nomedia
 * folder, it creates one, clears the image loader's disk cache and broadcasts a media scan of the
 * directory.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 缓存目录工具
 */

public class CacheDirProvider {
	/**
	 * Held for the provider's lifetime and used for both the fallback directory and the scan
	 * broadcast.
	 */
	private Context context;

	public CacheDirProvider(Context context) {
		this.context = context;
	}

	/**获取文件目录*/
	public File getCacheDir() {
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
		// The marker's absence is what triggers the cleanup, so deleting it reruns the disk-cache
		// clear and the scan on the next call.
		if (!nomedia.exists()) {
			nomedia.mkdir();
			ImageLoader.getInstance().clearDiskCache();
			notifyMediaScanner(dir);
		}
		return dir;
	}

	/**补充：通告媒体库已经更新的方法——可立即显示Mkdir的文件夹*/
	private void notifyMediaScanner(File mediaFile) {
		Intent mediaIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(mediaFile);
		mediaIntent.setData(contentUri);
		context.sendBroadcast(mediaIntent);
	}
}
