/*
 * Turns a WxPaymentVo from the server into a WeChat PayReq and sends it through an IWXAPI that is
 * created once per instance, after registering the vo's app id. A null vo sends nothing.
 */
package com.obveza.store.seller.pay.payment;

import android.content.Context;

import com.obveza.store.seller.pay.vo.WxPaymentVo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;

/**
 * 微信支付
 */
public class WxPayer {
	private IWXAPI api;
	private PayReq payRequest;
	private Context context;
	private ActivityHandler handler;

	public WxPayer(Context context, ActivityHandler handler) {
		this.context = context;
		this.handler = handler;
		this.api = WXAPIFactory.createWXAPI(context, null);
		// One PayReq is reused; each pay call overwrites all seven of its fields before sending.
		payRequest = new PayReq();
	}

	/**
	 * 调用微信SDK,做支付
	 * 
	 * @param vo
	 */
	public void pay(WxPaymentVo vo) {

		if (vo != null) {
			payRequest.appId = vo.getAppId();
			payRequest.partnerId = vo.getPartnerId();
			payRequest.prepayId = vo.getPrepayId();
			payRequest.packageValue = vo.getPackages();
			payRequest.nonceStr = vo.getNonceStr();
			payRequest.timeStamp = vo.getTimeStamp();
			payRequest.sign = vo.getSign();
			// Registration uses the same app id as the request.
			api.registerApp(vo.getAppId());
			api.sendReq(payRequest);
		}
	}
}
