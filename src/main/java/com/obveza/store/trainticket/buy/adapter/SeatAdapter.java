/*
 * Shows each Seats entry as a cell with class name, price and ticket count, and lets the user
 * check one seat class. A seat needs at least as many tickets as passengers, or 1 when the
 * passenger count is zero or less. Cells below that need are drawn in the disabled color, ignore
 * taps, and are unchecked whenever setData runs. Checked state is kept on the Seats objects, and
 * every change reaches SeatSelectListener with its position.
 */
package com.obveza.store.trainticket.buy.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.trainticket.buy.vo.Seats;
import com.obveza.store.trainticket.common.util.TicketTextUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.trainticket.R;

import java.util.List;

/**
 * 坐席选择：每格显示坐席、票价与余票，点击选中一种坐席（再次点击取消）。
 * 余票少于乘客人数（没有乘客时为 1）的坐席不能选，已选中的会被取消。
 */
public class SeatAdapter extends BaseAdapter {

	private Context context;

	private List<Seats> seats;

	private int passengerCount;

	private SeatSelectListener seatSelectListener;

	public SeatAdapter(Context context, List<Seats> seats) {
		this.context = context;
		this.seats = seats;
	}

	/**
	 * passengerCount must be stored before the loop, because canBuy reads it. Example: with 3
	 * passengers, a checked seat with 2 left fails (2 < 3), so it is unchecked and the listener
	 * hears (i, false). With 0 passengers the same seat passes, since max(0, 1) = 1.
	 */
	public void setData(int passengerCount, List<Seats> seats) {
		this.passengerCount = passengerCount;
		this.seats = seats;
		int size = seats == null ? 0 : seats.size();
		for (int i = 0; i < size; i++) {
			if (seats.get(i).isChecked() && !canBuy(seats.get(i))) {
				seats.get(i).setChecked(false);
				if (seatSelectListener != null) {
					seatSelectListener.onSeatSelected(i, false);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * An exact match passes: 2 tickets for 2 passengers is buyable.
	 */
	private boolean canBuy(Seats seat) {
		return seat.getSeats() >= Math.max(passengerCount, 1);
	}

	public void setSeatSelectListener(SeatSelectListener listener) {
		this.seatSelectListener = listener;
	}

	@Override
	public int getCount() {
		return seats == null ? 0 : seats.size();
	}

	@Override
	public Object getItem(int position) {
		return seats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.buy_seat_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_seat_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_seat_price);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_seat_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Seats seat = seats.get(position);
		holder.nameText.setText(TicketTextUtils.getSeatClassName(seat.getSeatType()));
		holder.priceText.setText("¥" + DecimalUtils.formatValue(seat.getPrice()));
		holder.countText.setText(seat.getSeats() > 0 ? seat.getSeats() + "张" : "无票");

		// The disabled text color wins over the checked one, but the background still follows
		// isChecked. A checked seat that stopped being buyable without setData running therefore
		// keeps the checked background.
		boolean enabled = canBuy(seat);
		convertView.setEnabled(enabled);
		int textColor = !enabled ? R.color.color_999999 : (seat.isChecked() ? R.color.color_ffffff : R.color.color_333333);
		holder.nameText.setTextColor(ContextCompat.getColor(context, textColor));
		holder.priceText.setTextColor(ContextCompat.getColor(context, textColor));
		holder.countText.setTextColor(ContextCompat.getColor(context, textColor));
		convertView.setBackgroundColor(ContextCompat.getColor(context, seat.isChecked() ? R.color.color_0099ff : R.color.color_fafafa));

		// The handler checks canBuy again, so a tap on a cell that can't be bought changes nothing
		// and notifies no one.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!canBuy(seat)) {
					return;
				}
				// Read before clearing, so a second tap on the checked seat unchecks it; clearing
				// every seat keeps the one-selection rule.
				boolean select = !seat.isChecked();
				for (Seats other : seats) {
					other.setChecked(false);
				}
				seat.setChecked(select);
				notifyDataSetChanged();
				if (seatSelectListener != null) {
					seatSelectListener.onSeatSelected(position, select);
				}
			}
		});
		return convertView;
	}

	public interface SeatSelectListener {
		void onSeatSelected(int position, boolean isSelect);
	}

	/**
	 * Kept as the row's tag so recycled cells reuse their looked-up views.
	 */
	class ViewHolder {
		TextView nameText;
		TextView priceText;
		TextView countText;
	}
}
