package com.obveza.store.seller.my.order.vo;

/** 物流公司 */
public class CompanyVo {
}
