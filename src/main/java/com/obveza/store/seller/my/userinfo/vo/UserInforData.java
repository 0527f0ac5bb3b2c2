package com.obveza.store.seller.my.userinfo.vo;

/** 修改性别返回数据 */
public class UserInforData {
}
