/*
 * Narrows SelectListDialog to this module's ItemVo. The item list is passed up through a raw cast,
 * and the listener wrapper casts each selection back to the subclass.
 */
package com.obveza.store.trainticket.common.dialog;

import android.content.Context;

import com.obveza.store.seller.common.dialog.SelectListDialog;
import com.obveza.store.trainticket.common.vo.ItemVo;

import java.util.List;

/**
 * 从底部弹出的单选列表（即 SelectListDialog），列表项与回调用火车票的 ItemVo
 */
public class ItemPickerDialog extends SelectListDialog {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ItemPickerDialog(Context context, String selectedId, List<ItemVo> items) {
		super(context, selectedId, (List) items);
	}

	public void setOnItemSelectListener(final OnItemSelectListener listener) {
		super.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {

			@Override
			public void onItemSelected(com.talmerix.vicinity.commonlibrary.vo.ItemVo itemVo) {
				// This cast relies on the selected item being one of the constructor's items, all
				// of which are this package's ItemVo.
				listener.onItemSelect((ItemVo) itemVo);
			}
		});
	}

	public interface OnItemSelectListener {
		void onItemSelect(ItemVo item);
	}
}
