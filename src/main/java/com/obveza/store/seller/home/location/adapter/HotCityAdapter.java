/*
 * Adapter for the hot-city grid, one text cell per string. It holds the caller's list itself, not
 * a copy, so the activity can add names to it and call notifyDataSetChanged to refresh the grid.
 */
package com.obveza.store.seller.home.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmerix.vicinity.resource.R;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {

	private Context context;
	private List<String> cities;
	
	public HotCityAdapter(Context context, List<String> cities) {
		this.context = context;
		this.cities = cities;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero cells instead of an exception.
		return (cities == null) ? 0 : cities.size();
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
		HotCityViewHolder holder;
		// A recycled cell reuses the holder stored in its tag, so findViewById runs only when a
		// cell is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.location_hot_city_grid_item, null);
			holder = new HotCityViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(holder);
		} else {
			holder = (HotCityViewHolder) convertView.getTag();
		}
		
		String city = cities.get(position);
		holder.nameView.setText(city);
		return convertView;
	}
	
	class HotCityViewHolder {
		TextView nameView;
	}
}
