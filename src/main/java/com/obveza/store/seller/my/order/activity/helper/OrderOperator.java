/*
 * Runs the cancel, delete and confirm-receipt flows for one order at a time and reports success to
 * a caller-supplied callback. performAction records the action, order id and list position, then
 * either fetches cancel reasons and shows a reason picker, or shows a confirm dialog; both paths
 * end in handleAction, which checks the network and sends the matching request. Replies arrive on
 * the handler built in createHandler, which routes each message code to a result method and then
 * dismisses the single shared loading dialog. Every performAction overwrites the per-call fields,
 * so only the most recently started operation is tracked.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.cancelreason.CancelReasonDialog;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.CancelReasonVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ServiceName: 订单操作控制器 <br>
 * Description: 订单操作控制器，用来控制订单操作的流程 <br>
 */
public class OrderOperator {

	/** 当前引用页面 */
	private Activity activity;
	/** 加载动画对话框 */
	private LoadingDialog progressDialog;
	/** 在列表页面中的位置索引，调用时传入 */
	private int extraValue;
	/** 订单操作回调，调用时传入 */
	private OperationCallback callback;

	/** 默认的操作提示对话框 */
	private MessageDialog reasonDialog = null;
	/**
	 * Created once with an empty title; its reason list is replaced each time reasons are fetched.
	 */
	private CancelReasonDialog cancelReasonDialog = null;
	/** 当前处理的响应 */
	private BaseVo<CancelReasonVo> cancelReasonResult = new BaseVo<CancelReasonVo>();
	/**
	 * Holds the reasons from the last successful fetch; starts empty and is overwritten, not
	 * merged.
	 */
	private List<String> reasonList = new ArrayList<String>();
	/** 提示框内容 */
	private List<String> options;
	/** 当前处理的操作，调用时传入 */
	private int actionType;

	/** Handler实例 */
	private ActivityHandler handler;
	/** 当前处理的订单对应的ID ，调用时传入 */
	private String orderId;
	/** 当前用户 */
	private String userId;
	/** 数据管理器 */
	private UserDataManager userManager;
	/** 当前订单来源 ，调用时传入 */
	private String orderResource;
	/** 订单接口实现类 */
	OrderApi orderApi = OrderApiImpl.getInstance();

	/**
	 * The handler is built before anything that sends requests, and the user id is read once, so
	 * cancel and confirm requests carry the id present at construction.
	 */
	public OrderOperator(Activity activity) {
		this.activity = activity;
		createHandler();
		progressDialog = new LoadingDialog(activity);
		reasonDialog = new MessageDialog(activity, "", "");
		reasonDialog.setCancelText(activity.getString(R.string.str_cancel));
		reasonDialog.setConfirmText(activity.getString(R.string.str_confirm));
		options = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			options.add("选项" + i);
		}

		cancelReasonDialog = new CancelReasonDialog(activity, "");
		userManager = new UserDataManager(activity);
		userId = userManager.getUserId();
	}

	private void createHandler() {
		handler = new ActivityHandler(activity) {

			@Override
			public void handleMessage(Message msg) {
				// Replies that arrive after the activity is gone or finishing are dropped
				// entirely, so neither the result method nor the dialog dismissal runs for them.
				if (this.activityRef.get() == null
						|| activity.isFinishing()) {
					return;
				}
				switch (msg.what) {
				case 589889: // 获取取消原因成功
					// The reason-fetch guard is reopened before the reply is parsed; parsing then
					// replaces cancelReasonResult, so the reset acts on the object that was in
					// flight.
					resetRequestFlag();
					handleCancelReasonResult(msg.obj);
					break;
				case 589890: // 获取取消原因失败
					resetRequestFlag();
					showCancelFailure();
					break;
				case 589833: // 取消订单成功
					// Result handling runs before the dialog is dismissed; confirm and delete
					// below keep the same order.
					onCancelResult(msg.obj);
					hideCancelLoading();
					break;
				case 589840: // 取消订单失败
					hideCancelLoading();
					break;
				case 589875: // 确认收货成功
					onConfirmResult(msg.obj);
					hideConfirmLoading();
					break;
				case 589876: // 确认收货失败
					hideConfirmLoading();
					break;
				case 589881: // 删除订单成功
					onDeleteResult(msg.obj);
					hideDeleteLoading();
					break;
				case 589888: // 删除订单失败
					hideDeleteLoading();
					break;
				default:
					break;
				}
			}

		};
	}

	/**
	 * 处理获取取消订单原因的结果
	 * 
	 * @param result
	 *            获取到的结果数据
	 */
	private void handleCancelReasonResult(Object result) {
		if (result != null) {
			// When the code is "0", getData must be non-null, since getCancelReasonList is called
			// on it directly; any other code shows the cancel-failure toast.
			cancelReasonResult = (BaseVo<CancelReasonVo>) result;
			if ("0".equals(cancelReasonResult.getCode())) {
				reasonList = cancelReasonResult.getData().getCancelReasonList();
				cancelReasonDialog.setReasons(reasonList);
				showCancelReasonDialog();
			} else {
				showCancelFailure();
			}
		}
	}

	/**
	 * The chosen reason goes to handleAction with the stored actionType, which is 8888001 on this
	 * path, so it becomes the cancel request's reason.
	 */
	CancelReasonDialog.OnReasonSelectedListener reasonCallback = new CancelReasonDialog.OnReasonSelectedListener() {
		@Override
		public void onReasonSelected(String reason) {
			handleAction(actionType, reason);
		}
	};

	private void showCancelReasonDialog() {
		// 选取原因
		cancelReasonDialog.setOnReasonSelectedListener(reasonCallback);
		cancelReasonDialog.show();
	}

	private void resetRequestFlag() {
		cancelReasonResult.setRequestCallBack(true);
	}

	/**
	 * 执行订单相关动作
	 * 
	 * @param action
	 *            要执行的动作
	 * @param callback
	 *            操作完成后的回调
	 */
	public void performAction(int action, OperationCallback callback,
			String orderId, int position) {
		// These fields belong to the current operation and are read later by the request builders
		// and notifyCallback; starting another action before a reply arrives overwrites them.
		actionType = action;
		this.callback = callback;
		extraValue = position;
		this.orderId = orderId;
		// Example: action 8888002 for order "A1" at position 3 shows the delete prompt; confirming
		// calls handleAction(8888002, ""), then requestDeleteOrder, and on code "0" the callback
		// gets (8888002, "A1", 3). Action codes not handled here do nothing.
		if (actionType == 8888001) { // 取消订单
			requestCancelReasons();
		} else if (actionType == 8888002) { // 删除订单
			showReasonDialog(8888002, "",
					activity.getString(R.string.is_delete_order));
		} else if (actionType == 8888003) { // 确认收货
			showReasonDialog(8888003, "",
					activity.getString(R.string.confirm_receipt_prompt));
		} else if (actionType == 8888003) {
			showReasonDialog(8888003, "",
					activity.getString(R.string.confirm_receipt_prompt));
		}
	}

	private void requestCancelReasons() {
		// Without a network the cancel-failure toast is shown, and neither a request nor a guard
		// change happens.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// While a fetch is outstanding further cancel taps are ignored silently; the guard
			// reopens when either reply code arrives.
			if (cancelReasonResult.isRequestCallBack()) {
				cancelReasonResult.setRequestCallBack(false);
				Type type = new TypeToken<BaseVo<CancelReasonVo>>() {
				}.getType();
				JsonRequest request = buildResourceRequest();
				orderApi.getConsumeCodeCancelReason(handler, request,
						589889,
						589890, type);
			}
		} else {
			showCancelFailure();
		}
	}

	private void showCancelFailure() {
		ToastUtils.showToast(activity, R.string.cancel_order_fail);
	}

	/**
	 * 构建请求Json字符串
	 * 
	 * @return JsonRequest 请求Json字符串
	 */
	private JsonRequest buildResourceRequest() {
		JsonRequest mJsonRequest = new JsonRequest(activity);
		JSONObject mJsonObject = new JSONObject();
		try {
			// orderResource is included only when non-empty; an empty JSON object is still
			// attached as data, since putData sits outside the try.
			if (!TextUtils.isEmpty(orderResource)) {
				mJsonObject.put("orderResource", orderResource);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mJsonRequest.putData(mJsonObject);
		return mJsonRequest;
	}

	/**
	 * @param orderResource
	 *            要设置的 orderResource
	 */
	public void setOrderResource(String orderResource) {
		this.orderResource = orderResource;
	}

	/**
	 * 显示确认操作对话框
	 * 
	 * @param dialogIndex
	 *            确认后通过index告诉调用者是哪个操作
	 * @param ok
	 *            与提示文本一起显示的文本
	 * @param hint
	 *            提示文本
	 */
	public void showReasonDialog(int dialogIndex, String ok, String hint) {
		// The dialog index travels with the dialog and comes back in onConfirm, which is how the
		// confirmed action is identified instead of reading actionType.
		reasonDialog.updateContent(ok, hint);
		reasonDialog.setPosition(dialogIndex);
		reasonDialog.setIndexCallback(dialogCallback);
		reasonDialog.show();
	}

	/**
	 * 对话框回调
	 */
	MessageDialog.IndexCallback dialogCallback = new MessageDialog.IndexCallback() {

		@Override
		public void onConfirm(int index) {
			handleAction(index, "");
		}

		// Dismissing the prompt ends the flow with no request and no callback.
		@Override
		public void onCancel(int index) {

		}
	};

	/**
	 * ServiceName: 处理确认操作
	 * 
	 * 
	 * @param action
	 *            动作
	 * @param options
	 *            选项
	 */
	public void handleAction(int action, String options) {
		// The options argument is used only by the cancel branch, as the reason text; confirm and
		// delete ignore it.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			switch (action) {
			case 8888003:
				requestConfirmReceipt();
				break;
			case 8888001:
				cancelOrder(options);
				break;
			case 8888002:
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
	 * ServiceName: 向服务器发送取消订单的请求
	 */
	public void cancelOrder(String reason) {
		// Unlike the reason fetch, the cancel, delete and confirm requests have no in-flight
		// guard; each call shows the shared dialog and sends a request.
		progressDialog.show();
		JsonRequest request = buildCancelRequest(reason);
		Type type = new TypeToken<BaseVo<Object>>() {
		}.getType();
		orderApi.cancelOrder(handler, request, 589833,
				589840, type);
	}

	/**
	 * ServiceName: 构建取消订单的服务器请求字符串
	 * 
	 * Description: 构建取消订单的服务器请求字符串
	 * 
	 * @return 服务器请求字符串
	 */
	public JsonRequest buildCancelRequest(String reason) {
		JsonRequest mJsonRequest = new JsonRequest(activity);
		JSONObject mJsonObject = new JSONObject();
		try {
			// userId comes from the constructor and reason from the picked option; orderResource
			// is added only when non-empty.
			mJsonObject.put("orderId", orderId);
			mJsonObject.put("userId", userId);
			mJsonObject.put("reason", reason);
			if (!TextUtils.isEmpty(orderResource)) {
				mJsonObject.put("orderResource", orderResource);
			}
			mJsonRequest.putData(mJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonRequest;
	}

	/**
	 * ServiceName: 处理取消订单结果
	 * 
	 * 
	 * @param result
	 *            响应结果
	 */
	public void onCancelResult(Object result) {
		BaseVo<Object> response = (BaseVo<Object>) result;
		if (response != null) {
			// Only code "0" notifies the caller; showResultToastQuietly is then called with
			// whatever code came back, together with the fallback failure text and the server
			// message.
			if ("0".equals(response.getCode())) {
				ToastUtils.showToast(activity,R.string.order_cancel_success);
				notifyCallback();
			}
			ToastUtils.showResultToastQuietly(activity, response.getCode(),
					activity.getString(R.string.cancel_order_fail),
					response.getMessage());
		}
	}

	/**
	 * 通知调用者订单已操作
	 */
	public void notifyCallback() {
		if (callback != null) {
			// extraValue, the list position given to performAction, is passed as the third
			// argument.
			callback.onOrderAction(actionType, orderId, extraValue);
		}
	}

	/**
	 * ServiceName: 隐藏取消订单的加载对话框
	 */
	public void hideCancelLoading() {
		// All three hide methods dismiss the same progressDialog, so overlapping operations share
		// one dialog and the first reply closes it.
		progressDialog.dismiss();
	}

	/*********************************** 删除订单 **************************************/

	/**
	 * ServiceName: 向服务器发送删除订单的请求
	 * 
	 * Description: 向服务器发送删除订单的请求
	 */
	public void requestDeleteOrder() {
		JsonRequest mJsonRequest = buildDeleteRequest();
		progressDialog.show();
		Type type = new TypeToken<BaseVo<Object>>() {
		}.getType();
		orderApi.deleteOrder(handler, mJsonRequest, 589881,
				589888, type);
	}

	/**
	 * 
	 * ServiceName: 构建删除订单的服务器请求字符串
	 * 
	 * Description: 构建删除订单的服务器请求字符串
	 * 
	 * @return 服务器请求字符串
	 */
	public JsonRequest buildDeleteRequest() {
		JsonRequest mJsonRequest = new JsonRequest(activity);
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("orderId", orderId);
			if (!TextUtils.isEmpty(orderResource)) {
				mJsonObject.put("orderResource", orderResource);
			}
			mJsonRequest.putData(mJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonRequest;
	}

	/**
	 * 
	 * ServiceName: 处理删除订单结果
	 * 
	 * Description: 处理删除订单结果，如果失败，则显示提示
	 * 
	 * @param result
	 *            请求服务器获取到的结果
	 */
	public void onDeleteResult(Object result) {
		if (result != null) {
			BaseVo<Object> response = (BaseVo<Object>) result;
			if ("0".equals(response.getCode())) {
				ToastUtils.showToast(activity,R.string.delete_order_success);
				// After a successful delete the order-count broadcast is sent before the caller is
				// notified.
				OrderBroadcastSender.sendOrderCountChanged(activity);
				notifyCallback();
			}
			ToastUtils.showResultToastQuietly(activity, response.getCode(),
					activity.getString(R.string.delete_order_fail),
					response.getMessage());
		}
	}

	/**
	 * ServiceName: 隐藏删除订单的加载对话框
	 * 
	 * Description: 隐藏删除订单的加载对话框
	 * 
	 */
	public void hideDeleteLoading() {
		progressDialog.dismiss();
	}

	/*********************************** 确认收货 **************************************/

	/**
	 * 发送确认收货请求
	 */
	public void requestConfirmReceipt() {
		progressDialog.show();
		JsonRequest mJsonRequest = buildConfirmRequest();
		Type type = new TypeToken<BaseVo<Object>>() {
		}.getType();
		orderApi.confirmOrder(handler, mJsonRequest, 589875,
				589876, type);
	}

	/**
	 * ServiceName: 构建确认收货服务器请求字符串
	 * 
	 * Description: 构建确认收货服务器请求字符串
	 * 
	 * @return 服务器请求字符串
	 */
	public JsonRequest buildConfirmRequest() {
		JsonRequest mJsonRequest = new JsonRequest(activity);
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("orderId", orderId);
			mJsonObject.put("userId", userId);
			mJsonRequest.putData(mJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonRequest;
	}

	/**
	 * ServiceName: 处理订单确认收货的结果
	 * 
	 * Description: 处理订单确认收货的结果
	 * 
	 * @param result
	 *            响应结果
	 */
	public void onConfirmResult(Object result) {
		if (result != null) {
			BaseVo<Object> response = (BaseVo<Object>) result;
			if ("0".equals(response.getCode())) {
				ToastUtils.showToast(activity,R.string.confirm_receipt_success);
				notifyCallback();
			} else if ("205".equals(response.getCode())) {
				OrderBroadcastSender.sendOrderCountChanged(activity);
			}
			ToastUtils.showResultToastQuietly(activity, response.getCode(),
					activity.getString(R.string.confirm_receipt_fail),
					response.getMessage());
		}
	}

	/**
	 * 隐藏确认收货的加载对话框
	 */
	public void hideConfirmLoading() {
		progressDialog.dismiss();
	}

}
