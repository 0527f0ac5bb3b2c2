/*
 * Builds intents that move from an order screen to related screens: order, service, consume and
 * recharge details, refund details and progress, payment, comments, logistics, complaints, refund
 * applications and store or goods pages. Most methods copy the fields the target screen reads from
 * plain ids or order value objects into named extras and start it from the held activity. Some
 * screens are started for result with request code 10010 (10000 for a new refund application), so
 * the host activity gets their result in onActivityResult; the rest, payment and logistics among
 * them, are started without a result. Two targets are reached through CallbackRegistry dispatches
 * instead of an explicit activity class.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obveza.store.seller.cloudstore.activity.GoodsDetailsActivity;
import com.obveza.store.seller.home.servestore.activity.ServeStoreGoodsDetailsActivity;
import com.obveza.store.seller.home.servestore.activity.ServeStoreMainActivity;
import com.obveza.store.seller.my.order.activity.OrderCommentPublishActivity;
import com.obveza.store.seller.my.order.activity.OrderCommonApplyRefundActivity;
import com.obveza.store.seller.my.order.activity.OrderCommonDetailsActivity;
import com.obveza.store.seller.my.order.activity.OrderCommonRefundDetailsActivity;
import com.obveza.store.seller.my.order.activity.OrderComplaintActivity;
import com.obveza.store.seller.my.order.activity.OrderConsumeDetailsActivity;
import com.obveza.store.seller.my.order.activity.OrderConsumeRefundDetailsActivity;
import com.obveza.store.seller.my.order.activity.OrderLogisticsActivity;
import com.obveza.store.seller.my.order.activity.OrderServiceDetailsActivity;
import com.obveza.store.seller.my.order.activity.OrderStatusListActivity;
import com.obveza.store.seller.my.order.activity.RechargeOrderDetailActivity;
import com.obveza.store.seller.my.order.activity.RefundProgressActivity;
import com.obveza.store.seller.my.order.vo.ConsumeOrderVo;
import com.obveza.store.seller.my.order.vo.OrderVo;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.obveza.store.seller.my.order.vo.RefundVo;
import com.obveza.store.seller.my.order.vo.ServiceOrderVo;
import com.obveza.store.seller.pay.OrderPaymentActivity;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.res.R;

import java.util.ArrayList;

public class OrderNavigator {

	/**
	 * Host activity used both as the intent context and as the starter, so any results return to
	 * it.
	 */
	Activity activity;

	public OrderNavigator(Activity act) {
		activity = act;
	}

	/**
	 * Only a null id is rejected here; an empty string still opens the screen, whereas the
	 * refund-detail methods below reject empty ids too through TextUtils.isEmpty.
	 */
	public void openOrderDetails(String orderId, String orderType) {
		if (orderId == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, OrderCommonDetailsActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderType", orderType);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a details screen already exists in the task, the
		// activities above it are finished and it receives this intent instead of a second copy
		// being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The result comes back to the host's onActivityResult under request code 10010.
		activity.startActivityForResult(intent, 10010);
	}

	public void openRefundDetails(String refundId) {
		if (TextUtils.isEmpty(refundId)) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, OrderCommonRefundDetailsActivity.class);
		intent.putExtra("refundId", refundId);
		activity.startActivityForResult(intent, 10010);
	}

	public void openConsumeRefundDetails(String refundId) {
		if (TextUtils.isEmpty(refundId)) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, OrderConsumeRefundDetailsActivity.class);
		intent.putExtra("refundId", refundId);
		activity.startActivityForResult(intent, 10010);
	}
	
	/**
	 * The payment screen reads the actual amount under the key orderPrece, along with order id,
	 * store id, trade number and order number.
	 */
	public void openPayment(OrderVo orderData) {
		if (orderData == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("orderId", orderData.getOrderId());
		intent.putExtra("orderPrece", orderData.getActualAmount());
		intent.putExtra("storeId", resolveStoreId(orderData));

		String tradeNum = orderData.getTradeNum();
		intent.putExtra("tradeNum", tradeNum);
		intent.putExtra("storeId", resolveStoreId(orderData));
		intent.putExtra("orderNo", orderData.getOrderNo());
		// orderType comes from the typed code when getType() is present, otherwise from the raw
		// orderType string, and falls back to "0" when the chosen value is null or empty.
		String orderType = "";
		if (orderData.getType() != null) {
			orderType = orderData.getType().getCode();
		} else {
			orderType = orderData.getOrderType();
		}
		if (!TextUtils.isEmpty(orderType)) {
			intent.putExtra("orderType", orderType);
		} else {
			intent.putExtra("orderType", "0");
		}
		// The remaining time is parsed as a decimal and longValue turns it into a whole number for
		// the pay_countdown extra.
		intent.putExtra("pay_countdown", DecimalUtils.parseDecimal(orderData.getRemainingTime()).longValue());
		intent.setClass(activity, OrderPaymentActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Prefers storeId and falls back to orderShopid when it is null or empty, e.g. storeId "" and
	 * orderShopid "s1" give "s1"; a null order gives an empty string.
	 */
	private String resolveStoreId(OrderVo orderVo) {
		String storeId = "";
		if (orderVo != null) {
			storeId = orderVo.getStoreId();
			if (TextUtils.isEmpty(storeId)) {
				storeId = orderVo.getOrderShopid();
			}
		}
		return storeId;
	}

	/**
	 * Service orders always send orderType "1" with no storeId or orderNo, and consume orders
	 * always send "4" plus orderNo; only openPayment derives the type from the order.
	 */
	public void openServicePayment(ServiceOrderVo orderData) {
		if (orderData == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("orderId", orderData.getOrderId());
		intent.putExtra("orderPrece", orderData.getActualAmount());
		intent.putExtra("tradeNum", orderData.getTradeNum());
		intent.putExtra("orderType", "1");
		intent.putExtra("pay_countdown", DecimalUtils.parseDecimal(orderData.getRemainingTime()).longValue());
		intent.setClass(activity, OrderPaymentActivity.class);
		activity.startActivity(intent);
	}

	public void openConsumePayment(ConsumeOrderVo orderData) {
		if (orderData == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("orderId", orderData.getOrderId());
		intent.putExtra("orderPrece", orderData.getActualAmount());
		intent.putExtra("tradeNum", orderData.getTradeNum());
		intent.putExtra("orderNo", orderData.getOrderNo());
		intent.putExtra("orderType", "4");
		intent.putExtra("pay_countdown", DecimalUtils.parseDecimal(orderData.getRemainingTime()).longValue());
		intent.setClass(activity, OrderPaymentActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * The whole RefundVo goes in as one extra, which putExtra only accepts for Serializable or
	 * Parcelable types.
	 */
	public void openRefundProgress(RefundVo refundVo) {
		if (refundVo == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("refundDetails", refundVo);
		intent.setClass(activity, RefundProgressActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * No null checks: ids are put into the intent as given, and the store id travels under the key
	 * orderMessageShopId.
	 */
	public void openComplaint(String orderId, String storeId, String orderType) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderComplaintActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderMessageShopId", storeId);
		intent.putExtra("orderType", orderType);
		activity.startActivityForResult(intent, 10010);
	}

	public void openOrderStatusList(String orderId) {
		if (TextUtils.isEmpty(orderId)) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, OrderStatusListActivity.class);
		intent.putExtra("orderId", orderId);
		activity.startActivityForResult(intent, 10010);
	}

	/**
	 * Passes the whole OrderVo plus its id and amount as separate extras, and is started without a
	 * result, unlike the service and consume comment variants.
	 */
	public void openCommentPublish(OrderVo orderVo) {
		if (orderVo == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, OrderCommentPublishActivity.class);
		intent.putExtra("orderDetails", orderVo);
		intent.putExtra("orderId", orderVo.getOrderId());
		intent.putExtra("orderPrece", orderVo.getActualAmount());
		activity.startActivity(intent);
	}

	/**
	 * The comment screen takes an OrderVo, so a new one is filled with the service order's id,
	 * shop id and items. Its amount is never set, so orderPrece carries whatever a fresh OrderVo
	 * returns.
	 */
	public void openServiceComment(ServiceOrderVo orderVo) {
		if (orderVo == null) {
			return;
		}
		Intent intent = new Intent();
		OrderVo order = new OrderVo();
		order.setOrderId(orderVo.getOrderId());
		order.setStoreId(orderVo.getShopId());
		order.setOrderItems(orderVo.getOrderItems());
		
		intent.setClass(activity, OrderCommentPublishActivity.class);
		intent.putExtra("orderDetails", order);
		intent.putExtra("orderId", order.getOrderId());
		intent.putExtra("orderPrece", order.getActualAmount());
		activity.startActivityForResult(intent, 10010);
	}

	public void openConsumeComment(ConsumeOrderVo orderVo) {
		if (orderVo == null) {
			return;
		}
		Intent intent = new Intent();
		OrderVo order = new OrderVo();
		order.setOrderId(orderVo.getOrderId());
		// Consume orders expose the shop id through getOrderShopid and items through getItems, so
		// this mapping differs from the service variant.
		order.setStoreId(orderVo.getOrderShopid());
		order.setOrderItems(orderVo.getItems());
		
		intent.setClass(activity, OrderCommentPublishActivity.class);
		intent.putExtra("orderDetails", order);
		intent.putExtra("orderId", order.getOrderId());
		intent.putExtra("orderPrece", order.getActualAmount());
		activity.startActivityForResult(intent, 10010);
	}

	public void openLogistics(OrderVo orderDetails) {
		if (orderDetails == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, OrderLogisticsActivity.class);
		intent.putExtra("orderId", orderDetails.getOrderId());
		intent.putExtra("orderPrece", orderDetails.getActualAmount());
		activity.startActivity(intent);
	}

	/**
	 * Started without a result; orderStatus is passed through as given, null included.
	 */
	public void openServiceDetails(String orderId, String orderStatus) {
		if (orderId == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, OrderServiceDetailsActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderStatus", orderStatus);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public void openConsumeDetails(String orderId) {
		if (orderId == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, OrderConsumeDetailsActivity.class);
		intent.putExtra("orderId", orderId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	
	public void openRechargeDetail(String id) {
		if (id == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(activity, RechargeOrderDetailActivity.class);
		intent.putExtra("orderId", id);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * No activity is started here; the order id is dispatched through CallbackRegistry under the
	 * name startTrainOrderListDetails, and a null id dispatches nothing.
	 */
	public void openTrainOrderList(String orderId) {
		if (orderId != null) {
			CallbackRegistry.getInstance().dispatch(orderId, "startTrainOrderListDetails");
		}
	}

	/**
	 * A new application sends the order id, the product and applyType apply_insert, and uses
	 * request code 10000 rather than the 10010 used by the other screens.
	 */
	public void openApplyRefund(String orderId, ProductVo productVo) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderCommonApplyRefundActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderProductDetails", productVo);
		intent.putExtra("applyType", "apply_insert");
		activity.startActivityForResult(intent, 10000);
	}

	/**
	 * An update sends the product, its existing pictures and apply_update, but no orderId. The
	 * array is copied because putStringArrayListExtra takes an ArrayList, e.g. {"a","b"} becomes
	 * [a, b], and a null array gives an empty list.
	 */
	public void openUpdateRefund(ProductVo productVo, String[] picList) {
		Intent intent = new Intent();
		intent.setClass(activity, OrderCommonApplyRefundActivity.class);
		intent.putExtra("orderProductDetails", productVo);
		ArrayList<String> list = new ArrayList<String>();
		if (picList != null) {
			for (String string : picList) {
				list.add(string);
			}
		}
		intent.putStringArrayListExtra("picList", list);
		intent.putExtra("applyType", "apply_update");
		activity.startActivityForResult(intent, 10010);
	}

	public void openServeStoreGoods(String goodsId, String shopId) {
		Intent intent = new Intent();
		intent.setClass(activity, ServeStoreGoodsDetailsActivity.class);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("shopId", shopId);
		activity.startActivity(intent);
	}
	
	public void openGoodsDetails(String goodsId, String shopId) {
		Intent intent = new Intent();
		intent.setClass(activity, GoodsDetailsActivity.class);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("shopId", shopId);
		activity.startActivity(intent);
	}

	public void openServeStoreMain(String storeId) {
		Intent intent = new Intent();
		intent.setClass(activity, ServeStoreMainActivity.class);
		// This extra key is spelled storeID, so the store screen must read that exact key rather
		// than storeId.
		intent.putExtra("storeID", storeId);
		activity.startActivity(intent);
	}

	public void openCloudStore(String shopId) {
	    // The shop id is written to preferences under orderMessageShopId before the dispatch, so
	    // it is already stored when the startMainActivity handler runs; the dispatch key is the
	    // cloudstore string resource.
	    PreferencesUtils.putString(activity, "orderMessageShopId", shopId);
        CallbackRegistry.getInstance().dispatch(activity.getString(R.string.cloudstore),
                "startMainActivity");
    }

}
