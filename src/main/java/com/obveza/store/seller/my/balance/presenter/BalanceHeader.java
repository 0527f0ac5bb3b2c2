/*
 * Binds the balance screen's header views from the activity's layout and routes their clicks: back
 * finishes the screen with RESULT_OK, while the trade detail and set-password texts open their
 * screens. The constructor looks up every view at once, so the activity's content view must
 * already hold these ids. setBalanceText later fills in the balance figure.
 */
package com.obveza.store.seller.my.balance.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveza.store.seller.my.balance.activity.MySetPayPasswordActivity;
import com.obveza.store.seller.my.balance.activity.MyTransactListActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.res.R;

public class BalanceHeader {
    
    private Context context;
    
    private Activity activity;
    
    private ImageView backButton;
    
    private TextView titleView;
    
    private TextView balanceView;
    
    private TextView tradeDetailView;
    
    private TextView setPayPassView;
    
    private LinearLayout mainLayout;
    
    private Intent intent;
    
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                Intent intent = new Intent();
                // An empty intent is returned with RESULT_OK so the calling screen sees a normal
                // result before this one finishes.
                activity.setResult(activity.RESULT_OK, intent);
                activity.finish();
            } else if (v.getId() == R.id.tv_trade_detail) {
                openActivity(MyTransactListActivity.class);
            } else if (v.getId() == R.id.tv_set_pay_pass) {
                openActivity(MySetPayPasswordActivity.class);
            }
        }
        
    };
    
    public BalanceHeader(Context context, ActivityHandler handler) {
        super();
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) this.context;
        intent = new Intent();
        
        //找到所有的View
        backButton = (ImageView) activity.findViewById(R.id.img_back);
        // findViewById finds these views only after the activity has set its content view;
        // otherwise titleView is null and setText throws.
        titleView = (TextView) activity.findViewById(R.id.tv_title);
        titleView.setText(activity.getString(R.string.my_balance));
        balanceView = (TextView) activity.findViewById(R.id.tv_balance_num);
        tradeDetailView = (TextView) activity.findViewById(R.id.tv_trade_detail);
        setPayPassView = (TextView) activity.findViewById(R.id.tv_set_pay_pass);
        mainLayout = (LinearLayout) activity.findViewById(R.id.ll_balance_main);
        
        //添加监听
        backButton.setOnClickListener(clickListener);
        tradeDetailView.setOnClickListener(clickListener);
        setPayPassView.setOnClickListener(clickListener);
    }
    
    /**
     * 设置余额的内容
     */
    public void setBalanceText(String text) {
        balanceView.setText(text);
    }
    
    /**
     * 打开对应的界面
     */
    private void openActivity(Class<?> cls) {
        // One intent object is reused for every open, and setClass only changes its target.
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }
}
