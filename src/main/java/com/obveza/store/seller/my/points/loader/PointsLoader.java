/*
 * Declares the two points requests, each taking a handler, a request body, a success and an error
 * message code, and the reply Type.
 */
package com.obveza.store.seller.my.points.loader;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public interface PointsLoader {

	public void loadPoints(ActivityHandler handler, JsonRequest request, int what, int errorWhat, Type typeOfT);

	public void loadRecords(ActivityHandler handler, JsonRequest request, int what, int errorWhat, Type typeOfT);

}
