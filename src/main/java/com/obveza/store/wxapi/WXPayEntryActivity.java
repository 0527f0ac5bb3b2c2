/*
 * Receives WeChat payment results. On creation and on every new intent, it hands the intent to the
 * WeChat API, which calls back onResp. For a pay response, success is broadcast through
 * CallbackRegistry under a fixed key, while a failure shows a toast chosen by error code. The
 * activity then finishes whatever the response.
 */
package com.obveza.store.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obveza.store.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API handle is created only here, and onNewIntent relies on it already existing.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent means later getIntent calls see the newest one and not the
		// launch intent.
		this.setIntent(intent);
		wxApi.handleIntent(intent, this);

	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	    Logger.debug("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
	    // 5: WeChat pay command type
	    if (resp.getType() == 5) {
	        if (resp.errCode == 0) {
	            // The payload is null, and only listeners registered under exactly this string key
	            // receive the success signal.
	            CallbackRegistry.getInstance().dispatch(null, "com.obveza.store.activity.winxinPaySuccess"); 
	            
	        } else {
	            if (-4 == resp.errCode) {
                    ToastUtils.showToast(this, R.string.str_wx_reject_accredit);
                } else if (-2 == resp.errCode) {
                    ToastUtils.showToast(this, R.string.str_wx_payment_cancel);
                } else if (-1 == resp.errCode) {
                    ToastUtils.showToast(this, R.string.str_wx_payment_fail);
                } else {
                    // Any other nonzero code that is not one of the three handled above falls
                    // through to the check-payment prompt.
                    ToastUtils.showToast(this, R.string.str_wx_check_payment);
                }
	        }
	    }
        // RESULT_OK is set on success, failure and non-pay responses alike, so a caller cannot
        // learn the outcome from the result code.
        setResult(RESULT_OK);
		finish();
	}
}
