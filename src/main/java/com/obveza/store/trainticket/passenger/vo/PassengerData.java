/*
 * Holds a passenger list together with its limits: the phone number, the current and maximum
 * passenger counts, and whether more can be added. Every scalar is a String, so callers parse
 * counts and flags themselves.
 */
package com.obveza.store.trainticket.passenger.vo;

import java.util.List;

/**
 * 乘车人列表
 */
public class PassengerData {

    /**
     * 电话号码
     */
    private String phone;

    /**
     * 是否可添加新乘车人
     */
    private String canAddLinker;

    /**
     * 现有乘车人数量
     */
    private String count;

    /**
     * 最大乘车人数
     */
    private String maxLinker;

    /**
     * 乘车人列表
     */
    private List<PassengerVo> list;

    public String getCanAddLinker() {
        return canAddLinker;
    }

    public String getCount() {
        return count;
    }

    /**
     * Returns the stored list reference, which is null until setList is called.
     */
    public List<PassengerVo> getList() {
        return list;
    }

    public String getMaxLinker() {
        return maxLinker;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The flag is a String, so the caller decides which text means yes.
     */
    public void setCanAddLinker(String canAddLinker) {
        this.canAddLinker = canAddLinker;
    }

    /**
     * count and maxLinker are text; comparing them numerically needs parsing first.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public void setList(List<PassengerVo> list) {
        this.list = list;
    }

    public void setMaxLinker(String maxLinker) {
        this.maxLinker = maxLinker;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
