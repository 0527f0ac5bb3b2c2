/*
 * Runs as a bound Android service that turns string events from the shared CallbackRegistry into
 * screen launches, network requests and cart changes. onBind builds the event listener, creates
 * the request and helper objects, and only then registers the listener. onUnbind removes the
 * listener and clears the saved share-gift config. attachActivity must be called to supply the
 * Activity and create the ActivityHandler. Each request carries that handler plus a pair of
 * message codes, and replies come back through handleMessage, which drops them when the activity
 * is gone or finishing. Boolean flags and result objects shared between the request methods and
 * the handler keep one coupon, share-point or sign-in request in flight and allow the push-id
 * binding one retry.
 */
package com.obveza.store.seller.common.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.obveza.store.seller.cart.activity.CartHomeActivity;
import com.obveza.store.seller.cloudstore.activity.GoodsDetailsActivity;
import com.obveza.store.seller.cloudstore.helper.ServeStoreCartHelper;
import com.obveza.store.seller.cloudstore.vo.ProductInfoVo;
import com.obveza.store.seller.common.api.CommentShareApi;
import com.obveza.store.seller.common.api.UserApi;
import com.obveza.store.seller.common.dialog.CouponDialog;
import com.obveza.store.seller.common.net.CommentShareApiImpl;
import com.obveza.store.seller.common.net.UserApiImpl;
import com.obveza.store.seller.common.push.service.GeTuiIntentService;
import com.obveza.store.seller.common.push.service.GeTuiService;
import com.obveza.store.seller.common.util.LoginEventSender;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.vo.BindCidToServerVo;
import com.obveza.store.seller.common.vo.GetUserInfoVo;
import com.obveza.store.seller.common.vo.IntegralVo;
import com.obveza.store.seller.common.vo.ServeStoreJumpVo;
import com.obveza.store.seller.common.vo.SharePresentsVo;
import com.obveza.store.seller.home.recharge.activity.PhoneRechargeActivity;
import com.obveza.store.seller.home.servestore.activity.GroupBuyDetailsActivity;
import com.obveza.store.seller.home.servestore.activity.ServeStoreGoodsDetailsActivity;
import com.obveza.store.seller.home.servestore.activity.ServeStoreMainActivity;
import com.obveza.store.seller.home.servestore.support.CartManager;
import com.obveza.store.seller.home.servestore.vo.GoodsInfoVo;
import com.obveza.store.seller.homepage.api.HomeApi;
import com.obveza.store.seller.homepage.vo.CouponVo;
import com.obveza.store.seller.homepage.vo.UnreadMsgNumVo;
import com.obveza.store.seller.init.request.api.InitRequestImpl;
import com.obveza.store.seller.init.request.callback.RequestListener;
import com.obveza.store.seller.init.request.vo.MemberLevelVo;
import com.obveza.store.seller.init.request.vo.SignAppVo;
import com.obveza.store.seller.login.activity.LoginActivity;
import com.obveza.store.seller.login.net.LoginRequester;
import com.obveza.store.seller.login.request.LoginRequest;
import com.obveza.store.seller.login.vo.InvitationCodeVo;
import com.obveza.store.seller.message.activity.MessageMainActivity;
import com.obveza.store.seller.my.feedback.activity.FeedbackActivity;
import com.obveza.store.seller.my.order.activity.OrderCommonDetailsActivity;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.points.activity.MyIntegralActivity;
import com.obveza.store.seller.pay.payment.VoucherDialog;
import com.obveza.store.trainticket.init.activity.TrainTicketHomeActivity;
import com.obveza.store.trainticket.order.activity.OrderDetailsActivity;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.ShareHelper;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.AdvVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.vo.ListVo;
import com.talmerix.vicinity.commonlibrary.vo.VoucherVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.webview.vo.ShareAppVo;
import com.talmerix.vicinity.res.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 通过事件回调处理页面跳转、网络请求等操作的服务
 */
public class SellerService extends Service {

    private LoginRequest loginService;

    private RequestListener initService;

    private UserApi dataService;

    private CommentShareApi integralService;

    private OrderApi orderService;

    /**
     * Created only by attachActivity and passed to every request below. It stays null until then,
     * so requests made earlier carry a null handler.
     */
    private ActivityHandler handler;

    /**
     * Set only by attachActivity. It is used for network checks, JsonRequest contexts, toasts, the
     * login redirect and the preference writes in the handler.
     */
    private Activity activity;

    private final int startFlag = 0;

    /**
     * Built by registerMessageListener and added to the registry in onBind. onUnbind removes
     * whichever instance this field holds at that time.
     */
    private CallbackRegistry.Listener messageListener;

    /** 请求参数 */
    private JsonRequest request;

    /** 定义用户数据管理 */
    private UserDataManager userManager;

    /** 定义优惠券弹出框 */
    private com.obveza.store.seller.homepage.view.CouponDialog couponDialog;

    /** 定义代金券弹出框 */
    private CouponDialog voucherDialog;

    /** 服务的binder */
    private LocalBinder binder = new LocalBinder();

    /** 积分结果 */
    private BaseVo<IntegralVo> integralResult;

    /** 优惠券结果 */
    private BaseListVo<CouponVo> couponListResult;

    /**
     * Last mall-voucher reply, set in handleVoucher from the 0x90043 message.
     */
    private BaseVo<VoucherVo> voucherResult;

    /** 绑定失败后是否已重试 */
    private boolean cidBound = false;

    /** 绑定cid的请求结果 */
    private BindCidToServerVo bindCidResult;

    private BaseVo<InvitationCodeVo> invitationCodeResult;

    private BaseVo<SharePresentsVo> sharePresentsResult;

    /** 事件传入的参数 */
    private HashMap<String, String> params;

    /**
     * Push client id taken from the bindCidToServerSeller event map. buildBindParams sends it as
     * channelId, so it must be set before bindCidToServer runs, and a retry resends the same
     * value.
     */
    private String cid = "";

    /**
     * Created in initServices. Its requesting flag gates signIn, and the 0x1008 reply replaces it
     * with the server's SignAppVo before the flag is cleared on that new object.
     */
    private SignAppVo signResult;

    /** 未读消息数量 */
    private UnreadMsgNumVo unreadMsgNum;

    /** 获取用户信息 */
    private GetUserInfoVo userInfo;

    /** 用户id */
    private String userId;

    /** 本地购物车管理 */
    private ServeStoreCartHelper cloudStoreHelper;

    /**
     * Serves the service-item add and subtract events, while cloudStoreHelper serves the
     * recommended-product ones.
     */
    private CartManager serveStoreCartHelper;

    /** 是否显示积分提示 */
    private boolean showIntegralToast = true;

    /** 优惠券请求标记 */
    private boolean couponRequesting = true;

    /**
     * After a share completes, onResult dispatches getSharePoint with a null sender. In
     * requestSharePoint, calling toString on that null sender throws inside the try, params stays
     * null, and buildSharePointRequest falls back to a body holding only userId. Errors and
     * cancels award nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            CallbackRegistry.getInstance().dispatch(null, "getSharePoint");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /** 注册事件监听 */
    private void registerMessageListener() {
        // Only builds the listener; onBind registers it. The sender's type depends on the event: a
        // HashMap for bindCidToServerSeller, toOrdertDetail, bannerJump and
        // actionRecommendToGoodsDetails; a String for mall, the train and order detail events,
        // actionToServeGoodsDetails and actionWebToServeStore; a ShareAppVo for shareApp; an AdvVo
        // for the door-advertisement events; and an object whose toString is JSON for the cart,
        // group-buy and share-point events.
        this.messageListener = new CallbackRegistry.Listener() {
            public void onEvent(Object sender, String arg) {
                switch (arg) {
                    case "startSellerService":
                        // 初始化个推
                        initPush();
                        break;
                    case "bindCidToServerSeller":
                        // Overwrites the shared params field. The cid must be copied out before
                        // bindCidToServer runs, because buildBindParams reads the cid field, not
                        // the map.
                        params = (HashMap<String, String>) sender;
                        cid = params.get("cid");
                        bindCidToServer();
                        break;
                    case "actionLoginOut":
                        // 登出
                        CallbackRegistry.getInstance().dispatch(null, "refreshRedMessage");
                        CallbackRegistry.getInstance().dispatch(null, "refreshUserInfo");
                        break;
                    case "getSharePresents":
                        // Resets the saved share-gift config to "0" with a blank URL and activity
                        // id before asking the server. A failed or non-"0" reply therefore leaves
                        // the "0" state in place, and handleSharePresents writes new values only
                        // when a good reply arrives.
                        resetSharePoint();
                        requestSharePresents();
                        break;
                    case "getUnreadMsgNum":
                        requestUnreadMsgNum();
                        break;
                    case "getSharePoint":
                        // The toast flag is shared, not per request: handleIntegral reads whatever
                        // value was set most recently when the 0x7 reply arrives.
                        showIntegralToast = true;
                        requestSharePoint(sender);
                        break;
                    case "getSharePointNoShow":
                        showIntegralToast = false;
                        requestSharePoint(sender);
                        break;
                    case "mall":
                        // The sender is the order id string, which becomes orderId in the mall
                        // voucher request.
                        requestMallVoucher((String) sender);
                        break;
                    case "loadIntegral":
                        loadIntegral();
                        break;
                    case "signInApp":
                        signIn();
                        break;
                    case "payGetVoucher":
                        try {
                            VoucherDialog voucherAlert =
                                    new VoucherDialog(SellerService.this.getApplicationContext());
                            // The sender must read amount:code. For "20:A1" the dialog gets amount
                            // "20" and code "A1". Parts after a second colon are ignored. Text
                            // with no colon throws on content[1], which the catch logs, so no
                            // dialog is shown.
                            String[] content = sender.toString().split(":");
                            String voucherAmount = content[0];
                            String voucherCode = content[1];
                            voucherAlert.showVoucher(voucherAmount, voucherCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Loads the cart for the user id in userManager, so that id must already be
                    // saved when loginSuccess is dispatched.
                    case "loginSuccess":
                        // 登录后请求购物车
                        ServeCartManager.getInstance().initCart(
                                SellerService.this.userManager.getUserId(), SellerService.this);
                        break;
                    case "startLoginActivity":
                        startActivityWithFlags(SellerService.this, LoginActivity.class);
                        break;
                    case "toOrdertDetail":
                        // Uses the application context rather than an activity, which is why the
                        // intent needs FLAG_ACTIVITY_NEW_TASK.
                        Intent intent =
                                new Intent(SellerService.this.getApplicationContext(),
                                        OrderCommonDetailsActivity.class);
                        params = (HashMap<String, String>) sender;
                        intent.putExtra("orderId", params.get("orderId"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SellerService.this.getApplicationContext().startActivity(intent);
                        break;
                    case "startFast":
                        startFast();
                        break;
                    case "bannerJump":
                        // banner跳转处理
                        handleBanner(sender);
                        break;
                    case "actionRecommendToGoodsDetails":
                        // 推荐商品跳转到商品详情
                        openGoodsDetails(sender);
                        break;
                    case "actionRecommendToShopCart":
                        // 推荐商品跳转到购物车
                        openShopCart(sender);
                        break;
                    case "actionToServeGoodsDetails":
                        // 跳转到服务商品详情
                        openServeGoodsDetails(sender);
                        break;
                    case "actionToGroupGoodsDetails":
                        openGroupBuyDetails(sender);
                        break;
                    case "actionToServeShopCart":
                        // 跳转到购物车
                        openServeShopCart();
                        break;
                    case "startTrainBuyTicketHOme":
                        startActivityWithFlags(SellerService.this, TrainTicketHomeActivity.class);
                        break;
                    case "startTrainOrderListDetails":
                        // 火车票订单详情，sender 为订单id
                        Intent trainIntent =
                                new Intent(SellerService.this.getApplicationContext(), OrderDetailsActivity.class);
                        // The sender is the order id as a String; a sender of another type makes
                        // this cast throw.
                        trainIntent.putExtra("orderId", (String) sender);
                        trainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SellerService.this.getApplicationContext().startActivity(trainIntent);
                        break;
                    case "startMyIntegralActivity":
                        startActivityWithFlags(SellerService.this, MyIntegralActivity.class);
                        break;
                    case "startOrderDetailActivity":
                        openOrderDetail((String) sender);
                        break;
                    // A dialog appears only after requestCoupons gets a reply whose coupon values
                    // add up to more than zero.
                    case "actionShowCouponDialogByRegister":
                        // 显示优惠券弹出框
                        requestCoupons();
                        break;
                    case "shareApp":
                        // 分享应用
                        share((ShareAppVo) sender);
                        break;
                    case "startPhoneRecharge":
                        // 开始话费充值
                        openPhoneRecharge();
                        break;
                    case "actionToOnlineService":
                        // 在线客服
                        openOnlineService();
                        break;
                    case "actionToFeedBack":
                        // 意见反馈
                        openFeedback();
                        break;
                    case "actionDoorAdvToServeStore":
                        // All four door-advertisement events share handleAdvClick, which routes on
                        // the AdvVo target rather than on the event name.
                        handleAdvClick(sender);
                        break;
                    case "actionDoorAdvToServeDetails":
                        // 广告跳转到服务商品详情
                        handleAdvClick(sender);
                        break;
                    case "actionDoorAdvToCloudStore":
                        // 广告跳转到云店
                        handleAdvClick(sender);
                        break;
                    case "actionDoorAdvToCloudDetails":
                        // 广告跳转到云店商品详情
                        handleAdvClick(sender);
                        break;
                    case "actionWebToServeStore":
                        // web页面跳转到服务店铺
                        openServeStore(sender);
                        break;
                    case "toMessageList":
                        // 到消息列表
                        openMessageList();
                        break;
                    case "toOpenCloudStorePage":
                        openCloudStoreApply();
                        break;
                    case "getUserInfo":
                        requestUserInfo();
                        break;
                    case "actionAddsServiceToShopCart":
                        addServiceToCart(sender);
                        break;
                    case "actionSubServiceToShopCart":
                        subServiceFromCart(sender);
                        break;
                    case "actionAddRecommendToShopCart":
                        addRecommendToCart(sender);
                        break;
                    case "actionSubRecommendToShopCart":
                        subRecommendFromCart(sender);
                        break;
                    default:
                        break;
                }
            }


        };
    }

    /**
     * 获取商城优惠券
     * @param orderId 订单编号
     */
    private void requestMallVoucher(String orderId) {
        // When offline it returns without a request, so no voucher dialog can follow.
        if (NetworkUtils.isNetworkAvailable(this.activity)) {
            Type type = new TypeToken<BaseVo<VoucherVo>>() {}.getType();
            // The reply type is passed as a Gson TypeToken because the generic BaseVo<VoucherVo>
            // cannot be given as a plain Class. The handler shows the dialog on 0x90043.
            orderService.getOrderCoupons(handler, buildOrderRequest(orderId), 0x90043, 0x90044, type);
        }
    }


    /** 构建订单优惠券请求 */
    private JsonRequest buildOrderRequest(String orderId) {
        // Builds a local request instead of reusing the shared request field, and refreshes the
        // userId field as a side effect. The body holds userId, the order id and source "mall". If
        // a put throws, putData is skipped and the request is returned without this body.
        JsonRequest request = new JsonRequest(this.activity);
        userId = userManager.getUserId();
        JSONObject params = new JSONObject();
        try {
            params.put("userId", this.userId);
            params.put("orderId", orderId);
            params.put("source", "mall");
            request.putData(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 请求会员大类
     */
    private void loadIntegral() {
        // Runs only when online and a user id is saved, so users without an id never fetch
        // member-level data.
        if (NetworkUtils.isNetworkAvailable(activity) && !TextUtils.isEmpty(userManager.getUserId())) {
            // The handler stores the reply in the local database on 0x1006.
            initService.onProgress(handler, buildUserRequest(), 0x1006, 0x1007, MemberLevelVo.class);
        }
    }

    /**
     * 重置分享赠送配置
     */
    private void resetSharePoint() {
        // Same three-argument form that handleSharePresents uses: flag, start URL, activity id.
        this.userManager.saveMyConfig("0", "", "");
    }

    /**
     * 分享
     * @param shareAppVo 分享信息
     */
    private void share(ShareAppVo shareAppVo) {
        // Sharing runs on the activity carried in the ShareAppVo, not the attached one. A missing
        // or finishing activity ends the call before anything is shown.
        Activity activity = shareAppVo.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String shareUrl = shareAppVo.getShareUrl();

        List<SHARE_MEDIA> shareMediaList = new ArrayList<>();
        // The WEIXIN pair is offered only when its app is installed, so the panel lists either
        // five targets or just QQ, QZONE and SINA.
        if (NetworkUtils.isWeixinInstalled(activity)) {
            shareMediaList.add(SHARE_MEDIA.WEIXIN);
            shareMediaList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        shareMediaList.add(SHARE_MEDIA.QQ);
        shareMediaList.add(SHARE_MEDIA.QZONE);
        shareMediaList.add(SHARE_MEDIA.SINA);
        SHARE_MEDIA[] shareMedias = shareMediaList.toArray(new SHARE_MEDIA[shareMediaList.size()]);

        String title = shareAppVo.getShareTitle();
        String content = activity.getString(R.string.recommend_share_content);
        if (!shareUrl.contains("http://")) {
            shareUrl = "http://shop-api.example/" + shareUrl;
        }
        UMImage icon = new UMImage(activity, R.drawable.icon);

        // shareListener receives the result. Only a successful share leads on to the share-point
        // request.
        ShareHelper.getInstance().shareWithListener(activity, shareMedias, title, content, shareUrl, icon,
                shareListener);

    }


    /**
     * 添加推荐商品到购物车
     * @param sender
     */
    private void addRecommendToCart(Object sender) {
        // The sender's toString must be ProductInfoVo JSON. A parse or cart error is logged and
        // swallowed.
        try {
            ProductInfoVo goodsInfo =
                    new Gson().fromJson(sender.toString(), ProductInfoVo.class);
            this.cloudStoreHelper.addProductToCart(goodsInfo, this.userManager.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 减少推荐购物车商品数量
     * @param sender
     */
    private void subRecommendFromCart(Object sender) {
        try {
            ProductInfoVo goodsInfo =
                    new Gson().fromJson(sender.toString(), ProductInfoVo.class);
            // Mirror of addRecommendToCart using the same helper, the same JSON shape and the
            // current user id.
            this.cloudStoreHelper.decrementProductInShop(goodsInfo, null, this.userManager.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加服务项目到购物车
     * @param sender
     */
    private void addServiceToCart(Object sender) {
        try {
            GoodsInfoVo goodsInfo = new Gson().fromJson(sender.toString(), GoodsInfoVo.class);
            // Service items go through CartManager, keyed by the current user id. Bad JSON is
            // logged and ignored.
            this.serveStoreCartHelper.increaseInfoBuyNum(goodsInfo, this.userManager.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 减少服务购物车数量
     * @param sender
     */
    private void subServiceFromCart(Object sender) {
        try {
            GoodsInfoVo goodsInfo = new Gson().fromJson(sender.toString(), GoodsInfoVo.class);
            // Same JSON shape as addServiceToCart. Errors are swallowed the same way.
            this.serveStoreCartHelper.reduceInfoBuyNum(goodsInfo, this.userManager.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享成功回调接口
     */
    private void requestSharePoint(Object sender) {
        String userId = userManager.getUserId();
        // Single-flight gate. The flag on integralResult is cleared here and set again by
        // enableCouponCallback on the 0x7 or 0x8 message, so a second share event arriving in
        // between is dropped. A missing user id also drops the event.
        if (this.integralResult.isRequestCallBack() && !TextUtils.isEmpty(userId)) {
            this.integralResult.setRequestCallBack(false);
            Type type = new TypeToken<BaseVo<IntegralVo>>() {}.getType();
            JSONObject params = null;
            try {
                // The sender's toString is used as the request body. A null sender or non-JSON
                // text is caught and leaves params null.
                params = new JSONObject(sender.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Trace: on 0x7, handleIntegral replaces integralResult with the reply object, and
            // enableCouponCallback then sets the flag on that new object, so the next share event
            // passes the gate.
            integralService.shareItem(handler, 0x7, 0x8, buildSharePointRequest(params), type);
        }
    }


    /** 构建积分分享回调请求 */
    private JsonRequest buildSharePointRequest(JSONObject params) {
        JsonRequest request = new JsonRequest(this.activity);
        userId = userManager.getUserId();
        JSONObject json = new JSONObject();
        try {
            // Sends the parsed JSON as the body when there is one. Only when it is absent does it
            // build a body of just userId.
            if (params != null) {
                request.putData(params);
            } else {
                json.put("userId", this.userId);
                request.putData(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 请求优惠券
     */
    private void requestCoupons() {
        // couponRequesting starts true, is cleared here and is reset by both the 0x5 and 0x6
        // cases, so only one register-coupon request is in flight. An offline call does nothing
        // and leaves the flag set.
        if (NetworkUtils.isNetworkAvailable(activity) && couponRequesting) {
            couponRequesting = false;
            Type type = new TypeToken<BaseListVo<CouponVo>>() {}.getType();
            HomeApi.getInstance().loadRegisterCoupons(handler, buildCouponRequest(), 0x5, 0x6, type);
        }
    }

    /**
     * 构建优惠券请求参数
     * @return 优惠券请求参数
     */
    private JsonRequest buildCouponRequest() {
        JsonRequest request = new JsonRequest(activity);
        try {
            JSONObject params = new JSONObject();
            params.put("userId", this.userManager.getUserId());
            request.putData(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Builds the listener and all request and helper objects before registering, so no event
        // reaches a handler method while userManager or the APIs are still null.
        registerMessageListener();
        initServices();
        CallbackRegistry.getInstance().addListener(this.messageListener);
        return this.binder;
    }

    private void initServices() {
        // Each API field takes a shared instance from getInstance. UserDataManager, the result
        // holders and both cart helpers are created new on each bind.
        request = new JsonRequest(getApplicationContext());
        userManager = new UserDataManager(getApplicationContext());
        loginService = LoginRequester.getInstance();
        orderService = OrderApiImpl.getInstance();
        initService = InitRequestImpl.getInstance();
        dataService = UserApiImpl.getInstance();
        // integralResult must exist before any share event, because requestSharePoint reads its
        // flag first.
        integralResult = new BaseVo<>();
        integralService = CommentShareApiImpl.getInstance();
        signResult = new SignAppVo();
        cloudStoreHelper = new ServeStoreCartHelper(this);
        serveStoreCartHelper = new CartManager(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        CallbackRegistry.getInstance().removeListener(this.messageListener);
        // Drops the share-gift config saved by handleSharePresents or resetSharePoint.
        userManager.clearMyConfig();
        return super.onUnbind(intent);
    }

    private void initPush() {
        // Push registration is skipped when no user id is saved. Resetting cidBound gives the next
        // binding cycle one fresh retry.
        if (!TextUtils.isEmpty(userManager.getUserId())) {
            this.cidBound = false;
            // Binding the client id to the server happens later, when a bindCidToServerSeller
            // event carries it.
            PushManager.getInstance().initialize(getApplicationContext(), GeTuiService.class);
            PushManager.getInstance().registerPushIntentService(getApplicationContext(),
                    GeTuiIntentService.class);
        }
    }

    /**
     * 空方法
     */
    private void startFast() {
    }

    // 打开消息列表，未登录时跳转登录
    private void openMessageList() {
        // Logged-out users are sent to login through the attached activity instead of to the
        // message list.
        if (userManager.isLoggedIn()) {
            Intent intent = new Intent(this, MessageMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } else {
            userManager.goToLogin(this.activity);
        }
    }

    private void openOrderDetail(String orderId) {
        Intent intent = new Intent(this, OrderCommonDetailsActivity.class);
        // The order id arrives as the event sender and is passed to the detail screen under the
        // orderId key.
        intent.putExtra("orderId", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /** 绑定client id到服务器 */
    private void bindCidToServer() {
        // A fresh request replaces the shared field first, because buildBindParams writes into
        // this.request rather than returning one. A retry therefore sends a newly built body with
        // the same cid.
        this.request = new JsonRequest(getApplicationContext());
        buildBindParams();
        dataService.loadBinding(this.handler, this.request, 0x1105, 0x1106, BindCidToServerVo.class);
    }

    /** 构建绑定个推id请求 */
    private void buildBindParams() {
        try {
            // Replaces the shared userManager with a new instance on every bind.
            userManager = new UserDataManager(getApplicationContext());
            JSONObject json = new JSONObject();
            json.put("channelId", this.cid);
            json.put("deviceType", "3");
            json.put("userId", userManager.getUserId());
            json.put("deviceId", NetworkUtils.getDeviceId(getApplicationContext()));
            this.request.putData(json);
            // Exceptions are logged rather than thrown, so bindCidToServer still sends the
            // request, possibly without a body.
            Logger.info(SellerService.class.getSimpleName(), this.request.toString());
        } catch (Exception e) {
            Logger.info(SellerService.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * 处理cid绑定结果，失败时重试一次
     * @param msg
     */
    private void handleBindResult(Message msg) {
        // Retry rule: a reply with a non-zero code, or a message without a reply, triggers one
        // rebind. cidBound then blocks further rebinds until initPush clears it. Example: a first
        // reply with code 1 sends a second request; if that one also fails, nothing more is sent.
        if (msg != null && msg.obj != null) {
            // 判断绑定是否成功
            bindCidResult = (BindCidToServerVo) msg.obj;
            if (bindCidResult.getCode() != 0 && !this.cidBound) {
                bindCidToServer();
                this.cidBound = true;
            }
        } else if (!this.cidBound) {
            bindCidToServer();
            this.cidBound = true;
        }
    }

    /**
     * 加载未读信息数量
     */
    private void requestUnreadMsgNum() {
        // The handler saves the count to preferences on 0x1019 and asks listeners to refresh the
        // red dot.
        dataService.loadUnreadMsgNum(this.handler, buildUnreadMsgRequest(), 0x1019, 0x1020,
                UnreadMsgNumVo.class);
    }

    /**
     * 构建未读信息数量请求参数
     * @return 未读信息数量请求参数
     */
    private JsonRequest buildUnreadMsgRequest() {
        // Like the two builders below, it reuses the shared request field instead of a local, and
        // the body holds only userId.
        this.request = new JsonRequest(getApplicationContext());
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userManager.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.request.putData(params);
        return this.request;
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        // The handler saves balance, pinMoney, points and couponsNumber on 0x1021.
        dataService.loadUserInfo(handler, buildUserInfoRequest(), 0x1021, 0x1022, GetUserInfoVo.class);
    }

    private JsonRequest buildUserInfoRequest() {
        this.request = new JsonRequest(getApplicationContext());
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userManager.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.request.putData(params);
        return this.request;
    }

    /**
     * 请求分享赠送
     */
    private void requestSharePresents() {
        Type type = new TypeToken<BaseVo<SharePresentsVo>>() {}.getType();
        // The TypeToken keeps the generic SharePresentsVo type for parsing. The handler acts on
        // 0x1107.
        dataService.loadRecommendActivity(handler, buildSharePresentsRequest(), 0x1107, 0x1108, type);
    }

    /**
     * 构建分享赠送请求参数
     * @return 分享赠送请求参数
     */
    private JsonRequest buildSharePresentsRequest() {
        this.request = new JsonRequest(getApplicationContext());
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userManager.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.request.putData(params);
        return this.request;
    }

    private void handleSharePresents(Message msg) {
        if (msg != null && msg.obj != null) {
            sharePresentsResult = (BaseVo<SharePresentsVo>) msg.obj;
            // A non-"0" code or missing data leaves the config at the "0" written by
            // resetSharePoint.
            if ("0".equals(sharePresentsResult.getCode())) {
                SharePresentsVo sharePresentsVo = sharePresentsResult.getData();
                if (sharePresentsVo != null) {
                    String isVoucher = sharePresentsVo.getIsVoucher();
                    // 赠送优惠券
                    if ("1".equals(isVoucher)) {
                        // When isVoucher is "1", the start URL is stored behind the shop base and
                        // an event tells listeners a share gift is available. Any other value is
                        // stored with a blank URL and activity id, and no event is posted.
                        this.userManager.saveMyConfig(isVoucher, "http://shop-api.example/"
                                + sharePresentsVo.getStartUrl(), sharePresentsVo.getActivityId());
                        LoginEventSender.postSharePresentsEvent();
                    } else {
                        this.userManager.saveMyConfig(isVoucher, "", "");
                    }
                }
            }
        }
    }

    /**
     * 界面跳转操作框架
     * @param context
     * @param targetActivityClass
     */
    private void startActivityWithFlags(Context context, Class<?> targetActivityClass) {
        // A service context has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed for an
        // activity started from it. Every launch in this class adds it.
        Intent intent = new Intent(context, targetActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * banner跳转
     * @param sender
     */
    private void handleBanner(Object sender) {
        // Routes on the type key. "0", "7" and "8" ask the main screen to show a given tab, "1",
        // "2" and "4" open fixed web pages, and any other value is itself used as the URL, with
        // the banner title. Example: type "2" opens the integral_store page with isIntegral true,
        // the only banner route that sets it.
        HashMap<String, String> map = (HashMap<String, String>) sender;
        String bannerType = map.get("type");
        String bannerTitle = map.get("title");
        if (bannerType.equals("0")) {
            // 云店
            // 设置主页面指定显示界面
            CallbackRegistry.getInstance().dispatch(getString(R.string.cloudstore),
                    "startMainActivity");
        } else if (bannerType.equals("1")) {
            // 优惠券中心
            openWebView("http://shop-api.example/voucher/V1.2.0/goVoucherCenter",
                    getString(R.string.str_title_coupon_center), false);
        } else if (bannerType.equals("2")) {
            // 积分商城
            openWebView("http://shop-api.example/duiba/V1.2.0/to_url",
                    getString(R.string.integral_store), true);
        } else if (bannerType.equals("4")) {
            openWebView("http://shop-api.example/crossElectricity/V1.2.0/to_url",
                    getString(R.string.web_title_global), false);
        } else if (bannerType.equals("7")) {
            // 设置主页面指定显示界面
            CallbackRegistry.getInstance().dispatch(getString(R.string.property),
                    "startMainActivity");
        } else if (bannerType.equals("8")) {
            // 设置主页面指定显示界面
            CallbackRegistry.getInstance().dispatch(getString(R.string.my), "startMainActivity");
        } else {
            openWebView(bannerType, bannerTitle, false);
        }
    }

    /**
     * isIntegral is passed through to MyWebViewActivity unchanged.
     */
    private void openWebView(String url, String title, boolean isIntegral) {
        Intent intent = new Intent(this, MyWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isIntegral", isIntegral);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 打开商品详情
     * @param sender
     */
    private void openGoodsDetails(Object sender) {
        // Expects a map with shopId and goodsId; an absent key becomes a null extra.
        HashMap<String, String> params = (HashMap<String, String>) sender;
        String shopId = params.get("shopId");
        String goodsId = params.get("goodsId");
        Intent intent = new Intent(this, GoodsDetailsActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("goodsId", goodsId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 打开购物车
     * @param sender
     */
    private void openShopCart(Object sender) {
        Intent intent = new Intent(this, CartHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Call this after binding and before events that need replies. It also replaces the handler,
     * so later requests report to the newly attached activity.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        initHandler(this.activity);
    }

    private void initHandler(final Activity activity) {
        // Each case reads msg.what, one of the codes passed with a request, and most cases also
        // cast msg.obj to the reply type that request named.
        this.handler = new ActivityHandler(activity) {
            public void handleMessage(Message msg) {
                // Replies are dropped when the activity referenced by the handler stored in the
                // field is gone or finishing.
                if (SellerService.this.handler.activityRef.get() == null
                        || SellerService.this.handler.activityRef.get().isFinishing()) {
                    return;
                }
                switch (msg.what) {
                    // Both codes of the coupon request reopen the coupon gate; 0x5 first tries to
                    // show the dialog.
                    case 0x5:
                        handleCoupons(msg);
                        couponRequesting = true;
                        break;
                    case 0x6:
                        couponRequesting = true;
                        break;
                    // Both 0x7 and 0x8 reopen the share-point gate; only 0x7 shows points.
                    case 0x7:
                        handleIntegral(msg.obj);
                        enableCouponCallback();
                        break;
                    case 0x19:
                        handleInvitationCode(msg);
                        break;
                    case 0x8:
                        enableCouponCallback();
                        break;
                    case 0x1105:
                        handleBindResult(msg);
                        break;
                    // Same single retry as handleBindResult, for the other code of the bind
                    // request.
                    case 0x1106:
                        if (!SellerService.this.cidBound) {
                            bindCidToServer();
                            SellerService.this.cidBound = true;
                        }
                        break;
                    case 0x1019:
                        // 获取未读消息
                        unreadMsgNum = (UnreadMsgNumVo) msg.obj;
                        // An empty unread count keeps the stored value and skips the refresh
                        // event.
                        if (unreadMsgNum != null && unreadMsgNum.getCode() == 0) {
                            if (unreadMsgNum.getData() != null) {
                                String num = unreadMsgNum.getData().getUnreadNum();
                                if (!TextUtils.isEmpty(num)) {
                                    PreferencesUtils.putString(activity, "unreadNum", num);
                                    CallbackRegistry.getInstance().dispatch(null, "refreshRedMessage");
                                }
                            }
                        }
                        break;
                    case 0x1021:
                        // 获取用户信息
                        userInfo = (GetUserInfoVo) msg.obj;
                        // Each field is saved only when non-empty, so a blank value keeps the
                        // previously stored one. The refresh event fires whenever data is present.
                        if (userInfo != null && userInfo.getCode() == 0) {
                            if (userInfo.getData() != null) {
                                String balance = userInfo.getData().getBalance();
                                String pinMoney = userInfo.getData().getPinMoney();
                                String points = userInfo.getData().getPoints();
                                String couponsNumber = userInfo.getData().getCouponsNumber();
                                if (!TextUtils.isEmpty(balance)) {
                                    PreferencesUtils.putString(activity, "balance", balance);
                                }
                                if (!TextUtils.isEmpty(pinMoney)) {
                                    PreferencesUtils.putString(activity, "pinMoney", pinMoney);
                                }
                                if (!TextUtils.isEmpty(points)) {
                                    PreferencesUtils.putString(activity, "points", points);
                                }
                                if (!TextUtils.isEmpty(couponsNumber)) {
                                    PreferencesUtils.putString(activity, "couponsNumber",
                                            couponsNumber);
                                }
                                CallbackRegistry.getInstance().dispatch(null, "refreshUserInfo");
                            }
                        }
                        break;
                    case 0x1008:
                        signResult = (SignAppVo) msg.obj;
                        // Code 0 shows the earned points. Codes 201 to 499 show the server message
                        // if there is one, so 300 shows it and 500 shows nothing.
                        if (signResult.getCode() == 0) {
                            SignAppVo.DataBean data = signResult.getData();
                            if (data != null) {
                                int signInIntegral = data.getSignInIntegral();
                                // 签到成功，显示积分
                                String jfSign = String.valueOf(signInIntegral);
                                ToastUtils.showIntegralToast(activity, jfSign);
                            }
                        } else if (200 < signResult.getCode() && 500 > signResult.getCode()) {
                            if (!TextUtils.isEmpty(signResult.getMessage())) {
                                ToastUtils.showToast(activity, signResult.getMessage());
                            }
                        }
                        // Cleared on the reply object now held in signResult, which reopens
                        // signIn.
                        signResult.setRequesting(false);
                        break;
                    case 0x1009:
                        // The other sign-in code only reopens signIn and shows nothing.
                        signResult.setRequesting(false);
                        break;
                    case 0x1006:
                        // 请求用户积分会员大类数据
                        MemberLevelVo memberLevelVo = (MemberLevelVo) msg.obj;
                        if (memberLevelVo != null && memberLevelVo.getCode() == 0) {
                            MemberLevelVo.DataBean data = memberLevelVo.getData();
                            if (data != null) {
                                try {
                                    MemberLevelVo.DataBean dataBean = CloudDbManager.getDb()
                                            .findFirst(MemberLevelVo.DataBean.class);
                                    if (dataBean != null) {
                                        data.setId(dataBean.getId());
                                    }
                                    CloudDbManager.getDb().saveOrUpdate(data);
                                } catch (Exception e) {
                                    Logger.error(SellerService.class.getSimpleName(), e.getMessage());
                                } finally {
                                    // In finally, so listeners refresh even when the database step
                                    // throws, as long as data was present.
                                    CallbackRegistry.getInstance().dispatch(null, "refreshIntegral");
                                }
                            }
                        }
                        break;
                    case 0x1107:
                        // 获取分享赠送
                        handleSharePresents(msg);
                        break;
                    case 0x90043:
                        handleVoucher(msg);
                        break;
                    default:
                        break;
                }
            }

        };
    }

    /**
     * Shows the dialog only for code "0" with a non-empty vouContent.
     */
    private void handleVoucher(Message msg) {
        if (msg.obj != null) {
            voucherResult = (BaseVo<VoucherVo>) msg.obj;
            if (voucherResult != null && "0".equals(voucherResult.getCode())
                    && voucherResult.getData() != null) {
                String amount = voucherResult.getData().getVouContent();
                if (!TextUtils.isEmpty(amount)) {
                    showVoucherDialog(amount);
                }
            }
        }
    }

    private void showVoucherDialog(String amount) {
        // One dialog is created with the service context and reused, its amount replaced on each
        // call.
        if (voucherDialog == null) {
            voucherDialog = new CouponDialog(this);
        }
        voucherDialog.setAmount(amount);
        voucherDialog.show();
    }

    private void handleInvitationCode(Message msg) {
        invitationCodeResult = (BaseVo<InvitationCodeVo>) msg.obj;
        if (invitationCodeResult != null && "0".equals(invitationCodeResult.getCode())
                && invitationCodeResult.getData() != null
                && !TextUtils.isEmpty(invitationCodeResult.getData().getInvitationCode())) {

        }
    }

    /**
     * integralResult is replaced by the reply object even when its code is not "0", and
     * enableCouponCallback then sets the flag on that object.
     */
    private void handleIntegral(Object sender) {
        if (sender != null) {
            integralResult = (BaseVo<IntegralVo>) sender;
            if ("0".equals(integralResult.getCode())) {
                IntegralVo integral = integralResult.getData();

                // 分享完成提示信息
                if (integral != null && this.showIntegralToast) {
                    // The toast appears only while showIntegralToast is true, that is, after
                    // getSharePoint or a completed share but not after getSharePointNoShow.
                    String point = integral.getPointVal();
                    ToastUtils.showIntegralToast(this.activity, point);
                }
            }
        }
    }

    /**
     * 允许再次请求分享积分
     */
    private void enableCouponCallback() {
        // Sets the flag on whatever object integralResult holds now, which after a 0x7 reply is
        // the reply itself.
        integralResult.setRequestCallBack(true);
    }

    /**
     * 优惠券
     * @param msg
     */
    private void handleCoupons(Message msg) {
        // Totals faceValue over every coupon. Coupons of 5 and 10 give 15 and show the dialog; an
        // empty list or all-zero values give 0 and show nothing. Any cast or data error is
        // swallowed.
        int amount = 0;
        try {
            couponListResult = (BaseListVo<CouponVo>) msg.obj;
            if (couponListResult != null && "0".equals(couponListResult.getCode())) {
                ListVo<CouponVo> listObj = couponListResult.getData();
                if (couponListResult.getData() != null) {
                    List<CouponVo> list = listObj.getList();
                    if (list != null) {
                        for (CouponVo coupon : list) {
                            amount += coupon.getFaceValue();
                        }
                        if (amount > 0) {
                            showCouponDialog(amount);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * 显示优惠券
     * @param amount
     */
    private void showCouponDialog(int amount) {
        // The dialog is built and shown only on the first positive total. Later calls find it
        // already set and do nothing.
        if (couponDialog == null) {
            couponDialog =
                    new com.obveza.store.seller.homepage.view.CouponDialog(this.activity, amount);
            couponDialog.show();
        }
    }

    private void openPhoneRecharge() {
        Intent intent = new Intent(this, PhoneRechargeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openServeGoodsDetails(Object sender) {
        Intent intent = new Intent(this, ServeStoreGoodsDetailsActivity.class);
        // The sender must be the goods id as a String.
        intent.putExtra("goodsId", (String) sender);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openGroupBuyDetails(Object sender) {
        try {
            Intent intent = new Intent(this, GroupBuyDetailsActivity.class);
            // The sender's toString is parsed as JSON, and skuId and discountId become goodsId and
            // groupId. optString returns an empty string for a missing key, and non-JSON text is
            // caught, so nothing opens.
            JSONObject jsonObject = new JSONObject(sender.toString());
            intent.putExtra("goodsId", jsonObject.optString("skuId"));
            intent.putExtra("groupId", jsonObject.optString("discountId"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openServeShopCart() {
        // Opens the same cart screen as openShopCart, with no sender data.
        Intent intent = new Intent(this, CartHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 打开意见反馈界面
     */
    private void openFeedback() {
        // The intent is built from the attached activity but started through the service, so
        // NEW_TASK still applies.
        Intent intent = new Intent(this.activity, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens a fixed customer-service chat page in the in-app web view, titled from online_service.
     */
    private void openOnlineService() {
        String url =
                "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_WEBSITE_ID&clienturl=http%3A%2F%2Fwww.home.example";
        Intent intent = new Intent();
        intent.setClass(this, MyWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", getString(R.string.online_service));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 处理广告跳转动作
     * @param sender 参数传值
     */
    private void handleAdvClick(Object sender) {
        // Routes on the target string. "9" opens a serve store with the advertised store id and
        // name, "10" a serve goods page, "11" a cloud-store goods page with goods and shop ids,
        // and "12" switches the main screen to the cloud store. Any other target does nothing.
        AdvVo adv = (AdvVo) sender;
        String type = adv.getTarget();
        if ("9".equals(type)) {
            Intent intent = new Intent(this, ServeStoreMainActivity.class);
            intent.putExtra("serverColumnFromAdv", true);
            intent.putExtra("serverColumnFromAdvStoreId", adv.getStoreId());
            intent.putExtra("serverColumnFromAdvStoreName", adv.getStoreName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if ("10".equals(type)) {
            Intent intent = new Intent(this, ServeStoreGoodsDetailsActivity.class);
            intent.putExtra("goodsId", adv.getGoodsId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if ("12".equals(type)) {
            // 公共发送消息（类型 ：跳转云店）
            PreferencesUtils.putString(this, "orderMessageShopId", adv.getStoreId());
            // The shop id is saved to preferences before the events go out, so a listener of
            // advToCloudStore can read orderMessageShopId.
            CallbackRegistry.getInstance().dispatch(null, "advToCloudStore");
            CallbackRegistry.getInstance().dispatch(getString(R.string.cloudstore),
                    "startMainActivity");
        } else if ("11".equals(type)) {
            // 打开商品详情
            Intent intent = new Intent(this, GoodsDetailsActivity.class);
            intent.putExtra("goodsId", adv.getGoodsId());
            intent.putExtra("shopId", adv.getStoreId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Parses the JSON string with Gson. Unlike handleAdvClick, the store id goes under the storeID
     * key and no from-advertisement flag is set.
     */
    private void openServeStore(Object sender) {
        String json = (String) sender;
        ServeStoreJumpVo jumpVo =
                new Gson().fromJson(json, ServeStoreJumpVo.class);
        Intent intent = new Intent(this, ServeStoreMainActivity.class);
        intent.putExtra("storeID", jumpVo.getStoreId());
        intent.putExtra("serverColumnFromAdvStoreName", jumpVo.getStoreName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * 打开申请开云店页面
     */
    private void openCloudStoreApply() {
        // Uses the attached activity for the intent context and the title string, so
        // attachActivity must have run first.
        Intent intent = new Intent(this.activity, MyWebViewActivity.class);
        intent.putExtra("url", "http://shop-api.example/userapp/applyOpenCloudStore/V1.2.0/goApplyOpenStore");
        intent.putExtra("title", activity.getString(R.string.cloud_store_apply_open_store));
        intent.putExtra("isIntegral", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 构建带用户id的请求参数
     * @return
     */
    private JsonRequest buildUserRequest() {
        // Shared by loadIntegral and signIn. The body holds only the current userId, which is also
        // cached in the userId field.
        JsonRequest request = new JsonRequest(this.activity);
        userId = userManager.getUserId();
        JSONObject params = new JSONObject();
        try {
            params.put("userId", this.userId);
            request.putData(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info(SellerService.class.getSimpleName(), request.toString());
        return request;
    }

    /**
     * 签到
     */
    private void signIn() {
        if (!NetworkUtils.isNetworkAvailable(this.activity)) {
            return;
        }
        // At most one sign-in request at a time. The flag is cleared only in the 0x1008 reply
        // and 0x1009 failure handlers.
        if (!signResult.isRequesting()) {
            signResult.setRequesting(true);
            initService.onCancel(handler, buildUserRequest(), 0x1008, 0x1009, SignAppVo.class);
        }
    }

    /**
     * class: LocalBinder
     * 内部类，binder
     */
    public class LocalBinder extends Binder {

        /**
         * 获取SellerService
         * @return
         */
        public SellerService getService() {
            // Returns this instance, so a client bound in the same process can call attachActivity
            // on it.
            return SellerService.this;
        }
    }

}
