/*
 * Fetches a voucher for a finished order and, if the server answers with code "0", shows a
 * full-window dialog announcing it four seconds later. showVoucher stores the order identifiers
 * and calls requestVoucher, which sends a JSON request through PayApi with this class's Handler.
 * The handler's message codes 69633 and 69634 are the success and failure codes passed in that
 * call. A flag on the current BaseVo stops a second request until the first reports back, and the
 * dialog's buttons either jump to the "my" tab and the voucher web page or dismiss.
 */
package com.obveza.store.seller.pay.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.pay.api.PayApi;
import com.obveza.store.seller.pay.impl.PayApiImpl;
import com.obveza.store.seller.pay.vo.VoucherVo;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付后领取代金券的弹窗
 */
public class VoucherDialog {
    private TextView titleText;
    private TextView findNowText;
    private ImageView closeImage;
    private String orderId;
    private String orderNumber;
    private VoucherVo voucher;
    private Context context;
    private Resources resources;
    private String title;
    private Dialog dialog;
    /**
     * Holds the latest response and, through its callback flag, whether a new request may be sent.
     */
    private BaseVo<VoucherVo> response = new BaseVo<VoucherVo>();
    private PayApi voucherService = PayApiImpl.getInstance();

    /**
     * Built with the no-argument constructor, so it dispatches on the looper of the thread that
     * creates the dialog; the delayed show in handleResponse runs there too.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 请求成功
                case 69633:

                    enableRequest();
                    handleResponse(msg.obj);
                    break;
                // 请求失败
                case 69634:

                    // On failure only the request flag is reset and no dialog is shown.
                    enableRequest();
                    break;
                default:
                    break;
            }
        }
    };

    public VoucherDialog(Context context) {
        this.context = context;
        resources = context.getResources();
        dialog = new Dialog(context, R.style.loading_dialog);
        // Picks the dialog's window type by OS level: toast type on KITKAT and later, system-alert
        // type before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.setContentView(R.layout.pay_get_voucher);
        initViews();
        initData();

    }

    private void initData() {

    }

    /**
     * Builds the request body from the stored user id and the fields set by showVoucher; a
     * JSONException is only printed, and the partly filled object is still sent.
     */
    private JsonRequest buildRequest() {
        JsonRequest request = new JsonRequest(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", UserDataManager.getInstance(context).getUserId());
            jsonObject.put("orderId", orderId);
            jsonObject.put("orderId", orderNumber);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.putData(jsonObject);
        return request;
    }

    private void requestVoucher() {
        // Proceeds only while the flag is set and clears it before sending, so repeated
        // showVoucher calls send at most one request until the handler resets the flag.
        if (response.isRequestCallBack()) {
            response.setRequestCallBack(false);
            Type type = new TypeToken<BaseVo<VoucherVo>>() {
            }.getType();
            voucherService.requestByHandler(handler, buildRequest(), 69633, 69634, type);
        }

    }

    private void handleResponse(Object data) {

        if (data != null) {
            // The cast relies on the type token passed in requestVoucher producing a
            // BaseVo<VoucherVo>.
            response = (BaseVo<VoucherVo>) data;
            // Only code "0" fills the title and schedules the dialog; any other code or a null
            // body leaves it hidden.
            if ("0".equals(response.getCode())) {

                voucher = response.getData();
                titleText.setText(voucher.getContent());
                // The dialog appears 4000 ms after a successful response, posted on the same
                // handler.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dialog.show();
                    }
                }, 4000);
            }
        }
    }

    private void enableRequest() {
        response.setRequestCallBack(true);
    }

    private void initViews() {
        titleText = (TextView) dialog.findViewById(R.id.tv_get_title);
        findNowText = (TextView) dialog.findViewById(R.id.tv_now_find);
        closeImage = (ImageView) dialog.findViewById(R.id.iv_get_colse);
        titleText.setText(title);
        findNowText.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The find-now text opens the main screen by explicit class name with CLEAR_TOP and a
            // tab extra, then starts the voucher page on top; the close image only dismisses.
            if (v.getId() == R.id.tv_now_find) {
                Intent intent = new Intent();
                intent.setClassName("com.talmerix.vicinity.activity", "com.talmerix.vicinity.init.activity.MainActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tab", resources.getString(R.string.my));
                context.startActivity(intent);
                openWebPage("http://mallmobile.api.store.example/voucher/V1.2.0/goMyVoucher",
                        context.getString(R.string.str_my_voucher));
            } else if (v.getId() == R.id.iv_get_colse) {
                dialog.dismiss();
            }

        }
    };

    /**
     * 打开内部网页
     * @param url 网址
     * @param title 标题
     */
    private void openWebPage(String url, String title) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Nothing is shown here directly; the dialog appears only once the request succeeds.
     */
    public void showVoucher(String orderId, String orderNumber) {
        // 显示dialog
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        requestVoucher();
    }

}
