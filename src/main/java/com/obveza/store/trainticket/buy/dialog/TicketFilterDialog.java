/*
 * Bottom sheet with five check-box groups: train class, departure and arrival time slots, and
 * departure and arrival stations. Station boxes are built in code by setStations, each tagged with
 * its station code; nothing here adds boxes to the other three groups, so they hold what the
 * layout supplies. Reset unchecks every group. Confirm closes the dialog first, then passes the
 * tags of checked boxes per group to the listener. Boxes keep their state between showings because
 * the same views are reused.
 */
package com.obveza.store.trainticket.buy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.obveza.store.trainticket.buy.vo.CityStationVo;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * 车次筛选：车次类型、出发时段、到达时段、出发站与到达站，可多选。确定时把每组选中的值
 * 以逗号连接（没有选中为空串）交给 OnFilterChangeListener。
 */
public class TicketFilterDialog extends Dialog {

	private LinearLayout trainClassLayout;
	private LinearLayout fromTimesLayout;
	private LinearLayout toTimesLayout;
	private LinearLayout fromStationsLayout;
	private LinearLayout toStationsLayout;

	private OnFilterChangeListener filterChangeListener;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_reset) {
				clearChecks();
			} else if (v.getId() == R.id.btn_confirm) {
				dismiss();
				if (filterChangeListener != null) {
					// Argument order is train class, from stations, to stations, from times, to
					// times, following the listener signature rather than the field order.
					filterChangeListener.onFilterChange(checkedValues(trainClassLayout), checkedValues(fromStationsLayout),
							checkedValues(toStationsLayout), checkedValues(fromTimesLayout), checkedValues(toTimesLayout));
				}
			}
		}
	};

	public TicketFilterDialog(Activity activity) {
		super(activity, R.style.custom_dialog);
		setContentView(R.layout.buy_ticket_filter_dialog);
		trainClassLayout = (LinearLayout) findViewById(R.id.ll_train_class);
		fromTimesLayout = (LinearLayout) findViewById(R.id.ll_from_times);
		toTimesLayout = (LinearLayout) findViewById(R.id.ll_to_times);
		fromStationsLayout = (LinearLayout) findViewById(R.id.ll_from_stations);
		toStationsLayout = (LinearLayout) findViewById(R.id.ll_to_stations);
		findViewById(R.id.btn_reset).setOnClickListener(clickListener);
		findViewById(R.id.btn_confirm).setOnClickListener(clickListener);

		// Anchors the window to the screen bottom and stretches it to full width.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}

	public void setOnFilterChangeListener(OnFilterChangeListener listener) {
		this.filterChangeListener = listener;
	}

	/**
	 * 设置可选的出发站与到达站。reset 为 true（新的查询方向）时重建车站选项并清除全部选择，
	 * 否则保留当前的选项和选择。
	 */
	public void setStations(List<CityStationVo> froms, List<CityStationVo> tos, boolean reset) {
		// With reset false nothing changes, even if the given lists differ from the stations
		// shown.
		if (reset) {
			// Clears first so time and class choices from the previous search do not carry into a
			// new one.
			clearChecks();
			fillStations(fromStationsLayout, froms);
			fillStations(toStationsLayout, tos);
		}
	}

	private void fillStations(LinearLayout layout, List<CityStationVo> stations) {
		layout.removeAllViews();
		if (stations == null) {
			return;
		}
		for (CityStationVo station : stations) {
			CheckBox box = new CheckBox(getContext());
			box.setText(station.getStationName());
			box.setTag(station.getStationCode());
			layout.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Casts every child to CheckBox, so each group may hold only CheckBox views.
	 */
	private void clearChecks() {
		LinearLayout[] groups = { trainClassLayout, fromTimesLayout, toTimesLayout, fromStationsLayout, toStationsLayout };
		for (LinearLayout group : groups) {
			for (int i = 0; i < group.getChildCount(); i++) {
				((CheckBox) group.getChildAt(i)).setChecked(false);
			}
		}
	}

	/**
	 * Joins tags in child order with commas and no spaces. Example: the second and fourth boxes
	 * checked with tags A and B give "A,B", and no checked box gives an empty string. A box whose
	 * tag is null adds the text null.
	 */
	private static String checkedValues(LinearLayout group) {
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			CheckBox box = (CheckBox) group.getChildAt(i);
			if (box.isChecked()) {
				if (values.length() > 0) {
					values.append(',');
				}
				values.append(box.getTag());
			}
		}
		return values.toString();
	}

	public interface OnFilterChangeListener {
		void onFilterChange(String trainClass, String fromStations, String toStations, String fromTimes, String toTimes);
	}
}
