/*
 * Sets an order-list row's status text and which action buttons appear, based on the order's
 * status code string. Every call first resets the row to a visible button bar with all four
 * buttons hidden. The branch for the code then shows its buttons or hides the bar entirely. Codes
 * outside "1"–"8" clear the text and hide the bar.
 */
package com.obveza.store.seller.my.order.adapter;

import android.view.View;

import com.talmerix.vicinity.res.R;

/**
 * ClassName: OrderStatusBinder 
 * @Description: 我的预订订单分类状态绑定器
 *
 */
public class OrderStatusBinder {

    /**
     * @Description: 绑定订单状态 
     * @param holder
     * @param orderStatus
     */
    public void bindStatus(OrderListAdapter.ViewHolder holder, String orderStatus) {
        // The reset must come first because rows are reused: without it, buttons shown for a
        // previous order's status would stay visible.
        resetViews(holder);
        if ("8".equals(orderStatus)) { // 支付确认中
            showPayConfirming(holder);
        } else if ("6".equals(orderStatus)) { // 待支付
            showPayment(holder);
        } else if ("1".equals(orderStatus)) { // 待使用
            showNotConsumed(holder);
        } else if ("2".equals(orderStatus)) { // 已过期
            showOverdue(holder);
        } else if ("4".equals(orderStatus)) { // 已使用
            showUsed(holder);
        }else if ("5".equals(orderStatus)) { // 已完成
            showDone(holder);
        } else if ("7".equals(orderStatus)) { // 已取消
            showCancelled(holder);
        } else if ("3".equals(orderStatus)) {// 退款成功
            showRefundSuccess(holder);
        } else {
            // A null or unrecognized code matches no equals check and ends here.
            clearStatus(holder);
        }

    }

    /**
     * @Description: 重置所有subviews状态 
     * @param holder
     */
    public void resetViews(OrderListAdapter.ViewHolder holder) {
        // Baseline for every status: the bar is visible but empty, and each show method turns on
        // only its own buttons.
        holder.llButtons.setVisibility(View.VISIBLE);
        holder.btnCancelOrder.setVisibility(View.GONE);
        holder.btnPayment.setVisibility(View.GONE);
        holder.btnComment.setVisibility(View.GONE);
        holder.btnDeleteOrder.setVisibility(View.GONE);
    }
    
    /**
     * @Description: 支付确认中 
     * @param holder
     */
    public void showPayConfirming(OrderListAdapter.ViewHolder holder) {
        // Hides the whole bar, so this status offers no actions.
        holder.llButtons.setVisibility(View.GONE); // 隐藏底部操作区
        holder.tvOrderStatus.setText(R.string.order_status_pay_confirming);
    }
    
    /**
     * @Description: 待支付
     * @param holder
     */
    private void showPayment(OrderListAdapter.ViewHolder holder) {
        // The only status that offers cancel and pay; the delete button stays hidden.
        holder.btnCancelOrder.setVisibility(View.VISIBLE);
        holder.btnPayment.setVisibility(View.VISIBLE);
        holder.tvOrderStatus.setText(R.string.order_status_payment);
    }

    /**
     * @Description: 未消费
     * @param holder
     */
    public void showNotConsumed(OrderListAdapter.ViewHolder holder) {
        holder.tvOrderStatus.setText(R.string.order_status_not_consume);
        holder.llButtons.setVisibility(View.GONE); // 隐藏底部操作区
    }

    /**
     * @Description: 已过期
     * @param holder
     */
    public void showOverdue(OrderListAdapter.ViewHolder holder) {
        holder.tvOrderStatus.setText(R.string.order_status_has_overdue);
        holder.btnDeleteOrder.setVisibility(View.VISIBLE);
    }

    /**
     * @Description: 已使用
     * @param holder
     */
    public void showUsed(OrderListAdapter.ViewHolder holder) {
        holder.tvOrderStatus.setText(R.string.order_status_has_use);
        holder.btnDeleteOrder.setVisibility(View.VISIBLE);
        // The only status that shows the comment button, alongside delete.
        holder.btnComment.setVisibility(View.VISIBLE);
    }

    /**
     * @Description: 已取消
     * @param holder
     */
    public void showCancelled(OrderListAdapter.ViewHolder holder) {
        holder.btnDeleteOrder.setVisibility(View.VISIBLE);
        holder.tvOrderStatus.setText(R.string.order_status_cancel);
    }

    /**
     * @Description: 退款成功
     * @param holder
     */
    public void showRefundSuccess(OrderListAdapter.ViewHolder holder) {
        holder.btnDeleteOrder.setVisibility(View.VISIBLE);
        holder.tvOrderStatus.setText(R.string.order_refund_success);
    }
    
    /**
     * @Description: 已完成
     * @param holder
     */
    private void showDone(OrderListAdapter.ViewHolder holder) {
        holder.tvOrderStatus.setText(R.string.order_status_done);
        holder.btnDeleteOrder.setVisibility(View.VISIBLE);

    }
    
    /**
     * @Description: 清空所有显示 
     * @param holder
     */
    private void clearStatus(OrderListAdapter.ViewHolder holder) {
        // Text is blanked as well as the bar hidden, so no earlier row's status text remains.
        holder.tvOrderStatus.setText("");
        holder.llButtons.setVisibility(View.GONE); // 隐藏底部操作区
    }
}
