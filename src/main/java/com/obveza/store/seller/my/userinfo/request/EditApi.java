/*
 * Contract for sending a profile edit request; the outcome is posted to the handler under
 * requestSuccess or requestFailure and parsed as type.
 */
package com.obveza.store.seller.my.userinfo.request;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public interface EditApi {
	void requestEdit(ActivityHandler handler,JsonRequest jsonRequest,int requestSuccess, int requestFailure, Type type);
}
