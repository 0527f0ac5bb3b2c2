/*
 * Fills the shared order-list row holder for a train ticket order. bind reads only the first order
 * item for the stations and the departure and arrival times, then sets the fixed order type and
 * the formatted amount. It hides the button bar and picks a status text and color by the order's
 * status code. Only the pending-payment code "3" shows the button bar, tagging the cancel and pay
 * buttons with the row position so click handlers can find the order. The binder keeps no per-row
 * state, so one instance can serve every row.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.obveza.store.seller.my.order.vo.OrderVo;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.res.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 火车票订单信息绑定者
 */

public class TrainTicketOrderBinder {
	private Context context;
	private String rmbSymbol;
	
	public TrainTicketOrderBinder(Context context) {
		this.context = context;
		rmbSymbol = context.getString(R.string.str_rmb);
	}
	
	public void bind(OrderVo orderVo, OrderListAdapter.ViewHolder holder, int position) {
		// Expects the order to have at least one item; only item 0 is shown.
		ProductVo product = orderVo.getOrderItems().get(0);
		// 显示出发站、目的站
		holder.tvFromStation.setText(product.getFromStation());
		holder.tvToStation.setText(product.getToStation());
		// 显示发车时间、到站时间
		try {
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
			// 发车时间
			Date departureTime = new Date(product.getDepartureTime());
			// 到站时间
			Date arrivalTime = new Date(product.getArrivalTime());
			holder.tvFromTime.setText(formatTime.format(departureTime));
			holder.tvFromDate.setText(formatDate.format(departureTime));
			holder.tvToTime.setText(formatTime.format(arrivalTime));
			holder.tvToDate.setText(formatDate.format(arrivalTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 显示订单类型
		holder.tvOrderType.setText(R.string.order_type_train_ticket);
		// 显示订单金额
		String orderAmount = CommonUtils.getFormattedString(context, R.string.str_rmb_amount, new Object[]{orderVo.getActualAmount()});
		holder.tvOrderAmount.setText(orderAmount);
		// 显示订单状态
		holder.llButtons.setVisibility(View.GONE);
		String orderStatus = orderVo.getOrderStatus();
		// Codes not listed here leave the status text and color as they already were on the
		// holder.
		switch (orderStatus) {
			case "3":
				showPaymentStatus(holder, position);
				break;
			case "0":
				showOccupyStatus(holder);
				break;
			case "11":
				showPayConfirmStatus(holder);
				break;
			case "2":
				showBuyFailStatus(holder);
				break;
			case "6":
				showBuySuccessStatus(holder);
				break;	
			case "5":	
				showDraftStatus(holder);
				break;	
			case "7":
				showOverdueStatus(holder);
				break;
			case "4":
				showCancelStatus(holder);
				break;	
			case "8":	
				showChangingStatus(holder);
				break;
			case "1":
				showRefundStatus(holder);
				break;	
			case "9":	
				showChangeSuccessStatus(holder);
				break;
		}
	}
	
	/** 占座中 */
	private void showOccupyStatus(OrderListAdapter.ViewHolder holder) {
		// Each status method sets the color before the text and touches no buttons, so those stay
		// hidden as bind left them.
		holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.color_ffb123));
		holder.tvOrderStatus.setText(R.string.train_status_occupy_seating);
	}
	
	/** 购票失败*/
	private void showBuyFailStatus(OrderListAdapter.ViewHolder holder) {
		holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
		holder.tvOrderStatus.setText(R.string.train_status_buy_fail);
	}

	/** 待付款 */
	private void showPaymentStatus(OrderListAdapter.ViewHolder holder, int position) {
		holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.color_ffb123));
		holder.tvOrderStatus.setText(R.string.order_status_payment);
		holder.llButtons.setVisibility(View.VISIBLE);
		holder.btnCancelOrder.setVisibility(View.VISIBLE);
		// Both buttons are tagged under the R.id.position key so a listener can read the row index
		// from either one.
		holder.btnCancelOrder.setTag(R.id.position, position);
		holder.btnPayment.setVisibility(View.VISIBLE);
		holder.btnPayment.setTag(R.id.position, position);
	}
	
	/** 待出票*/	
	private void showPayConfirmStatus(OrderListAdapter.ViewHolder holder) {
		holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff));
		holder.tvOrderStatus.setText(R.string.train_status_pay_confirm);
	}

	/** 出票成功*/
	private void showBuySuccessStatus(OrderListAdapter.ViewHolder holder) {
		holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff));
		holder.tvOrderStatus.setText(R.string.train_status_buy_success);
	}
	
	/** 未出票*/
	private void showDraftStatus(OrderListAdapter.ViewHolder holder) {
		holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff));
		holder.tvOrderStatus.setText(R.string.train_status_draft_ticket);
	}
	
	/** 订单已取消*/
	private void showCancelStatus(OrderListAdapter.ViewHolder holder) {
		holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff));
		holder.tvOrderStatus.setText(R.string.train_status_cancel);
	}
	
	/** 订单已失效*/
	private void showOverdueStatus(OrderListAdapter.ViewHolder holder) {
		holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff));
		holder.tvOrderStatus.setText(R.string.train_status_overdue);
	}
	
	/** 改签中*/
	private void showChangingStatus(OrderListAdapter.ViewHolder holder) {
		holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff));
		holder.tvOrderStatus.setText(R.string.train_status_changing);
	}
	
	/** 改签成功*/
	private void showChangeSuccessStatus(OrderListAdapter.ViewHolder holder) {
		holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff));
		holder.tvOrderStatus.setText(R.string.train_status_change_success);
	}
	
	/** 已退票*/
	private void showRefundStatus(OrderListAdapter.ViewHolder holder) {
		holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff));
		holder.tvOrderStatus.setText(R.string.train_status_refund_ticket);
	}
}
