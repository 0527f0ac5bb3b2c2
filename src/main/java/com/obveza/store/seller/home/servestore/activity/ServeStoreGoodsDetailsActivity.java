/*
 * Shows one service product and lets the user buy it, add it to the cart, favourite it, share it
 * or call the store. onCreate reads the product ids from the launching Intent and requests the
 * details. Every network call passes the shared handler a success and a failure message code, and
 * the handler routes each reply to a finish, store and handle step. The details reply fills the
 * header, shop and price views, then chooses between the seckill layout and one of three normal
 * purchase layouts. Busy flags on serveRequest, cloudRequest and shopInfoResult block duplicate
 * requests until the matching finish method resets them, and most click handlers assume
 * goodsDetails has already loaded.
 */
package com.obveza.store.seller.home.servestore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.cart.activity.CartHomeActivity;
import com.obveza.store.seller.cart.api.OrderApi;
import com.obveza.store.seller.cart.net.OrderApiImpl;
import com.obveza.store.seller.cart.vo.CheckStoreVo;
import com.obveza.store.seller.cart.vo.ConfirmOrderVo;
import com.obveza.store.seller.cloudstore.api.CloudStoreApi;
import com.obveza.store.seller.cloudstore.helper.DraggableTouchListener;
import com.obveza.store.seller.cloudstore.http.CloudStoreApiImpl;
import com.obveza.store.seller.cloudstore.vo.CloudRequestVo;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
import com.obveza.store.seller.common.activity.GoodsEvaluateActivity;
import com.obveza.store.seller.common.activity.StoreCommentListActivity;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.util.CartSessionChecker;
import com.obveza.store.seller.common.view.GoodsDetailsBanner;
import com.obveza.store.seller.common.view.ObservableScrollView;
import com.obveza.store.seller.common.view.ScrollViewContainerWebView;
import com.obveza.store.seller.home.servestore.http.ServeApiImpl;
import com.obveza.store.seller.home.servestore.request.ServeApi;
import com.obveza.store.seller.home.servestore.support.CartManager;
import com.obveza.store.seller.home.servestore.support.FlyAnimator;
import com.obveza.store.seller.home.servestore.vo.GoodsDetailsVo;
import com.obveza.store.seller.home.servestore.vo.ServeChangeVo;
import com.obveza.store.seller.home.servestore.vo.ServeRequestVo;
import com.obveza.store.seller.homepage.view.HomeCountDown;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ShareHelper;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;
import com.talmerix.vicinity.commonlibrary.view.tagview.TagListView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.utils.JsUtils;
import com.talmerix.vicinity.res.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 服务商品详情
 */
public class ServeStoreGoodsDetailsActivity extends BaseActivity {

    // 购物车接口
    private OrderApi cartService = OrderApiImpl.getInstance();

    /**
     * Supplies the user id, login state, phone and the data1 flag. submitOrder writes data1, and
     * the actionLoginSettlement listener reads it.
     */
    private UserDataManager userManager;
    /**
     * Captured once in initViews and used by the details request and by the cart product built in
     * handleConfirmOrderResult. The collect, cancel and order requests call
     * userManager.getUserId() again instead, so they pick up a login made after the screen opened.
     */
    private String userId;

    // 地址
    private AddressStore addressManager;

    // 服务店接口
    private ServeApi serveStoreApi;

    /**
     * Holds the last confirm-order reply. confirmOrder keeps the previous data object when a newer
     * reply carries null data.
     */
    private BaseVo<ConfirmOrderVo> confirmOrderResult;
    private ConfirmOrderVo confirmOrder;

    // 普通商品详情
    private ServeRequestVo serveRequest;
    /**
     * Replaced by every details reply. goodsDetails is overwritten only when the reply has data,
     * so after a failed reload the earlier details stay in use by the click handlers.
     */
    private BaseVo<GoodsDetailsVo> goodsDetailsResult;
    private GoodsDetailsVo goodsDetails;

    // 商品限购数量
    private int limitNum = 0;
    // 起购数量
    private int shopNum = 1;
    // 商品可售数量
    private int sellableNum = 0;
    // 商品库存更新时间
    private String goodsUpdateTime;

    // 购物车商品
    private CartProductVo cartProduct = new CartProductVo();

    // 追加收藏请求
    private CloudRequestVo cloudRequest;

    // 商品收藏/(0：收藏，1：已收藏)
    private String collectType = "0";

    // 追加收藏接口
    private CloudStoreApi cloudStoreApi;

    // 收藏结果
    private BaseVo collectResult;

    // 加载框
    private LoadingDialog loadingDialog;

    /**
     * Used only as a source of display options: product options for the animation image and
     * shop-logo options for the logo.
     */
    private ViewHelper imageOptions;

    // 轮播图片地址
    private List<String> iconUrls;

    // 商户ID
    private String storeId;
    // 商品ID
    private String goodsId;
    // 列表业务ID
    private String columnServerId;
    // 秒杀商品ID
    private String seckillId;
    // 秒杀是否未开始
    private boolean seckillNotStarted;

    // 提示信息
    private String tipsMessage = "";

    // 是否已切换为普通商品展示
    private boolean seckillFinished;

    // 是否支持购物车(1：支持)
    private String isShoppingCart;

    // 图文详情地址
    private String imgTextUrl = "";

    /**
     * Receives the first image of the icon list when the details arrive.
     */
    private ImageView goodsImage;

    // 动画处理工具类
    private FlyAnimator cartAnimHelper;

    /**
     * Builds cart products from goodsDetails and raises or lowers goodsDetails' buy number for the
     * current user.
     */
    private CartManager cartManager;

    /**
     * Kept in a field so that onDestroy removes the same instance that registerActionListener
     * added.
     */
    private CallbackRegistry.Listener actionListener;

    // 购物车活跃状态
    private boolean isCartActive = false;

    private ImageView scrollToTopButton;
    private RelativeLayout headerLayout;
    private ImageView backButton;
    private TextView titleText;
    private View lineView;
    private RelativeLayout bottomLayout;
    private TextView shareButton;
    private TextView collectButton;
    private ImageView serviceButton;
    private TextView commitButton;
    private TextView enterCartButton;
    private RelativeLayout cartLayout;
    private TextView cartNumText;
    private TextView evaluateCountText;
    private LinearLayout noDataLayout;
    private TextView noDataRefreshText;
    /**
     * Holds the scrolling detail content and the rich-text web page. Its page and offset callbacks
     * feed updateHeader.
     */
    private ScrollViewContainerWebView webContainer;
    private ObservableScrollView scrollView;
    private GoodsDetailsBanner banner;
    private TextView seckillBuyButton;

    // 秒杀信息
    private RelativeLayout seckillLayout;
    private TextView seckillPriceText;
    private TextView seckillMarketPriceText;
    private TextView remainText;
    /**
     * Started in fillGoodsInfo with the seckill time. When it ends, countDownCallback switches the
     * screen to normal goods.
     */
    private HomeCountDown countDown;
    // 普通商品
    private RelativeLayout noSeckillLayout;
    private TextView goodsNameText;
    private TextView subheadText;
    private TextView priceText;
    private TextView marketPriceText;
    private TagListView tagList;
    private LinearLayout numChangeLayout;
    private ImageView subImage;
    private ImageView addImage;
    private TextView numText;
    private LinearLayout goodsEvaluateLayout;
    private RelativeLayout shopInfoLayout;
    private RoundedImageView shopLogoImage;
    private TextView shopNameText;
    private TextView shopDescText;
    private LinearLayout storeGradeLayout;
    private TextView storeGradeText;
    private TagListView shopInfoTagList;
    private TextView invoiceText;
    private TextView appointmentText;
    private TextView startNumText;
    private TextView returnText;
    private TextView seeMoreText;
    private WebView webView;
    private LinearLayout contentLayout;

    /**
     * Stores the last store-check reply and doubles as the busy flag for that check. Its
     * requestCallBack is cleared when a request starts and set again by finishCheckStoreRequest.
     */
    private BaseVo<CheckStoreVo> shopInfoResult = new BaseVo<CheckStoreVo>();
    // 处理网络请求结果
    private ActivityHandler handler = new ActivityHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            // Handles a reply only while the activity is still referenced and not finishing, so
            // replies that arrive after the screen closes never touch its views.
            Activity activity = handler.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Each success case runs in the same order: finish resets the busy flag and
                // loading dialog, set stores the reply, and handle acts on it. The flag is already
                // reset if the handle step throws.
                switch (msg.what) {
                    // This pair of codes is passed by requestGoodsDetails. Both cases release the
                    // details busy flag, but only success binds data.
                    case 69632:
                        finishGoodsDetailsRequest();
                        setGoodsDetailsResult(msg.obj);
                        handleGoodsDetailsResult();
                        break;
                    case 69633:
                        finishGoodsDetailsRequest();
                        showLoadFailedView();
                        break;
                    // This pair belongs to submitOrder's confirm request. On failure a generic
                    // toast is shown and no order screen opens.
                    case 69634:
                        finishConfirmOrderRequest();
                        setConfirmOrderResult(msg.obj);
                        handleConfirmOrderResult();
                        break;
                    case 69635:
                        finishConfirmOrderRequest();
                        showConfirmOrderFailed();
                        break;
                    // The collect and cancel-collect failure codes only reset their flags and
                    // close the dialog. No message is shown, and the favourite state stays as it
                    // was.
                    case 131094:
                        finishCollectRequest();
                        setCollectResult(msg.obj);
                        handleCollectResult();
                        break;
                    case 131095:
                        finishCollectRequest();
                        break;
                    case 131096:
                        finishCancelCollectRequest();
                        setCollectResult(msg.obj);
                        handleCancelCollectResult();
                        break;
                    case 131097:
                        finishCancelCollectRequest();
                        break;
                    // This pair belongs to checkStoreInfo. On failure the no-network toast is
                    // shown.
                    case 69657:
                        finishCheckStoreRequest();
                        setCheckStoreResult(msg.obj);
                        handleCheckStoreResult();
                        break;
                    case 69664:
                        finishCheckStoreRequest();
                        ToastUtils.show(activity, getString(R.string.str_no_network));
                        break;
                    default:
                        break;
                }
            }
        };
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Updates the JavaScript bridge for every URL the page navigates to, before returning
            // false so the WebView loads it itself.
            updateJsBridge(view, url);
            // 返回false，由WebView自己加载该url
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.info("NearbyWebViewClient", "PageFinished url-------" + url);
        }
    };

    /**
     * @Description: 仅在图文详情页所在域名下提供js接口
     */
    private void updateJsBridge(WebView view, String url) {
        // Passes the host of imgTextUrl, or null when there is no URL, so JsUtils can compare each
        // navigated URL against the rich-text page's own host.
        JsUtils.updateBridge(this, view, url, TextUtils.isEmpty(imgTextUrl) ? null : Uri.parse(imgTextUrl).getHost());
    }

    private ScrollViewContainerWebView.PageChangeListener webScrollListener =
            new ScrollViewContainerWebView.PageChangeListener() {

        @Override
        public void onPageChanged(int position) {
            if (position == 1) {
                scrollToTopButton.setVisibility(View.GONE);
            } else {
                scrollToTopButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onOffsetChanged(int offset) {
            // Turns the web container's offset into the same scale the scroll view uses. With
            // content 2000 px, a scroll view 1500 px high and offset 100, updateHeader receives
            // 2000 - 1500 - 100 = 400.
            int webViewHeight = scrollView.getHeight();
            float scrollOffset = contentLayout.getHeight() - webViewHeight - offset;
            updateHeader(scrollOffset);
        }
    };


    private ObservableScrollView.ObservableScrollListener scrollChangeListener =
            new ObservableScrollView.ObservableScrollListener() {

        @Override
        public void onScrollChanged3(int l, int t, int oldl, int oldt) {
            // Feeds the vertical scroll position straight into updateHeader, so the header fades
            // in as the page scrolls.
            updateHeader(t);
        }
    };

    private View.OnClickListener phoneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each choice closes the sheet first. The store number is read from the current
            // goodsDetails at click time, not from the label set when the dialog was built.
            if (v.getId() == R.id.ll_store_phone) {
                phoneDialog.dismiss();
                ViewHelper.dialPhone(ServeStoreGoodsDetailsActivity.this, goodsDetails.getStorePhone());
            } else if (v.getId() == R.id.ll_yml_phone) {
                phoneDialog.dismiss();
                ViewHelper.dialPhone(ServeStoreGoodsDetailsActivity.this, getString(R.string.obveza_phone));
            } else if (v.getId() == R.id.tv_cancel) {
                phoneDialog.dismiss();
            }
        }
    };

    /**
     * Built on the first showPhoneDialog call and reused afterwards.
     */
    private Dialog phoneDialog;

    private TextView commonDialogText;

    /**
     * Built on the first showTipsDialog call. Only its text changes on later calls.
     */
    private Dialog commonDialog;

    private HomeCountDown.CountDownListener countDownCallback = new HomeCountDown.CountDownListener() {

        @Override
        public void onFinish2() {
            // seckillFinished is set by prepareNormalGoods, so if the screen has already switched
            // to normal goods, a countdown that ends later does not show the over tip again.
            if (!seckillFinished) {
                tipsMessage = getString(R.string.serve_store_tips_over);
                prepareNormalGoods();
                showTipsDialog();
            }
        }
    };

    // 点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Broadcasts the current favourite state before closing so the caller can update its
            // list. The back key takes the same path.
            if (v.getId() == R.id.img_back) {
                sendCollectStateBroadcast();
                finish();
            } else if (v.getId() == R.id.scroll_to_head_img) {
                scrollToTop();
            } else if (v.getId() == R.id.tv_commit) {
                submitOrder();
            } else if (v.getId() == R.id.tv_enter_cart) {
                // Adding to the cart goes through cartManager. It is then followed by the same
                // three refreshes as the plus and minus buttons: cart badge, stepper enable state
                // and the number label.
                cartManager.increaseDetailsBuyNum(goodsDetails, userManager.getUserId());
                updateCartVisibility();
                updateNumChangeState();
                refreshBuyNum();
            } else if (v.getId() == R.id.tv_seckill_buy) {
                submitOrder();
            } else if (v.getId() == R.id.tv_share) {
                shareGoods();
            } else if (v.getId() == R.id.tv_collect) {
                toggleCollect();
            } else if (v.getId() == R.id.tv_service) {
                showPhoneDialog();
            } else if (v.getId() == R.id.ll_goods_evaluate) {
                openGoodsEvaluate();
            } else if (v.getId() == R.id.rl_shop_info) {
                checkStoreInfo();
            } else if (v.getId() == R.id.tv_comfirm) {
                commonDialog.dismiss();
            } else if (v.getId() == R.id.img_sub) {
                // The minus button lowers the buy number through cartManager. The stepper then
                // re-checks against shopNum, so the count cannot be stepped below the starting
                // quantity.
                cartManager.reduceDetailsBuyNum(goodsDetails, userManager.getUserId());
                updateCartVisibility();
                updateNumChangeState();
                refreshBuyNum();
            } else if (v.getId() == R.id.img_add) {
                cartManager.increaseDetailsBuyNum(goodsDetails, userManager.getUserId());
                updateCartVisibility();
                updateNumChangeState();
                refreshBuyNum();
            } else if (v.getId() == R.id.tv_no_data_refresh) {
                // The retry link on the no-data view sends the details request again. The busy
                // flag ignores taps while a request is in flight.
                requestGoodsDetails();
            } else if (v.getId() == R.id.rl_shop_cart) {
                openCart();
            } else if (v.getId() == R.id.ll_store_grade) {
                openStoreComments();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadData, because the request reads goodsId, the handler's
        // target views and the loading dialog, all of which initViews sets up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_servestore_activity_goods_details);
        initViews();
        loadData();
        registerActionListener();
    }

    public void initViews() {
        // Finds the views, wires the click listeners, configures the WebView, creates the request
        // helpers and finally reads the Intent extras that the first request needs.
        cartManager = new CartManager(this);
        goodsImage = (ImageView) this.findViewById(R.id.img_anim);

        scrollToTopButton = (ImageView) findViewById(R.id.scroll_to_head_img);
        scrollToTopButton.setOnClickListener(clickListener);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.cloud_store_goods_detail));
        titleText.setVisibility(View.GONE);
        lineView = findViewById(R.id.view_line);

        cartLayout = (RelativeLayout) this.findViewById(R.id.rl_shop_cart);
        cartNumText = (TextView) this.findViewById(R.id.tv_cart_num);
        evaluateCountText = (TextView) this.findViewById(R.id.tv_str_eva);
        cartLayout.setOnClickListener(clickListener);
        // 添加可拖拽
        cartLayout.setOnTouchListener(new DraggableTouchListener(this));

        // The bottom bar starts hidden and is shown by showContentView once details load. The
        // collect button is hidden here.
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        bottomLayout.setVisibility(View.GONE);
        shareButton = (TextView) findViewById(R.id.tv_share);
        shareButton.setOnClickListener(clickListener);
        collectButton = (TextView) findViewById(R.id.tv_collect);
        collectButton.setVisibility(View.GONE);
        collectButton.setOnClickListener(clickListener);
        serviceButton = (ImageView) findViewById(R.id.tv_service);
        serviceButton.setOnClickListener(clickListener);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        commitButton.setOnClickListener(clickListener);
        enterCartButton = (TextView) findViewById(R.id.tv_enter_cart);
        enterCartButton.setOnClickListener(clickListener);
        seckillBuyButton = (TextView) findViewById(R.id.tv_seckill_buy);
        seckillBuyButton.setOnClickListener(clickListener);
        shopInfoTagList = (TagListView) findViewById(R.id.ll_shop_info_one);
        invoiceText = (TextView) findViewById(R.id.tv_invoice);
        appointmentText = (TextView) findViewById(R.id.tv_free_appointment);
        startNumText = (TextView) findViewById(R.id.tv_start_num);
        returnText = (TextView) findViewById(R.id.tv_return);

        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        noDataRefreshText = (TextView) findViewById(R.id.tv_no_data_refresh);
        // Underlines the retry text and keeps antialiasing. Calling setFlags replaces the paint's
        // existing flags, so both flags are passed together.
        noDataRefreshText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置字体下划线
        noDataRefreshText.setOnClickListener(clickListener);

        webContainer = (ScrollViewContainerWebView) findViewById(R.id.svc_layout);
        webContainer.setOnPageChange(webScrollListener);
        webContainer.setVisibility(View.GONE);
        banner = (GoodsDetailsBanner) findViewById(R.id.vp_image_list);
        headerLayout = (RelativeLayout) findViewById(R.id.include_header);
        contentLayout = (LinearLayout) findViewById(R.id.ll_layout);
        scrollView = (ObservableScrollView) findViewById(R.id.sv_show_view);

        // The header gets a solid background colour whose alpha starts at 0 (fully transparent).
        // updateHeader later raises the alpha with scroll, up to 255.
        int alphaColor = getResources().getColor(R.color.color_fafafa);
        headerLayout.setBackgroundColor(alphaColor);
        headerLayout.getBackground().setAlpha(0);
        scrollView.setScrollViewListener(scrollChangeListener);

        seckillLayout = (RelativeLayout) findViewById(R.id.rl_has_kill);
        seckillPriceText = (TextView) findViewById(R.id.tv_kill_price);
        seckillMarketPriceText = (TextView) findViewById(R.id.tv_kill_market_price);
        // 中划线以及抗锯齿
        seckillMarketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        remainText = (TextView) findViewById(R.id.tv_remain);
        countDown = (HomeCountDown) findViewById(R.id.count_down);

        noSeckillLayout = (RelativeLayout) findViewById(R.id.rl_no_seckill);
        numChangeLayout = (LinearLayout) findViewById(R.id.ll_num_change);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        subheadText = (TextView) findViewById(R.id.tv_subhead);
        priceText = (TextView) findViewById(R.id.tv_price);
        marketPriceText = (TextView) findViewById(R.id.tv_market_price);
        marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tagList = (TagListView) findViewById(R.id.tag_list);
        subImage = (ImageView) findViewById(R.id.img_sub);
        subImage.setOnClickListener(clickListener);
        addImage = (ImageView) findViewById(R.id.img_add);
        addImage.setOnClickListener(clickListener);
        numText = (TextView) findViewById(R.id.tv_num);
        goodsEvaluateLayout = (LinearLayout) findViewById(R.id.ll_goods_evaluate);
        goodsEvaluateLayout.setOnClickListener(clickListener);
        shopInfoLayout = (RelativeLayout) findViewById(R.id.rl_shop_info);
        shopInfoLayout.setOnClickListener(clickListener);
        shopLogoImage = (RoundedImageView) findViewById(R.id.iv_shop_logo);
        shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        shopDescText = (TextView) findViewById(R.id.tv_shop_des);

        storeGradeLayout = (LinearLayout) findViewById(R.id.ll_store_grade);
        storeGradeText = (TextView) findViewById(R.id.tv_store_grade);
        storeGradeLayout.setOnClickListener(clickListener);
        seeMoreText = (TextView) findViewById(R.id.tv_see_more);
        webView = (WebView) findViewById(R.id.web_view);
        // The rich-text page loads without the HTTP cache. It gets JavaScript, DOM storage and an
        // app cache of 1024 * 1024 * 8 = 8,388,608 bytes in the app's cache dir. File access is
        // disabled.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置无缓存

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = this.getCacheDir().getAbsolutePath();

        // 缓存目录配置
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheEnabled(true);


        // 使用页面的实际大小显示
        webView.getSettings().setUseWideViewPort(true);
        // 自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);

        // Exposes a JsUtils object to page scripts under the name "vicinity". updateJsBridge later
        // updates the bridge for each URL through JsUtils.updateBridge.
        webView.addJavascriptInterface(new JsUtils(this, null), "vicinity");
        webView.setWebViewClient(webViewClient);

        cloudStoreApi = CloudStoreApiImpl.getInstance();
        // Both flags start true, which allows the first collect and cancel requests. Each flag is
        // cleared while its request is in flight and set again in its finish method.
        cloudRequest = new CloudRequestVo();
        // true 代表可以执行收藏的请求
        cloudRequest.setCollectGoods(true);

        // true 代表可以执行取消收藏的请求
        cloudRequest.setCancleCollectGoods(true);

        goodsDetailsResult = new BaseVo<GoodsDetailsVo>();

        serveStoreApi = ServeApiImpl.getInstance();

        serveRequest = new ServeRequestVo();

        // Allows the first details request. requestGoodsDetails clears the flag, and
        // finishGoodsDetailsRequest restores it.
        serveRequest.setGetGoodsDetails(true);

        loadingDialog = new LoadingDialog(this);

        iconUrls = new ArrayList<String>();

        imageOptions = new ViewHelper();

        userManager = new UserDataManager(this);
        addressManager = new AddressStore(this);
        userId = userManager.getUserId();

        cartAnimHelper = new FlyAnimator(this, enterCartButton);

        // Extras from the launching screen. seckillNotStarted comes from the "secKillNoStart" key
        // and defaults to false. goodsId is also sent as the request's skuId.
        goodsId = getIntent().getStringExtra("goodsId");
        columnServerId = this.getIntent().getStringExtra("columnServerId");
        seckillId = getIntent().getStringExtra("seckillId");
        seckillNotStarted = getIntent().getBooleanExtra("secKillNoStart", false);
    }

    /**
     * @Description:  加载失败时界面
     */
    private void showLoadFailedView() {
        // With no content behind it, the transparent header would show white icons over nothing.
        // So this switches to dark icons, the title and the divider line.
        webContainer.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.common_goods_back);
        serviceButton.setImageResource(R.drawable.common_service);
        titleText.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
    }

    /**
     * @Description: 加载webview之后
     */
    private void showContentView() {
        // Reverses showLoadFailedView. The header returns to white icons with no title until
        // updateHeader darkens it on scroll.
        webContainer.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.servestore_goods_details_back);
        serviceButton.setImageResource(R.drawable.common_service_white);
        titleText.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }

    /**
     * @Description: 加载数据
     */
    public void loadData() {
        // The only load step is the details request. Other data, such as the store check, is
        // fetched on demand.
        requestGoodsDetails();
    }

    /**
     * @Description: 检查店铺状态的请求
     */
    private void checkStoreInfo() {
        // Runs when the shop row is tapped. A request goes out only when no earlier check is
        // pending, and the reply arrives as 69657 or 69664.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (shopInfoResult == null || shopInfoResult.isRequestCallBack()) {
                if (shopInfoResult != null) {
                    shopInfoResult.setRequestCallBack(false);
                }
                Type type = new TypeToken<BaseVo<CheckStoreVo>>() {
                }.getType();
                cartService.getStoreInfo(
                        handler,
                        69657,
                        69664,
                        buildCheckStoreRequest(), type);
            }
        } else {
            ToastUtils.show(this, getString(R.string.str_no_network));
        }
    }

    /**
     * @Description: 检查店铺状态的请求参数
     * @return JsonRequest
     */
    public JsonRequest buildCheckStoreRequest() {
        // storeId is set only after a details reply succeeds, so the store check depends on
        // details having loaded.
        JsonRequest request = new JsonRequest(this);
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("storeId", storeId);
            request.setParams(paramObj);
            return request;
        } catch (JSONException e) {
            // Only logs the exception; the request is returned with whatever parameters were set
            // before it.
            e.printStackTrace();
        }
        return request;
    }

    /**
     * @Description: 检查店铺状态请求的收尾工作
     */
    private void finishCheckStoreRequest() {
        // Sets the flag on the object currently held, before setCheckStoreResult replaces that
        // object with the reply.
        if (shopInfoResult != null)
            shopInfoResult.setRequestCallBack(true);
    }

    /**
     * @Description: 处理检查店铺状态的请求结果
     */
    private void handleCheckStoreResult() {
        // Code "0" leads to the open/closed check. Any other code shows a failure toast built from
        // the code and server message.
        if ("0".equals(shopInfoResult.getCode())) {
            checkShopStatus();
        } else {
            ToastUtils.showFailure(this, shopInfoResult.getCode(), getString(R.string.str_no_network),
                    shopInfoResult.getMessage());
        }
    }

    /**
     * @Description: 保存检查店铺状态的请求结果
     * @param result 请求结果
     */
    private void setCheckStoreResult(Object result) {
        // An unchecked cast: the reply object must be the BaseVo<CheckStoreVo> that the TypeToken
        // in checkStoreInfo asked for.
        shopInfoResult = (BaseVo<CheckStoreVo>) result;
    }

    /**
     * @Description: 判断当前商家是否营业
     */
    private void checkShopStatus() {
        // Only a status of exactly "0" blocks entry with the closed toast. Missing data leaves the
        // status as "", which opens the store page.
        String shopStatus = "";
        if (shopInfoResult != null && shopInfoResult.getData() != null) {
            shopStatus = shopInfoResult.getData().getShopStatus();
        }
        if ("0".equals(shopStatus)) {
            ToastUtils.show(ServeStoreGoodsDetailsActivity.this, R.string.cloud_store_close_tips);
        } else {
            openStoreMain();
        }
    }

    /**
     * @Description: 获取服务商品详情接口
     */
    private void requestGoodsDetails() {
        // The busy flag drops repeat calls while a request is pending. When offline, the dialog
        // shown by the retry or result paths is closed and the failure view appears.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (serveRequest.isGetGoodsDetails()) {
                loadingDialog.show();
                serveRequest.setGetGoodsDetails(false);
                Type type = new TypeToken<BaseVo<GoodsDetailsVo>>() {
                }.getType();
                serveStoreApi.fetchServiceGoodsDetail(handler, 69632,
                        69633, buildGoodsDetailsRequest(), type);
            }
        } else {
            loadingDialog.dismiss();
            showLoadFailedView();
        }

    }

    /**
     * @Description: 获取普通商品详情的请求
     * @return JsonRequest
     */
    public JsonRequest buildGoodsDetailsRequest() {
        JsonRequest request = new JsonRequest(this);
        JSONObject paramObj = new JSONObject();
        try {
            // Always sends the userId key, as an empty string when no user is logged in.
            if (TextUtils.isEmpty(userId)) {
                paramObj.put("userId", "");
            } else {
                paramObj.put("userId", userId);
            }
            paramObj.put("cityName", addressManager.getCity());
            paramObj.put("skuId", goodsId);
            paramObj.put("seckillId", seckillId);
            paramObj.put("serverColumnId", columnServerId);
            request.setParams(paramObj);
            return request;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * @Description: 是否可以请求商品详情的收尾工作
     */
    private void finishGoodsDetailsRequest() {
        // Runs before the reply is handled, so a later exception in the handler cannot leave the
        // dialog open or block the next request.
        loadingDialog.dismiss();
        serveRequest.setGetGoodsDetails(true);
    }

    /**
     * @Description: 商品详情结果赋值给商家app返回的商品详情BaseVo
     * @param result 商品详情结果
     */
    private void setGoodsDetailsResult(Object result) {
        // An unchecked cast. goodsDetails changes only when data is present, and the failure
        // branch in handleGoodsDetailsResult reads whatever object it then holds.
        goodsDetailsResult = (BaseVo<GoodsDetailsVo>) result;
        if (goodsDetailsResult.getData() != null) {
            goodsDetails = goodsDetailsResult.getData();
        }
    }

    /**
     * @Description: 判断商品详情结果代表的业务逻辑
     */
    private void handleGoodsDetailsResult() {
        // Only code "0" counts as success. It refreshes storeId, the column id and seckillId from
        // the reply, overwriting the values from the Intent.
        if ("0".equals(goodsDetailsResult.getCode())) {
            storeId = goodsDetails.getStoreId();
            goodsUpdateTime = goodsDetails.getGoodsUpdateTime();
            columnServerId = goodsDetails.getServerColumnId();
            seckillId = goodsDetails.getSeckillId();
            shopNum = DecimalUtils.toInt(goodsDetails.getShopNum());
            // Clamps the starting quantity to at least 1: 0 becomes 1, 1 stays 1, 3 stays 3.
            shopNum = shopNum > 1 ? shopNum : 1;
            limitNum = DecimalUtils.toInt(goodsDetails.getLimitNum());
            sellableNum = DecimalUtils.toInt(goodsDetails.getSellable());
            cartProduct = cartManager.buildCartProduct(goodsDetails, userManager.getUserId());
            int commentNum = DecimalUtils.toInt(goodsDetails.getCommentNum());
            String commentCount = "";

            // A positive count is put into the comment_num format. For example, 12 produces that
            // string with 12; a count of 0 uses the plain comment label.
            if (commentNum > 0) {
                commentCount = CommonUtils.formatString(this, R.string.comment_num, commentNum);
            } else {
                commentCount = getString(R.string.comment);
            }
            evaluateCountText.setText(commentCount);

            // Shows the content layout before filling it, and switches the header back to its
            // transparent state.
            showContentView();
            isShoppingCart = goodsDetails.getIsShoppingCart();
            // isShoppingCart is assigned just above, because updateCartVisibility reads that field
            // to show or hide the draggable cart button.
            updateCartVisibility();
            imgTextUrl = goodsDetails.getImgTextUrl();
            // Without a rich-text URL the container cannot turn to the web page, and the see-more
            // hint is hidden. Otherwise the page starts loading here.
            if (TextUtils.isEmpty(imgTextUrl)) {
                webContainer.setTurnPage(false);
                seeMoreText.setVisibility(View.GONE);
            } else {
                webView.loadUrl(imgTextUrl);
            }

            // 加载图片轮播
            setupBanner();
            // Only "0" means not yet favourited. Any other value, including null, shows the
            // favourited state, and the next tap sends a cancel request.
            if ("0".equals(goodsDetails.getIsCollect())) {
                // 0：收藏
                collectType = "0";
                collectButton.setSelected(false);
                collectButton.setText(getString(R.string.cloud_store_collection));

            } else {
                // 1：已收藏
                collectType = "1";
                collectButton.setSelected(true);
                collectButton.setText(getString(R.string.cloud_store_has_collection));
            }

            // Reads the first icon, so the icon list must hold at least one image here. shareGoods
            // and the order path rely on the same.
            ImageLoader.getInstance().displayImage(goodsDetails.getNewIconList().get(0), goodsImage,
                    imageOptions.getProductOptions());
            ImageLoader.getInstance().displayImage(goodsDetails.getNewLogoUrl(), shopLogoImage,
                    imageOptions.getShopLogoOptions());
            shopNameText.setText(goodsDetails.getStoreName());
            shopDescText.setText(goodsDetails.getBrandPositioning());
            // 设置对应的综合得分
            String compositeScore = CommonUtils.formatString(this, R.string.num_point,
                    goodsDetails.getCompositeScore());
            storeGradeText.setText(compositeScore);

            // The invoice, appointment, start-number and return labels are each set before
            // updateShopInfoTagVisibility, which checks whether any of them is shown.
            if ("1".equals(goodsDetails.getIsInvoice())) {
                invoiceText.setVisibility(View.VISIBLE);
            } else {
                invoiceText.setVisibility(View.GONE);
            }

            // Flag "1" shows the advance-booking text with the required hours; any other value
            // shows the free-appointment text. Goods type "3" then hides the label in either case.
            if ("1".equals(goodsDetails.getIsAppointment())) {
                appointmentText.setVisibility(View.VISIBLE);
                appointmentText.setText(CommonUtils.formatString(this, R.string.serve_store_start_appointment_ahead,
                        goodsDetails.getAheadHous()));
            } else {
                appointmentText.setVisibility(View.VISIBLE);
                appointmentText.setText(getString(R.string.serve_store_start_free_appointment));
            }

            if ("3".equals(goodsDetails.getGoodsType())) {
                appointmentText.setVisibility(View.GONE);
            }

            // Shown only for a starting quantity above 1. It prints the server's raw shopNum
            // string, not the clamped int.
            if (shopNum > 1) {
                startNumText.setVisibility(View.VISIBLE);
                startNumText.setText(CommonUtils.formatString(this, R.string.serve_store_start_num_details,
                        goodsDetails.getShopNum()));
            } else {
                startNumText.setVisibility(View.GONE);
            }

            if ("1".equals(goodsDetails.getIsReturn())) {
                returnText.setVisibility(View.VISIBLE);
            } else {
                returnText.setVisibility(View.GONE);
            }

            // Uses isShown, which also requires every ancestor to be visible. So it must run after
            // the labels above are set.
            updateShopInfoTagVisibility();
            // fillGoodsInfo ends in handleGoodsType, which sets goodsDetails' buy number.
            // updateNumChangeState runs after it so the stepper checks that final number.
            fillGoodsInfo();
            updateNumChangeState();
        } else {
            // On failure the status fields are checked in order: sku status, then store status,
            // then column status. The first non-empty one picks change type "0", "1" or "2". If
            // all are empty, nothing is sent.
            showLoadFailedView();
            if (goodsDetails != null) {
                ServeChangeVo changeGoodsVo = new ServeChangeVo();
                String changeType = "";
                if (!TextUtils.isEmpty(goodsDetails.getSkuStatus())) {
                    changeType = "0";
                } else if (!TextUtils.isEmpty(goodsDetails.getStoreStatus())) {
                    changeType = "1";
                } else if (!TextUtils.isEmpty(goodsDetails.getServerColumnStatus())) {
                    changeType = "2";
                }

                // Types "0" and "1" send both a system broadcast and a CallbackRegistry event,
                // named "actionServeGoodsShange" and carrying goodsId. Type "2" sends only a
                // column-close event carrying columnServerId.
                if (!TextUtils.isEmpty(changeType)) {
                    if ("0".equals(changeType) || "1".equals(changeType)) {
                        changeGoodsVo.setGoodsId(goodsId);
                        changeGoodsVo.setChangeType(changeType);
                        Intent intent = new Intent();
                        intent.setAction("actionServeGoodsShange");
                        intent.putExtra("intentChangeGoodsVo", changeGoodsVo);
                        this.sendBroadcast(intent);
                        CallbackRegistry.getInstance()
                                .dispatch(changeGoodsVo, "actionServeGoodsShange");
                    } else if ("2".equals(changeType)) {
                        CallbackRegistry.getInstance().dispatch(columnServerId, "actionServeColumnClose");
                    }
                }
            }
        }

    }

    /**
     * @Description: 显示/隐藏商品标签信息栏
     */
    private void updateShopInfoTagVisibility() {
        // The tag row stays visible while at least one of the four labels is shown. It is hidden
        // only when all four are hidden.
        if (invoiceText.isShown() || appointmentText.isShown() || startNumText.isShown() || returnText.isShown()) {
            shopInfoTagList.setVisibility(View.VISIBLE);
        } else {
            shopInfoTagList.setVisibility(View.GONE);
        }
    }

    /**
     * @Description: 填充商品信息
     */
    private void fillGoodsInfo() {
        // The whole body is wrapped in one try, so any exception stops the remaining filling and
        // is only logged. One example is a non-numeric seckill time passed to Integer.valueOf.
        try {
            goodsNameText.setText(goodsDetails.getSkuName());
            if (TextUtils.isEmpty(goodsDetails.getAlias())) {
                subheadText.setVisibility(View.GONE);
            } else {
                subheadText.setVisibility(View.VISIBLE);
                subheadText.setText(goodsDetails.getAlias());
            }

            // Seckill prices and the remaining ratio are filled every time. Whether the seckill
            // layout is shown is decided at the end of this method.
            seckillPriceText.setText(CommonUtils.formatString(this, R.string.str_rmb_amount,
                    goodsDetails.getSeckillPrice()));

            seckillMarketPriceText.setText(CommonUtils.formatString(this, R.string.str_rmb_amount,
                    goodsDetails.getOnliePrice()));

            remainText.setText(CommonUtils.formatString(this, R.string.serve_store_residue_percent,
                    goodsDetails.getRemainStockRatio()));

            // The countdown runs only when a seckill time is present, and its end triggers
            // countDownCallback.
            if (!TextUtils.isEmpty(goodsDetails.getSeckillTime())) {
                countDown.setCountDown(Integer.valueOf(goodsDetails.getSeckillTime()));
                countDown.setCallBack(countDownCallback);
                countDown.start();
            }

            // With a starting quantity above 1, the formatted start-number text is put before the
            // name and coloured. For example, a prefix of length 4 colours characters 0 to 3 of
            // the name view.
            if (!TextUtils.isEmpty(goodsDetails.getShopNum()) && DecimalUtils.toInt(goodsDetails.getShopNum()) > 1) {
                String tips = CommonUtils.formatString(this, R.string.serve_store_start_num, goodsDetails.getShopNum());
                goodsNameText.setText(tips + goodsDetails.getSkuName());
                ViewHelper.setColorSpan(goodsNameText, 0, tips.length(),
                        ContextCompat.getColor(this, R.color.color_ff604c));
            } else {
                goodsNameText.setText(goodsDetails.getSkuName());
            }

            if (TextUtils.isEmpty(goodsDetails.getAlias())) {
                subheadText.setVisibility(View.GONE);
            } else {
                subheadText.setVisibility(View.VISIBLE);
                subheadText.setText(goodsDetails.getAlias());
            }
            // Appends the unit to the price when one exists: price "99" with unit "hour" becomes
            // "99/hour" inside the currency format.
            String unit = goodsDetails.getUnit();
            String price = goodsDetails.getOnliePrice();
            if (!TextUtils.isEmpty(unit)) {
                price = price + "/" + unit;
            }

            priceText.setText(CommonUtils.formatString(this, R.string.str_rmb_amount, price));

            // The struck-through market price shows only when it is above the online price. Market
            // 120 with online 99 gives 21 > 0, so it shows; market 99 gives 0, so it is hidden.
            if (DecimalUtils.subtract2(goodsDetails.getMarketPrice(), goodsDetails.getOnliePrice()).doubleValue() > 0) {
                marketPriceText.setText(CommonUtils.formatString(this, R.string.str_rmb_amount,
                        goodsDetails.getMarketPrice()));
                marketPriceText.setVisibility(View.VISIBLE);
            } else {
                marketPriceText.setText("");
                marketPriceText.setVisibility(View.GONE);
            }

            // A limit of 1 hides the stepper here. prepareNormalGoods, the handleGoodsType
            // branches and updateNumChangeState set its visibility again afterwards.
            if (limitNum == 1) {
                numChangeLayout.setVisibility(View.GONE);
            }

            // Rebuilds the tag row from scratch on every bind, so a reload does not duplicate
            // tags. An empty or null list hides the row.
            List<String> tags = goodsDetails.getTagList();
            if (tags != null && tags.size() > 0) {
                tagList.removeAllViews();
                tagList.setVisibility(View.VISIBLE);
                for (int i = 0; i < tags.size(); i++) {
                    RelativeLayout tagLayout = (RelativeLayout) View.inflate(this, R.layout.home_servestore_tag, null);
                    ((TextView) tagLayout.findViewById(R.id.tv_tag)).setText(tags.get(i));
                    tagList.addView(tagLayout);
                    RelativeLayout tagLayout2 = (RelativeLayout) View.inflate(this, R.layout.home_servestore_tag, null);
                    ((TextView) tagLayout2.findViewById(R.id.tv_tag)).setText(tags.get(i));

                }
            } else {
                tagList.removeAllViews();
                tagList.setVisibility(View.GONE);
            }

            // 秒杀商品信息填充
            if ("1".equals(goodsDetails.getIsSeckill())) {
                if ("1".equals(goodsDetails.getIsBuy())) {
                    // 已秒杀过
                    if (TextUtils.isEmpty(goodsDetailsResult.getMessage())) {
                        tipsMessage = getString(R.string.serve_store_tips_limit);
                    } else {
                        tipsMessage = goodsDetails.getMessage();
                    }
                }

                if (!TextUtils.isEmpty(goodsDetails.getSeckillSellable())
                        && Integer.valueOf(goodsDetails.getSeckillSellable()) <= 0) {
                    tipsMessage = getString(R.string.serve_store_tips_zero);
                }

                if ("2".equals(goodsDetails.getSeckillStatus())) {
                    tipsMessage = getString(R.string.serve_store_tips_over);
                } else if ("3".equals(goodsDetails.getSeckillStatus())) {
                    tipsMessage = getString(R.string.serve_store_tips_close);
                }

                if (TextUtils.isEmpty(tipsMessage)) {
                    showSeckillGoods();
                } else {
                    showTipsDialog();
                    prepareNormalGoods();
                }
            } else {
                // Non-seckill goods always get the normal layout. Seckill status "2" or "3" still
                // sets a tip to show.
                prepareNormalGoods();
                if ("2".equals(goodsDetails.getSeckillStatus())) {
                    tipsMessage = getString(R.string.serve_store_tips_over);
                } else if ("3".equals(goodsDetails.getSeckillStatus())) {
                    tipsMessage = getString(R.string.serve_store_tips_close);
                }

                if (!TextUtils.isEmpty(tipsMessage)) {
                    showTipsDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @Description: 准备非秒杀商品业务逻辑
     */
    private void prepareNormalGoods() {
        // Marks the switch as done, which also stops countDownCallback from repeating it. It
        // clears the seckillId field, which updateNumChangeState checks; the order request reads
        // goodsDetails.getSeckillId() instead.
        seckillFinished = true;

        seckillId = "";

        // 秒杀区域不显示
        seckillLayout.setVisibility(View.GONE);
        priceText.setVisibility(View.VISIBLE);
        marketPriceText.setVisibility(View.VISIBLE);
        // 步进器正常显示
        numChangeLayout.setVisibility(View.VISIBLE);

        // A seckill that had not started when the screen opened gets its own tip whenever the
        // screen falls back to normal goods.
        if (seckillNotStarted) {
            // 秒杀未开启
            tipsMessage = getString(R.string.serve_store_tips_no_start);
            showTipsDialog();
        }

        handleGoodsType();
    }

    /**
     * @Description: 根据不同商品类型，进行不同的的业务逻辑
     */
    private void handleGoodsType() {
        // Goods type "3" that supports the cart ("1") uses the cart button. Type "3" without cart
        // support uses the buy button with the stepper. All other types use the buy-now button.
        if ("3".equals(goodsDetails.getGoodsType())) {
            if ("1".equals(isShoppingCart)) {
                showCartGoods();
            } else {
                showNoCartGoods();
            }

        } else {
            showOtherGoods();
        }
        // Runs after the layout choice. In cart mode it reloads the quantity from the local cart
        // and calls showCartGoods again.
        refreshBuyNum();
    }

    /**
     * @Description: 可加入购物车的商品业务逻辑
     */
    private void showCartGoods() {

        // Cart mode shows only the add-to-cart button. The quantity lives in the local cart, not
        // in the stepper.
        commitButton.setVisibility(View.GONE);

        seckillBuyButton.setVisibility(View.GONE);
        enterCartButton.setVisibility(View.VISIBLE);

        // Raises a cart quantity that is below the starting quantity: with shopNum 3 and a cart
        // count of 1, the stored entry is saved as 3. A count of 0 (not in the cart) is left
        // alone.
        if (shopNum > goodsDetails.getBuyNum() && goodsDetails.getBuyNum() > 0) {
            CartProductVo cartPro = ServeCartManager.getInstance().getCartProduct(this, storeId, goodsId);
            if (cartPro != null) {
                cartPro.setBuyNum(shopNum);
                ServeCartManager.getInstance().saveCartProduct(this, cartPro);
            }
            goodsDetails.setBuyNum(shopNum);
        }

        // Stock below the starting quantity greys out and disables the cart button with the full
        // label. For example, 2 sellable with a starting quantity of 3 is treated as full.
        if (sellableNum < shopNum) {

            enterCartButton.setText(getString(R.string.serve_store_full));
            enterCartButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));

            enterCartButton.setEnabled(false);
            enterCartButton.setClickable(false);

            numChangeLayout.setVisibility(View.GONE);
        } else {
            enterCartButton.setEnabled(true);
            numChangeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @Description: 不可以加入购物车的商品业务逻辑
     */
    private void showNoCartGoods() {

        // Resets the buy number to the starting quantity each time this layout is chosen.
        commitButton.setVisibility(View.VISIBLE);

        enterCartButton.setVisibility(View.GONE);
        seckillBuyButton.setVisibility(View.GONE);

        goodsDetails.setBuyNum(shopNum);

        // Stock below the starting quantity disables the buy button with the full label and hides
        // the stepper.
        if (sellableNum < shopNum) {
            commitButton.setEnabled(false);
            commitButton.setText(getString(R.string.serve_store_full));
            numChangeLayout.setVisibility(View.GONE);
        } else {
            numChangeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Description: 其他类型商品业务逻辑
     */
    private void showOtherGoods() {

        // Same as showNoCartGoods, but the out-of-stock case uses the sold-out label, and the
        // in-stock case sets the go-buy-now label and enables the minus button.
        commitButton.setVisibility(View.VISIBLE);

        enterCartButton.setVisibility(View.GONE);
        seckillBuyButton.setVisibility(View.GONE);

        goodsDetails.setBuyNum(shopNum);

        if (sellableNum < shopNum) {
            commitButton.setEnabled(false);
            commitButton.setText(getString(R.string.serve_store_sell_out));
            numChangeLayout.setVisibility(View.GONE);
        } else {
            numChangeLayout.setVisibility(View.VISIBLE);

            commitButton.setText(getString(R.string.serve_store_go_store_buy_now));
            subImage.setEnabled(true);
        }
    }

    /**
     * @Description: 可参与秒杀商品业务逻辑
     */
    private void showSeckillGoods() {

        // 秒杀区域显示
        seckillLayout.setVisibility(View.VISIBLE);
        // Hides the normal price views and the stepper, and shows only the seckill buy button.
        priceText.setVisibility(View.GONE);
        marketPriceText.setVisibility(View.GONE);
        // 步进器隐藏
        numChangeLayout.setVisibility(View.GONE);
        commitButton.setVisibility(View.GONE);
        enterCartButton.setVisibility(View.GONE);

        seckillBuyButton.setVisibility(View.VISIBLE);

        startNumText.setVisibility(View.GONE);

        // A seckill purchase is always for one item. The start-number label is hidden, and the tag
        // row is checked again.
        goodsDetails.setBuyNum(1);
        updateShopInfoTagVisibility();
    }

    /**
     * @Description: 弹框提示
     */
    private void showTipsDialog() {
        // The dialog text is set on every call, so the latest tipsMessage always wins.
        try {
            if (commonDialog == null) {
                commonDialog = new Dialog(this, R.style.dialog_transparent);
                View view = View.inflate(this, R.layout.home_servestore_dialog_common, null);
                commonDialogText = (TextView) view.findViewById(R.id.tv_content);
                TextView commfirmText = (TextView) view.findViewById(R.id.tv_comfirm);
                commfirmText.setOnClickListener(clickListener);
                commonDialog.setContentView(view);
            }
            commonDialogText.setText(tipsMessage);
            // Skips showing the dialog once the activity is finishing, because it would no longer
            // have a live window.
            if (!isFinishing()) {
                commonDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @Description: 设置轮播图参数
     */
    private void setupBanner() {

        // Copies the icon list into iconUrls. A single image is shown without auto-scroll or an
        // indicator; two or more scroll every 3 units with an indicator. An empty list leaves the
        // banner untouched.
        iconUrls.clear();
        // 获取新的图片集合
        for (int i = 0; i < goodsDetails.getNewIconList().size(); i++) {
            iconUrls.add(goodsDetails.getNewIconList().get(i));
        }
        if (iconUrls != null && iconUrls.size() > 0) {
            if (iconUrls.size() <= 1) {
                banner.setDelay(3L).setPeriod(3L).setAutoScrollEnable(false).setIndicatorShow(false)
                        .setSource(iconUrls).startScroll();
            } else {
                banner.setDelay(3L).setPeriod(3L).setAutoScrollEnable(true).setIndicatorShow(true)
                        .setSource(iconUrls).startScroll();
            }
        }
    }

    /**
     * @Description: 滚动到头
     */
    private void scrollToTop() {
        // Returns the container to the detail page first, then scrolls the detail scroll view to
        // its top.
        webContainer.startSlideDown();
        scrollView.scrollTo(0, 0);
    }

    /**
     * @Description: 下拉效果控制
     * @param t 偏移量
     */
    private void updateHeader(float t) {
        // Clamps t to the range 0 to h and maps it to an alpha of 0 to 255. With h = 1000, t = 500
        // gives alpha 127, so the up hint shows. t = 980 gives 249, so the icons stay white. t =
        // 981 gives 250, so the header turns dark. If h is 0, the division gives NaN, which casts
        // to 0.
        int h = contentLayout.getHeight();
        float dis = t < 0 ? 0 : t > h ? h : t;
        int alpha = (int) ((dis / (float) h) * 255);

        if (alpha > 120) {
            seeMoreText.setText(getString(R.string.serve_store_details_up));
            seeMoreText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this, R.drawable.servestore_see_more_up), null);
        } else {
            seeMoreText.setText(getString(R.string.serve_store_details_down));
            seeMoreText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this, R.drawable.servestore_see_more), null);
        }

        if (alpha >= 250) {// 当alpha大于等于250时候，将头部颜色变成正常颜色
            backButton.setImageResource(R.drawable.common_goods_back);
            serviceButton.setImageResource(R.drawable.common_service);
            titleText.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {// 当alpha小于250的时候使用白色图标并隐藏标题
            backButton.setImageResource(R.drawable.servestore_goods_details_back);
            serviceButton.setImageResource(R.drawable.common_service_white);
            titleText.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);

        }
        headerLayout.getBackground().setAlpha(alpha);
    }

    /**
     * @Description: 收藏接口请求
     */
    protected void toggleCollect() {
        // Guests are sent to login. collectType "0" sends a favourite request and anything else
        // sends a cancel request.
        if (userManager.isLoggedIn()) {
            if ("0".equals(collectType)) {// 当collectType==0代表未收藏状态，点击将进行收藏操作
                requestCollect();
            } else {// 否则点击将进行取消收藏操作
                requestCancelCollect();
            }
        } else {
            userManager.goToLogin(this);
        }

    }

    /**
     * @Description: 收藏接口请求之前准备
     */
    private void requestCollect() {
        // Dropped while an earlier favourite request is in flight. The reply arrives as 131094 or
        // 131095.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (cloudRequest.isCollectGoods()) {
                loadingDialog.show();
                cloudRequest.setCollectGoods(false);
                cloudStoreApi.addFavoriteSku(handler, 131094,
                        131095, buildCollectRequest(), BaseVo.class);
            }
            return;
        } else {
            ToastUtils.show(ServeStoreGoodsDetailsActivity.this, getString(R.string.str_no_network));
            return;
        }

    }

    /**
     * @Description: 收藏接口需要参数
     * @return JsonRequest
     */
    public JsonRequest buildCollectRequest() {
        // Adds the product and its store to the user's favourites, with the fixed storeType "4".
        // storeId comes from the details reply.
        JsonRequest request = new JsonRequest(this);
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("userId", userManager.getUserId());
            paramObj.put("storeType", "4");
            paramObj.put("skuId", goodsId);
            paramObj.put("storeId", storeId);
            request.setParams(paramObj);
            return request;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * @Description: 取消收藏接口请求之前准备
     */
    private void requestCancelCollect() {
        // Guarded by its own flag, so a favourite request and a cancel request can be in flight at
        // the same time.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (cloudRequest.isCancleCollectGoods()) {
                loadingDialog.show();
                cloudRequest.setCancleCollectGoods(false);
                cloudStoreApi.removeFavoriteSku(handler, 131096,
                        131097, buildCancelCollectRequest(), BaseVo.class);
            }
        } else {
            ToastUtils.show(ServeStoreGoodsDetailsActivity.this, getString(R.string.str_no_network));
        }

    }

    /**
     * @Description: 取消收藏需要的参数
     * @return JsonRequest
     */
    public JsonRequest buildCancelCollectRequest() {
        // Cancel takes an array of sku ids, here holding just this product, and does not send the
        // store.
        JsonRequest request = new JsonRequest(this);
        JSONObject paramObj = new JSONObject();
        JSONArray skuIds = new JSONArray();
        try {
            skuIds.put(goodsId);
            paramObj.put("skuIds", skuIds);
            paramObj.put("userId", userManager.getUserId());
            request.setParams(paramObj);
            return request;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * @Description: 收藏请求的收尾工作
     */
    private void finishCollectRequest() {
        // Re-enables favourite requests and closes the dialog, on both success and failure.
        loadingDialog.dismiss();
        cloudRequest.setCollectGoods(true);
    }

    /**
     * @Description: 取消收藏请求的收尾工作
     */
    private void finishCancelCollectRequest() {
        loadingDialog.dismiss();
        cloudRequest.setCancleCollectGoods(true);
    }

    /**
     * @Description: 收藏或者取消收藏结果赋值给商家app返回的BaseVo
     */
    protected void setCollectResult(Object msg) {
        // Both favourite and cancel replies share this field, and each handler reads it right
        // after it is set.
        collectResult = (BaseVo) msg;

    }

    /**
     * @Description: 处理收藏请求结果
     */
    protected void handleCollectResult() {
        // Only code "0" changes state. A failed favourite leaves collectType and the button as
        // they were.
        if ("0".equals(collectResult.getCode())) {
            collectType = "1";
            collectButton.setSelected(true);
            collectButton.setText(getString(R.string.cloud_store_has_collection));
            ToastUtils.show(this, getString(R.string.home_cs_collect));
        }
    }

    /**
     * @Description: 处理取消收藏请求结果
     */
    protected void handleCancelCollectResult() {
        if ("0".equals(collectResult.getCode())) {
            collectType = "0";
            collectButton.setSelected(false);
            collectButton.setText(getString(R.string.cloud_store_collection));
            ToastUtils.show(this, getString(R.string.home_cs_cancle_collect));
        }
    }

    /**
     * @Description: 商品分享
     */
    protected void shareGoods() {
        // Shares the first icon, the share URL, and text built from the name and online price.
        String shareImgUrl = (String) goodsDetails.getNewIconList().get(0);
        String shareUrl = goodsDetails.getShareGoodURL();
        String shareText = CommonUtils.formatString(this, R.string.share_content_str_serve, goodsDetails.getSkuName(),
                goodsDetails.getOnliePrice());

        SHARE_MEDIA[] shareMedias = new SHARE_MEDIA[] {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};

        ShareHelper.getInstance().shareWebPage(this, shareMedias, goodsDetails.getSkuName(), shareText, shareUrl,
                shareImgUrl);
    }

    /**
     * @Description: 显示拨打电话弹框
     */
    private void showPhoneDialog() {
        // The store number label is set only when the dialog is first built. A reload does not
        // change the label, but the click reads the current number.
        if (phoneDialog == null) {
            phoneDialog = new Dialog(this, R.style.dialog_transparent);
            View view = View.inflate(this, R.layout.home_servestore_dialog_phone, null);
            ((LinearLayout) view.findViewById(R.id.ll_store_phone)).setOnClickListener(phoneClickListener);
            ((TextView) view.findViewById(R.id.tv_store_phone)).setText(goodsDetails.getStorePhone());
            ((LinearLayout) view.findViewById(R.id.ll_yml_phone)).setOnClickListener(phoneClickListener);
            ((TextView) view.findViewById(R.id.tv_yml_phone)).setText(getString(R.string.obveza_phone));
            ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(phoneClickListener);

            Window dialogWindow = phoneDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // With no padding, full screen width and bottom gravity, the dialog shows as a
            // full-width sheet at the bottom.
            lp.width = NetworkUtils.getScreenWidth(this);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            phoneDialog.setContentView(view);
        }
        phoneDialog.show();

    }

    /**
     * @Description: 商品评论列表
     */
    protected void openGoodsEvaluate() {
        // Opens the product reviews for goodsId.
        Intent intent = new Intent(this, GoodsEvaluateActivity.class);
        intent.putExtra("goodsId", goodsId);
        startActivity(intent);

    }

    /**
     * @Description: 跳转到商家首页
     */
    private void openStoreMain() {
        // The store page reads the id from the "storeID" key, spelled differently from the storeId
        // used elsewhere.
        Intent intent = new Intent(this, ServeStoreMainActivity.class);
        intent.putExtra("storeID", storeId);
        startActivity(intent);
    }

    /**
     * @Description: 更新数量步进器状态
     */
    private void updateNumChangeState() {
        // The stepper shows only for goods that are not in cart mode and have no seckillId. Minus
        // is disabled at or below the starting quantity. Plus is disabled once a positive limit is
        // reached or the buy number exceeds stock; for example, limit 5 with buy number 5, or
        // stock 4 with buy number 5. A limit of 0 means no limit.
        if (goodsDetails != null) {
            int buyNum = goodsDetails.getBuyNum();
            if (!"1".equals(goodsDetails.getIsShoppingCart()) && TextUtils.isEmpty(seckillId)) {
                numChangeLayout.setVisibility(View.VISIBLE);
                subImage.setVisibility(View.VISIBLE);
                if (buyNum <= shopNum) {

                    subImage.setEnabled(false);
                } else {
                    subImage.setEnabled(true);
                }
            } else {
                numChangeLayout.setVisibility(View.GONE);
            }
            // This local limitNum hides the field and is parsed again from goodsDetails on each
            // call.
            int limitNum = DecimalUtils.toInteger(goodsDetails.getLimitNum()).intValue();
            int sellable = DecimalUtils.toInteger(goodsDetails.getSellable()).intValue();

            if ((buyNum >= limitNum && limitNum > 0) || buyNum > sellable) {
                addImage.setEnabled(false);
            } else {
                addImage.setEnabled(true);
            }
        }

    }

    /**
     * @Description: 提交订单确认请求
     */
    private void submitOrder() {
        // Sets data1 to "1" before the login check. The actionLoginSettlement listener resubmits
        // only when data1 is "0".
        userManager.setData1("1");

        if (userManager.isLoggedIn()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // The isConfirmOrder flag drops double taps while a confirm request is pending;
                // finishConfirmOrderRequest sets it again.
                if (serveRequest.isConfirmOrder()) {
                    serveRequest.setConfirmOrder(false);
                    loadingDialog.show();
                    Type type = new TypeToken<BaseVo<ConfirmOrderVo>>() {
                    }.getType();
                    cartService.confirmOrder(handler, 69634,
                            69635, buildConfirmOrderRequest(), type);
                }
            } else {
                ToastUtils.show(this, getString(R.string.str_no_network));
            }
        } else {
            userManager.goToLogin(this);
        }

    }

    /**
     * @Description: 订单确认请求参数
     * @return JsonRequest
     */
    public JsonRequest buildConfirmOrderRequest() {
        // orderType is 2 when the details carry a seckillId, otherwise 1. skuType is 5 for goods
        // type "4", otherwise 2. The list holds one sku, with the buy number sent as a string.
        JsonRequest request = new JsonRequest(this);
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("storeId", storeId);
            paramObj.put("userId", userManager.getUserId());
            paramObj.put("userPhone", userManager.getPhone());
            paramObj.put("lng", addressManager.getLongitude());
            paramObj.put("lat", addressManager.getLatitude());
            paramObj.put("cityName", addressManager.getCity());
            paramObj.put("provinceName", addressManager.getProvince());
            paramObj.put("areaName", addressManager.getArea());
            if (TextUtils.isEmpty(goodsDetails.getSeckillId())) {
                paramObj.put("orderType", 1);
            } else {
                paramObj.put("orderType", 2);
            }

            if ("4".equals(goodsDetails.getGoodsType())) {
                paramObj.put("skuType", 5);
            } else {
                paramObj.put("skuType", 2);
            }

            paramObj.put("channel", 3);
            paramObj.put("seckillId", goodsDetails.getSeckillId());
            paramObj.put("isCheckTime", "1");
            JSONObject skuData = new JSONObject();
            skuData.put("storeSkuId", goodsDetails.getSkuId());
            skuData.put("quantity", String.valueOf(goodsDetails.getBuyNum()));
            skuData.put("skuPrice", goodsDetails.getOnliePrice());
            // Sends the update time the details reply gave for the product along with the price.
            skuData.put("updateTime", goodsDetails.getGoodsUpdateTime());
            JSONArray skuList = new JSONArray();
            skuList.put(skuData);
            paramObj.put("skuList", skuList);
            request.setParams(paramObj);
            return request;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * @Description: 订单确认请求的收尾工作
     */
    private void finishConfirmOrderRequest() {
        // Clears the dialog and order flag before the result is handled, so a second tap is
        // possible once a reply arrives.
        loadingDialog.dismiss();
        serveRequest.setConfirmOrder(true);

    }

    /**
     * @Description: 保存订单确认结果
     */
    private void setConfirmOrderResult(Object result) {
        // An unchecked cast. The data is copied only when present, so confirmOrder may still hold
        // an earlier reply's data.
        confirmOrderResult = (BaseVo<ConfirmOrderVo>) result;
        if (confirmOrderResult.getData() != null) {
            confirmOrder = confirmOrderResult.getData();
        }
    }

    /**
     * @Description: 处理订单确认结果
     */
    private void handleConfirmOrderResult() {
        List<CartProductVo> selectedProducts = new ArrayList<CartProductVo>();

        CartProductVo product = cartManager.buildCartProduct(goodsDetails, userId);

        // The cart product carries the seckill price when a seckillId is present, otherwise the
        // online price.
        if (TextUtils.isEmpty(goodsDetails.getSeckillId())) {
            product.setProductPrice(goodsDetails.getOnliePrice());
        } else {
            product.setProductPrice(goodsDetails.getSeckillPrice());

        }
        selectedProducts.add(product);
        ToastUtils.showByCode(this, confirmOrderResult.getCode(), getString(R.string.str_commit_fail),
                confirmOrderResult.getMessage());

        // On code "0", product, store, order-type and price fields are copied into confirmOrder,
        // and the confirm screen opens with request code 110. onActivityResult reloads the details
        // when that screen returns data.
        if ("0".equals(confirmOrderResult.getCode())) {
            if (!TextUtils.isEmpty(confirmOrderResult.getMessage())) {
                ToastUtils.show(this, confirmOrderResult.getMessage());
            }

            confirmOrder.setCode(confirmOrderResult.getCode());
            confirmOrder.setMessage(confirmOrderResult.getMessage());
            confirmOrder.setGoodsUpdateTime(goodsUpdateTime);
            confirmOrder.setStoreId(storeId);
            confirmOrder.setServerColumnId(columnServerId);
            confirmOrder.setIsSecKill("0");
            confirmOrder.setGoodsType(goodsDetails.getGoodsType());
            if (!TextUtils.isEmpty(goodsDetails.getSeckillId())) {
                confirmOrder.setOrderType("2");
            } else {
                confirmOrder.setOrderType("1");
            }
            confirmOrder.setHasSendPrice(goodsDetails.getIsDistributionFee());
            confirmOrder.setIsSupportCart("0");
            confirmOrder.setSeckillId(goodsDetails.getSeckillId());

            // The seckill range type is copied only when the reply includes seckill info.
            if (confirmOrder.getSeckillInfo() != null) {
                confirmOrder.setSeckillRangeType(confirmOrder.getSeckillInfo().getSeckillRangeType());
            }
            // 设置图标
            confirmOrder.setNewSkuIcon(goodsDetails.getNewIconList().get(0));
            // 设置名称
            confirmOrder.setSkuName(goodsDetails.getSkuName());
            // 设置单价
            confirmOrder.setUnitPrice(goodsDetails.getOnliePrice());
            // 设置秒杀价格
            confirmOrder.setSeckillPrice(goodsDetails.getSeckillPrice());
            // 设置数量
            confirmOrder.setSkuNum("1");

            Intent confirmOrderIntent = new Intent(this, ServeStoreConfirmOrderActivity.class);
            confirmOrderIntent.putExtra("confirmOrderVo", confirmOrder);
            this.startActivityForResult(confirmOrderIntent, 110);
        } else {
            ToastUtils.showByCode(this, confirmOrderResult.getCode(), getString(R.string.str_commit_fail),
                    confirmOrderResult.getMessage());
            // Codes "231" and "232" broadcast change type "0" and close this screen. Code "240"
            // broadcasts type "1", opens the store page and closes this screen.
            if ("231".equals(confirmOrderResult.getCode()) || "232".equals(confirmOrderResult.getCode())) {
                ToastUtils.showByCode(this, confirmOrderResult.getCode(), getString(R.string.str_commit_fail),
                        confirmOrderResult.getMessage());
                ServeChangeVo changeGoodsVo = new ServeChangeVo();
                changeGoodsVo.setGoodsId(goodsId);
                changeGoodsVo.setChangeType("0");

                Intent intent = new Intent();
                intent.setAction("actionServeGoodsShange");
                intent.putExtra("intentChangeGoodsVo", changeGoodsVo);
                this.sendBroadcast(intent);

                this.finish();
            }

            else if ("240".equals(confirmOrderResult.getCode())) {
                ToastUtils.showByCode(this, confirmOrderResult.getCode(), getString(R.string.str_commit_fail),
                        confirmOrderResult.getMessage());
                ServeChangeVo changeGoodsVo = new ServeChangeVo();
                changeGoodsVo.setGoodsId(goodsId);
                changeGoodsVo.setChangeType("1");

                Intent intent = new Intent();
                intent.setAction("actionServeGoodsShange");
                intent.putExtra("intentChangeGoodsVo", changeGoodsVo);
                this.sendBroadcast(intent);
                Intent mainActivity = new Intent(this, ServeStoreMainActivity.class);
                startActivity(mainActivity);
                finish();
            } else if ("212".equals(confirmOrderResult.getCode()) || "213".equals(confirmOrderResult.getCode())) {
                ToastUtils.showByCode(this, confirmOrderResult.getCode(), getString(R.string.str_commit_fail),
                        confirmOrderResult.getMessage());
                CallbackRegistry.getInstance().dispatch(columnServerId, "actionServeColumnClose");
                CallbackRegistry.getInstance().dispatch(getString(R.string.home), "startMainActivity");
            } else {
                ToastUtils.showByCode(this, confirmOrderResult.getCode(), getString(R.string.str_commit_fail),
                        confirmOrderResult.getMessage());

                // Codes "222", "233", "299" and "228" reload the details, so stock, price or
                // status shown here reflect the server again.
                if ("222".equals(confirmOrderResult.getCode()) || "233".equals(confirmOrderResult.getCode())
                        || "299".equals(confirmOrderResult.getCode()) || "228".equals(confirmOrderResult.getCode())) {
                    loadingDialog.show();
                    requestGoodsDetails();
                }
            }
        }

    }

    /**
     * @Description: 订单确认失败提示
     */
    private void showConfirmOrderFailed() {
        // Shown when the confirm request itself fails, as opposed to a reply with an error code.
        ToastUtils.show(this, R.string.serve_store_confirm_order_fail);

    }

    /**
     * @Description: 购物车隐藏/显示
     */
    public void updateCartVisibility() {
        // The cart button and its badge show only for cart-mode goods ("1"); null or any other
        // value hides them.
        if (isShoppingCart != null && "1".equals(isShoppingCart)) {
            cartLayout.setVisibility(View.VISIBLE);
            SellerUtils.showCartCount(this, cartNumText);
        } else {
            cartLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @Description: 跳转到购物车
     */
    private void openCart() {
        Intent intent = new Intent(this, CartHomeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Refreshes the badge and stepper after returning from another screen, such as the cart,
        // where counts may have changed.
        super.onResume();
        updateCartVisibility();
        updateNumChangeState();
    }

    /**
     * @Description: 刷新购买数量
     */
    private void refreshBuyNum() {
        // In cart mode the buy number is read from the local cart (0 if the product is not in it),
        // and the cart layout is applied again. The label shows positive numbers only: 2 shows
        // "2", and 0 shows an empty label.
        if ("1".equals(isShoppingCart)) {
            // 从本地缓存中取商品数量
            CartProductVo cartGoods = ServeCartManager.getInstance().getCartProduct(this, storeId, goodsId);
            int shopNumSum = (cartGoods != null) ? cartGoods.getBuyNum() : 0;
            if (goodsDetails != null) {
                goodsDetails.setBuyNum(shopNumSum);
                showCartGoods();
            }
        }
        
        if(goodsDetails != null&&goodsDetails.getBuyNum()>0){
            numText.setText(String.valueOf(goodsDetails.getBuyNum()));
        }else{
            numText.setText("");
        }
    }

    /**
     * @Description: 注册更新购物车监听
     */
    public void registerActionListener() {
        // Listens for app-wide events. A cart count change refreshes the number, and a
        // login-for-settlement event may resubmit the order.
        actionListener = new CallbackRegistry.Listener() {

            @Override
            public void onEvent(Object obj, String action) {

                switch (action) {

                    case "actionCartNum":
                        // Refreshes only while CartSessionChecker reports this context as active.
                        if (CartSessionChecker.isActive(ServeStoreGoodsDetailsActivity.this)) {
                            refreshBuyNum();
                        }
                        break;
                    case "actionLoginSettlement":
                        if ("0".equals(userManager.getData1())) {
                            submitOrder();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Added after the views are ready, since events call refreshBuyNum and submitOrder.
        // onDestroy removes it.
        CallbackRegistry.getInstance().addListener(actionListener);
    }

    /**
     * @Description: 捕获back按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back key event broadcasts the favourite state and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendCollectStateBroadcast();
            finish();
        }
        return false;
    }

    /**
     * @Description: 发送广播通知当前商品的收藏状态
     */
    private void sendCollectStateBroadcast() {
        // Sends goodsId with the current collectType, "0" or "1", so the receiver can update its
        // favourites.
        Intent intent = new Intent();
        intent.setAction("broadcast_cancel_collect_goods");
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("collectType", collectType);
        this.sendBroadcast(intent);

    }

    /**
     * @Description: 处理页面跳转结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent with data triggers a details reload. A return without data leaves
        // the screen as it is.
        if (data != null) {
            loadingDialog.show();
            requestGoodsDetails();
        }
    }

    /**
     * @Description: 注销注册的监听器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener so events no longer reach this closed screen.
        CallbackRegistry.getInstance().removeListener(actionListener);
    }

    /**
     * @Description: 跳转到店铺评价列表
     */
    private void openStoreComments() {
        // Copies the store's id, logo, branch and score fields from the details into a ShopInfoVo
        // for the review list. It does nothing until details have loaded.
        if (goodsDetails != null) {
            ShopInfoVo shopInfoVo = new ShopInfoVo();
            shopInfoVo.setShopId(goodsDetails.getStoreId());
            shopInfoVo.setNewShopLogo(goodsDetails.getNewLogoUrl());
            shopInfoVo.setBranchesType(goodsDetails.getBranchesType());
            shopInfoVo.setBranchesName(goodsDetails.getBranchesName());
            shopInfoVo.setDeliverySpeed(goodsDetails.getDeliverySpeed());
            shopInfoVo.setGoodsQuality(goodsDetails.getGoodsQuality());
            shopInfoVo.setServiceAttitude(goodsDetails.getServiceAttitude());
            shopInfoVo.setCompositeScore(goodsDetails.getCompositeScore());

            Intent intent = new Intent(this, StoreCommentListActivity.class);
            // 商户ID
            intent.putExtra("storeId", shopInfoVo.getShopId());
            intent.putExtra("shopInfoVo", shopInfoVo);
            startActivity(intent);
        }
    }

}
