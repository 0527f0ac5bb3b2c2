/*
 * Shows coupon rows with a check image, a title, a usage-range line and a validity line. getView
 * picks the check image from each VoucherVo's checked flag. It builds the title from the coupon
 * price and, when arrive is above zero, from arrive as the threshold. It also tags the row and the
 * check icon with the position; no click listener is set in this adapter.
 */
package com.obveza.store.seller.home.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveza.store.seller.home.recharge.vo.VoucherVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;

import java.util.List;

/**
 * 优惠券列表数据源<br/>
 */
public class VoucherAdapter extends BaseAdapter {
	
	/** 记录数据源 */
	private List<VoucherVo> vouchers;
	
	/** layout加载器 */
	private LayoutInflater inflater;
	
	/** Context */
	private Context context;
	
	/**
	 * 初始化
	 * @param context Context
	 * @param vouchers 优惠券数据源
	 */
	public VoucherAdapter(Context context, List<VoucherVo> vouchers) {
		this.context = context;
		this.vouchers = vouchers;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as having no coupons.
		return vouchers == null ? 0 : vouchers.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	/**
	 * 跟据索引位置取记录
	 * @param position 索引位置
	 * @return VoucherVo 返回该索引位置记录
	 */
	public VoucherVo getItemAt(int position) {
		// Typed version of getItem, so callers can get a VoucherVo without a cast.
		return vouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoucherHolder holder;
		// A cell is inflated once and its four views are cached in the holder; recycled cells
		// restore the holder from the tag.
		if (convertView == null) {
			holder = new VoucherHolder();
			convertView = inflater.inflate(R.layout.home_recharge_voucher_item, null);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_voucher);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_voucher_name);
			holder.rangeText = (TextView) convertView.findViewById(R.id.tv_voucher_use_range);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_voucher_indate);
			convertView.setTag(holder);
		} else {
			holder = (VoucherHolder) convertView.getTag();
		}
		
		VoucherVo vo = vouchers.get(position);
		// Both cases set the image, so a recycled cell never keeps the icon of a row it showed
		// before.
		if (vo.isChecked()) {
			holder.checkIcon.setImageResource(R.mipmap.common_check_selected);
		} else {
			holder.checkIcon.setImageResource(R.mipmap.common_check_unselected);
		}
		// Arrive is parsed with Double.valueOf; a value above zero picks the title with a
		// threshold. For example, couponPrice "5.00" and arrive "50.00" are passed as "5" and "50"
		// after ".00" is removed.
		if (Double.valueOf(vo.getArrive()) > 0) {
			holder.nameText.setText(CommonUtils.getFormattedString(context, R.string.phone_recharge_coupon_title, 
					vo.getCouponPrice().replace(".00", ""), 
					vo.getArrive().replace(".00", "")));
		} else {
			// When arrive is zero or less, the no-limit title is used and only the coupon price is
			// shown.
			holder.nameText.setText(CommonUtils.getFormattedString(context, 
					R.string.phone_recharge_coupon_title_no_limit, vo.getCouponPrice().replace(".00", "")));
		}
		// Every coupon gets the same fixed usage-range text; nothing from the VoucherVo is used
		// here.
		holder.rangeText.setText(R.string.home_cs_use_range_online);
		String content = CommonUtils.getFormattedString(context,
				R.string.home_cs_use_time, vo.getIndate());
		holder.dateText.setText(content);
		
		// The row and the check icon are tagged with the position, so code outside this adapter
		// can read it when either one is tapped.
		convertView.setTag(R.id.position, position);
		holder.checkIcon.setTag(R.id.position, position);
		return convertView;
	}

	/**
	 * 优惠券条目视图缓存<br/>
	 */
	class VoucherHolder {
		
		/** 选中图标 */
		ImageView checkIcon;
		
		/** 标题 */
		TextView nameText;
		
		/** 使用范围 */
		TextView rangeText;
		
		/** 有效期 */
		TextView dateText;
	}

}
