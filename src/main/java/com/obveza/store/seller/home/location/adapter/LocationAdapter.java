/*
 * Adapter rendering location rows with name and address. A community icon is shown when isSign is
 * true, and a current-location marker when isCurrentLocation is true. The inflater is built once
 * in the constructor and reused for every new row, and each row caches its views in a holder kept
 * in the view's tag.
 */
package com.obveza.store.seller.home.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.home.location.vo.LocationVo;
import com.talmerix.vicinity.resource.R;

import java.util.List;

public class LocationAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<LocationVo> locations;

	public LocationAdapter(Context context, List<LocationVo> locations) {
		this.context = context;
		this.locations = locations;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return (locations == null) ? 0 : locations.size();
	}

	@Override
	public Object getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationViewHolder holder;
		// Only rows that are not being recycled are inflated, and only then are their four child
		// views looked up.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.location_list_item, null);
			holder = new LocationViewHolder();
			holder.currentFlagView = (TextView) convertView.findViewById(R.id.current_flag_tv);
			holder.nameView = (TextView) convertView.findViewById(R.id.location_name_tv);
			holder.addressView = (TextView) convertView.findViewById(R.id.location_address_tv);
			holder.communityFlagView = (ImageView) convertView.findViewById(R.id.community_flag);
			convertView.setTag(holder);
		} else {
			holder = (LocationViewHolder) convertView.getTag();
		}

		LocationVo location = locations.get(position);
		holder.nameView.setText(location.getName());
		holder.addressView.setText(location.getAddress());
		// Every flag is set in both branches because rows are recycled. Without the else, a flag
		// shown for an earlier location would stay visible on a row reused for a location without
		// it.
		if (location.isSign()) {
			holder.communityFlagView.setVisibility(View.VISIBLE);
		} else {
			holder.communityFlagView.setVisibility(View.GONE);
		}

		if (location.isCurrentLocation()) {
			holder.currentFlagView.setVisibility(View.VISIBLE);
		} else {
			holder.currentFlagView.setVisibility(View.GONE);
		}

		return convertView;
	}

	class LocationViewHolder {
		private TextView currentFlagView;
		private TextView nameView;
		private TextView addressView;
		private ImageView communityFlagView;
	}
}
