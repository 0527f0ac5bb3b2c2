/*
 * Defines the content URI, MIME types and column keys for the logged-in user table in the shared
 * content provider. The keys cover the user id, app token, phone, notification settings, login
 * name, avatar and image-server URLs, nickname and invitation code. Every reader and writer of the
 * user row goes through USER_CONTENT_URI with these keys, so changing a constant's value changes
 * the column the provider sees.
 */
package com.talmerix.vicinity.commonlibrary.vo;

import android.net.Uri;

/**
 * 用户信息表
 */
public class User {
    /**
     * 指定全局的id<br>
     * "authorities" 内容提供者的授权声明 定义了内容提供者的全局唯一的标识
     */
    public static final Uri USER_CONTENT_URI = Uri.parse("content://com.obveza.store.commonlibrary"
            + "/user");
    /** 自定义内容类型 */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.obveza.store.commonlibrary";
    /** 自定义内容子项类型 */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/com.obveza.store.commonlibrary";
    /**
     * Generic spare columns, named the same as in the sibling tables.
     */
    public static final String DATA1 = "data1";
    public static final String DATA2 = "data2";
    public static final String DATA3 = "data3";
    public static final String INDEX = "_index";

    /**
     * Default ordering uses the _index column.
     */
    public static final String DEFAULT_SORT_ORDER = User.INDEX;
    /** 主键id */
    public static final String USER_ID = "userId";
    /** apptoken */
    public static final String TOKEN = "token";
    /** 手机 */
    public static final String PHONE = "phone";
    /** 系统通知 */
    public static final String SYSNOTICE = "sysNotice";
    /** 属性通知 */
    public static final String PROPNOTICE = "profession";

    /** 调取建立session接口时给出的登录名(用户名或者手机号) */
    public static final String LOGIN_NAME = "loginName";
    /** 头像地址 上传头像返回*/
    public static final String PICURL = "picUrl";
    /** 图片服务器地址 */
    public static final String PICSERVERURL = "picServerUrl";
    /** 昵称 */
    public static final String NICK_NAME = "nickName";
    /** 推广邀请码 */
    public static final String INVITATION_CODE = "invitationCode";
    
}
