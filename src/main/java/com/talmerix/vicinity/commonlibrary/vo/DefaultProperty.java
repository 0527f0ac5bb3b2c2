/*
 * Defines the content URI, MIME types and column keys for the default-property table, whose URI
 * uses the same provider authority as the address, config and user tables. Each row describes one
 * bound room, from community and building down to room. It also carries the resident id returned
 * by binding, the owner phone, a QR code, and the default-room and status flags. Callers query
 * DEFAULTPROPERTY_CONTENT_URI with these keys.
 */
package com.talmerix.vicinity.commonlibrary.vo;

import android.net.Uri;

/**
 * 默认房产信息表
 */
public class DefaultProperty {
    /**
     * 指定全局的id<br>
     * "authorities" 内容提供者的授权声明 定义了内容提供者的全局唯一的标识
     */
    public static final Uri DEFAULTPROPERTY_CONTENT_URI = Uri.parse("content://com.obveza.store.commonlibrary"
            + "/property");
    /** 自定义内容类型 */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.talmerix.vicinity.commonlibrary";
    /** 自定义内容子项类型 */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/com.talmerix.vicinity.commonlibrary";
    /**
     * Generic spare columns, named the same as in the sibling tables.
     */
    public static final String DATA1 = "data1";
    public static final String DATA2 = "data2";
    public static final String DATA3 = "data3";
    /**
     * Ordering column shared by name with the other tables.
     */
    public static final String INDEX = "_index";
    /**
     * Default sorting uses the _index column, so any caller that passes this gets rows ordered by
     * it.
     */
    public static final String DEFAULT_SORT_ORDER = DefaultProperty.INDEX;

    /** 用户type */
    public static final String USERTYPE = "userType";

    /** 绑定房间服务返回的residentId */
    public static final String RESIDENTID = "residentId";

    /** 小区id */
    public static final String CELLID = "cellId";

    /** 小区名称 */
    public static final String CELLNAME = "cellName";

    /** 楼栋id */
    public static final String BUILDINGID = "buildingId";

    /** 楼栋名称 */
    public static final String BUILDINGNAME = "buildingName";

    /** 房间id */
    public static final String ROOMID = "roomId";

    /** 房间名称 */
    public static final String ROOMNAME = "roomName";

    /** 业主手机号 */
    public static final String PHONE = "phone";

    /** 二维码 */
    public static final String QRCODE = "qrCode";

    /** 是否是默认 */
    public static final String ISDEFAULTROOM = "isDefaultRoom";

    /** 房间状态. */
    public static final String PROPERTYSTATUS = "propertyStatus";
    
    /** 小区ID */
    public static final String SMALLCOMMUNITYID = "smallCommunityId";

    /** 小区名称 */
    public static final String SMALLCOMMUNITYNAME = "smallCommunityName";

    /** 详细地址 */
    public static final String ADDRESS = "address";

}
