/*
 * Implements BalanceApi by posting each request through the shared HttpClient to a fixed endpoint
 * URL, with the handler, message codes and reply Type passed on unchanged. One BalanceApiImpl is
 * created lazily by getInstance and reused by every caller. loadScanCodeInfo posts the same trade
 * log request as getTradeLogs, then also reads "scan_code_info.json" through
 * CommonUtils.readAssetText, parses it with the given Type and sends it to the handler as a
 * success message.
 */
package com.obveza.store.seller.my.balance.impl;

import android.content.Context;
import android.os.Message;

import com.obveza.store.seller.my.balance.api.BalanceApi;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonParser;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class BalanceApiImpl implements BalanceApi {

    /**
     * 实例
     */
    private static BalanceApiImpl instance;
    
    /**
     * HTTP 请求实例
     */
	private HttpClient requester;
	
	private BalanceApiImpl() {
		requester = HttpClient.getInstance();
	}
	
	/**
	 * app单实例
	 */
	public static BalanceApiImpl getInstance() {
        if (instance == null) {
            instance = new BalanceApiImpl();
        }
        return instance;
    }

	@Override
	public void sendVerCode(ActivityHandler handler, JsonRequest request, int successWhat, int failWhat,
			Type type) {
		String initUrl = "https://mallmobile.api.example/message/sms/V2.1.0/send_vercode";
		// buildUrl gets the base URL and "0"; post2 is sent to its result, not to the base URL.
		String url = request.buildUrl(initUrl, "0");
        requester.post2(url, handler, request, successWhat, failWhat, type);
		
	}

	@Override
	public void getAccountInfo(ActivityHandler handler, JsonRequest request, int successWhat, int failWhat,
			Type type) {
		String initUrl = "https://mallmobile.api.example/pay/account/V1.2.0/info";
		String url = request.buildUrl(initUrl, "0");
        requester.post2(url, handler, request, successWhat, failWhat, type);
	}
	
	@Override
	public void updatePayPassword(ActivityHandler handler, JsonRequest request, int successWhat, int failWhat,
			Type type) {
		String initUrl = "https://mallmobile.api.example/pay/account/V1.2.0/update_pwd";
		String url = request.buildUrl(initUrl, "0");
        requester.post2(url, handler, request, successWhat, failWhat, type);
	}

	@Override
	public void getTradeLogs(ActivityHandler handler, JsonRequest request, int successWhat, int failWhat,
			Type type) {
		String initUrl = "https://mallmobile.api.example/pay/tradeLog/V1.2.0/list";
		String url = request.buildUrl(initUrl, "0");
        requester.post2(url, handler, request, successWhat, failWhat, type);
	}
	
	@Override
	public void loadScanCodeInfo(ActivityHandler handler, JsonRequest request, int successWhat, int failWhat,
			Type type) {
		String initUrl = "https://mallmobile.api.example/pay/tradeLog/V1.2.0/list";
		String url = request.buildUrl(initUrl, "0");
        // The local result below is sent whatever the outcome of the network post.
        requester.post2(url, handler, request, successWhat, failWhat, type);
        //读取本地扫码信息数据，并作为成功结果发送
		try {
			// Any exception from reading, parsing or sending, including a missing Context or file,
			// is printed and no local message is sent.
			String result = CommonUtils.readAssetText((Context) handler.activityRef.get(), "scan_code_info.json");
			// The text is parsed into a JSONObject and turned back into a string, so it must hold
			// a JSON object before JsonParser maps it to type.
			JSONObject jsonObj = new JSONObject(result);
			Object obj = JsonParser.getInstance().fromJson(jsonObj.toString(), type);
			
			Message msg = new Message();
			msg.what = successWhat;
			msg.obj = obj;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
