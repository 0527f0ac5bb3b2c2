/*
 * Shows one passenger's ticket for refund, asks the server for the refund fee, and submits the
 * refund once the user confirms. The passenger and order id come from the launching intent. The
 * screen first shows ticket price plus insurance as the refund, then recomputes it when the fee
 * arrives. Fee and refund replies both come back to feeHandler under four message codes. Each
 * response object's request-callback flag is cleared when a request is sent and set on reply, so
 * two requests of the same kind are not pending at once.
 */
package com.obveza.store.trainticket.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.common.dialog.ChangeTrainDialog;
import com.obveza.store.trainticket.common.dialog.InsuranceDialog;
import com.obveza.store.trainticket.common.util.TicketTextUtils;
import com.obveza.store.trainticket.order.api.OrderApiClient;
import com.obveza.store.trainticket.order.factory.OrderApiFactory;
import com.obveza.store.trainticket.order.vo.PassengerSeatVo;
import com.obveza.store.trainticket.order.vo.RefundFeeVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.resource.R;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 申请退票界面
 */
public class ApplyRefundTicketActivity extends BaseActivity {

	private TitleBar titleBar;

	/**
	 * 乘客姓名
	 */
	private TextView nameText;
	/**
	 * 保险信息
	 */
	private TextView insuranceText;
	/**
	 * 乘客类型，儿童票、学生票时才显示
	 */
	private TextView passengerTypeText;
	/**
	 * 座位等级
	 */
	private TextView seatClassText;
	/**
	 * 身份证号码
	 */
	private TextView idNoText;
	/**
	 * 席位信息
	 */
	private TextView seatNoText;
	/**
	 * 票价
	 */
	private TextView ticketAmountText;
	/**
	 * 保险费
	 */
	private TextView insuranceAmountText;
	/**
	 * 退票手续费
	 */
	private TextView procedureFeeText;

	/**
	 * 退款金额
	 */
	private TextView refundAmountText;

	/**
	 * 确认退票按钮
	 */
	private Button confirmButton;

	/**
	 * Set only from a fee response with code "0". It stays null until then, which leaves the
	 * initial amounts on screen.
	 */
	private RefundFeeVo refundFee;

	private String orderId;

	private PassengerSeatVo passenger;

	private InsuranceDialog insuranceDialog;

	private ChangeTrainDialog tipsDialog;

	private MessageDialog confirmDialog;

	private UserDataProvider userHelper;

	ActivityHandler feeHandler;

	private BaseVo<RefundFeeVo> feeVo = new BaseVo<RefundFeeVo>();

	private OrderApiClient orderApi;

	private BaseVo refundVo = new BaseVo();

	/**
	 * Prefixed to the refund amount. It is empty until initViews reads it, which happens before
	 * fillPassengerInfo uses it.
	 */
	private String currencySymbol = "";

	/**
	 * onConfirm is the only caller of requestRefund, so the refund is sent only after the user
	 * confirms the dialog. Cancel does nothing.
	 */
	MessageDialog.ButtonCallback confirmCallback = new MessageDialog.ButtonCallback() {

		@Override
		public void onCancel() {

		}

		@Override
		public void onConfirm() {
			// 确定退票
			requestRefund();
		}
	};

	/**
	 * Shared by the title bar (back and tips icons), the confirm button and the insurance text.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.iv_right) {
				tipsDialog.show();
			} else if (v.getId() == R.id.btn_confirm) {
				confirmDialog.show();
			} else if (v.getId() == R.id.tv_insurance) { // 查看保险
				insuranceDialog.show();
			}
		}
	};

	@SuppressWarnings("unchecked")
	private void setRefundFee(Object data) {
		try {
			// Any response that is not a BaseVo, including null, sets feeVo to null, which leaves
			// the guard in requestFee open.
			if (data != null && data instanceof BaseVo) {
				feeVo = (BaseVo<RefundFeeVo>) data;
			} else {
				feeVo = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void setRefundResult(Object data) {
		try {
			// Uses the same pattern for the refund response, so a null refundVo lets requestRefund
			// send again.
			if (data != null && data instanceof BaseVo) {
				refundVo = (BaseVo) data;
			} else {
				refundVo = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填写乘车人信息
	 */
	private void fillPassengerInfo() {
		// With no passenger extra, nothing is filled in and the views keep their layout defaults.
		if (passenger != null) {
			nameText.setText(passenger.getPassengerName());
			idNoText.setText(TicketTextUtils.maskIdNo(passenger.getIdcard()));
			seatNoText.setText(passenger.getSeatNo());
			if (TextUtils.isEmpty(passenger.getInsureName())) {
				insuranceText.setVisibility(View.GONE);
			} else {
				insuranceText.setVisibility(View.VISIBLE);
			}

			String passengerType = passenger.getPassengerType();
			// Only child ("2") and student ("3") tickets show the type label; every other type
			// hides it.
			if ("2".equals(passengerType)) { // 儿童票
				passengerTypeText.setVisibility(View.VISIBLE);
				passengerTypeText.setText(R.string.child_ticket);
			} else if ("3".equalsIgnoreCase(passengerType)) { // 学生票
				passengerTypeText.setVisibility(View.VISIBLE);
				passengerTypeText.setText(R.string.student_ticket);
			} else {
				passengerTypeText.setVisibility(View.GONE);
			}

			// 座位等级
			TicketTextUtils.setSeatClassText(passenger.getSeatClass(), seatClassText);

			String ticketAmount = DecimalUtils.formatValue(passenger.getTicketPrice());
			ticketAmount = CommonUtils.formatString(this, R.string.tv_ticket_amount_, ticketAmount);
			ticketAmountText.setText(ticketAmount);
			String insuranceAmount = DecimalUtils.formatValue(passenger.getInsurePrice());
			insuranceAmount = CommonUtils.formatString(this, R.string.insurance_amount_, insuranceAmount);
			insuranceAmountText.setText(insuranceAmount);

			// 手续费
			String procedureFee = CommonUtils.formatString(this, R.string.procedure_fee_, "0");
			procedureFeeText.setText(procedureFee);

			// 退款金额
			String money = DecimalUtils.add(passenger.getTicketPrice(), passenger.getInsurePrice());
			refundAmountText.setText(currencySymbol + money);
		}
	}

	/**
	 * 构建请求
	 */
	private JsonRequest buildFeeRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject jsonData = new JSONObject();
		try {
			// The fee request sends the order id as basicOrderId, while the refund request sends
			// the same value as orderId.
			jsonData.put("basicOrderId", orderId);
			jsonData.put("orderItemId", passenger.getBasicItemId());
			jsonData.put("userId", userHelper.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setJsonObject(jsonData);
		return request;
	}

	/**
	 * 请求-退款手续费
	 */
	public void requestFee() {
		// Unlike requestRefund, this has no else branch, so a call while a fee request is pending
		// does nothing.
		if (feeVo == null || feeVo.isRequestCallBack()) {
			JsonRequest request = buildFeeRequest();
			if (feeVo != null) {
				feeVo.setRequestCallBack(false);
			}
			Type type = new TypeToken<BaseVo<RefundFeeVo>>() {
			}.getType();
			// The success code delivers the parsed fee in msg.obj; the failure code only reopens
			// the guard.
			orderApi.queryFee(feeHandler, request, 3145735, 3145736, type);
		}
	}

	/**
	 * 标记手续费请求已返回
	 */
	private void stopFeeLoading() {
		// Runs on both outcomes so a later requestFee is allowed. When feeVo is null there is no
		// flag, and the guard is already open.
		if (feeVo != null) {
			feeVo.setRequestCallBack(true);
		}
	}

	/**
	 * 解析退款手续费
	 */
	private void parseFee() {
		// A non-"0" code leaves refundFee unchanged, so the screen keeps the amounts shown before.
		if (feeVo != null && "0".equals(feeVo.getCode())) {
			refundFee = feeVo.getData();
		}
	}

	/**
	 * 打开退票成功界面
	 */
	private void openRefundSuccess() {
		Intent intent = new Intent();
		// 发送刷新订单列表和详情事件
		CallbackRegistry.getInstance().dispatch(null, "trainRefundSuccess");
		intent.setClass(this, RefundSuccessActivity.class);
		intent.putExtras(getIntent()); // 把参数带去下一页
		startActivity(intent);
		finish();
	}

	/**
	 * 刷新退款金额和退票手续费
	 */
	private void updateRefundAmount() {
		// Needs a non-empty poundage. The ticket price minus the fee is clamped at zero, and then
		// the insurance is added back in full. E.g. ticket 100, fee 5 and insurance 20 give 95 +
		// 20 = 115. Ticket 10 with fee 15 gives -5, which is clamped to 0, so only the 20
		// insurance is refunded.
		if (refundFee != null && !TextUtils.isEmpty(refundFee.getPoundage())) {
			String procedureFee = CommonUtils.formatString(this, R.string.procedure_fee_, refundFee.getPoundage());
			procedureFeeText.setText(procedureFee);

			BigDecimal money = DecimalUtils.subtract2(passenger.getTicketPrice(), refundFee.getPoundage());
			if (money.doubleValue() < 0) {
				money = new BigDecimal(0);
			}
			String refundAmount = DecimalUtils.addDecimal(money, passenger.getInsurePrice());
			refundAmountText.setText(currencySymbol + refundAmount);
		}
	}

	/**
	 * 构建请求
	 */
	private JsonRequest buildRefundRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("orderId", orderId);
			jsonData.put("orderItemId", passenger.getBasicItemId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setJsonObject(jsonData);
		return request;
	}

	/**
	 * 启用确认退票按钮
	 */
	private void enableConfirmButton() {
		// Called for both refund outcomes, so the button is usable again and the guard reopens
		// even after a failure.
		confirmButton.setEnabled(true);
		if (refundVo != null) {
			refundVo.setRequestCallBack(true);
		}
	}

	/**
	 * 请求-发起退票
	 */
	public void requestRefund() {
		// The button is disabled before sending so a second tap cannot start another refund. Only
		// the handler enables it again.
		if (refundVo == null || refundVo.isRequestCallBack()) {
			// 设置为不可用
			confirmButton.setEnabled(false);

			JsonRequest request = buildRefundRequest();
			if (refundVo != null) {
				refundVo.setRequestCallBack(false);
			}
			Type type = new TypeToken<BaseVo>() {
			}.getType();
			orderApi.submitRefund(feeHandler, request, 3145737, 3145744, type);
		}
	}

	/**
	 * 处理退票请求结果
	 */
	private void handleRefundResult() {
		if (refundVo != null) {
			// On code "0", two events go out: trainPaymentSuccess here and trainRefundSuccess in
			// openRefundSuccess, and then this screen finishes. showResult is still called
			// afterwards with the code, fail text and server message, whatever the code is.
			if ("0".equals(refundVo.getCode())) {
				// 发送支付成功的事件
				CallbackRegistry.getInstance().dispatch(null, "trainPaymentSuccess");
				openRefundSuccess();
			}
			String failText = getString(R.string.refund_ticket_fail);
			ToastUtils.showResult(this, refundVo.getCode(), failText, refundVo.getMessage());
		}
	}

	/**
	 * 初始化UI
	 */
	public void initViews() {
		// The currency symbol and passenger must be read before fillPassengerInfo and
		// InsuranceDialog use them.
		currencySymbol = getString(R.string.str_rmb);
		// 乘客信息
		passenger = (PassengerSeatVo) getIntent().getSerializableExtra("PassengerSeatVo");
		tipsDialog = new ChangeTrainDialog(this, "", getString(R.string.refund_ticket_tips));
		confirmDialog = new MessageDialog(this, "", getString(R.string.confirm_refund_ticket));
		confirmDialog.setButtonCallback(confirmCallback);
		insuranceDialog = new InsuranceDialog(this, passenger);
		userHelper = new UserDataProvider(this);
		orderId = getIntent().getStringExtra("orderId");

		titleBar = new TitleBar(this, clickListener);
		titleBar.setTitle(R.string.refund_ticket_apply);
		titleBar.setRightImageResource(R.drawable.common_tips);

		nameText = (TextView) findViewById(R.id.tv_passenger_name);
		insuranceText = (TextView) findViewById(R.id.tv_insurance);
		passengerTypeText = (TextView) findViewById(R.id.tv_passenger_type);
		seatClassText = (TextView) findViewById(R.id.tv_seat_name);
		idNoText = (TextView) findViewById(R.id.tv_id_no);
		seatNoText = (TextView) findViewById(R.id.tv_seat_no);
		// 查看保险
		insuranceText.setOnClickListener(clickListener);

		ticketAmountText = (TextView) findViewById(R.id.tv_ticket_amount);
		insuranceAmountText = (TextView) findViewById(R.id.tv_insurance_amount);
		procedureFeeText = (TextView) findViewById(R.id.tv_procedure_fee);
		refundAmountText = (TextView) findViewById(R.id.tv_refund_amount);

		// 确认退票
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(clickListener);

		// Runs last, after every text view has been found.
		fillPassengerInfo();
	}

	public void loadData() {
		requestFee();
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_apply_refund_ticket_activity);
		orderApi = OrderApiFactory.create();
		// 创建handler
		feeHandler = new ActivityHandler(this) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Replies that arrive after the activity is gone or finishing are ignored, so a
				// late refund reply opens no success screen.
				if ((activityReference.get() != null) && (!isFinishing())) {
					switch (msg.what) {
					case 3145735:
						stopFeeLoading();
						// 查询手续费成功
						setRefundFee(msg.obj);
						parseFee();
						updateRefundAmount();
						break;

					case 3145736:
						stopFeeLoading();
						break;

					case 3145737:
						enableConfirmButton();
						// 发起退票成功
						setRefundResult(msg.obj);
						handleRefundResult();
						break;

					case 3145744:
						// Has no break and falls into default, which only breaks, so nothing else
						// runs.
						enableConfirmButton();

					default:
						break;
					}

				}
			}
		};

		initViews();
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
