/*
 * Shows the member card as a dialog with a bar code, then polls for a member payment order while
 * it is visible and opens a payment screen once an order appears. Showing the dialog requests the
 * card, and the reply arrives on the ActivityHandler as message 49 or 50; success stores the card,
 * schedules a bar code redraw and starts polling. Each poll sends a member pay request answered by
 * 51 or 52. A reply without an order id, or a failure, posts the next poll straight away, so
 * requests run back to back until an order arrives or the dialog is dismissed.
 */
package com.obveza.store.seller.homepage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.homepage.api.HomeApi;
import com.obveza.store.seller.homepage.vo.MemberCardVo;
import com.obveza.store.seller.homepage.vo.MemberPayVo;
import com.obveza.store.seller.pay.OrderPaySuccessActivity;
import com.obveza.store.seller.pay.OrderPaymentActivity;
import com.obveza.store.seller.scan.api.ScanOrderHttpApi;
import com.obveza.store.seller.scan.request.ScanOrderApi;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.zxing.QrCodeEncoder;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardDialog extends Dialog {

    private Activity activity;
    private UserDataManager userHelper;
    private HomeApi homepageService = HomeApi.getInstance();

    private BaseVo<MemberCardVo> memberCardResult = new BaseVo<>();
    private ScanOrderApi scanService = ScanOrderHttpApi.getInstance();
    private BaseVo<MemberPayVo> memberPayResult = new BaseVo<>();

    private LoadingDialog loadingDialog;

    private TextView barCodeText;
    private ImageView barCodeImage;
    private ImageView qrCodeImage;

    private CheckBox voucherCheckBox;
    private ImageView memberCardImage;

    private String barCodeValue;
    private String discount;

    private MemberPayVo memberPay;

    private MemberCardVo memberCard;
    private ActivityHandler handler;

    /**
     * Message code for the delayed bar code redraw, kept apart from the 49 to 52 codes used for
     * network replies.
     */
    private final int barCodeRefreshWhat = 88888;
    private final long refreshIntervalMillis = 60000;
    private final long retryIntervalMillis = 30000;

    public MemberCardDialog(@NonNull Activity context) {
        super(context, R.style.custom_dialog);
        this.activity = context;
        initHandler();
    }

    @Override
    public void show() {
        super.show();
        loadMemberCard();
    }

    @Override
    public void dismiss() {
        // Removing the queued poll ends the loop, but a reply already in flight still arrives,
        // which is why the reply cases check isShowing before polling or navigating.
        super.dismiss();
        stopPolling();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_member_card_dialog);

        Window window = getWindow();
        // The dialog spans the full screen width, and the 20dp padding on the decor view leaves a
        // margin inside that width on every side.
        int margin = (int) activity.getResources().getDimension(R.dimen.dip_20);
        window.getDecorView().setPadding(margin, margin, margin, margin);
        int[] size = ViewHelper.getScreenSize((Context) activity);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = size[0];
        window.setAttributes(attributes);

        initViews();
        initData();
    }

    public void initViews() {
        userHelper = new UserDataManager(activity);
        loadingDialog = new LoadingDialog(activity);
        barCodeText = (TextView) findViewById(R.id.tv_bar_code);
        barCodeImage = (ImageView) findViewById(R.id.iv_bar_code);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qr_code);

        voucherCheckBox = (CheckBox) findViewById(R.id.cb_voucher);
        memberCardImage = (ImageView) findViewById(R.id.iv_member_card);

        // Tapping the card closes the dialog; toggling the voucher box changes which discount goes
        // into the bar code, so it triggers a redraw.
        voucherCheckBox.setOnClickListener(clickListener);
        memberCardImage.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.img_back) {
                dismiss();
            } else if (view.getId() == R.id.iv_member_card) {
                // 关闭
                dismiss();
            } else if (view.getId() == R.id.cb_voucher) {
                // 重新加载参数，生成条码
                scheduleBarCodeRefresh();
            }
        }
    };

    /**
     * Does nothing until a member card has loaded, since the pay request needs its memberPayNum.
     * Removing first keeps at most one poll queued, and post runs it on the next handler turn with
     * no delay.
     */
    private void startPolling() {
        if (memberCard != null) {
            handler.removeCallbacks(refreshTask);
            handler.post(refreshTask);
        }
    }

    private void stopPolling() {
        handler.removeCallbacks(refreshTask);
    }

    /**
     * One poll step. An exception is printed and swallowed, and no further step is queued then,
     * because only a reply to the handler queues the next one.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                requestMemberPay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void initData() {
    }

    private void initHandler() {
        handler = new ActivityHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Card reply: the busy flag is cleared before the result is stored, the bar
                    // code is redrawn, and polling starts only if the dialog is still on screen.
                    case 49:
                        // 请求成功
                        finishMemberCardRequest();
                        setMemberCardResult((BaseVo<MemberCardVo>) msg.obj);
                        scheduleBarCodeRefresh();
                        if (isShowing()) {
                            startPolling();
                        }
                        break;
                    case 50:
                        // 请求失败
                        finishMemberCardRequest();
                        break;
                    // Pay reply: navigateAfterPay either opens an order screen and dismisses, or
                    // posts the next poll.
                    case 51:
                        // 支付请求成功
                        finishMemberPayRequest();
                        setMemberPayResult((BaseVo<MemberPayVo>) msg.obj);
                        navigateAfterPay();
                        break;
                    // A failed pay request is retried at once while the dialog is showing.
                    case 52:
                        // 支付请求失败
                        finishMemberPayRequest();
                        if (isShowing()) {
                            startPolling();
                        }
                        break;
                    case barCodeRefreshWhat:
                        showBarCode();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Without a loaded card only userId is sent. discount is whatever the last bar code redraw
     * chose, so the poll matches the code on screen.
     */
    private JsonRequest buildMemberPayParams() {
        JsonRequest request = new JsonRequest(activity);
        try {
            JSONObject data = new JSONObject();
            data.put("userId", userHelper.getUserId());
            if (memberCard != null) {
                data.put("memberPayNum", memberCard.getMemberPayNum());
                data.put("discount", discount);
            }
            request.putData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    private void requestMemberPay() {
        // The flag on the last result prevents overlapping requests: it is cleared when a request
        // is sent and set again by finishMemberPayRequest on either reply. A null result always
        // lets the request through.
        if (memberPayResult == null || memberPayResult.isRequestCallBack()) {
            if (memberPayResult != null) {
                memberPayResult.setRequestCallBack(false);
            }
            JsonRequest request = buildMemberPayParams();
            Type type = new TypeToken<BaseVo<MemberPayVo>>() {
            }.getType();
            // Replies come back to handler as message 51 on success or 52 on failure, parsed as
            // the given type.
            homepageService.onPageCancel(handler, request, 51,
                    52, type);
        }
    }

    private void finishMemberPayRequest() {
        loadingDialog.dismiss();
        if (memberPayResult != null) {
            memberPayResult.setRequestCallBack(true);
        }
    }

    private void setMemberPayResult(BaseVo<MemberPayVo> result) {
        memberPayResult = result;
        // Any code other than "0", or a null result, clears memberPay, so navigateAfterPay then
        // keeps polling.
        if (memberPayResult != null && "0".equals(memberPayResult.getCode())) {
            memberPay = memberPayResult.getData();
        } else {
            memberPay = null;
        }
    }

    private void navigateAfterPay() {
        if (!isShowing()) {
            return;
        }

        // An order id in the reply means an order exists for the shown code; without one the loop
        // continues.
        if (memberPay != null && !TextUtils.isEmpty(memberPay.getOrderId())) {
            // 已经获取到支付
            String orderId = memberPay.getOrderId();
            String orderPrece = memberPay.getOrderPrice();
            long payCountdown = memberPay.getLimitTime();

            // A positive price needs payment and opens OrderPaymentActivity with orderType "6"; a
            // price such as "0.00" goes straight to OrderPaySuccessActivity with orderType "0".
            if (DecimalUtils.parseDecimal(memberPay.getOrderPrice()).doubleValue() > 0) {
                Intent payIntent = new Intent(activity, OrderPaymentActivity.class);
                payIntent.putExtra("orderId", orderId);
                payIntent.putExtra("orderPrece", orderPrece);
                payIntent.putExtra("pay_countdown", payCountdown);
                payIntent.putExtra("tradeNum", memberPay.getTradeNum());
                payIntent.putExtra("orderNo", memberPay.getOrderNo());
                payIntent.putExtra("orderType", "6");
                activity.startActivity(payIntent);
            } else {
                Intent paySuccessIntent = new Intent(activity, OrderPaySuccessActivity.class);
                paySuccessIntent.putExtra("orderId", orderId);
                paySuccessIntent.putExtra("orderPrece", orderPrece);
                paySuccessIntent.putExtra("pay_countdown", payCountdown);
                paySuccessIntent.putExtra("orderType", "0");
                activity.startActivity(paySuccessIntent);
            }

            // Dismissing also stops polling through the dismiss override.
            dismiss();
        } else {
            startPolling();
        }

    }

    private void loadMemberCard() {
        // The spinner appears only while no card is cached; later shows refresh the card behind
        // the bar code already drawn.
        if (memberCard == null) {
            loadingDialog.show();
        }
        if (memberCardResult == null || memberCardResult.isRequestCallBack()) {
            if (memberCardResult != null) {
                memberCardResult.setRequestCallBack(false);
            }
            JsonRequest request = buildMemberCardParams();
            Type type = new TypeToken<BaseVo<MemberCardVo>>() {
            }.getType();
            // Replies come back to handler as message 49 on success or 50 on failure.
            homepageService.onPageFinish(handler, request, 49,
                    50, type);
        }
    }

    private JsonRequest buildMemberCardParams() {
        JsonRequest request = new JsonRequest(activity);
        JSONObject data = new JSONObject();
        try {
            data.put("userId", userHelper.getUserId());
            request.putData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    private void finishMemberCardRequest() {
        loadingDialog.dismiss();
        if (memberCardResult != null) {
            memberCardResult.setRequestCallBack(true);
        }
    }

    private void setMemberCardResult(BaseVo<MemberCardVo> result) {
        memberCardResult = result;
        // Unlike the pay result, a failed reply keeps the previous card, so the bar code stays
        // usable.
        if (memberCardResult != null && "0".equals(memberCardResult.getCode())) {
            memberCard = memberCardResult.getData();
        }
    }

    private void updateBarCodeData() {
        if (memberCard != null) {
            // A checked voucher box picks the discount with the voucher applied. The bar code text
            // is memberPayNum followed by the discount string, so "1234" and "05" give "123405".
            // Without a card both fields become empty, and showBarCode then leaves the old image
            // in place.
            discount = voucherCheckBox.isChecked()
                    ? memberCard.getUseDiscount() : memberCard.getNotUseDiscount();
            barCodeValue = memberCard.getMemberPayNum() + discount;
        } else {
            barCodeValue = "";
            discount = "";
        }
    }

    /**
     * Cancelling any queued redraw before posting a new one merges quick voucher toggles and card
     * replies into one redraw 100 ms after the last of them.
     */
    private void scheduleBarCodeRefresh() {
        // 之前的动作取消
        handler.removeMessages(barCodeRefreshWhat);
        // 再过100毫秒刷新
        handler.sendEmptyMessageDelayed(barCodeRefreshWhat, 100);
    }

    private void showBarCode() {
        updateBarCodeData();
        // The bar code is drawn at the width and height given by dimension resources, with its
        // text shown above it.
        if (!TextUtils.isEmpty(barCodeValue)) {
            barCodeText.setText(barCodeValue);

            // 宽
            int width = (int) activity.getResources().getDimension(R.dimen.bar_code_width);
            // 高
            int height = (int) activity.getResources().getDimension(R.dimen.bar_code_height);

            // 生成条码
            Bitmap bitmapBar = QrCodeEncoder.encodeBarCode(barCodeValue, width, height);
            barCodeImage.setImageBitmap(bitmapBar);
        }
    }
}
