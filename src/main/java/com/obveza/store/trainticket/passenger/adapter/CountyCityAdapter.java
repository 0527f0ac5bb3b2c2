/*
 * Shows each county city by name in a plain one-line platform list row. setList swaps in a new
 * list and redraws, and a null list counts as empty, while getItem and getView expect positions
 * within the current list.
 */
package com.obveza.store.trainticket.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.trainticket.passenger.vo.CountyCityVo;

import java.util.List;

/**
 * 优惠区间的城市列表：显示城市名称
 */
public class CountyCityAdapter extends BaseAdapter {

	private Context context;

	private List<CountyCityVo> cities;

	public CountyCityAdapter(Context context, List<CountyCityVo> cities) {
		this.context = context;
		this.cities = cities;
	}

	public void setList(List<CountyCityVo> cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but with attachToRoot false lets the row take the parent's
			// layout params without being added twice. Reused rows only have their text replaced.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(cities.get(position).getCityName());
		return convertView;
	}
}
