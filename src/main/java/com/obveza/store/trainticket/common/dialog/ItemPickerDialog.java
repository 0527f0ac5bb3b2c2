package com.obveza.store.trainticket.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obveza.store.trainticket.common.vo.ItemVo;
import com.talmerix.vicinity.trainticket.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的单选列表：选中 selectedId 对应的一项，点击一项后关闭并回调
 */
public class ItemPickerDialog extends Dialog {

	private List<ItemVo> items;

	private String selectedId;

	private ListView listView;

	private OnItemSelectListener selectListener;

	public ItemPickerDialog(Context context, String selectedId, List<ItemVo> items) {
		super(context, R.style.custom_dialog);
		this.selectedId = selectedId;
		this.items = items == null ? new ArrayList<ItemVo>() : items;

		List<String> names = new ArrayList<String>();
		for (ItemVo item : this.items) {
			names.add(item.getName());
		}
		listView = new ListView(context);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemVo item = ItemPickerDialog.this.items.get(position);
				ItemPickerDialog.this.selectedId = item.getId();
				dismiss();
				if (selectListener != null) {
					selectListener.onItemSelect(item);
				}
			}
		});
		setContentView(listView);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}

	@Override
	public void show() {
		for (int i = 0; i < items.size(); i++) {
			listView.setItemChecked(i, items.get(i).getId() != null && items.get(i).getId().equals(selectedId));
		}
		super.show();
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.selectListener = listener;
	}

	public interface OnItemSelectListener {
		void onItemSelect(ItemVo item);
	}
}
