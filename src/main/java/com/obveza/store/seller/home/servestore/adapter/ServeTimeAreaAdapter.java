/*
 * Shows time slots in a grid. Each cell shows the slot's text and sets its selected state from the
 * slot's own isSelect flag. The adapter holds no selection of its own. To change the highlight,
 * callers set the flag on the slot objects and pass the list back through setAreas.
 */
package com.obveza.store.seller.home.servestore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.home.servestore.vo.ServeTimeAreaVo;
import com.talmerix.vicinity.app.R;

import java.util.List;

/**
 * 服务店铺时间段选择Adapter
 */
public class ServeTimeAreaAdapter extends BaseAdapter {

	
	/**
	 * The time slots, whose isSelect flags decide the highlight.
	 */
	private List<ServeTimeAreaVo> areas;
	
	private Context context;
	
	/**
	 * The list can be null; getCount then reports zero.
	 */
	public ServeTimeAreaAdapter(Context context, List<ServeTimeAreaVo> areas) {
		this.context = context;
		this.areas = areas;
	}
	
	/**
	 * Keeps the new list reference and redraws all cells.
	 */
	public void setAreas(List<ServeTimeAreaVo> areas) {
		this.areas = areas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero cells.
		return areas == null ? 0: areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServeTimeAreaHolder timeHolder;
		if (convertView == null) {
			timeHolder = new ServeTimeAreaHolder();
			// Inflates only when no recycled view is given and keeps the holder in the view's tag.
			convertView = View.inflate(context, R.layout.home_servestore_item_time_grid, null);
			timeHolder.timeText = (TextView) convertView.findViewById(R.id.tv_class);
			convertView.setTag(timeHolder);
		} else {
			timeHolder = (ServeTimeAreaHolder) convertView.getTag();
		}
		
		timeHolder.timeText.setText(areas.get(position).getTimeAreaStr());
		// Selected state is set in both branches because a recycled cell may still be selected
		// from an earlier slot.
		if (areas.get(position).isSelect()) {
			timeHolder.timeText.setSelected(true);
		} else {
			timeHolder.timeText.setSelected(false);
		}
		
		return convertView;
	}
	
	/**
	 * 时间段ViewHolder
	 */
	class ServeTimeAreaHolder {
				
		TextView timeText;
	}
}
