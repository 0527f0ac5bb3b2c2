/*
 * Binds each TrainStationVo of a train's stop list to a row showing its serial number, station,
 * arrival time, departure time and stay span exactly as the objects supply them; nothing is
 * formatted or computed here. setData swaps the list and triggers a redraw, and a null list yields
 * zero rows.
 */
package com.obveza.store.trainticket.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.trainticket.buy.vo.TrainStationVo;
import com.talmerix.vicinity.app.R;

import java.util.List;

/**
 * 经停站列表：站序、站名、到达时间、出发时间与停留时间
 */
public class TrainStopAdapter extends BaseAdapter {

	private Context context;

	private List<TrainStationVo> stations;

	public TrainStopAdapter(Context context, List<TrainStationVo> stations) {
		this.context = context;
		this.stations = stations;
	}

	/**
	 * Keeps the caller's list itself, so later edits to it show only after another
	 * notifyDataSetChanged.
	 */
	public void setData(List<TrainStationVo> stations) {
		this.stations = stations;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stations == null ? 0 : stations.size();
	}

	@Override
	public Object getItem(int position) {
		return stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are found once per inflated row and stored as its tag so recycled rows reuse them.
		// Every field is rebound on each call, so no text from the row's previous station
		// survives.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.buy_passstop_item, null);
			holder = new ViewHolder();
			holder.serialText = (TextView) convertView.findViewById(R.id.tv_serial_number);
			holder.stationText = (TextView) convertView.findViewById(R.id.tv_station);
			holder.arrivalText = (TextView) convertView.findViewById(R.id.tv_arrival_time);
			holder.departureText = (TextView) convertView.findViewById(R.id.tv_departure_time);
			holder.stayText = (TextView) convertView.findViewById(R.id.tv_stay_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TrainStationVo station = stations.get(position);
		holder.serialText.setText(station.getSerialNumber());
		holder.stationText.setText(station.getStation());
		holder.arrivalText.setText(station.getArrivalTime());
		holder.departureText.setText(station.getDepartureTime());
		holder.stayText.setText(station.getStayTimeSpan());
		return convertView;
	}

	class ViewHolder {
		TextView serialText;
		TextView stationText;
		TextView arrivalText;
		TextView departureText;
		TextView stayText;
	}
}
