/*
 * Builds a full-screen dialog that summarizes a shop: its name, opening hours with an open or
 * closed icon, a delivery price line, promotion rows and a rest or stop notice. The constructor
 * inflates the layout and sizes the window to the screen. showShopInfo then fills the views from a
 * ShopInfoVo and a list of ActInfoVo. Hours are compared by parsing "HH:mm" strings to
 * milliseconds, and buildStatusText turns status codes into text. The back image only dismisses
 * the dialog.
 */
package com.obveza.store.seller.cloudstore.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveza.store.seller.cloudstore.vo.ActInfoVo;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShopInfoDialog extends Dialog {

	private Activity activity;
	private TextView titleText;
	private TextView storeNameText;//店铺的名称
	private TextView storeContentText;//店铺信息和配送时间
	private TextView deliveryInfoText;//配送价格信息
	private LinearLayout contentLayout;
	private View contentView;
	private TextView actText;//优惠信息文本
	private TextView fullFreeText;//满额免配送费
	private LinearLayout deliveryInfoLayout;
	private LinearLayout storeInfoLayout;
	
	private TextView tipsText;//开店，休息中
	/**
	 * Separator for the promotions block; it is hidden together with storeInfoLayout when there
	 * are no promotions.
	 */
	private View actView;
	
	public ShopInfoDialog(Activity activity) {
		super(activity, R.style.dialog_transparent);
		this.activity = activity;
		initView();
	}
	
	private void initView() {
		contentView = View.inflate(activity, R.layout.cloudstore_dialog_shop_info, null);
		titleText = (TextView) contentView.findViewById(R.id.tv_title);
		titleText.setText(R.string.cloud_store_info);
		storeNameText = (TextView) contentView.findViewById(R.id.tv_dialog_store_name);
		storeContentText = (TextView) contentView.findViewById(R.id.tv_dialog_store_content);
		deliveryInfoLayout = (LinearLayout) contentView.findViewById(R.id.rl_delivery_info);
		deliveryInfoText = (TextView) contentView.findViewById(R.id.tv_delivery_info);
		actText = (TextView) contentView.findViewById(R.id.tv_str_act);
		contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_content);
		//满额免配送费
		fullFreeText = (TextView) contentView.findViewById(R.id.tv_full_free);
		//店铺信息显示
		storeInfoLayout = (LinearLayout) contentView.findViewById(R.id.ll_store_info);
		tipsText = (TextView) contentView.findViewById(R.id.tv_tips_des);
		actView = contentView.findViewById(R.id.viewAct);
		ImageView backImg = (ImageView) contentView.findViewById(R.id.img_back);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopInfoDialog.this.dismiss();
			}
			
		});

		// 获取window对象及其属性
		Window window = this.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Width and height are both set to the screen size, so the dialog covers the whole screen.
		layoutParams.width = NetworkUtils.getScreenWidth(activity);
		layoutParams.height = NetworkUtils.getScreenHeight(activity);
		window.setAttributes(layoutParams);
		setContentView(contentView);
	}
	
	
	/**
	 * Call after construction; shopInfoVo is dereferenced at once and so must not be null, while
	 * actInfoVos may be null or empty.
	 */
	public void showShopInfo(ShopInfoVo shopInfoVo, List<ActInfoVo> actInfoVos){
		// 设置店铺名称
		this.storeNameText.setText(shopInfoVo.getShopName());

		// 设置店铺的营业时间
		String startShopHours = shopInfoVo.getStartShopHours();
		String endShopHours = shopInfoVo.getEndShopHours();

		long startMills = parseTimeMillis(startShopHours);
		long endMills = parseTimeMillis(endShopHours);
		StringBuffer shopHours = new StringBuffer(activity.getString(R.string.cloud_store_shop_time));
		// Equal times mean round-the-clock, e.g. 00:00 to 00:00. An earlier end, such as 22:00 to
		// 06:00, gives startMills > endMills and puts the next-day label before the end time. Two
		// null or unparsable times both become 0 and so also read as 24 hours.
		if (startMills == endMills) {
			shopHours.append(activity.getString(R.string.cloud_store_shop_time_24));
		} else if (startMills > endMills) {
			shopHours.append(startShopHours).append("~").append(activity.getString(R.string.cloud_store_shop_time_morrow)).append(endShopHours);
		} else {
			shopHours.append(startShopHours).append("~").append(endShopHours);
		}
		this.storeContentText.setText(shopHours);
		
		String startGlods = shopInfoVo.getStartCharge();
		String fullPrices = shopInfoVo.getFullSendPrice();
		String outPrices = shopInfoVo.getExtraOrderFee();

		// The free-delivery threshold text appears only when both the threshold and the extra fee
		// are above zero.
		if (DecimalUtils.parseDecimal(fullPrices).doubleValue() > 0 && DecimalUtils.parseDecimal(outPrices).doubleValue() > 0) {
			this.fullFreeText.setText(shopInfoVo.getSendFreeDesc());
		} else {
			this.fullFreeText.setVisibility(View.GONE);
		}
		
		// Red is the default icon, and status "1" (open) replaces it with the green one below.
		// Bounds must be set because setCompoundDrawables uses them as given, here 12 dp square.
		Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.cloudstore_hours_time_red);
		drawable.setBounds(0, 0, ViewHelper.dpToPx(activity, 12), ViewHelper.dpToPx(activity, 12));
		storeContentText.setCompoundDrawables(drawable, null, null, null);

		// 营业中
		if ("1".equals(shopInfoVo.getShopStatus())) {
			Drawable open = ContextCompat.getDrawable(activity, R.drawable.cloudstore_hours_time_green);
			open.setBounds(0, 0, ViewHelper.dpToPx(activity, 12), ViewHelper.dpToPx(activity, 12));
			storeContentText.setCompoundDrawables(open, null, null, null);
		}
		//设置配送信息
		String deliveryInfo = "";
		// Example: a start charge of "20" with fee "5" and threshold "30" gives the minimum-order
		// text, then " | ", then the fee text. With a start charge of 0, only the fee part remains
		// and there is no separator.
		if (DecimalUtils.parseDecimal(startGlods).doubleValue() > 0) {
			deliveryInfo += activity.getString(R.string.serve_store_rmb_full_send, startGlods);
		}
		String sendPrice;
		// Uses the same both-above-zero test as the free-delivery line; otherwise the no-fee text
		// is used.
		if (DecimalUtils.parseDecimal(outPrices).doubleValue() > 0 && DecimalUtils.parseDecimal(fullPrices).doubleValue() > 0) {
			sendPrice = activity.getString(R.string.serve_store_send_price_one_, outPrices);
		}else {
			sendPrice = activity.getString(R.string.cloud_store_no_send_price);
		}
		if (TextUtils.isEmpty(deliveryInfo)) {
			deliveryInfo = deliveryInfo + sendPrice;
		} else {
			deliveryInfo = deliveryInfo + " | " + sendPrice;
		}
		if (!TextUtils.isEmpty(deliveryInfo) ) {
			deliveryInfoLayout.setVisibility(View.VISIBLE);
			this.deliveryInfoText.setText(deliveryInfo);
		} else {
			deliveryInfoLayout.setVisibility(View.GONE);
			this.deliveryInfoText.setText(deliveryInfo);
		}
		//设置优惠信息
		if (actInfoVos != null && actInfoVos.size() > 0) {
			// Old rows are cleared only when a new non-empty list arrives.
			if (contentLayout != null) {
				contentLayout.removeAllViews();
			}
			//折扣信息
			for (int i = 0; i < actInfoVos.size(); i++) {
				// Type "0" gets a discount row with separate content and time, and type "1" gets a
				// full-cut row with the time in parentheses. Any other type is skipped.
				if ("0".equals(actInfoVos.get(i).getActType())) {
					View discountView = View.inflate(activity, R.layout.cloudstore_dialog_item_discount, null);
					TextView discountText = (TextView) discountView.findViewById(R.id.tv_discount);
					discountText.setText(actInfoVos.get(i).getActContent());
					TextView timeText = (TextView) discountView.findViewById(R.id.tv_time);
					timeText.setText(actInfoVos.get(i).getActTime());
					contentLayout.addView(discountView);
				}
				if ("1".equals(actInfoVos.get(i).getActType())) {
					View downView = View.inflate(activity, R.layout.cloudstore_dialog_item_down_, null);
					TextView downText = (TextView) downView.findViewById(R.id.tv_full_down);
					ImageView typeImg = (ImageView) downView.findViewById(R.id.img_type);
					typeImg.setBackgroundResource(R.drawable.img_full_cut);
					downText.setText(actInfoVos.get(i).getActContent() + "(" + actInfoVos.get(i).getActTime() + ")");
					contentLayout.addView(downView);
				}
			}
		}
		// Visibility follows whether the list is non-empty, not whether any row was added, so a
		// list with only unknown types still shows the block.
		if (actInfoVos != null && actInfoVos.size() > 0) {
			storeInfoLayout.setVisibility(View.VISIBLE);
		} else {
			storeInfoLayout.setVisibility(View.GONE);
			actView.setVisibility(View.GONE);
		}
		
		// 显示营业状态信息
		String status = buildStatusText(shopInfoVo);
		// An empty status hides the notice; otherwise the notice is shown, so an earlier hide is
		// undone on a later call.
		if (TextUtils.isEmpty(status)) {
			tipsText.setVisibility(View.GONE);
		} else {
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setText(status);
		}
	}
	
	/**
	 * Returns empty for status "1" (open) and for any combination not listed. Status "0" picks the
	 * accept-orders or refuse-orders rest text from receiveOrderType, and "2" and "3" share the
	 * stopped text.
	 */
	private String buildStatusText(ShopInfoVo mStoreItem) {
		String status = "";
		if (!"1".equals(mStoreItem.getShopStatus())) {
			if ("0".equals(mStoreItem.getShopStatus()) && "1".equals(mStoreItem.getReceiveOrderType())) {
				status = activity.getString(R.string.home_cs_status_reset_accept);
			} else if ("0".equals(mStoreItem.getShopStatus()) && "0".equals(mStoreItem.getReceiveOrderType())) {
				status = activity.getString(R.string.home_cs_shop_rest_refuse);
			} else if ("2".equals(mStoreItem.getShopStatus())) {
				status = activity.getString(R.string.home_cs_status_stop);
			} else if ("3".equals(mStoreItem.getShopStatus())) {
				status = activity.getString(R.string.home_cs_status_stop);
			}
		}
		return status;
	}

	
	/**
	 * Parses "HH:mm" into milliseconds on the epoch date in the default time zone. A
	 * null time or a ParseException yields 0.
	 */
	private long parseTimeMillis(String time) {
		long timeMills = 0;
		if (time == null) {
			return timeMills;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date date = sdf.parse(time);
			timeMills = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeMills;
	}
}
