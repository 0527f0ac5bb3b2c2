/*
 * Lists refund steps from a caller-owned list that setData replaces and redraws. Each row shows
 * the operator, the description and the time. On every bind, one of two text colors is chosen from
 * isComplete, so finished and pending steps look different.
 */
package com.obveza.store.trainticket.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.trainticket.order.vo.RefundProgressVo;
import com.talmerix.vicinity.trainticket.R;

import java.util.List;

/**
 * 退票进度：每一步的处理方、说明和时间，已完成（isComplete 为 "1"）的步骤以深色显示。
 */
public class RefundProgressAdapter extends BaseAdapter {

	private Context context;

	private List<RefundProgressVo> progressItems;

	public RefundProgressAdapter(Context context, List<RefundProgressVo> progressItems) {
		this.context = context;
		this.progressItems = progressItems;
	}

	public void setData(List<RefundProgressVo> progressItems) {
		this.progressItems = progressItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn until data is set.
		return progressItems == null ? 0 : progressItems.size();
	}

	@Override
	public Object getItem(int position) {
		return progressItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_refund_progress_item, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_progress_title);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_progress_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_progress_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RefundProgressVo progress = progressItems.get(position);
		holder.titleText.setText(progress.getOperator());
		holder.contentText.setText(progress.getOperatorInfo());
		holder.timeText.setText(progress.getCreateTime());
		// Both branches set a color, so a recycled row never keeps the previous step's shade. Any
		// value other than "1", including null, is shown as pending. The time text keeps its
		// layout color.
		int color = "1".equals(progress.getIsComplete()) ? R.color.color_333333 : R.color.color_999999;
		holder.titleText.setTextColor(ContextCompat.getColor(context, color));
		holder.contentText.setTextColor(ContextCompat.getColor(context, color));
		return convertView;
	}

	class ViewHolder {
		TextView titleText;
		TextView contentText;
		TextView timeText;
	}
}
