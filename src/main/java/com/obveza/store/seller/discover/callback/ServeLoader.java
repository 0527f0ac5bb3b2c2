/*
 * Declares the two paged list requests, one for serve columns and one for serves. Each takes a
 * result handler, the request parameters, a request code to tell replies apart, a page number and
 * the Type the reply is parsed into.
 */
package com.obveza.store.seller.discover.callback;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public interface ServeLoader {

	/**
	 * @see 加载服务栏目列表
	 * @param handler
	 * @param params
	 * @param requestCode
	 * @param pageNumber
	 * @param returnType
	 */
	void loadColumns(ActivityHandler handler, JsonRequest params, int requestCode, int pageNumber, Type returnType);
	
	/**
	 * @see 加载服务列表
	 * @param handler
	 * @param params
	 * @param requestCode
	 * @param pageNumber
	 * @param returnType
	 */
	void loadServes(ActivityHandler handler, JsonRequest params, int requestCode, int pageNumber, Type returnType);

}
