/*
 * Runs the order confirmation screen of a service store. It reads a ConfirmOrderVo from the
 * launching intent, fills the address, goods, payment, service-time and invoice views, computes
 * the amounts and submits the order. initData picks either the flash-sale path or the normal path.
 * On the normal path with online payment, the server is asked for coupons and discounts, and the
 * reply comes back through mHandler. Changes of activity, chosen address or the pin-money switch
 * end in refreshTotalPrice, which combines the goods total, the discount, the pin money and the
 * fare into payPrice. Submission runs checkAndCommit, doCommit and buildCommitRequest, and the
 * reply leads to payment, a success screen or failure handling.
 */
package com.obveza.store.seller.home.servestore.activity;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.cart.api.OrderApi;
import com.obveza.store.seller.cart.net.OrderApiImpl;
import com.obveza.store.seller.cart.vo.AddressVo;
import com.obveza.store.seller.cart.vo.ConfirmOrderGoodsDetailsVo;
import com.obveza.store.seller.cart.vo.ConfirmOrderVo;
import com.obveza.store.seller.cloudstore.activity.PrivilegeActActivity;
import com.obveza.store.seller.cloudstore.adapter.PicGridAdapter;
import com.obveza.store.seller.cloudstore.helper.ServeStoreCartHelper;
import com.obveza.store.seller.cloudstore.vo.ActAllVo;
import com.obveza.store.seller.cloudstore.vo.ConfirmOrderActVo;
import com.obveza.store.seller.cloudstore.vo.CouponDetailVo;
import com.obveza.store.seller.cloudstore.vo.DiscountDetailsVo;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.view.SlideSwitchView;
import com.obveza.store.seller.home.servestore.adapter.ServeTimeAdapter;
import com.obveza.store.seller.home.servestore.adapter.ServeTimeAreaAdapter;
import com.obveza.store.seller.home.servestore.adapter.WeekDateAdapter;
import com.obveza.store.seller.home.servestore.http.ServeApiImpl;
import com.obveza.store.seller.home.servestore.request.ServeApi;
import com.obveza.store.seller.home.servestore.support.ServeScheduleBuilder;
import com.obveza.store.seller.home.servestore.support.ServeTimeCalculator;
import com.obveza.store.seller.home.servestore.vo.BuyGoodsDetailsVo;
import com.obveza.store.seller.home.servestore.vo.ChoiceAddressVo;
import com.obveza.store.seller.home.servestore.vo.CommitOrderVo;
import com.obveza.store.seller.home.servestore.vo.CouponAndDiscountListVo;
import com.obveza.store.seller.home.servestore.vo.ServeChangeVo;
import com.obveza.store.seller.home.servestore.vo.ServeDataVo;
import com.obveza.store.seller.home.servestore.vo.ServeRequestVo;
import com.obveza.store.seller.home.servestore.vo.ServeTimeAreaVo;
import com.obveza.store.seller.home.servestore.vo.ServeTimeVo;
import com.obveza.store.seller.my.address.activity.ServeStoreSelectActivity;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.my.address.vo.ServeAddressVo;
import com.obveza.store.seller.pay.OrderPaySuccessActivity;
import com.obveza.store.seller.pay.OrderPaymentActivity;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.resource.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every view and all order state as fields. The amount fields (totalPrice, actPrice,
 * sendFare, payPrice, usablePinMoney, usePinMoney) are decimal strings handled through
 * DecimalUtils rather than numbers, and most of them start at "0.00".
 */
public class ServeStoreConfirmOrderActivity extends BaseActivity {

    /*** 头部 ***/
    // 返回
    private ImageView imgBack;
    // 标题
    private TextView tvTitle;

    /*** 选择外送地址 ***/
    // 选择地址栏
    private RelativeLayout rlSelectAddress;

    /*** 到店自提 ***/
    // 到店自提内容
    private RelativeLayout rlGoStore;
    // 店铺地址
    private TextView tvStoreAddress;

    /*** 服务地址 ***/
    // 服务地址
    private RelativeLayout rlSendHome;
    // 姓名
    private TextView tvName;
    // 电话
    private TextView tvPhone;
    // 地址
    private TextView tvAddress;

    /*** 商品信息 ***/
    // 单件商品
    private RelativeLayout rlOneGoods;
    // 商品图片
    private ImageView imgGoodsPic;
    // 商品标题
    private TextView tvGoodsName;
    // 商品价格
    private TextView tvGoodsPrice;
    // 商品数量
    private TextView tvGoodsNum;
    // 多件商品
    private LinearLayout llMutGoods;
    // 图片列表
    private GridView gvPicList;
    // 三个点图标
    private ImageView imgThreePoint;
    // 商品数
    private TextView tvMutGoodsNum;

    /*** 支付方式 ***/
    // 支付方式：0在线支付 1货到付款
    private TextView tvPayMethod;

    /*** 服务时间 ***/
    // 服务时间
    private RelativeLayout rlServeTime;
    // 选择的时间
    private TextView tvServeTime;

    /*** 发票选择 ***/
    // 发票选择
    private RelativeLayout rlInvoice;
    // 发票抬头
    private EditText etInvoiceHead;

    /*** 补充内容 ***/
    // 补充内容
    private EditText etMsgContent;

    /*** 在线支付模块 ***/
    // 在线支付模块
    private LinearLayout llOnlineContent;

    /*** 活动信息 ***/
    // 活动行
    private LinearLayout llActLine;
    // 活动信息
    private RelativeLayout rlActInfo;
    // 活动详情
    private TextView tvActInfo;
    // 活动的Logo
    private ImageView imgActIcon;
    // 总价
    private TextView tvTotalMoney;

    /*** 商品外送费*/
    private RelativeLayout rlSendMoney;

    /**
     * Shows sendFare as a formatted amount. Its row rlSendMoney is visible only when the order
     * fare is positive.
     */
    private TextView tvSendMoney;

    // 优惠标题
    private TextView tvActStr;
    // 优惠金额
    private TextView tvActMoney;

    /*** 实付 ***/
    private TextView tvPayMoney;

    /**
     * 订单总价
     */
    private TextView tvOrderPrice;

    /*** 提交订单 ***/
    private TextView tvCommitOrder;
    
    /**
     * Row showing how much more must be bought to reach the store's start price. It is shown only
     * when a fare is charged, the store does not collect, and the start price is positive. Tapping
     * it opens the store's main page through openServeMain.
     */
    private RelativeLayout rlFullSendPrice;
    private TextView tvFullSendPrice;

    // 服务接口
    private ServeApi serveApi;

    // 订单接口
    private OrderApi orderApi = OrderApiImpl.getInstance();

    // 请求验证器类
    private ServeRequestVo requestVo;
    // 旋转加载框
    private LoadingDialog loadingDialog;
    // 工具类
    private ViewHelper viewHelper;

    // 用户数据管理器
    private UserDataManager userDataManager;

    /*** 上一个页面传递过来的数据 ***/
    private ConfirmOrderVo confirmOrderVo;

    /*** 商品数据 ***/
    private List<ConfirmOrderGoodsDetailsVo> skuList;

    /*** 提交订单返回信息 ***/
    private BaseVo<CommitOrderVo> commitResult;
    
    /**
     * Source of the located longitude, latitude and region names sent with the order, and of the
     * city passed to the store page. These are separate from the delivery address picked on this
     * screen, which travels only as addressId.
     */
    private AddressStore addressStore;
    
    /**
     * Used after a failed submission to replace this store's cart goods with the sku list the
     * server returned.
     */
    private ServeStoreCartHelper cartHelper;

    /**
     * Bundle of the available coupons, discounts and full-subtract offers plus the chosen activity
     * id. It is handed to PrivilegeActActivity when the activity row is tapped, refilled on each
     * successful activity reply, and emptied when the address changes.
     */
    private ActAllVo actAllVo;

    // 活动编号
    private String actId = "";
    
    // 手机号输入框
    private EditText etPhone;
    // 手机号页面组件
    private RelativeLayout rlUserPhone;
    
    /**
     * Pin-money switch row. It and the deduction row below are shown together only for online
     * payment with a positive usablePinMoney, as decided by refreshPinMoney.
     */
    private RelativeLayout rlUsePinMoney;
    
    private RelativeLayout rlPinMoney;
    
    private TextView tvPinMoney;
    
    /**
     * Toggling this switch recomputes the totals. Its checked state is also one of the two
     * conditions that make buildCommitRequest send pin money.
     */
    private SlideSwitchView svUsePinMoney;
    
    private TextView tvUsePinMoney;
    /** 货币符号 */
    private String rmbSymbol;

    // 时间类型：0时间点 1时间区间
    private String orderTimeModel;

    // 日历控件数据
    private List<ServeDataVo> dateList = new ArrayList<ServeDataVo>();
    // 服务时间数据1
    private List<ServeTimeVo> serveTimeList = new ArrayList<ServeTimeVo>();
    // 服务时间数据2
    private List<ServeTimeVo> otherServeTimeList = new ArrayList<ServeTimeVo>();

    // 地址ID
    private String addressId = "";

    // 地址所在城市
    private String cityName = "";

    // 是否有可用活动
    private boolean hasAct;

    // 活动实体
    private ConfirmOrderActVo selectedAct;

    // 总价
    private String totalPrice = "0.00";

    // 活动金额
    private String actPrice = "0.00";

    // 外送费用
    private String sendFare = "0.00";

    // 总价 + 外送费用
    private String totalFarePrice = "0.00";

    // 实付
    private String payPrice = "0.00";

    /**
     * Receives the results of the two asynchronous requests. The what codes match those that
     * doCommit passes to submitOrder and requestActList passes to fetchCouponList.
     */
    private ActivityHandler mHandler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // The handler reaches the activity only through a reference it can lose, so a result
            // that arrives after the screen is gone or finishing is dropped without touching any
            // view.
            Activity theAct = mHandler.activityReference.get();
            if (theAct == null || theAct.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Commit reply. The loading dialog is closed and the commit flag re-armed before
                // the reply is examined, so the flag is never left cleared by a reply.
                case 69636:
                    dismissCommitLoading();
                    handleCommitResult(msg.obj);
                    onCommitSuccess();
                    break;
                // The commit request failed outright. Only a toast is shown and the screen stays
                // open for another try.
                case 69637:
                    dismissCommitLoading();
                    showCommitFail();
                    break;
                // Activity reply. The lists are stored first, then the activity row and the totals
                // are refreshed from them.
                case 69665:
                    dismissActLoading();
                    handleActList(msg.obj);
                    refreshActInfo();
                    break;
                // The activity request failed. dismissActLoading re-arms the flag so a later tap
                // on the activity row can ask again.
                case 69666:
                    dismissActLoading();
                    break;
                default:
                    break;
            }
        }

    };

    // 日历适配器
    private WeekDateAdapter dateAdapter;
    // 服务时间适配器
    private ServeTimeAdapter serveTimeAdapter;

    // 选择的日期yyyyMMdd
    private String selectedDate = "";

    // 星期几：1周日，2周一，3周二，4周三，5周四，6周五，7周六
    private String weekStr;

    // 选择的时间HH:mm
    private String selectedTime = "";

    /**
     * Time-point dialog, created on first use and then reused. Trimming the date list and
     * preselecting the first date therefore happen only on its first opening.
     */
    private Dialog timeDialog;

    /**
     * Dialog for the message the previous screen passed with code "0". Its confirm button goes
     * through mClickListener, which just dismisses it.
     */
    private Dialog tipDialog;

    private TextView tvTipContent;

    /**
     * Last activity reply. Its lists and best choice are copied out only when its code is "0" and
     * it carries data.
     */
    private BaseVo<CouponAndDiscountListVo> actListResult;

    /**
     * Coupon, discount and full-subtract lists. refreshActInfo counts the order as having
     * activities when any of the three is non-empty.
     */
    private List<CouponDetailVo> couponList;

    private List<DiscountDetailsVo> discountList;

    private List<DiscountDetailsVo> fullSubtractList;

    /**
     * Pin money applied by the last refreshTotalPrice. It is the smaller of usablePinMoney and the
     * amount still due before the fare, or "0" when the switch is off or payment is offline.
     */
    private String usePinMoney = "0.00";

    /**
     * Time-range counterpart of timeDialog, also built once and reused.
     */
    private Dialog timeAreaDialog;

    // 服务时间适配器
    private ServeTimeAreaAdapter serveTimeAreaAdapter;

    // 是否显示当天可选时间
    private boolean showTodayTime = false;

    // 支付方式：0在线支付 1货到付款
    private String payMethod;

    /**
     * Row data for the goods-list screen. Only showMultiGoods fills it, so for a single-good order
     * it stays empty.
     */
    private List<BuyGoodsDetailsVo> buyGoodsList;

    /**
     * Adapter over at most three sku picture URLs.
     */
    private PicGridAdapter picAdapter;

    /**
     * 加载视图
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_servestore_activity_confirm_order);
        // Views must exist before initData, which writes into them and uses the helpers created at
        // the end of initViews.
        initViews();
        initData();
        // The payment receiver and the address listener are registered here and removed in
        // onDestroy. One closes this screen after payment; the other keeps the shown address in
        // step with edits made elsewhere.
        registerPayReceiver();
        CallbackRegistry.getInstance().addListener(mAddressListener);
    }

    @Override
    protected void onDestroy() {
        // Undoes the two registrations made in onCreate.
        super.onDestroy();

        // 反注册广播
        if (mPayReceiver != null) {
            unregisterReceiver(mPayReceiver);
        }

        CallbackRegistry.getInstance().removeListener(mAddressListener);
    }

    /**
     * 初始化UI部件
     */
    public void initViews() {
        // 头部
        imgBack = (ImageView) findViewById(R.id.img_back);
        // Every clickable view on the screen and in the dialogs shares mClickListener, which
        // dispatches on the view id.
        imgBack.setOnClickListener(mClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.serve_store_confirm_order));

        // 选择外送地址
        rlSelectAddress = (RelativeLayout) findViewById(R.id.rl_select_address);
        rlSelectAddress.setOnClickListener(mClickListener);

        // 到店自提
        rlGoStore = (RelativeLayout) findViewById(R.id.rl_go_store);
        tvStoreAddress = (TextView) findViewById(R.id.tv_store_address);
        
        // 服务地址模块
        rlSendHome = (RelativeLayout) findViewById(R.id.rl_send_home);
        rlSendHome.setOnClickListener(mClickListener);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);

        // 单件商品购买
        rlOneGoods = (RelativeLayout) findViewById(R.id.rl_one_goods);
        imgGoodsPic = (ImageView) findViewById(R.id.img_goods_pic);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        tvGoodsNum = (TextView) findViewById(R.id.tv_goods_num);

        // 多件商品购买
        llMutGoods = (LinearLayout) findViewById(R.id.ll_mut_goods);
        llMutGoods.setOnClickListener(mClickListener);

        gvPicList = (GridView) findViewById(R.id.gv_pic_list);
        imgThreePoint = (ImageView) findViewById(R.id.img_three_point);
        tvMutGoodsNum = (TextView) findViewById(R.id.tv_mut_goods_num);
        // Tapping any picture opens the same goods list as tapping the multi-goods row.
        gvPicList.setOnItemClickListener(mCartGoodsPicListener);

        // 支付方式
        tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);

        // 选择服务时间模块
        rlServeTime = (RelativeLayout) findViewById(R.id.rl_serve_time);
        rlServeTime.setOnClickListener(mClickListener);
        tvServeTime = (TextView) findViewById(R.id.tv_serve_time);

        // 发票选择
        rlInvoice = (RelativeLayout) findViewById(R.id.rl_invoice);
        etInvoiceHead = (EditText) findViewById(R.id.et_invoice_head);

        // 补充内容
        etMsgContent = (EditText) findViewById(R.id.et_msg_content);

        // 在线支付模块
        llOnlineContent = (LinearLayout) findViewById(R.id.ll_online_content);

        // 活动信息模块
        llActLine = (LinearLayout) findViewById(R.id.ll_act_line);
        rlActInfo = (RelativeLayout) findViewById(R.id.rl_act_info);
        rlActInfo.setOnClickListener(mClickListener);
        tvActInfo = (TextView) findViewById(R.id.tv_act_info);
        imgActIcon = (ImageView) findViewById(R.id.img_act_icon);

        // 手机号输入模块
        rlUserPhone = (RelativeLayout) findViewById(R.id.rl_user_phone);
        etPhone = (EditText) findViewById(R.id.et_phone);

        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        
        rlSendMoney = (RelativeLayout) findViewById(R.id.rl_send_money);
        tvSendMoney = (TextView) findViewById(R.id.tv_send_money);
        // 优惠标题
        tvActStr = (TextView) findViewById(R.id.tv_act_str);
        // 优惠金额
        tvActMoney = (TextView) findViewById(R.id.tv_act_money);
        // 实付
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        // 订单总价
        tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        
        // 提交订单
        tvCommitOrder = (TextView) findViewById(R.id.tv_commit_order);
        tvCommitOrder.setOnClickListener(mClickListener);
        // 凑免配送
        rlFullSendPrice = (RelativeLayout) findViewById(R.id.rl_full_send_price);
        tvFullSendPrice = (TextView) findViewById(R.id.tv_full_send_price);
        rlFullSendPrice.setOnClickListener(mClickListener);
        
        // 拼钱
        rlPinMoney = (RelativeLayout) findViewById(R.id.rl_pin_money);
        tvPinMoney = (TextView) findViewById(R.id.tv_pin_money);
        
        rlUsePinMoney = (RelativeLayout) findViewById(R.id.rl_use_pin_money);
        tvUsePinMoney = (TextView) findViewById(R.id.tv_use_pin_money);
        svUsePinMoney = (SlideSwitchView) findViewById(R.id.sv_use_pin_money);
        
        // The listener ignores the new value. refreshTotalPrice reads getChecked itself and also
        // rewrites the switch-row text through refreshPinMoney.
        svUsePinMoney.setOnChangeListener(new SlideSwitchView.SwitchChangeListener() {
            
            @Override
            public void onSwitchChanged(SlideSwitchView slideView, boolean checked) {
                refreshTotalPrice();
            }
        });
        
        // Starts as an empty result object rather than null. handleCommitResult replaces it with
        // each commit reply.
        commitResult = new BaseVo<CommitOrderVo>();

        serveApi = ServeApiImpl.getInstance();
        // Both flags start true, so both requests may be sent. Each flag is cleared when its
        // request goes out and set again when its loading dialog is dismissed.
        requestVo = new ServeRequestVo();
        requestVo.setCommitOrder(true);
        requestVo.setGetActList(true);
        loadingDialog = new LoadingDialog(this);
        viewHelper = new ViewHelper();
        userDataManager = new UserDataManager(this);
        
        addressStore = new AddressStore(this);
        
        // Created before initData runs, because applyPayModeCoupons writes into it.
        actAllVo = new ActAllVo();
        
        cartHelper = new ServeStoreCartHelper(this);
        // Initialised here so showMultiGoods can append to it.
        buyGoodsList = new ArrayList<BuyGoodsDetailsVo>();
    }

    /**
     * 设置数据
     */
    public void initData() {
        // Loaded first because refreshTotalPrice prefixes amounts with this symbol.
        rmbSymbol = getString(R.string.str_rmb);
        try {
            // Everything below reads this object. If it is missing, the first access throws, the
            // rest of this block is skipped, and the exception is only logged.
            confirmOrderVo = (ConfirmOrderVo) getIntent().getSerializableExtra("confirmOrderVo");

            // Seeds the activity lists from the intent before any network reply, so online orders
            // can show an activity straight away.
            applyPayModeCoupons();

            orderTimeModel = confirmOrderVo.getStoreServExt().getOrderTimeModel();

            // For order type "8" neither path runs, so no address, goods or price is filled. A
            // non-empty seckill id chooses the flash-sale path; otherwise the normal path runs.
            if (!"8".equals(confirmOrderVo.getOrderType())) {
                if (!TextUtils.isEmpty(confirmOrderVo.getSeckillId())) {
                    loadSeckillData();
                } else {
                    loadOrderData();
                }
            }

            // A code of "0" together with a non-empty message shows that message in the tip
            // dialog.
            if ("0".equals(confirmOrderVo.getCode())) {
                if (!TextUtils.isEmpty(confirmOrderVo.getMessage())) {
                    showTipDialog(confirmOrderVo.getMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A separate try, so a failure in the block above does not skip this step. When the store
        // supports a cart, its info and service extension are saved for the current user.
        try {
            if ("1".equals(confirmOrderVo.getIsSupportCart())) {
                new ServeStoreCartHelper(this).saveStoreCart("1", confirmOrderVo.getStoreInfo(),
                        confirmOrderVo.getStoreServExt(), userDataManager.getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Runs last, so the pin-money rows match the payment mode even on paths that never reach
        // refreshTotalPrice.
        refreshPinMoney();
       
    }

    /**
     * Builds the tip dialog on first use and afterwards only replaces its text. Any failure while
     * building or showing it is logged and swallowed.
     */
    private void showTipDialog(String msg) {
        try {
            if (tipDialog == null) {
                tipDialog = new Dialog(this, R.style.dialog_transparent);
                View view = View.inflate(this, R.layout.home_servestore_dialog_common, null);
                tvTipContent = (TextView) view.findViewById(R.id.tv_content);

                view.findViewById(R.id.tv_comfirm).setOnClickListener(mClickListener);

                tipDialog.setContentView(view);
            }

            tvTipContent.setText(msg);
            tipDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Normal order path, where the order of steps matters. showAddress sets addressId, which
     * refreshPriceByPayMode checks before asking for activities, and setGoodsInfo sets skuList,
     * which showOnlinePrice sums. An exception in one step skips all the later ones.
     */
    private void loadOrderData() {
        try {

            // 设置地址
            showAddress();

            // 设置商品信息
            setGoodsInfo();

            showPayMode();

            // 配送时间
            loadServeTime();

            // 是否显示发票
            showInvoice();

            // 根据支付类型设置数据
            refreshPriceByPayMode();

            // Applies whatever activity lists are known now, such as those seeded from the intent.
            // A later network reply calls this again through mHandler.
            refreshActInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only for online payment ("0"): copies the intent's coupon, discount and full-subtract lists
     * and its best online activity into the fields and into actAllVo. For other modes the lists
     * stay null, and refreshActInfo then reports no activity.
     */
    private void applyPayModeCoupons(){
        if(confirmOrderVo != null && "0".equals(confirmOrderVo.getPaymentMode())){
            couponList = confirmOrderVo.getCouponList();
            discountList = confirmOrderVo.getDiscountList();
            fullSubtractList = confirmOrderVo.getFullSubtractList();
            selectedAct = confirmOrderVo.getMaxFavourOnline();
            actAllVo.setCouponList(couponList);
            actAllVo.setDiscountList(discountList);
            actAllVo.setFullSubtractList(fullSubtractList);
            
            actAllVo.setPayMethod("0");
            actAllVo.setStoreType("1");
        }
    }

    /**
     * 设置商品信息
     */
    private void setGoodsInfo() {
        skuList = confirmOrderVo.getSkuList();
        // One sku shows its picture, name, price and quantity inline. Two or more show a picture
        // strip with a total count instead.
        if (skuList.size() <= 1) {
            // 单件商品的逻辑
            showSingleGoods();
        } else {
            // 多件商品显示
            showMultiGoods();
        }
    }
    
    /**
     * Shows both pin-money rows only for online payment with a positive usablePinMoney, and hides
     * both otherwise. When the switch is on, the text names the usable amount in dark text with
     * that amount in red. When it is off, a grey "not used" text is shown.
     */
    private void refreshPinMoney(){
        if("0".equals(confirmOrderVo.getPaymentMode())
                && DecimalUtils.parseDecimal(usablePinMoney).doubleValue() > 0 ){
            
            if(svUsePinMoney.getChecked()){
                String str = getString(R.string.my_pin_money_use_details, usablePinMoney);
                tvUsePinMoney.setText(str);
                tvUsePinMoney.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                
                // The red span covers the first occurrence of the amount inside the formatted
                // text. For example, "5.00" gets a span four characters long starting where it
                // appears.
                int begin = str.indexOf(usablePinMoney);
                int color = ContextCompat.getColor(this, R.color.color_ff3333);
                ViewHelper.setColorSpan(tvUsePinMoney, begin, begin + usablePinMoney.length(), color);
                
            }else{
                tvUsePinMoney.setText(R.string.my_pin_money_use_not);
                int color = ContextCompat.getColor(this, R.color.color_999999);
                tvUsePinMoney.setTextColor(color);
            }
            
            // 使用拼钱开关
            rlUsePinMoney.setVisibility(View.VISIBLE);
            
            // 拼钱
            rlPinMoney.setVisibility(View.VISIBLE);
        }else{
            rlUsePinMoney.setVisibility(View.GONE);
            
            rlPinMoney.setVisibility(View.GONE);
        }
    }
    /**
     * 单件商品设置
     */
    private void showSingleGoods() {
        rlOneGoods.setVisibility(View.VISIBLE);
        llMutGoods.setVisibility(View.GONE);

        // The single-good branch always shows the first sku.
        ConfirmOrderGoodsDetailsVo vo = skuList.get(0);

        ImageLoader.getInstance().displayImage(vo.getMainPicUrl(), imgGoodsPic, viewHelper.getProductOptions());
        tvGoodsName.setText(vo.getName());

        // The unit is appended after a slash before currency formatting. For example, price
        // "12.50" and unit "hour" become "12.50/hour" inside the amount format.
        String unit = vo.getUnit();
        String price = vo.getOnlinePrice();
        String newPrice = price;
        if (!TextUtils.isEmpty(unit)) {
            newPrice = price + "/" + unit;
        }
        tvGoodsPrice.setText(CommonUtils.getFormattedString(this, R.string.str_rmb_amount, newPrice));

        tvGoodsNum.setText(CommonUtils.getFormattedString(this, R.string.serve_store_num_flag,
                skuList.get(0).getQuantity()));
    }

    /**
     * 多件商品设置
     */
    private void showMultiGoods() {
        rlOneGoods.setVisibility(View.GONE);
        llMutGoods.setVisibility(View.VISIBLE);

        // 商品图片
        List<String> picUrlList = new ArrayList<String>();
        // One pass collects the first three picture URLs and sums all quantities. For example,
        // quantities 2, 1 and 3 give a total of 6.
        int total = 0;
        for (int i = 0; i < skuList.size(); i++) {
            if (i < 3) {
                picUrlList.add(skuList.get(i).getMainPicUrl());
            }
            total += Integer.valueOf(skuList.get(i).getQuantity());
        }

        picAdapter = new PicGridAdapter(this, picUrlList);
        gvPicList.setAdapter(picAdapter);
        tvMutGoodsNum.setText(CommonUtils.getFormattedString(this, R.string.home_cs_order_total_num, total));
        // The three-dots icon appears only when there are more skus than the three pictures shown.
        if (skuList.size() > 3) {
            imgThreePoint.setVisibility(View.VISIBLE);
        } else {
            imgThreePoint.setVisibility(View.GONE);
        }

        // Copies every sku into the row objects the goods-list screen takes, with the quantity
        // turned into a string.
        for (int i = 0; i < skuList.size(); i++) {
            BuyGoodsDetailsVo vo = new BuyGoodsDetailsVo();
            vo.setPicUrl(skuList.get(i).getMainPicUrl());
            vo.setGoodsName(skuList.get(i).getName());
            vo.setOnlinePrice(skuList.get(i).getOnlinePrice());
            vo.setBuyNum(String.valueOf(skuList.get(i).getQuantity()));
            vo.setUnit(skuList.get(i).getUnit());
            buyGoodsList.add(vo);
        }
    }

    /**
     * 根据支付类型设置数据
     */
    private void refreshPriceByPayMode() {
        // Mode "0" is online payment: usable pin money is taken from the intent and the online
        // amounts are computed. Any other mode shows the offline view with zero amounts.
        if ("0".equals(confirmOrderVo.getPaymentMode())) {
            
            usablePinMoney = confirmOrderVo.getUsablePinMoney();
            
            // 在线支付
            showOnlinePrice();
            // 非到店自提且没有地址时不请求活动
            if (!"4".equals(confirmOrderVo.getGoodsType()) && TextUtils.isEmpty(addressId)) {
                // Home delivery without an address sends no request. Instead actAllVo is replaced
                // by an empty bundle with no lists and no actId, while the list fields keep any
                // values seeded from the intent.
                actAllVo = new ActAllVo();
                actAllVo.setCouponList(null);
                actAllVo.setDiscountList(null);
                actAllVo.setFullSubtractList(null);
                actAllVo.setActId("");
                actAllVo.setPayMethod("0");
                actAllVo.setStoreType("1");
            } else {
                requestActList();
            }
        } else {
            // 货到付款
            showOfflinePrice();
        }
    }

    /**
     * 货到付款，更新数据
     */
    private void showOfflinePrice() {
        // Hides the whole online block. totalPrice and payPrice are reset to "0.00", so the order
        // price shows zero.
        llOnlineContent.setVisibility(View.GONE);

        totalPrice = "0.00";

        payPrice = "0.00";

        tvOrderPrice.setText(CommonUtils.getFormattedString(this, R.string.str_rmb_amount, totalPrice));
    }

    /**
     * 在线支付，更新数据
     */
    private void showOnlinePrice() {
        llOnlineContent.setVisibility(View.VISIBLE);

        // The phone field belongs to the online block on this path; the flash-sale path calls
        // showPhoneInput itself.
        showPhoneInput();

        llActLine.setVisibility(View.VISIBLE);
        imgActIcon.setVisibility(View.GONE);
        // 标题
        tvActInfo.setText("");

        // Adds quantity times online price of each sku onto totalPrice, which is "0.00" from its
        // initialiser on first entry. For example, 2 × 30.00 plus 1 × 15.50 gives 75.50.
        for (int i = 0; i < skuList.size(); i++) {
            String buyNum = String.valueOf(skuList.get(i).getQuantity());
            String onlinePrice = skuList.get(i).getOnlinePrice();
            totalPrice = DecimalUtils.addAsString(totalPrice, CommonUtils.multiplyDecimal(buyNum, onlinePrice));
        }
        tvTotalMoney.setText(CommonUtils.getFormattedString(this, R.string.str_rmb_amount, totalPrice));
        
        // 外送费用
        sendFare = confirmOrderVo.getOrderFare();
        // A missing, zero or negative fare counts as no fare: sendFare becomes "0.00" and both the
        // fare row and the start-price hint are hidden.
        if(DecimalUtils.parseDecimal(sendFare).doubleValue() <= 0){
            sendFare = "0.00";
            rlFullSendPrice.setVisibility(View.GONE);
            rlSendMoney.setVisibility(View.GONE);
        }else{
            rlSendMoney.setVisibility(View.VISIBLE);
            tvSendMoney.setText(CommonUtils.getFormattedString(this, R.string.str_rmb_amount, sendFare));
            
            // 是否凑免配送
            boolean isCollect = "1".equals(confirmOrderVo.getStoreServExt().getIsCollect());
            String startPrice = confirmOrderVo.getStoreServExt().getStartPrice();
            // The hint needs a store that does not collect and a positive start price. It shows
            // the fare and the gap to the start price; for example, start price 50.00 and
            // totalPrice 35.00 give a gap of 15.00.
            if(!isCollect && DecimalUtils.parseDecimal(startPrice).doubleValue() > 0){
                rlFullSendPrice.setVisibility(View.VISIBLE);
                
                String chaQian = DecimalUtils.subtractAsString(startPrice, totalPrice);
                
                String text = CommonUtils.getFormattedString(this, R.string.home_cs_short_free_price_change,
                        sendFare, chaQian);
                tvFullSendPrice.setText(text);
                
            }else{
                rlFullSendPrice.setVisibility(View.GONE);
            }
        }
        
        // Goods plus fare, for example 35.00 + 5.00 = 40.00. payPrice is computed separately in
        // refreshTotalPrice.
        totalFarePrice = CommonUtils.addDecimal(totalPrice, sendFare);

        // The discount starts at zero here; applyActivity sets it when an activity is chosen.
        actPrice = "0.00";
        tvActStr.setText(getString(R.string.serve_store_act_str));
        tvActMoney.setText(CommonUtils.getFormattedString(this, R.string.serve_store_act_price, actPrice));
        tvActMoney.setTextColor(ContextCompat.getColor(this, R.color.color_333333));

        refreshTotalPrice();
    }
    
    /**
     * Computes the pay amount: goods total minus activity discount, capped at zero, minus the pin
     * money applied, plus the fare. For example, total 75.50, discount 10.00, usable pin money
     * 20.00 with the switch on, and fare 5.00 give 65.50 due, 20.00 pin money used, 45.50 left,
     * and payPrice 50.50.
     */
    private void refreshTotalPrice(){
        
        // Refreshes the pin-money rows first, so their visibility and text match the current
        // switch state.
        refreshPinMoney();
        
        // 实付 = （总价 -  活动金额 ） - 拼钱 + 外送费用
        String shifu = DecimalUtils.subtractAsString(totalPrice, actPrice);
        
        // A discount larger than the goods total is capped. For example, a total of 8.00 with a
        // 10.00 coupon leaves 0.00 before pin money and fare.
        if(DecimalUtils.parseDecimal(shifu).doubleValue() < 0){
            shifu = "0.00";
        }
        
        String onlineActText = actPrice;
        if(DecimalUtils.parseDecimal(shifu).doubleValue() < 0){
            onlineActText = totalPrice;
        }
        
        tvActMoney.setText(CommonUtils.getFormattedString(this, R.string.home_cs_act_price, onlineActText));
        
        // The discount label turns red only for a positive discount.
        if(DecimalUtils.parseDecimal(actPrice).doubleValue() > 0){
            tvActMoney.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333));
        }else{
            tvActMoney.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
        
        if("0".equals(confirmOrderVo.getPaymentMode())){
            // 在线支付
            if(svUsePinMoney.getChecked() && DecimalUtils.parseDecimal(usablePinMoney).doubleValue() > 0){
                // 如果打开使用拼钱开关
                BigDecimal realPin = DecimalUtils.subtract2(usablePinMoney, shifu);

                // 拼钱足够支付
                if (realPin.doubleValue() >= 0) {
                    // Pin money covers everything due before the fare. For example, 30.00 usable
                    // against 25.00 due uses 25.00 and leaves 0.00.
                    tvPinMoney.setText("-" + rmbSymbol + shifu);
                    usePinMoney = shifu;
                    shifu = "0.00";
                } else {
                    // Pin money falls short, so all of it is used and the rest stays due. For
                    // example, 20.00 against 65.50 leaves 45.50.
                    usePinMoney = usablePinMoney;
                    tvPinMoney.setText("-" + rmbSymbol + usablePinMoney);
                    shifu = DecimalUtils.subtractAsString(shifu, usablePinMoney);
                }
            }else{
                // With the switch off or no usable pin money, nothing is applied and the row shows
                // a zero deduction.
                usePinMoney = "0";
                tvPinMoney.setText("-" + getString(R.string.home_cs_zero_price));
            }
            
        }else{
            // 拼钱
            usePinMoney = "0";
            tvPinMoney.setText("-" + getString(R.string.home_cs_zero_price));
            
            // Outside online payment the switch is forced off. This also keeps buildCommitRequest
            // from sending pin money.
            svUsePinMoney.setChecked(false);
        }
        
        // The fare is added after the pin deduction, because pin money is compared only with the
        // amount due before the fare and so never pays the fare.
        payPrice = DecimalUtils.addAsString(shifu, sendFare);

        // The pay amount and the order price show the same value. A zero amount shows the
        // zero-price text instead of a currency figure.
        if(Double.valueOf(payPrice) > 0){
            // 实付
            tvPayMoney.setText(rmbSymbol + payPrice);
            // 总价
            tvOrderPrice.setText(rmbSymbol + payPrice);
        }else{
            tvPayMoney.setText(getString(R.string.home_cs_zero_price));
            
            tvOrderPrice.setText(getString(R.string.home_cs_zero_price));
        }
        
        
    }

    /**
     * 获取活动列表
     */
    private void requestActList() {
        // 1、网络状态判断
        if (NetworkUtils.isNetworkAvailable(this) && requestVo.isGetActList()) {
            // The flag blocks a second request while one is pending; dismissActLoading re-arms it
            // on either reply.
            loadingDialog.show();
            requestVo.setGetActList(false);

            // 2、获取活动列表，异步获取数据
            Type type = new TypeToken<BaseVo<CouponAndDiscountListVo>>() {
            }.getType();
            // The two what codes route the reply to the activity cases of mHandler. The Gson type
            // lets the reply be parsed into the coupon-and-discount container.
            serveApi.fetchCouponList(mHandler, 69665, 69666, buildActRequest(), type);
        }
    }

    /**
     * 组装获取活动参数
     * 
     * @return JsonRequest
     */
    public JsonRequest buildActRequest() {
        // Sends the user, store, current totalPrice and addressId, plus one entry per sku with id,
        // quantity and online price. totalPrice must already be summed by showOnlinePrice. putData
        // is the last step in the try, so a JSONException returns the request without data.
        JsonRequest request = new JsonRequest(this);

        JSONObject map = new JSONObject();
        try {
            // 登录用户ID
            map.put("userId", userDataManager.getUserId());
            // 店铺id
            map.put("storeId", confirmOrderVo.getStoreId());
            // 现价
            map.put("totalAmount", totalPrice);
            // 地址ID
            map.put("addressId", addressId);
            // sku
            JSONArray skuArray = new JSONArray();
            for (int i = 0; i < confirmOrderVo.getSkuList().size(); i++) {
                JSONObject skuObj = new JSONObject();
                skuObj.put("skuId", confirmOrderVo.getSkuList().get(i).getId());
                skuObj.put("skuNum", confirmOrderVo.getSkuList().get(i).getQuantity());
                skuObj.put("skuPrice", confirmOrderVo.getSkuList().get(i).getOnlinePrice());
                skuArray.put(skuObj);
            }
            map.put("skuIds", skuArray);

            request.putData(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;

    }

    /**
     * 获取活动列表结果
     * 
     * @param obj
     */
    @SuppressWarnings("unchecked")
    private void handleActList(Object obj) {
        // A reply whose code is not "0", or that carries no data, leaves the lists as they were.
        // refreshActInfo still runs afterwards.
        actListResult = (BaseVo<CouponAndDiscountListVo>) obj;

        if ("0".equals(actListResult.getCode()) && actListResult.getData() != null) {
            couponList = actListResult.getData().getCouponList();
            discountList = actListResult.getData().getDiscountList();
            fullSubtractList = actListResult.getData().getFullSubtractList();
            // The server's best online activity becomes the selection, replacing any earlier
            // choice.
            selectedAct = actListResult.getData().getMaxFavourOnline();

            actAllVo.setCouponList(couponList);
            actAllVo.setDiscountList(discountList);
            actAllVo.setFullSubtractList(fullSubtractList);
            
            actAllVo.setPayMethod("0");
            actAllVo.setStoreType("1");
        }
    }

    /**
     * 更新活动
     */
    private void refreshActInfo() {
        // Any non-empty list marks the order as having activities. resetActivity later reads
        // hasAct to choose the row text.
        if ((couponList != null && couponList.size() > 0) || (discountList != null && discountList.size() > 0)
                || (fullSubtractList != null && fullSubtractList.size() > 0)) {
            hasAct = true;
            tvActInfo.setText(getString(R.string.serve_store_act_has));
            tvActInfo.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333));

            // The id that identifies the selection depends on its type. A coupon (type "1") uses
            // its record id; other types use their item id. applyActivity then copies this id into
            // actAllVo.
            if (selectedAct != null) {
                if ("1".equals(selectedAct.getActivityType())) {
                    selectedAct.setActId(selectedAct.getRecordId());
                } else {
                    selectedAct.setActId(selectedAct.getActivityItemId());
                }
            }
            // Apply before recomputing, so actPrice is set when refreshTotalPrice reads it.
            applyActivity();
            refreshTotalPrice();
        } else {
            hasAct = false;
            tvActInfo.setText(getString(R.string.serve_store_act_no));
            tvActInfo.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
    }

    /**
     * 清除购物车的skus
     */
    private void clearCartSkus() {
        // Removes each ordered sku of this store from the shared cart, one call per sku id. An
        // error stops the remaining removals but is only logged, so the caller carries on.
        try {
            // 清除购物车商品信息
            if (confirmOrderVo.getSkuList() != null) {
                String storeId = confirmOrderVo.getStoreInfo().getId();
                for (ConfirmOrderGoodsDetailsVo sku : confirmOrderVo.getSkuList()) {
                    ServeCartManager.getInstance().removeGoods(this, sku.getId(), storeId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 秒杀直接购买
     */
    private void loadSeckillData() {
        // Flash-sale path. The good and the price come from the seckill fields, and showPhoneInput
        // is called directly because showOnlinePrice, which calls it on the normal path, does not
        // run. The activity row is hidden; buildCommitRequest sends the seckill id as the activity
        // instead.
        showAddress();
        showSeckillGoods();
        showPayMode();
        loadServeTime();
        showInvoice();
        showPhoneInput();
        showSeckillPrice();
        llActLine.setVisibility(View.GONE);
    }

    /**
     * Shows exactly one of three rows: the store address for self pickup, the saved address when
     * the intent carries one with an id, or the select-address prompt. Only the saved-address case
     * sets addressId and cityName, which later gate the activity request and order submission.
     */
    private void showAddress() {
        // 4是到店自提
        if ("4".equals(confirmOrderVo.getGoodsType())) {
            rlGoStore.setVisibility(View.VISIBLE);
            rlSelectAddress.setVisibility(View.GONE);
            rlSendHome.setVisibility(View.GONE);

            tvStoreAddress.setText(confirmOrderVo.getStoreInfo().getAddress());

        } else {
            AddressVo addr = confirmOrderVo.getUserAddrInfo();

            // An address object with an empty id counts as no address.
            if (addr != null && !TextUtils.isEmpty(addr.getAddressId())) {
                rlGoStore.setVisibility(View.GONE);
                rlSelectAddress.setVisibility(View.GONE);
                rlSendHome.setVisibility(View.VISIBLE);

                addressId = addr.getAddressId();

                tvName.setText(addr.getConsigneeName());
                tvPhone.setText(addr.getMobile());
                String address = SellerUtils.formatAddress(addr);

                tvAddress.setText(address);

                cityName = addr.getCityName();
            } else {
                rlGoStore.setVisibility(View.GONE);
                rlSelectAddress.setVisibility(View.VISIBLE);
                rlSendHome.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the flash-sale good from the intent's seckill fields and takes only the unit from the
     * first sku. Unlike showSingleGoods, the unit is appended after currency formatting, so it
     * follows the formatted amount.
     */
    private void showSeckillGoods() {
        rlOneGoods.setVisibility(View.VISIBLE);
        llMutGoods.setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage(confirmOrderVo.getNewSkuIcon(), imgGoodsPic,
                viewHelper.getProductOptions());
        tvGoodsName.setText(confirmOrderVo.getSkuName());
        String displayPrice = CommonUtils.getFormattedString(this, R.string.str_rmb_amount,
                confirmOrderVo.getUnitPrice());

        String unit = confirmOrderVo.getSkuList().get(0).getUnit();
        if (!TextUtils.isEmpty(unit)) {
            displayPrice += "/" + unit;
        }
        tvGoodsPrice.setText(displayPrice);
        tvGoodsNum.setText(CommonUtils.getFormattedString(this, R.string.serve_store_num_flag,
                confirmOrderVo.getSkuNum()));
    }

    /**
     * payMethod mirrors the payment mode: "0" stays "0" and any other value becomes "1".
     * onCommitSuccess uses it to choose between the payment screen and the success screen.
     */
    private void showPayMode() {
        // 0:在线支付 1:货到付款
        if ("0".equals(confirmOrderVo.getPaymentMode())) {
            // 在线支付
            payMethod = "0";
            tvPayMethod.setText(getString(R.string.serve_store_pay_online));
        } else {
            // 货到付款
            payMethod = "1";
            tvPayMethod.setText(getString(R.string.serve_store_pay_offline));
        }
    }

    /**
     * The invoice row is shown only when the store's invoice flag is not "0" and the order is not
     * self pickup.
     */
    private void showInvoice() {
        if ("0".equals(confirmOrderVo.getStoreInfo().getIsInvoice())) {
            rlInvoice.setVisibility(View.GONE);
        } else {
            if ("4".equals(confirmOrderVo.getGoodsType())) {
                rlInvoice.setVisibility(View.GONE);
            } else {
                rlInvoice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The total is unit price times quantity, the discount line shows the total minus the
     * flash-sale price, and the pay amount is the flash-sale price with no fare row. For example,
     * 2 × 19.90 = 39.80 with a flash-sale price of 29.90 shows a discount of 9.90 and a payment of
     * 29.90.
     */
    private void showSeckillPrice() {
        // 总价
        totalPrice = DecimalUtils.multiplyAsString(confirmOrderVo.getUnitPrice(), confirmOrderVo.getSkuNum());
        tvTotalMoney.setText(CommonUtils.getFormattedString(this, R.string.str_rmb_amount, totalPrice));

        rlSendMoney.setVisibility(View.GONE);
        tvActStr.setText(getString(R.string.serve_store_act_str_sec_kill));

        String seckillPrice = confirmOrderVo.getSeckillPrice();
        String act = DecimalUtils.subtractAsString(totalPrice, seckillPrice);
        tvActMoney.setText(CommonUtils.getFormattedString(this, R.string.serve_store_act_price, act));
        tvActMoney.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333));

        // 实付
        payPrice = confirmOrderVo.getSeckillPrice();
        tvPayMoney.setText(CommonUtils.getFormattedString(this, R.string.str_rmb_amount, payPrice));
        // 总价
        tvOrderPrice.setText(CommonUtils.getFormattedString(this, R.string.str_rmb_amount, payPrice));
    }

    /**
     * 到店自提时展示手机号输入框
     */
    private void showPhoneInput() {
        // For self pickup, the phone field is prefilled with the user's stored phone.
        // checkAndCommit validates it and buildCommitRequest sends it.
        if ("4".equals(confirmOrderVo.getGoodsType())) {
            rlUserPhone.setVisibility(View.VISIBLE);
            etPhone.setText(userDataManager.getPhone());
        } else {
            rlUserPhone.setVisibility(View.GONE);
        }
    }

    /**
     * 加载日期时间
     */
    private void loadServeTime() {

        try {

            // 到店自提的，不显示服务时间
            if ("4".equals(confirmOrderVo.getGoodsType())) {
                // The row is hidden for self pickup, but the time lists below are still built.
                rlServeTime.setVisibility(View.GONE);
            } else {
                rlServeTime.setVisibility(View.VISIBLE);
            }

            // Time-point mode ("0") takes from ServeTimeCalculator the dates, today's bookable
            // times and the full set of times. Time-range mode ("1") takes from
            // ServeScheduleBuilder the dates, today's available ranges and all ranges. Whether
            // today's list is empty later decides if the first date stays in the picker.
            if ("0".equals(orderTimeModel)) {
                // 时间点模式
                ServeTimeCalculator calculator = new ServeTimeCalculator(this, confirmOrderVo);
                calculator.loadPeriod();
                calculator.compute();

                // 日期
                this.dateList = calculator.getDateList();

                // 服务时间数据
                this.serveTimeList = calculator.getServeTimeList();
                this.otherServeTimeList = calculator.getAltServeTimeList();

            } else if ("1".equals(orderTimeModel)) {
                // 时间区间模式
                ServeScheduleBuilder serveScheduleBuilder = new ServeScheduleBuilder(this, confirmOrderVo);
                serveScheduleBuilder.buildSchedule();

                this.dateList = serveScheduleBuilder.getDays();
                this.timeAreaList = serveScheduleBuilder.getAvailableTimeAreas();
                this.otherTimeAreaList = serveScheduleBuilder.getAllTimeAreas();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One click handler for the screen and both time dialogs, dispatching on the view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();

            } else if (v.getId() == R.id.tv_commit_order) {
                checkAndCommit();
            } else if (v.getId() == R.id.rl_select_address) {
                // 选择新地址
                openAddressSelect();

            } else if (v.getId() == R.id.rl_send_home) {
                // 已选地址模块
                openAddressSelect();

            } else if (v.getId() == R.id.ll_mut_goods) {
                // 多件商品
                openGoodsList();

            } else if (v.getId() == R.id.rl_act_info) {
                // 活动选择
                openActivity();

            } else if (v.getId() == R.id.tv_comfirm) {
                tipDialog.dismiss();

            } else if (v.getId() == R.id.rl_serve_time) {
                // 时间选择
                showTimePicker();

            } else if (v.getId() == R.id.tv_time_cancel) {
                // Cancel in either time dialog closes both. Any date or time already tapped stays
                // in selectedDate and selectedTime.
                dismissTimeDialogs();

            } else if (v.getId() == R.id.tv_time_confirm) {
                // 确认时间
                confirmTime();

            } else if(v.getId() == R.id.rl_full_send_price){
                // Opens the store's main page from the start-price hint row.
                openServeMain(confirmOrderVo.getStoreInfo().getId());
            }
        }
    };

    /**
     * 商品图片点击，进入商品列表
     */
    private AdapterView.OnItemClickListener mCartGoodsPicListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            openGoodsList();
        }
    };

    /**
     * Checks the inputs before submitting. Self pickup needs a non-empty, valid phone; delivery
     * needs an addressId and a chosen time. Only the first failing check is reported. The time is
     * tested through tvServeTime's text, which only showSelectedTime writes.
     */
    private void checkAndCommit() {
        boolean cancommit = true;
        // 判断是否是到店自提
        if ("4".equals(confirmOrderVo.getGoodsType())) {
            if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                cancommit = false;
                ToastUtils.showToast(this, this.getString(R.string.serve_store_input_phone));
            } else if (!CommonUtils.isPhoneNumber(etPhone.getText().toString().trim())) {
                cancommit = false;
                ToastUtils.showToast(this, this.getString(R.string.serve_store_input_right_phone));
            }
        } else {
            if (TextUtils.isEmpty(addressId)) {
                cancommit = false;
                ToastUtils.showToast(this, R.string.home_cs_please_choice_address);
            } else if (TextUtils.isEmpty(tvServeTime.getText().toString().trim())) {
                cancommit = false;
                ToastUtils.showToast(this, R.string.serve_store_choose_time);
            }
        }
        if (cancommit) {
            commitOrder();
        }
    }

    private void commitOrder() {
        // Delegates straight to doCommit.
        doCommit();
    }

    /**
     * 提交订单
     */
    private void doCommit() {
        // 1、网络状态判断
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The commit flag turns repeated taps into one request; dismissCommitLoading re-arms
            // it on either reply. Without network, a toast is shown and the flag is left as it is.
            if (requestVo.isCommitOrder()) {
                requestVo.setCommitOrder(false);
                loadingDialog.show();

                // 2、提交订单，异步获取数据
                Type type = new TypeToken<BaseVo<CommitOrderVo>>() {
                }.getType();
                orderApi.submitOrder(mHandler, 69636, 69637, buildCommitRequest(), type);
            }
        } else {
            ToastUtils.showToast(this, getString(R.string.str_no_network));
        }
    }

    /**
     * Builds the order body from the intent, the screen inputs and the current amounts. The
     * coordinates and region names come from addressStore, while the chosen delivery address is
     * sent only as userAddrId. putData is the last step in the try, so a JSONException returns the
     * request without data.
     */
    public JsonRequest buildCommitRequest() {
        JsonRequest request = new JsonRequest(this);

        JSONObject map = new JSONObject();

        try {

            // 版本号
            map.put("version", NetworkUtils.getVersionName(this));

            map.put("storeId", confirmOrderVo.getStoreId());

            map.put("userId", userDataManager.getUserId());

            // 手机号码
            if ("4".equals(confirmOrderVo.getGoodsType())) {
                // Self pickup sends the typed phone; delivery sends the user's stored phone.
                map.put("userPhone", etPhone.getText().toString().trim());
            } else {
                map.put("userPhone", userDataManager.getPhone());
            }

            map.put("lng", addressStore.getLongitude());
            map.put("lat", addressStore.getLatitude());
            map.put("provinceName", addressStore.getProvince());
            map.put("cityName", addressStore.getCity());
            map.put("areaName", addressStore.getArea());
            map.put("areaExt", addressStore.getAddressName());

            // 拼钱
            if(svUsePinMoney.getChecked() && DecimalUtils.parseDecimal(usePinMoney).doubleValue() > 0){
                // Pin money is sent only when the switch is on and refreshTotalPrice applied a
                // positive amount. The amount sent is usePinMoney, not the usable total.
                map.put("isUsePinMoney", "1");
                map.put("pinMoney", usePinMoney);
            }else{
                map.put("isUsePinMoney", "0");
                map.put("pinMoney", "0");
            }
            
            // 商品类型
            if ("4".equals(confirmOrderVo.getGoodsType())) {
                // Self pickup and delivery each send their own fixed pair of skuType and pickType
                // codes.
                map.put("skuType", 5);
                // 取货方式
                map.put("pickType", 1);
            } else {
                map.put("skuType", 2);
                // 取货方式
                map.put("pickType", 0);
            }

            // 订单分类
            map.put("orderType", confirmOrderVo.getOrderType());
            // 秒杀ID
            map.put("seckillId", confirmOrderVo.getSeckillId());

            // 提交渠道
            map.put("channel", "3");

            // 是否验证时间
            map.put("isCheckTime", "0");

            map.put("userAddrId", addressId);

            // 支付类型 0在线支付 1货到付款
            map.put("payType", confirmOrderVo.getPaymentMode());

            // 取货时间
            if (!TextUtils.isEmpty(selectedDate) && !TextUtils.isEmpty(selectedTime)) {
                // pickTime is sent only when both a date and a time are chosen, joined by a single
                // space.
                map.put("pickTime", selectedDate + " " + selectedTime);
            }

            // 是否要发票，0：不要，1：要
            if (TextUtils.isEmpty(etInvoiceHead.getText().toString().trim())) {
                // An empty invoice title means no invoice. invoiceContent is sent empty in both
                // branches.
                map.put("isInvoice", "0");
                map.put("invoiceHead", "");
                map.put("invoiceContent", "");
            } else {
                map.put("isInvoice", "1");
                map.put("invoiceHead", etInvoiceHead.getText().toString().trim());
                map.put("invoiceContent", "");
            }

            // Only "1", "2" and "3" are forwarded as activityType. A selection of another type
            // sends its ids with no activityType key.
            String activityType = "";
            if (selectedAct != null) {
                activityType = selectedAct.getActivityType();
            }
            // 活动类型 0:没有参加活动、1：现金券、2：满减、3:打折、6:秒杀
            if(!TextUtils.isEmpty(confirmOrderVo.getSeckillId())){
                // 秒杀活动的类型传6
                map.put("activityType", "6");
                // A flash-sale order overrides any selected activity and sends its seckill id as
                // the activity id.
                map.put("activityId", confirmOrderVo.getSeckillId());
            }else if (selectedAct != null) {
                map.put("activityId", selectedAct.getId());
                map.put("activityItemId", selectedAct.getActivityItemId());
                map.put("recordId", selectedAct.getRecordId());

                if ("3".equals(activityType)) {
                    map.put("activityType", "3");
                } else if ("2".equals(activityType)) {
                    map.put("activityType", "2");
                } else if ("1".equals(activityType)) {
                    map.put("activityType", "1");
                }
            } else {
               map.put("activityType", "0");
            }

            map.put("remark", etMsgContent.getText().toString().trim());

            JSONArray skuArray = new JSONArray();
            // Each sku carries its id, update time, online price and quantity as a string.
            for (int i = 0; i < confirmOrderVo.getSkuList().size(); i++) {
                JSONObject skuObj = new JSONObject();
                skuObj.put("storeSkuId", confirmOrderVo.getSkuList().get(i).getId());
                skuObj.put("updateTime", confirmOrderVo.getSkuList().get(i).getUpdateTime());
                skuObj.put("skuPrice", confirmOrderVo.getSkuList().get(i).getOnlinePrice());
                skuObj.put("quantity", String.valueOf(confirmOrderVo.getSkuList().get(i).getQuantity()));

                skuArray.put(skuObj);
            }
            map.put("skuList", skuArray);

            request.putData(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 关闭获取活动loading框
     */
    private void dismissActLoading() {
        // Closing the dialog and re-arming the flag go together, so a reply of either kind allows
        // the next activity request.
        loadingDialog.dismiss();
        requestVo.setGetActList(true);
    }

    /**
     * The same pairing for the commit request.
     */
    private void dismissCommitLoading() {
        loadingDialog.dismiss();
        requestVo.setCommitOrder(true);
    }

    /**
     * 提交结果
     * 
     * @param obj
     */
    @SuppressWarnings("unchecked")
    protected void handleCommitResult(Object obj) {
        // Only stores the reply; mHandler calls onCommitSuccess right after to inspect it.
        commitResult = (BaseVo<CommitOrderVo>) obj;
    }

    /**
     * 提交订单成功
     */
    protected void onCommitSuccess() {
        // Code "0" means success: the user-info and order events are dispatched, the ordered skus
        // leave the cart, and the next screen depends on price and payMethod. Any other code goes
        // to onCommitFail. Exceptions, such as missing data or a non-numeric price, are only
        // logged and the screen stays.
        try {
            if ("0".equals(commitResult.getCode())) {
                CallbackRegistry.getInstance().dispatch(null, "getUserInfo");
                if (!TextUtils.isEmpty(commitResult.getMessage())) {
                    ToastUtils.showToast(this, commitResult.getMessage());
                }
                String orderId = commitResult.getData().getOrderId();
                String orderPrece = commitResult.getData().getOrderPrice();
                String tradNum = commitResult.getData().getTradeNum();
                long pay_countdown = commitResult.getData().getLimitTime();

                clearCartSkus();

                CallbackRegistry.getInstance().dispatch(null, "actionOrderPaySuccess");

                // A positive price with online payment opens OrderPaymentActivity and keeps this
                // screen open. Cash on delivery, or a price that is not positive, opens
                // OrderPaySuccessActivity and finishes this screen.
                if (Double.valueOf(orderPrece) > 0) {
                    // 0:在线支付 1:货到付款
                    if ("0".equals(payMethod)) {
                        // 在线支付
                        Intent pintent = new Intent(ServeStoreConfirmOrderActivity.this,
                                OrderPaymentActivity.class);
                        pintent.putExtra("orderId", orderId);
                        pintent.putExtra("orderPrece", orderPrece);
                        pintent.putExtra("tradeNum", tradNum);
                        pintent.putExtra("pay_countdown", pay_countdown);
                        // orderType "4" marks self pickup for the next screen; every other goods
                        // type sends "1".
                        if ("4".equals(confirmOrderVo.getGoodsType())) {
                            pintent.putExtra("orderType", "4");
                        } else {
                            pintent.putExtra("orderType", "1");
                        }
                        pintent.putExtra("serviceId", confirmOrderVo.getServerColumnId());
                        // This screen is not finished here; mPayReceiver finishes it on the
                        // payment success or cancel broadcast.
                        startActivity(pintent);
                    } else {
                        // 货到付款
                        Intent nintent = new Intent(ServeStoreConfirmOrderActivity.this, OrderPaySuccessActivity.class);
                        nintent.putExtra("orderId", orderId);
                        nintent.putExtra("orderPrece", orderPrece);
                        nintent.putExtra("pay_countdown", pay_countdown);
                        if ("4".equals(confirmOrderVo.getGoodsType())) {
                            nintent.putExtra("orderType", "4");
                        } else {
                            nintent.putExtra("orderType", "1");
                        }
                        nintent.putExtra("serviceId", confirmOrderVo.getServerColumnId());
                        startActivity(nintent);

                        finish();
                    }

                } else {
                    // 订单金额为0，成功
                    Intent valintent = new Intent(ServeStoreConfirmOrderActivity.this,
                            OrderPaySuccessActivity.class);
                    valintent.putExtra("orderId", orderId);
                    valintent.putExtra("orderPrece", orderPrece);
                    valintent.putExtra("pay_countdown", pay_countdown);
                    if ("4".equals(confirmOrderVo.getGoodsType())) {
                        valintent.putExtra("orderType", "4");
                    } else {
                        valintent.putExtra("orderType", "1");
                    }
                    valintent.putExtra("serviceId", confirmOrderVo.getServerColumnId());
                    startActivity(valintent);

                    finish();
                }
            } else {
                onCommitFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单失败
     */
    private void onCommitFail() {
        // Shows a toast built from the reply code and message, reacts to specific codes, refreshes
        // the cart from any skus in the reply, returns -1 (RESULT_OK), and finishes. Every failed
        // reply therefore closes this screen.
        ToastUtils.showResultToast(this, commitResult.getCode(), getString(R.string.str_commit_fail),
                commitResult.getMessage());

        // Codes 212 and 213 dispatch a column-close event carrying the service column id.
        if ("212".equals(commitResult.getCode()) || "213".equals(commitResult.getCode())) {
            CallbackRegistry.getInstance().dispatch(confirmOrderVo.getServerColumnId(), "actionServeColumnClose");

        } else if ("216".equals(commitResult.getCode()) || "217".equals(commitResult.getCode())
                || "218".equals(commitResult.getCode()) || "211".equals(commitResult.getCode())) {
            // For 216, 217, 218 and 211, the store page opens and a flash-sale status event is
            // dispatched.
            openServeMain(confirmOrderVo.getStoreInfo().getId());
            CallbackRegistry.getInstance().dispatch(null, "secKillActivityStatusChanged");
        } else if ("231".equals(commitResult.getCode()) || "232".equals(commitResult.getCode())) {
            // For 231 and 232, only when the store has no cart support: the ordered skus leave the
            // cart, a goods-change broadcast with the first sku id and change type "0" is sent,
            // and the store page opens.
            if ("0".equals(confirmOrderVo.getIsSupportCart())) {
                clearCartSkus();
                ServeChangeVo changeVo = new ServeChangeVo();
                changeVo.setGoodsId(skuList.get(0).getId());
                changeVo.setChangeType("0");

                Intent intent = new Intent();
                intent.setAction("actionServeGoodsShange");
                intent.putExtra("intentChangeGoodsVo", changeVo);
                sendBroadcast(intent);

                openServeMain(confirmOrderVo.getStoreInfo().getId());

            }
        } else if ("240".equals(commitResult.getCode())) {
            if ("0".equals(confirmOrderVo.getIsSupportCart())) {
                // For 240 without cart support, the main page opens with an empty store id.
                openServeMain("");
            }
        }

        // When the failed reply lists skus, cartHelper replaces this store's cart goods with them.
        if (commitResult != null && commitResult.getData() != null && commitResult.getData().getSkuList() != null
                && commitResult.getData().getSkuList().size() > 0) {
            if (confirmOrderVo.getStoreInfo() != null) {
                List<ConfirmOrderGoodsDetailsVo> vos = commitResult.getData().getSkuList();
                cartHelper.refreshConfirmOrderGoods(vos, confirmOrderVo.getStoreInfo().getId());
            }
        }

        setResult(-1, new Intent());
        finish();
    }

    /**
     * 显示提交失败提示信息
     */
    private void showCommitFail() {
        ToastUtils.showToast(this, R.string.str_commit_fail);
    }

    /**
     * 打开服务店铺首页
     */
    private void openServeMain(String storeId) {
        // Opens the service store's main page for the given id, with the located city and fromCart
        // "0". An empty id is passed through as it is.
        Intent intent = new Intent(this, ServeStoreMainActivity.class);
        intent.putExtra("serverColumnFromAdvStoreId", storeId);
        intent.putExtra("cityName", addressStore.getCity());
        intent.putExtra("fromCart", "0");
        startActivity(intent);
    }

    /**
     * 打开详细地址选择
     */
    protected void openAddressSelect() {
        // Sends the store id and current addressId to the address picker. Flash-sale orders also
        // send the seckill id, range type and store area type; other orders send empty values. The
        // choice returns to onActivityResult under request code 596.
        ChoiceAddressVo vo = new ChoiceAddressVo();
        vo.setStoreId(confirmOrderVo.getStoreInfo().getId());
        vo.setAddressId(addressId);

        if (!TextUtils.isEmpty(confirmOrderVo.getSeckillId())) {
            vo.setIsSecKill("1");
            vo.setSecKillId(confirmOrderVo.getSeckillId());
            vo.setSeckillRangeType(confirmOrderVo.getSeckillRangeType());
            vo.setStoreAreaType(confirmOrderVo.getStoreInfo().getAreaType());
        } else {
            vo.setIsSecKill("0");
            vo.setSecKillId("");
            vo.setSeckillRangeType("");
            vo.setStoreAreaType("");
        }
        
        Intent intent = new Intent(this, ServeStoreSelectActivity.class);
        intent.putExtra("choiceAddressVo", vo);
        startActivityForResult(intent, 596);
    }

    /**
     * 跳转活动列表
     */
    private void openActivity() {
        // Without a chosen activity id, a fresh activity request is also sent. The picker still
        // opens at once with the current actAllVo rather than waiting for the reply, and its
        // choice returns under request code 20002.
        if (TextUtils.isEmpty(actAllVo.getActId())) {
            requestActList();
        }
        Intent intent = new Intent(this, PrivilegeActActivity.class);
        intent.putExtra("actAllData", actAllVo);
        intent.putExtra("privilegeType", "2");
        startActivityForResult(intent, 20002);
    }

    /**
     * 进入商品列表
     */
    private void openGoodsList() {
        Intent intent = new Intent(this, ServeStoreBuyGoodsListActivity.class);
        // buyGoodsList is an ArrayList, so the Serializable cast holds. For a single-good order
        // the list is empty.
        intent.putExtra("actionGoodsListDetails", (Serializable) buyGoodsList);
        startActivity(intent);
    }

    /**
     * 显示时间
     */
    private void showTimePicker() {
        // The dialog follows orderTimeModel from the intent; any other value opens nothing.
        if ("0".equals(orderTimeModel)) {
            showDateTimeDialog();
        } else if ("1".equals(orderTimeModel)) {
            showTimeAreaDialog();
        }
    }

    private void dismissTimeDialogs() {
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
        if (timeAreaDialog != null) {
            timeAreaDialog.dismiss();
        }
    }

    /**
     * 时间点模式单击事件
     */
    private AdapterView.OnItemClickListener timeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid holds today's list only when showTodayTime is set and that list is
            // non-empty; otherwise it holds the full list. The position is therefore resolved
            // against the list actually shown.
            if (showTodayTime) {
                if (serveTimeList.size() <= 0) {
                    selectHourOther(position);
                } else {
                    selectHour(position);
                }
            } else {
                selectHourOther(position);
            }
        }
    };

    /**
     * Views of the two time dialogs, created when each dialog is first built. The date adapters
     * are kept so a tap can move the highlight.
     */
    private RecyclerView timeRecyclerView;

    private GridView timeGridView;

    private RecyclerView areaRecyclerView;

    private WeekDateAdapter areaDateAdapter;

    private GridView areaGridView;

    // 可用拼钱
    private String usablePinMoney = "0.00";

    /**
     * 显示日历及时间点选择框
     */
    private void showDateTimeDialog() {
        // Built once; the first opening decides the date list and the initial grid contents.
        if (timeDialog == null) {
            timeDialog = new Dialog(this, R.style.dialog_transparent);
            View configView = View.inflate(this, R.layout.home_servestore_dialog_choose_time, null);
            TextView mFailTip1 = (TextView) configView.findViewById(R.id.tv_time_cancel);
            TextView mFailTip2 = (TextView) configView.findViewById(R.id.tv_time_confirm);
            mFailTip1.setOnClickListener(mClickListener);
            mFailTip2.setOnClickListener(mClickListener);

            timeRecyclerView = (RecyclerView) configView.findViewById(R.id.recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            timeRecyclerView.setLayoutManager(linearLayoutManager);
            // With no bookable time left today, the first entry of dateList is dropped, so the
            // picker starts one entry later.
            if (serveTimeList.size() <= 0) {
                // 不需要显示当天
                dateList.remove(0);
            }

            // The first remaining date is preselected, so confirming without a date tap still has
            // a date.
            if (dateList.size() > 0) {
                selectedDate = dateList.get(0).getYearMonthDay();
                weekStr = dateList.get(0).getWeekStr();
            }
            dateAdapter = new WeekDateAdapter(this, dateList, selectedDate);
            dateAdapter.setOnDateClickListener(dateClickListener);
            timeRecyclerView.setAdapter(dateAdapter);
            timeGridView = (GridView) configView.findViewById(R.id.grid_view);
            timeGridView.setOnItemClickListener(timeItemClickListener);
            // showTodayTime records which list the grid holds, so item clicks and date taps
            // resolve against the matching list.
            if (serveTimeList.size() <= 0) {
                showTodayTime = false;
                serveTimeAdapter = new ServeTimeAdapter(this, otherServeTimeList);
            } else {
                showTodayTime = true;
                serveTimeAdapter = new ServeTimeAdapter(this, serveTimeList);
            }
            timeGridView.setAdapter(serveTimeAdapter);

            Window dialogWindow = timeDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog spans the screen width and sits at the bottom.
            lp.width = NetworkUtils.getScreenWidth(this); // 设置宽度
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            timeDialog.setContentView(configView);
        }
        timeDialog.show();
    }

    /**
     * 时间点模式日期点击事件
     */
    private WeekDateAdapter.OnDateClickListener dateClickListener = new WeekDateAdapter.OnDateClickListener() {
        @Override
        public void onDateClick(View view, int position) {
            // A date tap moves the highlight and clears the chosen time. Position 0 shows today's
            // times only while that list is non-empty. When it is empty, today was removed, so
            // position 0 is an ordinary date and gets the full list.
            selectedDate = dateList.get(position).getYearMonthDay();
            weekStr = dateList.get(position).getWeekStr();
            dateAdapter.updateDates(dateList, selectedDate);

            if (position == 0) {
                if (serveTimeList.size() <= 0) {
                    showTodayTime = false;
                    selectHourOther(-1);
                } else {
                    showTodayTime = true;
                    selectHour(-1);
                }
            } else {
                showTodayTime = false;
                selectHourOther(-1);
            }
        }
    };

    /**
     * 时间点模式选中时间(当天可选时间)
     * 
     * @param position
     */
    private void selectHour(int position) {
        // A non-negative position marks exactly that entry and stores its HH:mm; -1 clears every
        // mark and the chosen time. The list is handed back to the adapter so the marks redraw.
        if (position >= 0) {
            for (int i = 0; i < serveTimeList.size(); i++) {
                if (i == position) {
                    serveTimeList.get(i).setSelect(true);
                } else {
                    serveTimeList.get(i).setSelect(false);
                }
            }
            selectedTime = serveTimeList.get(position).getHourMinute();
        } else {
            for (int i = 0; i < serveTimeList.size(); i++) {
                serveTimeList.get(i).setSelect(false);
            }
            selectedTime = "";
        }
        serveTimeAdapter.setData(serveTimeList);
    }

    /**
     * 时间点模式选中时间(全部时间)
     * 
     * @param position
     */
    private void selectHourOther(int position) {
        // Same as selectHour over the full list, which also switches the grid's adapter to that
        // list.
        if (position >= 0) {
            for (int i = 0; i < otherServeTimeList.size(); i++) {
                if (i == position) {
                    otherServeTimeList.get(i).setSelect(true);
                } else {
                    otherServeTimeList.get(i).setSelect(false);
                }
            }
            selectedTime = otherServeTimeList.get(position).getHourMinute();
        } else {
            for (int i = 0; i < otherServeTimeList.size(); i++) {
                otherServeTimeList.get(i).setSelect(false);
            }
            selectedTime = "";
        }
        serveTimeAdapter.setData(otherServeTimeList);
    }

    /**
     * Today's available ranges and all ranges from ServeScheduleBuilder. In time-range mode they
     * play the roles serveTimeList and otherServeTimeList play in time-point mode.
     */
    private List<ServeTimeAreaVo> timeAreaList = new ArrayList<ServeTimeAreaVo>();
    private List<ServeTimeAreaVo> otherTimeAreaList = new ArrayList<ServeTimeAreaVo>();

    /**
     * 时间区间模式单击事件
     */
    private AdapterView.OnItemClickListener timeAreaItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same resolution as timeItemClickListener, over the range lists.
            if (showTodayTime) {
                if (timeAreaList.size() <= 0) {
                    selectTimeAreaOther(position);
                } else {
                    selectTimeArea(position);
                }
            } else {
                selectTimeAreaOther(position);
            }
        }
    };

    /**
     * 显示日历及时间区间选择框
     */
    private void showTimeAreaDialog() {
        // Time-range counterpart of showDateTimeDialog, with the same one-time trimming of today
        // and preselection of the first date.
        if (timeAreaDialog == null) {
            timeAreaDialog = new Dialog(this, R.style.dialog_transparent);
            View configView = View.inflate(this, R.layout.home_servestore_dialog_choose_time_area, null);
            TextView mFailTip1 = (TextView) configView.findViewById(R.id.tv_time_cancel);
            TextView mFailTip2 = (TextView) configView.findViewById(R.id.tv_time_confirm);
            mFailTip1.setOnClickListener(mClickListener);
            mFailTip2.setOnClickListener(mClickListener);

            areaRecyclerView = (RecyclerView) configView.findViewById(R.id.recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            areaRecyclerView.setLayoutManager(linearLayoutManager);
            if (timeAreaList.size() <= 0) {
                // 不需要显示当天
                dateList.remove(0);
            }

            if (dateList.size() > 0) {
                selectedDate = dateList.get(0).getYearMonthDay();
                weekStr = dateList.get(0).getWeekStr();
            }
            areaDateAdapter = new WeekDateAdapter(this, dateList, selectedDate);
            areaDateAdapter.setOnDateClickListener(areaDateClickListener);
            areaRecyclerView.setAdapter(areaDateAdapter);
            areaGridView = (GridView) configView.findViewById(R.id.grid_view);
            areaGridView.setOnItemClickListener(timeAreaItemClickListener);
            if (timeAreaList.size() <= 0) {
                showTodayTime = false;
                serveTimeAreaAdapter = new ServeTimeAreaAdapter(this, otherTimeAreaList);
            } else {
                showTodayTime = true;
                serveTimeAreaAdapter = new ServeTimeAreaAdapter(this, timeAreaList);
            }
            // The grid gets its adapter only when a date remains; with no dates the range grid
            // stays empty.
            if (dateList.size() > 0) {
                areaGridView.setAdapter(serveTimeAreaAdapter);
            }

            Window dialogWindow = timeAreaDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = NetworkUtils.getScreenWidth(this); // 设置宽度
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            timeAreaDialog.setContentView(configView);
        }
        timeAreaDialog.show();
    }

    /**
     * 时间区间模式日期点击事件
     */
    private WeekDateAdapter.OnDateClickListener areaDateClickListener = new WeekDateAdapter.OnDateClickListener() {
        @Override
        public void onDateClick(View view, int position) {
            // Same logic as dateClickListener, over the range lists and the range date adapter.
            selectedDate = dateList.get(position).getYearMonthDay();
            weekStr = dateList.get(position).getWeekStr();
            areaDateAdapter.updateDates(dateList, selectedDate);

            if (position == 0) {
                if (timeAreaList.size() <= 0) {
                    showTodayTime = false;
                    selectTimeAreaOther(-1);
                } else {
                    showTodayTime = true;
                    selectTimeArea(-1);
                }
            } else {
                showTodayTime = false;
                selectTimeAreaOther(-1);
            }
        }
    };

    /**
     * 选中时间段(只显示可购买时间段)
     * 
     * @param position
     */
    private void selectTimeArea(int position) {
        // Marks one range and stores its display string as selectedTime, or clears all marks and
        // the time on -1.
        if (position >= 0) {
            for (int i = 0; i < timeAreaList.size(); i++) {
                if (i == position) {
                    timeAreaList.get(i).setSelect(true);
                } else {
                    timeAreaList.get(i).setSelect(false);
                }
            }
            selectedTime = timeAreaList.get(position).getTimeAreaStr();
        } else {
            for (int i = 0; i < timeAreaList.size(); i++) {
                timeAreaList.get(i).setSelect(false);
            }
            selectedTime = "";
        }
        serveTimeAreaAdapter.setAreas(timeAreaList);
    }

    /**
     * 选中时间段(显示全部时间段)
     * 
     * @param position
     */
    private void selectTimeAreaOther(int position) {
        // Same as selectTimeArea over all ranges, switching the adapter to that list.
        if (position >= 0) {
            for (int i = 0; i < otherTimeAreaList.size(); i++) {
                if (i == position) {
                    otherTimeAreaList.get(i).setSelect(true);
                } else {
                    otherTimeAreaList.get(i).setSelect(false);
                }
            }
            selectedTime = otherTimeAreaList.get(position).getTimeAreaStr();
        } else {
            for (int i = 0; i < otherTimeAreaList.size(); i++) {
                otherTimeAreaList.get(i).setSelect(false);
            }
            selectedTime = "";
        }
        serveTimeAreaAdapter.setAreas(otherTimeAreaList);
    }

    /**
     * 确定选择时间
     */
    private void confirmTime() {
        // An empty selectedTime keeps the dialog open with a prompt. Otherwise both dialogs close
        // and the choice is written to tvServeTime, which checkAndCommit later tests.
        if (TextUtils.isEmpty(selectedTime)) {
            ToastUtils.showToast(this, getString(R.string.serve_store_choose_time));
        } else {
            dismissTimeDialogs();
            showSelectedTime();
        }
    }

    /**
     * 显示选择的服务时间
     */
    private void showSelectedTime() {
        // Maps weekStr "1" to "7" onto weekday names and shows the date, weekday and time
        // separated by spaces; an unknown value leaves the weekday blank. With an empty weekStr
        // nothing is written, so checkAndCommit still sees no time.
        if (!TextUtils.isEmpty(weekStr)) {
            String week = "";
            switch (weekStr) {
                case "1":
                    week = getString(R.string.common_day_sunday);
                    break;
                case "2":
                    week = getString(R.string.common_day_monday);
                    break;
                case "3":
                    week = getString(R.string.common_day_tues);
                    break;
                case "4":
                    week = getString(R.string.common_day_wed);
                    break;
                case "5":
                    week = getString(R.string.common_day_thur);
                    break;
                case "6":
                    week = getString(R.string.common_day_fri);
                    break;
                case "7":
                    week = getString(R.string.common_day_sat);
                    break;
                default:
                    break;
            }
            tvServeTime.setText(selectedDate + " " + week + " " + selectedTime);
        }
    }

    /**
     * 地址被删除了
     * 
     * @param result
     * @param action
     */
    private void onAddressDeleted(Object result, String action) {
        // Acts only on the delete action carrying the deleted id. If that id is the address on
        // screen, the select prompt returns and addressId and cityName are cleared, so
        // checkAndCommit will ask for a new address. The activity lists are left untouched.
        if ("actionDeleleAddress".equals(action)) {
            String id = (String) result;
            if (!TextUtils.isEmpty(id)) {
                if (addressId.equals(id)) {
                    rlSelectAddress.setVisibility(View.VISIBLE);
                    rlSendHome.setVisibility(View.GONE);

                    tvName.setText("");
                    tvPhone.setText("");
                    tvAddress.setText("");

                    cityName = "";
                    addressId = "";
                }
            }
        }
    }

    /**
     * 地址被编辑了，刷新地址显示
     * 
     * @param result
     * @param action
     */
    private void onAddressEdited(Object result, String action) {
        // Acts only on the edit action. When the edited id matches addressId, only the name, phone
        // and formatted address text are refreshed; addressId and cityName stay as they are.
        if ("actionEditAddress".equals(action)) {
            AddressDetailVo detailVo = (AddressDetailVo) result;

            if (detailVo != null) {
                String id = detailVo.getId();
                if (addressId.equals(id)) {
                    tvName.setText(detailVo.getName());
                    tvPhone.setText(detailVo.getMobile());
                    String address = SellerUtils.formatAddress(detailVo);
                    tvAddress.setText(address);
                }
            }
        }
    }

    /**
     * 地址编辑回调
     */
    private CallbackRegistry.Listener mAddressListener = new CallbackRegistry.Listener() {
        // Each registry event goes to both handlers, and each handler ignores actions other than
        // its own.
        @Override
        public void onEvent(Object result, String action) {
            // 删除地址
            onAddressDeleted(result, action);
            // 编辑地址
            onAddressEdited(result, action);
        }
    };

    /**
     * 注册支付结果广播
     */
    public void registerPayReceiver() {
        // Listens for the payment success and cancel broadcasts. Either one finishes this screen,
        // which stays open while OrderPaymentActivity runs.
        IntentFilter filter = new IntentFilter();
        filter.addAction("paymentSuccess");
        filter.addAction("paymentCancel");
        registerReceiver(mPayReceiver, filter);
    }

    /**
     * 支付结果回调
     */
    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        // Both checks run on every broadcast; each acts only on its own action, and both just
        // finish the screen.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 支付成功
            onPaymentSuccess(intent);
            // 支付取消
            onPaymentCancel(intent);
        }
    };

    private void onPaymentSuccess(Intent intent) {
        if ("paymentSuccess".equals(intent.getAction())) {
            finish();
        }
    }

    private void onPaymentCancel(Intent intent) {
        if ("paymentCancel".equals(intent.getAction())) {
            finish();
        }
    }

    /**
     * 使用活动
     */
    private void applyActivity() {
        // Turns selectedAct into actPrice and the row text. Full-subtract (type "2") uses its
        // fixed reduction, coupon (type "1") its coupon price, and discount (type "3") the part of
        // the total removed by the rate. A null selection changes nothing.
        if (selectedAct != null) {
            imgActIcon.setVisibility(View.VISIBLE);
            
            // actId is mirrored into actAllVo, so openActivity skips a new request once an
            // activity is chosen.
            actId = selectedAct.getActId();
            actAllVo.setActId(actId);
            if ("2".equals(selectedAct.getActivityType())) {
                imgActIcon.setBackgroundResource(R.drawable.common_icon_down);
                tvActInfo.setText(CommonUtils.getFormattedString(this, R.string.home_cs_down_title,
                        selectedAct.getArrive(), selectedAct.getFullSubtractPrice()));
                actPrice = selectedAct.getFullSubtractPrice();
            } else if ("3".equals(selectedAct.getActivityType())) {
                imgActIcon.setBackgroundResource(R.drawable.common_icon_discount);
                tvActInfo.setText(CommonUtils.getFormattedString(this, R.string.home_cs_dicount_title,
                        selectedAct.getArrive(), selectedAct.getDiscountPrice()));
                
                // The discount value is scaled by 0.1 and the discounted total is rounded down to
                // cents. For example, total 80.00 and discount 8.5 give 80.00 × 0.85 = 68.00, so
                // actPrice is 12.00.
                actPrice = DecimalUtils.subtractAsString(totalPrice, DecimalUtils.multiply2(totalPrice,
                        DecimalUtils.multiply2("0.1", selectedAct.getDiscountPrice()))
                        .setScale(2, BigDecimal.ROUND_DOWN));
            } else if ("1".equals(selectedAct.getActivityType())) {
                imgActIcon.setBackgroundResource(R.drawable.common_icon_coupon);
                tvActInfo.setText(CommonUtils.getFormattedString(this, R.string.home_cs_coupon_content_rmb,
                        selectedAct.getCouponPrice()));
                actPrice = selectedAct.getCouponPrice();
            }
        }
    }

    /**
     * 取消活动
     */
    private void resetActivity() {
        // Clears the selection, its discount and its id but keeps the lists. The row text is reset
        // according to hasAct, and the totals are recomputed.
        selectedAct = null;
        actPrice = "0.00";
        actId = "";
        actAllVo.setActId(actId);
        imgActIcon.setVisibility(View.GONE);
        if (hasAct) {
            tvActInfo.setText(getString(R.string.serve_store_act_has));
            tvActInfo.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333));
        } else {
            tvActInfo.setText(getString(R.string.serve_store_act_no));
            tvActInfo.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
        refreshTotalPrice();
    }

    /**
     * 过滤回调信息
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Replies without data are ignored, whatever the request code.
        if (null != result) {
            // Address picker result: shows the chosen address and stores addressId and cityName.
            // For orders without a seckill id, the old activities are dropped and requested again,
            // because buildActRequest sends the new addressId.
            if (requestCode == 596) {
                // 设置地址
                rlSelectAddress.setVisibility(View.GONE);
                rlSendHome.setVisibility(View.VISIBLE);

                ServeAddressVo addrvo = (ServeAddressVo) result.getSerializableExtra("addressDetails");
                addressId = addrvo.getAddressId();

                tvName.setText(addrvo.getConsigneeName());
                tvPhone.setText(addrvo.getMobile());

                ChoiceAddressVo cvo = (ChoiceAddressVo) result.getSerializableExtra("choiceAddressVo");
                String address = SellerUtils.formatAddress(addrvo);
                tvAddress.setText(address);

                cityName = addrvo.getCityName();
            
                if (confirmOrderVo != null && TextUtils.isEmpty(confirmOrderVo.getSeckillId())) {
                    // 清除使用活动时的信息
                    clearActivityForAddress();
                    // 请求活动
                    requestActList();
                }

            } else if (requestCode == 20002) {
                // 使用活动
                selectedAct = (ConfirmOrderActVo) result.getSerializableExtra("actDetailsData");
                // The picker's choice replaces selectedAct before either branch runs, so
                // resetActivity and applyActivity both act on it.
                if (selectedAct == null) {
                    // 取消活动
                    resetActivity();
                } else {
                    // 使用活动
                    applyActivity();
                    // 刷新总金额
                    refreshTotalPrice();
                }
            }

        }

    }

    /**
     * Empties the lists, actAllVo and the selection, and zeroes actPrice, so the totals shown
     * while the new request is pending carry no discount. The row text stays blank until a
     * successful activity reply runs refreshActInfo.
     */
    private void clearActivityForAddress() {
        couponList = null;
        discountList = null;
        fullSubtractList = null;
        actAllVo.setCouponList(couponList);
        actAllVo.setDiscountList(discountList);
        actAllVo.setFullSubtractList(fullSubtractList);
        actAllVo.setActId("");
        actAllVo.setPayMethod("0");
        actAllVo.setStoreType("1");

        selectedAct = null;
        actPrice = "0.00";
        actId = "";
        
        imgActIcon.setVisibility(View.GONE);
        
        tvActInfo.setText("");
        refreshTotalPrice();
    }

}
