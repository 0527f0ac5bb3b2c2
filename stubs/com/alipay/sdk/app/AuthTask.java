/*
 * Stand-in for the Alipay SDK's AuthTask, written for this app: billing is not rebuilt, and there
 * is no Alipay and no network. authV2 answers at once with resultStatus "6001" (the user
 * cancelled), in the map keys "resultStatus", "result" and "memo". Only a test's own call to
 * setNextResultStatus(status) changes the next answer ("9000": paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static final String CANCELLED = "6001";

    private static String nextResultStatus = CANCELLED;

    /** For tests only: the resultStatus of the next answer ("9000" paid); later ones are cancelled. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus;
        nextResultStatus = CANCELLED;
        return status;
    }

    public AuthTask(Activity activity) {
    }

    /**
     * Ignores info and showLoading and answers at once, whereas the Alipay SDK runs the
     * authorization with the user and blocks until it ends.
     */
    public Map<String, String> authV2(String info, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", takeResultStatus());
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
