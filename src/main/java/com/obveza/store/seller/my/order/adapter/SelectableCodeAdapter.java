/*
 * Feeds redemption codes into a list view as checkable rows and keeps each code's checked flag in
 * its ConsumerCodeVo. Tapping a row or its check box flips that flag and requests a rebind. It
 * then reports to the OnSelectionChangedListener the new checked count and whether every code is
 * checked, followed by onItemToggled. setAllChecked sets the flag on every code and on every check
 * box created so far. Row positions live in the plain tags of the row and its check box, so the
 * holder is stored under a separate key.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obveza.store.seller.my.order.vo.ConsumerCodeVo;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 可选择核销码 adapter
 * 
 */
public class SelectableCodeAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	private List<ConsumerCodeVo> consumerCodes;
	private LayoutInflater inflater;

	/**
	 * Every check box inflated in getView is added here. The list only grows, so setAllChecked
	 * also reaches boxes in recycled rows.
	 */
	private List<CheckBox> checkBoxes;
	
	private OnSelectionChangedListener listener;
	
	/**
	 * isEnabled also returns this flag for every row, so the list's own row-enabled state follows
	 * it.
	 */
	private boolean selectable = true;

	/**
	 * 构造函数
	 */
	public SelectableCodeAdapter(List<ConsumerCodeVo> consumerCodes, Context context) {
		super();
		this.consumerCodes = consumerCodes;
		this.context = context;

		checkBoxes = new ArrayList<CheckBox>();
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Updates the boxes directly and then the model flags, and reports once at the end. For
	 * example, setAllChecked(true) with three codes reports (true, 3).
	 */
	public void setAllChecked(boolean isChecked) {
		if (checkBoxes != null) {
			for (int i = 0; i < checkBoxes.size(); i++) {
				checkBoxes.get(i).setChecked(isChecked);
			}
		}

		if (consumerCodes != null) {
			for (int i = 0; i < consumerCodes.size(); i++) {
				consumerCodes.get(i).setChecked(isChecked);
			}
		}
		notifySelectionChanged();
	}

	public void setConsumerCodes(List<ConsumerCodeVo> consumerCodes) {
		this.consumerCodes = consumerCodes;
		notifyDataSetChanged();
	}

	public void setSelectionListener(OnSelectionChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return consumerCodes == null ? 0 : consumerCodes.size();
	}

	@Override
	public Object getItem(int position) {
		return consumerCodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Takes effect on the next bind; no redraw is requested here.
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return selectable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CodeItemHolder holder;
		if (convertView == null) {
			holder = new CodeItemHolder();
			convertView = inflater.inflate(R.layout.my_order_consume_code_item, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_consumer_code);
			holder.codeText = (TextView) convertView.findViewById(R.id.tv_consumer_code);
			
			holder.checkBox.setOnClickListener(itemClickListener);
			convertView.setOnClickListener(itemClickListener);
			checkBoxes.add(holder.checkBox);

			// 普通 tag 用于存放位置，holder 单独用 key 存放
			convertView.setTag(R.id.cb_consumer_code, holder);
		} else {
			holder = (CodeItemHolder) convertView.getTag(R.id.cb_consumer_code);
		}

		ConsumerCodeVo consumerCode = (ConsumerCodeVo) consumerCodes.get(position);
		String codeText = consumerCode.getConsumeCode();
		holder.codeText.setText(codeText);
		
		// Both the row and its check box carry the position that the click listener reads.
		holder.checkBox.setTag(position);
		if (consumerCode.isChecked()) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		if (selectable) {
			holder.checkBox.setEnabled(false);
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setEnabled(true);
		}

		convertView.setTag(position);
		return convertView;
	}

	class CodeItemHolder {

		CheckBox checkBox;
		TextView codeText;

	}

	/*** 点击监听器 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row and its check box carry the same position tag, so either tap toggles the
			// same code.
			Object object = v.getTag();
			if (object != null) {
				int position = (Integer) object;
				
				boolean isChecked = consumerCodes.get(position).isChecked();
				isChecked = !isChecked;
				consumerCodes.get(position).setChecked(isChecked);
				// Requests a rebind so the boxes follow the model flags, then reports the new
				// totals.
				notifyDataSetChanged();
				notifySelectionChanged();

				if (listener != null) {
					listener.onItemToggled();
				}
			}
		}
	};
	
	public void notifySelectionChanged() {
		if(listener != null) {
			int count = getCheckedCount();
			
			int size = consumerCodes != null ? consumerCodes.size() : 0;
			boolean checkedState = false;
			// "All checked" needs every code checked and at least one code, so an empty list
			// reports false with a count of 0.
			if( count == size && size != 0) {
				checkedState = true;
			}
			listener.onSelectionStateChanged(checkedState, count);
		}
	}
	
	/**
	 * Expects a non-null list, and counts the codes whose checked flag is set.
	 */
	public int getCheckedCount() {
		int count = 0;
		for (int i = 0; i < consumerCodes.size(); i++) {
			if (consumerCodes.get(i).isChecked()) {
				count++;
			}
		}
		return count;
	}

	public interface OnSelectionChangedListener {

		/**
		 * 选择状态已改变
		 * @param checkedState 是否已全选
		 * @param checkedCount 已选数量
		 */
		void onSelectionStateChanged(boolean checkedState, int checkedCount);
		
		/**
		 * 某一项被点击切换选择状态后回调
		 */
		void onItemToggled();
		
	}

}
