/*
 * Builds the grid cells for data-flow packages and keeps at most one package checked, in the same
 * way as the phone-credit grid. The recharge number set through updatePackages decides whether
 * cells are styled as selectable and whether clicks take effect. getView writes each cell's
 * position into its layout tag; the shared itemClickListener reads it back, checks only that
 * package, calls the FlowPackageSelectListener and refreshes. isEnabled is not overridden, so
 * every cell stays enabled and the checks are made only in the click handler.
 */
package com.obveza.store.seller.home.recharge.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveza.store.seller.home.recharge.vo.FlowPackageVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;

import java.util.List;

/**
 * 流量套餐Grid列表数据源<br/>
 */
public class FlowPackageAdapter extends BaseAdapter {
	
	/** 记录数据源 */
	private List<FlowPackageVo> packages;
	
	/** 充值号码，决定套餐是否能点击 */
	private String phone;
	
	/** Context */
	private Context context;
	
	/** 套餐选中监听 */
	private FlowPackageSelectListener listener;
	
	/**
	 * 初始化
	 * @param context Context
	 * @param packages 数据源
	 */
	public FlowPackageAdapter(Context context, List<FlowPackageVo> packages) {
		this.context = context;
		this.packages = packages;
	}
	
	/**
	 * 设置选中监听
	 * @param listener 监听器
	 */
	public void setListener(FlowPackageSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells instead of failing.
		return packages == null ? 0 : packages.size();
	}
	
	/**
	 * 刷新数据源
	 * @param phone 电话号码
	 * @param packages 数据源
	 */
	public void updatePackages(String phone, List<FlowPackageVo> packages) {
		// Both fields change before notifyDataSetChanged, so the redraw uses the new number with
		// the new list.
		this.packages = packages;
		this.phone = phone;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlowPackageHolder holder;
		// A fresh cell is inflated and its views cached in a holder; recycled cells get the holder
		// from the tag and keep the click listener set here.
		if (convertView == null) {
			holder = new FlowPackageHolder();
			convertView = View.inflate(context, 
					R.layout.home_phonerecharge_grid_item, null);
			holder.packageLayout = (LinearLayout) convertView.findViewById(R.id.ll_package);
			holder.payMoneyText = (TextView) convertView.findViewById(R.id.tv_pay_money);
			holder.trueMoneyText = (TextView) convertView.findViewById(R.id.tv_true_money);
			holder.packageLayout.setOnClickListener(itemClickListener);
			convertView.setTag(holder);
		} else {
			holder = (FlowPackageHolder) convertView.getTag();
		}
		
		FlowPackageVo vo = packages.get(position);
		// Price text comes from inprice when it is set; otherwise "0.00" is shown if the package
		// has a P value, and the text is hidden if P is empty.
		if (vo.getInprice() != null) {
			holder.payMoneyText.setVisibility(View.VISIBLE);
			String content = CommonUtils.getFormattedString(context,
					R.string.selling_price, vo.getInprice());
			holder.payMoneyText.setText(content);
		} else if (TextUtils.isEmpty(vo.getP())) {
			holder.payMoneyText.setVisibility(View.GONE);
		} else {
			holder.payMoneyText.setVisibility(View.VISIBLE);
			String content = CommonUtils.getFormattedString(context,
					R.string.selling_price, "0.00");
			holder.payMoneyText.setText(content);
		}
		// The main label shows P exactly as given, without the currency formatting used for call
		// packages.
		holder.trueMoneyText.setText(vo.getP());
		
		Resources res = context.getResources();
		// Set on every bind so that a recycled layout reports its current position to the click
		// handler.
		holder.packageLayout.setTag(R.id.position, position);
		// Checked takes priority over the greyed state; a price of zero or less, or issupport "0",
		// greys the text; all other packages use color_333333.
		if (CommonUtils.isPhoneNumber(phone)) {
			if (vo.isChecked()) {
				holder.packageLayout.setBackgroundResource(R.drawable.bg_round_radio_three_line_two);
				holder.payMoneyText.setTextColor(res.getColor(R.color.color_0099ff));
				holder.trueMoneyText.setTextColor(res.getColor(R.color.color_0099ff));
			} else if (DecimalUtils.parseDecimal(vo.getInprice()).doubleValue() <= 0 
					|| "0".equals(vo.getIssupport())) {
				holder.packageLayout.setBackgroundResource(R.drawable.bg_round_radio_three_line);
				holder.payMoneyText.setTextColor(res.getColor(R.color.color_e2e2e2));
				holder.trueMoneyText.setTextColor(res.getColor(R.color.color_e2e2e2));
			} else {
				holder.packageLayout.setBackgroundResource(R.drawable.bg_round_radio_three_line);
				holder.payMoneyText.setTextColor(res.getColor(R.color.color_333333));
				holder.trueMoneyText.setTextColor(res.getColor(R.color.color_333333));
			}
		} else {
			// An invalid number greys every cell, including a checked one.
			holder.packageLayout.setBackgroundResource(R.drawable.bg_round_radio_three_line);
			holder.payMoneyText.setTextColor(res.getColor(R.color.color_e2e2e2));
			holder.trueMoneyText.setTextColor(res.getColor(R.color.color_e2e2e2));
		}
		
		return convertView;
	}
	
	/**
	 * 套餐条目视图缓存<br/>
	 */
	class FlowPackageHolder {
		
		/** 流量套餐名称 */
		TextView trueMoneyText;
		
		/** 支付金额 */
		TextView payMoneyText;
		
		/** 套餐布局 */
		LinearLayout packageLayout;
	}
	
	/** 套餐点击事件 */
	OnClickListener itemClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.position);
			FlowPackageVo vo = packages.get(position);
			// All four conditions must hold, or the tap is ignored and the selection stays as it
			// was.
			if (listener != null && vo != null && CommonUtils.isPhoneNumber(phone) 
					&& DecimalUtils.parseDecimal(vo.getInprice()).doubleValue() > 0 
					&& !"0".equals(vo.getIssupport())) {
				int size = packages.size();
				// Single selection: only the tapped index stays checked; the others are reset.
				for (int i = 0; i < size; i++) {
					if (i == position) {
						packages.get(i).setChecked(true);
					} else {
						packages.get(i).setChecked(false);
					}
				}
				// The callback runs before the redraw that shows the new highlight.
				listener.onPackageSelected(position, packages.get(position));
				notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * 套餐选中监听器<br/>
	 */
	public interface FlowPackageSelectListener {

		/**
		 * 选中套餐事件监听器
		 * @param position 当前选中位置
		 * @param vo 当前选中套餐
		 */
		public void onPackageSelected(int position, FlowPackageVo vo);
	}

}
