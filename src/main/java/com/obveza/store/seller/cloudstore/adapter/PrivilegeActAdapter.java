/*
 * Binds the activities offered on an order confirmation screen into list rows, one
 * ConfirmOrderActVo per row. setData swaps the list and records the chosen activity id. getView
 * compares each row's actId against that id to set the select icon. Each row is then styled by two
 * independent codes: showFlag picks an optional label, and activityType picks the colour, icon,
 * title, usage-range text and validity text. Rows are recycled through a ViewHolder stored as the
 * view's tag.
 */
package com.obveza.store.seller.cloudstore.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveza.store.seller.cloudstore.vo.ConfirmOrderActVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;

import java.util.List;

/**
 * ClassName: PrivilegeActAdapter 
 * @Descrip:确认订单可用活动列表adapter
 *
 */
public class PrivilegeActAdapter extends BaseAdapter{
	private Context context;
	private List<ConfirmOrderActVo> items;
	/**
	 * Id of the chosen activity; it stays null until setData runs, and then no row matches, so
	 * every select icon is unselected.
	 */
	private String selectedActId;
	
	public PrivilegeActAdapter(Context context, List<ConfirmOrderActVo> items) {
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy, so getView reads whatever that list
	 * holds when rows are drawn.
	 */
	public void setData(List<ConfirmOrderActVo> items, String selectedActId) {
		this.items = items;
		notifyDataSetChanged();
		this.selectedActId = selectedActId;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be attached before data arrives;
		// getItem and getView index the list directly.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row looks up its children; a recycled convertView brings its
		// holder back through getTag. Because of this, every view state below must be set on each
		// call.
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cloudstore_item_privilege_act, null);
			holder.flagLayout = (LinearLayout) convertView.findViewById(R.id.ll_flag);
			holder.flagView = convertView.findViewById(R.id.view_flag);
			holder.flagText = (TextView) convertView.findViewById(R.id.tv_flag);
			holder.selectImage = (ImageView) convertView.findViewById(R.id.img_select);
			holder.typeImage = (ImageView) convertView.findViewById(R.id.img_type);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.useRangeText = (TextView) convertView.findViewById(R.id.tv_use_range);
			holder.timeLimitText = (TextView) convertView.findViewById(R.id.tv_time_limit);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ConfirmOrderActVo vo = items.get(position);
		//选中标记
		if(vo.getActId().equals(selectedActId)){
			holder.selectImage.setSelected(true);
		}else{
			holder.selectImage.setSelected(false);
		}
		//活动标签 0 代金劵 1 满减 2 满折 3 包邮
		if("0".equals(vo.getShowFlag())){
			// Visibility is set in every branch because a recycled row may still show the previous
			// row's label; any other showFlag, including null, hides it.
			holder.flagLayout.setVisibility(View.VISIBLE);
			holder.flagText.setText(context.getString(R.string.home_cs_act_coupon));
		}else if("1".equals(vo.getShowFlag())){
			holder.flagLayout.setVisibility(View.VISIBLE);
			holder.flagText.setText(context.getString(R.string.home_cs_act_full_down));
		}else if("2".equals(vo.getShowFlag())){
			holder.flagLayout.setVisibility(View.VISIBLE);
			holder.flagText.setText(context.getString(R.string.home_cs_act_discount));
		}else if("3".equals(vo.getShowFlag())){
			holder.flagLayout.setVisibility(View.VISIBLE);
			holder.flagText.setText(context.getString(R.string.home_cs_act_freight));
		}else{
			holder.flagLayout.setVisibility(View.GONE);
		}
		
//		代金劵field(activityType) : 1
//		 满减 field(activityType) :  2  field(type) : 1 店铺满减  2 平台满减
//		 满折 field(activityType) :  3  

		//代金券
		if("1".equals(vo.getActivityType())){
			holder.flagView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ff3333));
			holder.typeImage.setBackgroundResource(R.drawable.common_icon_coupon);
			holder.typeImage.setContentDescription("代金券");
			//优惠券类型 2代金券 其他为免邮券
			if(vo.getPreferentialType().equals("2")){
				//代金券
				if(Double.valueOf(vo.getArrive())>0){
					// Double.valueOf needs arrive to be a numeric string. A positive threshold
					// picks the two-amount template: couponPrice "10.00" and arrive "100.00"
					// become "10" and "100". A value of "0" picks the template with only the
					// coupon amount. replace strips every ".00", so "12.50" passes through
					// unchanged.
					String couponTitle = CommonUtils.getFormattedString(context, R.string.home_cs_coupon_title, vo.getCouponPrice().replace(".00", ""),vo.getArrive().replace(".00", "")); 
					holder.nameText.setText(couponTitle);
				}else{
					holder.nameText.setText(CommonUtils.getFormattedString(context, R.string.home_cs_coupon_title_no_limit, vo.getCouponPrice().replace(".00", "")));
				}
				// usableRange "0" uses the plain strings and any other value uses the "_off"
				// variants; useType "0", "1" and "2" choose among them.
				if("0".equals(vo.getUsableRange())){
					if("0".equals(vo.getUseType())){
						holder.useRangeText.setText(context.getString(R.string.cloud_store_coupon_type_all));
					}else if("1".equals(vo.getUseType())){
						holder.useRangeText.setText(context.getString(R.string.cloud_store_coupon_type_cloud));
					}else if("2".equals(vo.getUseType())){
						holder.useRangeText.setText(context.getString(R.string.cloud_store_coupon_type_serve));
					}
				}else{
					if("0".equals(vo.getUseType())){
						holder.useRangeText.setText(context.getString(R.string.cloud_store_coupon_type_all_off));
					}else if("1".equals(vo.getUseType())){
						holder.useRangeText.setText(context.getString(R.string.cloud_store_coupon_type_cloud_off));
					}else if("2".equals(vo.getUseType())){
						holder.useRangeText.setText(context.getString(R.string.cloud_store_coupon_type_serve_off));
					}
				}
			}else{
				//免邮券
				if(Double.valueOf(vo.getArrive())>0){
					// Free-shipping coupons use the same threshold test and ".00" stripping as the
					// coupon titles above.
					String fareTitle = CommonUtils.getFormattedString(context,R.string.home_cs_fare_title, vo.getCouponPrice().replace(".00", ""),vo.getArrive().replace(".00", "")); 
					holder.nameText.setText(fareTitle);
				}else{
					holder.nameText.setText(CommonUtils.getFormattedString(context, R.string.home_cs_fare_title_no_limit, vo.getCouponPrice().replace(".00", "")));
				}
				// Unlike the coupon branch, an unmatched useType still sets text here: the
				// online-range string when usableRange is "0", otherwise the all-range string.
				if("0".equals(vo.getUsableRange())){
					if("0".equals(vo.getUseType())){
						holder.useRangeText.setText(context.getString(R.string.cloud_store_fare_type_cloud));
					}else if("1".equals(vo.getUseType())){
						holder.useRangeText.setText(context.getString(R.string.cloud_store_fare_type_cloud));
					}else if("2".equals(vo.getUseType())){
						holder.useRangeText.setText(context.getString(R.string.cloud_store_fare_type_serve));
					}else{
						holder.useRangeText.setText(context.getString(R.string.home_cs_use_fare_range_online));
					}
				}else{
					if("0".equals(vo.getUseType())){
						holder.useRangeText.setText(context.getString(R.string.cloud_store_fare_type_all_off));
					}else if("1".equals(vo.getUseType())){
						holder.useRangeText.setText(context.getString(R.string.cloud_store_fare_type_cloud_off));
					}else if("2".equals(vo.getUseType())){
						holder.useRangeText.setText(context.getString(R.string.cloud_store_fare_type_serve_off));
					}else{
						holder.useRangeText.setText(context.getString(R.string.home_cs_use_fare_range_all));
					}
				}
			}
			// Coupons and free-shipping coupons share this validity line, with indate passed into
			// the template as is.
			String useTimeStr = CommonUtils.getFormattedString(context, R.string.home_cs_use_time, vo.getIndate());
			holder.timeLimitText.setText(useTimeStr);
		//满减
		}else if("2".equals(vo.getActivityType())){
			holder.flagView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_0099ff));
			holder.typeImage.setBackgroundResource(R.drawable.common_icon_coupon);
			//优惠分类 1门店 2平台 field(type)
			if("1".equals(vo.getType())){
				holder.typeImage.setBackgroundResource(R.drawable.cloudstore_store_down);
				holder.typeImage.setContentDescription("店铺满减");
			}else{
				holder.typeImage.setBackgroundResource(R.drawable.cloudstore_platform_down);
				holder.typeImage.setContentDescription("平台满减");
			}
			// The threshold comes first and the reduction second: arrive "200.00" and
			// fullSubtractPrice "30.00" pass "200" and "30". There is no zero-threshold variant
			// for this type.
			String downTitle = CommonUtils.getFormattedString(context, R.string.home_cs_down_title, vo.getArrive().replace(".00", ""),vo.getFullSubtractPrice().replace(".00", ""));
			holder.nameText.setText(downTitle);
			//优惠充使用范围  0线上  1全部
			if("0".equals(vo.getUsableRange())){
				holder.useRangeText.setText(context.getString(R.string.home_cs_use_range_online));
			}else{
				holder.useRangeText.setText(context.getString(R.string.home_cs_use_range_all));
			}
			String useTimeStr = CommonUtils.getFormattedString(context, R.string.home_cs_use_time, vo.getIndate());
			holder.timeLimitText.setText(useTimeStr);
		//满折
		}else if("3".equals(vo.getActivityType())){
			holder.flagView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffb123));
			holder.typeImage.setBackgroundResource(R.drawable.common_icon_discount);
			holder.typeImage.setContentDescription("店铺满折");
			// The arguments are the threshold and then the discount: arrive "100.00" and
			// discountPrice "8.5" pass "100" and "8.5".
			String dicountTitle = CommonUtils.getFormattedString(context, R.string.home_cs_dicount_title, vo.getArrive().replace(".00", ""),vo.getDiscountPrice().replace(".00", ""));
			holder.nameText.setText(dicountTitle);
			if("0".equals(vo.getUsableRange())){
				holder.useRangeText.setText(context.getString(R.string.home_cs_use_range_online));
			}else{
				holder.useRangeText.setText(context.getString(R.string.home_cs_use_range_all));
			}
			String useTimeStr = CommonUtils.getFormattedString(context, R.string.home_cs_use_time, vo.getIndate());
			holder.timeLimitText.setText(useTimeStr);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder{
		LinearLayout flagLayout;
		View flagView;
		TextView flagText;
		ImageView selectImage;
		ImageView typeImage;
		TextView nameText;
		TextView useRangeText;
		TextView timeLimitText;
	}
}
