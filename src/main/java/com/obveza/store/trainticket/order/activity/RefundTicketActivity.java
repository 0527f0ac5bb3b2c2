/*
 * Displays the refund-ticket application screen by inflating its layout in onCreate; it holds no
 * state and wires no listeners.
 */
package com.obveza.store.trainticket.order.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talmerix.vicinity.res.R;

/**
 * 
 * 申请退款
 * 
 */
public class RefundTicketActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_refund_ticket_activity);
    }
}
