/*
 * Feeds a ListView with UseRecordVo rows, each showing a date, an amount and the record's order
 * amount as its detail text, with the divider hidden under the last row. setRecords swaps the held
 * list and redraws it. Rows are reused through a ViewHolder kept in each row's tag.
 */
package com.obveza.store.seller.my.pinmoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.my.pinmoney.vo.UseRecordVo;
import com.talmerix.vicinity.res.R;

import java.util.List;

public class UseRecordAdapter extends BaseAdapter {

	//上下文
	private Context context;
	//数据源
	private List<UseRecordVo> records;
	//布局
	private LayoutInflater inflater;
	// 货币符号
	private String currencySymbol;

	public UseRecordAdapter(Context context, List<UseRecordVo> records) {

		this.context = context;
		this.records = records;
		this.inflater = LayoutInflater.from(context);
		currencySymbol = context.getString(R.string.str_rmb);
	}
	
	/**
	 * 设置数据
	 * @param records
	 */
	public void setRecords(List<UseRecordVo> records) {
		this.records = records;
		// Notifying makes the list call getCount and getView again for the new data instead of
		// showing stale rows.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null list means zero rows, so nothing reads the list before it is set.
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {

		return records.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Recycled rows take their holder from the tag instead of searching the layout again. New
		// rows are inflated without a parent and tagged here.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_pin_money_use_record_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every text is written on each call because a recycled row still shows the previous
		// record's values. The detail line takes getOrderAmount, not getAmount.
		UseRecordVo vo = records.get(position);
		
		//使用时间
		holder.timeView.setText(vo.getDate());
		//使用金额
		holder.amountView.setText(vo.getAmount());
		//使用详情
		holder.useDetailsView.setText(vo.getOrderAmount());
		//最后一个隐藏
		if (position == records.size() -1) {
			// Reached only for the last position. The else branch must restore visibility for
			// recycled rows, so with three records only position 2 hides its divider.
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 视图持有者
	 */
	class ViewHolder {
		//使用时间
		TextView timeView;
		//使用金额
		TextView amountView;
		//使用类型
		TextView useTypeView;
		//使用详情
		TextView useDetailsView;
		//分割线
		View lineView;

		/**
		 * Looks up each child once per inflated row, and the holder then travels with the row
		 * through its tag.
		 */
		public ViewHolder(View convertView) {

			timeView = (TextView) convertView.findViewById(R.id.tv_time);
			amountView = (TextView) convertView.findViewById(R.id.tv_amount);
			useTypeView = (TextView) convertView.findViewById(R.id.tv_use_type);
			useDetailsView = (TextView) convertView.findViewById(R.id.tv_use_details);
			lineView = convertView.findViewById(R.id.list_line);
		}
	}

}
