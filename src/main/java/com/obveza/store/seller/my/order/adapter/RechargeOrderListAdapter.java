/*
 * Lists phone-credit and data recharge orders, one recycled row per order. Each row shows the
 * goods name, the phone number and the formatted paid amount, prefixed by a currency symbol read
 * once from resources. It also shows the creation time and a status label chosen from the order's
 * status code. setRechargeOrders swaps the list and refreshes the view, and a null list shows zero
 * rows.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obveza.store.seller.my.order.vo.RechargeOrderVo;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * ClassName:RechargeOrderListAdapter 
 * Description: 充值话费/流量的订单列表适配器
 */
public class RechargeOrderListAdapter extends BaseAdapter {

	private Context context;
	/** 充值话费/流量的订单列表 */
	private List<RechargeOrderVo> rechargeOrders;
	private String rmbSymbol;
	
	/**
	 * Takes a raw List and stores it as the typed order list without checking element types;
	 * getView later reads each element as a RechargeOrderVo.
	 */
	public RechargeOrderListAdapter(Context context, List rechargeOrders){
		this.context = context;
		this.rechargeOrders = rechargeOrders;
		rmbSymbol = context.getString(R.string.str_rmb);
	}
	
	@Override
	public int getCount() {
		return rechargeOrders == null ? 0 : rechargeOrders.size();
	}

	public void setRechargeOrders(List<RechargeOrderVo> rechargeOrders) {
		this.rechargeOrders = rechargeOrders;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return rechargeOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not follow an order when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and their child views kept in a ViewHolder tag; recycled rows
		// reuse the holder, which is why every status branch below sets the prompt's visibility.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.my_otherorder_phone_item, null);
			holder.goodsName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rechargePhone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.amount = (TextView) convertView.findViewById(R.id.tv_money);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			holder.promptText = (TextView) convertView.findViewById(R.id.tv_des);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		RechargeOrderVo rechargeVo = rechargeOrders.get(position);
		
		holder.goodsName.setText(rechargeVo.getGoodsName());
		holder.rechargePhone.setText(rechargeVo.getRechargePhone());
		String amount = DecimalUtils.formatValue(rechargeVo.getActualAmount());
		// The text is the symbol followed directly by whatever DecimalUtils returns for the actual
		// amount, with no space between.
		holder.amount.setText(rmbSymbol + amount);
		holder.time.setText(rechargeVo.getCreateTime());
		
		String rechargeStatus = rechargeVo.getStatus();
		if("0".equals(rechargeStatus)){//未支付
			holder.statusText.setText(R.string.recharge_not_pay);
			holder.promptText.setVisibility(View.GONE);
		}else if("5".equals(rechargeStatus)){//充值成功
			holder.statusText.setText(R.string.order_recharge_success);
			holder.promptText.setVisibility(View.GONE);
		}else if("1".equals(rechargeStatus) || "11".equals(rechargeStatus)){//充值中
			holder.promptText.setText(rechargeVo.getFriendlyPrompt());
			holder.promptText.setVisibility(View.VISIBLE);
			holder.statusText.setText(R.string.order_rechargeing);
		}else if("2".equals(rechargeStatus)){//已取消
			holder.statusText.setText(R.string.order_status_cancel);
			holder.promptText.setVisibility(View.GONE);
		}else{//充值失败
			holder.statusText.setText(R.string.order_recharge_fail);
			holder.promptText.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
		/** 话费/流量规格 */
		TextView goodsName;
		/** 充值手机号 */
		TextView rechargePhone;
		/** 实付金额 */
		TextView amount;
		/**  订单时间 */
		TextView time;
		/** 充值状态 */
		TextView statusText;
		/** 提示 */
		TextView promptText;
	}


}
