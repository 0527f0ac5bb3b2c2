/*
 * Drives the seller-side cancel, delete and confirm-complete actions on one order, from
 * confirmation dialogs through server requests to the caller's callback. start stores the order
 * id, action type, list position and callback in fields that the request builders and
 * notifyOrderChanged read later, so it must run before any action. Each request goes through
 * orderApi with a pair of message codes, and the ActivityHandler built in initHandler routes each
 * reply by its code to a result method and a progress-dialog dismissal. Cancelling chains three
 * requests: breach info, then cancel reasons, then the cancel itself with the chosen reason.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.cancelreason.CancelReasonDialog;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.BreakMoneyVo;
import com.obveza.store.seller.my.order.vo.CancelReasonVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单动作：取消、删除、确认完成
 */
public class OrderActionPresenter {

	/**
	 * One loading dialog shared by every request; each dismiss method hides this same instance, so
	 * overlapping requests share one spinner.
	 */
	private LoadingDialog progressDialog;

	private Activity activity;

	/**
	 * Reused for the delete and confirm prompts and for the breach warning; each use overwrites
	 * its content, button text and callback.
	 */
	private MessageDialog confirmDialog = null;
	private String orderId;

	/**
	 * Each api call takes the handler plus a success code and a failure code, which come back as
	 * msg.what in handleMessage.
	 */
	private OrderApi orderApi = OrderApiImpl.getInstance();

	/**
	 * 登录者的用户Id
	 */
	private String userId;

	/**
	 * 用户信息助手类
	 */
	private UserDataManager userInfoHelper;

	/**
	 * Receives all server replies; created once by initHandler from the constructor.
	 */
	private ActivityHandler handler;

	/**
	 * Kept from onBreachInfoLoaded so showBreachDialog can read the percent and money without them
	 * being passed in.
	 */
	private BaseVo<BreakMoneyVo> breakMoneyResult;

	// 取消原因列表
	private BaseVo<CancelReasonVo> cancelReasonResult = new BaseVo<CancelReasonVo>();
	/**
	 * Replaced by the server's list in onCancelReasonLoaded and handed to cancelReasonDialog.
	 */
	private List<String> cancelReasons = new ArrayList<String>();

	private CancelReasonDialog cancelReasonDialog = null;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-mm-dd hh:MM:ss");

	/**
	 * Set by start and read by notifyOrderChanged, together with actionType and orderPosition,
	 * when a successful action is reported.
	 */
	private OperationCallback callback;
	private int actionType;
	int orderPosition;

	/**
	 * The user id is read once here, so later requests carry the id of the user logged in when the
	 * presenter was built.
	 */
	public OrderActionPresenter(Activity activity) {
		this.activity = activity;

		progressDialog = new LoadingDialog(activity);
		confirmDialog = new MessageDialog(activity, "", "");
		confirmDialog.setCancelText(activity.getString(R.string.str_cancel));
		confirmDialog.setConfirmText(activity.getString(R.string.str_confirm));

		userInfoHelper = new UserDataManager(activity);
		userId = userInfoHelper.getUserId();

		cancelReasonDialog = new CancelReasonDialog(activity, "");
		initHandler();

	}

	private void initHandler() {
		// Each case matches the success or failure code passed in one orderApi call, for example
		// 589889 and 589890 from fetchCancelReasons.
		handler = new ActivityHandler(activity) {

			@Override
			public void handleMessage(Message msg) {
				// 状态检查
				if (activityReference.get() == null || activity.isFinishing()) {
					return;
				}

				switch (msg.what) {
				case 589840:
					dismissCancelProgress();
					break;

				// On cancel success the result is handled before the progress dialog closes; the
				// failure code 589840 only closes it.
				case 589833:
					onCancelOrderResult(msg.obj);

					dismissCancelProgress();
					break;
				case 589877:
					dismissConfirmProgress();
					onConfirmResult(msg.obj);
					break;
				case 589878:
					dismissConfirmProgress();
					break;
				case 589881:
					onDeleteOrderResult(msg.obj);
					dismissDeleteProgress();
					break;

				case 589888:
					dismissDeleteProgress();
					break;

				// markRequestReady runs on both the success and the failure code of the reason
				// request, so fetchCancelReasons can send again after either outcome.
				case 589889:
					markRequestReady();
					onCancelReasonLoaded(msg.obj);
					break;
				case 589890:
					markRequestReady();
					showCancelFailure();
					break;
				// Breach-info reply from fetchBreachInfo; on success the cancel flow continues in
				// onBreachInfoLoaded, while the failure code 589892 only shows a no-network toast.
				case 589891:
					dismissBreachProgress();
					onBreachInfoLoaded(msg.obj);

					break;
				case 589892:
					dismissBreachProgress();
					showNoNetwork();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Sets back the in-flight guard that fetchCancelReasons clears before sending.
	 */
	private void markRequestReady() {
		// 标记请求已完成
		cancelReasonResult.setRequestCallBack(true);
	}

	/**
	 * Only server code "0" opens the reason dialog; any other code shows the cancel-failure toast,
	 * and null data does nothing.
	 */
	private void onCancelReasonLoaded(Object data) {
		if (data != null) {
			cancelReasonResult = (BaseVo<CancelReasonVo>) data;
			if ("0".equals(cancelReasonResult.getCode())) {
				cancelReasons = cancelReasonResult.getData().getCancelReasonList();
				cancelReasonDialog.setReasons(cancelReasons);
				showCancelReasonDialog();
			} else {
				showCancelFailure();
			}
		}

	}

	/** 显示取消原因选择框 */
	private void showCancelReasonDialog() {
		// The listener sends the cancel request with whichever reason the user picks, so this
		// dialog is the last step before the cancel request.
		cancelReasonDialog.setOnReasonSelectedListener(cancelReasonListener);
		cancelReasonDialog.show();
	}

	CancelReasonDialog.OnReasonSelectedListener cancelReasonListener = new CancelReasonDialog.OnReasonSelectedListener() {
		@Override
		public void onReasonSelected(String message) {
			cancelOrderWithReason(message);
		}
	};

	/**
	 * 8888001 starts the cancel chain at the breach check without a prompt, 8888002 and 8888003
	 * ask first; any other code only stores the fields.
	 */
	public void start(int actionType, OperationCallback callback, String orderId, int orderPosition) {
		this.orderId = orderId;
		this.actionType = actionType;
		this.callback = callback;
		this.orderPosition = orderPosition;
		// 如果是取消,先检查是否违约
		if (actionType == 8888001) {
			fetchBreachInfo();
		}
		// 删除
		else if (actionType == 8888002) {
			showConfirmDialog(8888002, orderPosition, "", activity.getString(R.string.is_delete_order));
		}
		// 确认完成
		else if (actionType == 8888003) {
			showConfirmDialog(8888003, orderPosition, "", activity.getString(R.string.confirm_done_prompt));
		}
	}

	/**
	 * 执行订单动作前，先弹出提示框
	 * 
	 * @param actionType
	 *            动作类型 8888001-取消， 8888002-删除，8888003-确认完成
	 * @param orderPosition
	 *            订单项在列表中的索引
	 * @param title
	 *            对话框的标题
	 * @param content
	 *            对话框的内容
	 */
	public void showConfirmDialog(final int actionType, final int orderPosition, String title, String content) {

		// The confirm label is set again each time because showBreachDialog changes it on this
		// shared dialog to the "do not cancel" text.
		confirmDialog.setConfirmText(activity.getString(R.string.str_confirm));
		confirmDialog.updateContent(title, content);
		// The action type is stored as the dialog position and read back as index in onConfirm,
		// which chooses between the cancel-reason fetch and performAction.
		confirmDialog.setPosition(actionType);
		confirmDialog.setIndexCallback(new MessageDialog.IndexCallback() {

			@Override
			public void onConfirm(int index) {
				if (8888001 == index) {// 取消，取消原因弹框显示
					fetchCancelReasons();
				} else {// 删除或确认完成
					performAction(index, orderPosition);
				}


			}

			@Override
			public void onCancel(int index) {

			}
		});
		confirmDialog.show();
	}

	/**
	 * 取消原因获取
	 */
	private void fetchCancelReasons() {

		// Without network the cancel-failure toast is shown and nothing is sent.
		if (NetworkUtils.isNetworkAvailable((Context) activity)) {
			// The flag stays false while a reason request is in flight, so repeat taps send
			// nothing until markRequestReady sets it back.
			if (cancelReasonResult.isRequestCallBack()) {

				// 更改状态为非请求完成状态，避免重复请求
				cancelReasonResult.setRequestCallBack(false);
				// 构建请求结果类型
				Type type = new TypeToken<BaseVo<CancelReasonVo>>() {
				}.getType();

				orderApi.getConsumeCodeCancelReason(handler, buildEmptyRequest(), 589889, 589890,
						type);
			}
		} else {
			showCancelFailure();
		}

	}

	/**
	 * 展示取消订单失败的提示
	 */
	private void showCancelFailure() {
		ToastUtils.showToast(activity, R.string.cancel_order_fail);
	}

	/**
	 * Request with an empty JSON data object, used for the cancel-reason list, which sends no
	 * order or user fields.
	 */
	private JsonRequest buildEmptyRequest() {
		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();

		request.putData(data);
		return request;
	}

	/**
	 * Stores the position, then dispatches by action type; with no network only a toast is shown.
	 */
	public void performAction(int actionType, int orderPosition) {
		if (NetworkUtils.isNetworkAvailable((Context) activity)) {
			this.orderPosition = orderPosition;
			switch (actionType) {
			case 8888001:
				cancelOrder(orderPosition);
				break;
			case 8888002:
				deleteOrder(orderPosition);
				break;
			case 8888003:
				confirmOrderService(orderPosition);
				break;
			default:
				break;
			}

		} else {
			ToastUtils.showToast(activity, R.string.str_no_network);
		}
	}

	/**
	 * 选择取消原因后，提交取消订单的请求
	 */
	public void cancelOrderWithReason(String reason) {
		// Checks network first and adds the chosen reason to the body; the reply uses the same
		// codes as cancelOrder.
		if (NetworkUtils.isNetworkAvailable((Context) activity)) {
			progressDialog.show();

			JsonRequest request = buildCancelRequestWithReason(reason);
			// 构建请求结果类型
			Type type = new TypeToken<BaseVo<Object>>() {
			}.getType();

			orderApi.cancelServiceOrder(handler, request, 589833, 589840, type);
		} else {
			showCancelFailure();
		}

	}

	/**
	 * 取消订单操作
	 */
	public void cancelOrder(int orderPosition) {
		this.orderPosition = orderPosition;

		progressDialog.show();

		JsonRequest request = buildCancelRequest();
		// 构建请求结果类型
		Type type = new TypeToken<BaseVo<Object>>() {
		}.getType();

		orderApi.cancelServiceOrder(handler, request, 589833, 589840, type);
	}

	/**
	 * 取消订单请求
	 * 
	 * @return 请求
	 */
	public JsonRequest buildCancelRequestWithReason(String reason) {

		// Body has orderId and userId from fields plus the reason; putData sits inside the try, so
		// on JSONException the request is returned without data.
		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();
		try {
			data.put("orderId", orderId);
			data.put("userId", userId);
			data.put("reason", reason);

			request.putData(data);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return request;
	}

	/**
	 * 取消订单请求
	 * 
	 * @return 请求
	 */
	public JsonRequest buildCancelRequest() {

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
	 * 取消订单操作服务端最终结果处理
	 * 
	 * @param data
	 *            取消订单操作服务端最终结果
	 */
	public void onCancelOrderResult(Object data) {
		// A null result is skipped without any toast; code "0" shows the success toast and
		// notifies the callback.
		BaseVo<Object> result = (BaseVo<Object>) data;
		if (result != null) {
			if ("0".equals(result.getCode())) {
				ToastUtils.showToast(activity, R.string.order_cancel_success);

				notifyOrderChanged();
			}
			ToastUtils.showResultToastQuietly(activity, result.getCode(), activity.getString(R.string.cancel_order_fail), result.getMessage());
		}
	}

	/**
	 * 通知外面更新了订单状态，当订单状态任何发生变化时，都需要通知外面
	 */
	public void notifyOrderChanged() {
		// The callback is optional; with none set, a successful action only shows toasts.
		if (callback != null) {
			callback.onOrderAction(actionType, orderId, orderPosition);
		}
	}

	/**
	 * 取消订单操作取消进度框展示
	 */
	public void dismissCancelProgress() {
		progressDialog.dismiss();

	}

	/**
	 * 删除订单操作
	 */
	public void deleteOrder(int orderPosition) {
		// Sends only orderId; the reply arrives as 589881 on success or 589888 on failure.
		this.orderPosition = orderPosition;
		JsonRequest request = buildDeleteRequest();
		// 构建请求结果类型
		Type type = new TypeToken<BaseVo<Object>>() {
		}.getType();

		orderApi.deleteServiceOrder(handler, request, 589881, 589888, type);
	}

	/**
	 * 删除订单请求
	 * 
	 * @return 请求
	 */
	public JsonRequest buildDeleteRequest() {

		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();
		try {
			data.put("orderId", orderId);

			request.putData(data);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return request;
	}

	/**
	 * 确认订单操作取消进度框展示
	 */
	public void dismissConfirmProgress() {
		progressDialog.dismiss();

	}

	/**
	 * 删除订单操作服务端最终结果处理
	 * 
	 * @param data
	 *            删除订单操作服务端结果
	 */
	public void onDeleteOrderResult(Object data) {
		if (data != null) {
			BaseVo<Object> result = (BaseVo<Object>) data;
			// On success the order-count broadcast is sent before the callback is notified.
			if ("0".equals(result.getCode())) {
				ToastUtils.showToast(activity, R.string.delete_order_success);

				OrderBroadcastSender.sendOrderCountChanged(activity);

				notifyOrderChanged();
			}
			ToastUtils.showResultToastQuietly(activity, result.getCode(), activity.getString(R.string.delete_order_fail), result.getMessage());
		}
	}

	/**
	 * 删除订单操作删除进度框展示
	 */
	public void dismissDeleteProgress() {
		progressDialog.dismiss();

	}

	/**
	 * 确认完成订单操作
	 */
	public void confirmOrderService(int orderPosition) {
		this.orderPosition = orderPosition;
		progressDialog.show();

		JsonRequest request = buildConfirmRequest();
		// 构建请求结果类型
		Type type = new TypeToken<BaseVo<Object>>() {
		}.getType();

		orderApi.completeServiceOrder(handler, request, 589877, 589878, type);
	}

	/**
	 * 确认完成订单请求
	 * 
	 * @return 请求
	 */
	public JsonRequest buildConfirmRequest() {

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
	 * 确认完成订单操作服务端最终结果处理
	 * 
	 * @param data
	 *            确认完成订单操作服务端结果
	 */
	public void onConfirmResult(Object data) {
		if (data != null) {
			BaseVo<Object> result = (BaseVo<Object>) data;
			if ("0".equals(result.getCode())) {
				ToastUtils.showToast(activity, R.string.confirm_service_success);

				notifyOrderChanged();
			} else if ("205".equals(result.getCode())) {
				OrderBroadcastSender.sendOrderCountChanged(activity);
			}
			ToastUtils.showResultToastQuietly(activity, result.getCode(), activity.getString(R.string.confirm_done_fail), result.getMessage());
		}
	}

	/**
	 * 获取违约信息
	 */
	private void fetchBreachInfo() {

		// The progress dialog shown here is closed by dismissBreachProgress on either reply code.
		if (NetworkUtils.isNetworkAvailable((Context) activity)) {
			progressDialog.show();

			JsonRequest request = buildBreachInfoRequest();
			// 构建请求结果类型
			Type type = new TypeToken<BaseVo<BreakMoneyVo>>() {
			}.getType();

			orderApi.confirmBreachMoney(handler, request, 589891, 589892, type);
		} else {
			showNoNetwork();
		}

	}

	/**
	 * 构造获取违约信息请求
	 * 
	 * @return 请求对象
	 */
	public JsonRequest buildBreachInfoRequest() {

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
	 * 隐藏进度框
	 */
	private void dismissBreachProgress() {
		progressDialog.dismiss();
	}

	/**
	 * 没有网络
	 */
	private void showNoNetwork() {
		ToastUtils.showToast(activity, activity.getString(R.string.str_no_network));
	}

	/**
	 * The cast and reads sit in a catch-all, so null data or a missing data object is printed and
	 * the flow stops without a toast; isBreach "1" shows the warning, any other value goes
	 * straight to the cancel reasons.
	 */
	private void onBreachInfoLoaded(Object data) {
		try {
			breakMoneyResult = (BaseVo<BreakMoneyVo>) data;
			if ("0".equals(breakMoneyResult.getCode())) {
				String isBreach = breakMoneyResult.getData().getIsBreach();
				if ("1".equals(isBreach)) {
					showBreachDialog();// 弹出是否违约对话框
				} else {
					fetchCancelReasons();
				}
			} else {
				// 错误提示
				ToastUtils.showResultToastQuietly(activity, breakMoneyResult.getCode(), activity.getString(R.string.cancel_order_fail), breakMoneyResult.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showBreachDialog() {
		// 弹出是否违约对话框

		String percent = breakMoneyResult.getData().getBreachPercent();

		String money = breakMoneyResult.getData().getBreachMoney();
		String percentPrompt = CommonUtils.getFormattedString(activity, R.string.is_cancel_order_break_contract_one, new Object[] { percent });
		String moneyPrompt = CommonUtils.getFormattedString(activity, R.string.is_cancel_order_break_contract_two, new Object[] { money });

		// The confirm button carries the "do not cancel" label, so the roles swap: confirm only
		// closes, cancel continues to the reason list.
		confirmDialog.setConfirmText(activity.getString(R.string.order_not_cancel));
		// Content is the percent prompt, a literal "%", then the money prompt.
		confirmDialog.updateContent("", percentPrompt + "%" + moneyPrompt);
		confirmDialog.setIndexCallback(new MessageDialog.IndexCallback() {

			@Override
			public void onConfirm(int index) {
				// 不取消，关闭弹出框
				confirmDialog.dismiss();
			}

			@Override
			public void onCancel(int index) {
				// 继续取消
				confirmDialog.dismiss();
				fetchCancelReasons();
			}
		});
		confirmDialog.show();
		TextView msgView = confirmDialog.getContentView();
		// Span offsets follow the string lengths: percent "20" and money "15.00" give firstStart
		// 20, firstEnd 22 and secondStart 27, so characters 20 to 27 are coloured, applied after
		// show.
		int firstStart = 18 + percent.length();
		int firstEnd = firstStart + 2;
		int secondStart = firstEnd + money.length();
		ViewHelper.setColorSpan(msgView, firstStart, secondStart, ContextCompat.getColor(activity, R.color.color_ff3333));

	}
}
