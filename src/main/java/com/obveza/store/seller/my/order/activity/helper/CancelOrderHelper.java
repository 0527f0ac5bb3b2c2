/*
 * Drives two order actions for an activity: cancelling with a reason the user picks, and deleting
 * after a confirmation. configure stores the order id, action code, callback and reasonType, then
 * starts either the reason fetch or the delete confirmation. Requests go through OrderApi with an
 * ActivityHandler. Each reply comes back as a message whose what value is the success or failure
 * code passed with that request, and handleMessage routes it to a result handler. On server code
 * "0" a handler toasts and reports to OperationCallback. reasonResponse's request flag keeps a
 * second reason fetch from starting while one is outstanding.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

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
 * 
 * @Description: 可复用的注销或者删除订单操作
 */
public class CancelOrderHelper {

	private CancelReasonDialog reasonPicker = null;
	private MessageDialog reasonDialog = null;
	private LoadingDialog progressDialog;
	/**
	 * loadCancelReasons only sends while isRequestCallBack() is true and clears it first;
	 * allowRequest sets it again when either reason reply arrives. handleReasonsResult replaces
	 * the object with the server response.
	 */
	private BaseVo<CancelReasonVo> reasonResponse = new BaseVo<CancelReasonVo>();
	private List<String> reasons = new ArrayList<String>();
	private ActivityHandler handler;
	private UserDataManager userStore;

	private String orderId;
	private String userId;
	private int actionCode;
	OrderApi orderApi = OrderApiImpl.getInstance();
	private OperationCallback callback;
	private int reasonType;
	private Activity activity;
	
	public CancelOrderHelper(Activity activity) {
		this.activity = activity;
		progressDialog = new LoadingDialog(this.activity);

		reasonDialog = new MessageDialog(this.activity, "", "");
		reasonDialog.setCancelText(this.activity.getString(R.string.str_cancel));
		reasonDialog.setConfirmText(this.activity.getString(R.string.str_confirm));

		reasonPicker = new CancelReasonDialog(this.activity, "");

		userStore = new UserDataManager(this.activity);
		// Read once at construction; both request bodies include this id.
		userId = userStore.getUserId();

		initHandler();
	}

	private void initHandler() {
		handler = new ActivityHandler(activity) {
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// Replies that arrive after the activity is gone or finishing are dropped, so no
				// dialog or toast is shown on a closing window.
				if(activityRef.get() == null || activity.isFinishing()){
					return;
				}
				switch (msg.what) {
					// Cancel reply: the result is handled, including any callback, before the
					// loading dialog is dismissed.
					case 589833:
						handleCancelResult(msg.obj);
						hideLoading();
						break;
					case 589840:
						hideLoading();
						showCancelFailed();
						break;
					// Reason reply: the request flag is re-enabled first, so the reason list can
					// be fetched again by a later configure even if this reply shows an error.
					case 589889:
						allowRequest();
						handleReasonsResult(msg.obj);
						break;
					case 589890:
						allowRequest();
						showCancelFailed();
						break;
					// Delete reply. The delete failure case below only dismisses the loading
					// dialog, with no toast.
					case 589881:
						handleDeleteResult(msg.obj);
						dismissLoading();
						break;
					case 589888:
						dismissLoading();
						break;
				}
			}
		};
	}
	
	
	/**
	 * With 8888001 the flow is: fetch reasons, show the picker, and send the cancel with the
	 * chosen reason. With 8888002 it is: show the confirm dialog and send the delete on confirm.
	 * Any other code only stores the values.
	 */
	public void configure(int actionCode, OperationCallback callback,String orderId,int reasonType){
		this.actionCode = actionCode;
		this.callback = callback;
		this.reasonType = reasonType;
		this.orderId = orderId;
		if(actionCode == 8888001){
			loadCancelReasons();
		} else if(actionCode == 8888002){
			showConfirmDialog(8888002,"", activity.getString(R.string.is_delete_order));
		}
	}

	private void showReasonPicker(){
		reasonPicker.setOnReasonSelectedListener(reasonPickListener);
		reasonPicker.show();
	}
	
	/**
	 * Routes the picked reason through handleDialogAction with the stored actionCode, so after
	 * configure(8888001, ...) the reason text becomes the cancel request's reason.
	 */
	CancelReasonDialog.OnReasonSelectedListener reasonPickListener = new CancelReasonDialog.OnReasonSelectedListener() {
		
		@Override
		public void onReasonSelected(String reason) {
			handleDialogAction(actionCode, reason);
		}
	};
	
	/**
	 * The position is stored on the dialog and handed back to onConfirm, which is how
	 * handleDialogAction learns which request to send.
	 */
	public void showConfirmDialog(int position, String info, String message) {
		reasonDialog.updateContent(info, message);
		reasonDialog.setPosition(position);
		reasonDialog.setIndexCallback(dialogListener);
		reasonDialog.show();
	}
	
	MessageDialog.IndexCallback dialogListener = new MessageDialog.IndexCallback() {
		@Override
		public void onConfirm(int position) {
			handleDialogAction(position, "");
		}

		@Override
		public void onCancel(int position) {

		}
	};
	
/**
 * Code 8888001 sends the cancel with info as the reason. Code 8888002 calls requestCancelReasons,
 * which posts deleteConsumeOrder. Other codes do nothing. When offline, only a no-network toast is
 * shown.
 */
public void handleDialogAction(int position, String info) {
		
		if (NetworkUtils.isConnected((Context) activity)){
			switch (position) {
			case 8888001:
				requestCancel(info);
				break;
			case 8888002:
				requestCancelReasons();
				break;
			default:
				break;
			}
		}else{
			ToastUtils.showToast(activity, R.string.str_no_network);
		}
			
	}
	
	/**
	 * Connectivity is checked again here; when offline this shows the cancel-failure toast rather
	 * than the no-network one.
	 */
	public void requestCancel(String reason) {
		if (NetworkUtils.isConnected((Context) activity)){
			progressDialog.show();
			JsonRequest params = buildCancelParams(reason);
			Type type = new TypeToken<BaseVo<Object>>() {
			}.getType();

			orderApi.cancelConsumeOrder(handler, params,
					589833,
					589840, type);
		}else{
			showCancelFailed();
		}
		
	}

	/**
	 * If building the JSON throws, the exception is only printed and the request object is still
	 * returned.
	 */
	public JsonRequest buildCancelParams(String reason) {
		JsonRequest params = new JsonRequest(activity);
		JSONObject param = new JSONObject();
		try {
			param.put("orderId", orderId);
			param.put("reason", reason);
			param.put("userId", userId);
			params.putData(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Code "0" shows the success toast and fires the callback. showResultToastQuietly then
	 * receives the code, the fallback failure text and the server message. A null result does
	 * nothing.
	 */
	public void handleCancelResult(Object obj) {
		BaseVo<Object> result = (BaseVo<Object>) obj;
		if (result != null) {
			String code = result.getCode();
			if ("0".equals(code)) {
				ToastUtils.showToast(activity, R.string.order_cancel_success);
				notifyCancelled();
			}
			ToastUtils.showResultToastQuietly(activity, result.getCode(),
					activity.getString(R.string.cancel_order_fail),
					result.getMessage());
		}
	}

	/**
	 * Reports the actionCode, orderId and reasonType from the last configure, for both a finished
	 * cancel and a finished delete.
	 */
	public void notifyCancelled() {
		if (callback != null) {
			callback.onOrderAction(actionCode, orderId, reasonType);
		}
	}

	public void hideLoading() {
		progressDialog.dismiss();
	}
	
	/**
	 * Shows the loading dialog and posts deleteConsumeOrder with a userId and orderId body; the
	 * reply returns under the delete message codes.
	 */
	public void requestCancelReasons() {
		JsonRequest params = buildReasonParams();
		progressDialog.show();
		Type type = new TypeToken<BaseVo<Object>>() {
		}.getType();
		orderApi.deleteConsumeOrder(handler, params,
				589881,
				589888, type);
	}

	public JsonRequest buildReasonParams() {
		JsonRequest params = new JsonRequest(activity);
		JSONObject param = new JSONObject();
		try {
			param.put("userId", userId);
			param.put("orderId", orderId);
			params.putData(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	// 处理删除订单的逻辑
	public void handleDeleteResult(Object obj) {
		// On success this also broadcasts an order-count change before calling the callback; a
		// null reply shows nothing.
		if (obj != null) {
			BaseVo<Object> result = (BaseVo<Object>) obj;
			if ("0".equals(result.getCode())) {
				ToastUtils.showToast(activity, R.string.delete_order_success);
				OrderBroadcastSender.sendOrderCountChanged(activity);
				notifyCancelled();
			}
			ToastUtils.showResultToastQuietly(activity, result.getCode(),
					activity.getString(R.string.delete_order_fail),
					result.getMessage());
		}
	}
	
	
	private void loadCancelReasons() {
		// When offline, the failure toast is shown and the request flag is left unchanged.
		if (NetworkUtils.isConnected((Context) activity)) {
			if (reasonResponse.isRequestCallBack()) {
				reasonResponse.setRequestCallBack(false);
				Type type = new TypeToken<BaseVo<CancelReasonVo>>() {}.getType();
				orderApi.getConsumeCodeCancelReason(handler, buildEmptyParams(), 
						589889, 
						589890, type);
			}
		} else {
			showCancelFailed();
		}
	}
	
	private void showCancelFailed(){
		ToastUtils.showToast(activity, R.string.cancel_order_fail);
	}
	
	private JsonRequest buildEmptyParams() {
		JsonRequest params = new JsonRequest(activity);
		JSONObject jsonObject = new JSONObject();
		params.putData(jsonObject);
		return params;
	}

	private void handleReasonsResult(Object obj) {
		if (obj != null) {
			reasonResponse = (BaseVo<CancelReasonVo>) obj;
			// On code "0" the server's reason list fills the picker, which is then shown; any
			// other code shows the failure toast and no picker. A null reply does nothing.
			if ("0".equals(reasonResponse.getCode())) {
				reasons = reasonResponse.getData().getCancelReasonList();
				reasonPicker.setReasons(reasons);
				showReasonPicker();
			}else{
				showCancelFailed();
			}
		}
	}


	private void allowRequest() {
		reasonResponse.setRequestCallBack(true);
	}

	public void dismissLoading() {
		progressDialog.dismiss();
	}
}
