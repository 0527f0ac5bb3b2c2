/*
 * Lazily created singleton that sends comment-list and share-item requests as POST calls on the
 * shared HttpClient. Each method builds its URL from a fixed endpoint through the request's
 * buildUrl. Results go to the caller's handler tagged with what and arg. Any exception while
 * building or posting is caught and printed, not rethrown.
 */
package com.obveza.store.seller.common.net;

import com.obveza.store.seller.common.api.CommentShareApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

public class CommentShareApiImpl implements CommentShareApi {
	private HttpClient requester;
	
	private static CommentShareApiImpl instance;
	
	private CommentShareApiImpl() {
		requester = HttpClient.getInstance();
	}
	
	public static CommentShareApiImpl getInstance() {
		if(instance == null) {
			instance = new CommentShareApiImpl();
		}
		
		return instance;	
	}

	@Override
	public void loadCommentList(ActivityHandler handler, int what, int arg,
			JsonRequest req, Type cls) {
		try {
			String url = req
					.buildUrl(
							"http://api.mall.example/goods/V1.2.0/sku/getCloudStoreGoodsCommentList", "0");
			requester.post2(url, handler, req, what, arg, cls);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void shareItem(ActivityHandler handler, int what, int arg,
			JsonRequest req, Type cls) {
		try {
			String url = req
					.buildUrl(
							"http://api.mall.example/share/V1.2.0/add", "0");
			requester.post2(url, handler, req, what, arg, cls);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
}
