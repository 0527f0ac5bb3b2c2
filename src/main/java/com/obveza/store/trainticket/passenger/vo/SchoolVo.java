/*
 * Holds one school for local storage and screen-to-screen passing. The xUtils annotations map it
 * to table "school", and Serializable lets it travel in an Intent.
 */
package com.obveza.store.trainticket.passenger.vo;

import android.annotation.SuppressLint;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 学校Vo
 */
@Table(name = "school")
@SuppressLint("DefaultLocale")
public class SchoolVo implements Serializable {

    /**
     * 名称
     */
    @Column(name = "schoolName")
    private String schoolName;

    /**
     * 编码
     */
    @Column(name = "schoolCode", isId = true)
    private String schoolCode;

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

}
