/*
 * Turns a pay-time reply into a remaining-seconds value for a listener. A handler created at
 * construction waits for two reply codes; on success it closes the loading dialog, stores the
 * reply if it is a BaseVo, and passes getSeconds() to the listener when the code is "0" and data
 * is present. payTimeResult also carries the requestCallBack guard, which hideLoading reopens.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.os.Message;

import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.PayTimeVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

/**
 * ServiceName: 支付过期倒计时 <br>
 * Description: 向服务器获取订单支付剩余时间 <br>
 */
public class PayTimeLoader {

	/** Activity实例 */
	private Activity activity;
	private ActivityHandler handler;
	/** 加载进度提示 */
	private LoadingDialog progressDialog;
	/** 订单行为接口 */
	private OrderApi orderApi = OrderApiImpl.getInstance();
	/** 支付时间结果 */
	private BaseVo<PayTimeVo> payTimeResult = new BaseVo<PayTimeVo>();
	/** 当前登录用户的UserId */
	private String userId;
	/** 用户数据管理器 */
	private UserDataProvider userManager;
	/** 剩余有效时间监听器 */
	private SecondsListener secondsListener;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            当前引用页面
	 */
	public PayTimeLoader(Activity activity) {
		this.activity = activity;
		progressDialog = new LoadingDialog(activity);
		userManager = new UserDataProvider(activity);
		userId = userManager.getUserId();
		createHandler();
	}

	private void createHandler() {
		handler = new ActivityHandler(activity) {

			@Override
			public void handleMessage(Message msg) {
				// Late replies after the activity is gone or finishing are dropped, so the loading
				// dialog is not dismissed by them.
				if (this.activityRef.get() == null
						|| activity.isFinishing()) {
					return;
				}
				switch (msg.what) {
				case 589893: // 获取支付时间成功
					// hideLoading runs before parsing, so the guard is reopened on the previous
					// payTimeResult, which the parse may then replace or set to null.
					hideLoading();
					parsePayTimeResult(msg.obj);
					handlePayTimeResult();
					break;
				case 589894: // 获取支付时间失败
					hideLoading();
					break;
				default:
					break;
				}
			}

		};
	}

	/**
	 * 隐藏进度条
	 */
	private void hideLoading() {
		progressDialog.dismiss();
		if (payTimeResult != null) {
			payTimeResult.setRequestCallBack(true);
		}
	}

	/**
	 * 解析支付时间结果
	 */
	private void parsePayTimeResult(Object result) {
		try {
			// A null or non-BaseVo reply sets payTimeResult to null, which makes
			// handlePayTimeResult skip both the listener and the toast.
			if (result != null && result instanceof BaseVo<?>) {
				payTimeResult = (BaseVo<PayTimeVo>) result;
			} else {
				payTimeResult = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理支付时间结果
	 */
	private void handlePayTimeResult() {
		if (payTimeResult != null) {
			if ("0".equals(payTimeResult.getCode())) {
				if (secondsListener != null
						&& payTimeResult.getData() != null) {
					secondsListener.onSecondsReceived(payTimeResult.getData()
							.getSeconds());
				}
			}
			// The result toast call runs for every stored reply, including code "0", with a
			// fallback text for failures.
			String failText = activity
					.getString(R.string.get_payment_info_fail);
			ToastUtils.showResultToastQuietly(activity,
					payTimeResult.getCode(), failText,
					payTimeResult.getMessage());
		}
	}

	public interface SecondsListener {

		/**
		 * @param seconds
		 *            收到的剩余支付时间
		 */
		void onSecondsReceived(long seconds);
	}
}
