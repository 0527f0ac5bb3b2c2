/*
 * Shows an order's logistics company name and tracking number on the host activity. Construction
 * binds the two text views, reads the order id from the activity's intent and sends the logistics
 * request at once, with replies posted to the handler passed in rather than back to this class.
 * For the reply to appear, whoever handles those message codes must pass the response to
 * setLogisticsResult, call hideLoading to close the dialog and reopen the request guard, then call
 * showLogistics.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.LogisticsVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ServiceName: 物流信息显示视图 <br>
 * Description: 显示订单物流状态和相关信息 <br>
 */
public class LogisticsInfoView {

	/** 页面引用 */
	private Activity activity;
	/** 接收请求结果的Handler */
	private ActivityHandler handler;
	/** 加载动画对话框 */
	private LoadingDialog progressDialog;

	/** 物流公司名称 */
	private TextView logisticsNameView;
	/** 物流单号 */
	private TextView logisticsNumberView;
	/** 当前订单的订单ID */
	private String orderId;
	/** 请求物流信息的响应 */
	private BaseVo<LogisticsVo> logisticsResult = new BaseVo<LogisticsVo>();
	/** 物流信息 */
	private LogisticsVo logistics;

	/**
	 * The activity's content view must already be set, because bindViews looks the views up here
	 * and readOrderId sends the request before the constructor returns.
	 */
	public LogisticsInfoView(Activity activity, ActivityHandler handler) {
		this.progressDialog = new LoadingDialog(activity);
		this.activity = activity;
		this.handler = handler;
		bindViews();
		readOrderId();
	}

	/**
	 * ServiceName: 绑定视图
	 * 
	 */

	public void bindViews() {
		logisticsNameView = (TextView) activity
				.findViewById(R.id.tv_logistics_name);
		logisticsNumberView = (TextView) activity
				.findViewById(R.id.tv_logistics_number);
	}

	/**
	 * ServiceName: 读取Intent里面的orderId
	 * 
	 * Description: 读取Intent里面的orderId，然后开始查询物流信息
	 */

	public void readOrderId() {
		orderId = activity.getIntent().getStringExtra("orderId");
		// The request is sent without checking orderId, so a missing extra reaches
		// buildLogisticsRequest as null.
		requestLogistics();
	}

	/**
	 * 显示物流信息
	 * 
	 */
	public void showLogistics() {
		// Until a reply with code "0" has been stored, logistics stays null and the views keep
		// their layout text.
		if (logistics != null) {
			logisticsNameView.setText(logistics.getLogisticsCompanyName());
			logisticsNumberView.setText(logistics.getLogisticsNo());
		}
	}

	/**
	 * 构建请求Json字符串
	 * 
	 * @return JsonRequest 请求Json字符串
	 */
	public JsonRequest buildLogisticsRequest() {
		JsonRequest mJsonRequest = new JsonRequest(activity);
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("orderId", orderId);
			mJsonRequest.putData(mJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonRequest;
	}

	/**
	 * ServiceName: 发送查询物流Json请求
	 * 
	 * Description: 发送查询物流Json请求
	 * 
	 */
	public void requestLogistics() {
		// The current BaseVo doubles as an in-flight guard: it starts open, is closed here and
		// reopens only in hideLoading, so repeated calls before a reply send one request.
		if (logisticsResult.isRequestCallBack()) {
			progressDialog.show();
			logisticsResult.setRequestCallBack(false);
			JsonRequest mJsonRequest = buildLogisticsRequest();
			Type type = new TypeToken<BaseVo<LogisticsVo>>() {
			}.getType();
			OrderApiImpl.getInstance().viewLogistics(handler, mJsonRequest,
					589861,
					589862, type);
		}
	}

	/**
	 * @param logisticsResult
	 *            要设置的 logisticsResult
	 */
	public void setLogisticsResult(BaseVo<LogisticsVo> logisticsResult) {
		if (logisticsResult != null) {
			this.logisticsResult = logisticsResult;
			// Other codes still replace logisticsResult, so the guard flag that hideLoading
			// reopens is the one on the newest reply object.
			if ("0".equals(this.logisticsResult.getCode())) {
				logistics = this.logisticsResult.getData();
			}
		}
	}

	/**
	 * 隐藏加载对话框并允许再次请求
	 */
	public void hideLoading() {
		progressDialog.dismiss();
		if (logisticsResult != null) {
			logisticsResult.setRequestCallBack(true);
		}
	}
}
