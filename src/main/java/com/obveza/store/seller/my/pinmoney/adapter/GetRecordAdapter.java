/*
 * Feeds a ListView with records, one row per GetRecordVo showing its date and amount text, and
 * hides the divider under the last row. The list reference is held as given and replaced through
 * setRecords, which also triggers a redraw. Rows are recycled through a ViewHolder stored in each
 * row's tag.
 */
package com.obveza.store.seller.my.pinmoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.my.pinmoney.vo.GetRecordVo;
import com.talmerix.vicinity.res.R;

import java.util.List;

public class GetRecordAdapter extends BaseAdapter {

	//上下文
	private Context context;
	//数据源
	private List<GetRecordVo> records;
	//布局
	private LayoutInflater inflater;
	// 货币符号
	private String currencySymbol;

	public GetRecordAdapter(Context context, List<GetRecordVo> records) {

		this.context = context;
		this.records = records;
		this.inflater = LayoutInflater.from(context);
		currencySymbol = context.getString(R.string.str_rmb);
	}
	
	/**
	 * 设置数据
	 * @param records
	 */
	public void setRecords(List<GetRecordVo> records) {
		this.records = records;
		// Without this call the list keeps showing rows built from the old data and may ask for
		// positions the new list lacks.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null list gives zero rows, so the list does not ask getView for any row before data
		// arrives.
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {

		return records.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row id is just the position, so ids shift when records are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A fresh row is inflated only when no recycled view is offered. Otherwise its holder
		// comes back from the tag set here, so each row keeps the children it already looked up.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_pin_money_get_record_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//最后一个隐藏
		if (position == records.size() -1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		
		GetRecordVo vo = records.get(position);
		
		// 领取时间
		holder.timeView.setText(vo.getDate());
		// 领取金额
		holder.amountView.setText(vo.getAmount());
		return convertView;
	}

	/**
	 * 视图持有者
	 */
	class ViewHolder {
		//领取时间
		TextView timeView;
		//领取金额
		TextView amountView;
		//分割线
		View lineView;

		public ViewHolder(View convertView) {

			timeView = (TextView) convertView.findViewById(R.id.tv_time);
			amountView = (TextView) convertView.findViewById(R.id.tv_amount);
			lineView = convertView.findViewById(R.id.list_line);
		}
	}

}
