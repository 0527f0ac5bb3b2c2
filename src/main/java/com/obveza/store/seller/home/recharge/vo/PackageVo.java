package com.obveza.store.seller.home.recharge.vo;

/** 充值套餐 */
public class PackageVo {
}
