/*
 * Supplies text cells for a grid of service class names and highlights the selected class.
 * updateClasses replaces the list and the selected type together, then redraws. getView inflates a
 * fresh cell on every call and marks it selected when its position, 0 to 2, equals the selected
 * type "0" to "2".
 */
package com.obveza.store.seller.cloudstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * 服务分类GridView的adapter
 */
public class ServiceClassAdapter extends BaseAdapter {

	private List<String> classes;

	private Context context;
	
	/**
	 * Empty by default, so no cell is highlighted until updateClasses supplies a type.
	 */
	private String selectedType = "";

	public ServiceClassAdapter(Context context, List<String> classes) {
		this.context = context;
		this.classes = classes;
	}

	public void updateClasses(List<String> classes,String st) {
		this.classes = classes;
		this.selectedType = st;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return classes == null ? 0 : classes.size();

	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is made on every call and convertView is ignored, so no selected state
		// carries over from another cell.
		View view = View.inflate(context, R.layout.home_servestore_item_class_grid, null);

		TextView className = (TextView) view.findViewById(R.id.tv_class);
		className.setText(classes.get(position));
		
		// Only positions 0 to 2 are checked, so cells from 3 onward keep the default unselected
		// state. For example, selected type "1" highlights only the second cell.
		if(position == 0){
			if("0".equals(selectedType)){
				className.setSelected(true);
			}else{
				className.setSelected(false);
			}
		}else if(position == 1){
			if("1".equals(selectedType)){
				className.setSelected(true);
			}else{
				className.setSelected(false);
			}
		}else if(position == 2){
			if("2".equals(selectedType)){
				className.setSelected(true);
			}else{
				className.setSelected(false);
			}
		}

		return view;
	}

}
