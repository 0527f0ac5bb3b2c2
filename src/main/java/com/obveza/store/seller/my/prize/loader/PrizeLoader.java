/*
 * Declares the prize record request, passing a handler, a request body, success and error message
 * codes, and the reply Type.
 */
package com.obveza.store.seller.my.prize.loader;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public interface PrizeLoader {
	public void loadPrizes(ActivityHandler handler, JsonRequest request, int what, int errorWhat, Type typeOfT);
}
