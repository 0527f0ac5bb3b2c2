/*
 * Shows the details of one recharge order and lets the user cancel or delete it from the title
 * bar's right-hand button. initData reads the user id and the "orderId" extra and calls
 * requestDetail, which sends one request at a time, gated by the response object's flag. The
 * handler's success case re-arms that gate, extracts orderVo in handleResponse, and then
 * refreshView maps the order status to one of five show*State methods and fills in the fields. A
 * click on the right-hand button goes to onActionClick, which passes an action code to
 * OrderCancelDeleteHandler. The callback announces the result through CallbackRegistry and then
 * reloads the detail or closes the screen.
 */
package com.obveza.store.seller.my.order.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.order.activity.helper.OrderCancelDeleteHandler;
import com.obveza.store.seller.my.order.provider.RechargeApiImpl;
import com.obveza.store.seller.my.order.vo.RechargeDetailVo;
import com.obveza.store.seller.my.order.vo.RechargeOrderVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.resource.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 充值订单详情
 */
public class RechargeOrderDetailActivity extends BaseActivity {

	private TitleBarHelper titleBar;
	private TextView actionButton;
	private TextView statusText;
	private TextView orderNoText;
	private TextView nameText;
	private TextView phoneText;
	private TextView preferentialLabel;
	private TextView preferentialPriceText;
	private TextView moneyText;
	private TextView payTypeText;
	private TextView timeText;
	private LinearLayout tipsLayout;
	private TextView tipsText;
	private View contentView;
	private View noDataView;

	/**
	 * 用户id
	 */
	private String userId;
	
	/**
	 * 订单详情id
	 */
	private String orderId;
	
	/**
	 * Stays null until a successful response arrives; onActionClick and refreshView both check for
	 * null before using it.
	 */
	private RechargeOrderVo orderVo;

	private LoadingDialog loadingDialog;
	
	private OrderCancelDeleteHandler operator;
	
	private UserDataManager userInfo;

	private BaseVo<RechargeDetailVo> response = new BaseVo<RechargeDetailVo>();
	
	/**
	 * One listener serves the whole title bar: the back image closes the screen, and the
	 * right-hand text is the cancel/delete action button.
	 */
	private View.OnClickListener titleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.img_back) {
				finish();
			} else if (view.getId() == R.id.tv_right) {
				onActionClick();
			}
		}
	};

	/**
	 * The action values here are the same codes onActionClick passes to startCancelAction, which
	 * tells a finished cancel apart from a finished delete.
	 */
	OrderCancelDeleteHandler.OrderCallback operationCallback = new OrderCancelDeleteHandler.OrderCallback() {

		@Override
		public void onOrderActionDone(int action, String orderId, int width) {
			if (8888001 == action) {
				// 取消成功,发出订单取消的通知
				CallbackRegistry.getInstance().dispatch(orderId, "cancel_success_action");
				requestDetail();
			} else if (8888002 == action) {
				// 删除成功,发出订单删除的通知
				CallbackRegistry.getInstance().dispatch(orderId, "delete_success_action");
				finish();
			}
		}
	};

	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are ignored once the activity has been collected or is finishing.
			if (activityRef.get() != null && !isFinishing()) {
				switch (msg.what) {
				case 67108864:
					// A message with this code reloads the detail through the same gated request
					// path.
					requestDetail();
					break;
				case 67108867:
					onRequestFinished();
					// The result is cast without a check; handleResponse then ignores null and
					// non-"0" responses.
					handleResponse((BaseVo<RechargeDetailVo>)msg.obj);
					refreshView();
					break;
				case 67108868:
					onRequestFinished();
					break;
				default:
					break;
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_othreorder_detail_activity);
		// The dialog is created before initData, because requestDetail shows it straight away.
		loadingDialog = new LoadingDialog(this);
		initViews();
		initData();
	}

	/**
	 * 初始化组件
	 */
	public void initViews() {
		titleBar = new TitleBarHelper(this, titleClickListener);
		actionButton = titleBar.getRightTextView();
		titleBar.setTitle("订单详情");
		statusText = (TextView) findViewById(R.id.tv_status);
		orderNoText = (TextView) findViewById(R.id.tv_order_number);
		nameText = (TextView) findViewById(R.id.tv_name);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		preferentialLabel = (TextView) findViewById(R.id.tv_preferential_price_label);
		preferentialPriceText = (TextView) findViewById(R.id.tv_preferential_price);
		moneyText = (TextView) findViewById(R.id.tv_money);
		payTypeText = (TextView) findViewById(R.id.tv_pay);
		timeText = (TextView) findViewById(R.id.tv_time);
		tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		contentView = findViewById(R.id.rl_content);
		noDataView = findViewById(R.id.ll_nodata);
		// Content and tips stay hidden until refreshView has a valid order to show.
		contentView.setVisibility(View.GONE);
		tipsLayout.setVisibility(View.GONE);
		operator = new OrderCancelDeleteHandler(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		userInfo = new UserDataManager(this);
		userId = userInfo.getUserId();
		orderId = getIntent().getStringExtra("orderId");
		requestDetail();
	}

	private void onActionClick() {
		// Status "0" offers cancel, and "6", "5" and "2" offer delete. Any other status, such as
		// "1" or "11", does nothing on click.
		if (orderVo != null) {
			// 操作状态
			String status = orderVo.getStatus();
			// 待付款状态点击可以取消订单
			if ("0".equals(status)) {
				// The same startCancelAction entry point serves both cancel and delete; only the
				// action code differs.
				operator.startCancelAction(8888001, operationCallback, orderId, 0);
			} 
			// 充值成功、已取消等状态点击可以删除订单
			else if ("6".equals(status) || "5".equals(status) || "2".equals(status)) {
				operator.startCancelAction(8888002, operationCallback, orderId, 0);
			}
		}
	}

	/**
	 * 
	 * @Description:  构造请求参数
	 */
	public JsonRequest buildRequestParams() {
		JsonRequest requestParam = new JsonRequest(this);
		JSONObject param = new JSONObject();
		try {
			param.put("id", orderId);
			param.put("userId", userId);
			requestParam.setParams(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestParam;
	}

	/**
	 * 请求网络加载订单详情
	 */
	public void requestDetail() {
		// Setting the flag to false before sending blocks further calls until onRequestFinished
		// sets it back.
		if(response.isRequestCallBack()) {
			loadingDialog.show();
			response.setRequestCallBack(false);
			JsonRequest requestParam = buildRequestParams();
			Type type = new TypeToken<BaseVo<RechargeDetailVo>>() {}.getType();
			RechargeApiImpl.getInstance().getRechargeDetails(handler, requestParam, 67108867, 67108868, type);
		}
	}

	/**
	 * 解析订单详情返回的数据
	 */
	public void handleResponse(BaseVo<RechargeDetailVo> response) {
		// On a non-"0" code or null data, the method returns without touching orderVo. refreshView
		// then redraws the previous order, or shows no data if no order has loaded yet.
		if(response != null) {
			this.response = response;
			if (!"0".equals(this.response.getCode()) || this.response.getData() == null) {
				return;
			}
			RechargeDetailVo data = this.response.getData();
			orderVo = data.getRechargeDetail();
		}
	}

	/**
	 * 更新界面
	 */
	public void refreshView() {
		// A missing order, order id or status switches to the no-data view and returns before any
		// field is filled.
		if (orderVo == null || TextUtils.isEmpty(orderVo.getOrderId()) || TextUtils.isEmpty(orderVo.getStatus())) {
			contentView.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			return;
		}
		contentView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		// Status "0" means pending, "5" paid, "1" or "11" recharging and "2" cancelled. Every
		// other value falls to showFailedState, which then checks the refund status.
		switch (orderVo.getStatus()) {
		case "0":
			showPendingState();
			break;
		case "5":
			showPaidState();
			break;
		case "1":
			showRechargingState();
			break;
		case "11":
			showRechargingState();
			break;
		case "2":
			showCancelledState();
			break;
		default:
			showFailedState();
			break;
		}
		orderNoText.setText(orderVo.getOrderNo());
		nameText.setText(orderVo.getGoodsName());
		phoneText.setText(orderVo.getRechargePhone());
		String rmb = getString(R.string.str_rmb);
		// The amount is shown as the currency string followed by the raw actual amount, without
		// the formatting applied to the preferential price.
		moneyText.setText(rmb + orderVo.getActualAmount());
		String price = DecimalUtils.formatValue(orderVo.getPreferentialPrice());
		// The preferential price appears only for order type "3" with a non-empty formatted price;
		// in every other case both the label and the value are hidden.
		if ("3".equals(orderVo.getOrderType())) {
			if (TextUtils.isEmpty(price)) {
				preferentialLabel.setVisibility(View.GONE);
				preferentialPriceText.setVisibility(View.GONE);
			} else {
				preferentialLabel.setVisibility(View.VISIBLE);
				preferentialPriceText.setVisibility(View.VISIBLE);
				preferentialPriceText.setText(rmb + price);
			}
		} else {
			preferentialLabel.setVisibility(View.GONE);
			preferentialPriceText.setVisibility(View.GONE);
		}
		
		String payType = orderVo.getPayType();
		// Pay type "1", "2" and "0" map to the alipay, wechat and balance strings; any other value
		// leaves the text blank.
		if ("1".equals(payType)) {
			payTypeText.setText(R.string.payment_mode_alipay);
		} else if ("2".equals(payType)) {
			payTypeText.setText(R.string.payment_mode_wechat);
		} else if ("0".equals(payType)) {
			payTypeText.setText(R.string.payment_mode_balance);
		} else {
			payTypeText.setText("");
		}
		timeText.setText(orderVo.getCreateTime());
	}

	/**
	 * 未付款状态显示效果
	 */
	private void showPendingState() {
		actionButton.setText(R.string.str_cancel);
		actionButton.setVisibility(View.VISIBLE);
		statusText.setText(R.string.recharge_not_pay);
		tipsLayout.setVisibility(View.GONE);
	}

	/**
	 * 充值成功状态显示效果
	 */
	private void showPaidState() {
		actionButton.setText(R.string.str_delete);
		actionButton.setVisibility(View.VISIBLE);
		statusText.setText(R.string.order_recharge_success);
		tipsLayout.setVisibility(View.GONE);
	}

	/**
	 * 正在充值中的状态显示
	 */
	private void showRechargingState() {
		// The action button is hidden while the recharge is running, so the title bar offers
		// neither cancel nor delete.
		actionButton.setVisibility(View.GONE);
		tipsLayout.setVisibility(View.VISIBLE);
		tipsText.setText(R.string.recharge_int_tips);
		statusText.setText(R.string.order_rechargeing);
	}

	/**
	 * 充值失败状态的界面显示
	 */
	private void showFailedState() {
		// This checks the refund status rather than the order status: "6" shows refund completed
		// with no tips, and any other value shows refunding with the failure tip.
		String status = orderVo.getRefundsStatus();
		actionButton.setText(R.string.str_delete);
		actionButton.setVisibility(View.VISIBLE);
		// 退款完成的显示
		if ("6".equals(status)) {
			tipsLayout.setVisibility(View.GONE);
			statusText.setText(R.string.order_recharge_refund_success);
		} else {
			tipsLayout.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.recharge_fail_tips);
			statusText.setText(R.string.order_recharge_refunding);
		}
	}

	/**
	 * 已取消状态的界面显示
	 */
	private void showCancelledState() {
		// Unlike the other states, this one leaves tipsLayout as it already was.
		actionButton.setText(R.string.str_delete);
		statusText.setText(R.string.order_already_cancel);
		actionButton.setVisibility(View.VISIBLE);
	}
	
	/***
	 * 网络请求完毕
	 */
	public void onRequestFinished() {
		// The flag is set on whichever response object is current; handleResponse may have
		// replaced it with the parsed result.
		if(response != null) {
			response.setRequestCallBack(true);
		}
		loadingDialog.dismiss();
	}
}
