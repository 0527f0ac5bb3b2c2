/*
 * Declares an upload call that takes a request, request and response codes, a result type and a
 * caller's handler.
 */
package com.talmerix.vicinity.commonlibrary.uploadpicture.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public interface PictureUploader {

	void upload(ActivityHandler activityHandler, JsonRequest request,
			int requestCode, int responseCode, Type clazz);

}
