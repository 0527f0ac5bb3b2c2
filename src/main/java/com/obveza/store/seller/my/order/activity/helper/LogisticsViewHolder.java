/*
 * Fills the refund detail block from one RefundVo: amount, type, refund number and apply time,
 * plus optional rows for reason, explanation, cancel time and platform-intervention time, and a
 * photo grid. The constructor looks up all views and creates the photo grid manager, so the layout
 * must be inflated before construction. bindRefund writes every value in one pass; each optional
 * row is hidden through ViewHelper.setTextOrHide together with the layout that wraps it, and a
 * null refund leaves the screen untouched.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obveza.store.seller.my.order.vo.RefundVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.MyGridView;
import com.talmerix.vicinity.resource.R;

import java.util.ArrayList;
import java.util.List;

public class LogisticsViewHolder {
    private Activity activity = null;

    private TextView refundMoneyView; // 退款金额
    private TextView refundTypeView; // 退款类型
    private TextView refundReasonView; // 退款原因
    private View reasonLayout; // 退款原因布局
    private TextView explainView; // 退款说明
    private TextView refundNumberView; // 退款编号
    private TextView applyTimeView; // 申请时间
    private TextView repealTimeView; // 撤销时间
    private TextView serviceTimeView; // 平台介入时间
    private MyGridView picGridView; // 照片选择框
    private LinearLayout serviceTimeLayout; // 平台介入布局
    private LinearLayout repealTimeLayout; // 撤销时间布局
    private LinearLayout explainLayout; // 退款说明布局

    // 事实照片适配器
    PhotoGridManager picGridManager;

    /**
     * 构造函数
     * @param activity
     * @param handler
     */
    public LogisticsViewHolder(Activity activity,
            ActivityHandler handler) {
        this.activity = activity;
        initViews();
        initData();
    }

    /**
     * 初始化视图组件
     */
    public void initViews() {
        refundMoneyView = (TextView) activity.findViewById(R.id.tv_refund_money);
        refundTypeView = (TextView) activity.findViewById(R.id.tv_refund_type);
        refundReasonView = (TextView) activity.findViewById(R.id.tv_refund_reason);
        reasonLayout = activity.findViewById(R.id.ll_refund_reason);
        explainView = (TextView) activity.findViewById(R.id.tv_refund_explain);
        refundNumberView = (TextView) activity.findViewById(R.id.tv_refund_number);
        applyTimeView = (TextView) activity.findViewById(R.id.tv_apply_time);
        repealTimeView = (TextView) activity.findViewById(R.id.tv_repeal_time);
        serviceTimeView = (TextView) activity.findViewById(R.id.tv_apply_customer_service_time);
        picGridView = (MyGridView) activity.findViewById(R.id.mgv_refund_pic);
        serviceTimeLayout = (LinearLayout) activity.findViewById(R.id.ll_apply_customer_service_time);
        repealTimeLayout = (LinearLayout) activity.findViewById(R.id.ll_repeal_time);
        explainLayout = (LinearLayout) activity.findViewById(R.id.ll_refund_explain);

        // 初始化照片GridView适配器
        picGridManager = new PhotoGridManager(activity, picGridView, "showPic");

    }

    public void initData() {
    }

    public void bindRefund(RefundVo refund) {
        if (refund != null) {
            String type = refund.getRefundType(); // 退款类型
            String number = refund.getRefundNo(); // 退款编号
            String reason = refund.getRefundReason(); // 退款原因
            String explain = refund.getRefundExplain(); // 退款说明
            String applyTime = refund.getRefundApplyTime(); // 申请时间
            String repealTime = refund.getRefundCancelTime(); // 撤销时间
            String serviceTime = refund.getServiceInterveneTime(); // 平台介入时间
            String money = refund.getRefundMoney();
            // The money string is put into the str_rmb_amount format as RefundVo holds it, without
            // parsing, so it shows exactly in that form.
            money = CommonUtils.getFormattedString(activity,
                    R.string.str_rmb_amount, money);
            String[] picArray = refund.getRefundPicInfo(); // 事实照片
            // The grid is replaced only for a non-null array: a null array keeps pictures from an
            // earlier bind, while an empty array passes an empty list.
            if (picArray != null) {
                List<String> picList = new ArrayList<String>();
                for (int i = 0; i < picArray.length; i++) {
                    picList.add(picArray[i]);
                }
                picGridManager.replacePictures(picList);
            }

            // These four rows are never hidden here; a null value is set as is, which a TextView
            // shows as empty text.
            refundMoneyView.setText(money);
            refundTypeView.setText(type);
            refundNumberView.setText(number);
            applyTimeView.setText(applyTime);
            
            // Each optional value is paired with its own wrapping layout, so an empty value hides
            // the whole row instead of leaving a blank line.
            ViewHelper.setTextOrHide(reason, refundReasonView, reasonLayout);
            ViewHelper.setTextOrHide(serviceTime, serviceTimeView, serviceTimeLayout);
            ViewHelper.setTextOrHide(repealTime, repealTimeView, repealTimeLayout);
            ViewHelper.setTextOrHide(explain, explainView, explainLayout);
        }
        
    }

}
