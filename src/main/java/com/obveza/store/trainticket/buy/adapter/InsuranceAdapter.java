/*
 * Binds InsuranceVo items to rows showing a check box with the name, a price per copy and a
 * description. Selection and clause taps are reported through OnInsuranceActionListener. Selection
 * state lives on the InsuranceVo objects themselves. Each tap rewrites those flags and calls
 * notifyDataSetChanged, so every row is redrawn from them and at most one item is selected at a
 * time.
 */
package com.obveza.store.trainticket.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obveza.store.trainticket.buy.vo.InsuranceVo;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * 保险列表：勾选一项保险（其他项随之取消，再次点击取消勾选），点击条款查看保险条款。
 */
public class InsuranceAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Shared with the caller, not copied: setSelect in the click handler changes the caller's own
	 * objects.
	 */
	private List<InsuranceVo> insuranceList;

	private OnInsuranceActionListener actionListener;

	public InsuranceAdapter(Context context, List<InsuranceVo> insuranceList) {
		this.context = context;
		this.insuranceList = insuranceList;
	}

	public void setInsuranceList(List<InsuranceVo> insuranceList) {
		this.insuranceList = insuranceList;
		notifyDataSetChanged();
	}

	public void setOnInsuranceActionListener(OnInsuranceActionListener listener) {
		this.actionListener = listener;
	}

	@Override
	public int getCount() {
		return insuranceList == null ? 0 : insuranceList.size();
	}

	@Override
	public Object getItem(int position) {
		return insuranceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.buy_insurance_item, null);
			holder = new ViewHolder();
			holder.selectBox = (CheckBox) convertView.findViewById(R.id.cb_insurance);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_insurance_price);
			holder.descText = (TextView) convertView.findViewById(R.id.tv_insurance_desc);
			holder.clauseText = (TextView) convertView.findViewById(R.id.tv_insurance_clause);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InsuranceVo insurance = insuranceList.get(position);
		holder.selectBox.setText(insurance.getInsureName());
		holder.selectBox.setChecked(insurance.isSelect());
		holder.priceText.setText("¥" + DecimalUtils.formatValue(insurance.getInsureUnitPrice()) + "/份");
		holder.descText.setText(insurance.getInsureDesc());

		// Listeners are set on every bind, not only on inflate, because a recycled row must
		// capture its current position and item.
		holder.selectBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new state is read before all flags are cleared; reading it afterwards would
				// always give true, so a second tap could never deselect. Example: item 2 is
				// selected and tapped again, so select is false, all flags are cleared, item 2
				// stays false, and the listener gets (false, 2).
				boolean select = !insurance.isSelect();
				for (InsuranceVo other : insuranceList) {
					other.setSelect(false);
				}
				insurance.setSelect(select);
				notifyDataSetChanged();
				if (actionListener != null) {
					actionListener.onSelectChanged(select, position);
				}
			}
		});
		holder.clauseText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onClauseClick(position, insurance);
				}
			}
		});
		return convertView;
	}

	public interface OnInsuranceActionListener {
		void onSelectChanged(boolean select, int position);

		void onClauseClick(int position, InsuranceVo insuranceVo);
	}

	/**
	 * Filled once per inflated row and kept as the view's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		CheckBox selectBox;
		TextView priceText;
		TextView descText;
		TextView clauseText;
	}
}
