/*
 * Holds image paths in one static map keyed by integer and shared across the process.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.util;

import android.annotation.SuppressLint;

import java.util.HashMap;

/**
 * 缓存选择的图片路径<br>
 * 缓存数据只保存在内存中（没有对缓存进行持久化处理）
 */
public class PathCache {
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, String> pathMap = new HashMap<Integer, String>();

	/**
	 * 添加缓存路径
	 */
	public static void putPath(Integer key, String path) {
		// Replaces any path already stored under the same key.
		pathMap.put(key, path);
	}

	/**
	 * 清空缓存
	 */
	public static void clearPaths() {
		pathMap.clear();
	}

}
