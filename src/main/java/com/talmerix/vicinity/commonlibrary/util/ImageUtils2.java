package com.talmerix.vicinity.commonlibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtils2 {

    public static Bitmap loadScaledBitmap(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 这个isjustdecodebounds很重要
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        // Calculate inSampleSize
        int be = 0;
        float hh = 1280f;// 这里设置高度上限为1280f
        float ww = 720f;// 这里设置宽度上限为720f
        if (options.outWidth >= options.outHeight && options.outWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (options.outWidth / ww);
        } else if (options.outWidth < options.outHeight && options.outHeight > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (options.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        options.inSampleSize = be;
        // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
        return compressToLimit(BitmapFactory.decodeFile(path, options));
    }
    
    /**
     * 压缩图片到规定大小
     */
    private static Bitmap compressToLimit(Bitmap bitmap){
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int quality = 70;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
        while(outStream.toByteArray().length / 1024 > 300){
        	outStream.reset();
        	bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
        	quality -= 10;
        }
        InputStream inputStream = new ByteArrayInputStream(outStream.toByteArray());
    	return BitmapFactory.decodeStream(inputStream, null, null);
    }
}
