/*
 * Shows the refund-success notice; the title-bar back arrow and the back-to-orders text both close
 * it through backToOrders.
 */
package com.obveza.store.seller.my.order.activity;

import android.os.Bundle;
import android.view.View;

import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.res.R;

/**
 * 退款成功的提示界面
 */
public class OrderRefundSuccessActivity extends BaseActivity {

    /**
     * 标题栏
     */
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_refund_success);

        initViews();
        initListeners();
    }

    public void initViews() {
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.order_refund_success);

        findViewById(R.id.tv_back_order).setOnClickListener(clickListener);
    }

    public void initListeners() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                backToOrders();
            } else if (v.getId() == R.id.tv_back_order) {
                backToOrders();
            }
        }
    };

    private void backToOrders() {
        // Both paths report the same result code to the activity that started this one, then
        // close.
        setResult(589859);
        finish();
    }

}
