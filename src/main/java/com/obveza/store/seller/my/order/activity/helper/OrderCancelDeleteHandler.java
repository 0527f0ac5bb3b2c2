/*
 * Runs the confirm-then-request flow for cancelling or deleting a single order: startCancelAction
 * records the order and action code and shows a confirmation dialog, a confirm tap goes through
 * dispatchConfirm to a network request, and the result arrives as a message on the activity-bound
 * handler. The order id, action code, request code and caller callback live in fields, so
 * startCancelAction must run before a confirm is dispatched, and each new action overwrites the
 * previous one. Responses with code "0" show a success toast and report back through
 * OrderCallback, and deletes also broadcast an order-count change.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.recharge.api.RechargeApi;
import com.obveza.store.seller.home.recharge.impl.RechargeApiImpl;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCancelDeleteHandler {
	private Activity activity;
	private String orderId;
	private ActivityHandler handler;
	private LoadingDialog progressDialog;
	private int requestCode;
	private int actionCode;
	private OrderCallback callback;
	private String userId;
	/**
	 * Built once and reused for every prompt; showConfirmDialog swaps its text, position and
	 * callback each time.
	 */
	private MessageDialog confirmDialog = null;
	RechargeApi rechargeApi = RechargeApiImpl.getInstance();

	public OrderCancelDeleteHandler(Activity act) {
		activity = act;
		progressDialog = new LoadingDialog(activity);
		confirmDialog = new MessageDialog(activity, "", "");
		confirmDialog.setCancelText(activity.getString(R.string.str_cancel));
		confirmDialog.setConfirmText(activity.getString(R.string.str_confirm));
		// The user id is read once here, so every cancel request from this instance sends the id
		// that was current at construction.
		userId = UserDataManager.getInstance(activity).getUserId();
		initMessageHandler();
	}

	private void initMessageHandler() {
		handler = new ActivityHandler(activity) {

			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive after the activity reference is cleared or while the
				// activity is finishing are dropped, so no toast or dialog call reaches a closing
				// screen.
				if (activityRef.get() == null || activity.isFinishing()) {
					return;
				}
				switch (msg.what) {
				// 589833 and 589881 carry a response object in msg.obj; 589840 and 589888 only end
				// the loading state. These pairs match the codes handed to cancelRechargeOrder and
				// deleteOrder below.
				case 589833:
					onCancelOrderResult(msg.obj);
					dismissProgress();
					break;
				case 589840:
					dismissProgress();
					break;
				case 589881:
					onDeleteOrderResult(msg.obj);
					hideProgress();
					break;
				case 589888:
					hideProgress();
					break;
				default:
					break;
				}
			}

		};
	}

	/**
	 * Fields are set before the dialog opens because the confirm callback and the later result
	 * handlers read them. Types other than 8888001 (cancel prompt) and 8888002 (delete prompt)
	 * still overwrite the fields but show no dialog.
	 */
	public void startCancelAction(int type, OrderCallback callback, String orderId, int requestCode) {
		this.actionCode = type;
		this.callback = callback;
		this.requestCode = requestCode;
		this.orderId = orderId;
		if (type == 8888001) {
			showConfirmDialog(8888001, "", activity.getString(R.string.is_cancel_order));
		} else if (type == 8888002) {
			showConfirmDialog(8888002, "", activity.getString(R.string.is_delete_order));
		}
	}

	MessageDialog.IndexCallback dialogListener = new MessageDialog.IndexCallback() {

		@Override
		public void onConfirm(int index) {
			// index is the position stored by showConfirmDialog, which is the action code, so
			// dispatchConfirm can switch on it.
			dispatchConfirm(index, requestCode);

		}

		@Override
		public void onCancel(int index) {

		}
	};

	public void showConfirmDialog(final int position, String title, String msg) {
		confirmDialog.updateContent(title, msg);
		confirmDialog.setPosition(position);
		confirmDialog.setIndexCallback(dialogListener);
		confirmDialog.show();
	}

	/**
	 * Without a network only a toast is shown and no request is sent; the user has to start the
	 * action again.
	 */
	public void dispatchConfirm(int type, int requestCode) {
		if (!NetworkUtils.isNetworkAvailable((Context) activity)) {
			ToastUtils.showToast(activity, R.string.str_no_network);
			return;
		}
		this.requestCode = requestCode;
		switch (type) {
		case 8888001:
			requestCancelOrder(requestCode);
			break;
		case 8888002:
			requestDeleteOrder(requestCode);
			break;
		default:
			break;
		}
	}

	public void requestCancelOrder(int requestCode) {
		// Shown before the call and dismissed by either the 589833 or the 589840 message.
		progressDialog.show();
		JsonRequest request = buildCancelRequest();
		Type type = new TypeToken<BaseVo<Object>>() {
		}.getType();
		rechargeApi.cancelRechargeOrder(handler, request, 589833, 589840, type);
	}

	/**
	 * orderId and userId go both as top-level request params and inside the data object. A
	 * JSONException is only logged, and the request is returned with whatever was added before it.
	 */
	public JsonRequest buildCancelRequest() {
		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();
		try {
			data.put("orderId", orderId);
			data.put("userId", userId);
			request.put("orderId", orderId);
			request.put("userId", userId);
			
			request.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	public void onCancelOrderResult(Object obj) {
		BaseVo baseVo = (BaseVo) obj;
		if (baseVo != null) {
			if ("0".equals(baseVo.getCode())) {
				ToastUtils.showToast(activity, R.string.order_cancel_success);
				notifyCallback();
			}
			// Called for every non-null response, code "0" included, with the response code, a
			// fallback failure text and the server message.
			ToastUtils.showResultToastQuietly(activity, baseVo.getCode(), activity.getString(R.string.cancel_order_fail), baseVo.getMessage());
		}
	}

	public void notifyCallback() {
		if (callback != null) {
			// Reports the action code, order id and request code captured by startCancelAction and
			// dispatchConfirm.
			callback.onOrderActionDone(actionCode, orderId, requestCode);
		}
	}

	public void dismissProgress() {
		progressDialog.dismiss();
	}

	public void requestDeleteOrder(int requestCode) {
		JsonRequest request = buildDeleteRequest();
		progressDialog.show();
		Type type = new TypeToken<BaseVo<Object>>() {
		}.getType();
		rechargeApi.deleteOrder(handler, request, 589881, 589888, type);
	}

	/**
	 * Unlike the cancel request, only orderId is sent, inside the data object.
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

	public void onDeleteOrderResult(Object obj) {
		if (obj != null) {
			BaseVo baseVo = (BaseVo) obj;
			if ("0".equals(baseVo.getCode())) {
				ToastUtils.showToast(activity, R.string.delete_order_success);
				// Only a successful delete broadcasts the order-count change; a successful cancel
				// does not.
				OrderBroadcastSender.sendOrderCountChanged(activity);
				notifyCallback();
			}
			ToastUtils.showResultToastQuietly(activity, baseVo.getCode(), activity.getString(R.string.delete_order_fail), baseVo.getMessage());
		}
	}

	public void hideProgress() {
		progressDialog.dismiss();
	}

	/**
	 * Implemented by the caller to react after a successful cancel or delete.
	 */
	public interface OrderCallback {
		public abstract void onOrderActionDone(int actionCode, String orderId, int requestCode);
	}
}
