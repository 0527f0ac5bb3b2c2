/*
 * Bottom sheet at full screen width and 338 dp high that lists ItemVo entries through a
 * SingleSelectAdapter, which is given selectedId to mark the current choice. Choosing an item
 * records its id, dismisses the dialog, then notifies the optional OnItemSelectListener. A tap on
 * the content view outside the list also dismisses. The items list is held by reference, so
 * refreshList picks up the caller's changes together with the remembered selection.
 */
package com.obveza.store.seller.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.obveza.store.seller.common.adapter.SingleSelectAdapter;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.ItemVo;

import java.util.List;

public class SelectListDialog extends Dialog {
	private Context context;
	
	private LayoutInflater inflater;
	
	private View contentView;
	
	private ListView listView;
	
	private List<ItemVo> items;
	
	private String selectedId;
	
	private SingleSelectAdapter adapter;
	
	private OnItemSelectListener selectListener;
	
	public SelectListDialog(Context context, String selectedId, List<ItemVo> items) {
		super(context, R.style.custom_dialog);
		this.context = context;
		this.selectedId = selectedId;
		this.items = items; 
		
		inflater = LayoutInflater.from(context);
		
		Window window = getWindow();
		window.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
		
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] size = ViewHelper.getScreenSize(context);
		lp.width = size[0];
		lp.height = ViewHelper.dpToPx(context, 338);

		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setAttributes(lp);
		
		contentView = LayoutInflater.from(context).inflate(R.layout.common_select_list, null);
		setContentView(contentView);
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		initList();
		loadData();
	}
	
	private void initList() {
		listView = (ListView) findViewById(R.id.lv_item_list);
		adapter = new SingleSelectAdapter(context, items);
		listView.setAdapter(adapter);
		
		adapter.setListener(new SingleSelectAdapter.OnItemSelectListener() {
			
			@Override
			public void onItemSelected(ItemVo itemVo, int position) {
				// The new selection id is read from items at the reported position, while the
				// listener receives the item object the adapter passed in.
				ItemVo vo = items.get(position);
				selectedId = vo.getId();
				dismiss();
				// The listener is optional and may be set after construction. With none set, a
				// selection still updates selectedId and closes the dialog.
				if(selectListener != null) {
					selectListener.onItemSelected(itemVo);
				}
			}
		});
	}
	
	private void loadData() {
		refreshList();
	}
	
	public void refreshList() {
		// Both the selection and the list are passed, so the adapter redraws with the last chosen
		// id marked.
		adapter.setData(selectedId, items);
	}
	
	public void setOnItemSelectListener(OnItemSelectListener listener) {
		selectListener = listener;
	}
	
	public interface OnItemSelectListener {
		public void onItemSelected(ItemVo itemVo);
	}
	
}
