/*
 * Only sets the refund details layout. There is no loading, no title bar and no click handling,
 * and it extends AppCompatActivity directly rather than BaseActivity.
 */
package com.obveza.store.trainticket.order.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talmerix.vicinity.app.R;

/**
 * 退票详情
 *
 */
public class RefundDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_refund_details_activity);
    }
}
