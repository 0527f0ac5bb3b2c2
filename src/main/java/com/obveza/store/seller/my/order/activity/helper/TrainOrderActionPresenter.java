/*
 * Runs cancel and delete actions for a train-ticket order behind a confirmation dialog and reports
 * success to an OperationCallback. start stores the action code, order id, position and callback,
 * then shows the shared confirm dialog, whose listener passes the action code to performAction for
 * a network check and dispatch. Server replies come back through the ActivityHandler built in
 * initHandler: 589833 and 589840 for cancel, 589881 and 589888 for delete. The result field holds
 * the last cancel reply and also carries the in-flight flag that blocks a second cancel request
 * until the first one finishes.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 火车票订单操作
 */
public class TrainOrderActionPresenter {

	private LoadingDialog progressDialog;

	private Activity activity;

	private MessageDialog confirmDialog = null;
	private String orderId;

	private OrderApi orderApi = OrderApiImpl.getInstance();

	/**
	 * 登录者的用户Id
	 */
	private String userId;

	/**
	 * 用户信息助手类
	 */
	private UserDataProvider userInfoHelper;

	private ActivityHandler handler;

	/**
	 * Holds the last cancel reply and its request-finished flag; a null value counts as ready for
	 * a new request.
	 */
	private BaseVo result = new BaseVo();

	private OperationCallback callback;
	private int actionCode;
	private int orderPosition;

	/** 为 true 时不显示进度框 */
	private boolean isLoadingHidden;

	public TrainOrderActionPresenter(Activity activity) {
		this.activity = activity;

		progressDialog = new LoadingDialog(activity);
		confirmDialog = new MessageDialog(activity, "", "");
		confirmDialog.setCancelText(activity.getString(R.string.str_cancel));
		confirmDialog.setConfirmText(activity.getString(R.string.str_confirm));
		userInfoHelper = new UserDataProvider(activity);
		// Cached here for the delete body; buildTrainCancelRequest asks the helper again instead.
		userId = userInfoHelper.getUserId();

		initHandler();
	}

	private void initHandler() {
		handler = new ActivityHandler(activity) {

			@Override
			public void handleMessage(Message msg) {

				// There is no activity check at this level; showLoading and hideLoading skip the
				// dialog once the activity is finishing.
				switch (msg.what) {

				// onRequestFinished sets the flag on the old result before storeResult replaces
				// it; handleResult then reads the new reply.
				case 589833:

					onRequestFinished();
					storeResult(msg.obj);
					handleResult();
					break;
				case 589840:

					onRequestFinished();
					break;
				case 589881:
					onDeleteResult(msg.obj);

					finishLoading();
					break;

				case 589888:

					finishLoading();
					break;
				default:
					break;
				}
			};

		};
	}

	/**
	 * Codes other than 8888001 and 8888002 only store the fields and show nothing.
	 */
	public void start(int actionCode, OperationCallback callback, String orderId, int orderPosition) {

		this.actionCode = actionCode;
		this.callback = callback;
		this.orderPosition = orderPosition;
		this.orderId = orderId;

		if (actionCode == 8888001) {
			showConfirmDialog(8888001, "", activity.getString(R.string.is_train_cancel_order));
		} else if (actionCode == 8888002) {
			showConfirmDialog(8888002,  "", activity.getString(R.string.is_delete_order));
		}
	}

	/**
	 * 弹出确认对话框
	 * 
	 * @param actionType
	 *            动作类型 8888001-取消， 8888002-删除
	 * @param title
	 *            对话框的标题
	 * @param content
	 *            对话框的内容
	 */
	public void showConfirmDialog(final int actionType,   String title, String content) {
		confirmDialog.updateContent(title, content);
		confirmDialog.setPosition(actionType);
		// The listener treats the index it receives as the action code given to setPosition.
		confirmDialog.setIndexCallback(confirmListener);
		confirmDialog.show();
	}

	MessageDialog.IndexCallback confirmListener = new MessageDialog.IndexCallback() {

		@Override
		public void onConfirm(int index) {// 转发业务

			// The content argument is passed empty and performAction does not read it.
			performAction(index, "");
		}

		@Override
		public void onCancel(int index) {

		}
	};

	/**
	 * 执行订单动作请求
	 */
	public void performAction(int actionCode, String content) {
		if (NetworkUtils.isNetworkAvailable((Context) activity)) {
			switch (actionCode) {
			case 8888001:
				// 执行取消动作
				requestTrainCancel();
				break;
			case 8888002:
				// 执行删除动作
				requestDeleteOrder();
				break;
			default:
				break;
			}
		} else {
			ToastUtils.showToast(activity, R.string.str_no_network);
		}
	}

	/**
	 * 构建取消订单请求
	 */
	private JsonRequest buildTrainCancelRequest() {
		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();
		try {
			data.put("userId", userInfoHelper.getUserId());
			data.put("orderId", orderId);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		request.putData(data);
		return request;
	}

	/**
	 * 执行取消操作
	 */
	private void requestTrainCancel() {
		// Goes ahead when result is null or its flag shows the last request finished; the flag is
		// cleared before sending so repeat confirms send nothing.
		if (result == null || result.isRequestCallBack()) {

			showLoading();

			JsonRequest request = buildTrainCancelRequest();

			if (result != null) {
				result.setRequestCallBack(false);
			}
			Type type = new TypeToken<BaseVo>() {
			}.getType();

			orderApi.cancelTrainOrder(handler, request, 589833, 589840, type);
		}
	}

	/**
	 * 请求结束，隐藏进度框并重置请求状态
	 */
	private void onRequestFinished() {
		hideLoading();
		if (result != null) {
			result.setRequestCallBack(true);
		}

	}

	private void showLoading() {
		if (!activity.isFinishing() && progressDialog != null && !isLoadingHidden) {
			progressDialog.show();
		}
	}

	private void hideLoading() {
		if (!activity.isFinishing() && progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 存储结果数据
	 * 
	 * @param data
	 *            结果数据
	 */
	@SuppressWarnings("unchecked")
	private void storeResult(Object data) {
		try {
			// Null or non-BaseVo data sets result to null, which handleResult skips and which lets
			// the next cancel request through.
			if (data != null && data instanceof BaseVo) {
				result = (BaseVo) data;
			} else {
				result = null;
			}
		} catch (Exception e) {
			// 解析异常
			e.printStackTrace();
		}
	}

	/**
	 * 处理结果数据并刷新界面
	 */
	private void handleResult() {
		if (result != null) {
			// Only code "0" notifies the callback; the toast call receives the cancel-failure text
			// as its error prompt.
			if ("0".equals(result.getCode())) {
				notifyCallback();
			}
			String errorPrompt = activity.getString(R.string.cancel__fail);
			ToastUtils.showResultToastQuietly(activity, result.getCode(), errorPrompt, result.getMessage());
		}
	}

	/**
	 * 订单操作成功时，通知外界更新订单状态
	 */
	public void notifyCallback() {
		if (callback != null) {
			callback.onOrderAction(actionCode, orderId, orderPosition);
		}
	}

	public void requestDeleteOrder() {

		JsonRequest request = buildDeleteRequest();
		showLoading();
		// 构建请求结果类型
		Type type = new TypeToken<BaseVo<Object>>() {
		}.getType();

	}

	/**
	 * 删除订单请求
	 * 
	 * @return 请求
	 */
	public JsonRequest buildDeleteRequest() {

		// Body carries orderId from start and userId from construction; on JSONException the
		// request is returned without data.
		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();
		try {
			data.put("orderId", orderId);
			data.put("userId", userId);

			request.putData(data);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return request;
	}

	/**
	 * 删除订单操作服务端最终结果处理
	 * 
	 * @param data
	 *            删除订单操作服务端结果
	 */
	public void onDeleteResult(Object data) {
		if (data != null) {
			// This local shadows the field, so delete replies never change the cancel in-flight
			// flag.
			BaseVo result = (BaseVo) data;
			if ("0".equals(result.getCode())) {
				ToastUtils.showToast(activity, R.string.delete_order_success);

				notifyCallback();
			}
			ToastUtils.showResultToastQuietly(activity, result.getCode(), activity.getString(R.string.delete_order_fail), result.getMessage());
		}
	}

	/**
	 * 删除订单操作删除进度框展示
	 */
	public void finishLoading() {
		// Goes through hideLoading, so nothing is dismissed once the activity is finishing.
		hideLoading();
	}

}
