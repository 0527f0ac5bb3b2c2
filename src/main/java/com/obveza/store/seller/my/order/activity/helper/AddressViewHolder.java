/*
 * Shows the first ordered item of a refund in the product card: its image, name, unit price with
 * quantity, an optional spec row and a paid-amount row. The constructor looks up every view at
 * once, so the activity's layout must already be set before this object is built. bindRefund then
 * fills those views from the first entry of the refund's order item list, and does nothing when
 * the refund or that list is null or empty.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.obveza.store.seller.my.order.vo.RefundVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.resource.R;

public class AddressViewHolder {
	private ActivityHandler handler = null;
	private Activity activity = null;

	private ImageView productImageView;
	private TextView productNameView; // 商品名称
	private TextView priceQtyView; // 单价及数量
	private TextView specView; // 商品规格
	private TextView payView; // 支付及优惠
	/**
	 * Holds whatever refund was last passed to bindRefund, including one that has no items to
	 * show.
	 */
	private RefundVo refund;

	public AddressViewHolder(Activity activity, ActivityHandler handler) {
		this.handler = handler;
		this.activity = activity;
		initViews();

	}

	/**
	 * 初始化视图组件
	 */
	public void initViews() {
		productImageView = (ImageView) activity.findViewById(R.id.iv_product_pic);
		productNameView = (TextView) activity.findViewById(R.id.tv_product_name);
		priceQtyView = (TextView) activity.findViewById(R.id.tv_price_x_num);
		specView = (TextView) activity.findViewById(R.id.tv_product_spec);
		payView = (TextView) activity.findViewById(R.id.tv_actualpay_price_coupon_price);
	}

	public void bindRefund(RefundVo refund) {
		this.refund = refund;

		// Only index 0 is read, so a refund with several items still shows one card; on a null or
		// empty list the views keep what the layout or an earlier bind put there.
		if (refund != null && refund.getOrderItem() != null && refund.getOrderItem().size() > 0) {
			// 绑定商品相关信息
			ProductVo product = refund.getOrderItem().get(0);
			String imageUrl = product.getNewMainPicPrl();
			String name = product.getSkuName();
			String spec = product.getPropertiesIndb();
			String actualPay = product.getSkuActualAmount();
			String couponPay = product.getPreferentialPrice();

			// An empty or null spec hides the row with GONE so it takes no space; otherwise the
			// raw spec is wrapped by the goods_spec_value format string.
			if (!TextUtils.isEmpty(spec)) {
				spec = CommonUtils.getFormattedString(activity,
						R.string.goods_spec_value, spec);
				specView.setVisibility(View.VISIBLE);
				specView.setText(spec);
			} else {
				specView.setVisibility(View.GONE);
			}

			// OrderTextUtils builds the price-and-quantity text from the unit price, unit and
			// quantity of the same item.
			String qty = OrderTextUtils.formatPriceSpec(activity,
					product.getUnitPrice(), product.getUnit(), product.getQuantity());

			// Only a discount that parses above zero picks the two-value format, filled with the
			// discount first and the actual payment second; for example a discount of 5.00 with
			// 45.00 paid passes 5.00 and 45.00 in that order, while a discount of 0 falls to the
			// actual-paid format with 45.00 alone.
			if (DecimalUtils.parseDecimal(couponPay).doubleValue() > 0) {
				// 有优惠
				couponPay = CommonUtils.getFormattedString(activity,
						R.string.paid_price_full_lessen_price, couponPay, actualPay);
			} else {
				// 实付
				couponPay = CommonUtils.getFormattedString(activity,
						R.string.actually_paid_price, actualPay);
			}

			// The shared ImageLoader fetches the picture asynchronously into productImageView with
			// the common default display options.
			ImageLoader.getInstance().displayImage(imageUrl, productImageView,
					ImageUtils.getDefaultDisplayOptions());
			productNameView.setText(name);
			priceQtyView.setText(qty);
			payView.setText(couponPay);
		}
	}

}
