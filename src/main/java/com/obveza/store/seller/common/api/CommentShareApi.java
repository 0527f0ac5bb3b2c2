package com.obveza.store.seller.common.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 
 * ClassName: CommentShareApi 
 */
public interface CommentShareApi {
	/**
	 * 
	 * 方法作用：获取评论列表
	 *
	 */
	public void loadCommentList(ActivityHandler handler, int what, int arg,
            JsonRequest req, Type cls);
	
	/**
	 * 
	 * 方法作用：分享商品接口
	 *
	 */
	public void shareItem(ActivityHandler handler, int what, int arg, JsonRequest req, Type cls);
}
