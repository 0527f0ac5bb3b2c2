/*
 * Lists StationVo names under letter headers. The letter is the first character of each station
 * code in upper case, shown only on the first row of a run of equal letters. Each row is compared
 * only with the row above, so the list must already be ordered by code for each letter to appear
 * once; an unordered list repeats headers.
 */
package com.obveza.store.trainticket.buy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.trainticket.buy.vo.StationVo;
import com.talmerix.vicinity.app.R;

import java.util.List;

/**
 * 站点列表：按站点编码首字母分组，每组第一个站点上方显示该字母。
 */
public class StationListAdapter extends BaseAdapter {

	private Context context;

	private List<StationVo> stations;

	public StationListAdapter(Context context, List<StationVo> stations) {
		this.context = context;
		this.stations = stations;
	}

	/**
	 * Replaces the list reference and redraws; a null list yields zero rows through getCount.
	 */
	public void setData(List<StationVo> stations) {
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

	/**
	 * A null or empty code gives an empty letter, so such stations form their own run under a
	 * blank header. Example: codes "bjp" then "bxp" both give B, and only the first of the two
	 * shows it. Upper-casing uses the default locale.
	 */
	private String letterAt(int position) {
		String code = stations.get(position).getStationCode();
		return TextUtils.isEmpty(code) ? "" : code.substring(0, 1).toUpperCase();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.location_city_lv_item, null);
			holder = new ViewHolder();
			holder.letterText = (TextView) convertView.findViewById(R.id.letter_tv);
			holder.nameText = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(stations.get(position).getStationName());
		String letter = letterAt(position);
		holder.letterText.setText(letter);
		// 只在每个字母分组的第一项显示字母
		if (position == 0 || !letter.equals(letterAt(position - 1))) {
			holder.letterText.setVisibility(View.VISIBLE);
		} else {
			holder.letterText.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView letterText;
		TextView nameText;
	}
}
