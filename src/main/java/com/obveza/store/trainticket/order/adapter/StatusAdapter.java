/*
 * Feeds a list view with one centred text row per order status step, colouring a step blue when
 * its done flag is set and grey otherwise. setData replaces the whole list and asks the view to
 * redraw, and getCount treats a null list as empty.
 */
package com.obveza.store.trainticket.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.trainticket.order.vo.StatusVo;
import com.talmerix.vicinity.trainticket.R;

import java.util.List;

/**
 * 订单状态步骤：已完成的步骤以蓝色显示，未完成的以灰色显示。
 */
public class StatusAdapter extends BaseAdapter {

	private Context context;

	private List<StatusVo> statusList;

	public StatusAdapter(Context context, List<StatusVo> statusList) {
		this.context = context;
		this.statusList = statusList;
	}

	public void setData(List<StatusVo> statusList) {
		this.statusList = statusList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return statusList == null ? 0 : statusList.size();
	}

	@Override
	public Object getItem(int position) {
		return statusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are always TextViews built below, so the cast holds. A new view is built
		// only when there is nothing to reuse. Text and colour are set on every call, so a reused
		// row never keeps an old step's look.
		TextView statusText = (TextView) convertView;
		if (statusText == null) {
			statusText = new TextView(context);
			statusText.setGravity(Gravity.CENTER);
			statusText.setPadding(0, 12, 0, 12);
		}
		StatusVo status = statusList.get(position);
		statusText.setText(status.getName());
		// ContextCompat resolves the colour resource against the context; for example, a done step
		// gets color_0099ff and any other step gets color_999999.
		statusText.setTextColor(ContextCompat.getColor(context, status.isDone() ? R.color.color_0099ff : R.color.color_999999));
		return statusText;
	}
}
