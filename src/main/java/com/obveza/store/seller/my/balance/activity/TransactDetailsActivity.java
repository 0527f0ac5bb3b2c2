/*
 * Read-only transaction detail screen filled from an OrderTransactVo passed as the
 * "OrderTransactData" serializable extra. loadData copies the fields out and, based on whether
 * serviceType is "10", colours the amount and picks the status text. The order-number row is shown
 * only when the "fragType" extra equals "oeder_trade". Each labelled row formats its value into a
 * string resource and uses an empty string when the value is missing, so no row shows null.
 * Without the extra object, the views keep their layout defaults.
 */
package com.obveza.store.seller.my.balance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obveza.store.seller.my.balance.vo.OrderTransactVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;

/**
 * 交易详情页面，通过fragType判断是否显示订单号
 */
public class TransactDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set from the launching intent. Only the value "oeder_trade" reveals the order-number row.
     */
    private String fragType;
    /** 对象 */
    private OrderTransactVo transact;
    /** 交易类型 */
    private String title;
    /** 状态 */
    private TextView statusView;
    /** 类型值 */
    private String payTypeValue;
    /** 订单号 */
    private String serviceNo;
    /** 服务类型 */
    private String serviceType;

    /** 金额 */
    private String amount;

    /** 流水号 */
    private String tradeNum;

    /** 创建时间 */
    private String createTime;

    /** 订单号View */
    private TextView orderNumView;

    /** 金额View */
    private TextView amountView;

    /** 账户类型View */
    private TextView accountTypeView;

    /** 创建时间View */
    private TextView createTimeView;

    /** 流水 TextView */
    private TextView serialNumView;

    /** 交易类型 */
    private TextView tradeTypeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_balance_transact_detail);
        initViews();
        loadData();
    }

    public void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_transact_detail);
        this.orderNumView = (TextView) findViewById(R.id.tv_order_num);
        this.amountView = (TextView) findViewById(R.id.tv_transact_sum);
        this.tradeTypeView = (TextView) findViewById(R.id.tv_transact_type);
        this.accountTypeView = (TextView) findViewById(R.id.tv_account_type);
        this.createTimeView = (TextView) findViewById(R.id.tv_transact_create_time);
        this.serialNumView = (TextView) findViewById(R.id.tv_transact_number);
        this.statusView = (TextView) findViewById(R.id.tv_transact_status);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    public void loadData() {
        fragType = getIntent().getStringExtra("fragType");
        // Null when the extra is absent, in which case loadData leaves every view as laid out.
        transact = (OrderTransactVo) getIntent().getSerializableExtra("OrderTransactData");

        if (transact != null) {
            serviceNo = transact.getServiceNo();
            payTypeValue = transact.getPayTypeValue();
            createTime = transact.getCreateTime();
            tradeNum = transact.getTradeNum();
            amount = transact.getAmount();
            serviceType = transact.getServiceType();
            title = transact.getTitle();
            // The amount is shown exactly as sent, with no formatting. An empty amount leaves the
            // view's text and colour unchanged.
            if (!CommonUtils.isEmptyText(amount)) {
                // serviceType "10" gets the highlight colour here and the refund-success status
                // below. Every other value, including empty, gets grey and the trade-success
                // status.
                if (!CommonUtils.isEmptyText(serviceType) && ("10").equals(serviceType)) {

                    amountView.setTextColor(getResources().getColor(R.color.color_ff6600));
                } else {
                    amountView.setTextColor(getResources().getColor(R.color.color_666666));
                }
                amountView.setText(amount);
            }
            // 订单交易才显示订单号
            if (!CommonUtils.isEmptyText(fragType) && "oeder_trade".equals(fragType)) {
                orderNumView.setVisibility(View.VISIBLE);
                if (!CommonUtils.isEmptyText(serviceNo)) {
                    // Example: serviceNo "A1" is placed into my_order_num with String.format. A
                    // missing number formats an empty string, so the label still shows.
                    orderNumView.setText(String.format(getString(R.string.my_order_num), serviceNo));
                } else {
                    orderNumView.setText(String.format(getString(R.string.my_order_num), ""));

                }
            } else {
                orderNumView.setVisibility(View.GONE);
            }
            // The rows below follow the same pattern: each keeps its label and gets an empty value
            // when its field is empty.
            if (!CommonUtils.isEmptyText(title)) {
                tradeTypeView.setText(String.format(getString(R.string.my_trade_type), title));
            } else {
                tradeTypeView.setText(String.format(getString(R.string.my_trade_type), ""));
            }
            if (!CommonUtils.isEmptyText(payTypeValue)) {
                accountTypeView.setText(String.format(getString(R.string.my_account_type), payTypeValue));
            } else {
                accountTypeView.setText(String.format(getString(R.string.my_account_type), ""));
            }

            if (!CommonUtils.isEmptyText(createTime)) {
                createTimeView.setText(String.format(getString(R.string.my_create_time), createTime));
            } else {
                createTimeView.setText(String.format(getString(R.string.my_create_time), ""));
            }

            if (!CommonUtils.isEmptyText(tradeNum)) {
                serialNumView.setText(String.format(getString(R.string.my_serial_number), tradeNum));
            } else {
                serialNumView.setText(String.format(getString(R.string.my_serial_number), ""));
            }
            // 退款交易详情页面的底部状态的文字显示为“退款成功”
            if (!CommonUtils.isEmptyText(serviceType) && ("10").equals(serviceType)) {
                statusView.setText(getString(R.string.refund_success));
            } else {
                statusView.setText(getString(R.string.my_trade_success));
            }
        }
    }

    /**
     * 监听器
     */
    @Override
    public void onClick(View v) {
        // Back closes the screen without setting a result.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
