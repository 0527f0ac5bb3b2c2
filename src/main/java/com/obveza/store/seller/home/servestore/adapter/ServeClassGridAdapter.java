/*
 * Fills a category grid with one text cell per ClassVo and flags the cell whose id matches
 * selectedId. The list and the selected id always change together through updateClasses, which
 * triggers a redraw. getView builds a new cell on every call and ignores convertView.
 */
package com.obveza.store.seller.home.servestore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.home.servestore.vo.ClassVo;
import com.talmerix.vicinity.app.R;

import java.util.List;

/**
 * 分类gridview适配器
 */
public class ServeClassGridAdapter extends BaseAdapter {

	/**
	 * 分类列表
	 */
	private List<ClassVo> classList;

	/**
	 * 上下文对象
	 */
	private Context context;
	
	/**
	 * 选中的id
	 */
	private String selectedId = "";

	/**
	 * Description: 构造函数
	 * @param context
	 * @param classList
	 */
	public ServeClassGridAdapter(Context context, List<ClassVo> classList) {
		super();
		this.context = context;
		this.classList = classList;
	}
	
	/** 
	 * Description: 更新数据
	 * @param classList 数据
	 * @param selectedId 选中的id
	 */
	public void updateClasses(List<ClassVo> classList, String selectedId) {
		// The new selection is stored with the new list, so a stale id from an earlier list can
		// only match by equal value.
		this.classList = classList;
		this.selectedId = selectedId;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classList == null ? 0 : classList.size();
	}

	@Override
	public Object getItem(int position) {
		return classList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.home_servestore_item_class_grid, null);
		TextView tvClass = (TextView) view.findViewById(R.id.tv_class);
		tvClass.setText(classList.get(position).getCategoryName());
		// getCategoryId is evaluated for every cell, so a ClassVo with a null id would throw here;
		// a match turns the selected state on, and every other cell has it turned off explicitly.
		if (classList.get(position).getCategoryId().equals(selectedId)) {
			tvClass.setSelected(true);
		} else {
			tvClass.setSelected(false);
		}
		return view;
	}
}
