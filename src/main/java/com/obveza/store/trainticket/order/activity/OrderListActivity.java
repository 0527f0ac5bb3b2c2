/*
 * Shows the order list screen with its title bar, and closes when the back image is tapped.
 * initData is called after initViews but does nothing.
 */
package com.obveza.store.trainticket.order.activity;

import android.os.Bundle;
import android.view.View;

import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;

/**
 *
 * 订单列表
 */
public class OrderListActivity extends BaseActivity {

    /**
     * 标题
     */
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_activity);
        initViews();
        initData();

    }

    public void initViews() {
        // The title bar sends its taps to clickListener, whose only handled id is img_back.
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.order_str);
    }

    public void initData() {
    }

    /**
     * 单击事件处理
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {// 单击后退按钮后结束界面
                finish();
            }
        }
    };

}
