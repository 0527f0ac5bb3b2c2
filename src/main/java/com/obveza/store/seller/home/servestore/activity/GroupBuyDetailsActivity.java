/*
 * Shows one group-buy goods item and lets the user buy it alone or through a group, either by
 * opening a new group or by joining an existing one. onCreate builds the views and requests the
 * goods details. Each API result comes back to the ActivityHandler under a message code, and the
 * handler fills the page or shows the empty view. The bottom buttons set orderType and
 * spellGroupId before the shared order request is built. The alone path runs through cartService
 * to ServeStoreConfirmOrderActivity, and the group path runs through goodsService to
 * GroupBuyConfirmOrderActivity. Flags in requestState, confirmOrderResult and storeInfoResult
 * block overlapping requests, and a CallbackRegistry listener resumes a purchase after login and
 * reloads the page after payment.
 */
package com.obveza.store.seller.home.servestore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.cart.api.OrderApi;
import com.obveza.store.seller.cart.net.OrderApiImpl;
import com.obveza.store.seller.cart.vo.CheckStoreVo;
import com.obveza.store.seller.cart.vo.ConfirmOrderVo;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
import com.obveza.store.seller.common.activity.StoreCommentListActivity;
import com.obveza.store.seller.common.dialog.CallServiceDialog;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.view.GoodsDetailsBanner;
import com.obveza.store.seller.common.view.ScrollViewContainerWebView;
import com.obveza.store.seller.home.servestore.adapter.GroupBuyInfoAdapter;
import com.obveza.store.seller.home.servestore.groupbuy.GroupBuyListDialog;
import com.obveza.store.seller.home.servestore.http.ServeApiImpl;
import com.obveza.store.seller.home.servestore.request.ServeApi;
import com.obveza.store.seller.home.servestore.vo.GoodsDetailsVo;
import com.obveza.store.seller.home.servestore.vo.GroupBuyGoodsVo;
import com.obveza.store.seller.home.servestore.vo.GroupBuyInfoVo;
import com.obveza.store.seller.home.servestore.vo.ServeChangeVo;
import com.obveza.store.seller.home.servestore.vo.ServeRequestVo;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ShareHelper;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.MyListView;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.utils.JsUtils;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.resource.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团商品详情页
 */
public class GroupBuyDetailsActivity extends BaseActivity {
    
    /**
     * Built with clickListener, so taps on the back icon and the right service icon go through the
     * same id switch as the page buttons.
     */
    private TitleBar titleBar;
    /**
     * Holds the goods section and the image-text WebView. It stays GONE until a details response
     * succeeds, and its scroll offset drives the see-more text.
     */
    private ScrollViewContainerWebView scrollWebView;
    private LinearLayout contentLayout;
    /**
     * Replaces scrollWebView and bottomLayout when details fail or there is no network; its
     * refresh button calls requestGoodsDetails again.
     */
    private LinearLayout emptyLayout;
    
    /**
     * Holds the two purchase entries, alone buy and open group; it is shown and hidden together
     * with scrollWebView.
     */
    private RelativeLayout bottomLayout;
    private LinearLayout aloneBuyLayout;
    private LinearLayout openGroupLayout;
    /**
     * Shows the same formatted online price as marketPriceView, while openGroupPriceView repeats
     * the group price shown in the header.
     */
    private TextView aloneBuyPriceView;
    private TextView openGroupPriceView;
    
    /**
     * 广告栏
     */
    private GoodsDetailsBanner goodsBanner;
    
    /**
     * 商品名称
     */
    private TextView goodsNameView;
    
    /**
     * 商品价格
     */
    private TextView groupPriceView;
    
    /**
     * 市场价
     */
    private TextView marketPriceView;
    
    /**
     * 分享
     */
    private TextView shareView;
    
    /**
     * 店铺信息
     */
    private RelativeLayout shopInfoLayout;

    /**
     * Filled by ImageLoader from getNewLogoUrl using the shop-logo options from imageOptions.
     */
    private RoundedImageView shopLogoView;

    private TextView shopNameView;

    /**
     * Filled from getBrandPositioning, not from an address field.
     */
    private TextView shopAddressView;

    /**
     * 服务分
     */
    private LinearLayout storeGradeLayout;
    /**
     * Shows getCompositeScore formatted through R.string.num_point.
     */
    private TextView storeGradeView;
    
    /**
     * 成团人数
     */
    private TextView spellGroupNumberView;

    /**
     * 正在开团N个
     */
    private TextView groupBuyNumberView;
    
    /**
     * xx内成团
     */
    private TextView groupBuyTimeView;
    /**
     * Shows at most three open groups through groupAdapter; when there are more, the rest are
     * reached through findAllButton and groupDialog.
     */
    private MyListView groupListView;
    private GroupBuyInfoAdapter groupAdapter;
    
    /**
     * Made visible in bindGoodsView only when openGroupList has more than three entries.
     */
    private Button findAllButton;
    private GroupBuyListDialog groupDialog;
    
    /**
     * 更多文字
     */
    private TextView seeMoreView;
    
    /**
     * Loads imgTextUrl. Its client refreshes the JS bridge for every URL it navigates to.
     */
    private WebView webView;
    /**
     * Supplies the ImageLoader display options used for the shop logo.
     */
    private ViewHelper imageOptions;
    
    /**
     * Copied from the details response only when the response code is "0", so it is null until
     * then. The store-info and order requests both send it.
     */
    private String storeId;
    /**
     * Read from the "goodsId" extra and sent as skuId in the details request; groupId comes from
     * the "groupId" extra and is sent as discountId.
     */
    private String goodsId;
    private String groupId;
    /**
     * Read once in initViews for the details request, while the order request reads the user id
     * again at build time.
     */
    private String userId;
    /**
     * Id of the existing group to join, or an empty string to open a new one. openSpellGroup sets
     * it and it is sent as groupOrderId.
     */
    private String spellGroupId;
    /**
     * Set only when the details carry a non-empty image-text URL; its host is what updateJsBridge
     * passes on.
     */
    private String imgTextUrl;
    /**
     * Set to "1" by buyAlone and "8" by openSpellGroup before any order request. The login
     * listener reads it to pick which purchase to resume.
     */
    private String orderType;
    
    /**
     * Supplies city, province, area and coordinates for the details and order requests.
     */
    private AddressStore locationManager;
    
    private UserDataManager userManager;
    private ServeApi goodsService;
    private LoadingDialog loadingDialog;
    /**
     * The last raw details response; handleGoodsResult uses its code to choose between content and
     * the empty view.
     */
    private BaseVo<GoodsDetailsVo> goodsDetailsResult;
    /**
     * Keeps its previous value when a response arrives with null data.
     */
    private GoodsDetailsVo goodsDetails;
    /**
     * Group SKU info set by parseGroupInfo; the share, order and confirm-page paths read its price
     * and discount id.
     */
    private GroupBuyGoodsVo groupGoods;
    
    /**
     * A copy of the details icon list, fed to the banner.
     */
    private List<String> iconList;
    /**
     * The same list object that groupGoods returns. countDownGroups changes its entries' remaining
     * seconds in place.
     */
    private List<GroupBuyInfoVo> openGroupList;
    
    /**
     * Holds busy flags for the details and alone-confirm requests. The details flag is set true in
     * initViews so the first load can start.
     */
    private ServeRequestVo requestState;
    
    /**
     * Built with an empty phone; callStore passes the real number each time it opens.
     */
    CallServiceDialog phoneCallHelper;
    
    /**
     * Kept in a field so onDestroy can remove the same instance it registered.
     */
    private CallbackRegistry.Listener loginListener;
    
    /**
     * Created non-null because buyInGroup reads its isRequestCallBack flag before any response
     * exists; later it is replaced by each confirm response.
     */
    private BaseVo<ConfirmOrderVo> confirmOrderResult = new BaseVo<>();
    /**
     * 查看商家基本信息
     */
    private BaseVo<CheckStoreVo> storeInfoResult = new BaseVo<>();
    
    /**
     * Serves the store-info and alone-buy confirm requests, while goodsService serves the goods
     * details and the group confirm.
     */
    private OrderApi cartService = OrderApiImpl.getInstance();
    /**
     * Order data handed to the confirm pages; openConfirmOrder navigates only while it is
     * non-null.
     */
    private ConfirmOrderVo confirmOrderVo;
    
    /**
     * 消息处理
     */
    private ActivityHandler handler = new ActivityHandler(this) {
        
        // Each request passes a success and a failure code. The pairs are 69632/69633 for details,
        // 69657/69664 for store info, 69669/69670 for the group confirm and 69634/69635 for the
        // alone confirm; 34952 is the countdown tick.
        @Override
        public void handleMessage(Message msg) {
            // Reads the activity through the handler's weak reference and drops the message if the
            // activity is gone or finishing, so late responses do not touch dead views.
            Activity activity = handler.activityRef.get();
            if(activity == null || activity.isFinishing()) {
                return;
            }
            
            switch (msg.what) {
            
            /**
             * 获取商品详情
             */
            case 69632:
                // The busy flag is reset first so a refresh can start again. Group info is parsed
                // before handleGoodsResult because bindGoodsView reads openGroupList and shows
                // findAllButton based on its size.
                dismissGoodsLoading();
                setGoodsDetails(msg.obj);
                parseGroupInfo();
                handleGoodsResult();
                break;
                
            case 69633:
                // A failed details request resets the flag and shows the empty view with its
                // refresh button.
                dismissGoodsLoading();
                showEmptyView();
                break;
                
            /**
             * 商家详情
             */
            case 69657:
                // The flag is reset before storeInfoResult is replaced by the response, so the
                // next checkStore tap is accepted.
                resetStoreCheckFlag();
                setStoreInfo(msg.obj);
                handleStoreCheckResult();
                break;
                
            // A failed store-info request only resets the flag and shows the no-network toast.
            case 69664:
                resetStoreCheckFlag();
                ToastUtils.showToast(activity, getString(R.string.str_no_network));
                break;
                
            // handleConfirmOrder sets confirmOrderVo to the response data or to null, and
            // openConfirmOrder navigates only in the first case.
            case 69669:
                hideConfirmLoading();
                handleConfirmOrder((BaseVo<ConfirmOrderVo>) msg.obj);
                openConfirmOrder();
                break;
                
            case 69670:
                hideConfirmLoading();
                ToastUtils.showToast(GroupBuyDetailsActivity.this,
                        getString(R.string.spell_group_fail));
                break;
                
            /**
             * 点击立即购买
             */
            case 69634:
                // Handles the alone-buy confirm: stores the data, then handleConfirmResult opens
                // the confirm page or reacts to the error code.
                dismissConfirmLoading();
                setConfirmOrderResult(msg.obj);
                handleConfirmResult();
                break;
                
            case 69635:
                dismissConfirmLoading();
                showConfirmFail();
                break;
                
            // 拼团倒计时
            case 34952:
                // A tick arrives every second while any open group still has time left;
                // countDownGroups decides whether to schedule the next one.
                countDownGroups();
                break;
                
            default:
                break;
            }
            
        }
    };
    
    /**
     * 商品详情图片加载上拉下拉监听
     */
    private ScrollViewContainerWebView.PageChangeListener pageChangeListener = new ScrollViewContainerWebView.PageChangeListener() {

        // Page changes need no action here; only the scroll offset is used.
        @Override
        public void onPageChanged(int status) {
        }

        @Override
        public void onOffsetChanged(int offset) {
            // The int offset is widened to float for the ratio computed against the container
            // height.
            updateSeeMoreText(offset);
        }
    };
    
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.info("NearbyWebViewClient", "PageFinished url-------" + url);
        }

        // Returns false, so the WebView loads the URL itself after the bridge has been updated for
        // it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            updateJsBridge(view, url);
            // 返回false，由WebView自己加载该url
            return false;
        }
    };
    
    /**
     * 仅在图文详情页所在域名下提供js接口
     */
    private void updateJsBridge(WebView view, String url) {
        // Passes JsUtils the host of imgTextUrl, or null when no image-text URL is set, together
        // with the URL being loaded.
        JsUtils.updateBridge(this, view, url, TextUtils.isEmpty(imgTextUrl) ? null : Uri.parse(imgTextUrl).getHost());
    }
    
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // The platform picked on the share board goes to shareToPlatform, which shares and
            // then reports the share point.
            shareToPlatform(share_media);
        }
    };
    
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.debug("UMShareListener", "分享回调了");
            JSONObject sharePoint = new JSONObject();
            try {
                sharePoint.put("activityId", groupGoods.getDiscountId());
                sharePoint.put("storeSkuId", goodsDetails.getSkuId());
                sharePoint.put("userId", userManager.getUserId());
                sharePoint.put("activityType", "4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CallbackRegistry.getInstance().dispatch(sharePoint, "getSharePointNoShow");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            CallbackRegistry.getInstance().dispatch(null, "getSharePoint");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            CallbackRegistry.getInstance().dispatch(null, "getSharePoint");
        }
    };
    
    /**
     * Shared by the title bar, the page views, groupAdapter and groupDialog, so every click is
     * routed through one id switch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
                
            } else if (v.getId() == R.id.scroll_to_head_img) {
                scrollToTop();
                
            } else if (v.getId() == R.id.iv_right) {
                callStore();
            
            } else if (v.getId() == R.id.tv_share) {
                shareGoods();
                
            } else if (v.getId() == R.id.tv_service) {
                callStore();
                
            } else if (v.getId() == R.id.rl_shop_info) {
                checkStore();
                
            } else if (v.getId() == R.id.tv_comfirm) {
                // 确认按钮在本页不处理
                
            } else if (v.getId() == R.id.tv_no_data_refresh) {
                requestGoodsDetails();
                
            } else if (v.getId() == R.id.ll_store_grade) {
                openStoreComments();
                
            } else if (v.getId() == R.id.btn_find_all) {
                // The dialog gets groupGoods again before showing because it was given the field
                // back in initViews, when it was still null.
                groupDialog.setGoods(groupGoods);
                groupDialog.show();
                
            } else if (v.getId() == R.id.btn_spell_group) {
                // The spell button carries the group id as a tag under R.id.spell_group_id;
                // openSpellGroup turns a missing tag into an empty string.
                Object groupId = v.getTag(R.id.spell_group_id);
                openSpellGroup(groupId);
                
            } else if (v.getId() == R.id.ll_alone_buy) {
                buyAlone();
                
            } else if (v.getId() == R.id.ll_open_group) {
                // An empty group id makes the order request open a new group rather than join one.
                openSpellGroup("");
            }
        }
    };
    
    /**
     * initViews must run first because loadData uses requestState, loadingDialog and the views;
     * the login listener is registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_group_buy_goods_details);
        initViews();
        loadData();
        registerLoginListener();
    }
    
    /**
     * 在onCreate方法中必须的属性初始化
     */
    public void initViews() {
        
        // Finds every view, wires clicks, and configures the WebView, services and state objects.
        // It also reads the goods and group ids from the Intent.
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.cloud_store_goods_detail);
        titleBar.setRightImageResource(R.drawable.common_service);
        
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_group_buy_bottom);
        
        aloneBuyLayout = (LinearLayout) findViewById(R.id.ll_alone_buy);
        aloneBuyPriceView = (TextView) findViewById(R.id.tv_alone_buy_price);
        aloneBuyLayout.setOnClickListener(clickListener);
        
        openGroupLayout = (LinearLayout) findViewById(R.id.ll_open_group);
        openGroupPriceView = (TextView) findViewById(R.id.tv_open_group_price);
        openGroupLayout.setOnClickListener(clickListener);
        
        emptyLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        scrollWebView = (ScrollViewContainerWebView) findViewById(R.id.svc_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_layout);
        scrollWebView.setOnPageChange(pageChangeListener);
        // The content stays hidden until a successful details response calls showContentView.
        scrollWebView.setVisibility(View.GONE);
        
        goodsBanner = (GoodsDetailsBanner) findViewById(R.id.vp_image_list);
        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        groupPriceView = (TextView) findViewById(R.id.tv_goods_price);
        marketPriceView = (TextView) findViewById(R.id.tv_market_price);
        // Sets strike-through on the market price while keeping anti-aliasing.
        marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
        
        shareView = (TextView) findViewById(R.id.tv_share);
        shareView.setOnClickListener(clickListener);
        
        shopInfoLayout = (RelativeLayout) findViewById(R.id.rl_shop_info);
        shopInfoLayout.setOnClickListener(clickListener);
        shopLogoView = (RoundedImageView) findViewById(R.id.iv_shop_logo);
        shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        shopAddressView = (TextView) findViewById(R.id.tv_shop_address);
        
        storeGradeLayout = (LinearLayout) findViewById(R.id.ll_store_grade);
        storeGradeView = (TextView) findViewById(R.id.tv_store_grade);
        storeGradeLayout.setOnClickListener(clickListener);
        
        spellGroupNumberView = (TextView) findViewById(R.id.tv_spell_group_number);
        groupBuyNumberView = (TextView) findViewById(R.id.tv_group_buy_number);
        groupBuyTimeView = (TextView) findViewById(R.id.tv_group_buy_time);
        groupListView = (MyListView) findViewById(R.id.mlv_group_buy_list);
        findAllButton = (Button) findViewById(R.id.btn_find_all);
        // Starts hidden; bindGoodsView shows it once the group count is known.
        findAllButton.setVisibility(View.GONE);
        findAllButton.setOnClickListener(clickListener);
        
        // openGroupList is still null here; countDownGroups later pushes the real list into the
        // adapter with setData.
        groupAdapter = new GroupBuyInfoAdapter(this, openGroupList);
        groupAdapter.setOnSpellGroupClickListener(clickListener);
        // A limit of three rows matches the more-than-three threshold used for findAllButton and
        // for groupDialog.loadMore.
        groupAdapter.setMaxCount(3);
        groupListView.setAdapter(groupAdapter);
        
        groupDialog = new GroupBuyListDialog(this);
        groupDialog.setGoods(groupGoods);
        groupDialog.setItemClickListener(clickListener);
        
        seeMoreView = (TextView) findViewById(R.id.tv_see_more);
        
        webView = (WebView) findViewById(R.id.web_view);
        // Turns off the HTTP cache for page loads, enables JavaScript and DOM storage for the
        // image-text page, and disables file access.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCacheDir = getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Exposes JsUtils to page scripts under the name "vicinity"; updateJsBridge then adjusts
        // it for each URL by host.
        webView.addJavascriptInterface(new JsUtils(this, null), "vicinity");
        webView.setWebViewClient(webViewClient);
        
        phoneCallHelper = new CallServiceDialog(this, "");
        
        goodsDetailsResult = new BaseVo<GoodsDetailsVo>();
        goodsService = ServeApiImpl.getInstance();
        requestState = new ServeRequestVo();
        // True means a details request may start; requestGoodsDetails clears it and
        // dismissGoodsLoading sets it back.
        requestState.setGetGoodsDetails(true);
        loadingDialog = new LoadingDialog(this);
        
        iconList = new ArrayList<String>();
        imageOptions = new ViewHelper();
        
        userManager = new UserDataManager(this);
        locationManager = new AddressStore(this);
        // The user id is read once here, so a login later on this page does not change the details
        // request.
        userId = userManager.getUserId();
        goodsId = getIntent().getStringExtra("goodsId");
        groupId = getIntent().getStringExtra("groupId");
    }
    
    /**
     * 当数据异常的情况下显示图片
     */
    private void showEmptyView() {
        // Hides both the content and the purchase bar so no purchase can start without loaded
        // details.
        scrollWebView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * 加载商品详情
     */
    private void showContentView() {
        // Called only when the details response code is "0".
        scrollWebView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }
    
    /**
     * 加载数据
     */
    public void loadData() {
        // Only the goods details are loaded up front; store info and orders are requested on
        // demand.
        requestGoodsDetails();
    }
    
    /**
     * 查看商家
     */
    private void checkStore() {
        // 网络不可用时提示用户
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.str_no_network));
            return;
        }
        
        // A request still waiting for its response has the flag at false, so repeated taps are
        // ignored until the handler calls resetStoreCheckFlag.
        if (storeInfoResult != null && !storeInfoResult.isRequestCallBack()) {
            return;
        }
        if (storeInfoResult != null) {
            storeInfoResult.setRequestCallBack(false);
        }
        
        // 构建请求参数
        JsonRequest storeInfoRequest = buildStoreInfoRequest();
        
        // json解析器
        Type type = new TypeToken<BaseVo<CheckStoreVo>>() {
        }.getType();
        // Gson parses the response into BaseVo<CheckStoreVo>, which arrives in the handler as
        // msg.obj under the success code.
        cartService.getStoreInfo(handler, 69657, 69664, storeInfoRequest, type);
        
    }
    
    /**
     * 构造商店详情请求参数
     */
    public JsonRequest buildStoreInfoRequest() {
        // Sends only storeId. While storeId is still null, org.json's put drops the key, so the
        // request carries no storeId.
        JsonRequest storeInfoRequest = new JsonRequest(this);
        JSONObject json = new JSONObject();
        try {
            json.put("storeId", storeId);
            storeInfoRequest.putData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return storeInfoRequest;
    }
    
    /**
     * 重置商家检查状态
     */
    private void resetStoreCheckFlag() {
        if (storeInfoResult != null) {
            storeInfoResult.setRequestCallBack(true);
        }
    }
    
    /**
     * 处理商家检查
     */
    private void handleStoreCheckResult() {
        // Code "0" counts as success; any other code shows a quiet result toast with the
        // no-network text as fallback.
        if ("0".equals(storeInfoResult.getCode())) {
            handleStoreStatus();
        } else {
            ToastUtils.showResultToastQuietly(GroupBuyDetailsActivity.this, storeInfoResult.getCode(),
                    getString(R.string.str_no_network), storeInfoResult.getMessage());
        }
    }

    /**
     * 设置商家详情信息
     * @param object
     */
    private void setStoreInfo(Object object) {
        storeInfoResult = (BaseVo<CheckStoreVo>) object;
    }
    
    /**
     * 处理商家状态：是否可以进入商家
     */
    private void handleStoreStatus() {
        // A missing response or missing data gives an empty status, which is not "0", so the store
        // main page still opens.
        String shopStatus = storeInfoResult != null && storeInfoResult.getData() != null ? storeInfoResult.getData().getShopStatus() : "";
        if ("0".equals(shopStatus)) {
            ToastUtils.showToast(this, R.string.cloud_store_close_tips);
        } else {
            //跳转到商家主页
            openStoreMain();
        }
    }
    
    /**
     * 网络请求
     */
    private void requestGoodsDetails() {
        // Starts only with a network and when no details request is already running. Offline, it
        // dismisses any loading dialog and shows the empty view.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (requestState.isGetGoodsDetails()) {
                loadingDialog.show();
                requestState.setGetGoodsDetails(false);
                Type type = new TypeToken<BaseVo<GoodsDetailsVo>>() {
                }.getType();
                
                // The response comes back as BaseVo<GoodsDetailsVo> under the success code, or
                // under the failure code on error.
                goodsService.fetchServiceGoodsDetailSecondary(handler, 69632, 69633, buildGoodsDetailsRequest(), type);
            }
        } else {
            loadingDialog.dismiss();
            showEmptyView();
        }
    }
    
    /**
     * 构建请求参数
     */
    public JsonRequest buildGoodsDetailsRequest() {
        // An empty userId is sent as "" instead of being dropped, so the key is always present.
        JsonRequest jsonRequest = new JsonRequest(this);
        JSONObject json = new JSONObject();
        try {
            if(TextUtils.isEmpty(userId)) {
                json.put("userId", "");
            } else {
                json.put("userId", userId);
            }
            json.put("cityName", locationManager.getCity());
            json.put("skuId", goodsId);
            // groupId comes from the Intent and tells the server which group activity the goods
            // belong to.
            json.put("discountId", groupId);
            jsonRequest.putData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }
    
    /**
     * 停止进度条显示，请求完成，重置请求状态
     */
    private void dismissGoodsLoading() {
        // Resets the busy flag so the refresh button, the payment-success event and
        // onActivityResult can load again.
        loadingDialog.dismiss();
        requestState.setGetGoodsDetails(true);
    }
    
    private void setGoodsDetails(Object object) {
        // A null response leaves the previous result in place, and null data leaves the previous
        // goodsDetails, so the page may show older data.
        if (object != null) {
            goodsDetailsResult = (BaseVo<GoodsDetailsVo>) object;
            if (goodsDetailsResult.getData() != null) {
                goodsDetails = goodsDetailsResult.getData();
            }
        }
    }
    
    private void parseGroupInfo() {
        // Only when there are more than three open groups is the dialog given the goods and told
        // to load more ahead of time.
        if(goodsDetails != null) {
            groupGoods = goodsDetails.getGroupSkuInfo();
            if(groupGoods != null) {
                // Replaced on every response, so the countdown always works on the latest server
                // list.
                openGroupList = groupGoods.getOpenGroupList();
                if(openGroupList != null && openGroupList.size() > 3) {
                    groupDialog.setGoods(groupGoods);
                    groupDialog.loadMore();
                }
            }
        }
    }
    
    /**
     * 处理已获取的商品数据对象
     */
    private void handleGoodsResult() {
        // On success storeId is taken from the details before binding, so later store-info and
        // order requests have it.
        if ("0".equals(goodsDetailsResult.getCode())) {
            storeId = goodsDetails.getStoreId();
            showContentView();
            bindGoodsView();
        } else {
            showEmptyView();
            if (goodsDetails != null) {
                ServeChangeVo serveChangeVo = new ServeChangeVo();
                String changeType = "";
                // The first non-empty status wins: sku status gives "0", store status "1" and
                // column status "2". For example, an empty sku status with a set store status
                // gives "1".
                if (!TextUtils.isEmpty(goodsDetails.getSkuStatus())) {
                    changeType = "0";
                } else if (!TextUtils.isEmpty(goodsDetails.getStoreStatus())) {
                    changeType = "1";
                } else if (!TextUtils.isEmpty(goodsDetails.getServerColumnStatus())) {
                    changeType = "2";
                }
                /**
                 * 如果变更状态不为空且变更状态类型为 0 商品或 1 商家
                 */
                if (!TextUtils.isEmpty(changeType)
                        && ("0".equals(changeType) || "1".equals(changeType))) {
                    serveChangeVo.setGoodsId(goodsId);
                    serveChangeVo.setChangeType(changeType);
                    Intent i = new Intent();
                    i.setAction("actionServeGoodsShange");
                    i.putExtra("intentChangeGoodsVo", serveChangeVo);
                    sendBroadcast(i);
                    CallbackRegistry.getInstance().dispatch(serveChangeVo, "actionServeGoodsShange");
                }
            }
        }
    }
    
    /**
     * 显示商品内容
     */
    private void bindGoodsView() {
        try {
            // Without group SKU info nothing is bound, so the content view stays visible with its
            // layout defaults.
            if (null == goodsDetails || goodsDetails.getGroupSkuInfo() == null) {
                return;
            }
            setupBanner();
            // This local variable shadows the field but comes from the same getGroupSkuInfo call.
            GroupBuyGoodsVo groupGoods = goodsDetails.getGroupSkuInfo();
            
            goodsNameView.setText(goodsDetails.getSkuName());
            
            // 判断单位是否为空
            String unit = goodsDetails.getUnit();
            String groupDisplay = groupGoods.getGroupPrice();
            String price = goodsDetails.getOnliePrice();
            // The unit is appended to both prices before formatting. For example, "59" and "99"
            // with unit "time" become "59/time" and "99/time" inside R.string.str_rmb_amount.
            if (!TextUtils.isEmpty(unit)) {
                groupDisplay = groupDisplay + "/" + unit;
                price = price + "/" + unit;
            }
            
            // The group price fills both the header and the open-group button; the online price
            // fills both the market line and the alone-buy button.
            String groupPrice = CommonUtils.getFormattedString(this, R.string.str_rmb_amount, groupDisplay);
            String marketPrice = CommonUtils.getFormattedString(this, R.string.str_rmb_amount, price);
            groupPriceView.setText(groupPrice);
            openGroupPriceView.setText(groupPrice);
            marketPriceView.setText(marketPrice);
            aloneBuyPriceView.setText(marketPrice);
            
            ImageLoader.getInstance().displayImage(goodsDetails.getNewLogoUrl(), shopLogoView,
                    imageOptions.getShopLogoOptions());
            shopNameView.setText(goodsDetails.getStoreName());
            shopAddressView.setText(goodsDetails.getBrandPositioning());
            
            String grade = CommonUtils.getFormattedString(this, R.string.num_point,
                    goodsDetails.getCompositeScore());
            storeGradeView.setText(grade);
            
            String groupCount = groupGoods.getGroupCount();
            String groupTotal = groupGoods.getAllGroupTotal();
            String openGroupTotal = groupGoods.getOpenGroupTotal();
            
            // 参与拼团：N/N人
            String format = getString(R.string.group_person_str, groupCount, groupTotal);
            int textColor = ContextCompat.getColor(this, R.color.color_0099ff);
            // The span offsets depend on the fixed text of R.string.group_person_str. With a count
            // of "2" and a total of "10", the spans cover [4,5) and [13,15).
            int countLen = groupCount.length();
            int totalLen = groupTotal.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(format);
            ssb.setSpan(new ForegroundColorSpan(textColor), 4, 4 + countLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(textColor), 12 + countLen, (12 + countLen + totalLen), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spellGroupNumberView.setText(ssb);
            
            // 正在开团N个
            textColor = ContextCompat.getColor(this, R.color.color_ff3333);
            format = getString(R.string.group_num_str, openGroupTotal);
            // Colours openGroupTotal starting after the two leading characters. For example, "3"
            // colours [2,3) and "12" colours [2,4).
            CommonUtils.setColorSpan(groupBuyNumberView, format, 2, openGroupTotal.length() + 2, textColor);
            
            // The value and its unit are joined without a space, then placed into
            // R.string.group_valid.
            String valid = groupGoods.getGroupValid() + groupGoods.getGroupValidUnit();
            String validText = CommonUtils.getFormattedString(this, R.string.group_valid, valid);
            groupBuyTimeView.setText(validText);
            
            // Runs the first tick right away. That tick already subtracts one second, so the list
            // shows one less than the server value.
            countDownGroups();
            
            int size = openGroupList != null ? openGroupList.size() : 0;
            findAllButton.setVisibility(size > 3 ? View.VISIBLE : View.GONE);
            
            // Without an image-text URL, page turning is off and the see-more hint is hidden, so
            // the user cannot pull into an empty WebView.
            if (TextUtils.isEmpty(goodsDetails.getImgTextUrl())) {
                scrollWebView.setTurnPage(false);
                seeMoreView.setVisibility(View.GONE);
            } else {
                // The URL is stored before loadUrl so updateJsBridge already knows the allowed
                // host when navigation starts.
                imgTextUrl = goodsDetails.getImgTextUrl();
                webView.loadUrl(imgTextUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 根据滚动的距离来动态的调整箭头的方向以及数字
     * @param moveY
     */
    private void updateSeeMoreText(float moveY) {
        // The offset is divided by the container height. For example, an offset of -500 in a
        // 1000-pixel container gives -0.5, which is below -0.4 and shows the up text and arrow.
        int height = scrollWebView.getHeight();
        double percentY = DecimalUtils.divide2(moveY, height).doubleValue();
        if (percentY < -0.4) {
            seeMoreView.setText(getString(R.string.serve_store_details_up));
            Drawable icon = ContextCompat.getDrawable(this, R.drawable.servestore_see_more_up);
            seeMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        } else {
            seeMoreView.setText(getString(R.string.serve_store_details_down));
            Drawable icon = ContextCompat.getDrawable(this, R.drawable.servestore_see_more);
            seeMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }
    }
    
    /**
     * 每秒刷新拼团剩余时间，仍有未过期的拼团时继续倒计时
     */
    private void countDownGroups() {
        // With no group list there is nothing to count down and no tick is scheduled.
        if (openGroupList == null) {
            return;
        }
        long time = 0;
        // Each entry loses one second, and anything that would reach zero or below is set to 0.
        // For example, [3, 1] becomes [2, 0].
        for(int i = openGroupList.size() - 1; i >= 0; --i) {
            GroupBuyInfoVo group = openGroupList.get(i);
            long remain = group.getExpireTimeSeconds() - 1;
            if(remain > 0) {
                group.setExpireTimeSeconds(remain);
                // Only whether time is positive matters; it records that at least one group still
                // has time left.
                time = remain;
            } else {
                group.setExpireTimeSeconds(0);
            }
        }
        
        // The adapter gets the whole list each tick so every row shows its new remaining time.
        groupAdapter.setData(openGroupList);
        
        if(time > 0) {
            // Any pending tick is removed first so only one countdown chain runs, even when
            // bindGoodsView calls this again after a reload.
            handler.removeMessages(34952);
            handler.sendEmptyMessageDelayed(34952, 1000);
        }
    }
    
    /**
     * 设置广告栏图片
     */
    private void setupBanner() {
        // Clearing first keeps the banner from stacking images on top of earlier ones when details
        // reload.
        iconList.clear();
        for (int i = 0; i < goodsDetails.getNewIconList().size(); i++) {
            iconList.add(goodsDetails.getNewIconList().get(i));
        }
        if (iconList != null && iconList.size() > 0) {
            // A single image gets a banner that neither loops nor autoplays; two or more images
            // loop and autoplay.
            if(iconList.size() <= 1) {
                goodsBanner.setInterval(3).setDuration(3)
                .setCircular(false).setAutoPlay(false)
                .setImageUrls(iconList).start();
            } else {
                goodsBanner.setInterval(3).setDuration(3)
                .setCircular(true).setAutoPlay(true)
                .setImageUrls(iconList).start();
            }
        }
    }
    
    private void scrollToTop() {
        
    }
    
    /**
     * 分享
     */
    protected void shareGoods() {
        // Uses the first icon as the share image. If the details are not loaded or the icon list
        // is empty, the exception is caught and no board is shown.
        try {
            SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                    SHARE_MEDIA.SINA };
            String imgUrl = goodsDetails.getNewIconList().get(0);
            UMImage image = new UMImage(this, imgUrl);// 网络图片
            String url = goodsDetails.getShareGoodURL();
            String content = CommonUtils.getFormattedString(this, R.string.share_content_str_serve,
                    goodsDetails.getSkuName(), groupGoods.getGroupPrice());
            // The board lists the five platforms in displaylist, and the chosen one goes to
            // shareBoardListener.
            ShareHelper.getInstance().shareWithBoard(this, displaylist, goodsDetails.getSkuName(),
                    content, url, image, null, shareBoardListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    private void shareToPlatform(SHARE_MEDIA type) {
        // Rebuilds the same content as shareGoods: the first icon, the share URL, and the name
        // with the group price.
        String imgUrl = goodsDetails.getNewIconList().get(0);
        UMImage image = new UMImage(this, imgUrl);// 网络图片
        String url = goodsDetails.getShareGoodURL();
        String content = CommonUtils.getFormattedString(this, R.string.share_content_str_serve,
                goodsDetails.getSkuName(), groupGoods.getGroupPrice());
        new ShareAction(this)
            .setPlatform(type)
            .withText(content)
            .withMedia(image)
            .withTargetUrl(url)
            .withTitle(goodsDetails.getSkuName())
            .share();
        // The share point is dispatched right after the share is started, without waiting for its
        // result.
        sharePoint();
    }
    
    /**
     * Sends the discount id, SKU id, user id and a fixed activityType "4" under
     * "getSharePointNoShow".
     */
    private void sharePoint() {
        JSONObject sharePoint = new JSONObject();
        try {
            sharePoint.put("activityId", groupGoods.getDiscountId());
            sharePoint.put("storeSkuId", goodsDetails.getSkuId());
            sharePoint.put("userId", userManager.getUserId());
            sharePoint.put("activityType", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CallbackRegistry.getInstance().dispatch(sharePoint, "getSharePointNoShow");
    }

    private void callStore() {
        // Before the details load, the dialog is opened with an empty phone.
        String phone = goodsDetails != null ? goodsDetails.getStorePhone() : "";
        phoneCallHelper.showWithShopPhone(phone);
    }
    
    private void openStoreMain() {
        // The store id is passed under the key "storeID".
        Intent intent = new Intent(this,ServeStoreMainActivity.class);
        intent.putExtra("storeID",storeId);
        startActivity(intent);
    }
    
    /***
     * 跳转到确认订单页面
     */
    private void confirmOrder() {
        // Sets data1 to "1" before the login check. The login listener resumes the purchase only
        // when getData1 returns "0".
        userManager.setData1("1");
        if (userManager.isLoggedIn()) {
            
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (requestState.isConfirmOrder()) {
                    requestState.setConfirmOrder(false);
                    loadingDialog.show();
                    // json解析器
                    Type type = new TypeToken<BaseVo<ConfirmOrderVo>>() {
                    }.getType();
                    
                    // Gson parses the response into BaseVo<ConfirmOrderVo>; the handler resets the
                    // flag through dismissConfirmLoading.
                    cartService.confirmOrder(handler, 69634, 69635, buildConfirmOrderRequest(),
                            type);
                }
            } else {
                ToastUtils.showToast(this, getString(R.string.str_no_network));
            }
        } else {
            // Not logged in: login opens, and the "actionLoginSettlement" event may later resume
            // this purchase.
            userManager.goToLogin(this);
        }
    }
    
    /**
     * 构造请求参数
     */
    public JsonRequest buildConfirmOrderRequest() {
        // Shared by the alone and group paths; orderType and spellGroupId must already be set by
        // buyAlone or openSpellGroup.
        JsonRequest confirmOrder = new JsonRequest(this);
        JSONObject json = new JSONObject();
        try {
            
            int PAY_TYPE_GROUP = 3;
            json.put("storeId", storeId);
            json.put("userId", userManager.getUserId());
            json.put("userPhone", userManager.getPhone());
            json.put("version", NetworkUtils.getVersionName(this));
            json.put("lng", locationManager.getLongitude());
            json.put("lat", locationManager.getLatitude());
            json.put("cityName", locationManager.getCity());
            json.put("provinceName", locationManager.getProvince());
            json.put("areaName", locationManager.getArea());
            
            String priceText = null;
            // The group branch sends orderType "3" with the group price, and groupJoinType "0" to
            // open a new group or "1" to join spellGroupId. The other branch sends orderType "1"
            // with the online price.
            if (orderType == "8") {
                json.put("orderType", "3");
                json.put("groupJoinType", TextUtils.isEmpty(spellGroupId) ? "0" : "1");
                json.put("groupOrderId", spellGroupId);
                priceText = groupGoods.getGroupPrice();
            } else {
                json.put("orderType", "1");
                priceText = goodsDetails.getOnliePrice();
            }
            
            // A goods type of "4" is sent as skuType 5; every other type is sent as 2.
            if ("4".equals(goodsDetails.getGoodsType())) {
                json.put("skuType", 5);
            } else {
                json.put("skuType", 2);
            }
            json.put("channel", PAY_TYPE_GROUP);
            json.put("seckillId", goodsDetails.getSeckillId());
            json.put("isCheckTime", "1");
            
            // The order always holds exactly one SKU with quantity "1". The goods update time is
            // sent with it so the check can use it.
            JSONObject skuJson = new JSONObject();
            skuJson.put("storeSkuId", goodsDetails.getSkuId());
            skuJson.put("quantity", "1");
            skuJson.put("skuPrice", priceText);
            skuJson.put("updateTime", goodsDetails.getGoodsUpdateTime());
            
            JSONArray array = new JSONArray();
            array.put(skuJson);
            
            json.put("skuList", array);
            confirmOrder.putData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return confirmOrder;
    }
    
    /**
     * 停止进度条显示，请求完成，重置请求状态
     */
    private void dismissConfirmLoading() {
        // Resets the alone-confirm flag so another buy tap is accepted.
        loadingDialog.dismiss();
        requestState.setConfirmOrder(true);
    }
    
    /**
     * A null response or null data leaves the earlier confirmOrderVo in place.
     */
    private void setConfirmOrderResult(Object object) {
        if (object != null) {
            confirmOrderResult = (BaseVo<ConfirmOrderVo>) object;
            if (confirmOrderResult.getData() != null) {
                confirmOrderVo = confirmOrderResult.getData();
            }
        }
    }
    
    /**
     * 处理已获取的原始响应
     */
    private void handleConfirmResult() {
        // On code "0", the server's confirmOrderVo is filled with local goods data and marked as a
        // single, non-seckill, non-cart item. Then ServeStoreConfirmOrderActivity opens with
        // request code 110.
        ToastUtils.showResultToast(this, confirmOrderResult.getCode(),
                getString(R.string.str_commit_fail), confirmOrderResult.getMessage());
        // 根据编码和已有信息组装confrimOrderVo
        if ("0".equals(confirmOrderResult.getCode())) {
            if (!TextUtils.isEmpty(confirmOrderResult.getMessage())) {
                ToastUtils.showToast(this, confirmOrderResult.getMessage());
            }
            
            confirmOrderVo.setCode(confirmOrderResult.getCode());
            confirmOrderVo.setMessage(confirmOrderResult.getMessage());
            confirmOrderVo.setStoreId(storeId);
            confirmOrderVo.setIsSecKill("0");
            confirmOrderVo.setGoodsType(goodsDetails.getGoodsType());
            confirmOrderVo.setOrderType("1");
            confirmOrderVo.setHasSendPrice(goodsDetails.getIsDistributionFee());
            confirmOrderVo.setIsSupportCart("0");
            confirmOrderVo.setSeckillId(goodsDetails.getSeckillId());
            if (confirmOrderVo.getSeckillInfo() != null) {
                confirmOrderVo.setSeckillRangeType(confirmOrderVo.getSeckillInfo()
                        .getSeckillRangeType());
            }
            // The first icon of the details becomes the SKU image on the confirm page.
            confirmOrderVo.setNewSkuIcon(goodsDetails.getNewIconList().get(0));
            confirmOrderVo.setSkuName(goodsDetails.getSkuName());
            confirmOrderVo.setUnitPrice(goodsDetails.getOnliePrice());
            confirmOrderVo.setSeckillPrice(goodsDetails.getSeckillPrice());
            confirmOrderVo.setSkuNum("1");
            
            Intent i = new Intent(this, ServeStoreConfirmOrderActivity.class);
            i.putExtra("confirmOrderVo", confirmOrderVo);
            // When that page returns data, onActivityResult reloads the details.
            startActivityForResult(i, 110);
        } else {
            ToastUtils.showResultToast(this, confirmOrderResult.getCode(),
                    getString(R.string.str_commit_fail), confirmOrderResult.getMessage());
            // Codes 231 and 232 broadcast a goods change (type "0") and close this page. Code 240
            // broadcasts a store change (type "1"), opens the store main page and closes this one.
            if ("231".equals(confirmOrderResult.getCode())
                    || "232".equals(confirmOrderResult.getCode())) {
                ToastUtils.showResultToast(this, confirmOrderResult.getCode(),
                        getString(R.string.str_commit_fail), confirmOrderResult.getMessage());
                ServeChangeVo serveChangeVo = new ServeChangeVo();
                serveChangeVo.setGoodsId(goodsId);
                serveChangeVo.setChangeType("0");
                Intent i = new Intent();
                i.setAction("actionServeGoodsShange");
                i.putExtra("intentChangeGoodsVo", serveChangeVo);
                sendBroadcast(i);
                finish();
            } else if ("240".equals(confirmOrderResult.getCode())) {
                ToastUtils.showResultToast(this, confirmOrderResult.getCode(),
                        getString(R.string.str_commit_fail), confirmOrderResult.getMessage());
                ServeChangeVo serveChangeVo = new ServeChangeVo();
                serveChangeVo.setGoodsId(goodsId);
                serveChangeVo.setChangeType("1");
                Intent i = new Intent();
                i.setAction("actionServeGoodsShange");
                i.putExtra("intentChangeGoodsVo", serveChangeVo);
                sendBroadcast(i);
                
                i = new Intent(this, ServeStoreMainActivity.class);
                startActivity(i);
                finish();
            } else {
                ToastUtils.showResultToast(this, confirmOrderResult.getCode(),
                        getString(R.string.str_commit_fail), confirmOrderResult.getMessage());
                // Codes 222, 233, 299 and 228 keep the page open and reload the details so prices
                // and status are current.
                if ("222".equals(confirmOrderResult.getCode())
                        || "233".equals(confirmOrderResult.getCode())
                        || "299".equals(confirmOrderResult.getCode())
                        || "228".equals(confirmOrderResult.getCode())) {
                    loadingDialog.show();
                    requestGoodsDetails();
                }
            }
        }
    }
    
    private void showConfirmFail() {
        ToastUtils.showToast(this, R.string.serve_store_confirm_order_fail);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
    }
    
    /**
     * 注册登录结算以及支付成功的监听
     */
    public void registerLoginListener() {
        
        // "paymentSuccess" reloads the details. "actionLoginSettlement" resumes the pending
        // purchase, choosing the group or alone path from orderType.
        loginListener = new CallbackRegistry.Listener() {
            @Override
            public void onEvent(Object sender, String action) {
                switch (action) {
                
                case "paymentSuccess":
                    requestGoodsDetails();
                    break;
                
                case "actionLoginSettlement":
                    if ("0".equals(userManager.getData1())) {
                        if("8".equals(orderType)) {
                            buyInGroup();
                        } else {
                            confirmOrder();
                        }
                    }
                    break;
                
                default:
                    break;
                }
            }
        };
        CallbackRegistry.getInstance().addListener(loginListener);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the page; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to UMShareAPI for the share flows. Any result carrying data then reloads
        // the details, including a return from the confirm page.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            loadingDialog.show();
            requestGoodsDetails();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener so registry events stop reaching this finished activity.
        CallbackRegistry.getInstance().removeListener(loginListener);
    }
    
    //////////////////////////////////////////////////
    // 操作
    //////////////////////////////////////////////////
    private void buyAlone() {
        // Sets orderType before confirmOrder because buildConfirmOrderRequest branches on it.
        orderType = "1";
        confirmOrder();
    }
    
    private void openSpellGroup(Object groupId) {
        // A null tag becomes "", which the order request treats as opening a new group.
        spellGroupId = groupId == null ? "" : groupId.toString();
        orderType = "8";
        buyInGroup();
    }
    
    /**
     * 参团(参加普通拼团)
     */
    private void buyInGroup() {
        // Same login and network checks as confirmOrder, but busy-gated by confirmOrderResult's
        // flag and sent through goodsService with the group message codes.
        userManager.setData1("1");
        if (userManager.isLoggedIn()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if(confirmOrderResult.isRequestCallBack()) {
                    confirmOrderResult.setRequestCallBack(false);
                    loadingDialog.show();
                    JsonRequest request = buildConfirmOrderRequest();
                    Type type = new TypeToken<BaseVo<ConfirmOrderVo>>(){}.getType();
                    goodsService.confirmOrder(handler, 69669, 69670, request, type);
                }
            } else {
                ToastUtils.showToast(this, getString(R.string.str_no_network));
            }
        } else {
            userManager.goToLogin(this);
        }
    }

    /**
     * 停止进度条显示，请求完成，重置请求状态
     */
    private void hideConfirmLoading() {
        // The flag is reset first; the dialog is dismissed only while the activity is not
        // finishing.
        confirmOrderResult.setRequestCallBack(true);
        if(!isFinishing()) {
            loadingDialog.dismiss();
        }
    }
    
    /***
     * 处理确认订单结果
     * @param vo
     */
    private void handleConfirmOrder(BaseVo<ConfirmOrderVo> vo) {
        // A null response changes nothing, so confirmOrderVo keeps its earlier value.
        if (vo != null) {
            ToastUtils.showResultToastQuietly(GroupBuyDetailsActivity.this, vo.getCode(), getString(R.string.spell_group_fail), vo.getMessage());
            confirmOrderResult = vo;
            if ("0".equals(confirmOrderResult.getCode())) {
                confirmOrderVo = confirmOrderResult.getData();
            } else {
                confirmOrderVo = null;
            }
            
        }
    }
    
    /**
     * 进入订单确认页
     */
    private void openConfirmOrder() {
        // Adds the spell-group id (empty for a new group) and the activity's discount id before
        // opening the group confirm page.
        if (confirmOrderVo != null) {
            Intent i = new Intent();
            i.setClass(this, GroupBuyConfirmOrderActivity.class);
            confirmOrderVo.setSpellGroupId(spellGroupId);
            confirmOrderVo.setActivityId(groupGoods.getDiscountId());
            i.putExtra("confirmOrderVo", confirmOrderVo);
            startActivity(i);
        }
    }

    /**
     * Does nothing until details are loaded. It builds a ShopInfoVo from the store fields in the
     * details for the comment list page.
     */
    private void openStoreComments() {
        // 查看商家详情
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
            Intent i = new Intent(this, StoreCommentListActivity.class);
            i.putExtra("storeId", shopInfoVo.getShopId());
            i.putExtra("shopInfoVo", shopInfoVo);
            startActivity(i);
        }
    }
}
