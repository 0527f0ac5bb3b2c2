package com.obveza.store.seller.cloudstore.vo;

import java.io.Serializable;

/** 确认订单中的商品 */
public class ConfirmOrderProductDetailsVo implements Serializable {
}
