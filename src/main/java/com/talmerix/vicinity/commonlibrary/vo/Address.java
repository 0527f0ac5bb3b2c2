/*
 * Holds the content URI, MIME types and column-name constants for the shipping-address table of a
 * content provider, so that queries, inserts and cursor reads all use the same strings. Nothing is
 * stored here. Callers pair ADDRESS_CONTENT_URI with these column keys and sort by
 * DEFAULT_SORT_ORDER, which resolves to the _index column.
 */
package com.talmerix.vicinity.commonlibrary.vo;

import android.net.Uri;

/**
 * 收货地址信息表
 * 
 */
public class Address {
    /**
     * 指定全局的id<br>
     * "authorities" 内容提供者的授权声明 定义了内容提供者的全局唯一的标识
     */
    public static final Uri ADDRESS_CONTENT_URI = Uri.parse("content://com.obveza.store.commonlibrary"
            + "/address");
    /** 自定义内容类型 */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.obveza.store.commonlibrary";
    /** 自定义内容子项类型 */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/com.obveza.store.commonlibrary";

    /** 地址id */
    public static final String ADDRESS_ID = "addressId";

    /** 省 */
    public static final String PROVINCE = "province";
    /** 城市 */
    public static final String CITY = "city";
    /** 区 */
    public static final String DISTRICT = "district";
    /** 区域 */
    public static final String AREA = "area";
    /** 小区id */
    public static final String COMMUNITY_ID = "communityId";
    /** 地址名称 */
    public static final String ADDRESS_NAME = "addressName";
    /** 详细地址 */
    public static final String DETAIL_ADDRESS = "detailAddress";
    /**
     * Coordinate columns for the address, stored under the plain keys longitude and latitude.
     */
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    /**
     * Generic spare columns, named the same as in the sibling tables of this package.
     */
    public static final String DATA1 = "data1";
    public static final String DATA2 = "data2";
    public static final String DATA3 = "data3";
    /** 联系人姓名 */
    public static final String CONTACT_NAME = "contactName";
    /**
     * Contact phone column, read together with CONTACT_NAME.
     */
    public static final String CONTACT_MOBILE = "contactMobile";
    /**
     * Ordering column; DEFAULT_SORT_ORDER refers to it, so default listings are ordered by _index.
     */
    public static final String INDEX = "_index";
    /** 默认排序 */
    public static final String DEFAULT_SORT_ORDER = Address.INDEX;

}
