/*
 * Collects the content URI, MIME types and column keys for the per-user settings table in the
 * shared content provider. The keys cover the shop id, share-presents flag, unread message count,
 * latest activity id and share URL. Callers pair MY_CONFIG_CONTENT_URI with these keys and sort by
 * DEFAULT_SORT_ORDER, which is the _index column.
 */
package com.talmerix.vicinity.commonlibrary.vo;

import android.net.Uri;

/**
 * 我的设置的配置表
 */
public class MyConfig {
    /**
     * 指定全局的id<br>
     * "authorities" 内容提供者的授权声明 定义了内容提供者的全局唯一的标识
     */
    public static final Uri MY_CONFIG_CONTENT_URI = Uri.parse("content://com.obveza.store.commonlibrary"
            + "/myConfig");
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
    public static final String DEFAULT_SORT_ORDER = MyConfig.INDEX;

    /** 店铺id */
    public static final String SHOP_ID = "shopId";

    /** 是否分享有服务 */
    public static final String HASSHAREPRESENTS = "hasSharePresents";

    /** 未读消息 */
    public static final String UNREADMESSAGECOUNT = "unreadMessageCount";

    /** 最新活动id */
    public static final String ACTIVITYID = "activityId";

    /** 分享地址 */
    public static final String SHAREURL = "shareUrl";

}
