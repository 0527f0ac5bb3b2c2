/*
 * Lists schools by name in plain one-line platform rows, from a list that setList can swap at any
 * time with a redraw. A null list shows nothing, while getItem and getView expect positions within
 * the current list.
 */
package com.obveza.store.trainticket.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.trainticket.passenger.vo.SchoolVo;

import java.util.List;

/**
 * 学校列表：显示学校名称
 */
public class SchoolAdapter extends BaseAdapter {

	private Context context;

	private List<SchoolVo> schools;

	public SchoolAdapter(Context context, List<SchoolVo> schools) {
		this.context = context;
		this.schools = schools;
	}

	public void setList(List<SchoolVo> schools) {
		this.schools = schools;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return schools == null ? 0 : schools.size();
	}

	@Override
	public Object getItem(int position) {
		return schools.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows use the platform simple_list_item_1 layout, whose single text view has the id
			// android.R.id.text1 read below. Reused rows just get new text.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(schools.get(position).getSchoolName());
		return convertView;
	}
}
