/*
 * Stand-in for the Umeng share SDK's platforms, written for this app (no sharing, no network).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS
}
