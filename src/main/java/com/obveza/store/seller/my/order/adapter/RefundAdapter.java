/*
 * Feeds refund requests into a list view, with one row per RefundVo. A row shows the shop, the
 * first product of the refund, the refunded amount, a status label and, for some statuses, a
 * cancel button and a customer-service button. getView recycles rows: createItemView inflates the
 * layout, fills a RefundItemHolder and wires the shared click listener to the row, the shop header
 * and both buttons. bindItem then fills the row and picks one show method by refund status. Each
 * clickable view carries its row position under the R.id.position tag key, and the listener
 * reports the clicked view's id with that position, so a receiver tells the views apart by id.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.obveza.store.seller.my.order.vo.RefundVo;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 退款处理中 adapter
 */
public class RefundAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * Backing list; null yields zero rows, but binding indexes it directly.
	 */
	private List<RefundVo> refunds;
	private LayoutInflater inflater;

	private List<TextView> textViews;

	/**
	 * Optional; taps before it is set are dropped.
	 */
	private OnRefundActionListener listener;

	/**
	 * 构造函数
	 */
	public RefundAdapter(List<RefundVo> refunds, Context context) {
		super();
		this.refunds = refunds;
		this.context = context;

		textViews = new ArrayList<TextView>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void setRefunds(List<RefundVo> refunds) {
		this.refunds = refunds;
		notifyDataSetChanged();
	}

	public void setOnActionListener(OnRefundActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return refunds == null ? 0 : refunds.size();
	}

	@Override
	public Object getItem(int position) {
		return refunds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RefundItemHolder holder;
		if (convertView == null) {
			holder = new RefundItemHolder();
			convertView = createItemView(position, holder);
			// The plain tag holds the holder, so positions are stored under the R.id.position key
			// instead.
			convertView.setTag(holder);
		} else {
			holder = (RefundItemHolder) convertView.getTag();
		}

		bindItem(position, holder);

		/*SET CLICK LISTENER*/
		convertView.setTag(R.id.position, position);
		holder.shopLayout.setTag(R.id.position, position);
		holder.applyServiceButton.setTag(R.id.position, position);
		holder.repealButton.setTag(R.id.position, position);
		convertView.setOnClickListener(itemClickListener);

		return convertView;
	}

	/**
	 * The position argument is not used here; all per-item data is set later in bindItem.
	 */
	public View createItemView(int position, RefundItemHolder holder) {

		View itemView = inflater.inflate(R.layout.my_order_refund_item, null);
		holder.shopLayout = (RelativeLayout) itemView.findViewById(R.id.rl_shop_layout);
		holder.shopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
		holder.orderStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
		holder.productPic = (ImageView) itemView.findViewById(R.id.iv_product_pic);
		holder.productName = (TextView) itemView.findViewById(R.id.tv_product_name);
		holder.priceNum = (TextView) itemView.findViewById(R.id.tv_price_x_num);
		holder.productSpec = (TextView) itemView.findViewById(R.id.tv_product_spec);
		holder.refundAmount = (TextView) itemView.findViewById(R.id.tv_refund_amount);
		holder.bottomLayout = itemView.findViewById(R.id.ll_bottom);
		holder.dividerLine = itemView.findViewById(R.id.list_line);

		holder.applyServiceButton = (Button) itemView.findViewById(R.id.btn_apply_custmomer_service);
		holder.repealButton = (Button) itemView.findViewById(R.id.btn_repeal_apply);

		holder.shopLayout.setOnClickListener(itemClickListener);
		holder.applyServiceButton.setOnClickListener(itemClickListener);
		holder.repealButton.setOnClickListener(itemClickListener);
		itemView.setOnClickListener(itemClickListener);

		return itemView;
	}

	public void bindItem(int position, RefundItemHolder holder) {
		RefundVo refundVo = refunds.get(position);
		List<ProductVo> productList = refunds.get(position).getItems();
		ProductVo product = null;
		// Only the first product of a refund is shown, and with no products the product views are
		// not touched.
		if(productList != null && !productList.isEmpty()){
			product = productList.get(0);
		}
		
		// The amount string goes into str_rmb_amount exactly as stored, with no number formatting
		// of its own.
		String actualAmount = refundVo.getActualAmount();
		String refundAmount = CommonUtils.getFormattedString(context,
				R.string.str_rmb_amount, actualAmount);
		holder.refundAmount.setText(refundAmount);
		holder.shopName.setText(refundVo.getOrderShopName());
		if(product != null){
			// A failure while formatting or loading the product is printed and swallowed, so the
			// status and buttons below are still bound. Views set before the failure keep their
			// new values.
			try {
				String productPriceSpec = OrderTextUtils.formatPriceSpec(context,
						product.getUnitPrice(), product.getUnit(), product.getQuantityStr());
				ImageLoader.getInstance().displayImage(product.getNewMainPicPrl(), holder.productPic,
						ImageUtils.getDefaultDisplayOptions());
				holder.productName.setText(product.getSkuName());
				holder.priceNum.setText(productPriceSpec);
				String properties = product.getPropertiesIndb();
				// The spec line appears only when the stored properties text is non-empty, and
				// that text is filled into goods_spec_value.
				if (!TextUtils.isEmpty(properties)) {
					holder.productSpec.setVisibility(View.VISIBLE);
					String specText = CommonUtils.getFormattedString(context,
							R.string.goods_spec_value, properties);
					holder.productSpec.setText(specText);
				} else {
					holder.productSpec.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		// 设置订单状态（订单退款状态码: 0-买家申请退款(商家确认中)/可撤销 1-撤销申请(已取消)/ 2-商家同意退款/可撤销
		// 4-等待签收/可撤销 5-商家拒绝退款/可申请客服介入/可撤销 6-退款成功 8-客服介入处理）
		holder.bottomLayout.setVisibility(View.GONE);
		// Like the bottom bar just above, both buttons start hidden, so a recycled row never keeps
		// buttons from an earlier status. Each show method then turns on only what its status
		// allows.
		holder.applyServiceButton.setVisibility(View.GONE);
		holder.repealButton.setVisibility(View.GONE);
		
		// Status is compared as text, and a value outside the listed codes matches no branch, so
		// all buttons stay hidden.
		String refundStatus = refundVo.getRefundStatus();
		if ("1".equals(refundStatus)) {
			showCancelledState(holder);
		} else if ("0".equals(refundStatus)) {
			showShopConfirmingState(holder);
		} else if ("2".equals(refundStatus)) {
			showSellerConsentState(holder);
		} else if ("5".equals(refundStatus)) {
			showSellerRefusedState(holder);
		} else if ("4".equals(refundStatus)) {
			showWaitReceiptState(holder);
		} else if ("8".equals(refundStatus)) {
			showInterveneState(holder);
		} else if ("6".equals(refundStatus)) {
			showSuccessState(holder);
		}

		// 设置最后一条的分割线
		if (position < refunds.size()) {
			holder.dividerLine.setVisibility(View.VISIBLE);
		} else {
			holder.dividerLine.setVisibility(View.GONE);
		}
	}

	private void showShopConfirmingState(RefundItemHolder holder) {
		// 商家确认中，底部按钮展示：撤销申请
		holder.orderStatus.setText(R.string.refund_status_applying_shop_confirm);
		holder.repealButton.setVisibility(View.VISIBLE);
		holder.bottomLayout.setVisibility(View.VISIBLE);
	}

	private void showCancelledState(RefundItemHolder holder) {
		// A cancelled request shows only its label, and the buttons stay hidden from the reset in
		// bindItem.
		holder.orderStatus.setText(R.string.order_refund_cancel);
	}

	private void showSellerConsentState(RefundItemHolder holder) {
		// 商家同意退款/可撤销 展示：撤销申请
		holder.orderStatus.setText(R.string.refund_status_seller_consent_);
		holder.repealButton.setVisibility(View.VISIBLE);
		holder.bottomLayout.setVisibility(View.VISIBLE);
	}

	private void showSellerRefusedState(RefundItemHolder holder) {
		// 商家拒绝退款/可申请客服介入/可撤销 展示：撤销申请，申请客服介入
		holder.orderStatus.setText(R.string.refund_status_seller_refused_);
		// This is the only state that offers customer-service intervention alongside cancelling.
		holder.bottomLayout.setVisibility(View.VISIBLE);
		holder.applyServiceButton.setVisibility(View.VISIBLE);
		holder.repealButton.setVisibility(View.VISIBLE);
	}

	private void showInterveneState(RefundItemHolder holder) {
		holder.orderStatus.setText(R.string.refund_status_service_intervene_two);
		// 任何按钮都不展示
	}

	private void showWaitReceiptState(RefundItemHolder holder) {
		// 等待签收/可撤销 展示：撤销申请
		holder.orderStatus.setText(R.string.refund_status_wait_receipt_);
		holder.bottomLayout.setVisibility(View.VISIBLE);
		holder.repealButton.setVisibility(View.VISIBLE);
	}

	private void showSuccessState(RefundItemHolder holder) {
		holder.orderStatus.setText(R.string.refund_status_success);
		// 任何按钮都不展示
	}

	class RefundItemHolder {

		RelativeLayout shopLayout;
		TextView shopName;
		TextView orderStatus;
		ImageView productPic;
		TextView productName;
		TextView priceNum;
		TextView productSpec;
		TextView refundAmount;
		View bottomLayout;
		Button applyServiceButton;
		Button repealButton;
		View dividerLine;

	}

	/*** 点击监听器 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the position from the keyed tag, since the row's plain tag holds its holder.
			Object object = v.getTag(R.id.position);
			if (listener == null || object == null) {
				return;
			}

			int position = (Integer) object;
			// The action is the clicked view's id, for example R.id.btn_repeal_apply for the
			// cancel button or R.id.rl_shop_layout for the shop header.
			listener.onAction(v.getId(), position);
		}
	};

	/**
	 * Receives the id of the tapped view and the row position it belongs to.
	 */
	public interface OnRefundActionListener {

		void onAction(int action, int position);
	}

}
