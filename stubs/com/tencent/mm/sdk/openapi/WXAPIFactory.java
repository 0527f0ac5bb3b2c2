/*
 * Stand-in for the WeChat SDK, written for this app: billing is not rebuilt, and there is no
 * WeChat and no network. It counts as installed; sendReq takes the request and answers it the way
 * WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity (a payment) or
 * <package>.wxapi.WXEntryActivity (anything else) with the answer in the Intent; handleIntent
 * gives that answer to the handler. The answer is "the user cancelled" (errCode -2). Only a
 * test's own call to setNextPayResult(code) changes the next answer (0: paid).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final int CANCELLED = -2;
    private static final String EXTRA_TYPE = "wxapi_stand_in_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_stand_in_resp_errcode";

    private static int nextPayResult = CANCELLED;

    /** For tests only: the error code of the next answer (0 paid); later answers are cancelled. */
    public static synchronized void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    private static synchronized int takePayResult() {
        int result = nextPayResult;
        nextPayResult = CANCELLED;
        return result;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // The appId is ignored and this always returns true, while the real SDK registers the
            // app with WeChat.
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here; the real SDK reports whether WeChat is installed on the device.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            boolean pay = req.getType() == PayReq.TYPE;
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(),
                    context.getPackageName() + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, pay ? takePayResult() : CANCELLED);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE) || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, CANCELLED)));
            return true;
        }
    }
}
