/*
 * Renders each TrainTicketVo as a row with departure and arrival times and stations, the train
 * number, a formatted duration, and a one-line summary of remaining tickets per seat class. The
 * duration string is turned into an int with DecimalUtils.toInt, then split into hours and
 * minutes. The summary is built by joining the seat entries. A null train list shows no rows.
 */
package com.obveza.store.trainticket.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.trainticket.buy.vo.Seats;
import com.obveza.store.trainticket.buy.vo.TrainTicketVo;
import com.obveza.store.trainticket.common.util.TicketTextUtils;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * 车次列表：出发/到达时间与车站、车次、历时和各坐席的余票
 */
public class TrainTicketAdapter extends BaseAdapter {

	private Context context;

	private List<TrainTicketVo> trains;

	public TrainTicketAdapter(Context context, List<TrainTicketVo> trains) {
		this.context = context;
		this.trains = trains;
	}

	public void setTrainList(List<TrainTicketVo> trains) {
		this.trains = trains;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return trains == null ? 0 : trains.size();
	}

	@Override
	public Object getItem(int position) {
		return trains.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.buy_train_ticket_item, null);
			holder = new ViewHolder();
			holder.fromTimeText = (TextView) convertView.findViewById(R.id.tv_from_time);
			holder.fromStationText = (TextView) convertView.findViewById(R.id.tv_from_station);
			holder.trainNoText = (TextView) convertView.findViewById(R.id.tv_train_name);
			holder.runTimeText = (TextView) convertView.findViewById(R.id.tv_run_time);
			holder.toTimeText = (TextView) convertView.findViewById(R.id.tv_to_time);
			holder.toStationText = (TextView) convertView.findViewById(R.id.tv_to_station);
			holder.seatsText = (TextView) convertView.findViewById(R.id.tv_seats);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TrainTicketVo train = trains.get(position);
		holder.fromTimeText.setText(train.getFromTime());
		holder.fromStationText.setText(train.getFromStation());
		holder.trainNoText.setText(train.getTrainNo());
		holder.toTimeText.setText(train.getToTime());
		holder.toStationText.setText(train.getToStation());

		// 历时（分钟）
		int runTime = DecimalUtils.toInt(train.getRunTimeSpan());
		// Durations of 60 or more use the hour_second string with hours and leftover minutes;
		// shorter ones use minute__ with the raw value. Example: 135 gives 2 and 15, while 45
		// gives 0 hours, so the minute__ branch shows 45.
		if (runTime / 60 > 0) {
			holder.runTimeText.setText(CommonUtils.getFormattedString(context, R.string.hour_second, runTime / 60, runTime % 60));
		} else {
			holder.runTimeText.setText(CommonUtils.getFormattedString(context, R.string.minute__, runTime));
		}

		// 各坐席余票，如：二等座 12张  一等座 无票
		StringBuilder seats = new StringBuilder();
		// A null ticket list leaves the summary empty. The two-space separator is added only
		// before the second and later entries, so there is no leading gap. A count of 0 or less
		// prints 无票 instead of a number.
		if (train.getTickets() != null) {
			for (Seats seat : train.getTickets()) {
				if (seats.length() > 0) {
					seats.append("  ");
				}
				seats.append(TicketTextUtils.getSeatClassName(seat.getSeatType())).append(' ');
				seats.append(seat.getSeats() > 0 ? seat.getSeats() + "张" : "无票");
			}
		}
		holder.seatsText.setText(seats.toString());
		return convertView;
	}

	class ViewHolder {
		TextView fromTimeText;
		TextView fromStationText;
		TextView trainNoText;
		TextView runTimeText;
		TextView toTimeText;
		TextView toStationText;
		TextView seatsText;
	}
}
