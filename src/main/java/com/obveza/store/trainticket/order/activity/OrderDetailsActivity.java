/*
 * Shows one train-ticket order, fetched by the order id passed in the launching Intent, and lets
 * the user refresh it, cancel or pay it, open its stops and act on each passenger. loadOrder sends
 * the request with messageHandler as the reply target. On success the handler stores the response,
 * takes the order and its passenger list from it, and redraws the status steps, trip, passengers
 * and order info in that sequence. The requestCallBack flag on orderResponse allows one request at
 * a time: loadOrder clears it and finishLoading sets it again. Pull-to-refresh, the refresh text,
 * a finished cancel, and the payment, refund and timeout registry events all lead back to
 * loadOrder.
 */
package com.obveza.store.trainticket.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.buy.activity.PassStopActivity;
import com.obveza.store.trainticket.common.dialog.ChangeTrainDialog;
import com.obveza.store.trainticket.common.dialog.InsuranceDialog;
import com.obveza.store.trainticket.common.util.DateUtils;
import com.obveza.store.trainticket.order.adapter.PassengerSeatAdapter;
import com.obveza.store.trainticket.order.adapter.StatusAdapter;
import com.obveza.store.trainticket.order.api.OrderApiClient;
import com.obveza.store.trainticket.order.helper.OrderActionHelper;
import com.obveza.store.trainticket.order.helper.OrderCancelController;
import com.obveza.store.trainticket.order.helper.OrderPaymentHelper;
import com.obveza.store.trainticket.order.factory.OrderApiFactory;
import com.obveza.store.trainticket.order.vo.OrderVo;
import com.obveza.store.trainticket.order.vo.PassengerSeatVo;
import com.obveza.store.trainticket.order.vo.StatusVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.view.MyGridView;
import com.talmerix.vicinity.commonlibrary.view.MyListView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 *
 */
public class OrderDetailsActivity extends BaseActivity {

    /**
     * 响应Vo
     */
    private BaseVo<OrderVo> orderResponse = new BaseVo<OrderVo>();

    /**
     * 订单id
     */
    private String orderId;

    /**
     * 用户信息
     */
    private UserDataProvider userHelper;

    /**
     * 事件监听
     */
    private CallbackRegistry.Listener trainEventListener;

    /**
     * 订单状态集合
     */
    private List<StatusVo> statusList = new ArrayList<StatusVo>();

    /**
     * 订单服务
     */
    OrderApiClient orderService = OrderApiFactory.getInstance();

    /**
     * 订单详情
     */
    private OrderVo order;

    /**
     * 乘车人
     */
    private List<PassengerSeatVo> passengers;

    /**
     * 加载对话框
     */
    private LoadingDialog loadingDialog;

    /**
     * 下拉刷新控件
     */
    private SwipeToLoadLayout swipeLayout;

    /**
     * 下拉刷新目标
     */
    private View swipeTarget;

    /**
     * 取消订单
     */
    private OrderCancelController cancelController;

    /**
     * 支付页面显示辅助类
     */
    private OrderPaymentHelper paymentLauncher;

    /**
     * 支付处理
     */
    private OrderActionHelper paymentProcessor;

    /**
     * 下拉刷新监听
     */
    OnRefreshListener refreshListener = new OnRefreshListener() {
        // Swiping down reloads the order. If a request is already running, loadOrder does nothing,
        // and the spinner keeps going until that earlier reply reaches finishLoading.
        @Override
        public void onRefresh() {
            loadOrder();
        }
    };

    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * 订单号
     */
    private TextView orderNumberText;

    /**
     * 订单时间
     */
    private TextView orderTimeText;

    /**
     * 支付时间
     */
    private TextView payTimeText;

    /**
     * 订单状态布局
     */
    private LinearLayout statusLayout;

    /**
     * 订单状态列表
     */
    private GridView statusGrid;

    /**
     * 订单状态适配器
     */
    private StatusAdapter statusAdapter;

    /**
     * 取票信息
     */
    private TextView statusText;

    /**
     * 从 站
     */
    private TextView fromStationText;

    /**
     * 到 站
     */
    private TextView toStationText;

    /**
     * 从 时间
     */
    private TextView fromTimeText;

    /**
     * 到 时间
     */
    private TextView toTimeText;

    /**
     * 从 日期
     */
    private TextView fromDateText;

    /**
     * 到 日期
     */
    private TextView toDateText;

    /**
     * 途经站
     */
    private TextView passStopInfoText;

    /**
     * 车次信息
     */
    private TextView trainNameText;

    /**
     * 历时多久
     */
    private TextView runTimeText;

    /**
     * 乘车人
     */
    private MyListView passengerList;

    /**
     * 乘车人适配器
     */
    private PassengerSeatAdapter passengerAdapter;

    /**
     * 出票状态提示语
     */
    private TextView ticketFailTipsText;

    /**
     * 刷新按钮
     */
    private TextView refreshOrderText;

    /**
     * 是否更换车次
     */
    private ChangeTrainDialog changeTrainDialog;

    /**
     * 实名购保险
     */
    private InsuranceDialog insuranceDialog;

    /**
     * 按钮布局
     */
    private LinearLayout orderBtnLayout;

    /**
     * 取消按钮
     */
    private Button cancelButton;

    /**
     * 支付按钮
     */
    private Button paymentButton;

    /**
     * 点击监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are told apart by id, so the back image and right image from the title bar,
            // the refresh text, the two order buttons and the stops text can all share this one
            // listener.
            if (v.getId() == R.id.img_back) { // 返回按钮功能
                finish();
            } else if (v.getId() == R.id.tv_refresh_order) { // 刷新按钮
                loadOrder();
            } else if (v.getId() == R.id.btn_cancel) { // 取消按钮
                // The cancel controller reports back through cancelCallback, which broadcasts the
                // cancel and reloads this order.
                cancelController.cancelOrder(123, cancelCallback, orderId, 0);
            } else if (v.getId() == R.id.btn_payment) { // 去支付
                // Payment happens in two steps. The payment helper is shown first for the
                // currently loaded order, and the actual payment starts only when its callback
                // fires.
                paymentLauncher.startPayment(order, new OrderPaymentHelper.PaymentCallback() {
                    @Override
                    public void onAmountSelected(long payCountDown) {
                        // The payment helper supplies the remaining pay time in seconds, which is
                        // passed on with the same order.
                        paymentProcessor.pay(order, payCountDown);
                    }
                });
            } else if (v.getId() == R.id.tv_pass_stop_info) { // 途经站
                openPassStop();
            } else if (v.getId() == R.id.iv_right) { // 是否更换车次
                // The right title-bar image gets an icon in showTicketIssued, and tapping it opens
                // the change-train prompt built in initViews.
                changeTrainDialog.show();
            }
        }
    };

    /**
     * 取消订单的回调
     */
    OrderCancelController.CancelCallback cancelCallback = new OrderCancelController.CancelCallback() {

        // Other registry listeners are told about the cancel with no data attached. This
        // activity's own listener has no case for "trainCancelSuccess", so the reload on the next
        // line is the only refresh here.
        @Override
        public void onCancelled(int what, String message, int obj) {
            CallbackRegistry.getInstance().dispatch(null, "trainCancelSuccess");
            loadOrder();
        }
    };

    /**
     * 请求服务器消息回传
     */
    ActivityHandler messageHandler = new ActivityHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the activity is gone or finishing is dropped, so no view
            // or dialog is touched on a closing screen.
            if (activityReference.get() != null && !OrderDetailsActivity.this.isFinishing()) {
                switch (msg.what) {
                // finishLoading runs before setResponse, so the flag is reset on the response
                // object that loadOrder cleared. The new reply then replaces it. If the reply is
                // not a BaseVo, orderResponse becomes null, and loadOrder also treats null as free
                // to request.
                case 3145731:// 加载成功
                    finishLoading();
                    setResponse(msg.obj);
                    extractOrder();
                    showOrderDetails();
                    break;
                // A failure only stops the dialog and spinner and frees the request flag. The
                // order and every view keep what the last successful load put there.
                case 3145732:// 加载失败
                    finishLoading();
                    break;
                default:
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initData, because loadOrder needs the loading dialog,
        // userHelper, orderId, messageHandler's views and the swipe layout already in place.
        setContentView(R.layout.order_details_activity);
        initViews();
        initData();
    }

    public void initViews() {
        // 是否更换车次界面
        changeTrainDialog = new ChangeTrainDialog(this, getString(R.string.warm_prompt),
                getString(R.string.change_train_tips));
        // 加载对话框
        loadingDialog = new LoadingDialog(this);
        // 实名购保险
        insuranceDialog = new InsuranceDialog(this, null);
        // 用户信息
        userHelper = new UserDataProvider(this);
        // 订单操作
        cancelController = new OrderCancelController(this);
        // Two separate helpers handle payment. One shows the payment step for an order, and the
        // other carries out the payment with the countdown that the first one returns.
        paymentLauncher = new OrderPaymentHelper(this);
        paymentProcessor = new OrderActionHelper(this);
        // 获取订单id
        orderId = getIntent().getStringExtra("orderId");
        // 标题
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.order_details);
        // 下拉刷新
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(refreshListener);
        // Only pull-down refresh is used. There is no paging of more content.
        swipeLayout.setLoadMoreEnabled(false);
        swipeTarget = findViewById(R.id.swipe_target);
        // The content stays invisible until showOrderDetails receives a non-null order. A failed
        // first load therefore leaves it hidden.
        swipeTarget.setVisibility(View.INVISIBLE);
        // 订单状态
        statusLayout = (LinearLayout) findViewById(R.id.ll_status);
        statusGrid = (MyGridView) findViewById(R.id.gv_order_status_list);
        statusText = (TextView) findViewById(R.id.tv_get_ticket_number);
        // 从哪站出发
        fromStationText = (TextView) findViewById(R.id.tv_from_station);
        // 几点出发
        fromTimeText = (TextView) findViewById(R.id.tv_from_time);
        // 几天出发
        fromDateText = (TextView) findViewById(R.id.tv_from_date);
        // 到哪站
        toStationText = (TextView) findViewById(R.id.tv_to_station);
        // 几点到
        toTimeText = (TextView) findViewById(R.id.tv_to_time);
        // 几天到
        toDateText = (TextView) findViewById(R.id.tv_to_date);
        // 途经站
        passStopInfoText = (TextView) findViewById(R.id.tv_pass_stop_info);
        // 车次名称
        trainNameText = (TextView) findViewById(R.id.tv_train_name);
        // 历时多久
        runTimeText = (TextView) findViewById(R.id.tv_run_time);
        // 监听
        passStopInfoText.setOnClickListener(clickListener);
        // 乘车人列表
        passengerList = (MyListView) findViewById(R.id.lv_passenger_list);
        // 订单号
        orderNumberText = (TextView) findViewById(R.id.tv_order_number);
        // 订单时间
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        // 支付时间
        payTimeText = (TextView) findViewById(R.id.tv_pay_time);
        // 出票失败提示
        ticketFailTipsText = (TextView) findViewById(R.id.tv_get_ticket_fail_tips);
        // 刷新按钮
        refreshOrderText = (TextView) findViewById(R.id.tv_refresh_order);
        // 按钮布局
        orderBtnLayout = (LinearLayout) findViewById(R.id.ll_order_btn);
        // 取消按钮
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        // 支付按钮
        paymentButton = (Button) findViewById(R.id.btn_payment);

        refreshOrderText.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        paymentButton.setOnClickListener(clickListener);

        // 乘车人适配器
        passengerAdapter = new PassengerSeatAdapter(this, passengers);
        passengerList.setAdapter(passengerAdapter);
        // 乘车人的事件回调
        passengerAdapter.setOnActionListener(new PassengerSeatAdapter.PassengerActionListener() {
            @Override
            public void onAction(int actionId, int position) {
                handlePassengerAction(actionId, position);
            }
        });
        // 初始化状态栏目
        initStatusList();
    }

    public void initData() {
        // 事件监听
        trainEventListener = new CallbackRegistry.Listener() {
            @Override
            public void onEvent(Object data, String actionId) {
                // Each of the three handled actions triggers a full reload of the order. Any other
                // action, including the cancel broadcast sent from cancelCallback, is ignored.
                switch (actionId) {
                case "trainPaymentSuccess":// 支付成功
                    loadOrder();
                    break;
                case "trainRefundSuccess":// 申请退款成功
                    loadOrder();
                    break;
                case "TimeoutUntreated":// 超时未处理
                    loadOrder();
                    break;
                default:
                    break;
                }

            }
        };
        // 注册事件监听
        CallbackRegistry.getInstance().addListener(trainEventListener);
        loadOrder();
    }

    /**
     * 初始化状态栏目
     * 
     */
    private void initStatusList() {
        // Clearing first means a second call doesn't duplicate the steps. Marks build up over
        // time: the show methods only ever set steps to done, and initViews is the only caller
        // here.
        statusList.clear();
        // 状态集合
        StatusVo firstStatus = new StatusVo("0", getString(R.string.status_occupyseating));
        // 状态集合
        StatusVo secondStatus = new StatusVo("3", getString(R.string.status_wait_pay));
        // 状态集合
        StatusVo thrStatus = new StatusVo("5", getString(R.string.status_draft_ticket));
        // 状态集合
        StatusVo fourStatus = new StatusVo("6", getString(R.string.status_buy_success));
        // 状态集合
        statusList.add(firstStatus);
        // Position matters, because the status methods mark steps by index. For example, status
        // "3" marks indices 0 and 1, while status "6" marks all four.
        statusList.add(secondStatus);
        statusList.add(thrStatus);
        statusList.add(fourStatus);
        // 状态适配器
        statusAdapter = new StatusAdapter(this, statusList);
        // The grid shows the four steps right away, even before any order loads. Later calls to
        // setData on this same adapter refresh their done marks.
        statusGrid.setAdapter(statusAdapter);
    }

    /**
     * 途经站界面
     */
    private void openPassStop() {
        // This expects order to be loaded already. The stop screen receives the train number and
        // the codes of the departure and arrival stations.
        Intent intent = new Intent();
        intent.setClass(this, PassStopActivity.class);
        intent.putExtra("trainNo", order.getTrainNo());
        intent.putExtra("fromStation", order.getFromStationCode());
        intent.putExtra("toStation", order.getToStationCode());
        intent.putExtra("trainNo", order.getTrainNo());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code gets handling of its own here, including 136 from openRefundTicket. Only
        // the base class sees the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the exact listener object registered in initData keeps the singleton from
        // holding this activity after it is destroyed.
        CallbackRegistry.getInstance().removeListener(trainEventListener);

    }

    /**
     * 构造请求订单参数
     * 
     * @return transParams 请求参数
     */
    private JsonRequest buildOrderRequest() {
        // The body carries the order id from the Intent and the current user's id.
        JsonRequest transParams = new JsonRequest(this);
        JSONObject userParam = new JSONObject();
        try {
            userParam.put("orderId", orderId);
            userParam.put("userId", userHelper.getUserId());
        } catch (JSONException e) {
            // JSONObject.put with a String value throws only when the key is null, so with these
            // literal keys the catch is never reached, and the parameters are always set.
            e.printStackTrace();
        }
        transParams.setParams(userParam);
        return transParams;
    }

    /**
     * 请求订单
     * 
     */
    private void loadOrder() {
        // This blocks repeated requests. For example, if two refresh taps come quickly, the first
        // clears the flag and sends the request. The second finds the flag cleared and returns
        // without showing the dialog again.
        if (orderResponse == null || orderResponse.isRequestCallBack()) {
            loadingDialog.show();
            JsonRequest trainParam = buildOrderRequest();
            // 请求返回前不再重复请求
            if (orderResponse != null) {
                orderResponse.setRequestCallBack(false);
            }
            // 回调请求服务器
            Type responseType = new TypeToken<BaseVo<OrderVo>>() {
            }.getType();
            // messageHandler handles the what value 3145731 as a successful load and 3145732 as a failure.
            orderService.getOrderDetails(messageHandler, trainParam, 3145731, 3145732, responseType);
        }
    }

    /**
     * 结束加载
     * 
     */
    private void finishLoading() {
        // The dialog is dismissed only while the activity is not finishing. The spinner and the
        // request flag are reset in every case, so the next loadOrder can run.
        if (!isFinishing()) {
            loadingDialog.dismiss();
        }
        swipeLayout.setRefreshing(false);
        if (orderResponse != null) {
            orderResponse.setRequestCallBack(true);
        }
    }

    /**
     * 设置订单响应信息
     * 
     * @param obj 返回对象
     */
    private void setResponse(Object obj) {
        // instanceof can check only the raw BaseVo type. The data type comes from the TypeToken
        // passed in loadOrder. A null reply or any other type stores null.
        try {
            if (obj != null && obj instanceof BaseVo<?>) {
                orderResponse = (BaseVo<OrderVo>) obj;
            } else {
                orderResponse = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出订单信息
     * 
     */
    private void extractOrder() {
        // The order and passengers are replaced only when the code is "0" and the data is present.
        // Otherwise the previous order stays, and showOrderDetails redraws the last good copy.
        if (orderResponse != null && "0".equals(orderResponse.getCode()) && orderResponse.getData() != null) {
            this.order = orderResponse.getData();
            this.passengers = this.order.getDetailDtos();
        }
    }

    /**
     * 显示订单详情
     * 
     */
    private void showOrderDetails() {
        // 显示更新部分
        if (order != null) {
            // Once shown, the content is never hidden again in this class, so later failed or
            // rejected loads leave it visible.
            swipeTarget.setVisibility(View.VISIBLE);
        }
        // 根据订单状态更新界面
        updateByStatus();
        // 填充行程信息
        fillTravelInfo();
        // 填充乘车人信息
        fillPassengers();
        // 填充订单信息
        fillOrderInfo();
    }

    /**
     * 根据订单状态更新界面
     * 
     */
    private void updateByStatus() {
        // The title becomes the order prefix string plus the server's status description. After
        // that, one case picks which status views to show again.
        if (order != null) {
            String status = order.getStatus();
            // 状态描述
            String statusDetail = getString(R.string.order_str_) + order.getStatusDesc();
            titleBar.setTitleText(statusDetail);
            // 隐藏操作按钮（支付，取消，刷新），加载错误提示信息
            hideStatusViews();
            switch (status) {
            case "11":
                showDraftState();
                break;
            case "0":
                showOccupyingState();
                break;
            case "1":
                handleStatusOne();
                break;
            case "2":
                handlePaidState();
                break;
            case "3":
                showWaitPayState();
                break;
            case "4":
                handleStatusFour();
                break;
            case "5":
                showDraftTicket();
                break;
            case "6":
                showTicketIssued();
                break;
            case "7":
                handleStatusSeven();
                break;
            case "8":
                hideCancelRefresh();
                break;
            case "9":
                handleStatusNine();
                break;
            default:
                break;
            }
        }
    }

    /**
     * 隐藏操作按钮（支付，取消，刷新），加载错误提示信息
     * 
     */
    private void hideStatusViews() {
        // These four views are the only ones that the status cases make visible again.
        refreshOrderText.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        orderBtnLayout.setVisibility(View.GONE);
        ticketFailTipsText.setVisibility(View.GONE);
    }

    /**
     * 显示预占座状态
     * 
     */
    private void showOccupyingState() {
        // 小铃铛刷新按钮
        refreshOrderText.setVisibility(View.VISIBLE);
        // Status "0" marks only the first step, shows the seat-holding text, and offers the
        // refresh text.
        statusLayout.setVisibility(View.VISIBLE);
        // 状态
        StatusVo firstStatus = statusList.get(0);
        firstStatus.setDone(true);
        statusAdapter.setData(statusList);
        // 状态步骤
        statusText.setText(R.string.now_occupyseating);
    }

    /**
     * 显示草稿中状态
     */
    private void showDraftState() {
        // 状态
        statusLayout.setVisibility(View.VISIBLE);
        // Status "11" marks the first three steps. This is the same display that status "5"
        // produces in showDraftTicket.
        statusList.get(0).setDone(true);
        statusList.get(1).setDone(true);
        statusList.get(2).setDone(true);
        statusAdapter.setData(statusList);
        // 状态步骤
        statusText.setText(R.string.now_draft_ticket);
        // 小铃铛刷新按钮
        refreshOrderText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示待支付状态
     * 
     */
    private void showWaitPayState() {
        // 显示订单操作按钮
        orderBtnLayout.setVisibility(View.VISIBLE);
        // This is the only state that shows the cancel and pay buttons, so those clicks can come
        // only from an order in status "3".
        statusLayout.setVisibility(View.VISIBLE);
        // 状态集合
        statusList.get(0).setDone(true);
        statusList.get(1).setDone(true);
        statusAdapter.setData(statusList);
        // 状态步骤
        String statusDetail = CommonUtils.getFormattedString(this, R.string.wait_pay_tips, new Object[] { order.getPayLimitTime() });
        // The pay limit time from the order is placed into the wait_pay_tips string as its single
        // argument.
        statusText.setText(statusDetail);

    }

    /**
     * 显示出票中状态
     * 
     */
    private void showDraftTicket() {
        // 小铃铛刷新按钮
        refreshOrderText.setVisibility(View.VISIBLE);
        // Status "5" marks three of the four steps, and the refresh text lets the user poll for
        // the ticket.
        statusLayout.setVisibility(View.VISIBLE);
        // 状态集合
        statusList.get(0).setDone(true);
        statusList.get(1).setDone(true);
        statusList.get(2).setDone(true);
        statusAdapter.setData(statusList);
        // 状态步骤
        statusText.setText(R.string.now_draft_ticket);
    }

    /**
     * 显示出票成功状态
     * 
     */
    private void showTicketIssued() {
        // Status "6" marks all four steps, fills in the order's ticket number, and gives the right
        // title-bar image its icon, which opens the change-train prompt in clickListener.
        statusLayout.setVisibility(View.VISIBLE);
        // 状态集合
        statusList.get(0).setDone(true);
        statusList.get(1).setDone(true);
        statusList.get(2).setDone(true);
        statusList.get(3).setDone(true);
        statusAdapter.setData(statusList);
        // 状态步骤
        String statusDetail = CommonUtils.getFormattedString(this, R.string.get_ticket_number, new Object[] { order.getTicketNo() });
        statusText.setText(statusDetail);
        titleBar.setRightImageResource(R.drawable.common_tips);
    }

    /**
     * 显示已支付状态
     * 
     */
    private void handlePaidState() {
        // For status "2", the tips text is shown only when the order has a pay time. The other
        // status views stay hidden.
        if (order != null && !TextUtils.isEmpty(order.getPayTime())) {
            ticketFailTipsText.setVisibility(View.VISIBLE);
        }
    }

    private void handleStatusOne() {
    }

    private void handleStatusFour() {
    }

    private void handleStatusSeven() {
    }

    /**
     * 隐藏刷新按钮和状态布局
     */
    private void hideCancelRefresh() {
        // Both views were already hidden by hideStatusViews, so status "8" shows nothing either.
        refreshOrderText.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
    }

    private void handleStatusNine() {
    }

    /**
     * 填充乘车人信息
     * 
     */
    private void fillPassengers() {
        // This may pass null when no order has loaded yet, or when the order had no detail list.
        passengerAdapter.setData(passengers);
    }

    /**
     * 填充订单行程信息
     * 
     */
    private void fillTravelInfo() {
        // Date parsing and formatting are wrapped separately, so a bad timestamp only leaves the
        // time and date texts unchanged. Stations, train number and duration are still filled.
        if (order != null) {
            try {
                // Both formatters use the device's default time zone. The day string they produce
                // is what DateUtils turns into the date and weekday texts.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat hour = new SimpleDateFormat("HH:mm");
                // 出发时间
                Date startTime = new Date(order.getDepartureTime());
                // 到达时间
                Date endTime = new Date(order.getArrivalTime());
                // 出行 时间
                String formTime = hour.format(startTime);
                // 出行 日期
                String formDate = sdf.format(startTime);
                // 出发时间
                fromTimeText.setText(formTime);
                // 从哪天出发
                fromDateText.setText(DateUtils.getDateText(formDate) + " " + DateUtils.getDayText(formDate));
                // 到达日期
                String endDate = sdf.format(endTime);
                toTimeText.setText(hour.format(endTime));
                // 哪天到达
                toDateText.setText(DateUtils.getDateText(endDate) + " " + DateUtils.getDayText(endDate));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // 出发站
            fromStationText.setText(order.getFromStation());
            // 到达站
            toStationText.setText(order.getToStation());
            // 车次Num
            trainNameText.setText(order.getTrainNo());
            // 历时（分钟）
            int consumeTime = DecimalUtils.toInteger(order.getTravelTime()).intValue();
            // Minutes are split into hours and remainder. For example, 135 gives 2 and 15 and uses
            // the hour format, while 45 gives 0 and 45 and uses the minutes-only format.
            int hour = consumeTime / 60;
            int minute = consumeTime % 60;
            // 历时显示
            String runTime = "";
            if (hour > 0) {
                runTime = CommonUtils.getFormattedString(this, R.string.hour_second, hour, minute);
            } else {
                runTime = CommonUtils.getFormattedString(this, R.string.minute__, minute);
            }
            runTimeText.setText(runTime);
        }
    }

    /**
     * Fills in the order number and creation time every time. The pay-time line is shown only when
     * the order has a pay time, and is hidden again when a later load has none.
     */
    private void fillOrderInfo() {
        if (order != null) {
            /** 显示订单号: xxxxxxxxx */
            String orderNum = order.getOrderNo();
            String orderNumDetail = CommonUtils.getFormattedString(this, R.string.order_number_, orderNum);
            orderNumberText.setText(orderNumDetail);
            /** 订单时间：xxxxxxxxx */
            String orderTime = DateUtils.formatDateTime(order.getCreateTime());
            String orderTimeDetail = CommonUtils.getFormattedString(this, R.string.order_time_, orderTime);
            orderTimeText.setText(orderTimeDetail);
            if (!TextUtils.isEmpty(order.getPayTime())) {
                /** 显示支付时间：xxxxxxxxx */
                String payTime = DateUtils.formatDateTime(order.getPayTime());
                String payDetail = CommonUtils.getFormattedString(this, R.string.pay_time_, payTime);
                payTimeText.setText(payDetail);
                payTimeText.setVisibility(View.VISIBLE);
            } else {
                // 如果支付时间为空 隐藏
                payTimeText.setVisibility(View.GONE);
            }

        }

    }

    /**
     * The tapped row's passenger is taken from the order's detail list, which is the same list
     * stored in passengers, and is passed as a Serializable along with the order id.
     */
    private void openRefundTicket(int position) {
        Intent intent = new Intent();
        intent.setClass(this, ApplyRefundTicketActivity.class);
        intent.putExtra("orderId", order.getId());
        intent.putExtra("PassengerSeatVo", (Serializable) order.getDetailDtos().get(position));
        startActivityForResult(intent, 136);
    }

    /**
     * 乘车人操作
     * 
     * @param actionId 操作ID
     * @param position 序号
     */
    private void handlePassengerAction(int actionId, int position) {
        // actionId is the id of the clicked view in the row, not a step or status code, so these
        // checks compare it against layout ids.
        if (actionId == R.id.btn_refund_ticket) { // 退票
            openRefundTicket(position);
        } else if (actionId == R.id.btn_find_refund) { // 退票进度
            openRefundProgress(position);
        } else if (actionId == R.id.tv_insurance) { // 保险
            // The dialog gets the passenger at the tapped row before it is shown, so it describes
            // that passenger.
            insuranceDialog.setPassenger(passengers.get(position));
            insuranceDialog.show();
        }
    }

    /**
     * 退票进度
     * 
     * @param position
     */
    private void openRefundProgress(int position) {
        // RefundProgressActivity reads these two extras, "orderId" and "PassengerSeatVo", and
        // takes the item id it requests from the passenger.
        Intent intent = new Intent(this, RefundProgressActivity.class);
        intent.putExtra("orderId", order.getId());
        intent.putExtra("PassengerSeatVo", (Serializable) order.getDetailDtos().get(position));
        startActivity(intent);
    }

}
