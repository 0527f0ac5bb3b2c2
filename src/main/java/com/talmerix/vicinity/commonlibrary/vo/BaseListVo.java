package com.talmerix.vicinity.commonlibrary.vo;

/** 返回列表数据的接口结构: data 为 ListVo */
public class BaseListVo<T> extends BaseVo<ListVo<T>> {
}
