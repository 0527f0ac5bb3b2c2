/*
 * Carries one string field, isProvidePinMoney, read and written only through its getter and
 * setter.
 */
package com.obveza.store.seller.pay.vo;

public class PinMoneyInfoVo {
    private String isProvidePinMoney;

    public String getIsProvidePinMoney() {
        return isProvidePinMoney;
    }

    public void setIsProvidePinMoney(String isProvidePinMoney) {
        this.isProvidePinMoney = isProvidePinMoney;
    }

}
