/*
 * Reads a raw resource as UTF-8 text and parses it with the shared JsonParser into the requested
 * type. Any read failure gives null instead of an exception, and the caller must cast the result.
 */
package com.obveza.store.trainticket.common.util;

import android.content.Context;

import com.talmerix.vicinity.commonlibrary.util.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * 读取 res/raw 下的 JSON 数据（省份、学制等）并按给定类型解析
 */
public class ResourceLoader {

	/** 读取 raw 资源的 JSON 并解析为 type，读取失败时返回 null */
	public static Object load(Context context, int rawId, Type type) {
		String json = readText(context, rawId);
		if (json == null) {
			return null;
		}
		return JsonParser.getInstance().fromJson(json, type);
	}

	/** 与 load 相同 */
	public static Object loadJson(Context context, int rawId, Type type) {
		return load(context, rawId, type);
	}

	private static String readText(Context context, int rawId) {
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(rawId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// All bytes are collected before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads is still decoded correctly.
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
