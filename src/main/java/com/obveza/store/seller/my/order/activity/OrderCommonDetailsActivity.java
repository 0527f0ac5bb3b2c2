/*
 * Shows the details of one order and the actions that fit it. initViews reads the order id from
 * the intent, and requestOrderDetail sends it through OrderApiImpl; the result comes back as a
 * handler message. That message feeds onOrderResponse and then bindOrderData, which fills in the
 * status, consignee or pickup block, payment and invoice rows, shop and amount rows, order times,
 * group-buy progress and action buttons. The request-callback flag on orderResponse lets only one
 * detail request run at a time, and hideLoading sets it again. Buttons go through clickListener
 * either to OrderOperator, which reports back via operationCallback, or to OrderNavigator. A
 * reload is triggered by broadcasts, by some activity results and by the group countdown running
 * out.
 */
package com.obveza.store.seller.my.order.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.dialog.CallServiceDialog;
import com.obveza.store.seller.common.dialog.QrCodeDialog;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.home.servestore.adapter.GroupBuyPersonAdapter;
import com.obveza.store.seller.home.servestore.vo.GroupBuyPersonVo;
import com.obveza.store.seller.my.order.activity.helper.OperationCallback;
import com.obveza.store.seller.my.order.activity.helper.OrderNavigator;
import com.obveza.store.seller.my.order.activity.helper.OrderOperator;
import com.obveza.store.seller.my.order.adapter.OrderProductAdapter;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.obveza.store.seller.my.order.vo.OrderVo;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ShareHelper;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.CustomListView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云店订单详情页
 */
public class OrderCommonDetailsActivity extends BaseActivity {

    /**
     * Horizontal list of the group-buy participants, filled by updateGroupView once the order is
     * in group status "15".
     */
    private RecyclerView personListView; // 拼团人头像列表
    private GroupBuyPersonAdapter groupBuyPersonAdapter;
    /**
     * Shows the group-buy time left; startGroupCountdown rewrites it every second.
     */
    private TextView groupEndTimeView; // 拼团时间
    private TextView groupAlreadyView; // 已经参团人数
    private LinearLayout groupLayout; // 拼团列表布局
    /**
     * Participant list from the last successful response. It stays null until onOrderResponse sets
     * it, and updateGroupView shows the group block only when this list is non-empty.
     */
    private List<GroupBuyPersonVo> joinUserList;
    private Button groupShareButton;
    /**
     * Performs the cancel, confirm-receipt and delete actions. bindActions sets its order resource
     * from the order type each time the order is bound.
     */
    private OrderOperator orderOperator;
    /**
     * Receives the result of every action started through orderOperator. Cancel and delete close
     * this screen. Confirm receipt reloads the detail and opens the comment page. Every action,
     * including any other code, then sends the order-count broadcast.
     */
    private OperationCallback operationCallback = new OperationCallback() {
        @Override
        public void onOrderAction(int action, String orderId, int pos) {
            if (action == 8888001) { // 取消订单
                finish();
            } else if (action == 8888002) { // 删除订单
                finish();
            } else if (action == 8888003) {
                requestOrderDetail();
                // requestOrderDetail only starts an asynchronous request, so the comment page
                // opens with the orderVo held at this moment, not the reloaded one.
                onReceiptConfirmed(pos);
            }
            OrderBroadcastSender.sendOrderCountChanged(OrderCommonDetailsActivity.this);
        }
    };
    /**
     * Built in initViews with an empty string; callShop hands it the shop phone each time it is
     * shown.
     */
    private CallServiceDialog callServiceDialog;
    private Button applyCustomerServiceButton;
    private Button repealApplyButton;
    /**
     * Container for the action buttons. hideAllButtons makes it visible, and some status branches
     * in bindActions hide it again.
     */
    private View orderDisposeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views by id.
        setContentView(R.layout.my_order_common_details);
        // Created before refreshOrder, because requestOrderDetail shows this dialog.
        loadingDialog = new LoadingDialog(this);
        getWindow().setBackgroundDrawableResource(R.color.color_ffffff);
        // Registered here and unregistered in onDestroy, so the receiver is active for the whole
        // life of the screen.
        registerReceiver();
        // initViews reads orderId from the intent, and buildOrderRequest needs that id, so this
        // call must come before refreshOrder.
        initViews();
        refreshOrder();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below return the new extras rather than the intent
        // that first created the screen.
        setIntent(intent);
        orderId = getIntent().getStringExtra("orderId");
        intentOrderType = getIntent().getStringExtra("orderType");
        // If the previous request has not returned yet, requestOrderDetail skips this one, and the
        // new id is used only on a later request.
        refreshOrder();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the payment countdown so it no longer ticks into this screen's views after
        // destroy.
        if (countdown != null) {
            countdown.cancelTimer();
        }
        unregisterReceiver(receiver);
        // Drops any pending group-countdown tick and delayed reload. Without this the handler
        // would keep posting to itself once per second while a group order was shown.
        handler.removeMessages(34952);
        handler.removeMessages(777775);
    }

    private OrderNavigator orderNavigator;
    private String orderId;
    private String intentOrderType;
    private RelativeLayout shopLayout;
    private CustomListView productListView;
    private TextView couponLabelView;
    private TextView couponAmountView;
    private TextView freightFeeLabelView;
    private TextView freightFeeView;
    private TextView orderAmountView;
    private TextView memberDiscountsLabelView;
    private TextView memberDiscountsView;
    private TextView actualAmountLabelView;
    private TextView freightPreferentialView;
    private TextView pinMoneyView;
    private TextView actualAmountView;
    private TextView onlineCouponLabelView;
    private TextView onlineCouponView;
    private TextView offlineCouponLabelView;
    private TextView offlineCouponView;
    private View emptyView;
    private SmartRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;

    private TextView orderStatusView;
    private TextView countDownView;
    /**
     * Payment timer for unpaid orders; showUnpaidButtons cancels the old one before creating a new
     * one on each rebind.
     */
    private PaymentCountdown countdown;
    private TextView cancelModeView;
    private TextView cancelLabelView;
    private TextView orderTypeNameView;
    /** 收货人信息块 */
    private View consigneeInfoView;
    private TextView consigneeView;
    private TextView consigneePhoneView;
    private TextView consigneeAddrView;

    /** 提货信息块 */
    private View pickupInfoView;
    private TextView pickupShopView;
    private TextView pickupNumberView;
    private TextView pickupNumberLabelView;
    private TextView pickupTimeLabelView;
    private TextView pickupAddrLabelView;

    private TextView pickupTimeView;
    private TextView pickupAddrView;
    private TextView paymentModeView;

    private TextView invoiceContentView;
    private TextView invoiceTitleView;
    private LinearLayout deliveryDoneTimeLayout;
    private TextView deliveryDoneTimeView;
    private LinearLayout invoiceTitleLayout;
    private LinearLayout invoiceContentLayout;
    private LinearLayout textMsgLayout;
    private TextView textMsgView;

    /**
     * Holds the last response. Its request-callback flag gates requestOrderDetail: the flag is
     * cleared when a request starts and set again in hideLoading. onOrderResponse replaces this
     * object with every non-null response.
     */
    private BaseVo<OrderVo> orderResponse = new BaseVo<OrderVo>();
    private OrderProductAdapter productAdapter;

    /**
     * 初始化控件
     */
    public void initViews() {
        // Both helpers take this activity as their context; the navigator opens other screens and
        // the operator performs order actions.
        orderNavigator = new OrderNavigator(this);
        orderOperator = new OrderOperator(this);
        this.orderId = getIntent().getStringExtra("orderId");
        this.intentOrderType = getIntent().getStringExtra("orderType");
        // The title bar reports its clicks to clickListener, which handles the back id img_back.
        titleBarHelper = new TitleBarHelper(this, clickListener);
        titleBarHelper.setTitle(R.string.order_details);

        refreshLayout = findViewById(R.id.pull_order_details);
        // Of the two callbacks, only the second does work: it re-requests the order detail. The
        // first is empty.
        refreshLayout.a(new d() {
            @Override
            public void a(h refreshLayout) {
            }

            @Override
            public void b(h refreshLayout) {
                requestOrderDetail();
            }
        });
        // The content stays invisible until bindOrderData finds an order; it then shows this
        // layout, or the empty view when there is none.
        refreshLayout.setVisibility(View.INVISIBLE);
        refreshLayout.a(false);
        emptyView = findViewById(R.id.ll_nodata);
        orderTypeNameView = findViewById(R.id.tv_order_type_name);
        orderStatusView = findViewById(R.id.tv_order_status);
        countDownView = findViewById(R.id.tv_count_down);
        cancelModeView = findViewById(R.id.tv_cancel_mode);
        cancelLabelView = findViewById(R.id.tv_cancel_label);

        consigneeInfoView = this.findViewById(R.id.in_consignee_info);
        consigneeView = findViewById(R.id.tv_consignee);
        consigneePhoneView = findViewById(R.id.tv_consignee_phone);
        consigneeAddrView = findViewById(R.id.tv_consignee_addr);

        pickupInfoView = findViewById(R.id.in_pickupgoods_info);
        pickupShopView = findViewById(R.id.tv_pickupgoods_shop);
        pickupNumberView = findViewById(R.id.tv_pickupgoods_number);
        pickupNumberLabelView = findViewById(R.id.tv_pickupgoods_number_label);
        pickupTimeLabelView = findViewById(R.id.tv_pickupgoods_time_label);
        pickupAddrLabelView = findViewById(R.id.tv_pickupgoods_addr_label);
        pickupTimeView = findViewById(R.id.tv_pickupgoods_time);
        pickupAddrView = findViewById(R.id.tv_pickupgoods_addr);

        paymentModeView = findViewById(R.id.tv_payment_mode);
        invoiceTitleView = findViewById(R.id.tv_invoice_title);
        invoiceContentView = findViewById(R.id.tv_invoice_content);
        deliveryDoneTimeLayout = (LinearLayout) findViewById(R.id.ll_delivery_done_time);
        deliveryDoneTimeView = (TextView) findViewById(R.id.tv_delivery_done_time);
        invoiceTitleLayout = (LinearLayout) findViewById(R.id.ll_invoice_title);
        invoiceContentLayout = (LinearLayout) findViewById(R.id.ll_invoice_content);

        textMsgLayout = (LinearLayout) findViewById(R.id.ll_text_msg);
        textMsgView = (TextView) findViewById(R.id.tv_text_msg);

        orderNavigator = new OrderNavigator(this);

        shopLayout = findViewById(R.id.rl_shop_layout);
        shopNameView = findViewById(R.id.tv_shop_name);
        shopPhoneView = findViewById(R.id.tv_shop_phone);
        productListView = findViewById(R.id.clv_order_product_list);

        couponLabelView = findViewById(R.id.tv_coupon_label);
        couponAmountView = findViewById(R.id.tv_coupon_amount);
        onlineCouponLabelView = findViewById(R.id.tv_online_coupon_label);
        onlineCouponView = findViewById(R.id.tv_online_coupon);
        offlineCouponLabelView = findViewById(R.id.tv_offline_coupon_label);
        offlineCouponView = findViewById(R.id.tv_offline_coupon);

        memberDiscountsLabelView = findViewById(R.id.tv_member_discounts_label);
        memberDiscountsView = findViewById(R.id.tv_member_discounts);
        orderAmountView = findViewById(R.id.tv_order_amount);
        freightFeeLabelView = findViewById(R.id.tv_freight_fee_label);
        freightFeeView = findViewById(R.id.tv_freight_fee);
        actualAmountLabelView = findViewById(R.id.tv_actual_amount_label);
        freightPreferentialView = findViewById(R.id.tv_freight_preferential);
        pinMoneyView = findViewById(R.id.tv_pin_money);
        actualAmountView = findViewById(R.id.tv_actual_amount);

        // Both the shop row and the phone text go to clickListener. The row opens the store and
        // the phone opens the call dialog.
        shopLayout.setOnClickListener(clickListener);
        shopPhoneView.setOnClickListener(clickListener);

        callServiceDialog = new CallServiceDialog(this, "");

        orderNoView = (TextView) findViewById(R.id.tv_order_no);
        createTimeView = (TextView) findViewById(R.id.tv_order_create_time);
        paymentTimeView = (TextView) findViewById(R.id.tv_order_payment_time);
        paymentTimeLayout = (LinearLayout) findViewById(R.id.ll_order_payment_time);
        qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);
        qrCodeLayout = (LinearLayout) findViewById(R.id.ll_qrcode);
        deliveryTimeView = (TextView) findViewById(R.id.tv_order_delivery_time);
        deliveryTimeLayout = (LinearLayout) findViewById(R.id.ll_order_delivery_time);
        receiptTimeView = (TextView) findViewById(R.id.tv_order_receipt_time);
        receiptTimeLayout = (LinearLayout) findViewById(R.id.ll_order_receipt_time);
        // Tapping the QR image opens a larger QR dialog for the order id.
        qrCodeView.setOnClickListener(clickListener);

        logisticsLayout = (LinearLayout) findViewById(R.id.ll_order_logistics);
        logisticsView = (TextView) findViewById(R.id.tv_order_logistics);

        groupLayout = findViewById(R.id.ll_spell_group_layout);
        groupLayout.setVisibility(View.GONE);
        groupEndTimeView = findViewById(R.id.tv_group_end_time);
        groupAlreadyView = findViewById(R.id.tv_group_already);
        personListView = findViewById(R.id.rv_person_list);
        // joinUserList is still null here. The adapter receives the real list later through
        // setData in updateGroupView.
        personListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        groupBuyPersonAdapter = new GroupBuyPersonAdapter(this, joinUserList);
        personListView.setAdapter(groupBuyPersonAdapter);

        // Every action button is looked up here and wired to the same clickListener; bindActions
        // decides which ones are visible.
        cancelOrderButton = findViewById(R.id.btn_cancel_order);
        paymentCountdownButton = findViewById(R.id.btn_payment_count_down);
        groupShareButton = findViewById(R.id.btn_group_share_);
        contactBusinessButton = findViewById(R.id.btn_contact_business);
        complaintButton = findViewById(R.id.btn_complaint);
        commentButton = findViewById(R.id.btn_comment);
        confirmReceiptButton = findViewById(R.id.btn_confirm_receipt);
        deleteOrderButton = findViewById(R.id.btn_delete_order);
        logisticsButton = findViewById(R.id.btn_logistics);
        applyCustomerServiceButton = findViewById(R.id.btn_apply_custmomer_service);
        repealApplyButton = findViewById(R.id.btn_repeal_apply);
        orderDisposeView = findViewById(R.id.in_order_dispose);

        cancelOrderButton.setOnClickListener(clickListener);
        paymentCountdownButton.setOnClickListener(clickListener);
        groupShareButton.setOnClickListener(clickListener);
        contactBusinessButton.setOnClickListener(clickListener);
        confirmReceiptButton.setOnClickListener(clickListener);
        complaintButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        deleteOrderButton.setOnClickListener(clickListener);
        applyCustomerServiceButton.setOnClickListener(clickListener);
        repealApplyButton.setOnClickListener(clickListener);
        logisticsButton.setOnClickListener(clickListener);
    }

    /**
     * 确认收货成功
     */
    public void onReceiptConfirmed(int extra) {
        // 打开评论页面
        if (orderVo != null) {
            // Opens the comment page only when an order has been loaded.
            orderNavigator.openCommentPublish(orderVo);
        }
    }

    /**
     * Two if-chains on the clicked id. The first handles the back button, shop phone, shop row and
     * QR image. The second handles the order action buttons and reads orderVo directly. The ids
     * are all different, so one click runs at most one branch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_back) {
                finish();
            } else if (id == R.id.tv_shop_phone) {
                if (!TextUtils.isEmpty(shopPhone)) {
                    // 打开对话框
                    callShop();
                }
            } else if (id == R.id.rl_shop_layout) {
                if (orderVo != null) {
                    String orderType;
                    // The type code from getType() wins when that object exists; otherwise the
                    // plain orderType string is used.
                    if (orderVo.getType() != null) {
                        orderType = orderVo.getType().getCode();
                    } else {
                        orderType = orderVo.getOrderType();
                    }
                    // Type "8" opens the serve-store page. Refunding types open no store page at
                    // all; every other type opens the cloud store.
                    if ("8".equals(orderType)) {
                        orderNavigator.openServeStoreMain(orderVo.getOrderShopid());
                    } else if (!OrderTextUtils.isRefunding(orderType)) {
                        orderNavigator.openCloudStore(orderVo.getOrderShopid());
                    }
                }
            } else if (id == R.id.iv_qrcode) {
                new QrCodeDialog(OrderCommonDetailsActivity.this, orderVo.getOrderId()).show();
            }

            if (v.getId() == R.id.btn_cancel_order) { // 取消订单
                // The last argument is the position passed back to operationCallback; a detail
                // page has only one order, so it is 0.
                orderOperator.performAction(8888001, operationCallback, orderVo.getOrderId(), 0);
            } else if (v.getId() == R.id.btn_payment_count_down) { // 支付订单
                orderNavigator.openPayment(orderVo);
            } else if (v.getId() == R.id.btn_group_share_) { // 分享
                shareGroup();
            } else if (v.getId() == R.id.btn_contact_business) { // 联系商家
            } else if (v.getId() == R.id.btn_complaint) { // 投诉订单
                orderNavigator.openComplaint(orderVo.getOrderId(), orderVo.getStoreId(), "0");
            } else if (v.getId() == R.id.btn_confirm_receipt) { // 确认收货
                orderOperator.performAction(8888003, operationCallback, orderVo.getOrderId(), 0);
            } else if (v.getId() == R.id.btn_comment) { // 评论
                orderNavigator.openCommentPublish(orderVo);
            } else if (v.getId() == R.id.btn_logistics) {
                orderNavigator.openLogistics(orderVo);
            } else if (v.getId() == R.id.btn_delete_order) { // 删除订单
                orderOperator.performAction(8888002, operationCallback, orderVo.getOrderId(), 0);
            }
        }

    };

    /**
     * Builds a web-page share from the first order item, with its SKU name as title and its main
     * picture as image, and the group share URL as link. If getting that data fails, for example
     * when there are no items, the catch prints the exception and nothing is shared.
     */
    private void shareGroup() {
        try {
            ProductVo productVo = orderVo.getOrderItems().get(0);
            String imageUrl = orderVo.getOrderItems().get(0).getNewMainPicPrl();
            String linkUrl = orderVo.getGroupShareUrl();
            // Thousands separators are taken out of the price, so "1,299.00" goes into the share
            // text as "1299.00".
            String content = CommonUtils.getFormattedString(this, R.string.share_content_str, productVo.getSkuName(), "", productVo.getUnitPrice().replace(",", ""));
            SHARE_MEDIA[] platforms = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
            ShareHelper.getInstance().shareWebPage(this, platforms, productVo.getSkuName(), content, linkUrl, imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TitleBarHelper titleBarHelper;
    private TextView shopNameView;
    private TextView shopPhoneView;
    /**
     * Taken from the order in bindShopAndAmounts. While it is null or empty, tapping the phone
     * text does nothing.
     */
    private String shopPhone;
    /**
     * The current order. A successful response sets it in onOrderResponse, and bindShopAndAmounts,
     * bindOrderInfo and bindActions each assign it again with the object they are given.
     */
    private OrderVo orderVo;

    private void callShop() {
        // The phone number is passed at show time, because the dialog was built before any order
        // was loaded.
        callServiceDialog.showWithShopPhone(shopPhone);
    }

    public void refreshOrder() {
        requestOrderDetail();
    }

    /**
     * The request body is a JSON object with a single key, orderId. org.json's put with a null
     * value drops the key, so a missing intent extra sends an empty object.
     */
    public JsonRequest buildOrderRequest() {
        JsonRequest jsonRequest = new JsonRequest(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonRequest.putData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Checks three things in order. With no network, it shows a toast, ends the refresh state and
     * rebinds whatever order is already held, which shows the empty view if there is none. While
     * finishing, it does nothing. While a request is still running, the call is dropped. Otherwise
     * it shows loading, marks a request as running and sends it; the result comes back to handler
     * as message 589831 or 589832.
     */
    public void requestOrderDetail() {
        if (NetworkUtils.isNetworkAvailable((Context) this)) {
            if (!isFinishing()) {
                if (orderResponse.isRequestCallBack()) {
                    loadingDialog.show();
                    orderResponse.setRequestCallBack(false);
                    JsonRequest jsonRequest = buildOrderRequest();
                    // The anonymous TypeToken keeps the full generic type BaseVo<OrderVo>, so the
                    // parser can build the nested order object.
                    Type type = new TypeToken<BaseVo<OrderVo>>() {
                    }.getType();
                    OrderApiImpl.getInstance().getUserOrderDetail(handler, jsonRequest, 589831, 589832, type);
                }
            }
        } else {
            ToastUtils.showToast(this, R.string.str_no_network);
            refreshLayout.l();
            refreshLayout.m();
            bindOrderData();
        }
    }

    /**
     * Stores any non-null response. The order and participant list are replaced only when the code
     * is "0". With any other code the previous order stays, and the bindOrderData that follows
     * shows it again.
     */
    public void onOrderResponse(BaseVo<OrderVo> data) {
        if (data != null) {
            this.orderResponse = data;
            if ("0".equals(orderResponse.getCode())) {
                this.orderVo = orderResponse.getData();
                this.joinUserList = orderVo.getJoinUserList();
            }
        }
    }

    /**
     * Runs the request results, delayed reloads and group ticks on the main thread. It ignores
     * every message once the activity reference is gone or the activity is finishing.
     */
    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (this.activityRef.get() != null && !isFinishing()) {
                switch (msg.what) {
                    case 589831: { // 获取订单详情成功
                        // hideLoading runs first on both the success and failure paths, so the
                        // next request is allowed no matter what the response holds.
                        hideLoading();
                        onOrderResponse((BaseVo<OrderVo>) msg.obj);
                        bindOrderData();
                        break;
                    }
                    case 589832: { // 获取订单详情失败
                        hideLoading();
                        // On failure the held order is bound again unchanged; with no order yet
                        // this shows the empty view.
                        bindOrderData();
                        break;
                    }
                    // Delayed or broadcast-triggered reload; it still passes through the gates in
                    // requestOrderDetail.
                    case 777775: {
                        requestOrderDetail();
                        break;
                    }
                    // One-second group-countdown tick; updateGroupView calls startGroupCountdown,
                    // which schedules the next tick.
                    case 34952: {
                        updateGroupView();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Sets the request flag again so the next requestOrderDetail can send. This and the loading
     * dialog are undone together, so a request always ends with both reset.
     */
    public void hideLoading() {
        refreshLayout.l();
        refreshLayout.m();
        orderResponse.setRequestCallBack(true);
        loadingDialog.dismiss();
    }

    /**
     * Builds the whole screen from orderVo. With no order, only the empty view is shown. Otherwise
     * it sets the title and status text, then calls each bind step and finally bindActions, which
     * also sets this.orderVo again.
     */
    public void bindOrderData() {
        if (orderVo != null) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            String status = orderVo.getOrderStatus();
            String cancelReason = orderVo.getCancelReason();
            String orderType;
            if (orderVo.getType() != null) {
                orderType = orderVo.getType().getCode();
            } else {
                orderType = orderVo.getOrderType();
            }
            String typeDesc = orderVo.getOrderTypeDesc();
            if (!TextUtils.isEmpty(typeDesc)) {
                // The title includes the type description only when the server sends one;
                // otherwise it keeps the plain title set in initViews.
                titleBarHelper.setTitle(getString(R.string.order_details_, typeDesc));
            }
            if (OrderTextUtils.isRefunding(orderType) && !TextUtils.isEmpty(typeDesc)) {
                orderTypeNameView.setVisibility(View.GONE);
                orderTypeNameView.setText(typeDesc);
            } else {
                orderTypeNameView.setVisibility(View.GONE);
            }
            // A switch on a null String throws NullPointerException, so a missing status becomes
            // "" and then matches no case.
            if (status == null) {
                status = "";
            }

            // A status that matches no case leaves the text from the previous bind, or the layout
            // default on the first bind.
            switch (status) {
                case "0":
                    orderStatusView.setText(R.string.order_status_payment);
                    break;
                case "1":
                    orderStatusView.setText(R.string.order_status_send);
                    break;
                case "2":
                    showCancelStatus(status, cancelReason);
                    break;
                case "3":
                    orderStatusView.setText(R.string.order_status_receipt);
                    break;
                case "5":
                    // Refunding types always show plain done. Other types show the
                    // not-yet-commented text when getOrderIsComment is "0".
                    if (OrderTextUtils.isRefunding(orderType)) {
                        orderStatusView.setText(R.string.order_status_done);
                    } else {
                        if ("0".equals(orderVo.getOrderIsComment())) {
                            orderStatusView.setText(R.string.order_status_done_not_comment);
                        } else {
                            orderStatusView.setText(R.string.order_status_done);
                        }
                    }
                    break;
                case "11":
                    orderStatusView.setText(R.string.order_status_pay_confirming);
                    break;
                case "15":
                    orderStatusView.setText(R.string.order_status_already_payment);
                    break;
            }

            bindInvoice(orderVo);
            bindConsignee(orderVo);
            bindInvoice(orderVo);
            bindShopAndAmounts(orderVo);
            bindOrderInfo(orderVo);
            // orderVo is non-null in this branch, which updateGroupView needs because it reads the
            // status without a null check.
            updateGroupView();
            bindActions(orderVo);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The cancel reason and its label are shown together only for status "2" with a non-empty
     * reason; otherwise both are hidden.
     */
    private void showCancelStatus(String status, String cancelReason) {
        String statusStr = getString(R.string.order_status_cancel);
        orderStatusView.setText(statusStr);
        if ("2".equals(status) && !TextUtils.isEmpty(cancelReason)) {
            cancelModeView.setText(cancelReason);
            cancelLabelView.setVisibility(View.VISIBLE);
            cancelModeView.setVisibility(View.VISIBLE);
        } else {
            cancelLabelView.setVisibility(View.GONE);
            cancelModeView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the inline type resolution in clickListener and bindOrderData, this method also falls
     * back when the type code is empty, and returns "" for a null order. For example, type code ""
     * and orderType "3" give "3" here but "" inline.
     */
    public String resolveOrderType(OrderVo orderVo) {
        String orderType = "";
        if (orderVo != null) {
            if (orderVo.getType() != null && !TextUtils.isEmpty(orderVo.getType().getCode())) {
                orderType = orderVo.getType().getCode();
            } else if (!TextUtils.isEmpty(orderVo.getOrderType())) {
                orderType = orderVo.getOrderType();
            }
        }
        return orderType;
    }

    /**
     * 绑定收货人或提货信息
     */
    public void bindConsignee(OrderVo orderVo) {
        if (orderVo != null) {
            String orderType = resolveOrderType(orderVo);
            if (!OrderTextUtils.isRefunding(orderType)) {
                if ("1".equals(orderVo.getPickUpType())) { // 1=提货
                    consigneeInfoView.setVisibility(View.GONE);
                    pickupInfoView.setVisibility(View.VISIBLE);
                    pickupShopView.setText(orderVo.getOrderExtractShopName());
                    pickupNumberView.setText(orderVo.getPickUpCode());

                    // Each pickup field is passed to ViewHelper.setTextOrHide together with its
                    // value view and its label view.
                    ViewHelper.setTextOrHide(orderVo.getPickUpCode(), pickupNumberView, pickupNumberView, pickupNumberLabelView);
                    ViewHelper.setTextOrHide(orderVo.getPickUpTime(), pickupTimeView, pickupTimeView, pickupTimeLabelView);
                    ViewHelper.setTextOrHide(orderVo.getPickUpAddress(), pickupAddrView, pickupAddrView, pickupAddrLabelView);
                } else {
                    consigneeInfoView.setVisibility(View.VISIBLE);
                    pickupInfoView.setVisibility(View.GONE);
                    String consignee = orderVo.getOrderConsignee();
                    String phone = orderVo.getOrderConsigneeMobile();
                    String address = orderVo.getOrderConsigneeAddress();
                    consigneeView.setText(consignee);
                    consigneePhoneView.setText(phone);
                    consigneeAddrView.setText(address);
                }
            } else {
                consigneeInfoView.setVisibility(View.GONE);
                pickupInfoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the payment mode, invoice title and content, the delivery-done time and the buyer
     * remark.
     */
    public void bindInvoice(OrderVo orderVo) {
        if (orderVo != null) {
            String invoiceTitle = orderVo.getOrderInvoiceTitle();
            String invoiceContent = orderVo.getOrderInvoiceContent();
            String orderPayWay = orderVo.getPayway(); // 1=现金
            String payType = orderVo.getPayType(); // 0=余额，1=支付宝，2=微信，3=京东
            // A payway of "1" sets the cash label no matter what payType says. Any payType other
            // than "0" to "3", including null, falls back to the generic online label.
            if ("1".equals(orderPayWay)) {
                paymentModeView.setText(R.string.payment_mode_cash);
            } else {
                if ("0".equals(payType)) {
                    paymentModeView.setText(R.string.payment_mode_balance);
                } else if ("1".equals(payType)) {
                    paymentModeView.setText(R.string.payment_mode_alipay);
                } else if ("2".equals(payType)) {
                    paymentModeView.setText(R.string.payment_mode_wechat);
                } else if ("3".equals(payType)) {
                    paymentModeView.setText(R.string.payment_mode_jd);
                } else {
                    paymentModeView.setText(R.string.payment_mode_online);
                }
            }
            // Each optional row goes to ViewHelper.setTextOrHide with its value view and its row
            // layout.
            ViewHelper.setTextOrHide(invoiceTitle, invoiceTitleView, invoiceTitleLayout);
            ViewHelper.setTextOrHide(invoiceContent, invoiceContentView, invoiceContentLayout);
            ViewHelper.setTextOrHide(orderVo.getPickUpTime(), deliveryDoneTimeView, deliveryDoneTimeLayout);
            ViewHelper.setTextOrHide(orderVo.getRemark(), textMsgView, textMsgLayout);
        }
    }

    /**
     * Fills the shop name, product list and price rows. Most rows are shown only when their parsed
     * amount is above zero and, for some rows, only for certain order types. The actual amount is
     * always shown.
     */
    public void bindShopAndAmounts(OrderVo orderVo) {
        this.orderVo = orderVo;
        if (orderVo != null) {
            String shopName = orderVo.getOrderShopName();
            shopPhone = orderVo.getOrderShopMobile();
            String freightFee = orderVo.getFare();
            BigDecimal activity = DecimalUtils.parseDecimal(orderVo.getPreferentialPrice());
            String amount = orderVo.getActualAmount();

            List<ProductVo> products = orderVo.getOrderItems();

            // A new adapter is built on every bind with the order status; product taps go to
            // handleProductAction.
            productAdapter = new OrderProductAdapter(products, this, orderVo.getOrderStatus());
            productAdapter.setOrderType(orderVo.getOrderType());
            productAdapter.setListener(new OrderProductAdapter.OnProductActionListener() {
                @Override
                public void onAction(int action, int orderStatus, ProductVo productVo) {
                    handleProductAction(action, productVo);
                }
            });
            productListView.setAdapter(productAdapter);

            shopNameView.setText(shopName);

            // 以下为优惠金额
            String type = orderVo.getOrderType();
            // The activity discount row needs a non-refunding type and a positive parsed price.
            // The label then depends on getActivityType: "1", "2", "3", "4" and "7" each have
            // their own label, and any other type hides the row even when the amount is positive.
            if (!OrderTextUtils.isRefunding(type) && activity.doubleValue() > 0) {
                String activityStr = CommonUtils.getFormattedString(this, R.string.str_rmb_amount, DecimalUtils.formatValue((Object) activity));
                couponLabelView.setVisibility(View.VISIBLE);
                couponAmountView.setVisibility(View.VISIBLE);
                String activityType = orderVo.getActivityType();
                if ("3".equals(activityType)) {
                    couponLabelView.setText(R.string.home_cs_str_zhe);
                    couponAmountView.setText(activityStr);
                } else if ("2".equals(activityType)) {
                    couponLabelView.setText(R.string.home_cs_str_jian);
                    couponAmountView.setText(activityStr);
                } else if ("1".equals(activityType)) {
                    couponLabelView.setText(R.string.str_coupon_preferential);
                    couponAmountView.setText(activityStr);
                } else if ("4".equals(activityType)) {
                    couponLabelView.setText(R.string.home_cs_str_group);
                    couponAmountView.setText(activityStr);
                } else if ("7".equals(activityType)) {
                    couponLabelView.setText(R.string.str_preferential);
                    couponAmountView.setText(activityStr);
                } else {
                    couponLabelView.setVisibility(View.GONE);
                    couponAmountView.setVisibility(View.GONE);
                }
            } else {
                couponLabelView.setVisibility(View.GONE);
                couponAmountView.setVisibility(View.GONE);
            }

            // 到店优惠
            if (OrderTextUtils.isRefunding(type)) {
                String offlinePreferential = orderVo.getStorePreferential();
                if ("6".equals(type)) {
                    offlinePreferential = orderVo.getStoreDiscountAmount();
                }
                offlineCouponView.setText(getString(R.string.home_cs_act_price, DecimalUtils.formatValue(offlinePreferential)));
                offlineCouponLabelView.setVisibility(View.VISIBLE);
                offlineCouponView.setVisibility(View.VISIBLE);
            } else {
                offlineCouponLabelView.setVisibility(View.GONE);
                offlineCouponView.setVisibility(View.GONE);
            }

            // The platform discount row is shown for refunding types, using the raw amount string
            // without formatting it.
            if (OrderTextUtils.isRefunding(type)) {
                String onlinePreferential = orderVo.getPlatformPreferential();
                onlineCouponView.setText(getString(R.string.home_cs_act_price, onlinePreferential));
                onlineCouponLabelView.setVisibility(View.VISIBLE);
                onlineCouponView.setVisibility(View.VISIBLE);
            } else {
                onlineCouponLabelView.setVisibility(View.GONE);
                onlineCouponView.setVisibility(View.GONE);
            }

            // APP会员折扣
            String appDiscountAmount = orderVo.getAppDiscountAmount();
            // Visibility is set on the parent of the amount view, so the whole row hides together
            // with the amount.
            View memberDiscountParent = (View) memberDiscountsView.getParent();
            if (DecimalUtils.parseDecimal(appDiscountAmount).doubleValue() > 0) {
                memberDiscountParent.setVisibility(View.VISIBLE);
                memberDiscountsView.setText(getString(R.string.home_cs_act_price, appDiscountAmount));
            } else {
                memberDiscountParent.setVisibility(View.GONE);
            }

            // 订单金额
            String orderAmount = orderVo.getOrderAmount();
            View orderAmountParent = (View) orderAmountView.getParent();
            // The order amount row is shown only for refunding types with a positive amount;
            // "0.00" or an unparseable amount leaves it hidden.
            if (OrderTextUtils.isRefunding(type) && DecimalUtils.parseDecimal(orderAmount).doubleValue() > 0) {
                orderAmountParent.setVisibility(View.VISIBLE);
                orderAmountView.setText(getString(R.string.str_rmb_amount, orderAmount));
            } else {
                orderAmountParent.setVisibility(View.GONE);
            }

            // Freight is shown only when it parses above zero, so a fare of "0" hides both label
            // and value.
            if (DecimalUtils.parseDecimal(freightFee).doubleValue() > 0) { // 运费
                String freightFeeStr = CommonUtils.getFormattedString(this, R.string.str_rmb_amount, freightFee);
                freightFeeLabelView.setVisibility(View.VISIBLE);
                freightFeeView.setVisibility(View.VISIBLE);
                freightFeeView.setText(freightFeeStr);
            } else {
                freightFeeLabelView.setVisibility(View.GONE);
                freightFeeView.setVisibility(View.GONE);
            }

            // The freight discount row follows the same rule as freight: shown only when
            // getFareFavour parses above zero.
            BigDecimal freightPreDecimal = DecimalUtils.parseDecimal(orderVo.getFareFavour());
            View freightPreferentialParent = (View) freightPreferentialView.getParent();
            if (freightPreDecimal.doubleValue() > 0) { // 运费优惠
                freightPreferentialView.setText(CommonUtils.getFormattedString(this, R.string.str_rmb_amount, orderVo.getFareFavour()));
                freightPreferentialParent.setVisibility(View.VISIBLE);
            } else {
                freightPreferentialParent.setVisibility(View.GONE);
            }

            View pinMoneyParent = (View) pinMoneyView.getParent();
            // The if right after this call sets the final text and visibility of the pin-money
            // row, so its outcome overrides this helper.
            ViewHelper.setPriceText(pinMoneyView, pinMoneyParent, this, orderVo.getPinMoney());
            if (DecimalUtils.parseDecimal(orderVo.getPinMoney()).doubleValue() > 0) {
                pinMoneyParent.setVisibility(View.VISIBLE);
                pinMoneyView.setText(getString(R.string.home_cs_act_price, orderVo.getPinMoney()));
            } else {
                pinMoneyParent.setVisibility(View.GONE);
            }

            // The actual amount is always shown, formatted with the same currency template as the
            // other rows.
            amount = CommonUtils.getFormattedString(this, R.string.str_rmb_amount, amount);
            actualAmountView.setText(amount);
        }
    }

    /**
     * Does nothing for refunding types, a missing order or a missing product. The refund button
     * opens the existing refund's details when the refund status is non-empty and not "-1", and
     * the refund form otherwise. Any other product action opens the product page, which is the
     * serve-store page for type "8" orders.
     */
    private void handleProductAction(int action, ProductVo productVo) {
        if (orderVo != null && !OrderTextUtils.isRefunding(resolveOrderType(orderVo)) && productVo != null) {
            if (action == R.id.btn_apply_refund) { // 退货
                String status = productVo.getRefundStatus();
                if (!TextUtils.isEmpty(status) && !"-1".equals(status)) { // 打开退货详情
                    orderNavigator.openRefundDetails(productVo.getRefundId());
                } else { // 打开退货
                    orderNavigator.openApplyRefund(orderVo.getOrderId(), productVo);
                }
            } else {
                if ("8".equals(orderVo.getOrderType())) {
                    orderNavigator.openServeStoreGoods(productVo.getProductId(), orderVo.getOrderShopid());
                } else {
                    orderNavigator.openGoodsDetails(productVo.getProductId(), orderVo.getOrderShopid());
                }
            }
        }
    }

    private TextView orderNoView;
    private TextView createTimeView;
    private TextView paymentTimeView;
    private LinearLayout paymentTimeLayout;
    private ImageView qrCodeView;
    private LinearLayout qrCodeLayout;
    private TextView deliveryTimeView;
    private LinearLayout deliveryTimeLayout;
    private TextView receiptTimeView;
    private LinearLayout receiptTimeLayout;
    private TextView logisticsView;
    private LinearLayout logisticsLayout;

    /**
     * Fills the order number, creation time, payment, delivery and receipt times and the logistics
     * line. The QR row appears only for non-refunding, non-"8" orders whose status is "3" or "5".
     */
    public void bindOrderInfo(OrderVo orderVo) {
        this.orderVo = orderVo;
        if (orderVo != null) {
            String orderNo = orderVo.getOrderNo();
            String createTime = orderVo.getOrderSubmitOrderTime();
            String orderType = orderVo.getOrderType();
            if (!OrderTextUtils.isRefunding(orderType) && !"8".equals(orderType) &&
                    ("3".equals(orderVo.getOrderStatus()) || "5".equals(orderVo.getOrderStatus()))) {
                qrCodeLayout.setVisibility(View.VISIBLE);
            } else {
                qrCodeLayout.setVisibility(View.GONE);
            }
            orderNoView.setText(orderNo);
            createTimeView.setText(createTime);
            ViewHelper.setTextOrHide(orderVo.getPayTime(), paymentTimeView, paymentTimeLayout);
            ViewHelper.setTextOrHide(orderVo.getOrderDeliveryTime(), deliveryTimeView, deliveryTimeLayout);
            ViewHelper.setTextOrHide(orderVo.getOrderConfirmGoodTime(), receiptTimeView, receiptTimeLayout);
            // The logistics line is the company and the tracking number joined by two spaces, as
            // one text for the logistics row.
            String logistics = CommonUtils.concat(orderVo.getLogisticsCmpany(), "  ", orderVo.getOrderlogisticsNo());
            ViewHelper.setTextOrHide(logistics, logisticsView, logisticsLayout);
        }
    }

    private Button cancelOrderButton; // 取消订单
    private Button paymentCountdownButton; // 倒计时
    private Button contactBusinessButton; // 联系商家按钮
    private Button complaintButton; // 投诉订单按钮
    private Button commentButton; // 评论按钮
    private Button confirmReceiptButton; // 确认收货按钮
    private Button deleteOrderButton; // 删除订单按钮
    private Button logisticsButton; // 物流按钮

    /**
     * Shows the group block only for status "15" with at least one participant. The colored span
     * starts at index 8 and ends at 9 plus the length of the missing count; for a count of "3"
     * that is characters 8 to 10, so it depends on how group_already_join is laid out.
     */
    private void updateGroupView() {
        if ("15".equals(orderVo.getOrderStatus())) {
            if (joinUserList != null && joinUserList.size() > 0) { // 显示拼团时间和拼团参与列表
                int color = ContextCompat.getColor(this, R.color.color_ff3333);
                String absent = orderVo.getAbsentNum();
                String participantsStr = CommonUtils.getFormattedString(this, R.string.group_already_join, absent);
                CommonUtils.setColorSpan(groupAlreadyView, participantsStr, 8, 9 + absent.length(), color);
                // Each call renders the current time left and schedules the next tick. Through
                // handler message 34952 this method and startGroupCountdown call each other once
                // per second.
                startGroupCountdown();
                groupBuyPersonAdapter.setData(joinUserList);
                groupLayout.setVisibility(View.VISIBLE);
            } else {
                groupLayout.setVisibility(View.GONE);
            }
        } else {
            groupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 启动拼团倒计时
     */
    private void startGroupCountdown() {
        int color = ContextCompat.getColor(this, R.color.color_ff3333);
        long groupExpireTime = DecimalUtils.toLong(orderVo.getGroupExpireTime());
        String pickupTime = CommonUtils.formatDuration(groupExpireTime);
        String formatLeftTimeStr = CommonUtils.getFormattedString(this, R.string.group_end_time, pickupTime);
        CommonUtils.setColorSpan(groupEndTimeView, formatLeftTimeStr, 5, pickupTime.length() + 5, color);
        if (groupExpireTime > 0) {
            // Removing before sending keeps at most one tick pending, even when bindOrderData
            // calls updateGroupView while a tick is already queued.
            handler.removeMessages(34952);
            handler.sendEmptyMessageDelayed(34952, 1000L);
            orderVo.setGroupExpireTime((groupExpireTime - 1000L) + "");
        } else {
            handler.removeMessages(777775);
            handler.sendEmptyMessageDelayed(777775, 2000L);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These three result codes reload the order from the server. The complaint code below only
        // updates the local order and binds again, so the complaint button switches to its
        // already-complained state without a request.
        if (resultCode == 589859 || resultCode == 589865 || resultCode == 589857) { // 刷新订单
            requestOrderDetail();
        } else if (resultCode == 590081) { // 投诉成功
            if (orderVo != null) {
                orderVo.setCompainStatus("1");
                bindOrderData();
            }
        }
    }

    /**
     * Payment success and order-count changes do not reload directly. They post message 777775, so
     * the reload goes through the handler's finishing check.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("paymentSuccess".equals(action) || "orderCountChange".equals(action)) {
                handler.sendEmptyMessage(777775);
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("orderCountChange");
        filter.addAction("paymentSuccess");
        registerReceiver(receiver, filter);
    }

    /**
     * 根据订单状态绑定操作
     */
    public void bindActions(OrderVo orderVo) {
        this.orderVo = orderVo;
        hideAllButtons();
        if (this.orderVo != null) {
            String status = orderVo.getOrderStatus();
            String orderType = orderVo.getOrderType();
            // The operator needs the parent refund type before any of the actions shown below can
            // run.
            orderOperator.setOrderResource(OrderTextUtils.getParentRefundType(orderType));
            if (!OrderTextUtils.isRefunding(orderType)) {
                if ("0".equals(status)) { // 待付款
                    showUnpaidButtons();
                } else if ("15".equals(status)) {
                    showGroupButton();
                } else if ("1".equals(status)) { // 已付款
                    showCancelButton();
                } else if ("3".equals(status)) { // 已收货
                    showReceiptButtons(orderVo);
                } else if ("5".equals(status)) { // 已完成
                    showCompletedButtons(orderVo);
                } else if ("2".equals(status)) { // 已取消
                    showCancelledButtons(orderVo);
                } else if ("11".equals(status)) { // 待确认
                    hideDisposeButtons(orderVo);
                }
            } else {
                if ("0".equals(status)) { // 待付款
                    showUnpaidButtons();
                } else if ("5".equals(status)) {
                    deleteOrderButton.setVisibility(View.VISIBLE);
                } else if ("2".equals(status)) { // 已取消
                    deleteOrderButton.setVisibility(View.VISIBLE);
                } else if ("11".equals(status)) { // 待确认
                    orderDisposeView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the container and hides every button, so each bindActions branch turns on only its own
     * buttons.
     */
    public void hideAllButtons() {
        orderDisposeView.setVisibility(View.VISIBLE);
        cancelOrderButton.setVisibility(View.GONE);
        paymentCountdownButton.setVisibility(View.GONE);
        groupShareButton.setVisibility(View.GONE);
        contactBusinessButton.setVisibility(View.GONE);
        confirmReceiptButton.setVisibility(View.GONE);
        complaintButton.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);
        deleteOrderButton.setVisibility(View.GONE);
        applyCustomerServiceButton.setVisibility(View.GONE);
        repealApplyButton.setVisibility(View.GONE);
        logisticsButton.setVisibility(View.GONE);
    }

    /**
     * 待付款显示按钮
     */
    private void showUnpaidButtons() {
        cancelOrderButton.setVisibility(View.VISIBLE);
        paymentCountdownButton.setVisibility(View.VISIBLE);
        long remainingTime = DecimalUtils.parseDecimal(orderVo.getRemainingTime()).longValue();
        if (countdown != null) {
            countdown.cancelTimer();
        }
        countdown = new PaymentCountdown(this);
        countdown.startTimer(remainingTime * 1000L, 1000L);
        countdown.setTickListener(new PaymentCountdown.TickListener() {
            @Override
            public void onTick2(long millisUntilFinished, String minutes, String seconds) {
                // The seconds left are written back into orderVo, so a later rebind restarts the
                // countdown from the current value and not the original one.
                long time = millisUntilFinished / 1000;
                orderVo.setRemainingTime(time + "");
                countDownView.setText(minutes);
            }
        });
    }

    /**
     * 待齐分享显示按钮
     */
    private void showGroupButton() {
        // Group orders waiting for more participants only get the share button.
        groupShareButton.setVisibility(View.VISIBLE);
    }

    /**
     * 待发货界面
     */
    private void showCancelButton() {
        // Paid orders waiting for shipment can still be cancelled.
        cancelOrderButton.setVisibility(View.VISIBLE);
    }

    /**
     * 运输中显示按钮
     */
    private void showReceiptButtons(OrderVo orderVo) {
        // Pickup orders (pickup type "1") do not get a confirm-receipt button on this screen.
        if ("1".equals(orderVo.getPickUpType())) {
            confirmReceiptButton.setVisibility(View.GONE);
        } else {
            confirmReceiptButton.setVisibility(View.VISIBLE);
        }

        // Logistics is offered only for orderType "0" with a non-empty tracking number.
        if ("0".equals(orderVo.getOrderType()) && !TextUtils.isEmpty(orderVo.getLogisticsNo())) { // 0=配送单
            logisticsButton.setVisibility(View.VISIBLE);
        } else {
            logisticsButton.setVisibility(View.GONE);
        }

        // isShown is true only when the view and all its ancestors are visible. bindOrderData has
        // made the content visible and hideAllButtons the container before this runs, so the check
        // depends on the two buttons just set. When neither is shown, the empty container is
        // hidden.
        if (logisticsButton.isShown() || confirmReceiptButton.isShown()) {
            orderDisposeView.setVisibility(View.VISIBLE);
        } else {
            orderDisposeView.setVisibility(View.GONE);
        }
    }

    /**
     * 交易成功界面
     */
    private void showCompletedButtons(OrderVo orderVo) {
        // Delete is always offered for completed orders. The complaint button is hidden for type
        // "8"; otherwise it is enabled only when the complaint status is "0". The comment button
        // appears only while the order is uncommented.
        deleteOrderButton.setVisibility(View.VISIBLE);
        if (!"8".equals(orderVo.getOrderType())) { // 服务类订单不能投诉云店
            complaintButton.setVisibility(View.VISIBLE);
            if ("0".equals(orderVo.getCompainStatus())) { // 可以投诉
                complaintButton.setText(R.string.complaint);
                complaintButton.setEnabled(true);
            } else {
                complaintButton.setText(R.string.already_complaint);
                complaintButton.setEnabled(false);
            }
        } else {
            complaintButton.setVisibility(View.GONE);
        }
        if ("0".equals(orderVo.getOrderIsComment())) { // 0=未评价
            commentButton.setVisibility(View.VISIBLE);
        } else {
            commentButton.setVisibility(View.GONE);
        }
    }

    /**
     * 交易关闭界面
     */
    private void showCancelledButtons(OrderVo orderVo) {
        // Delete is always offered for cancelled orders. The complaint button is hidden when
        // complaints are not supported, and otherwise follows the same complaint-status rule as
        // completed orders.
        deleteOrderButton.setVisibility(View.VISIBLE);
        complaintButton.setVisibility(View.VISIBLE);
        if ("0".equals(orderVo.getIsSupportComplain())) { // 不支持投诉
            complaintButton.setVisibility(View.GONE);
        } else {
            if ("0".equals(orderVo.getCompainStatus())) { // 可投诉
                complaintButton.setEnabled(true);
                complaintButton.setText(R.string.complaint);
            } else {
                complaintButton.setText(R.string.already_complaint);
                complaintButton.setEnabled(false);
            }
        }
    }

    /**
     * 隐藏所有按钮
     */
    private void hideDisposeButtons(OrderVo orderVo) {
        // Status "11" hides the whole action container.
        orderDisposeView.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
