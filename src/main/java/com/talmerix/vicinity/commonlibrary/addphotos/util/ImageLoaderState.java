/*
 * Reports whether the ImageLoader singleton, fetched when the class loads, has been initialized.
 */
package com.talmerix.vicinity.commonlibrary.addphotos.util;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderState {
	private static ImageLoader loader = ImageLoader.getInstance();
	
	public static boolean isInited() {
		return loader.isInited();
	}
}
