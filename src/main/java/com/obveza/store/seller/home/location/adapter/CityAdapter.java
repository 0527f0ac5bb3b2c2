/*
 * Adapter for the city rows, showing the name and the uppercased first letter of its phoneticize.
 * The letter appears only on the first row of each letter group. A section is identified by the
 * character code of that letter, not by an array index, which is why getSections returns null.
 * Groups only stay contiguous when the list is sorted, as the activity does before handing it
 * over.
 */
package com.obveza.store.seller.home.location.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obveza.store.seller.home.location.vo.CityVo;
import com.talmerix.vicinity.resource.R;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<CityVo> cities;

	public CityAdapter(Context context, List<CityVo> cities) {
		this.context = context;
		this.cities = cities;
	}

	/**
	 * Swaps the list reference and redraws. The activity calls this because it replaces its own
	 * list rather than mutating the one it passed in at construction.
	 */
	public void setCities(List<CityVo> cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		CityViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.location_city_lv_item, null);
			holder = new CityViewHolder();
			holder.letterView = (TextView) convertView.findViewById(R.id.letter_tv);
			holder.nameView = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}

		CityVo city = cities.get(position);
		String name = city.getName();
		String phoneticize = city.getPhoneticize();
		if (!TextUtils.isEmpty(name)) {
			holder.nameView.setText(name);
		}
		if (!TextUtils.isEmpty(phoneticize)) {
			holder.letterView.setText(phoneticize.toUpperCase().charAt(0) + "");
		}

		// 只在每个字母分组的第一项显示字母
		int section = getSectionForPosition(position);
		// Example: a "Beijing" row has section 'B' (66). getPositionForSection(66) returns the
		// first B index, so only that row shows the letter. Both branches run so that recycled
		// rows do not keep a stale visibility.
		if (getPositionForSection(section) == position) {
			holder.letterView.setVisibility(View.VISIBLE);
		} else {
			holder.letterView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int index = 0; index < getCount(); index++) {
			CityVo city = cities.get(index);
			String phoneticize = city.getPhoneticize();
			if (TextUtils.isEmpty(phoneticize)) {
				continue;
			}
			char firstChar = phoneticize.toUpperCase().charAt(0);
			// Compares the letter's character code with the section, e.g. 'C' matches 67.
			if (firstChar == sectionIndex) {
				return index;
			}
		}
		// Returned when no city starts with that letter.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		CityVo city = cities.get(position);
		String phoneticize = city.getPhoneticize();
		if (TextUtils.isEmpty(phoneticize)) {
			// Rows without phoneticize get −1. No character matches −1, so
			// getPositionForSection(−1) never equals a real position and such rows hide the
			// letter.
			return -1;
		}
		return phoneticize.toUpperCase().charAt(0);
	}

	class CityViewHolder {
		TextView letterView;
		TextView nameView;
	}
}
