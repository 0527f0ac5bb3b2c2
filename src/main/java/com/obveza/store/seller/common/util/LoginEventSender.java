/*
 * Broadcasts login-related state changes by dispatching named events through the shared
 * CallbackRegistry. The login-success and share-presents events carry a null payload. The nickname
 * and head-picture events pass the new value as the payload.
 */
package com.obveza.store.seller.common.util;

import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

/**
 * 发送登录状态改变的通知
 */
public class LoginEventSender {

    /**
     * 登录成功通知
     */
    public static void postLoginSuccessEvent() {
        CallbackRegistry.getInstance().dispatch(null, "updateLoginSuccessEvent");
    }
    
    /**
     * 昵称更新通知
     * @param nickname 昵称
     */
    public static void postNicknameEvent(String nickname) {
        // The nickname is passed through as the payload unchecked, so a null or empty value is
        // dispatched as given.
        CallbackRegistry.getInstance().dispatch(nickname, "updateNicknameEvent");
    }
    
    /**
     * 头像更新通知
     * @param headPicUrl 头像地址
     */
    public static void postHeadPicEvent(String headPicUrl) {
        CallbackRegistry.getInstance().dispatch(headPicUrl, "updateHeadPicEvent");
    }
    
    /**
     * 是否有分享礼品信息更新通知
     */
    public static void postSharePresentsEvent() {
        CallbackRegistry.getInstance().dispatch(null, "updateSharePresentsEvent");
    }
}
