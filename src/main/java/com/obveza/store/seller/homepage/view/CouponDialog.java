/*
 * Builds a full-width dialog, styled to rise from the bottom, that tells the user how many coupons
 * were sent. One shared click listener handles both actions: the close image dismisses the dialog,
 * and the bottom text dismisses it and then opens the in-app web page of the user's vouchers. All
 * setup runs in the constructor.
 */
package com.obveza.store.seller.homepage.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.res.R;

/**
 * 优惠券弹层
 */
@SuppressLint("InflateParams")
public class CouponDialog extends Dialog {
    /**
     * 上下文
     */
    private Context context;

    /**
     * 构造方法
     */
    public CouponDialog(Context context, int sendCount) {
        super(context, R.style.bottom_up_dialog);
        this.context = context;
        initContent(sendCount);
    }

    /**
     * 初始化弹层内容
     */
    private void initContent(int sendCount) {
        View initView = LayoutInflater.from(context).inflate(R.layout.init_home_coupon_dialog, null);

        // 关闭层
        ImageView closeImg = (ImageView) initView.findViewById(R.id.close_img);
        closeImg.setOnClickListener(clickListener);

        TextView topTipsTv = (TextView) initView.findViewById(R.id.top_tips_tv);
        // The tip string is formatted with sendCount as its argument, so the count appears inside
        // the text.
        topTipsTv.setText(context.getString(R.string.send_coupon_dialog_top_tips, sendCount));

        TextView bottomTipsTv = (TextView) initView.findViewById(R.id.bottom_tips_tv);
        bottomTipsTv.setOnClickListener(clickListener);

        setContentView(initView);

        // Insets the content by 30 dp on the left and 20 dp on the right inside a window as wide
        // as the screen.
        getWindow().getDecorView().setPadding(ViewHelper.dpToPx(context, 30), 0, ViewHelper.dpToPx(context, 20), 0);
        // 设置窗口宽度
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // The context is cast to Activity, so the dialog must be built with an Activity context or
        // the constructor throws ClassCastException.
        wl.width = NetworkUtils.getScreenWidth((Activity) context);
        getWindow().setAttributes(wl);
        // Taps outside do not close the dialog; the close image and the bottom text do.
        setCanceledOnTouchOutside(false);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.close_img) {
                dismiss();
            } else if (id == R.id.bottom_tips_tv) {// 查看优惠券
                // The dialog closes before the web page starts, so it is gone when the user comes
                // back.
                dismiss();
                Intent intent = new Intent();
                intent.setClass(context, MyWebViewActivity.class);
                intent.putExtra("url", "http://mallmobile.api.shop.example/voucher/V1.2.0/goMyVoucher");
                intent.putExtra("title", context.getString(R.string.str_my_voucher));
                context.startActivity(intent);
            }
        }
    };

}
