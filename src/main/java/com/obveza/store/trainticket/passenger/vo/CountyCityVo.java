/*
 * Holds one city for local storage and for passing between screens. The xUtils annotations map it
 * to table "countyCity". Serializable lets it travel in an Intent or Bundle.
 */
package com.obveza.store.trainticket.passenger.vo;

import android.annotation.SuppressLint;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 省市Vo
 */
@Table(name = "countyCity")
@SuppressLint("DefaultLocale")
public class CountyCityVo implements Serializable {

    /**
     * 名称
     */
    @Column(name = "cityName")
    private String cityName;

    /**
     * 编码
     */
    @Column(name = "cityCode", isId = true)
    private String cityCode;

    /**
     * 是否为热门城市
     */
    @Column(name = "isHot")
    private String isHot;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * The hot flag is kept as a String, so callers compare its text rather than a boolean.
     */
    public String getIsHot() {
        return isHot;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

}
