/*
 * Shows the confirm-order screen for a group-buy order and submits it. The ConfirmOrderVo passed
 * in the launching Intent drives everything: onCreate binds the views, then setupOrder fills the
 * address block, the goods block (one SKU or several) and the group section, and the goods step
 * sets the price field that the total line reads. A commit click checks the address, blocks double
 * submission with the flag in serveRequest, and sends the request. Results come back through the
 * ActivityHandler, which also drives a one-second countdown. The address picker's result, registry
 * events and payment broadcasts update or close the screen.
 */
package com.obveza.store.seller.home.servestore.activity;

import android.app.Activity;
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
import android.text.format.DateUtils;
import android.view.View;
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
import com.obveza.store.seller.cloudstore.adapter.PicGridAdapter;
import com.obveza.store.seller.cloudstore.helper.ServeStoreCartHelper;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.servestore.adapter.GroupBuyPersonAdapter;
import com.obveza.store.seller.home.servestore.vo.BuyGoodsDetailsVo;
import com.obveza.store.seller.home.servestore.vo.ChoiceAddressVo;
import com.obveza.store.seller.home.servestore.vo.CommitOrderVo;
import com.obveza.store.seller.home.servestore.vo.GroupBuyPersonVo;
import com.obveza.store.seller.home.servestore.vo.ServeRequestVo;
import com.obveza.store.seller.my.address.activity.ServeStoreSelectActivity;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.my.address.vo.ServeAddressVo;
import com.obveza.store.seller.pay.OrderPaySuccessActivity;
import com.obveza.store.seller.pay.OrderPaymentActivity;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.res.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: GroupBuyConfirmOrderActivity <br/>
 * Function: 拼团确认订单页面. <br/>
 */
public class GroupBuyConfirmOrderActivity extends BaseActivity {

    /**
     * Returns上一页面
     */
    private ImageView backImage;

    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 需要配送时的收货地址
     */
    private RelativeLayout selectAddressLayout;

    /**
     * 自提-去门店
     */
    private RelativeLayout goStoreLayout;

    /**
     * 门店地址
     */
    private TextView storeAddressText;

    /**
     * 配送-收货地址
     */
    private RelativeLayout sendHomeLayout;

    /**
     * 联系人名字
     */
    private TextView nameText;

    /**
     * 联系人电话
     */
    private TextView phoneText;

    /**
     * 联系人地址
     */
    private TextView addressText;

    /**
     * 一件商品布局
     */
    private RelativeLayout oneGoodsLayout;

    /**
     * 图片
     */
    private ImageView goodsPicImage;

    /**
     * 商品名称
     */
    private TextView goodsNameText;

    /**
     * 商品价格
     */
    private TextView goodsPriceText;

    /**
     * 商品数量
     */
    private TextView goodsNumText;

    /**
     * 多件商品布局
     */
    private LinearLayout multiGoodsLayout;

    /**
     * 商品图片GridView
     */
    private GridView picGridView;

    /**
     * 三个商品图片以上，显示三个点
     */
    private ImageView threePointImage;

    /**
     * 多个商品时，显示商品总数量
     */
    private TextView multiGoodsNumText;

    /**
     * 订单价格
     */
    private TextView orderPriceText;

    /**
     * 提交订单
     */
    private TextView commitOrderButton;

    /**
     * 加载对话框
     */
    private LoadingDialog loadingDialog;

    /**
     * 商户订单下单请求接口
     */
    private OrderApi orderRequester = OrderApiImpl.getInstance();

    /**
     * 订单提交结果
     */
    private BaseVo<CommitOrderVo> commitResult;

    /**
     * 加载图片到UI
     */
    private ViewHelper imageOptions;

    /**
     * 用户数据管理
     */
    private UserDataManager userManager;

    /**
     * 位置信息接口
     */
    private AddressStore addressLocator;

    /**
     * 统一确认订单帮助类
     */
    private ServeStoreCartHelper cloudStoreHelper;

    /**
     * 商品列表适配器
     */
    private PicGridAdapter goodsPicAdapter;

    /**
     * 提交订单下单服务请求参数
     */
    private ServeRequestVo serveRequest;

    /**
     * 地址ID
     */
    private String addressId = "";

    /**
     * 城市名
     */
    private String cityName = "";

    /**
     * 人民币符号
     */
    private String rmbSymbol;

    /**
     * 确认订单下单实体
     */
    private ConfirmOrderVo confirmOrder;

    /**
     * 多商品列表
     */
    private List<BuyGoodsDetailsVo> buyGoodsList;

    /**
     * 订单对应的商品详细信息
     */
    private List<ConfirmOrderGoodsDetailsVo> skuList;

    /**
     * 拼团订单Id
     */
    private String spellGroupId;

    /**
     * display join user
     */
    private RecyclerView personRecyclerView;

    /**
     * 参团用户适配器
     */
    private GroupBuyPersonAdapter personAdapter;

    /**
     * 参团用户列表
     */
    private List<GroupBuyPersonVo> joinUserList;

    /**
     * spell group layout
     */
    private LinearLayout spellGroupLayout;

    /**
     * 拼团结束时间
     */
    private TextView groupEndTimeText;

    /**
     * 已参加人数
     */
    private TextView groupAlreadyText;

    /**
     * 商品价格
     */
    private String price = "0.00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_group_confirm_confirm_order);

        // initViews must run before initData, because setupOrder writes into the views and uses
        // the helpers that initViews creates; the payment receiver and the registry listener are
        // attached last, and both are detached in onDestroy.
        initViews();
        initData();
        registerPaymentReceiver();
        CallbackRegistry.getInstance().addListener(callbackListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 注销广播
        if (paymentReceiver != null) {
            unregisterReceiver(paymentReceiver);
        }
        // Pairs with addListener in onCreate, so registry events stop reaching this screen's views
        // once it is destroyed.
        CallbackRegistry.getInstance().removeListener(callbackListener);
    }

    /**
     * 初始化视图控件
     */
    public void initViews() {
        // initTitle
        backImage = (ImageView) findViewById(R.id.img_back);
        // The back arrow and every clickable block share clickListener, which dispatches on the
        // view id.
        backImage.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.serve_store_confirm_order));
        // initAddressView
        selectAddressLayout = (RelativeLayout) findViewById(R.id.rl_select_address);
        selectAddressLayout.setOnClickListener(clickListener);
        goStoreLayout = (RelativeLayout) findViewById(R.id.rl_go_store);
        storeAddressText = (TextView) findViewById(R.id.tv_store_address);
        sendHomeLayout = (RelativeLayout) findViewById(R.id.rl_send_home);
        sendHomeLayout.setOnClickListener(clickListener);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        addressText = (TextView) findViewById(R.id.tv_address);
        // initGoodsList
        oneGoodsLayout = (RelativeLayout) findViewById(R.id.rl_one_goods);
        goodsPicImage = (ImageView) findViewById(R.id.img_goods_pic);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        goodsPriceText = (TextView) findViewById(R.id.tv_goods_price);
        goodsNumText = (TextView) findViewById(R.id.tv_goods_num);
        multiGoodsLayout = (LinearLayout) findViewById(R.id.ll_mut_goods);
        multiGoodsLayout.setOnClickListener(clickListener);
        picGridView = (GridView) findViewById(R.id.gv_pic_list);
        threePointImage = (ImageView) findViewById(R.id.img_three_point);
        multiGoodsNumText = (TextView) findViewById(R.id.tv_mut_goods_num);
        // init order price
        orderPriceText = (TextView) findViewById(R.id.tv_order_price);
        // init commitOrder button
        commitOrderButton = (TextView) findViewById(R.id.tv_commit_order);
        commitOrderButton.setOnClickListener(clickListener);

        // init spell group
        spellGroupLayout = (LinearLayout) findViewById(R.id.ll_spell_group_layout);
        groupEndTimeText = (TextView) findViewById(R.id.tv_group_end_time);
        groupAlreadyText = (TextView) findViewById(R.id.tv_group_already);

        personRecyclerView = (RecyclerView) findViewById(R.id.rv_person_list);
        // 设置横向滚动
        personRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // joinUserList has no value yet, since initData runs after initViews; showSpellGroup later
        // hands the adapter the loaded list through setData.
        personAdapter = new GroupBuyPersonAdapter(this, joinUserList);
        personRecyclerView.setAdapter(personAdapter);

        // init other
        commitResult = new BaseVo<CommitOrderVo>();
        serveRequest = new ServeRequestVo();
        // The commit flag starts true, meaning a submission may be sent; commitOrder clears it
        // while a request is in flight and onCommitFinished sets it again.
        serveRequest.setCommitOrder(true);
        serveRequest.setGetActList(true);
        loadingDialog = new LoadingDialog(this);
        imageOptions = new ViewHelper();
        userManager = new UserDataManager(this);
        addressLocator = new AddressStore(this);
        cloudStoreHelper = new ServeStoreCartHelper(this);
        // Starts empty and is filled only by showMultiGoods, for the goods list screen that
        // openGoodsList opens.
        buyGoodsList = new ArrayList<BuyGoodsDetailsVo>();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        rmbSymbol = getString(R.string.str_rmb);
        try {
            // If the extra is missing, confirmOrder is null and the next line throws; the catch
            // swallows it, so the screen keeps its layout defaults.
            confirmOrder = (ConfirmOrderVo) getIntent().getSerializableExtra("confirmOrderVo");

            spellGroupId = confirmOrder.getSpellGroupId();
            joinUserList = confirmOrder.getJoinUserList();

            setupOrder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置下单数据
     */
    private void setupOrder() {
        // All steps share one try, so an exception in showAddress also skips the goods and group
        // sections.
        try {
            showAddress();
            showGoodsList();
            // Must come after showGoodsList, because the order price shown here reads price, which
            // showSingleGoods or showMultiGoods sets.
            showSpellGroup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示商品列表
     */
    private void showGoodsList() {
        skuList = confirmOrder.getSkuList();
        // An empty list also takes the single path, where skuList.get(0) throws and the catch in
        // setupOrder ends the setup.
        if (skuList.size() <= 1) {
            showSingleGoods();
        } else {
            showMultiGoods();
        }
    }

    /**
     * 显示单个商品
     */
    private void showSingleGoods() {
        oneGoodsLayout.setVisibility(View.VISIBLE);
        multiGoodsLayout.setVisibility(View.GONE);

        ConfirmOrderGoodsDetailsVo goodsDetails = skuList.get(0);
        ImageLoader.getInstance().displayImage(goodsDetails.getMainPicUrl(), goodsPicImage,
                imageOptions.getProductOptions());
        goodsNameText.setText(goodsDetails.getName());

        String unit = goodsDetails.getUnit();
        String onlinePrice = goodsDetails.getOnlinePrice();
        String priceText;
        // With unit "kg" and price "5.00" the text is "5.00/kg"; an empty or null unit leaves just
        // the price.
        if(!TextUtils.isEmpty(unit)){
        	priceText = onlinePrice + "/" + unit;
        }else{
        	priceText = onlinePrice;
        }
        
        goodsPriceText.setText(CommonUtils.getFormattedString(this, R.string.str_rmb_amount, priceText));
        goodsNumText.setText(CommonUtils.getFormattedString(this, R.string.serve_store_num_flag,
                goodsDetails.getQuantity()));
        
        // The single-goods path sets price from the SKU's online price.
        price = goodsDetails.getOnlinePrice();
    }

    /**
     * 显示多个商品
     */
    private void showMultiGoods() {
        oneGoodsLayout.setVisibility(View.GONE);
        multiGoodsLayout.setVisibility(View.VISIBLE);

        List<String> picUrlList = new ArrayList<String>();
        int totalQuantity = 0;
        BigDecimal totalPrice = BigDecimal.ZERO;
        for (int i = 0; i < skuList.size(); i++) {
            // Only the first three SKUs add pictures to the grid; threePointImage shows when there
            // are more.
            if (i < 3) {
                picUrlList.add(skuList.get(i).getMainPicUrl());
            }
            totalQuantity += Integer.valueOf(skuList.get(i).getQuantity());
            // Each line adds price times quantity, through DecimalUtils.multiply2, to a BigDecimal
            // running total.
            totalPrice = totalPrice.add(DecimalUtils.multiply2(skuList.get(i).getOnlinePrice(), skuList.get(i).getQuantity()));
        }
        // Rounded half-up to two places, so a sum of 8.255 becomes "8.26"; showSpellGroup prints
        // this string as the order price.
        price = totalPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        goodsPicAdapter = new PicGridAdapter(this, picUrlList);
        picGridView.setAdapter(goodsPicAdapter);

        multiGoodsNumText.setText(CommonUtils.getFormattedString(this, R.string.home_cs_order_total_num, totalQuantity));
        // With four SKUs the grid shows three pictures and the dots appear; with two or three SKUs
        // the dots stay hidden.
        if (skuList.size() > 3) {
            threePointImage.setVisibility(View.VISIBLE);
        } else {
            threePointImage.setVisibility(View.GONE);
        }

        // Every SKU, not just the first three, is copied into buyGoodsList with its picture, name,
        // price, quantity as text and unit.
        for (int i = 0; i < skuList.size(); i++) {
            BuyGoodsDetailsVo goods = new BuyGoodsDetailsVo();
            goods.setPicUrl(skuList.get(i).getMainPicUrl());
            goods.setGoodsName(skuList.get(i).getName());
            goods.setOnlinePrice(skuList.get(i).getOnlinePrice());
            goods.setBuyNum(String.valueOf(skuList.get(i).getQuantity()));
            goods.setUnit(skuList.get(i).getUnit());
            buyGoodsList.add(goods);
        }
    }

    /**
     * 显示拼团信息及订单价格
     */
    private void showSpellGroup() {
        // The group section shows only for an order that carries a group id; otherwise it is
        // hidden and no countdown starts.
        if (!TextUtils.isEmpty(confirmOrder.getSpellGroupId())) {
            int red = ContextCompat.getColor(this, R.color.color_ff3333);
            String alreadyNum = confirmOrder.getAbsentNum();
            String alreadyText = CommonUtils.getFormattedString(this, R.string.group_already_join, alreadyNum);
            // Colors the span from index 8 to 9 plus the length of the number; for an absentNum of
            // "12" that is 8 to 11.
            CommonUtils.setColorSpan(groupAlreadyText, alreadyText, 8, (9 + alreadyNum.length()),
                    red);

            // Starts the countdown, which reschedules itself every second through the handler.
            startCountdown();

            personAdapter.setData(joinUserList);

            spellGroupLayout.setVisibility(View.VISIBLE);
        } else {
            spellGroupLayout.setVisibility(View.GONE);
        }

        // parseDecimal turns price into a number for the check, so "0.00", the field's default,
        // shows the zero-price text instead of a currency amount.
        if (DecimalUtils.parseDecimal(price).doubleValue() > 0) {
            orderPriceText.setText(rmbSymbol + price);
        } else {
            orderPriceText.setText(getString(R.string.home_cs_zero_price));
        }
    }

    /**
     * 拼团结束倒计时，每秒刷新一次，结束后关闭页面
     */
    private void startCountdown() {
        // groupExpireTime is treated as milliseconds left and is counted down in place on
        // confirmOrder: each call shows the current value, stores it minus one second and queues
        // the next call a second later. Starting from "3000", the calls show 3000, 2000 and 1000;
        // the fourth call finds 0, shows the end toast and closes the screen.
        int red = ContextCompat.getColor(this, R.color.color_ff3333);
        long duration = DecimalUtils.toLong(confirmOrder.getGroupExpireTime());
        if (duration > 0) {
            // Dropping any queued tick first leaves one pending tick after the send, so a repeated
            // call does not make the clock run twice as fast.
            handler.removeMessages(34952);
            handler.sendEmptyMessageDelayed(34952, DateUtils.SECOND_IN_MILLIS);
            String endTime = CommonUtils.formatDuration(duration);
            String endText = CommonUtils.getFormattedString(this, R.string.group_end_time, endTime);
            // Colors the time part, from index 5 to 5 plus its length; an eight-character time
            // spans 5 to 13.
            CommonUtils.setColorSpan(groupEndTimeText, endText, 5, (5 + endTime.length()), red);
            confirmOrder.setGroupExpireTime("" + (duration - DateUtils.SECOND_IN_MILLIS));
        } else {
            ToastUtils.showToast(this, R.string.group_count_down_end);

            finish();
        }
    }

    /**
     * 设置地址
     */
    private void showAddress() {
        // 自提
        if ("4".equals(confirmOrder.getGoodsType())) { // 门店自提,
            // Store pick-up, goods type "4", shows only the store block with the store's address,
            // and addressId stays empty.
            goStoreLayout.setVisibility(View.VISIBLE);
            selectAddressLayout.setVisibility(View.GONE);
            sendHomeLayout.setVisibility(View.GONE);

            storeAddressText.setText(confirmOrder.getStoreInfo().getAddress());
        } else { // 非门店自提
            AddressVo addressInfo = confirmOrder.getUserAddrInfo();
            // A missing address, or one without an id, shows the select-address prompt and leaves
            // addressId empty, which isAddressSelected later rejects.
            if (addressInfo == null || TextUtils.isEmpty(addressInfo.getAddressId())) {
                goStoreLayout.setVisibility(View.GONE);
                selectAddressLayout.setVisibility(View.VISIBLE);
                sendHomeLayout.setVisibility(View.GONE);
            } else {
                goStoreLayout.setVisibility(View.GONE);
                selectAddressLayout.setVisibility(View.GONE);
                sendHomeLayout.setVisibility(View.VISIBLE);

                // addressId is sent as userAddrId in the order request and is what the registry's
                // address events are matched against.
                addressId = addressInfo.getAddressId();
                nameText.setText(addressInfo.getConsigneeName());
                phoneText.setText(addressInfo.getMobile());

                // region: 根据addressInfo.getIsCommunity()来创建收货地址
                if ("1".equals(addressInfo.getIsCommunity())) {
                    // Community addresses always include areaExt between the area and the street
                    // address.
                    addressText.setText(addressInfo.getProvinceName() 
                            + addressInfo.getCityName()
                            + addressInfo.getAreaName() + addressInfo.getAreaExt() + addressInfo.getAddress());
                } else {
                    // 非小区
                    if (addressInfo.getAddress().contains(addressInfo.getAreaExt())) {
                        // areaExt is left out when the street address already contains it, so
                        // areaExt "Park" with address "Park Block 3" reads province, city, area,
                        // then "Park Block 3" without a repeated "Park".
                        addressText.setText(addressInfo.getProvinceName() 
                                + addressInfo.getCityName()
                                + addressInfo.getAreaName() + addressInfo.getAddress());
                    } else {
                        addressText.setText(addressInfo.getProvinceName() 
                                + addressInfo.getCityName()
                                + addressInfo.getAreaName() + addressInfo.getAreaExt() + addressInfo.getAddress());
                    }
                }
                // endregion

                cityName = addressInfo.getCityName();
            }
        }
    }

    /**
     * 提交订单
     */
    private void onCommitClick() {
        // Submission needs a chosen address, except for store pick-up (goods type "4").
        if (isAddressSelected()) {
            commitOrder();
        }
    }

    /**
     * 判断是否已选择地址
     */
    private boolean isAddressSelected() {
        // Returns false and shows the choose-address toast only for a delivery order with an empty
        // addressId; store pick-up passes even with no address.
        boolean isSelected = true;
        if (!"4".equals(confirmOrder.getGoodsType()) && TextUtils.isEmpty(addressId)) {
            isSelected = false;
            ToastUtils.showToast(this, R.string.home_cs_please_choice_address);
        }
        return isSelected;
    }

    /**
     * 确认下单
     */
    private void commitOrder() {
        // Without a network only a toast appears, and the commit flag is not touched.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The flag blocks a second tap while a request is pending; it is cleared here and
            // restored only by onCommitFinished when the handler gets the finished or failed
            // message.
            if (serveRequest.isCommitOrder()) {
                serveRequest.setCommitOrder(false);
                loadingDialog.show();
                
                // The TypeToken carries the generic type so the response can be parsed into
                // BaseVo<CommitOrderVo>, which setCommitResult later casts back.
                Type resultType = new TypeToken<BaseVo<CommitOrderVo>>() {
                }.getType();
                // The two numbers are the handler message codes for a finished and for a failed
                // request, matching the cases in handleMessage.
                orderRequester.submitOrder(handler, 69636, 
                		69637, buildOrderParams(), resultType);
            }
        } else {
            ToastUtils.showToast(this, getString(R.string.str_no_network));
        }
    }

    /**
     * 构建下单参数
     */
    public JsonRequest buildOrderParams() {
        // The location fields come from addressLocator, not from the chosen delivery address; the
        // delivery address travels only as userAddrId, which is empty for store pick-up.
        JsonRequest request = new JsonRequest(this);
        JSONObject data = new JSONObject();
        try {
            data.put("version", NetworkUtils.getAppVersion(this));
            data.put("storeId", confirmOrder.getStoreInfo().getId());
            data.put("userId", userManager.getUserId());
            data.put("userPhone", userManager.getPhone());
            data.put("lng", addressLocator.getLongitude());
            data.put("lat", addressLocator.getLatitude());
            data.put("provinceName", addressLocator.getProvince());
            data.put("cityName", addressLocator.getCity());
            data.put("areaName", addressLocator.getArea());
            data.put("areaExt", addressLocator.getAddressName());

            data.put("pickType", 0);
            data.put("skuType", 0);
            // 活动下单数据
            data.put("orderType", "3");
            data.put("channel", "3");
            data.put("isCheckTime", "0");
            // 配送
            data.put("userAddrId", addressId);
            data.put("payType", confirmOrder.getPaymentMode());
            data.put("activityType", "0");
            // A present group id marks the order as joining that group ("1") and is also sent as
            // groupOrderId; without it the type is "0".
            data.put("groupJoinType", TextUtils.isEmpty(spellGroupId) ? "0" : "1");
            data.put("groupOrderId", spellGroupId);

            JSONArray detailsArray = new JSONArray();
            // Adds one entry per SKU, with its id, update time, online price and quantity as text.
            for (int i = 0; i < confirmOrder.getSkuList().size(); i++) {
                JSONObject goodsObject = new JSONObject();

                ConfirmOrderGoodsDetailsVo goods = confirmOrder.getSkuList().get(i);
                goodsObject.put("storeSkuId", goods.getId());
                goodsObject.put("updateTime", goods.getUpdateTime());
                goodsObject.put("skuPrice", goods.getOnlinePrice());
                goodsObject.put("quantity", String.valueOf(goods.getQuantity()));
                detailsArray.put(goodsObject);
            }
            data.put("skuList", detailsArray);
            request.putData(data);
        } catch (JSONException e) {
            // On a JSONException the request is returned without putData having been called.
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 提交结束，关闭加载框并允许再次提交
     */
    private void onCommitFinished() {
        // Runs first in both handler cases, so the dialog closes and a new submission is allowed
        // before the result is acted on.
        loadingDialog.dismiss();
        serveRequest.setCommitOrder(true);
    }

    /**
     * 设置订单提交返回结果
     * 
     * @param result 提交结果
     */
    @SuppressWarnings("unchecked")
    protected void setCommitResult(Object result) {
        // The cast is unchecked; it matches the BaseVo<CommitOrderVo> type that commitOrder asks
        // the request to parse.
        commitResult = ((BaseVo<CommitOrderVo>) result);
    }

    /**
     * 导航至支付页面
     */
    protected void navigateToPayment() {
        try {
            // Code "0" means the order was created; any other code goes to handleCommitFail, which
            // closes this screen.
            if ("0".equals(commitResult.getCode())) {
                // Registry listeners are told to reload user info, and then that an order payment
                // succeeded, before the screen navigates.
                CallbackRegistry.getInstance().dispatch(null, "getUserInfo");

                if (!TextUtils.isEmpty(commitResult.getMessage())) {
                    ToastUtils.showToast(this, commitResult.getMessage());
                }

                // 0. 获取支付信息
                String orderId = commitResult.getData().getOrderId();
                String orderPrecent = commitResult.getData().getOrderPrice();
                String tradeNum = commitResult.getData().getTradeNum();
                long countdown = commitResult.getData().getLimitTime();
                // 通知订单支付成功事件
                CallbackRegistry.getInstance().dispatch(null, "actionOrderPaySuccess");
                // 1. 当支付金额为0时，则跳转到支付结果成功页面
                if (Double.valueOf(orderPrecent) <= 0) {
                    // An order price of zero or less skips the cashier, goes straight to the
                    // success screen and closes this one; a price that fails to parse throws, and
                    // the catch below ends the method.
                    Intent intent = new Intent(this, OrderPaySuccessActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderPrece", orderPrecent);
                    intent.putExtra("pay_countdown", countdown);
                    // 标明当前订单是【拼团】订单
                    intent.putExtra("orderType", "8");
                    // 传递服务专栏id
                    intent.putExtra("serviceId", confirmOrder.getServerColumnId());
                    startActivity(intent);
                    finish();

                    // 2. 否则，跳转到支付收银台页面
                } else {
                    // This screen stays open behind the cashier, which also gets tradeNum; the
                    // paymentSuccess or paymentCancel broadcast handled by paymentReceiver closes
                    // it later.
                    Intent intent = new Intent(this, OrderPaymentActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderPrece", orderPrecent);
                    intent.putExtra("tradeNum", tradeNum);
                    intent.putExtra("pay_countdown", countdown);
                    // 标明当前订单是【拼团】订单
                    intent.putExtra("orderType", "8");
                    // 传递服务专栏id
                    intent.putExtra("serviceId", confirmOrder.getServerColumnId());
                    startActivity(intent);
                }
            } else {
                handleCommitFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * 订单提交失败处理
     */
    private void handleCommitFail() {
        // The toast is built from the result code, a default failure text and the server's
        // message.
        ToastUtils.showResultToast(this, commitResult.getCode(), getString(R.string.str_commit_fail),
                commitResult.getMessage());

        // Code "264" also opens the store page and tells listeners that the activity status
        // changed; the other listed codes do nothing beyond the toast.
        if ("264".equals(commitResult.getCode())) {
            navigateToStore(confirmOrder.getStoreInfo().getId());
            // 状态设置
            CallbackRegistry.getInstance().dispatch(null, "secKillActivityStatusChanged");
        } else if ("265".equals(commitResult.getCode())) {
            // 无额外处理
        } else if ("266".equals(commitResult.getCode())) {
            // 无额外处理
        } else if ("267".equals(commitResult.getCode())) {
            // 无额外处理
        } else if ("268".equals(commitResult.getCode())) {
            // 无额外处理
        }

        // 返回上一页面
        Intent intent = new Intent();
        // Every failure ends with RESULT_OK and closes the screen.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 显示订单提交失败的toast提示
     * 
     */
    private void showCommitFailToast() {
        // Used for the request-failed message, where it shows a fixed text without reading
        // commitResult.
        ToastUtils.showToast(this, R.string.str_commit_fail);
    }

    /**
     * 消息处理
     */
    private ActivityHandler handler = new ActivityHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            // The activity is read through the handler's reference, and messages that arrive once
            // finishing are dropped, which also stops the countdown when the screen closes.
            Activity activity = handler.activityRef.get();
            if (null != activity && !activity.isFinishing()) {
                switch (msg.what) {

                // 订单提交完成
                case 69636:
                    // Order matters: the flag is reset and the result stored before
                    // navigateToPayment reads commitResult.
                    onCommitFinished();
                    // 设置订单提交结果
                    setCommitResult(msg.obj);
                    // 导航至支付页面
                    navigateToPayment();
                    break;

                // 订单提交失败
                case 69637:
                    onCommitFinished();
                    // 显示失败提示
                    showCommitFailToast();
                    break;
                 // 拼团倒计时
                case 34952:
                    // Each tick calls startCountdown again, which queues the next tick or closes
                    // the screen.
                    startCountdown();
                   break;
                default:
                    break;
                }

            }

        }

    };

    /**
     * 监听按钮回调
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both address blocks open the same picker, and the multi-goods block opens the goods
            // list.
            if (v.getId() == R.id.img_back) {
                finish();
            }
            // 选择收货地址
            else if (v.getId() == R.id.rl_select_address) {
                chooseAddress();
            }
            // 选择收货地址
            else if (v.getId() == R.id.rl_send_home) {
                chooseAddress();
            }
            // 微店多商品列表详情
            else if (v.getId() == R.id.ll_mut_goods) {
                openGoodsList();
            }
            // 微店满运费门店详情
            else if (v.getId() == R.id.rl_full_send_price) {
                navigateToStore(confirmOrder.getStoreInfo().getId());
            }
            // 微店提交订单
            else if (v.getId() == R.id.tv_commit_order) {
                onCommitClick();
            }
        }
    };

    private CallbackRegistry.Listener callbackListener = new CallbackRegistry.Listener() {

        @Override
        public void onEvent(Object sender, String eventName) {
            // Every registry event goes to both handlers, and each ignores names other than its
            // own.
            onAddressDeleted(sender, eventName);
            onAddressEdited(sender, eventName);
        }

    };

    /**
     * 选择地址
     */
    protected void chooseAddress() {
        // The current addressId goes to the picker, and the request code 596 is what
        // onActivityResult matches to read the chosen address.
        ChoiceAddressVo choiceAddress = new ChoiceAddressVo();
        choiceAddress.setStoreId(confirmOrder.getStoreInfo().getId());
        choiceAddress.setAddressId(addressId);
        choiceAddress.setIsSecKill("0");
        choiceAddress.setActivityType("4");
        choiceAddress.setActivityId(confirmOrder.getActivityId());

        Intent intent = new Intent(this, ServeStoreSelectActivity.class);
        intent.putExtra("choiceAddressVo", choiceAddress);
        startActivityForResult(intent, 596);
    }

    /**
     * 打开商品列表详情
     */
    private void openGoodsList() {
        // buyGoodsList is filled only for multi-SKU orders, and the multi-goods block that opens
        // this screen is visible only then.
        Intent intent = new Intent(this, ServeStoreBuyGoodsListActivity.class);
        intent.putExtra("actionGoodsListDetails", (Serializable) buyGoodsList);
        startActivity(intent);
    }

    /**
     * 监听地址删除方法
     * 
     * @param sender 传递数据
     * @param eventName 事件名
     */
    private void onAddressDeleted(Object sender, String eventName) {
        // Only the deletion of the address currently chosen resets the block; clearing addressId
        // makes the next commit stop at isAddressSelected.
        if ("actionDeleleAddress".equals(eventName)) {
            String deletedAddressId = (String) sender;
            if (!TextUtils.isEmpty(deletedAddressId) && addressId.equals(deletedAddressId)) {
                // 更新地址信息
                selectAddressLayout.setVisibility(View.VISIBLE);
                sendHomeLayout.setVisibility(View.GONE);

                nameText.setText("");
                phoneText.setText("");
                addressText.setText("");

                cityName = "";
                addressId = "";
            }
        }
    }

    /**
     * 监听地址编辑
     * 
     * @param sender 传递数据
     * @param eventName 事件名
     */
    private void onAddressEdited(Object sender, String eventName) {
        // Only the displayed name, phone and address text are refreshed; addressId and cityName
        // stay as they were.
        if ("actionEditAddress".equals(eventName)) {
            AddressDetailVo editedAddress = (AddressDetailVo) sender;
            if (null != editedAddress) {
                String editedAddressId = editedAddress.getId();
                if (addressId.equals(editedAddressId)) {
                    // 更新地址信息
                    nameText.setText(editedAddress.getName());
                    phoneText.setText(editedAddress.getMobile());
                    addressText.setText(SellerUtils.formatAddress(editedAddress));
                }
            }
        }
    }

    /**
     * 注册广播
     */
    public void registerPaymentReceiver() {
        // Both actions finish this screen, which is how it closes after the cashier opened by
        // navigateToPayment ends.
        IntentFilter filter = new IntentFilter();
        filter.addAction("paymentSuccess");
        filter.addAction("paymentCancel");
        registerReceiver(paymentReceiver, filter);
    }

    /**
     * 广播接收逻辑处理
     */
    private BroadcastReceiver paymentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each intent goes to both methods, and each acts only on its own action.
            onPaymentSuccess(intent);
            onPaymentCancel(intent);
        }
    };

    /**
     * 支付成功处理
     */
    private void onPaymentSuccess(Intent intent) {
        String action = intent.getAction();
        if ("paymentSuccess".equals(action)) {
            finish();
        }
    }

    /**
     * 支付取消处理
     */
    private void onPaymentCancel(Intent intent) {
        String action = intent.getAction();
        if ("paymentCancel".equals(action)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent is applied regardless of resultCode; a null Intent leaves the
        // address as it was.
        if (null != data) {
            switch (requestCode) {
            // 选择地址返回
            case 596:
                // The address block replaces the select prompt, and addressId takes the new id so
                // the order can be submitted.
                selectAddressLayout.setVisibility(View.GONE);
                sendHomeLayout.setVisibility(View.VISIBLE);

                ServeAddressVo serveAddress = (ServeAddressVo) data.getSerializableExtra("addressDetails");

                addressId = serveAddress.getAddressId();
                nameText.setText(serveAddress.getConsigneeName());
                phoneText.setText(serveAddress.getMobile());

                ChoiceAddressVo choiceAddressVo = (ChoiceAddressVo) data.getSerializableExtra("choiceAddressVo");
                addressText.setText(SellerUtils.formatAddress(serveAddress));
                cityName = serveAddress.getCityName();
                break;
            default:
                break;
            }
        }
    }

    /**
     * 跳转到商家
     * 
     * @param storeId 门店id
     */
    private void navigateToStore(String storeId) {
        // The city passed is the current location's city from addressLocator, sent together with
        // the store id and fromCart "0".
        Intent intent = new Intent(this, ServeStoreMainActivity.class);
        intent.putExtra("serverColumnFromAdvStoreId", storeId);
        intent.putExtra("cityName", addressLocator.getCity());
        intent.putExtra("fromCart", "0");// 是否来自购物车
        startActivity(intent);
    }
}
