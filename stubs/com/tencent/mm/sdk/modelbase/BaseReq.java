/*
 * Stand-in for the WeChat SDK's request base, written for this app (no WeChat, no network).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
