/*
 * Lists second-level categories as text cells and marks one as selected. setData replaces the list
 * and the selected id, then refreshes the view. getView inflates a new cell for every position,
 * ignoring convertView, and decides the selected state per position.
 */
package com.obveza.store.seller.cloudstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.cloudstore.vo.SecondClassVo;
import com.talmerix.vicinity.app.R;

import java.util.List;

public class SecondClassAdapter extends BaseAdapter{
	private Context context;
	private List<SecondClassVo> items;
	/**
	 * Starts empty, so the first cell is highlighted until setData supplies an id.
	 */
	private String selectedId = "";
	
	public SecondClassAdapter(Context context, List<SecondClassVo> items) {
		this.context = context;
		this.items = items;
	}

	public void setData(List<SecondClassVo> items, String selectedId) {
		this.items = items;
		this.selectedId = selectedId;
		notifyDataSetChanged();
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
		View itemView = View.inflate(context, R.layout.home_servestore_item_class_grid, null);
		TextView classText = (TextView) itemView.findViewById(R.id.tv_class);
		classText.setText(items.get(position).getName());
		// A null or empty id selects position 0. Otherwise only the cell whose id equals
		// selectedId is selected, so an id that matches no row leaves every cell unselected.
		if(TextUtils.isEmpty(selectedId)){
			if(position == 0){
				classText.setSelected(true);
			}else{
				classText.setSelected(false);
			}
		}else{
			if(selectedId.equals(items.get(position).getId())){
				classText.setSelected(true);
			}else{
				classText.setSelected(false);
			}
		}
		return itemView;
	}

}
