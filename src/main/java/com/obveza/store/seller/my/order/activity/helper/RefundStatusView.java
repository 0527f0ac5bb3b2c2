/*
 * Shows the after-sale state of one refund and the buttons allowed in that state, and routes
 * button taps to navigation or refund actions. bindRefund is the entry point: it builds the
 * refunded-amount text, hides every optional control, then lets each status method switch on the
 * controls for its own status string. Cancel and customer-service taps go through
 * RefundActionHandler, and when either action reports done the activity is finished; edit and
 * progress taps open other screens through OrderNavigator. The click handlers read the refund
 * field, so taps act on whatever refund was last bound.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveza.store.seller.my.order.vo.ProductVo;
import com.obveza.store.seller.my.order.vo.RefundVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.res.R;

/**
 * 售后状态及操作面板
 */
@SuppressLint("ResourceAsColor")
public class RefundStatusView {

	/** 页面引用 */
	private Activity activity;
	/** 页面导航 */
	private OrderNavigator refundLauncher;

	private ActivityHandler handler;

	/**
	 * Performs the cancel-apply and customer-service actions and reports back through
	 * actionListener.
	 */
	private RefundActionHandler orderActionHandler;

	/** 售后状态 */
	private TextView statusView;
	/** 查询进度 */
	private TextView progressView;
	/** 退款成功布局 */
	private TextView refundSuccessView;
	/** 拒绝原因的内容布局 */
	private LinearLayout causeLayout;
	/** 查看拒绝原因 */
	private TextView causeView;
	/** 请等待商家处理 */
	private TextView waitSellerView;
	/** 退款信息 */
	private RelativeLayout refundInfoLayout;
	/** 款项到账时间 */
	private TextView arriveTimeView;
	/** 申请客服介入按钮 */
	private Button customerServiceButton;
	/** 撤销申请按钮 */
	private Button cancelButton;
	/** 修改申请按钮 */
	private Button editButton;

	/**
	 * Set on every bindRefund call, including to null; read by the click handlers and all status
	 * methods.
	 */
	private RefundVo refund;

	/**
	 * 按钮监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Both actions pass the same listener and extra value 0; the listener tells them apart
			// only by action code.
			if (view.getId() == R.id.btn_apply_customer_service) { // 申请客服介入
				orderActionHandler.startRefundAction(
						8888004, actionListener,
						refund, 0);
			} else if (view.getId() == R.id.btn_cancel_apply) { // 撤销申请
				orderActionHandler.startRefundAction(
						8888001, actionListener, refund, 0);
			} else if (view.getId() == R.id.btn_edit_apply) { // 修改申请
				editRefund();
			} else if (view.getId() == R.id.tv_find_progress) { // 查看进度
				refundLauncher.openRefundProgress(refund);
			} else if (view.getId() == R.id.tv_refund_success) { // 退款成功
				
			}
		}
	};

	/**
	 * 退款操作监听器
	 */
	private RefundActionHandler.RefundCallback actionListener = new RefundActionHandler.RefundCallback() {

		@Override
		public void onRefundActionDone(int actionCode,
				RefundVo resultRefund, int extra) {
			// Any other completed action code leaves the activity open.
			if (actionCode == 8888001) {
				activity.finish();
			} else if (actionCode == 8888004) {
				activity.finish();
			}
		}

	};

	/**
	 * Views are looked up in the constructor, so the activity's layout must already contain every
	 * id used in bindViews.
	 */
	public RefundStatusView(Activity activity, ActivityHandler handler) {
		this.activity = activity;
		this.refundLauncher = new OrderNavigator(activity);
		this.handler = handler;
		this.orderActionHandler = new RefundActionHandler(activity);
		bindViews();
		initData();
	}

	/**
	 * 为服务面板绑定变量
	 */
	public void bindViews() {
		statusView = (TextView) activity.findViewById(R.id.tv_status);
		progressView = (TextView) activity.findViewById(R.id.tv_find_progress);
		refundSuccessView = (TextView) activity.findViewById(R.id.tv_refund_success);
		causeLayout = (LinearLayout) activity.findViewById(R.id.ll_cause_description);
		causeView = (TextView) activity.findViewById(R.id.tv_cause_description);
		waitSellerView = (TextView) activity
				.findViewById(R.id.tv_wait_seller_dispose);
		refundInfoLayout = (RelativeLayout) activity.findViewById(R.id.rl_refund_info);
		arriveTimeView = (TextView) activity
				.findViewById(R.id.tv_arrive_account_time);
		customerServiceButton = (Button) activity
				.findViewById(R.id.btn_apply_customer_service);
		cancelButton = (Button) activity.findViewById(R.id.btn_cancel_apply);
		editButton = (Button) activity.findViewById(R.id.btn_edit_apply);

		refundSuccessView.setOnClickListener(clickListener);
		customerServiceButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
		progressView.setOnClickListener(clickListener);
	}

	/**
	 * 编辑售后申请
	 */
	public void editRefund() {
		// Editing uses only the first order item; a refund with no items opens nothing.
		if (refundLauncher != null && refund != null) {
			if (refund.getOrderItem() != null
					&& refund.getOrderItem().size() > 0) {
				ProductVo product = refund.getOrderItem().get(0);
				// The refund id, explanation and reason are set on the product before navigation
				// so the update screen receives them together with the picture info.
				product.setRefundId(refund.getRefundId());
				product.setRefundExplain(refund.getRefundExplain());
				product.setRefundReason(refund.getRefundReason());
				refundLauncher.openUpdateRefund(product,
						refund.getRefundPicInfo());
			}
		}
	}

	public void initData() {
		
	}

	/**
	 * 绑定售后详情
	 * 
	 * @param refund
	 *            售后详情数据
	 */
	public void bindRefund(RefundVo refund) {
		this.refund = refund;
		// A null refund clears the field but leaves every view as it was.
		if (refund != null) {

			// Example: status "6", pay code "2" and money "30" give the payment-specific string
			// with the currency text plus "30" coloured; any other status yields null and the
			// success line is hidden.
			SpannableStringBuilder refundText = this.buildRefundAmountText(
					refund.getRefundStatus(), refund.getPayMethodCode(),
					refund.getRefundMoney());

			// 显示已退款金额
			if (refundText != null) {
				refundSuccessView.setText(refundText);
				refundSuccessView.setVisibility(View.VISIBLE);
			} else {
				refundSuccessView.setVisibility(View.GONE);
			}

			// 隐藏所有按钮
			hideAllButtons();
			// 未处理状态
			handleInvalidStatus(); 
			// 待处理状态
			showApplyingStatus(); 
			// 撤销申请
			showCancelledStatus();
			// 待商家仲裁, 撤销申请
			showIntervenedStatus(); 
			// 商家已拒绝
			showSellerRefusedStatus(); 
			// 客服介入
			showServiceInterveneStatus(); 
			// 请填写退货单号 ，待收货
			showWaitReceiptStatus();
			// 售后成功
			showSuccessStatus(); 
		}
	}

	/**
	 * Resets the optional controls before the status methods run, since each one only turns
	 * controls on. statusView text and causeLayout are not reset here, so a status matched by no
	 * method keeps the previous text.
	 */
	private void hideAllButtons() {
		customerServiceButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		waitSellerView.setVisibility(View.GONE);

		refundInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * 状态为-1时不做处理
	 */
	private void handleInvalidStatus() {
		if (refund != null && "-1".equals(refund.getRefundStatus())) {
			
		}
	}

	/**
	 * 待商家处理状态,显示修改申请
	 */
	private void showApplyingStatus() {
		// Status "0" is the only one that offers editing, alongside cancelling.
		if (refund != null && "0".equals(refund.getRefundStatus())) {
			statusView.setText(R.string.refund_status_applying);
			editButton.setVisibility(View.VISIBLE);
			waitSellerView.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			waitSellerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭售后
	 */
	private void showCancelledStatus() {
		if (refund != null && "1".equals(refund.getRefundStatus())) {
			statusView.setText(R.string.refund_status_cancel);
		}
	}

	/**
	 * 待商家仲裁
	 */
	private void showIntervenedStatus() {
		if (refund != null && "2".equals(refund.getRefundStatus())) {
			statusView.setText(R.string.refund_status_sellerintervene);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请填写退货单号 ，待收货
	 */
	private void showWaitReceiptStatus() {
		if (refund != null && "4".equals(refund.getRefundStatus())) {
			String waitReceiptText = activity.getString(
					R.string.refund_status_wait_receipt);
			
			// refundGoodsMode picks the text: "1" and "2" choose their own strings, while "0" or
			// any other value keeps the default wait-receipt text.
			if("0".equals(refund.getRefundGoodsMode())) {
				waitReceiptText = activity.getString(
						R.string.refund_status_wait_receipt);
			} else if("1".equals(refund.getRefundGoodsMode())) {
				waitReceiptText = activity.getString(
						R.string.refund_status_to_home_return);
			} else if("2".equals(refund.getRefundGoodsMode())) {
				waitReceiptText = activity.getString(
						R.string.refund_status_to_shop_return);
			}
			
			statusView.setText(waitReceiptText);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 售后成功
	 */
	private void showSuccessStatus() {
		if (refund != null && "6".equals(refund.getRefundStatus())) {
			statusView.setText(R.string.refund_status_success);
			String arriveTime = refund.getRefundMoneyTime();
			
			// Arrival time is shown only when payWay is "0" and the time is non-empty; otherwise
			// the refund info panel stays hidden from hideAllButtons.
			if ("0".equals(refund.getPayWay())) {
				if(!TextUtils.isEmpty(arriveTime)) {
					arriveTimeView.setText(arriveTime);
					refundInfoLayout.setVisibility(View.VISIBLE); // 显示退款信息
				}
			}
		}
	}

	/**
	 * 客服介入
	 */
	private void showServiceInterveneStatus() {
		if (refund != null && "8".equals(refund.getRefundStatus())) {
			statusView.setText(R.string.refund_status_service_intervene);
		}
	}

	/**
	 * 商家已拒绝
	 */
	private void showSellerRefusedStatus() {
		if (refund != null && "5".equals(refund.getRefundStatus())) {
			statusView.setText(R.string.refund_status_seller_refused);
			cancelButton.setVisibility(View.VISIBLE);
			// The refuse reason is given to ViewHelper.setTextOrHide along with its text view and
			// container, and status "5" is the only state that shows the customer-service button.
			ViewHelper.setTextOrHide(refund.getRefuseReason(), causeView, causeLayout);
			customerServiceButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 售后成功的文本
	 */
	private SpannableStringBuilder buildRefundAmountText(String refundStatus,
			String payCode, String refundMoney) {
		SpannableStringBuilder refundText = null;
		// Requires status "6" and a non-null amount; pay codes other than 0 to 3 also give null,
		// which hides the success line.
		if ("6".equals(refundStatus)
				&& refundMoney != null) {
			String str = activity.getString(R.string.str_rmb) + refundMoney;
			if ("1".equals(payCode)) {
				String text = CommonUtils.getFormattedString(activity,
						R.string.refund_amount_alipay, str);
				refundText = new SpannableStringBuilder(text);
				// The span starts at index 4, so the formatted string must place the amount text
				// four characters in; for an amount text of 6 characters the span covers indices 4
				// to 10.
				setColorSpan(refundText, activity.getResources().getColor(R.color.color_ff3333), 4,
						4 + str.length());
			} else if ("2".equals(payCode)) {
				String text = CommonUtils.getFormattedString(activity,
						R.string.refund_amount_weixin, str);
				refundText = new SpannableStringBuilder(text);
				setColorSpan(refundText, activity.getResources().getColor(R.color.color_ff3333), 4,
						4 + str.length());
			} else if ("0".equals(payCode) || "3".equals(payCode)) {
				String text = CommonUtils.getFormattedString(activity,
						R.string.refund_amount_balance, str);
				refundText = new SpannableStringBuilder(text);
				int red = activity.getResources().getColor(R.color.color_ff3333);
				setColorSpan(refundText, red, 4, 4 + str.length());
				// The second span counts from the end: for a 20-character text it colours indices
				// 15 and 16, the end index 17 being exclusive.
				int length = text.length();
				setColorSpan(refundText, red, length - 5, length - 3);
			}
		}

		return refundText;
	}

	/**
	 * 设置指定文本的颜色
	 */
	public void setColorSpan(SpannableStringBuilder builder, int colorValue,
			int start, int end) {
		ForegroundColorSpan span = new ForegroundColorSpan(colorValue);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the colour.
		builder.setSpan(span, start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}
