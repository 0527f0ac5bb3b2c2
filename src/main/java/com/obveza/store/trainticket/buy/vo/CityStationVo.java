package com.obveza.store.trainticket.buy.vo;

/** 车次筛选的车站 */
public class CityStationVo {
}
