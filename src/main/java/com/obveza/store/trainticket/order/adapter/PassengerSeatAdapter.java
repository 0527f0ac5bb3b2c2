/*
 * Binds one order's passengers, one row each, from a caller-owned list that setData replaces. Each
 * row combines the masked identity number, the seat-class name from TicketTextUtils, the price
 * with its currency prefix, and the refund controls, whose visibility comes from isRefunds and the
 * item status. The insurance text and both refund buttons share one listener. It forwards the view
 * id and row position to PassengerActionListener, which picks the action by id.
 */
package com.obveza.store.trainticket.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.trainticket.common.util.TicketTextUtils;
import com.obveza.store.trainticket.order.vo.PassengerSeatVo;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.trainticket.R;

import java.util.List;

/**
 * 订单详情的乘车人：姓名、证件号、坐席、票价和保险。出票成功（子单状态 "6"）且未退票时可退票，
 * 已申请退票（isRefunds 为 "1"）时可查看退票进度。点击退票、退票进度和保险时回调 PassengerActionListener。
 */
public class PassengerSeatAdapter extends BaseAdapter {

	private Context context;

	private List<PassengerSeatVo> passengers;

	private PassengerActionListener actionListener;

	public PassengerSeatAdapter(Context context, List<PassengerSeatVo> passengers) {
		this.context = context;
		this.passengers = passengers;
	}

	public void setData(List<PassengerSeatVo> passengers) {
		this.passengers = passengers;
		notifyDataSetChanged();
	}

	public void setOnActionListener(PassengerActionListener listener) {
		this.actionListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return passengers == null ? 0 : passengers.size();
	}

	@Override
	public Object getItem(int position) {
		return passengers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// View lookups happen only when a row is inflated; recycled rows reuse the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_passenger_seat_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_passenger_name);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_passenger_type);
			holder.idNoText = (TextView) convertView.findViewById(R.id.tv_id_no);
			holder.seatNameText = (TextView) convertView.findViewById(R.id.tv_seat_name);
			holder.seatNoText = (TextView) convertView.findViewById(R.id.tv_seat_no);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_ticket_price);
			holder.insuranceText = (TextView) convertView.findViewById(R.id.tv_insurance);
			holder.refundButton = convertView.findViewById(R.id.btn_refund_ticket);
			holder.findRefundButton = convertView.findViewById(R.id.btn_find_refund);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PassengerSeatVo passenger = passengers.get(position);
		holder.nameText.setText(passenger.getPassengerName());
		// Types "2" and "3" get labels. Any other value, including null, clears the text so a
		// recycled row never shows a stale label.
		if ("2".equals(passenger.getPassengerType())) {
			holder.typeText.setText(R.string.child_ticket);
		} else if ("3".equals(passenger.getPassengerType())) {
			holder.typeText.setText(R.string.student_ticket);
		} else {
			holder.typeText.setText("");
		}
		// Long numbers keep only their first and last four characters; null is shown as empty.
		holder.idNoText.setText(TicketTextUtils.maskIdNo(passenger.getIdcard()));
		TicketTextUtils.setSeatClassText(passenger.getSeatClass(), holder.seatNameText);
		holder.seatNoText.setText(passenger.getSeatNo());
		holder.priceText.setText(context.getString(R.string.str_rmb) + DecimalUtils.formatValue(passenger.getTicketPrice()));
		// Rows without an insurance name hide the insurance link, so no insurance click can come
		// from them.
		holder.insuranceText.setVisibility(TextUtils.isEmpty(passenger.getInsureName()) ? View.GONE : View.VISIBLE);

		// The two buttons never show together: refund needs status "6" and no refund yet, while
		// progress needs a refund. When isRefunds is not "1" and the status is anything else, both
		// are hidden.
		boolean refunded = "1".equals(passenger.getIsRefunds());
		holder.refundButton.setVisibility(!refunded && "6".equals(passenger.getItemStatus()) ? View.VISIBLE : View.GONE);
		holder.findRefundButton.setVisibility(refunded ? View.VISIBLE : View.GONE);

		// A new listener per bind captures this row's position; reusing the views replaces the
		// earlier row's listener.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onAction(v.getId(), position);
				}
			}
		};
		holder.insuranceText.setOnClickListener(clickListener);
		holder.refundButton.setOnClickListener(clickListener);
		holder.findRefundButton.setOnClickListener(clickListener);
		return convertView;
	}

	public interface PassengerActionListener {

		/**
		 * @param actionId 被点击的控件 id（btn_refund_ticket、btn_find_refund、tv_insurance）
		 * @param position 乘车人在列表中的位置
		 */
		void onAction(int actionId, int position);
	}

	class ViewHolder {
		TextView nameText;
		TextView typeText;
		TextView idNoText;
		TextView seatNameText;
		TextView seatNoText;
		TextView priceText;
		TextView insuranceText;
		View refundButton;
		View findRefundButton;
	}
}
