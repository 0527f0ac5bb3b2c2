/*
 * Holds one pin-money summary as plain fields with getters and setters: the balance, offset cash,
 * validity and usable range as strings, plus two ListVo pages of obtained and used bill records.
 * There is no logic, so each value is exactly what a setter or a deserializer stored, and every
 * field is null until it is set.
 */
package com.obveza.store.seller.my.pinmoney.vo;

import com.talmerix.vicinity.commonlibrary.vo.ListVo;

/**
 * description: 拼钱宝VO
 */
public class PinMoneyVo {
    /**
     * description:拼钱宝金额
     */
    private String pinMoney;
    /**
     * 可抵扣的金额
     */
    private String offsetCash;
    /**
     * 拼钱宝有效期
     */
    private String validityDay;
    /**
     * 使用范围
     */
    private String usableRange;

    /**
     * 账单记录获得列表
     */
    private ListVo<GetRecordVo> obtainRecordsVo;

    /**
     * 账单记录使用列表
     */
    private ListVo<UseRecordVo> useRecordsVo;

    /**
     * Amounts and days are kept as String, so a caller that needs arithmetic must convert them
     * itself.
     */
    public String getPinMoney() {
        return pinMoney;
    }

    public void setPinMoney(String pinMoney) {
        this.pinMoney = pinMoney;
    }

    public String getOffsetCash() {
        return offsetCash;
    }

    public void setOffsetCash(String offsetCash) {
        this.offsetCash = offsetCash;
    }

    public String getValidityDay() {
        return validityDay;
    }

    public void setValidityDay(String validityDay) {
        this.validityDay = validityDay;
    }

    public String getUsableRange() {
        return usableRange;
    }

    public void setUsableRange(String usableRange) {
        this.usableRange = usableRange;
    }

    /**
     * Both list getters hand back the stored ListVo field itself, so they return null until the
     * matching setter has run.
     */
    public ListVo<GetRecordVo> getObtainRecordsVo() {
        return obtainRecordsVo;
    }

    public void setObtainRecordsVo(ListVo<GetRecordVo> obtainRecordsVo) {
        this.obtainRecordsVo = obtainRecordsVo;
    }

    public ListVo<UseRecordVo> getUseRecordsVo() {
        return useRecordsVo;
    }

    public void setUseRecordsVo(ListVo<UseRecordVo> useRecordsVo) {
        this.useRecordsVo = useRecordsVo;
    }
}
