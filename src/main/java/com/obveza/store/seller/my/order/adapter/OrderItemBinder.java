/*
 * Fills one recharge-order row's ViewHolder from an OrderVo. The product name and recharge phone
 * come from the first order item, the paid amount is formatted into a currency string, and the
 * status code is mapped to a label. When an order has no items, the holder is left untouched, so
 * the row keeps whatever an earlier bind put into it.
 */
package com.obveza.store.seller.my.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.obveza.store.seller.my.order.vo.OrderVo;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.res.R;

import java.util.List;

/**
 * ClassName: OrderItemBinder <BR>
 * Function: 充值订单绑定器. <BR>
 */
public class OrderItemBinder {
    
    private Context context;
    
    private String rmbSymbol;
    
    /**
     * Creates a new instance of OrderItemBinder.
     */
    public OrderItemBinder(Context context){
        this.context = context;
        this.rmbSymbol = context.getString(R.string.str_rmb);
    }
    
    public void bindOrder(OrderVo order, OrderListAdapter.ViewHolder holder){
        List<ProductVo> items = order.getOrderItems();
        if (items == null || items.size() <= 0)
            return;
        ProductVo item = items.get(0);
        holder.tvName.setText(item.getSkuName());
        holder.tvPhone.setText(item.getRechargePhone());
        // The actual amount is first formatted by DecimalUtils and then placed into the
        // str_rmb_amount resource pattern.
        String actual = DecimalUtils.formatValue(order.getActualAmount());
        String amount = CommonUtils.getFormattedString(context, R.string.str_rmb_amount, new Object[]{actual});
        holder.tvMoney.setText(amount);
        holder.tvTime.setText(order.getCreateTime());

        // getType() must return a non-null value here, or the call on it throws.
        holder.tvOrderType.setText(order.getType().getDesc());
        String orderStatus = order.getOrderStatus();

        // Every status uses the same colour, so it is set once before the branch.
        holder.tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.color_0099ff));
        if ("0".equals(orderStatus)) { // 待付款
            holder.tvOrderStatus.setText(R.string.recharge_not_pay);
        } else if ("5".equals(orderStatus)) { // 充值成功
            holder.tvOrderStatus.setText(R.string.order_recharge_success);
        } else if ("1".equals(orderStatus) || "11".equals(orderStatus)) { // 充值中
            holder.tvOrderStatus.setText(R.string.order_rechargeing);
        } else if ("2".equals(orderStatus)) { // 已取消
            holder.tvOrderStatus.setText(R.string.order_status_cancel);
        } else { // 充值失败
            // Any code not matched above, including null, shows the failure label.
            holder.tvOrderStatus.setText(R.string.order_recharge_fail);
        }
    }
}
