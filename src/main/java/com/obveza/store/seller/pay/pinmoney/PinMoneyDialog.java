/*
 * A full-screen dialog for one order and user that first asks whether pin money can be provided
 * and shows itself only when that answer succeeds. Tapping the separate button then requests the
 * amount and switches the dialog to show it, along with links to the balance and the use rules.
 * Both requests go through PayApiImpl and reply to a single ActivityHandler, whose message code
 * decides which result is stored and displayed. Each result object carries a callback flag that
 * blocks a new request of the same kind until the previous one has answered. After construction,
 * refresh must be called to start the first request.
 */
package com.obveza.store.seller.pay.pinmoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.my.pinmoney.activity.PinMoneyActivity;
import com.obveza.store.seller.pay.api.PayApi;
import com.obveza.store.seller.pay.impl.PayApiImpl;
import com.obveza.store.seller.pay.vo.PinMoneyAmountVo;
import com.obveza.store.seller.pay.vo.PinMoneyInfoVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼个钱领取对话框
 */
public class PinMoneyDialog extends Dialog {
	/** 当前Acitivity */
	private Activity activity;

	/** 对话框根视图 */
	private View rootView;

	/** 拆分 */
	private TextView separateButton;

	/** 拼个钱 */
	private TextView amountText;

	private TextView balanceText;

	private TextView useRuleText;

	private ImageView closeButton;

	/** 接口请求 */
	private PayApi payApi = PayApiImpl.getInstance();

	/** 获取拼个钱信息接口返回结果 */
	private BaseVo<PinMoneyInfoVo> infoResult = new BaseVo<PinMoneyInfoVo>();

	/** 拼个钱信息 */
	private PinMoneyInfoVo info;

	/** 获取拼个钱接口返回结果 */
	private BaseVo<PinMoneyAmountVo> amountResult = new BaseVo<PinMoneyAmountVo>();

	/** 拼个钱信息 */
	private PinMoneyAmountVo amountInfo;

	/** 接口请求返回结果回调函数 */
	private ActivityHandler requestHandler;

	private String orderId;
	
	private String userId;
	
	/**
	 * A response with this code makes showAmount close the dialog.
	 */
	private final String dismissCode = "315";

	/**
	 * The constructor only builds the handler and the views and sends no request, so the dialog
	 * stays hidden until refresh leads to a successful info response.
	 */
	public PinMoneyDialog(Activity context, String orderId, String userId) {
		super(context, R.style.dialog_transparent);
		this.activity = context;
		this.orderId = orderId;
		this.userId = userId;
		initHandler();
		initViews();
	}

	private void initViews() {
		rootView = View.inflate(activity, R.layout.pay_pin_money_dialog, null);
		separateButton = (TextView) rootView.findViewById(R.id.tv_separate);
		amountText = (TextView) rootView.findViewById(R.id.tv_amount);
		balanceText = (TextView) rootView.findViewById(R.id.tv_pin_money_balance);
		useRuleText = (TextView) rootView.findViewById(R.id.tv_pin_money_use_rule);
		closeButton = (ImageView) rootView.findViewById(R.id.iv_close);

		separateButton.setOnClickListener(clickListener);
		balanceText.setOnClickListener(clickListener);
		useRuleText.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);

		// Zero decor padding plus a window sized to the screen width and height lets the
		// transparent style cover the whole screen.
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = NetworkUtils.getScreenWidth(activity);
		wl.height = NetworkUtils.getScreenHeight(activity);
		window.setAttributes(wl);

		setContentView(rootView);
		// Touches outside the content do not close the dialog; the close button does.
		setCanceledOnTouchOutside(false);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The action is chosen by the id of the clicked view, and all four views share this
			// one listener.
			if (v.getId() == R.id.tv_separate) {
				requestPinMoneyAmount();
			} else if (v.getId() == R.id.tv_pin_money_balance) {
				openPinMoneyActivity();
			} else if (v.getId() == R.id.tv_pin_money_use_rule) {
				openRuleWebView();
			} else if (v.getId() == R.id.iv_close) {
				dismiss();
			}
		}
	};

	private void openPinMoneyActivity() {
		Intent intent = new Intent(activity, PinMoneyActivity.class);
		activity.startActivity(intent);
	}

	private void openRuleWebView() {
		Intent intent = new Intent(activity, MyWebViewActivity.class);
		intent.putExtra("url", "http://mallmobile.api.store.example/pinMoney/rule");
		intent.putExtra("title", activity.getString(R.string.my_pin_money_use_rule));
		intent.putExtra("isIntegral", false);
		activity.startActivity(intent);
	}

	/**
	 * This is the public entry point: it starts the info request, and show() is called only from
	 * its success path.
	 */
	public void refresh() {
		requestPinMoneyInfo();
	}

	private void initHandler() {
		requestHandler = new ActivityHandler(activity) {
			@Override
			public void handleMessage(Message msg) {
				// Responses that arrive after the activity is gone or finishing are dropped, so no
				// view is touched and nothing is shown.
				if (requestHandler.activityRef.get() == null || activity.isFinishing()) {
					return;
				}
				switch (msg.what) {
				// 拼个钱信息请求成功
				case 69637:
					// The flag is cleared before the result is handled, so a later request can go
					// out even if the response is null or fails.
					markInfoRequestDone();
					// The cast relies on the TypeToken type passed with the matching request.
					setInfoResult((BaseVo<PinMoneyInfoVo>) msg.obj);
					showInfo();
					break;
				// 拼个钱信息请求失败
				case 69638:
					markInfoRequestDone();
					break;
				// 领取拼个钱请求成功
				case 69639:
					markAmountRequestDone();
					setAmountResult((BaseVo<PinMoneyAmountVo>) msg.obj);
					showAmount();
					break;
				// 领取拼个钱请求失败
				case 4360:
					markAmountRequestDone();
					break;
				default:
					break;
				}
			}
		};
	}

	// 获取拼个钱信息

	private JsonRequest buildInfoParams() {
		// The body carries orderId, userId and type "2". If a JSONException occurs, it is printed
		// and the request is still sent with whatever fields were set.
		JsonRequest params = new JsonRequest(activity);
		JSONObject data = new JSONObject();
		try {
			data.put("orderId", orderId);
			data.put("userId", userId);

			data.put("userId", userId);
			data.put("type", "2");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setData(data);
		return params;
	}

	/**
	 * 请求
	 */
	private void requestPinMoneyInfo() {
		// The request goes out only if there is no earlier result or the earlier one has answered.
		// The flag is then set to false, so calling refresh again while this request is pending
		// does nothing.
		if (infoResult == null || infoResult.isRequestCallBack()) {

			if (infoResult != null) {
				infoResult.setRequestCallBack(false);
			}

			Type resultType = new TypeToken<BaseVo<PinMoneyInfoVo>>() {
			}.getType();
			JsonRequest params = buildInfoParams();
			// These two codes are the ones the handler's switch matches for the info request.
			payApi.requestIsProvidePinMoney(requestHandler, params, 69637, 69638, resultType);
		}
	}

	private void markInfoRequestDone() {
		if (infoResult != null) {
			infoResult.setRequestCallBack(true);
		}
	}

	/**
	 * 保存拼个钱信息请求结果
	 * 
	 * @param infoResult
	 */
	private void setInfoResult(BaseVo<PinMoneyInfoVo> infoResult) {
		this.infoResult = infoResult;
		// Only code "0" counts as success. Any other code, or a null response, clears info, and
		// showInfo then leaves the dialog hidden.
		if (infoResult != null && "0".equals(infoResult.getCode())) {
			info = infoResult.getData();
		} else {
			info = null;
		}
	}

	/**
	 * Shows only the separate button, and is the only place where the dialog is made visible.
	 */
	private void showInfo() {
		if (info != null) {
			useRuleText.setVisibility(View.GONE);
			balanceText.setVisibility(View.GONE);
			amountText.setVisibility(View.GONE);
			separateButton.setVisibility(View.VISIBLE);
			this.show();
		}
	}

	// 获取拼个钱
	private JsonRequest buildAmountParams() {
		JsonRequest params = new JsonRequest(activity);
		JSONObject data = new JSONObject();
		try {
			data.put("orderId", orderId);
			data.put("userId", userId);

			data.put("type", "2");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setData(data);
		return params;
	}

	/**
	 * 请求
	 */
	private void requestPinMoneyAmount() {
		// Uses the same guard as the info request, so repeated taps on the separate button send no
		// second request while one is pending.
		if (amountResult == null || amountResult.isRequestCallBack()) {

			if (amountResult != null) {
				amountResult.setRequestCallBack(false);
			}

			Type resultType = new TypeToken<BaseVo<PinMoneyAmountVo>>() {
			}.getType();
			JsonRequest params = buildAmountParams();
			payApi.requestObtainPinMoney(requestHandler, params, 69639, 4360, resultType);
		}
	}

	private void markAmountRequestDone() {
		if (amountResult != null) {
			amountResult.setRequestCallBack(true);
		}
	}

	/**
	 * 拼个钱
	 * 
	 * @param amountResult
	 */
	private void setAmountResult(BaseVo<PinMoneyAmountVo> amountResult) {
		this.amountResult = amountResult;
		if (amountResult != null) {
			// The response code, a fallback failure text and the server message are passed to
			// ToastUtils before success is checked.
			ToastUtils.showResultToastQuietly(activity, amountResult.getCode(),
					activity.getString(R.string.my_pin_money_get_fail), amountResult.getMessage());
			if ("0".equals(amountResult.getCode())) {
				amountInfo = amountResult.getData();
			} else {
				amountInfo = null;
			}
		} else {
			amountInfo = null;
		}
	}

	/**
	 * On success, this hides the separate button and shows the amount, formatted through
	 * str_rmb_amount, together with the balance and rule links.
	 */
	private void showAmount() {
		if (amountInfo != null) {
			useRuleText.setVisibility(View.VISIBLE);
			balanceText.setVisibility(View.VISIBLE);
			amountText.setVisibility(View.VISIBLE);
			separateButton.setVisibility(View.GONE);
			amountText.setText(activity.getString(R.string.str_rmb_amount, amountInfo.getAmount()));
		}
		// This check runs even when amountInfo is null, so a response whose code equals
		// dismissCode always closes the dialog.
		if(amountResult != null && dismissCode.equals(amountResult.getCode())){
			dismiss();
		}
	}
}
