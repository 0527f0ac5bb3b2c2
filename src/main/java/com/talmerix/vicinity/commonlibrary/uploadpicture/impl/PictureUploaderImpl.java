/*
 * Implements the upload as a single post2 call on the shared HttpClient, sending the request to
 * one fixed URL built by request.buildUrl. The single PictureUploaderImpl is created on the first
 * getInstance call and reused after that. It fetches the HttpClient instance once, in its
 * constructor.
 */
package com.talmerix.vicinity.commonlibrary.uploadpicture.impl;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.uploadpicture.api.PictureUploader;

import java.lang.reflect.Type;

public class PictureUploaderImpl implements PictureUploader {

	private HttpClient uploader;
	
	private static PictureUploaderImpl instance;
	
	private PictureUploaderImpl() {
		uploader = HttpClient.getInstance();
	}
	
	public static PictureUploaderImpl getInstance() {
		if (instance == null) {
			instance = new PictureUploaderImpl();
		}
		return instance;
	}

	@Override
	public void upload(ActivityHandler activityHandler, JsonRequest request,
			int requestCode, int responseCode, Type clazz) {
		// The handler, codes and type are passed through unchanged, so HttpClient.post2 decides
		// how the reply is delivered.
		uploader.post2(request.buildUrl("https://mallmobile.api.shop.example/common/fileUploadToken", "0"), activityHandler, request, requestCode, responseCode, clazz);
	}

}
