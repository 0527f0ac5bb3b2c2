/*
 * Fills store rows with the name, distance, type icon, opening hours, logo and activity texts.
 * getView reuses rows through StoreViewHolder, puts the current address name from AddressStore on
 * the first row and a no-more footer on the last row. Stores whose business flag is "1" get normal
 * colours, an hours line built with parseTime and a type-specific default logo from
 * getBranchOptions. Other stores are greyed out and show the rest label, and non-default logos are
 * turned grayscale by loadingListener. updateStores replaces the list and the current store id,
 * then invalidates the data set.
 */
package com.obveza.store.seller.cloudstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obveza.store.seller.cloudstore.vo.StoreListVo;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;
import com.talmerix.vicinity.res.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 分店列表适配器
 */
public class StoreListAdapter extends BaseAdapter {

	private Context context;

	private List<StoreListVo.StoreDetailVo> stores;

	private ViewHelper imageHelper;

	/* 当前定位地址的分店 */
	private String currentStoreId;
	
	/* 地址管理器 */
	private AddressStore addressManager;

	public StoreListAdapter(Context context, List<StoreListVo.StoreDetailVo> stores) {
		this.context = context;
		this.stores = stores;
		imageHelper = new ViewHelper();
		// Supplies the address name shown in the first row's header.
		addressManager = new AddressStore(context);
	}

	public void updateStores(List<StoreListVo.StoreDetailVo> stores, String currentStoreId) {
		this.stores = stores;
		this.currentStoreId = currentStoreId;
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {

		// A null list yields zero rows, so getView and getItem are never reached.
		if (stores == null) {
			return 0;
		}

		return stores.size();
	}

	@Override
	public Object getItem(int position) {

		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {

		return position;
	}

	@Override
	public int getViewTypeCount() {

		return super.getViewTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StoreViewHolder viewHolder = null;

		// Views are found only on first inflation, and recycled rows get their holder back from
		// the view tag.
		if (convertView == null) {

			viewHolder = new StoreViewHolder();
			convertView = View.inflate(context, R.layout.cloudstore_item_main_store, null);
			viewHolder.currentAddress = (TextView) convertView.findViewById(R.id.tv_current);
			viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.img_pic);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.img_store_type);
			viewHolder.branchesName = (TextView) convertView.findViewById(R.id.tv_branchesName);
			viewHolder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.resetText = (TextView) convertView.findViewById(R.id.tv_reset);
			viewHolder.downText = (TextView) convertView.findViewById(R.id.tv_down);
			viewHolder.discountText = (TextView) convertView.findViewById(R.id.tv_discount);
			viewHolder.lineView = convertView.findViewById(R.id.view_line);
			viewHolder.noMoreText = (TextView) convertView.findViewById(R.id.tv_no_more);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (StoreViewHolder) convertView.getTag();
		}

		StoreListVo.StoreDetailVo store = this.stores.get(position);

		viewHolder.nameText.setText(store.getShopName());
		viewHolder.distanceText.setText(store.getDistance());
		
		// A null drawable from SellerUtils hides the icon, so types without a drawable show no
		// icon.
		Drawable typeDrawable = SellerUtils.getStoreTypeDrawable(context, store.getBranchesType());
		if(typeDrawable != null){
			viewHolder.typeIcon.setVisibility(View.VISIBLE);
			viewHolder.typeIcon.setBackground(typeDrawable);
		}else {
			viewHolder.typeIcon.setVisibility(View.GONE);
		}
		
		// Only the first row shows the header, with the address name formatted into the string
		// resource.
		if (position == 0) {
			viewHolder.currentAddress.setVisibility(View.VISIBLE);
			viewHolder.currentAddress.setText(CommonUtils.getFormattedString(context, 
					R.string.cloud_store_current_address_home, addressManager.getAddressName()));
		} else {
			viewHolder.currentAddress.setVisibility(View.GONE);
		}

		// The last row hides its divider and shows the footer. In a one-row list, row 0 gets both
		// the header and the footer.
		if (position == stores.size() - 1) {
			viewHolder.lineView.setVisibility(View.GONE);
			viewHolder.noMoreText.setVisibility(View.VISIBLE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
			viewHolder.noMoreText.setVisibility(View.GONE);
		}

		if ("1".equals(store.getIsBusiness())) {
			viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
			viewHolder.distanceText.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff));
			viewHolder.timeText.setVisibility(View.VISIBLE);	
			
			String openingStart = store.getServiceStartTime();
			String onvFlagStart = store.getServiceEndTime();
			
			// Examples: "22:00" to "06:00" gives start > end, so the end is shown as next day.
			// "00:00" to "00:00" gives equal values and shows 24 hours. Two null or unparseable
			// times both become 0 and also show 24 hours.
			long startTime = parseTime(openingStart);
			long endTime = parseTime(onvFlagStart);
			
			StringBuffer serviceTime = new StringBuffer(context.getString(R.string.home_cs_sell_time_));
			if(startTime == endTime) {	// 相等为24小时营业
				serviceTime.append(context.getString(R.string.cloud_store_shop_time_24));
			} else if (startTime > endTime) {	// 开始时间大于结束时间，结束时间为次日
				serviceTime.append(openingStart).append("~").append(context.getString(R.string.cloud_store_shop_time_morrow)).append(onvFlagStart);
			} else { // 当日营业时段
				serviceTime.append(openingStart).append("~").append(onvFlagStart);
			}
			
			viewHolder.timeText.setText(serviceTime);
			viewHolder.resetText.setVisibility(View.GONE);	
			
			// 加载门店类型默认图
			ImageLoader.getInstance().displayImage(store.getNewLogoUrl(), viewHolder.logoImage, getBranchOptions(store.getBranchesType()));
		} else {
			viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
			viewHolder.distanceText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
			viewHolder.timeText.setVisibility(View.GONE);
			viewHolder.resetText.setVisibility(View.VISIBLE);	
			
			// Empty URLs and URLs containing "store_default" or "default_store" load without the
			// listener and stay in colour. All other logos go through loadingListener and are
			// shown in grayscale.
			if (TextUtils.isEmpty(store.getNewLogoUrl()) || store.getNewLogoUrl().contains("store_default") || store.getNewLogoUrl().contains("default_store")) {
				ImageLoader.getInstance().displayImage(store.getNewLogoUrl(),
						viewHolder.logoImage, imageHelper.getShopLogoOptions());
			} else {
				ImageLoader.getInstance().displayImage(store.getNewLogoUrl(),
						viewHolder.logoImage, imageHelper.getShopLogoOptions(), loadingListener);
			}
		}

		// Both activity lines are hidden first so a recycled row does not keep an earlier store's
		// activity.
		viewHolder.downText.setVisibility(View.GONE);
		viewHolder.discountText.setVisibility(View.GONE);
		List<StoreListVo.StoreDetailVo.ActVo> actList = store.getActivityList();
		if (actList != null && actList.size() > 0) {
			// The discount line ends up with the content of the last entry whose act type is "0".
			for (int i = 0; i < actList.size(); i++) {
				if ("0".equals(actList.get(i).getActType())) {
					viewHolder.discountText.setVisibility(View.VISIBLE);
					viewHolder.discountText.setText(actList.get(i).getActContent());
				}
			}
			// Among entries with act type "1", the first one whose activity type is "0" sets the
			// text and returns at once; otherwise the last such entry wins. For example, with
			// entries A (activity "1"), B ("0") and C ("1"), the row shows B.
			for (int i = 0; i < actList.size(); i++) {
				if ("1".equals(actList.get(i).getActType())) {
					viewHolder.downText.setVisibility(View.VISIBLE);
					
					if("0".equals(actList.get(i).getActivityType())){
						viewHolder.downText.setText(actList.get(i).getActContent());
						return convertView;
					}else{
						viewHolder.downText.setText(actList.get(i).getActContent());
					}
				}
			}
			
		}

		return convertView;
	}

	/**
	 * Types "3", "4" and "5" get their own default images; any other value, including null, falls
	 * back to the plain shop logo options.
	 */
	private DisplayImageOptions getBranchOptions(String branchesType){
		if("3".equals(branchesType)) {
			return imageHelper.buildOptions(R.mipmap.cloudstore_stores_own_default);
		} else if("4".equals(branchesType)) {
			return imageHelper.buildOptions(R.mipmap.cloudstore_stores_join_default);
		} else if("5".equals(branchesType)) {
			return imageHelper.buildOptions(R.mipmap.cloudstore_stores_partner_default);
		}
		return imageHelper.getShopLogoOptions();
	}
	
	/**
	 * Only completion does work: the loaded bitmap is swapped for a grayscale copy from
	 * ViewHelper.toGrayscale. The cast requires the logo view to be a RoundedImageView.
	 */
	ImageLoadingListener loadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			RoundedImageView riv = ((RoundedImageView) view);
			Bitmap newBitmap = ViewHelper.toGrayscale(loadedImage);
			riv.setImageBitmap(newBitmap);
		}
	};
	
	class StoreViewHolder {

		/* 定位地址的门店 */
		TextView currentAddress;

		ImageView logoImage;

		TextView nameText;
		
		ImageView typeIcon;

		TextView branchesName;

		TextView distanceText;

		TextView timeText;

		TextView resetText;

		TextView downText;

		TextView discountText;

		View lineView;

		TextView noMoreText;

	}
	
	/**
	 * Parses an "HH:mm" string and returns its milliseconds on the formatter's base date in the
	 * default time zone. The value is only compared between start and end. A null string returns
	 * 0, and a ParseException prints a stack trace and also returns 0.
	 */
	private long parseTime(String value) {
		long result = 0;
		if (value == null) {
			return result;
		}
		try {
			Date date = new SimpleDateFormat("HH:mm").parse(value);
			result = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

}
