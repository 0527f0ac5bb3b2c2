/*
 * Carries one seller payment account's balance data as plain string fields, each read and written
 * through a getter and setter pair with no checks or conversion; implementing Serializable lets
 * the whole object be passed where Java serialization is used.
 */
package com.obveza.store.seller.my.balance.vo;

import java.io.Serializable;

/**
 * 账户余额Vo
 *
 */

public class BalanceVo implements Serializable {
    private String payAccountId; // 支付账户ID
    /**
     * Kept as a String rather than a boolean, and nothing in this class fixes which values mean
     * yes or no.
     */
    private String hadUpdatedDefaultPwd; // 是否修改过默认密码
    /**
     * This amount and the two frozen amounts below are held as text, so any sum or comparison
     * needs the caller to parse them first.
     */
    private String amount; // 可用余额
    private String pickupFrozenAmount; // 自提冻结金额
    private String frozenAmount; // 冻结金额
    private String mobile; // 绑定手机号
    
    public String getPayAccountId() {
        return payAccountId;
    }
    
    public void setPayAccountId(String payAccountId) {
        this.payAccountId = payAccountId;
    }
    
    public String getHadUpdatedDefaultPwd() {
        return hadUpdatedDefaultPwd;
    }
    
    public void setHadUpdatedDefaultPwd(String hadUpdatedDefaultPwd) {
        this.hadUpdatedDefaultPwd = hadUpdatedDefaultPwd;
    }
    
    public String getAmount() {
        return amount;
    }
    
    public void setAmount(String amount) {
        this.amount = amount;
    }
    
    public String getPickupFrozenAmount() {
        return pickupFrozenAmount;
    }
    
    public void setPickupFrozenAmount(String pickupFrozenAmount) {
        this.pickupFrozenAmount = pickupFrozenAmount;
    }
    
    public String getFrozenAmount() {
        return frozenAmount;
    }
    
    public void setFrozenAmount(String frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
