/*
 * Shows a confirm-order screen for a scanned order or a member order, works out the amount to pay,
 * and submits or cancels the order on the server. The amount to pay starts from the sale amount,
 * takes off one selected offer and can take off pin-money credit. onCreate binds the views, then
 * initData reads the ScanConfirmVo extra and fills the goods strip, the pin-money rows, the coupon
 * row and the totals in a fixed order. Picking an offer, flipping the pin-money switch and the
 * start-up path all end in refreshActPrice and refreshAmounts, which share couponPrice, payAmount
 * and pinMoneyUsed. Submit and cancel requests post their replies to the ActivityHandler, which
 * stores each reply and then opens payment, opens the paid page or closes the screen.
 */
package com.obveza.store.seller.scan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.cart.vo.ConfirmOrderGoodsDetailsVo;
import com.obveza.store.seller.cloudstore.activity.BuyGoodsListActivity;
import com.obveza.store.seller.cloudstore.activity.PrivilegeActActivity;
import com.obveza.store.seller.cloudstore.vo.ActAllVo;
import com.obveza.store.seller.cloudstore.vo.ConfirmOrderActVo;
import com.obveza.store.seller.cloudstore.vo.CouponDetailVo;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.view.SlideSwitchView;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.obveza.store.seller.pay.OrderPaySuccessActivity;
import com.obveza.store.seller.pay.OrderPaymentActivity;
import com.obveza.store.seller.scan.adapter.ScanResultAdapter;
import com.obveza.store.seller.scan.api.ScanOrderHttpApi;
import com.obveza.store.seller.scan.request.ScanOrderApi;
import com.obveza.store.seller.scan.storage.ScanResultStorage;
import com.obveza.store.seller.scan.vo.GoodsVo;
import com.obveza.store.seller.scan.vo.ScanConfirmVo;
import com.obveza.store.seller.scan.vo.ScanResultVo;
import com.obveza.store.seller.scan.vo.ScanSubmitVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: ScanConfirmOrderActivity 
 * @Description: 确认订单页面（扫码下单服务）
 */
public class ScanConfirmOrderActivity extends BaseActivity {

    /**
     * 加载等待框
     */
    private LoadingDialog loadingDialog;

    /**
     * 用户数据管理类
     */
    private UserDataManager userInfo;

    /**
     * 地址信息管理类
     */
    private AddressStore addressManager;

    /**
     * 扫码结果
     */
    private ScanResultVo scanResult;

    /**
     * 提交结果
     */
    private BaseVo<ScanSubmitVo> submitResult;

    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * 商品金额
     */
    private TextView productAmountText;

    /**
     * 优惠降价布局
     */
    private RelativeLayout onlineAmountLayout;

    /**
     * 优惠降价
     */
    private TextView onlineAmountText;

    /**
     * 优惠券、满足金额优惠
     */
    private TextView preferentialAmountText;

    /**
     * 实际付款
     */
    private TextView orderAmountText;

    /**
     * 取消订单
     */
    private TextView cancelOrderButton;

    /**
     * 提交订单
     */
    private Button submitOrderButton;

    /**
     * 商品布局
     */
    private RelativeLayout goodsLayout;

    /**
     * 商品列表
     */
    private RecyclerView goodsRecyclerView;

    /**
     * 商品Adapter
     */
    private ScanResultAdapter goodsAdapter;

    /**
     * 商品集合
     */
    private List<ScanResultVo> resultList;

    /**
     * 订单确认商品实体类
     */
    private List<ConfirmOrderGoodsDetailsVo> goodsDetailsList;

    /**
     * 商品更多布局
     */
    private LinearLayout goodsNumLayout;

    /**
     * 商品更多数量
     */
    private TextView goodsNumText;

    /**
     * 积分抵现布局
     */
    private RelativeLayout usePinMoneyLayout;

    /**
     * 积分抵现
     */
    private TextView usePinMoneyText;

    /**
     * 积分抵现开关
     */
    private SlideSwitchView pinMoneySwitch;

    /**
     * 积分布局
     */
    private RelativeLayout pinMoneyLayout;

    /**
     * 积分抵扣金额
     */
    private TextView pinMoneyText;
    
    /**
     * 使用优惠券布局
     */
    private RelativeLayout actInfoLayout;
    
    /**
     * 使用优惠券
     */
    private TextView actInfoText;
    
    /**
     * 使用优惠券Icon
     */
    private ImageView actIconView;

    /**
     * 金额显示转换
     */
    private ViewHelper formatter;

    /**
     * 货币符号：人民币
     */
    private String currencySymbol;

    /**
     * 确认订单信息
     */
    private ScanConfirmVo confirmVo;

    /**
     * 优惠券集合数据
     */
    private ActAllVo actAllData = new ActAllVo();

    /**
     * 优惠券列表
     */
    private List<CouponDetailVo> couponList;

    /**
     * 最优优惠券
     */
    private ConfirmOrderActVo maxFavourAct;

    /**
     * 订单类型 5：扫码下单 6:会员消费
     */
    private String orderType = "5";

    /**
     * Http请求类
     */
    private ScanOrderApi scanService = ScanOrderHttpApi.getInstance();

    /**
     * 取消订单结果对象
     */
    private BaseVo cancelResult = new BaseVo<BaseVo>();

    /**
     * 优惠券价格
     */
    private String couponPrice;

    /**
     * 允许优惠的金额
     */
    private String allowDiscountsAmount;

    /**
     * 实际付款金额
     */
    private String payAmount;

    /**
     * 积分金额
     */
    private String pinMoneyAmount = "0";

    /**
     * 使用的积分金额
     */
    private String pinMoneyUsed = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_scan_confirm_order_activity);
        // initViews must run before initData: initData writes into the views bound here and reads
        // orderType, which initViews takes from the intent.
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        loadingDialog = new LoadingDialog(this);
        userInfo = new UserDataManager(this);
        addressManager = new AddressStore(this);
        currencySymbol = getString(R.string.str_rmb);
        formatter = new ViewHelper();

        // 初始化标题栏
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.serve_store_confirm_order);
        scanResult = ScanResultStorage.getInstance().findLatestResult(this, userInfo.getUserId());

        // 初始化商品金额相关布局
        productAmountText = (TextView) findViewById(R.id.tv_product_amount);
        onlineAmountLayout = (RelativeLayout) findViewById(R.id.rl_online_amount);
        onlineAmountText = (TextView) findViewById(R.id.tv_online_amount);
        preferentialAmountText = (TextView) findViewById(R.id.tv_preferential_amount);
        orderAmountText = (TextView) findViewById(R.id.tv_order_amount);

        // 初始化按钮
        submitOrderButton = (Button) findViewById(R.id.btn_submit_order);
        cancelOrderButton = (Button) findViewById(R.id.btn_cancel_order);

        // Both buttons, the coupon row, the goods row and the title bar share one clickListener,
        // which routes each click by view id.
        submitOrderButton.setOnClickListener(clickListener);
        cancelOrderButton.setOnClickListener(clickListener);

        // 初始化积分抵现
        pinMoneyLayout = (RelativeLayout) findViewById(R.id.rl_pin_money);
        pinMoneyText = (TextView) findViewById(R.id.tv_pin_money);
        usePinMoneyLayout = (RelativeLayout) findViewById(R.id.rl_use_pin_money);
        usePinMoneyText = (TextView) findViewById(R.id.tv_use_pin_money);
        pinMoneySwitch = (SlideSwitchView) findViewById(R.id.sv_use_pin_money);
        
        // The label is redrawn first and the totals second; refreshAmounts reads the switch state
        // to decide pinMoneyUsed, which buildSubmitRequest later sends.
        pinMoneySwitch.setOnChangeListener(new SlideSwitchView.SwitchChangeListener() {
            @Override
            public void onSwitchChanged(SlideSwitchView view, boolean switchChecked) {
                refreshPinMoney();
                refreshAmounts();
            }
        });
        
        actInfoLayout = (RelativeLayout) findViewById(R.id.rl_act_info);
        actInfoText = (TextView) findViewById(R.id.tv_act_info);
        actIconView = (ImageView) findViewById(R.id.img_act_icon);
        actInfoLayout.setOnClickListener(clickListener);
        
        // 初始化商品列表
        goodsRecyclerView = (RecyclerView) findViewById(R.id.rv_goods_list);
        // Goods appear as a horizontal strip of thumbnails; tapping the enclosing goodsLayout
        // opens the full list instead.
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // resultList is still null at this point; showGoodsSummary later hands the loaded list to
        // the adapter through setItems.
        goodsAdapter = new ScanResultAdapter(this, resultList);
        goodsRecyclerView.setAdapter(goodsAdapter);
        goodsLayout = (RelativeLayout) findViewById(R.id.rl_goods_layout);
        goodsLayout.setOnClickListener(clickListener);
        // One list instance is reused: openGoodsList clears and refills it on every tap.
        goodsDetailsList = new ArrayList<ConfirmOrderGoodsDetailsVo>();

        goodsNumLayout = (LinearLayout) findViewById(R.id.ll_goods_num);
        goodsNumText = (TextView) findViewById(R.id.tv_goods_num);
        // The intent value replaces the "5" default. "5" takes the scan-order paths. "6" takes the
        // member paths in loadGoods and refreshAmounts. In submitOrder, any value other than "5"
        // uses the member-card submit call.
        orderType = getIntent().getStringExtra("orderType");
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Every later step reads from confirmVo, and the next line already dereferences it, so the
        // screen cannot start without this extra.
        confirmVo = (ScanConfirmVo) getIntent().getSerializableExtra("scanConfirmVo");
        pinMoneyAmount = confirmVo.getPinMoneyAmount();
        allowDiscountsAmount = confirmVo.getAllowDiscountsAmount();
        // Order matters. loadGoods fills resultList before showGoodsSummary shows it.
        // showGoodsSummary's discount text is then overwritten by refreshActPrice, which
        // initMaxFavour calls. refreshActPrice must run before refreshAmounts, because it sets
        // couponPrice, which refreshAmounts subtracts.
        loadGoods();
        showGoodsSummary();
        refreshPinMoney();
        showCoupons();
        initMaxFavour();
        refreshAmounts();
    }
    
    /**
     * 显示优惠券信息 
     */
    private void showCoupons() {
        // The list is kept twice: inside actAllData for PrivilegeActActivity, and in couponList
        // for refreshActPrice's "has coupons / none" label.
        couponList = confirmVo.getCouponList();
        actAllData = new ActAllVo();
        actAllData.setCouponList(couponList);
        
        // A non-empty list shows the "has coupons" text in red; a null or empty list shows the
        // "none" text in dark grey.
        if (couponList != null && couponList.size() > 0) {
            actInfoText.setText(getString(R.string.home_cs_use_has));
            actInfoText.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333));
        } else {
            actInfoText.setText(getString(R.string.home_cs_use_no));
            actInfoText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
        
    }

    /**
     * 最优优惠券 
     */
    private void initMaxFavour() {
        // The server's best offer becomes the initial selection; the user can replace it through
        // openPrivilegeAct.
        maxFavourAct = confirmVo.getMaxFavourOnline();

        if (maxFavourAct != null) {
            // Type "1" offers are keyed by recordId and all others by activityItemId;
            // openPrivilegeAct passes this actId to PrivilegeActActivity in actAllData.
            if ("1".equals(maxFavourAct.getActivityType())) {
                maxFavourAct.setActId(maxFavourAct.getRecordId());
            } else {
                maxFavourAct.setActId(maxFavourAct.getActivityItemId());
            }
        }
        
        refreshActPrice();
    }

    /**
     * 刷新使用优惠券 
     */
    private void refreshActPrice() {
        String infoText;
        
        // Only a type "1" offer lowers the price here. A null offer or any other type sets
        // couponPrice to "0.00", hides the icon and falls back to the coupon-availability label.
        if (maxFavourAct != null && "1".equals(maxFavourAct.getActivityType())) {
            couponPrice = maxFavourAct.getCouponPrice();
            actIconView.setBackgroundResource(R.mipmap.common_icon_coupon);
            // The label shows the coupon's full face value, taken before the cap below is applied.
            infoText = currencySymbol + couponPrice;
            // 满减的金额
            couponPrice = DecimalUtils.min(couponPrice, confirmVo.getSaleAmount(), allowDiscountsAmount);
            actIconView.setVisibility(View.VISIBLE);
        } else {
            actIconView.setVisibility(View.GONE);
            couponPrice = "0.00";
            
            if (couponList != null && couponList.size() > 0) {
                infoText = getString(R.string.home_cs_use_has);
            } else {
                infoText = getString(R.string.home_cs_use_no);
            }
        }
        
        actInfoText.setText(infoText);
        // This overwrites the platform discount text that showGoodsSummary wrote earlier, so the
        // row finally shows the offer discount.
        onlineAmountText.setText("-" + currencySymbol + couponPrice);
    }

    /**
     * 进入优惠券列表 
     */
    private void openPrivilegeAct() {
        // With no selection an empty actId is sent.
        if(maxFavourAct != null) {
            actAllData.setActId(maxFavourAct.getActId());
        } else {
            actAllData.setActId("");
        }
        
        // storeType "0" and privilegeType "2" are fixed values for this screen; the picker's reply
        // arrives in onActivityResult.
        actAllData.setStoreType("0");
        
        Intent intent = new Intent(this, PrivilegeActActivity.class);
        intent.putExtra("actAllData", actAllData);
        intent.putExtra("privilegeType", "2");
        // onActivityResult does not test the request code, so it handles any returned result that
        // carries data.
        startActivityForResult(intent, 20002);
    }

    /**
     * 加载商品列表：扫码下单取本地扫码结果，会员消费取订单商品
     */
    private void loadGoods() {
        // Type "5" loads every stored scan result for the current user. Type "6" builds rows from
        // the order goods. Any other case leaves resultList unchanged, which is null on the first
        // call.
        if ("5".equals(orderType)) {
            resultList = ScanResultStorage.getInstance().queryResultsByUser(this, userInfo.getUserId());
        } else if ("6".equals(orderType) && confirmVo != null && confirmVo.getList() != null) {
            resultList = new ArrayList<ScanResultVo>();

            for (GoodsVo goods : confirmVo.getList()) {
                ScanResultVo resultVo = new ScanResultVo();
                resultVo.setSkuName(goods.getSkuName());
                resultVo.setQuantity(goods.getQuantity());
                // For member goods, unitPrice fills the VIP price and activityPrice fills the
                // original price, so the adapter can show them as it shows scanned items.
                resultVo.setVipPrice(goods.getUnitPrice());
                resultVo.setOriginalPrice(goods.getActivityPrice());
                resultVo.setSkuPic(goods.getMainPicPrl());
                resultVo.setSpec(goods.getUnit());
                resultList.add(resultVo);
            }
        }
    }

    /**
     * 显示商品
     */
    private void showGoodsSummary() {
        // Any exception in this block is printed and swallowed, so a failure part-way leaves the
        // later amount texts unset.
        try {
            goodsAdapter.setItems(resultList);

            // With one item or none, the "more" layout is hidden. With two items the layout shows
            // but the count text stays hidden. With three or more items the text shows the total
            // quantity.
            if (resultList != null && resultList.size() > 1) {
                goodsNumLayout.setVisibility(View.VISIBLE);
                // The total adds up each row's getBuyNum, not the row count. Example: rows of 2, 1
                // and 3 give 6.
                int totalNum = countGoods();
                String totalNumText = getString(R.string.home_cs_order_total_num, "" + totalNum);

                if (resultList.size() > 2) {
                    goodsNumText.setVisibility(View.VISIBLE);
                    goodsNumText.setText(totalNumText);
                } else {
                    goodsNumText.setVisibility(View.GONE);
                }
            } else {
                goodsNumLayout.setVisibility(View.GONE);
            }

            // These are the server's totals formatted for display; the figure actually charged is
            // computed separately in refreshAmounts.
            if (confirmVo != null) {
                String totalText = DecimalUtils.formatValue(confirmVo.getTotalAmount());
                productAmountText.setText(currencySymbol + totalText);

                String platText = DecimalUtils.formatValue(confirmVo.getPlatDiscountAmount());
                onlineAmountText.setText("-" + currencySymbol + platText);

                String discountText = DecimalUtils.formatValue(confirmVo.getDiscountAmount());
                preferentialAmountText.setText("-" + currencySymbol + discountText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 商品数量
     */
    private int countGoods() {
        // A null list gives 0.
        int count = 0;

        if (resultList != null) {
            for (ScanResultVo vo : resultList) {
                count += vo.getBuyNum();
            }
        }

        return count;
    }

    /**
     * 刷新金额 
     */
    private void refreshAmounts() {
        // The base is the sale amount; member orders (type "6") use the server's payment amount
        // instead.
        payAmount = DecimalUtils.formatValue(confirmVo.getSaleAmount());
        
        // 会员消费
        if ("6".equals(orderType)) {
            payAmount = DecimalUtils.formatValue(confirmVo.getPaymentAmount());
        }
        
        // The coupon is taken off, but the result is never allowed below zero. Example: pay 50
        // with coupon 10 gives 40; pay 8 with coupon 10 gives "0.00".
        if (DecimalUtils.subtract2(payAmount, couponPrice).doubleValue() > 0) {
            payAmount = DecimalUtils.subtractAsString(payAmount, couponPrice);
        } else {
            payAmount = "0.00";
        }

        // Pin money applies only while the switch is on and the balance is positive. It covers as
        // much of the remaining amount as the balance allows.
        if (pinMoneySwitch.getChecked() && DecimalUtils.parseDecimal(pinMoneyAmount).doubleValue() > 0) {
            if (DecimalUtils.subtract2(pinMoneyAmount, payAmount).doubleValue() >= 0) {
                // The balance covers the whole amount. Example: balance 60 against 40 due uses 40
                // and leaves 0 to pay.
                pinMoneyText.setText("-" + currencySymbol + payAmount);
                pinMoneyUsed = payAmount;
                payAmount = "0.00";
            } else {
                // The balance covers only part of the amount. Example: balance 30 against 40 due
                // uses all 30 and leaves 10 to pay.
                pinMoneyUsed = pinMoneyAmount;
                pinMoneyText.setText("-" + currencySymbol + pinMoneyAmount);
                payAmount = DecimalUtils.subtractAsString(payAmount, pinMoneyAmount);
            }
        } else {
            // Resetting to "0" means a later submit sends no pin money after the switch is turned
            // off.
            pinMoneyUsed = "0";
            pinMoneyText.setText("-" + getString(R.string.home_cs_zero_price));
        }
        
        orderAmountText.setText(currencySymbol + payAmount);
    }

    /**
     * 刷新积分信息 
     */
    private void refreshPinMoney() {
        // With a zero or unparseable balance both pin-money rows are hidden, and refreshAmounts
        // skips pin money too.
        if (DecimalUtils.parseDecimal(pinMoneyAmount).doubleValue() > 0) {

            if (pinMoneySwitch.getChecked()) {
                String detailText = getString(R.string.my_pin_money_use_details, pinMoneyAmount);
                usePinMoneyText.setText(detailText);
                usePinMoneyText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));

                // Only the amount inside the detail sentence is coloured red; it is found with
                // indexOf and spans the length of pinMoneyAmount.
                int begin = detailText.indexOf(pinMoneyAmount);
                int color = ContextCompat.getColor(this, R.color.color_ff3333);
                ViewHelper.setColorSpan(usePinMoneyText, begin, begin + pinMoneyAmount.length(), color);
            } else {
                usePinMoneyText.setText(R.string.my_pin_money_use_not);
                int color = ContextCompat.getColor(this, R.color.color_999999);
                usePinMoneyText.setTextColor(color);
            }

            usePinMoneyLayout.setVisibility(View.VISIBLE);
            pinMoneyLayout.setVisibility(View.VISIBLE);
        } else {
            usePinMoneyLayout.setVisibility(View.GONE);
            pinMoneyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 进入商品列表页面 
     */
    private void openGoodsList() {
        // Clearing first stops repeated taps from adding the same goods twice.
        goodsDetailsList.clear();

        for (ScanResultVo vo : resultList) {
            ConfirmOrderGoodsDetailsVo detailVo = new ConfirmOrderGoodsDetailsVo();
            detailVo.setMainPicUrl(vo.getSkuPic());
            detailVo.setName(vo.getSkuName());
            detailVo.setOnlinePrice(vo.getVipPrice());
            // The quantity shown in the list comes from getBuyNum, the same figure countGoods adds
            // up.
            detailVo.setQuantity("" + vo.getBuyNum());
            detailVo.setPropertiesIndb(vo.getSpec());
            goodsDetailsList.add(detailVo);
        }

        Intent intent = new Intent(this, BuyGoodsListActivity.class);
        intent.putExtra("goodsList", (Serializable) goodsDetailsList);
        startActivity(intent);
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // A request is sent only when the network is up and no cancel is in flight. The guard is
        // the reply object's isRequestCallBack flag: it is cleared here and set again in
        // dismissLoading.
        if (NetworkUtils.isNetworkAvailable((Context) this)) {
            if (cancelResult == null || cancelResult.isRequestCallBack()) {
                if (cancelResult != null) {
                    cancelResult.setRequestCallBack(false);
                }

                loadingDialog.show();
                Type type = new TypeToken<BaseVo>() {
                }.getType();
                // The two message codes are the success and failure cases that the handler matches
                // for cancelling.
                scanService.requestCancelMemberCardOrder(handler, 1048583,
                        1048584, buildCancelRequest(), type);
            }
        } else {
            ToastUtils.showToast(this, getString(R.string.str_no_network));
        }
    }

    /**
     * Function: 构建取消订单请求参数
     */
    public JsonRequest buildCancelRequest() {
        // The cancel payload carries only the user id and the confirmed order's id.
        JsonRequest request = new JsonRequest(this);
        JSONObject json = new JSONObject();

        try {
            json.put("userId", userInfo.getUserId());
            json.put("orderId", confirmVo.getOrderId());
            request.putData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * 隐藏对话框
     */
    private void dismissLoading() {
        // Runs for both the success and the failure reply, so the in-flight guard always reopens
        // and the spinner always closes.
        this.loadingDialog.dismiss();

        if (cancelResult != null) {
            cancelResult.setRequestCallBack(true);
        }
    }

    /**
     * 获取取消结果
     *  
     * @param vo
     */
    protected void setCancelResult(BaseVo vo) {
        // A null reply keeps the previous object, so onCancelSuccess then acts on the older code.
        if (vo != null) {
            cancelResult = vo;
        }
    }

    /**
     * 取消订单回调 
     */
    protected void onCancelSuccess() {
        if (cancelResult != null) {
            // Code "0" closes the screen. Any other code shows the fail text together with the
            // server's code and message.
            if ("0".equals(cancelResult.getCode())) {
                finish();
            } else {
                String message = getString(R.string.cancel_order_fail);
                ToastUtils.showResultToast(this, cancelResult.getCode(), message, cancelResult.getMessage());
            }
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
    	// data1 is set to "11" on every tap, even when there is no network; onDestroy sets it back
    	// to "0".
    	userInfo.setData1("11");
        if (NetworkUtils.isNetworkAvailable((Context) this)) {
            // Same in-flight guard as cancelling. submitResult starts null, so the first tap
            // always sends.
            if (submitResult == null || submitResult.isRequestCallBack()) {
                if (submitResult != null) {
                    submitResult.setRequestCallBack(false);
                }

                loadingDialog.show();
                Type type = new TypeToken<BaseVo<ScanSubmitVo>>() {
                }.getType();
                
                // Scan orders and member orders use different submit calls but share one pair of
                // message codes, so the handler treats both the same way.
                if ("5".equals(orderType)) {
                    scanService.requestSubmitOrder(handler, 1048581,
                            1048582, buildSubmitRequest(), type);    
                } else {
                    scanService.requestMemberCardSubmit(handler, 1048581,
                            1048582, buildSubmitRequest(), type);
                }
                
            }
        } else {
            ToastUtils.showToast(this, getString(R.string.str_no_network));
        }
    }

    /**
     * Function: 构建提交订单请求参数
     */
    public JsonRequest buildSubmitRequest() {
        JsonRequest request = new JsonRequest(this);
        JSONObject json = new JSONObject();

        try {
            json.put("userId", userInfo.getUserId());
            json.put("orderId", confirmVo.getOrderId());
            json.put("orderNo", confirmVo.getOrderNo());
            json.put("storeId", confirmVo.getBranchId());
            
            // Pin money is sent only when the switch is on and refreshAmounts recorded a positive
            // used amount; otherwise the flag and the amount are both "0".
            if (pinMoneySwitch.getChecked() && DecimalUtils.parseDecimal(pinMoneyUsed).doubleValue() > 0) {
                json.put("isUsePinMoney", "1");
                json.put("pinMoney", pinMoneyUsed);
            } else {
                json.put("isUsePinMoney", "0");
                json.put("pinMoney", "0");
            }
            
            // The default "0" is replaced with "1" and the offer ids whenever any offer is
            // selected, whatever its type.
            json.put("activityType", "0");
            
            if (maxFavourAct != null) {
                json.put("activityType", "1");
                json.put("activityId", maxFavourAct.getId());
                json.put("activityItemId", maxFavourAct.getActivityItemId());
                json.put("couponsType", maxFavourAct.getCouponsType());
                json.put("recordId", maxFavourAct.getRecordId());
            }
            
            // orderResource is derived from orderType and set on the request itself, outside the
            // data object.
            request.put("orderResource", OrderTextUtils.getParentRefundType(orderType));
            request.putData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * 隐藏对话框
     */
    private void dismissSubmitLoading() {
        // This is the submit twin of dismissLoading: it closes the spinner and reopens the submit
        // guard for either outcome.
        this.loadingDialog.dismiss();

        if (submitResult != null) {
            submitResult.setRequestCallBack(true);
        }
    }

    /**
     * 获取提交结果 
     */
    @SuppressWarnings("unchecked")
    protected void setSubmitResult(Object object) {
        // msg.obj is cast to the BaseVo<ScanSubmitVo> type that was given as the TypeToken when
        // the request was sent.
        submitResult = (BaseVo<ScanSubmitVo>) object;
    }

    /**
     * 提交订单回调
     */
    protected void onSubmitSuccess() {
        if (submitResult != null) {
            if ("0".equals(submitResult.getCode())) {
                // Stored scan results are cleared only for scan orders, since only those were
                // loaded from storage in loadGoods.
                if ("5".equals(orderType)) {
                    ScanResultStorage.getInstance().clearScanResults(userInfo.getUserId());    
                }

                // The choice uses the server's orderPrice from the reply, not the locally computed
                // payAmount. A positive price opens payment; zero or less opens the paid page.
                if (DecimalUtils.parseDecimal(submitResult.getData().getOrderPrice()).doubleValue() > 0) {
                    openPayment();
                } else {
                    openPaySuccess();
                }
            } else {
                String message = getString(R.string.str_commit_fail);
                ToastUtils.showResultToast(this, submitResult.getCode(), message, submitResult.getMessage());
            }
        }
    }
    
    /**
     * 跳入支付中心 
     */
    private void openPayment() {
        // Without reply data there is nothing to pay, so the screen simply stays open.
        if (this.submitResult == null || this.submitResult.getData() == null) {
            return;
        }

        // 主动刷新购物车
        CallbackRegistry.getInstance().dispatch(null, "actionOrderPaySuccess");

        // The ids come from the confirmed order; the order number, price, trade number and
        // countdown come from the submit reply.
        String orderId = this.confirmVo.getOrderId();
        String branchId = this.confirmVo.getBranchId();
        String orderNo = this.submitResult.getData().getOrderNo();
        String orderPrice = this.submitResult.getData().getOrderPrice();
        String tradeNum = this.submitResult.getData().getTradeNum();
        long limitTime = this.submitResult.getData().getLimitTime();

        Intent intent = new Intent(this, OrderPaymentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("storeId", branchId);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("orderPrece", orderPrice);
        intent.putExtra("tradeNum", tradeNum);
        intent.putExtra("pay_countdown", limitTime);
        intent.putExtra("orderType", orderType);
        // finish() takes this screen off the back stack, so leaving the payment screen does not
        // return here.
        finish();
        startActivity(intent);
    }

    /**
     * 订单金额为0，无需支付，直接进入支付成功页面 
     */
    private void openPaySuccess() {
        // Same guard as openPayment.
        if (this.submitResult == null || this.submitResult.getData() == null) {
            return;
        }
        
        ScanSubmitVo submitVo = this.submitResult.getData();
        Intent intent = new Intent(this, OrderPaySuccessActivity.class);
        intent.putExtra("orderId", submitVo.getOrderId());
        intent.putExtra("orderPrece", submitVo.getOrderPrice());
        intent.putExtra("pay_countdown", submitVo.getLimitTime());
        intent.putExtra("orderType", "5");
        finish();
        startActivity(intent);
    }
    

    // ---
    // 事件处理
    // ---

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // img_back belongs to the title bar, which was built with this same listener.
            if (v.getId() == R.id.img_back) {
                finish();
            } else if (v.getId() == R.id.btn_submit_order) {
                submitOrder();
            } else if (v.getId() == R.id.btn_cancel_order) {
                cancelOrder();
            } else if (v.getId() == R.id.rl_act_info) {
                openPrivilegeAct();
            } else if (v.getId() == R.id.rl_goods_layout) {
                openGoodsList();
            }
        }
    };

    /**
     * handler 事件消息处理
     */
    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {

            // Replies that arrive after the screen starts closing are ignored, so no views are
            // touched once it is finishing.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
            // 取消订单成功
            case 1048583:
                dismissLoading();
                // The guard is reopened first, then the reply is stored, then it is acted on;
                // onCancelSuccess reads the object that setCancelResult just stored.
                setCancelResult((BaseVo<?>) msg.obj);
                onCancelSuccess();
                break;
            // 取消订单失败
            case 1048584:
                dismissLoading();
                ToastUtils.showToast(ScanConfirmOrderActivity.this, R.string.cancel_order_fail);
                break;
            // 提交订单成功
            case 1048581:
                dismissSubmitLoading();
                // The stored reply is what onSubmitSuccess and the openPayment and openPaySuccess
                // steps read.
                setSubmitResult(msg.obj);
                
                onSubmitSuccess();
                break;
            // 提交订单失败
            case 1048582:
                dismissSubmitLoading();
                ToastUtils.showToast(ScanConfirmOrderActivity.this, R.string.str_commit_fail);
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result with data replaces the selection. A missing extra sets maxFavourAct
        // to null, so refreshActPrice drops the discount to "0.00" and refreshAmounts recomputes
        // the totals.
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            maxFavourAct = (ConfirmOrderActVo) data.getSerializableExtra("actDetailsData");
            refreshActPrice();
            refreshAmounts();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Puts data1 back to "0", undoing the "11" that submitOrder set.
		userInfo.setData1("0");		
	}
}
