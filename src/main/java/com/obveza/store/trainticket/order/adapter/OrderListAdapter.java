/*
 * Binds train-order rows from a caller-owned list, which setData swaps in and redraws. Rows reuse
 * inflated views through ViewHolder, so every bind must reset each field, including the visibility
 * of the button bar. Clicks on the two buttons and on the row itself all go to one
 * ButtonClickListener, with the clicked view's id and the row position. The listener is read at
 * click time, so it can be set or replaced at any moment.
 */
package com.obveza.store.trainticket.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obveza.store.trainticket.common.util.DateUtils;
import com.obveza.store.trainticket.order.vo.OrderVo;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.trainticket.R;

import java.util.List;

/**
 * 火车票订单列表：行程、车次、状态和金额；待支付（状态 "3"）的订单显示取消和去支付按钮。
 * 按钮和整行的点击都交给 ButtonClickListener，整行点击时传入的 id 为该行的 id（View.NO_ID）。
 */
public class OrderListAdapter extends BaseAdapter {

	private Context context;

	private List<OrderVo> orders;

	private ButtonClickListener buttonClickListener;

	public OrderListAdapter(Context context, List<OrderVo> orders) {
		this.context = context;
		this.orders = orders;
	}

	public void setData(List<OrderVo> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	public void setButtonClickListener(ButtonClickListener listener) {
		this.buttonClickListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before data arrives.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// View lookups happen only when a row is inflated; recycled rows take the cached holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
			holder = new ViewHolder();
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.fromStationText = (TextView) convertView.findViewById(R.id.tv_from_station);
			holder.toStationText = (TextView) convertView.findViewById(R.id.tv_to_station);
			holder.trainNameText = (TextView) convertView.findViewById(R.id.tv_train_name);
			holder.fromTimeText = (TextView) convertView.findViewById(R.id.tv_from_time);
			holder.amountText = (TextView) convertView.findViewById(R.id.tv_order_amount);
			holder.buttonLayout = convertView.findViewById(R.id.ll_order_btn);
			holder.cancelButton = (Button) convertView.findViewById(R.id.btn_cancel);
			holder.paymentButton = (Button) convertView.findViewById(R.id.btn_payment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderVo order = orders.get(position);
		holder.statusText.setText(order.getStatusDesc());
		holder.fromStationText.setText(order.getFromStation());
		holder.toStationText.setText(order.getToStation());
		holder.trainNameText.setText(order.getTrainNo());
		// The departure time is shown to the minute through the inherited pattern formatter.
		holder.fromTimeText.setText(DateUtils.formatWithPattern(order.getDepartureTime(), "yyyy-MM-dd HH:mm"));
		holder.amountText.setText(context.getString(R.string.str_rmb) + DecimalUtils.formatValue(order.getActualAmount()));
		// Set on every bind, hidden as well as shown, so a recycled row from an unpaid order does
		// not keep its buttons.
		holder.buttonLayout.setVisibility("3".equals(order.getStatus()) ? View.VISIBLE : View.GONE);

		// A new listener per bind captures this row's position. Setting it on reused views
		// replaces the listener holding the previous row's position.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener, clicks do nothing instead of failing.
				if (buttonClickListener != null) {
					buttonClickListener.onButtonClick(v.getId(), position);
				}
			}
		};
		holder.cancelButton.setOnClickListener(clickListener);
		holder.paymentButton.setOnClickListener(clickListener);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	public interface ButtonClickListener {

		/**
		 * @param id 被点击的按钮 id（btn_cancel、btn_payment），点击整行时为该行的 id
		 * @param position 订单在列表中的位置
		 */
		void onButtonClick(int id, int position);
	}

	class ViewHolder {
		TextView statusText;
		TextView fromStationText;
		TextView toStationText;
		TextView trainNameText;
		TextView fromTimeText;
		TextView amountText;
		View buttonLayout;
		Button cancelButton;
		Button paymentButton;
	}
}
