/*
 * Shows a list of OrderVo entries in a ListView, using four row layouts: train ticket (type code
 * "3"), recharge (type code "2"), orders with more than one product, and single-product orders.
 * getView inflates the layout for a row's view type once, stores its widgets in a ViewHolder kept
 * as the view's tag, and then calls bindView on every display to refill it. Train and recharge
 * rows are filled by helper binder objects. The two product layouts go through bindOrderInfo,
 * which first resets the buttons and then shows only those that match the order's type and status
 * codes. Clickable widgets share one listener that reads a position tag and forwards the view id
 * and position to the registered OnItemClickListener.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.obveza.store.seller.my.order.vo.OrderVo;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter {

	// 上下文
	private Context context;

	// 需要展示的订单列表
	private List<OrderVo> orders;

	// 组件
	private List<TextView> textViews;
	private LayoutInflater inflater;

	private ViewHelper screenUtils;
	// 缩略图的最大个数
	private int maxThumbnails = 4;
	// 人民币符号
	private String rmbSymbol;
	/**
	 * Side length in pixels of each product thumbnail, computed once in the constructor; it also
	 * sets the height of the thumbnail container.
	 */
	private int thumbnailSize;
	/**
	 * Right margin after each thumbnail cell, 8dp converted to pixels.
	 */
	private int thumbnailSpacing;
	/**
	 * Fills rows of view type 2; those rows never go through bindOrderInfo.
	 */
	private OrderItemBinder rechargeBinder;
	/**
	 * Fills rows of view type 3 and also receives the row position.
	 */
	private TrainTicketOrderBinder trainTicketBinder;
	/**
	 * Sets the status display for orders whose type code is "4", in place of the status chain in
	 * bindOrderInfo.
	 */
	private OrderStatusBinder orderStatusBinder;

	/**
	 * Keeps the caller's list by reference, so later changes to that list show once
	 * notifyDataSetChanged runs.
	 */
	public OrderListAdapter(List<OrderVo> vos, Context context) {
		orders = vos;
		this.context = context;
		textViews = new ArrayList<TextView>();
		inflater = LayoutInflater.from(context);
		screenUtils = new ViewHelper();
		rmbSymbol = context.getString(R.string.str_rmb);
		rechargeBinder = new OrderItemBinder(context);
		trainTicketBinder = new TrainTicketOrderBinder(context);
		orderStatusBinder = new OrderStatusBinder();
		// 计算单个缩略图的显示尺寸
		int screenWidth = ViewHelper.getScreenSize(context)[0];
		this.thumbnailSpacing = ViewHelper.dpToPx(context, 8);
		// Takes the screen width, subtracts 12dp twice, three 8dp gaps and 15dp more, then divides
		// by 4. Example at density 3 on a 1080px screen: 1080 - 72 - 72 - 45 = 891, and 891 / 4 =
		// 222 after integer division.
		this.thumbnailSize = (screenWidth - ViewHelper.dpToPx(context, 12) * 2 - thumbnailSpacing * 3 - ViewHelper
				.dpToPx(context, 15)) / maxThumbnails;
	}

	/**
	 * Swaps in a new list reference and redraws the list; a null list makes getCount return 0.
	 */
	public void setOrders(List<OrderVo> vos) {
		orders = vos;
		notifyDataSetChanged();
	}
	
	/**
	 * The listener is read on each click, so it can be set at any time; leaving it null makes
	 * clicks do nothing.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so an id does not follow an order when the list changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the four values 0 to 3 that getItemViewType returns; the ListView only
		// recycles views between rows of the same type.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// The type code is checked before the product count, so a recharge or train order is never
		// laid out as a product row. Example: a type "1" order with three products gives 1, and
		// the same order with one product gives 0.
		int typeIndex = 0;
		// getType() must not return null for any order, or this line throws.
		String type = orders.get(position).getType().getCode();
		if ("3".equals(type)) { // 火车票
			typeIndex = 3;
		} else if ("2".equals(type)) { // 充值
			typeIndex = 2;
		} else {
			List<ProductVo> productList = orders.get(position).getOrderItems();
			// A null, empty or one-item product list all fall through to the single-product
			// layout.
			if (productList != null && productList.size() > 1) {
				typeIndex = 1;
			} else {
				typeIndex = 0;
			}
		}
		return typeIndex;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled convertView always comes from a row of the same view type, so its tag is a
		// ViewHolder whose fields match this row's layout.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createItemView(position, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on every call, because a recycled view still shows the previous row's data.
		bindView(position, holder);
		// Uses a keyed tag, so the row position sits beside the unkeyed ViewHolder tag;
		// clickListener reads this key.
		convertView.setTag(R.id.position, position);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * 根据当前项索引及数据类型创建对应的View和ViewHolder
	 */
	public View createItemView(int position, ViewHolder holder) {
		// Uses the same type decision as getItemViewType, so the layout built here matches what
		// bindView later expects.
		int itemViewType = getItemViewType(position);
		View view;
		// 火车票订单
		if (itemViewType == 3) {
			view = createTrainTicketView(holder);
		} else if (itemViewType == 2) { // 构造网络充值订单布局
			view = createRechargeView(holder);
		} else if (itemViewType == 1) { // 多商品订单布局
			view = createMoreOrderView(holder);
		} else { // 单商品订单布局
			view = createSingleOrderView(holder);
		}
		return view;
	}

	/**
	 * @Description: 构造火车票订单布局
	 */
	private View createTrainTicketView(ViewHolder holder) {
		// Inflating with a null parent drops the root layout params from the XML; the ListView
		// supplies its own.
		View view = inflater.inflate(R.layout.my_order_train_ticket_item, null);
		holder.tvFromStation = (TextView) view.findViewById(R.id.tv_from_station);
		holder.tvFromTime = (TextView) view.findViewById(R.id.tv_from_time);
		holder.tvFromDate = (TextView) view.findViewById(R.id.tv_from_date);
		holder.tvTrainName = (TextView) view.findViewById(R.id.tv_train_name);
		holder.tvToStation = (TextView) view.findViewById(R.id.tv_to_station);
		holder.tvToTime = (TextView) view.findViewById(R.id.tv_to_time);
		holder.tvToDate = (TextView) view.findViewById(R.id.tv_to_date);
		holder.tvOrderType = (TextView) view.findViewById(R.id.tv_order_type);
		holder.tvOrderStatus = (TextView) view.findViewById(R.id.tv_status);
		holder.tvOrderAmount = (TextView) view.findViewById(R.id.tv_order_amount);
		holder.listLine = view.findViewById(R.id.list_line);
		holder.btnCancelOrder = (Button) view.findViewById(R.id.btn_cancel_order);
		holder.btnPayment = (Button) view.findViewById(R.id.btn_payment);
		holder.btnCancelOrder.setOnClickListener(clickListener);
		holder.btnPayment.setOnClickListener(clickListener);
		holder.llButtons = view.findViewById(R.id.ll_order_btn);
		view.setOnClickListener(clickListener);
		return view;
	}

	/**
	 * @Description: 构造网络充值订单布局
	 */
	private View createRechargeView(ViewHolder holder) {
		// This layout has no action buttons, so resetButtons and bindOrderInfo must never run for
		// it; bindView sends type 2 rows to rechargeBinder only.
		View view = inflater.inflate(R.layout.my_order_recharge_list_item, null);
		holder.tvName = (TextView) view.findViewById(R.id.tv_name);
		holder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
		holder.tvMoney = (TextView) view.findViewById(R.id.tv_money);
		holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
		holder.tvOrderType = (TextView) view.findViewById(R.id.tv_order_type);
		holder.tvOrderStatus = (TextView) view.findViewById(R.id.tv_status);
		holder.listLine = view.findViewById(R.id.list_line);
		view.setOnClickListener(clickListener);
		return view;
	}

	/**
	 * @Description: 构造只有一个商品信息的泛型订单布局
	 */
	private View createSingleOrderView(ViewHolder holder) {
		// The single-product layout is the only one that sets ivProductPic, tvProductName,
		// tvPriceNum and tvProductSpec, which bindSingleProduct needs.
		View view = inflater.inflate(R.layout.my_order_common_item_single, null);
		holder.rlShopLayout = (RelativeLayout) view.findViewById(R.id.rl_shop_layout);
		holder.tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
		holder.tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
		holder.ivProductPic = (ImageView) view.findViewById(R.id.iv_product_pic);
		holder.tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
		holder.tvPriceNum = (TextView) view.findViewById(R.id.tv_price_x_num);
		holder.tvProductSpec = (TextView) view.findViewById(R.id.tv_product_spec);
		holder.tvOrderAmount = (TextView) view.findViewById(R.id.tv_order_amount);
		holder.llButtons = view.findViewById(R.id.ll_bottom);
		holder.tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
		holder.tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
		holder.tvOrderAmount = (TextView) view.findViewById(R.id.tv_order_amount);
		holder.llMoreProduct = (LinearLayout) view.findViewById(R.id.ll_more_product);
		holder.rlShopLayout = (RelativeLayout) view.findViewById(R.id.rl_shop_layout);
		holder.llButtons = view.findViewById(R.id.ll_bottom);
		holder.btnCancelOrder = (Button) view.findViewById(R.id.btn_cancel_order);
		holder.btnPayment = (Button) view.findViewById(R.id.btn_payment);
		holder.btnGroupShare = (Button) view.findViewById(R.id.btn_group_share);
		holder.btnConfirmReceipt = (Button) view.findViewById(R.id.btn_confirm_receipt);
		holder.ivQrCode = (ImageView) view.findViewById(R.id.iv_qr_code);
		holder.btnLogistics = (Button) view.findViewById(R.id.btn_logistics);
		holder.btnComment = (Button) view.findViewById(R.id.btn_comment);
		holder.btnApplyCustomerService = (Button) view.findViewById(R.id.btn_apply_custmomer_service);
		holder.btnRepealApply = (Button) view.findViewById(R.id.btn_repeal_apply);
		holder.btnEditApply = (Button) view.findViewById(R.id.btn_edit_apply);
		holder.btnDeleteOrder = (Button) view.findViewById(R.id.btn_delete_order);
		holder.tvOrderType = (TextView) view.findViewById(R.id.tv_order_type);
		holder.tvFreightFee = (TextView) view.findViewById(R.id.tv_freight_fee);
		holder.listLine = view.findViewById(R.id.list_line);
		// All buttons share one listener; the callback tells them apart by view id.
		holder.btnCancelOrder.setOnClickListener(clickListener);
		holder.btnPayment.setOnClickListener(clickListener);
		holder.btnGroupShare.setOnClickListener(clickListener);
		holder.btnConfirmReceipt.setOnClickListener(clickListener);
		holder.ivQrCode.setOnClickListener(clickListener);
		holder.btnLogistics.setOnClickListener(clickListener);
		holder.rlShopLayout.setOnClickListener(clickListener);
		holder.btnComment.setOnClickListener(clickListener);
		holder.btnApplyCustomerService.setOnClickListener(clickListener);
		holder.btnRepealApply.setOnClickListener(clickListener);
		holder.btnDeleteOrder.setOnClickListener(clickListener);
		view.setOnClickListener(clickListener);
		return view;
	}

	/**
	 * @Description: 构造具有多个商品信息的泛型订单布局
	 */
	private View createMoreOrderView(ViewHolder holder) {
		// This layout lacks the single-product picture and text widgets, so bindSingleProduct must
		// not be used for rows built here.
		View view = inflater.inflate(R.layout.my_order_common_item_more, null);
		holder.tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
		holder.tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
		holder.tvOrderAmount = (TextView) view.findViewById(R.id.tv_order_amount);
		holder.llMoreProduct = (LinearLayout) view.findViewById(R.id.ll_more_product);
		holder.rlShopLayout = (RelativeLayout) view.findViewById(R.id.rl_shop_layout);
		holder.llButtons = view.findViewById(R.id.ll_bottom);
		holder.tvOrderType = (TextView) view.findViewById(R.id.tv_order_type);
		holder.tvFreightFee = (TextView) view.findViewById(R.id.tv_freight_fee);
		holder.btnCancelOrder = (Button) view.findViewById(R.id.btn_cancel_order);
		holder.btnPayment = (Button) view.findViewById(R.id.btn_payment);
		holder.btnGroupShare = (Button) view.findViewById(R.id.btn_group_share);
		holder.btnConfirmReceipt = (Button) view.findViewById(R.id.btn_confirm_receipt);
		holder.ivQrCode = (ImageView) view.findViewById(R.id.iv_qr_code);
		holder.btnLogistics = (Button) view.findViewById(R.id.btn_logistics);
		holder.btnComment = (Button) view.findViewById(R.id.btn_comment);
		holder.btnApplyCustomerService = (Button) view.findViewById(R.id.btn_apply_custmomer_service);
		holder.btnRepealApply = (Button) view.findViewById(R.id.btn_repeal_apply);
		holder.btnEditApply = (Button) view.findViewById(R.id.btn_edit_apply);
		holder.btnDeleteOrder = (Button) view.findViewById(R.id.btn_delete_order);
		holder.listLine = view.findViewById(R.id.list_line);
		holder.btnCancelOrder.setOnClickListener(clickListener);
		holder.btnPayment.setOnClickListener(clickListener);
		holder.btnConfirmReceipt.setOnClickListener(clickListener);
		holder.ivQrCode.setOnClickListener(clickListener);
		holder.btnLogistics.setOnClickListener(clickListener);
		holder.rlShopLayout.setOnClickListener(clickListener);
		holder.btnGroupShare.setOnClickListener(clickListener);
		holder.btnComment.setOnClickListener(clickListener);
		holder.btnApplyCustomerService.setOnClickListener(clickListener);
		holder.btnRepealApply.setOnClickListener(clickListener);
		holder.btnDeleteOrder.setOnClickListener(clickListener);
		view.setOnClickListener(clickListener);
		view.setOnClickListener(clickListener);
		return view;
	}

	// 订单项商品
	private void bindSingleProduct(ViewHolder holder, List<ProductVo> products, String orderType) {
		// Any exception, such as an empty or null product list, is caught and printed, and the
		// product widgets keep whatever a recycled row showed before.
		try {
			ProductVo vo = products.get(0);
			String price = vo.getUnitPrice();
			String num = vo.getQuantityStr();
			String unit = vo.getUnit();
			// priceFormat is the full line built from price, unit and quantity, while priceFormat1
			// holds only price and unit. Its length marks where the red span ends, so only that
			// leading part turns red when the full line begins with it.
			String priceFormat = OrderTextUtils.formatPriceSpec(context, price, unit, num);
			String priceFormat1 = OrderTextUtils.formatAmount(context, price, unit);
			int index = 0;
			int last = priceFormat1.length();
			int red = ContextCompat.getColor(context, R.color.color_ff3333);
			CommonUtils.setColorSpan(holder.tvPriceNum, priceFormat, index, last, red);
			ImageLoader.getInstance().displayImage(vo.getMainPicUrl(), holder.ivProductPic, ImageUtils.getDefaultDisplayOptions());
			holder.tvProductName.setText(vo.getSkuName());
			String properties = vo.getPropertiesIndb();
			// A null or empty specification string hides the spec line instead of showing an empty
			// label.
			if (!TextUtils.isEmpty(properties)) {
				holder.tvProductSpec.setVisibility(View.VISIBLE);
				String tip = CommonUtils.getFormattedString(context, R.string.goods_spec_value, properties);
				holder.tvProductSpec.setText(tip);
			} else {
				holder.tvProductSpec.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: 绑定多个商品缩略图
	 */
	public void bindProductThumbnails(LinearLayout container, List<ProductVo> products, String orderType) {
		// A null product list leaves the container untouched, including any thumbnails from an
		// earlier row.
		if (products != null) {
			ViewGroup.LayoutParams params = container.getLayoutParams();
			params.height = thumbnailSize; // 设置容器的高度为缩略图的尺寸
			container.setLayoutParams(params);
			// The container is cleared first, because a recycled row still holds the previous
			// order's thumbnails.
			container.removeAllViews();
			int goodsCount = 0;
			String itemOtherCount = "";
			for (int i = 0; i < products.size(); i++) {
				// Adds up the quantities of all products, including those that also get a picture,
				// using CommonUtils.parseIntOrZero on each value.
				goodsCount += CommonUtils.parseIntOrZero(products.get(i).getQuantity());
			}
			// Builds at most maxThumbnails cells, however many products there are.
			int realThumbnails = products.size() > maxThumbnails ? maxThumbnails : products.size();
			for (int i = 0; i < realThumbnails; i++) {
				View view = inflater.inflate(R.layout.my_order_common_item_more_product, null);
				ImageView pic = (ImageView) view.findViewById(R.id.iv_product_pic);
				TextView tv = (TextView) view.findViewById(R.id.tv_goods_number);
				params = pic.getLayoutParams();
				params.height = thumbnailSize;
				params.width = thumbnailSize;
				// Each cell is a square of thumbnailSize with thumbnailSpacing as its right
				// margin, so four cells plus three gaps fit the width computed in the constructor.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
				lp.setMargins(0, 0, thumbnailSpacing, 0);
				view.setLayoutParams(lp);
				ProductVo product = products.get(i);
				// 超出最大个数时，最后一格显示商品总数
				if (i >= (maxThumbnails - 1) && products.size() > maxThumbnails) {
					pic.setVisibility(View.GONE);
					itemOtherCount = CommonUtils.getFormattedString(context, R.string.home_cs_order_total_num,
							goodsCount);
					tv.setText(itemOtherCount);
					tv.setVisibility(View.VISIBLE);
				} else {
					ImageLoader.getInstance().displayImage(product.getMainPicUrl(), pic,
							ImageUtils.getDefaultDisplayOptions());
					pic.setVisibility(View.VISIBLE);
					tv.setVisibility(View.GONE);
				}
				container.addView(view);
				container.setWeightSum(maxThumbnails);
			}
		}
	}

	/**
	 * @Description: 为每个界面项绑定数据
	 */
	public void bindView(int position, ViewHolder holder) {
		OrderVo order = orders.get(position);
		// Sends the row to the binder for its view type; the holder was filled by the matching
		// create method.
		int itemViewType = getItemViewType(position);
		if (itemViewType == 3) { //绑定火车票订单
			trainTicketBinder.bind(order, holder, position);
		} else if (itemViewType == 2) { // 绑定网络充值项
			rechargeBinder.bindOrder(order, holder);
		} else if (itemViewType == 1) { // 绑定多商品订单
			// Multi-product rows show thumbnails in llMoreProduct, then share the order-info
			// binding with single-product rows.
			bindProductThumbnails(holder.llMoreProduct, order.getOrderItems(), order.getType().getCode());
			bindOrderInfo(position, order, holder);
		} else { // 绑定单商品订单
			bindSingleProduct(holder, order.getOrderItems(), order.getType().getCode());
			bindOrderInfo(position, order, holder);
		}
		// The divider shows under every row except the last. Example: with five orders, positions
		// 0 to 3 show it and position 4 hides it.
		if (position < orders.size() - 1) {
			holder.listLine.setVisibility(View.VISIBLE);
		} else {
			holder.listLine.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description: 绑定订单的信息项
	 */
	private void bindOrderInfo(int position, OrderVo orderVo, ViewHolder holder) {
		String shopName = orderVo.getStoreName();
		String orderAmount = orderVo.getActualAmount();
		String orderType = orderVo.getType().getCode();
		holder.tvOrderType.setText(orderVo.getType().getDesc());
		// The actual amount is put into the currency format string as given, without parsing it.
		String money = CommonUtils.getFormattedString(context, R.string.str_rmb_amount, orderAmount);
		holder.tvShopName.setText(shopName);
		holder.tvOrderAmount.setText(money);

		String freightFee = orderVo.getFare();
		// 只有类型0和1的订单显示运费
		if ("0".equals(orderType) || "1".equals(orderType)) {
			if (DecimalUtils.parseDecimal(freightFee).doubleValue() > 0) {
				String s = CommonUtils.getFormattedString(context, R.string.str_freight_fee_num, freightFee);
				holder.tvFreightFee.setText(s);
			} else {
				holder.tvFreightFee.setText(R.string.str_freight_fee_exempt);
			}
		} else {
			// Other types get an empty fee text, so a recycled row does not keep an earlier
			// order's fee.
			holder.tvFreightFee.setText("");
		}

		String status = orderVo.getOrderStatus();
		// Must run before any show method. It hides the action buttons and makes the button bar
		// visible again, and the show methods then only switch on what they need. Without it, a
		// recycled row would keep the previous order's buttons.
		resetButtons(holder, position);
		
		// 类型4的订单状态单独处理
		if ("4".equals(orderType)) {
			orderStatusBinder.bindStatus(holder, orderVo.getOrderStatus());
			// 类型5和6的订单只区分待付款、已取消和已完成
		} else if ("5".equals(orderType) || "6".equals(orderType)) {
			if ("0".equals(status)) { // 待付款 订单
				showPaymentButtons(holder);
			} else if ("2".equals(status)) { // 已取消订单
				showCancelStatus(holder, orderVo);
			} else if ("5".equals(status)) { // 已完成订单状态显示
				showDoneStatus(holder, orderVo);
			} else {
				clearStatus(holder);
			}
			// 待付款订单
		} else if ("0".equals(status)) {
			showPaymentButtons(holder);
			// 团购活动订单
		} else if ("15".equals(status)) {
			showGroupShareButton(holder);
			// 发货订单
		} else if ("1".equals(status)) {
			showSendStatus(holder, orderVo);
			// 服务中状态
		} else if ("14".equals(status)) {
			showServiceStatus(orderVo, holder);
			// 待收货订单
		} else if ("3".equals(status)) {
			showReceiptStatus(holder, orderVo);
			// 已完成订单状态显示
		} else if ("5".equals(status)) {
			showDoneStatus(holder, orderVo);
			// 已取消订单显示
		} else if ("2".equals(status)) {
			showCancelStatus(holder, orderVo);
		} else if ("11".equals(status)) {
			showPayConfirming(holder);
		} else {
			clearStatus(holder);
		}
	}

	/**
	 * @Description: 清除订单的状态 直接隐藏相关的按钮容器
	 */
	private void clearStatus(ViewHolder holder) {
		// Hides the whole button bar, so nothing from resetButtons' visible bar stays on screen.
		holder.tvOrderStatus.setText("");
		holder.llButtons.setVisibility(View.GONE);
	}

	/**
	 * @Description: 复位所有的按钮
	 */
	private void resetButtons(ViewHolder holder, int position) {
		// Tagging every button with the row position lets the shared clickListener report which
		// order was tapped; stale tags from a recycled row are overwritten here.
		holder.btnCancelOrder.setVisibility(View.GONE);
		holder.btnPayment.setVisibility(View.GONE);
		holder.btnGroupShare.setVisibility(View.GONE);
		holder.btnConfirmReceipt.setVisibility(View.GONE);
		holder.ivQrCode.setVisibility(View.GONE);
		holder.btnLogistics.setVisibility(View.GONE);
		holder.btnComment.setVisibility(View.GONE);
		holder.btnApplyCustomerService.setVisibility(View.GONE);
		holder.btnRepealApply.setVisibility(View.GONE);
		holder.btnDeleteOrder.setVisibility(View.GONE);
		holder.llButtons.setVisibility(View.VISIBLE);
		holder.rlShopLayout.setTag(R.id.position, position);
		holder.btnCancelOrder.setTag(R.id.position, position);
		holder.btnPayment.setTag(R.id.position, position);
		holder.btnGroupShare.setTag(R.id.position, position);
		holder.btnConfirmReceipt.setTag(R.id.position, position);
		holder.ivQrCode.setTag(R.id.position, position);
		holder.btnLogistics.setTag(R.id.position, position);
		holder.btnComment.setTag(R.id.position, position);
		holder.btnApplyCustomerService.setTag(R.id.position, position);
		holder.btnRepealApply.setTag(R.id.position, position);
		holder.btnDeleteOrder.setTag(R.id.position, position);
	}

	/**
	 * @Description: 待付款状态的按钮和标题显示
	 */
	private void showPaymentButtons(ViewHolder holder) {
		holder.tvOrderStatus.setText(R.string.order_status_payment);
		// Both the cancel and pay buttons are shown together.
		holder.btnCancelOrder.setVisibility(View.VISIBLE);
		holder.btnPayment.setVisibility(View.VISIBLE);
	}

	/**
	 * @Description: 团购订单已支付的按钮
	 */
	private void showGroupShareButton(ViewHolder holder) {
		holder.tvOrderStatus.setText(R.string.order_status_already_payment);
		holder.btnGroupShare.setVisibility(View.VISIBLE);
	}

	/**
	 * @Description: 服务中订单的状态显示
	 */
	private void showServiceStatus(OrderVo vo, ViewHolder holder) {
		holder.tvOrderStatus.setText(R.string.order_status_service);
		holder.btnCancelOrder.setVisibility(View.VISIBLE);
	}

	/**
	 * @Description: 发货处理按钮显示
	 */
	private void showSendStatus(ViewHolder holder, OrderVo orderVo) {
		// Type "1" orders use the dispatch wording and all other types use the send wording; the
		// cancel button shows in both cases.
		if ("1".equals(orderVo.getType().getCode())) {
			holder.tvOrderStatus.setText(R.string.order_status_dispatch);
		} else {
			holder.tvOrderStatus.setText(R.string.order_status_send);
		}
		holder.btnCancelOrder.setVisibility(View.VISIBLE);
	}

	/**
	 * @Description: 收货处理
	 */
	private void showReceiptStatus(ViewHolder holder, OrderVo orderVo) {
		// 有物流单号就显示物流按钮
		if (!TextUtils.isEmpty(orderVo.getLogisticsNo())) {
			holder.btnLogistics.setVisibility(View.VISIBLE);
		} else {
			holder.btnLogistics.setVisibility(View.GONE);
		}
		if ("1".equals(orderVo.getType().getCode())) {
			holder.tvOrderStatus.setText(R.string.order_status_started);
			// The button text is set in both branches, because a recycled button may still carry
			// the other wording.
			holder.btnConfirmReceipt.setText(R.string.confirm_service_done);
			holder.btnConfirmReceipt.setVisibility(View.VISIBLE);
		} else {
			holder.tvOrderStatus.setText(R.string.order_status_receipt);
			holder.btnConfirmReceipt.setText(R.string.confirm_receipt);
			// 自提订单不显示确认收货按钮
			if ("1".equals(orderVo.getPickUpType())) {
				holder.btnConfirmReceipt.setVisibility(View.GONE);
			} else {
				holder.btnConfirmReceipt.setVisibility(View.VISIBLE);
			}
			// In this branch, if both buttons end up hidden, the whole bar is hidden to avoid
			// showing an empty bar. The type "1" branch keeps the bar visible from resetButtons.
			if (holder.btnLogistics.getVisibility() == View.GONE && holder.btnConfirmReceipt.getVisibility() == View.GONE) {
				holder.llButtons.setVisibility(View.GONE);
			} else {
				holder.llButtons.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * @Description: 评价处理 已完成状态显示删除订单
	 */
	private void showDoneStatus(ViewHolder holder, OrderVo orderVo) {
		// The delete button always shows for finished orders.
		holder.tvOrderStatus.setText(R.string.order_status_done);
		holder.btnDeleteOrder.setVisibility(View.VISIBLE);
		try {
			// 是否已评价 0未评价
			// 退款订单，已完成时，不显示评价按钮
			if (("0".equals(orderVo.getOrderIsComment()))
					&& (!OrderTextUtils.isRefunding(orderVo.getType().getCode()))) {
				holder.btnComment.setVisibility(View.VISIBLE);
				holder.tvOrderStatus.setText(R.string.order_status_comment);
			} else {
				holder.btnComment.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: 已取消订单显示
	 */
	private void showCancelStatus(ViewHolder holder, OrderVo orderVo) {
		holder.tvOrderStatus.setText(R.string.order_status_cancel);
		holder.btnDeleteOrder.setVisibility(View.VISIBLE);
	}

	/**
	 * @Description: 支付确认中的订单
	 */
	private void showPayConfirming(ViewHolder holder) {
		// Hides the whole bar, so no buttons show while payment is being confirmed.
		holder.llButtons.setVisibility(View.GONE);
		holder.tvOrderStatus.setText(R.string.order_status_pay_confirming);
	}

	private OnItemClickListener itemClickListener;
	/**
	 * Shared by every clickable widget of every row. The position comes from the keyed tag rather
	 * than from getView's argument, so it reflects the last binding of that view.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Object object = view.getTag(R.id.position);
			// Views without a position tag, or clicks made while no listener is set, are ignored.
			if (itemClickListener != null && object != null) {
				int position = (Integer) object;
				itemClickListener.onItemClick(view.getId(), position);
			}
		}
	};

	// 子项点击事件回调函数
	public interface OnItemClickListener {
		/**
		 * viewId is the clicked widget's id, which may be the row root, the shop layout or one of
		 * the buttons, and position is the order's index in the list.
		 */
		public void onItemClick(int viewId, int position);
	}

	/**
	 * One holder class serves all four layouts. Only the fields found in the inflated layout are
	 * set and the rest stay null, so each bind path may only touch fields of its own layout.
	 */
	public class ViewHolder {
		TextView tvShopName; // 店铺名称
		RelativeLayout rlShopLayout; // 店铺布局
		LinearLayout llMoreProduct; // 订单项容器
		ImageView ivProductPic; // 单个商品预览图
		TextView tvProductName; // 商品名称
		TextView tvPriceNum; // 商品的价格 信息
		TextView tvProductSpec; // 商品的规格型号 信息
		TextView tvFreightFee; // 订单的运费 信息
		View llButtons; // 按钮容器
		Button btnCancelOrder; // 取消订单按钮
		Button btnPayment; // 去支付按钮
		Button btnGroupShare; // 分享给好友按钮
		Button btnConfirmReceipt; // 确认收货按钮
		ImageView ivQrCode; // 二维码
		Button btnLogistics; // 物流信息按钮
		Button btnComment; // 评价按钮
		Button btnApplyCustomerService; // 申请客服按钮
		Button btnRepealApply; // 撤销申请按钮
		Button btnEditApply; // 修改申请按钮
		Button btnDeleteOrder; // 删除订单按钮
		TextView tvOrderType; // 订单类型
		TextView tvOrderStatus; // 订单状态
		TextView tvOrderAmount; // 订单金额
		View listLine; // 格子之间的间隔
		TextView tvName; // 充值姓名
		TextView tvPhone; // 充值手机号
		TextView tvMoney; // 充值金额
		TextView tvTime; // 订单时间

		TextView tvFromStation;// 出站
		TextView tvFromTime;// 出站时间
		TextView tvFromDate;// 出站日期
		TextView tvTrainName;// 车次
		TextView tvToStation;// 到站
		TextView tvToTime;// 到站 时间
		TextView tvToDate;// 到站 日期
	}
}
