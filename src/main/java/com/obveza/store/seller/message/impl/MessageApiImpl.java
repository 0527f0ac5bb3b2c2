/*
 * Posts the three seller message requests (fetch the list, mark as read, delete) through one
 * shared HttpClient, held by a single instance that getInstance creates on first use. Each method
 * builds its URL the same way, from the JsonRequest with a fixed endpoint path and the value "0".
 * It then passes that URL, the caller's handler, the request, both IDs and the target type
 * straight to post2. Nothing is returned, so results reach the caller only through what post2 does
 * with the handler and IDs.
 */
package com.obveza.store.seller.message.impl;

import com.obveza.store.seller.message.api.MessageApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

/**
 * 
 * ClassName: MessageApiImpl 
 * @Description: 消息API接口实现类
 */
public class MessageApiImpl implements MessageApi {

    /**
     * Taken from HttpClient.getInstance once, in the private constructor, and shared by all three
     * request methods.
     */
    private HttpClient requester;
    
    /**
     * Null until the first getInstance call, then reused by every later call.
     */
    private static MessageApiImpl instance;
    
    private MessageApiImpl() {
        this.requester = HttpClient.getInstance();
    }
    
    public static MessageApiImpl getInstance() {
        if (instance == null) {
            instance = new MessageApiImpl();
        }
        return instance;
    }
    
    @Override
    public void getMessageList(ActivityHandler hanlder, JsonRequest request, int webViewId, int tagId, Type cls) {
        // All three methods pass this same "0" value to buildUrl; only the endpoint path differs
        // between them.
        String uuid = "0";
        String url = request.buildUrl("http://mallmobile.api.store.example/index/bellMessage/getMyMessageList", uuid);
        // The handler, both IDs and the target type are forwarded unchanged, so the caller's
        // values decide how the reply is matched and parsed.
        requester.post2(url, hanlder, request, webViewId, tagId, cls);
    }

    @Override
    public void markAsRead(ActivityHandler hanlder, JsonRequest request, int webViewId, int tagId, Type cls) {
        String uuid = "0";
        String url = request.buildUrl("http://mallmobile.api.store.example/index/bellMessage/markMessagesAsRead", uuid);
        requester.post2(url, hanlder, request, webViewId, tagId, cls);
    }

    @Override
    public void deleteMessages(ActivityHandler hanlder, JsonRequest request, int webViewId, int tagId, Type cls) {
        String uuid = "0";
        String url = request.buildUrl("http://mallmobile.api.store.example/index/bellMessage/deleteMessages", uuid);
        requester.post2(url, hanlder, request, webViewId, tagId, cls);
    }

}
