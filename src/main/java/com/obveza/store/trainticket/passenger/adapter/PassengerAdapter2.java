/*
 * Builds the rows of the saved passenger list. A check box mirrors each passenger's checked flag,
 * and the row shows name, a category label and a masked ID number. Taps on either the edit icon or
 * the whole row go to one OnPassengerActionListener, which tells them apart by the clicked view's
 * id. Unlike PassengerAdapter, the label here depends only on the passenger's own type.
 */
package com.obveza.store.trainticket.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obveza.store.trainticket.common.util.TicketTextUtils;
import com.obveza.store.trainticket.passenger.vo.PassengerVo;
import com.talmerix.vicinity.trainticket.R;

import java.util.List;

/**
 * 常用乘车人列表：勾选状态、姓名、类别和证件号。点击编辑图标或整行时回调 OnPassengerActionListener，
 * 传入被点击控件的 id（编辑图标为 iv_edit，整行为该行的 id）。
 */
public class PassengerAdapter2 extends BaseAdapter {

	private Context context;

	private List<PassengerVo> passengers;

	private OnPassengerActionListener actionListener;

	public PassengerAdapter2(Context context, List<PassengerVo> passengers) {
		this.context = context;
		this.passengers = passengers;
	}

	public void setList(List<PassengerVo> passengers) {
		this.passengers = passengers;
		notifyDataSetChanged();
	}

	public void setOnPassengerActionListener(OnPassengerActionListener listener) {
		this.actionListener = listener;
	}

	@Override
	public int getCount() {
		return passengers == null ? 0 : passengers.size();
	}

	@Override
	public Object getItem(int position) {
		return passengers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Child views are found once per inflated row and cached in the ViewHolder tag; later
			// binds only reuse them.
			convertView = LayoutInflater.from(context).inflate(R.layout.buy_passenger_list_item, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_passenger);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_passenger_name);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_passenger_type);
			holder.idNoText = (TextView) convertView.findViewById(R.id.tv_id_no);
			holder.editView = convertView.findViewById(R.id.iv_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PassengerVo passenger = passengers.get(position);
		// The check box is set from the passenger's checked flag on every bind, so a recycled row
		// never keeps the previous passenger's tick.
		holder.checkBox.setChecked(passenger.isChecked());
		holder.nameText.setText(passenger.getPassengerName());
		String type = passenger.getPassengerType();
		// Type "2" maps to child, "3" to student and "4" to soldier. Every other value, null
		// included, falls back to the adult label, so this label is never empty.
		if ("2".equals(type)) {
			holder.typeText.setText(R.string.child);
		} else if ("3".equals(type)) {
			holder.typeText.setText(R.string.student);
		} else if ("4".equals(type)) {
			holder.typeText.setText(R.string.soldier);
		} else {
			holder.typeText.setText(R.string.adult);
		}
		holder.idNoText.setText(TicketTextUtils.maskIdNo(passenger.getIdCard()));

		// One listener instance serves both views, and v.getId() tells them apart. For example, a
		// tap on the edit icon reports R.id.iv_edit, while a tap elsewhere on the row reports the
		// row view's own id.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onAction(v.getId(), position);
				}
			}
		};
		holder.editView.setOnClickListener(clickListener);
		// Giving the row its own click listener makes the whole row clickable. The listener and
		// its captured position are rebuilt on each bind, so a reused row reports its current
		// position.
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	public interface OnPassengerActionListener {

		/**
		 * @param viewId 被点击控件的 id
		 * @param position 乘车人在列表中的位置
		 */
		void onAction(int viewId, int position);
	}

	class ViewHolder {
		CheckBox checkBox;
		TextView nameText;
		TextView typeText;
		TextView idNoText;
		View editView;
	}
}
