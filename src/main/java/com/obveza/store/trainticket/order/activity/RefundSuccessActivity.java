/*
 * Shows the screen confirming a refund application and lets the user return or open the order.
 * onCreate inflates the layout and then calls init, which reads the "orderId" intent extra, builds
 * the title bar and wires the view-order button. One click listener serves both: the back image
 * finishes the activity, and the button passes the stored order id to
 * OrderActionHelper.openDetail.
 */
package com.obveza.store.trainticket.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obveza.store.trainticket.order.helper.OrderActionHelper;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.res.R;

/**
 * 
 * 申请退款结果界面
 * 
 */
public class RefundSuccessActivity extends BaseActivity {

    private Button      findOrderButton;                    // 查看订单
    private OrderActionHelper orderQuery;
    private String orderId;
    private TitleBar titleBar;

    /**
     * Both the title bar and the button share this listener, so each branch is chosen by the
     * clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.img_back) {
                finish();
            } else if (view.getId() == R.id.btn_find_order) {
                orderQuery.openDetail(orderId);
            }
        }
    };

    public void init() {
        orderQuery = new OrderActionHelper(this);
        // getStringExtra yields null when the extra is absent, and that null is passed on
        // unchecked to openDetail.
        orderId = getIntent().getStringExtra("orderId");
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.refund_ticket_apply_success);

        findOrderButton = (Button) findViewById(R.id.btn_find_order);

        findOrderButton.setOnClickListener(clickListener);
    }

    public void afterInit() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_refund_success_activity);
        // init has to run after setContentView, because findViewById only finds the button once
        // the layout is inflated.
        init();
        afterInit();
    }

}
