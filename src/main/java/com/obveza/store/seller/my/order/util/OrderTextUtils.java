package com.obveza.store.seller.my.order.util;

import android.content.Context;
import android.text.TextUtils;

import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;

/**
 * 
 * ClassName: OrderTextUtils 
 * @Description: 订单文本处理
 */
public class OrderTextUtils {
	
	/**
	 * 
	 * @Description: 统一方式格式化商品的规格
	 * @param context
	 * @param price
	 * @param spec
	 * @param quantity
	 * @return
	 */
	public static String formatPriceSpec(Context context, String price, String spec, String quantity) {
		String priceFormat = "";
    
        // An empty or null spec leaves the price on its own; for example, price "12.5" with spec
        // "kg" gives "12.5/kg" before the quantity is formatted in.
        if (!TextUtils.isEmpty(spec)) {
        	priceFormat += price + "/" + spec;
        } else {
        	priceFormat += price;
        }
		
        return CommonUtils.getFormattedString(context, R.string.str_rmb_price_x_num, priceFormat, quantity);
	}

	/**
	 * @Description: 统一方式格式化金额
	 * @param price
	 * @param spec
	 * @return
	 */
	public static String formatAmount(Context context, String price, String spec) {
		String priceFormat = "";
	    
        // Uses the same joining rule as formatPriceSpec, but without a quantity.
        if (!TextUtils.isEmpty(spec)) {
        	priceFormat += price + "/" + spec;
        } else {
        	priceFormat += price;
        }
		
        return CommonUtils.getFormattedString(context, R.string.str_rmb_amount, priceFormat);
	}

	
	/**
	 * Maps "5" to "4" and "6" to "5"; any other value, including null, gives an empty string.
	 */
	public static String getParentRefundType(String refundType) {
		String parentRefundType = "";
		
		if ("5".equals(refundType)) {
			parentRefundType = "4";
		} else if ("6".equals(refundType)) {
			parentRefundType = "5";
		}
		
		return parentRefundType;
	}

	/**
	 * 
	 * @Description: 订单正在退款处理
	 * @param refundStatus
	 * @return	true 为退款状态， false 不是退款状态
	 */
	public static boolean isRefundStatus(String refundStatus) {

		// Covers the two codes checked by isRefunding plus "0"; null returns false.
		return "0".equals(refundStatus) || "5".equals(refundStatus) || "6".equals(refundStatus);

	}

	/**
	 * 
	 * @Description: 是否正在退款
	 * @param refundSts
	 * @return
	 */
	public static boolean isRefunding(String refundSts) {
	    // 订单退款状态
        return "5".equals(refundSts) || "6".equals(refundSts);
		
	}
}
