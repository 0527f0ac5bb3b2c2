/*
 * Shows logistics progress. LogisticsInfoView is given the activity's handler and reports back
 * through it. The handler hides the loading state and then shows either the received result or a
 * no-network toast. Messages are dropped once the referenced activity is gone or finishing, so
 * late replies do not touch a closing screen.
 */
package com.obveza.store.seller.my.order.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.obveza.store.seller.my.order.activity.helper.LogisticsInfoView;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.res.R;

/**
 * 物流进度的界面
 */
public class OrderLogisticsActivity extends BaseActivity {

    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * 物流信息视图
     */
    private LogisticsInfoView logisticsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_activity_logistics);

        initViews();
        initListeners();
    }

    public void initViews() {
        titleBar = new TitleBar(this, backListener);
        titleBar.setTitle(R.string.find_logistics);
        // handler is a field initializer, so it already exists when it is passed here.
        logisticsView = new LogisticsInfoView(this, handler);
    }


    public void initListeners() {

    }

    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null || isFinishing()) {
                return;
            }
            switch (msg.what) {
                // The message object is cast to BaseVo and handed to the view before the view is
                // shown.
                case 589861: //成功
                    logisticsView.hideLoading();
                    logisticsView.setLogisticsResult((BaseVo) msg.obj);
                    logisticsView.showLogistics();
                    break;
                case 589862: // 网络不好的时候
                    logisticsView.hideLoading();
                    ToastUtils.showToast(OrderLogisticsActivity.this, R.string.str_no_network);
                    break;
                // Other message codes are ignored.
                default:
                    break;
            }
        }
    };


    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
