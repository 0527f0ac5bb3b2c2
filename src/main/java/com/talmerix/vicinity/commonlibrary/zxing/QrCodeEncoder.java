/*
 * Turns text into a black-and-white Bitmap with zxing. The public methods choose QR_CODE or
 * CODE_128 and a size, and toBitmap encodes the text to a BitMatrix with UTF-8 and a one-module
 * margin. It then paints one pixel per matrix cell.
 */
package com.talmerix.vicinity.commonlibrary.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码与条形码图片(zxing)
 */
public class QrCodeEncoder {

	/** 边长为 size 的二维码 */
	public static Bitmap encode(String content, int size) {
		return encode(content, size, size);
	}

	/** 宽 width、高 height 的二维码 */
	public static Bitmap encode(String content, int width, int height) {
		return toBitmap(content, BarcodeFormat.QR_CODE, width, height);
	}

	/**
	 * Same result as encode(content, size).
	 */
	public static Bitmap encodeQrCode(String content, int size) {
		return encode(content, size, size);
	}

	/** 宽 width、高 height 的条形码(Code 128) */
	public static Bitmap encodeBarCode(String content, int width, int height) {
		return toBitmap(content, BarcodeFormat.CODE_128, width, height);
	}

	/** 内容为空或无法编码时返回 null */
	private static Bitmap toBitmap(String content, BarcodeFormat format, int width, int height) {
		if (content == null || content.length() == 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets text outside ASCII, such as Chinese, be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
		} catch (WriterException e) {
			// Encoding failures and bad arguments both give null, as empty content does, so
			// callers check only for null.
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
		// The matrix may be larger than requested, so the bitmap takes the matrix's size rather
		// than width and height.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major fill: cell (x, y) goes to index y * w + x, e.g. (3, 2) in a 200-wide
				// matrix to 403.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
