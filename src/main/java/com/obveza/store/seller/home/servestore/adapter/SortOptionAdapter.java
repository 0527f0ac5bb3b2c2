/*
 * Lists sort options and highlights the one whose position, as a string, equals selectedId. Only
 * positions 0, 1 and 2 are compared. A row at any other position keeps the default state of its
 * freshly inflated view. Calling setSelectedId redraws every row with the new highlight.
 */
package com.obveza.store.seller.home.servestore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmerix.vicinity.app.R;

import java.util.List;

/**
 * 排序选择Adapter
 */
public class SortOptionAdapter extends BaseAdapter {
	
	/** 当前选中的排序类型 */
	private String selectedId;
	
	/**
	 * Used to inflate each row.
	 */
	private Context context;
	
	/** 排序选项列表数据资源 */
	private List<String> options;
	
	/**
	 * The option list can be null; getCount then reports zero.
	 */
	public SortOptionAdapter(Context context, List<String> options) {
		this.context = context;
		this.options = options;
	}
	
	/**
	 * For example, "1" highlights only the second row after the redraw.
	 */
	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return options == null ? 0 : options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, so no selected state carries over from an
		// earlier row.
		View itemView = View.inflate(context, R.layout.home_servestore_item_select_sort, null);
		TextView textView = (TextView) itemView.findViewById(R.id.tv_class);
		textView.setText(options.get(position));
		// The selected state of rows 0 to 2 is set by matching the position with the ids "0", "1"
		// and "2".
		if (position == 0) {
			if ("0".equals(selectedId)) {
				textView.setSelected(true);
			} else {
				textView.setSelected(false);
			}
		}
		
		if (position == 1) {
			if ("1".equals(selectedId)) {
				textView.setSelected(true);
			} else {
				textView.setSelected(false);
			}
		}
		
		if (position == 2) {
			if ("2".equals(selectedId)) {
				textView.setSelected(true);
			} else {
				textView.setSelected(false);
			}
		}
		// The returned view is the newly inflated one; convertView is ignored.
		return itemView;
	}
}
