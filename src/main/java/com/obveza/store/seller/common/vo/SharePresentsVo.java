/*
 * Bean with three strings, activityId, isVoucher and startUrl, each null until set.
 */
package com.obveza.store.seller.common.vo;

/**
 * <p>分享有礼VO</p>
 */
public class SharePresentsVo {

    private String activityId;
    
    /**
     * A String rather than a boolean, so callers compare its text instead of testing it directly.
     */
    private String isVoucher;
    
    private String startUrl;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getIsVoucher() {
        return isVoucher;
    }

    public void setIsVoucher(String isVoucher) {
        this.isVoucher = isVoucher;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }
}
