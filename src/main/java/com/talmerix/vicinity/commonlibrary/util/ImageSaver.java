/*
 * For each path in the list, a pool task copies the file into the vicityCache directory under the
 * same file name. The task then reloads the copy downscaled and size-limited through
 * ImageUtils.loadScaledBitmap, overwrites the copy as quality-80 JPEG and posts the new path to
 * the handler under what. Tasks run in parallel, so messages arrive in completion order, one per
 * successful image. A failing image posts nothing.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 图片保存类
 */

public class ImageSaver {
	private static ImageSaver instance;

	public static ImageSaver getInstance() {
		if (instance == null) {
			instance = new ImageSaver();
		}
		return instance;
	}

	/**复制图片到缓存目录并压缩保存*/
	public void downloadImages(final Context context, final ActivityHandler handler, final int what, List<String> imageUrls) {
		for (final String url : imageUrls) {
			ThreadPoolUtils.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// The substring keeps the leading slash, so a source ending in /a/b.png
						// becomes the cache directory plus /b.png. Two sources with the same file
						// name overwrite each other.
						String newFullFileName = new CacheDirProvider(context).getCacheDir() + url.substring(url.lastIndexOf("/"), url.length());//保存路径
						copyFile(url, newFullFileName);
						File f = new File(newFullFileName);
						Bitmap b = ImageUtils.loadScaledBitmap(newFullFileName);
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
						b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
						bos.close();
						Message message = new Message();
						message.what = what;
						message.obj = newFullFileName;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/***
	 * 复制单个文件
	 * @param oldPath  String 原文件路径
	 * @param newPath  String 复制后路径
	 */
	public void copyFile(String oldPath, String newPath) {
		// A missing source is skipped silently and IO errors are only printed. Callers notice a
		// failed copy only when the later decode fails.
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { //文件存在时
				InputStream inStream = new FileInputStream(oldPath); //读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; //字节数 文件大小
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
