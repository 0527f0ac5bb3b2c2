/*
 * Declares the settings requests. Each takes a handler, a success and a failure message code, the
 * request and the reply type, and callers match replies in their handler by those codes.
 */
package com.obveza.store.seller.my.set.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public interface SetApi {
	void logout(ActivityHandler handler, int successMsg, int failMsg,
			JsonRequest request, Type type);

	void sendVerCode(ActivityHandler handler, int successMsg, int failMsg,
			JsonRequest request, Type type);

	void editPwd(ActivityHandler handler, int successMsg, int failMsg,
			JsonRequest request, Type type);

	void edit(ActivityHandler handler, int successMsg, int failMsg,
			JsonRequest request, Type type);
}
