/*
 * Fills a grid of time slots. Each cell shows a ServeTimeVo's hour-minute text and marks its
 * TextView selected when that slot's select flag is set. setData swaps the backing list and
 * refreshes, and cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.obveza.store.seller.home.servestore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.home.servestore.vo.ServeTimeVo;
import com.talmerix.vicinity.res.R;

import java.util.List;

public class ServeTimeAdapter extends BaseAdapter {
	
	private Context context;
	private List<ServeTimeVo> data;
	
	public ServeTimeAdapter(Context context, List<ServeTimeVo> data) {
		this.context = context;
		this.data = data;
	}
	
	public void setData (List<ServeTimeVo> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated only when no recycled view is offered; otherwise its holder is
		// read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.home_servestore_item_time_grid, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_class);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.timeView.setText(data.get(position).getHourMinute());
		
		// Both branches set the state because a recycled cell keeps the selection of the slot it
		// showed before.
		if (data.get(position).isSelect()) {
			holder.timeView.setSelected(true);
		} else {
			holder.timeView.setSelected(false);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView timeView;
	}

}
