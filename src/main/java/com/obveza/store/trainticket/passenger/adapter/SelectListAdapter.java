/*
 * Shows a fixed list of ItemVo choices by name in plain one-line platform rows. Unlike the other
 * list adapters it has no setter, so the list given to the constructor is the one shown for the
 * adapter's life. A null list shows no rows.
 */
package com.obveza.store.trainticket.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.trainticket.common.vo.ItemVo;

import java.util.List;

/**
 * 选择列表（省份、学制、入学年份）：显示每一项的名称
 */
public class SelectListAdapter extends BaseAdapter {

	private Context context;

	private List<ItemVo> items;

	public SelectListAdapter(Context context, List<ItemVo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated against the parent without attaching and then reused, with only
			// the text1 view's text replaced for each position.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getName());
		return convertView;
	}
}
