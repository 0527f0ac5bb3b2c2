/*
 * Static helpers for seller-side screens. They look up a product's selected quantity in a cart
 * list, show the cart badge from the count ServeCartManager reports, build one address string from
 * three address value types, and pick a store-type icon. The three formatAddress overloads differ
 * only in their input type and all go through joinAddress, so a change to address formatting
 * belongs there. No state is kept between calls.
 */
package com.obveza.store.seller.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obveza.store.seller.cart.vo.AddressVo;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.my.address.vo.ServeAddressVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;

import java.util.List;

/**
 * 卖家端应用 界面显示等工具类
 */
public class SellerUtils {

	/**
	 * 根据id从购物车商品列表中查询商品已选购数量
	 * 
	 * @param productId 商品id
	 * @return 已选购数量，未找到时为0
	 */
	public static int getBuyNumByProductId(String productId, List<CartProductVo> cartProductVos) {
		// Every item is scanned with no early exit, so if the same product id appears twice, the
		// later item's buy number wins. A null or empty productId never matches and yields 0.
		int wantNum = 0;
		if (cartProductVos != null && cartProductVos.size() > 0) {
			for (CartProductVo m : cartProductVos) {
				wantNum = !TextUtils.isEmpty(productId) && productId.equals(m.getProductId()) ? m.getBuyNum() : wantNum;
			}
		}
		return wantNum;
	}

	/**
	 * 设置并显示购物车数量(最大显示99)
	 * 
	 * @param countView 显示数量的控件
	 */
	public static void showCartCount(Context context, TextView countView) {
		if (context == null || countView == null) {
			return;
		}
		// The badge is made visible in all three branches. An empty cart shows the text 空 with the
		// view disabled rather than hidden. Example: a count of 150 shows 99+, and a count of 7
		// shows 7.
		countView.setVisibility(View.VISIBLE);
		int count = ServeCartManager.getInstance().getCartCount(context);
		if (count > 99) {
			countView.setEnabled(true);
			countView.setText("99+");
		} else if(count == 0){
			countView.setEnabled(false);
			countView.setText("空");
		} else {
			countView.setEnabled(true);
			countView.setText(String.valueOf(count));
		}
	}
	
	/**
	 * 格式化地址
	 * 
	 * @param info 地址信息
	 * @return 格式化后的地址，info为空时返回空串
	 */
	public static String formatAddress(AddressDetailVo info) {
		if (info == null) {
			return "";
		}
		return joinAddress(info.getProvinceName(), info.getCityName(), info.getAreaName(), info.getAddress(),
				info.getAreaExt());
	}
	
	/**
	 * 格式化地址(AddressVo使用)
	 * 
	 * @param info 地址信息
	 * @return 格式化后的地址，info为空时返回空串
	 */
	public static String formatAddress(AddressVo info) {
		if (info == null) {
			return "";
		}
		return joinAddress(info.getProvinceName(), info.getCityName(), info.getAreaName(), info.getAddress(),
				info.getAreaExt());
	}
	
	/**
	 * 格式化地址
	 * 
	 * @param info 地址信息
	 * @return 格式化后的地址，info为空时返回空串
	 */
	public static String formatAddress(ServeAddressVo info) {
		if (info == null) {
			return "";
		}
		return joinAddress(info.getProvinceName(), info.getCityName(), info.getAreaName(), info.getAddress(),
				info.getAreaExt());
	}
	
	/**
	 * Nulls become empty strings, then each piece is prepended only when it is missing. Example:
	 * province A, city B, area C, address Road 1 and areaExt X give XRoad 1, then CXRoad 1, then
	 * BCXRoad 1, returned as ABCXRoad 1. An empty areaExt always counts as contained, and an empty
	 * area or city is found at index 0, so empty parts add nothing.
	 */
	private static String joinAddress(String provinceName, String cityName, String areaName, String address, String areaExt) {
		provinceName = provinceName == null ? "" : provinceName;
		cityName = cityName == null ? "" : cityName;
		areaName = areaName == null ? "" : areaName;
		address = address == null ? "" : address;
		areaExt = areaExt == null ? "" : areaExt;
		if(!address.contains(areaExt)){
			address = areaExt + address;
		}
		
		if(address.indexOf(areaName) != 0){
			address = areaName + address;
		}
		if(address.indexOf(cityName) != 0){
			address = cityName + address;
		}
		return provinceName + address;
	}
	
	/**
	 * 设置店铺类型图标
	 * 
	 * @param context
	 * @param tvShopType
	 * @param shopType
	 *            店铺类型
	 */
	public static void setStoreTypeIcon(Context context, TextView tvShopType, String shopType) {
		// A null drawable from getStoreTypeDrawable leaves the right-hand compound drawable empty.
		tvShopType.setCompoundDrawables(null, null, getStoreTypeDrawable(context, shopType), null);
	}
	
	/**
	 * Returns null for a null shopType or any value other than the four listed codes. Bounds are
	 * set to the minimum size because setCompoundDrawables draws with the bounds already on the
	 * drawable. Any exception while loading is printed, and the drawable found so far, possibly
	 * null, is returned.
	 */
	public static Drawable getStoreTypeDrawable(Context context, String shopType) {
		Drawable dr = null;
		try {
			if ("3".equals(shopType)) {
				dr = ContextCompat.getDrawable(context, R.mipmap.cloudstore_stores_own);
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			} else if ("4".equals(shopType)) {
				dr = ContextCompat.getDrawable(context, R.mipmap.cloudstore_stores_join);
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			} else if ("5".equals(shopType)) {
				dr = ContextCompat.getDrawable(context, R.mipmap.cloudstore_stores_partner);
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			} else if ("6".equals(shopType)) {
				dr = ContextCompat.getDrawable(context, R.mipmap.cloudstore_stores_merchants);
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dr;
	}
}
