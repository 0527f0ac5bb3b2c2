/*
 * Stand-in for the WeChat SDK's answer, written for this app (no WeChat, no network): the answer's
 * request type and its error code (0 done, -2 the user cancelled).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
