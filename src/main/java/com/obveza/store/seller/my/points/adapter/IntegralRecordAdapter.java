/*
 * Supplies points-record rows to a ListView from a list it holds by reference. getView inflates
 * the item layout only when no recycled row is given, caches its three TextViews in a ViewHolder
 * tag, and fills in the title, points and time from the record at that position. updateData swaps
 * in a new list and notifies the view.
 */
package com.obveza.store.seller.my.points.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.my.points.vo.IntegralRecordData;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;

import java.util.List;

/**
 * 
 * 积分记录适配器
 * 
 */

public class IntegralRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<IntegralRecordData> records;
	/**
	 * Holds only the row being bound, and each getView call overwrites it.
	 */
	private IntegralRecordData currentItem;

	public IntegralRecordAdapter(Context context,
			List<IntegralRecordData> records) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.records = records;

	}

	public void updateData(List<IntegralRecordData> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, while getItem and getView index the list directly.
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with a null parent, so it is not attached here; the ListView
			// attaches the returned view.
			convertView = inflater.inflate(R.layout.my_points_item_model, null);

			holder.titleView = (TextView) convertView
					.findViewById(R.id.tx_title);
			holder.pointsView = (TextView) convertView
					.findViewById(R.id.tx_points);
			holder.timeView = (TextView) convertView.findViewById(R.id.tx_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		currentItem = records.get(position);
		if (currentItem != null) {

			String title = currentItem.getDescription();
			String points = currentItem.getPointVal();
			String time = currentItem.getCreateTime();
			// Empty fields are skipped rather than cleared, so a recycled row keeps the previous
			// record's text in those views.
			if (!CommonUtils.isEmptyText((CharSequence) title)) {
				holder.titleView.setText(title);

			}
			if (!CommonUtils.isEmptyText((CharSequence) points)) {
				holder.pointsView.setText(points);

			}
			if (!CommonUtils.isEmptyText((CharSequence) time)) {
				holder.timeView.setText(time);

			}
		}
		return convertView;
	}

	private final class ViewHolder {
		TextView titleView;
		TextView pointsView;
		TextView timeView;
	}
}
