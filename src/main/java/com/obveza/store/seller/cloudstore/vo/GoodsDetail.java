package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;

/** 提交订单返回的商品 */
public class GoodsDetail implements Serializable {
}
