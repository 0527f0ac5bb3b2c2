package com.obveza.store.seller.message.api;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 
 * ClassName: MessageApi 
 * @Description: 消息贝API接口
 */
public interface MessageApi {
    
    /**
     * 
     * @Description: 获取消息列表
     * @param hanlder 回调函数
     * @param request json请求
     * @param webViewId 状态ID
     * @param tagId 数据ID
     * @param cls json转对象的类类型
     */
    void getMessageList(ActivityHandler hanlder, JsonRequest request, int webViewId, int tagId, Type cls);
    
    /**
     * 
     * @Description: 标记已读
     * @param hanlder 回调函数
     * @param request json请求
     * @param webViewId 状态ID
     * @param tagId 数据ID
     * @param cls json转对象的类类型
     */
    void markAsRead(ActivityHandler hanlder, JsonRequest request, int webViewId, int tagId, Type cls);

    /**
     * 
     * @Description: 删除消息
     * @param hanlder 回调函数
     * @param request json请求
     * @param webViewId 状态ID
     * @param tagId 数据ID
     * @param cls json转对象的类类型
     */
    void deleteMessages(ActivityHandler hanlder, JsonRequest request, int webViewId, int tagId, Type cls);
}
