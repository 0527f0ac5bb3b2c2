/*
 * Feeds order-count tiles into a list view, where each OrderNumVo becomes a row with an icon, a
 * status name and a small count badge. getView recycles rows through a holder in the view tag and
 * leaves the filling to bindView. bindView in turn calls setOrderNumBadge for every status except
 * the refund tally. setOrderNums swaps in a whole new list and redraws.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveza.store.seller.my.order.vo.OrderNumVo;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * Description: 我的订单 Adapter
 */

public class OrderNumAdapter extends BaseAdapter {

	/**
	 * 状态数目
	 */
	private List<OrderNumVo> orderNums;
	private Context context;
	/**
	 * Cached from the context for the drawable lookup in bindView.
	 */
	private Resources resources;
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getOrderNum(position);
	}

	public OrderNumAdapter(List<OrderNumVo> orderNums, Context context) {
		super();
		this.orderNums = orderNums;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.resources = context.getResources();
	}

	/**
	 * Replaces the list reference, not its contents, then asks the list view to rebuild every row.
	 */
	public void setOrderNums(List<OrderNumVo> orderNums) {
		this.orderNums = orderNums;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderNums == null ? 0 : orderNums.size();
	}

	public OrderNumVo getOrderNum(int position) {
		return orderNums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderNumHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_order_count_num, null);
			holder = new OrderNumHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_order_icon);
			holder.statusName = (TextView) convertView.findViewById(R.id.tv_order_name);
			holder.orderNumText = (TextView) convertView.findViewById(R.id.tv_order_num);
			convertView.setTag(holder);
		} else {
			holder = (OrderNumHolder) convertView.getTag();
		}
		OrderNumVo orderNum = getOrderNum(position);
		bindView(orderNum, holder);
		return convertView;
	}

	/**
	 * Does nothing for a null item.
	 */
	public void bindView(OrderNumVo orderNum, OrderNumHolder holder) {
		if (orderNum != null) {
			int resId = orderNum.getIconResId() != 0 ? orderNum.getIconResId() : 0;
			// An icon id of 0 means no icon, and the image is then cleared so a recycled row does
			// not keep an earlier icon.
			Drawable drawable = resId != 0 ? resources.getDrawable(resId) : null;
			holder.icon.setImageDrawable(drawable);
			holder.statusName.setText(orderNum.getStatusName());
			if("10011".equals(orderNum.getStatusCode())){ // 退款统计不显示红点
				holder.orderNumText.setVisibility(View.GONE); 
			}else{
				setOrderNumBadge(holder.orderNumText, orderNum.getOrderNum());
			}
		}
	}

	/**
	 * 订单数量提示框
	 * @param orderNumText
	 * @param otNum
	 */
	public void setOrderNumBadge(TextView orderNumText, int otNum) {

		/* 动态设置  提示框 区别显示 */
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) orderNumText
				.getLayoutParams();
		// The cast assumes the badge sits in a RelativeLayout. Its height is set to
		// order_num_icon_size before the branch, but only the two visible cases reapply the
		// params.
		params.height = (int) (context.getResources().getDimension(R.dimen.order_num_icon_size));
		// Counts from 1 to 99 show as they are, and larger counts are capped, so 150 shows "99+".
		// Zero or a negative count hides the badge.
		if (otNum > 0 && otNum <= 99) {
			orderNumText.setVisibility(View.VISIBLE);
			orderNumText.setText(String.valueOf(otNum));
			orderNumText.setLayoutParams(params);
		} else if (otNum > 99) {
			orderNumText.setVisibility(View.VISIBLE);
			orderNumText.setText(99 + "+");
			orderNumText.setLayoutParams(params);
		} else {
			orderNumText.setVisibility(View.GONE);
		}

	}

	class OrderNumHolder {

		ImageView icon;
		TextView statusName;
		TextView orderNumText;

	}

}
