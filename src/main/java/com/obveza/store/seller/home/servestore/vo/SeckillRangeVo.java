package com.obveza.store.seller.home.servestore.vo;

import java.io.Serializable;

/** 秒杀范围 */
public class SeckillRangeVo implements Serializable {
}
