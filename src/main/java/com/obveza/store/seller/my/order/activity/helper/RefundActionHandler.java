/*
 * Handles three refund actions behind a confirmation dialog: cancelling a refund through
 * cancelRefunds, deleting the record through deleteOrder, and an intervene request.
 * startRefundAction stores the action type, callback and RefundVo, the dialog's confirm calls
 * dispatchConfirm, and that picks the OrderApi call whose result comes back as a message on the
 * activity-bound handler. Cancel and intervene requests are gated by the requestCallBack flag of a
 * BaseVo, cleared when a request starts and set again when either of its result messages arrives.
 * Each successful action broadcasts an order-count change and then reports to RefundCallback.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.RefundVo;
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

public class RefundActionHandler {
	private Activity activity;
	private OrderApi orderApi;
	private ActivityHandler handler;
	private LoadingDialog progressDialog;

	/**
	 * The code of the action in progress, passed back unchanged to RefundCallback.
	 */
	private int actionType;
	private RefundCallback callback;
	/**
	 * Set only by requestRefund from the list position; cancel and intervene callbacks report its
	 * last value, 0 before any delete.
	 */
	private int refundStatus;
	private RefundVo refundVo;
	private MessageDialog confirmDialog = null;

	/**
	 * applyResult and repealResult start as fresh BaseVo objects whose requestCallBack flag gates
	 * new requests; each is replaced by the server response when its result arrives.
	 */
	private BaseVo applyResult;
	private BaseVo repealResult;
	private String buyerUserId;
	private UserDataManager accountManager;

	public RefundActionHandler(Activity act) {
		activity = act;
		orderApi = OrderApiImpl.getInstance();
		progressDialog = new LoadingDialog(activity);
		confirmDialog = new MessageDialog(activity, "", "");
		applyResult = new BaseVo();
		repealResult = new BaseVo();
		confirmDialog.setCancelText(activity.getString(R.string.str_cancel));
		confirmDialog.setConfirmText(activity.getString(R.string.str_confirm));
		accountManager = new UserDataManager(activity);
		// Read once; every cancel-refund request sends this id as buyerUserId.
		buyerUserId = accountManager.getUserId();
		initMessageHandler();
	}

	private void initMessageHandler() {
		handler = new ActivityHandler(activity) {

			@Override
			public void handleMessage(Message msg) {
				// Results arriving after the activity reference is cleared or while the activity
				// finishes are dropped without touching the UI.
				if (activityRef.get() == null || activity.isFinishing()) {
					return;
				}
				switch (msg.what) {
				// Each result code reads msg.obj and then releases its lock or loading dialog, and
				// the paired code only does the release; the pairs match the codes passed to the
				// OrderApi calls.
				case 589843:
					onRepealResult(msg.obj);
					releaseRepealLock();
					break;
				case 589844:
					releaseRepealLock();
					break;
				case 589847:
					onApplyInterveneResult(msg.obj);
					releaseApplyLock();
					break;
				case 589848:
					releaseApplyLock();
					break;
				case 589881:
					onDeleteOrderResult(msg.obj);
					dismissProgress();
					break;
				case 589888:
					dismissProgress();
					break;
				default:
					break;
				}
			}

		};
	}

	/**
	 * The fields are stored before the null check, so a null refundVo still replaces the previous
	 * type and callback but shows no dialog. Types other than 8888001, 8888002 and 8888004 show
	 * nothing.
	 */
	public void startRefundAction(int type, RefundCallback callback, RefundVo refundVo, int position) {
		this.actionType = type;
		this.callback = callback;
		this.refundVo = refundVo;
		if (refundVo == null) {
			return;
		}
		if (type == 8888001) {
			showConfirmDialog(type, position, "", activity.getString(R.string.confirm_repeal));
		} else if (type == 8888002) {
			showConfirmDialog(type, position, "", activity.getString(R.string.is_delete_order));
		} else if (type == 8888004) {
			showConfirmDialog(type, position, "", activity.getString(R.string.confirm_intervene));
		}
	}

	/**
	 * position is the action code, set on the dialog and returned as index, and value is the list
	 * position; a new callback captures value on every call.
	 */
	public void showConfirmDialog(final int position, final int value, String title, String msg) {
		confirmDialog.updateContent(title, msg);
		confirmDialog.setPosition(position);
		confirmDialog.setIndexCallback(new MessageDialog.IndexCallback() {

			@Override
			public void onConfirm(int index) {
				dispatchConfirm(index, value);
			}

			@Override
			public void onCancel(int index) {

			}
		});
		confirmDialog.show();
	}

	/**
	 * Cancel and intervene use the stored refund's id, while delete passes on the position so
	 * requestRefund can record it.
	 */
	public void dispatchConfirm(int type, int position) {
		switch (type) {
		case 8888001:
			requestRepeal(refundVo.getRefundId());
			break;
		case 8888002:
			requestRefund(position);
			break;
		case 8888004:
			requestApplyIntervene(refundVo.getRefundId());
			break;
		default:
			break;
		}
	}

	public void requestRefund(int position) {
		refundStatus = position;
		JsonRequest request = buildRefundRequest(refundVo);
		Type type = new TypeToken<BaseVo<Object>>() {
		}.getType();
		orderApi.deleteOrder(handler, request, 589881, 589888, type);
	}

	/**
	 * The refund id is sent under the key orderId, so the delete endpoint receives the refund's id
	 * as the record to delete.
	 */
	public JsonRequest buildRefundRequest(RefundVo refundVo2) {
		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();
		try {
			data.put("orderId", refundVo2.getRefundId());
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
				notifyCallback();
			}
			ToastUtils.showResultToastQuietly(activity, baseVo.getCode(), activity.getString(R.string.delete_order_fail), baseVo.getMessage());
		}
	}

	public void dismissProgress() {
		progressDialog.dismiss();
	}

	private void requestApplyIntervene(String refundId) {
		// Without a network this returns silently, with no toast. While an earlier request is
		// pending its flag is false and the tap is ignored, so only one intervene request is in
		// flight at a time.
		if (!NetworkUtils.isNetworkAvailable((Context) activity)) {
			return;
		}
		if (!applyResult.isRequestCallBack()) {
			return;
		}
		applyResult.setRequestCallBack(false);
		JsonRequest request = buildApplyInterveneRequest(refundId);
		orderApi.intervene(handler, request, 589847, 589848, BaseVo.class);
	}

	private JsonRequest buildApplyInterveneRequest(String refundId) {
		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();
		try {
			data.put("id", refundId);
			request.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	public void onApplyInterveneResult(Object obj) {
		// The response replaces applyResult, so the following lock release sets the flag on this
		// new object.
		applyResult = (BaseVo) obj;
		if (applyResult != null) {
			if ("0".equals(applyResult.getCode())) {
				ToastUtils.showToast(activity, R.string.apply_customer_success);
				notifyCallback();
			}
			ToastUtils.showResultToastQuietly(activity, applyResult.getCode(), activity.getString(R.string.apply_intervene_fail), applyResult.getMessage());
		}
	}

	public void releaseApplyLock() {
		if (applyResult != null) {
			applyResult.setRequestCallBack(true);
		}
	}

	/**
	 * Same network and pending-request checks as the intervene request; the runtime class of
	 * repealResult is passed as the response type.
	 */
	public void requestRepeal(String itemId) {
		if (!NetworkUtils.isNetworkAvailable((Context) activity)) {
			return;
		}
		if (!repealResult.isRequestCallBack()) {
			return;
		}
		repealResult.setRequestCallBack(false);
		JsonRequest request = buildRepealRequest(itemId);
		orderApi.cancelRefunds(handler, request, 589843, 589844, repealResult.getClass());
	}

	public JsonRequest buildRepealRequest(String refundsId) {
		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();
		try {
			data.put("refundsId", refundsId);
			data.put("buyerUserId", buyerUserId);
			request.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	public void onRepealResult(Object obj) {
		repealResult = (BaseVo) obj;
		if (repealResult != null) {
			if ("0".equals(repealResult.getCode())) {
				// On success the server's own message is shown rather than a fixed string.
				ToastUtils.showToast(activity, repealResult.getMessage());
				notifyCallback();
			}
			ToastUtils.showResultToastQuietly(activity, repealResult.getCode(), activity.getString(R.string.order_repeal_apply_fail), repealResult.getMessage());
		}
	}

	public void releaseRepealLock() {
		repealResult.setRequestCallBack(true);
	}

	/**
	 * The broadcast goes out before the callback, so order-count listeners are notified even when
	 * no callback is set.
	 */
	public void notifyCallback() {
		OrderBroadcastSender.sendOrderCountChanged(activity);
		if (callback != null) {
			callback.onRefundActionDone(actionType, refundVo, refundStatus);
		}
	}

	/**
	 * Receives the action type, the refund acted on and the recorded list position.
	 */
	public interface RefundCallback {
		public abstract void onRefundActionDone(int type, RefundVo refundVo, int position);
	}

}
