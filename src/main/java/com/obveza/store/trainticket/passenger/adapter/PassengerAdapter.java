/*
 * Builds the passenger rows of the order confirmation list, each showing name, a ticket type label
 * and a masked ID number. The row's delete icon reports its position to an optional
 * PassengerRemoveListener. The label depends on both the passenger's type and the ticketType fixed
 * at construction, so the same passenger can get different labels under different ticket types.
 * setData replaces the list and redraws.
 */
package com.obveza.store.trainticket.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.trainticket.common.util.TicketTextUtils;
import com.obveza.store.trainticket.passenger.vo.PassengerVo;
import com.talmerix.vicinity.trainticket.R;

import java.util.List;

/**
 * 确认订单的乘客：姓名、票种和证件号，点击删除图标时回调 PassengerRemoveListener。
 * 票种：儿童（"2"）为儿童票；学生（"3"）在非成人票查询（ticketType 不为 "1"）时为学生票。
 */
public class PassengerAdapter extends BaseAdapter {

	private Context context;

	private List<PassengerVo> passengers;

	/** 查询的车票类型（FindRecordVo.passengerType） */
	private String ticketType;

	private PassengerRemoveListener removeListener;

	public PassengerAdapter(Context context, List<PassengerVo> passengers, String ticketType) {
		this.context = context;
		this.passengers = passengers;
		this.ticketType = ticketType;
	}

	public void setData(List<PassengerVo> passengers) {
		this.passengers = passengers;
		notifyDataSetChanged();
	}

	public void setRemoveListener(PassengerRemoveListener listener) {
		this.removeListener = listener;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			// A new row is inflated, and its child views are looked up once and kept in a
			// ViewHolder tag, so recycled rows skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.buy_passenger_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_passenger_name);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_passenger_type);
			holder.idNoText = (TextView) convertView.findViewById(R.id.tv_id_no);
			holder.removeView = convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PassengerVo passenger = passengers.get(position);
		holder.nameText.setText(passenger.getPassengerName());
		String type = passenger.getPassengerType();
		// Type "2" always shows the child ticket label. Type "3" shows the student ticket label
		// unless ticketType is "1", so with ticketType "1" a student passenger gets an empty
		// label. Any other type, including null, also gets empty text.
		if ("2".equals(type)) {
			holder.typeText.setText(R.string.child_ticket);
		} else if ("3".equals(type) && !"1".equals(ticketType)) {
			holder.typeText.setText(R.string.student_ticket);
		} else {
			// The label is cleared explicitly because a recycled row may still hold the previous
			// passenger's text.
			holder.typeText.setText("");
		}
		// The ID number is shown only in the form TicketTextUtils.maskIdNo returns.
		holder.idNoText.setText(TicketTextUtils.maskIdNo(passenger.getIdCard()));
		// A new click listener is set on every bind, so the captured position always belongs to
		// the row's current passenger. removeListener is read at click time, so setting it after
		// the list is shown still works.
		holder.removeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (removeListener != null) {
					removeListener.onRemove(position);
				}
			}
		});
		return convertView;
	}

	public interface PassengerRemoveListener {

		/** @param position 要删除的乘客在列表中的位置 */
		void onRemove(int position);
	}

	class ViewHolder {
		TextView nameText;
		TextView typeText;
		TextView idNoText;
		View removeView;
	}
}
