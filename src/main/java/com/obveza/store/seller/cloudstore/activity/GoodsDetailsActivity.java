/*
 * Shows one cloud-store product: its pictures, price, stock state, shop details, promotions and an
 * optional web page of picture-and-text details, with actions to share, favourite, add to cart and
 * open related screens. onCreate runs initViews, then initData sends the detail request, whose
 * reply comes back through messageHandler to handleDetailResponse (caches product, shop and
 * promotion objects and syncs the local cart record) and then bindGoodsDetail (fills the page).
 * Favourite, unfavourite and re-confirm-order requests follow the same pattern: a flag is cleared
 * before sending and restored in the handler, so repeated taps while a request is pending send
 * nothing. A CallbackRegistry listener added in initData and removed in onDestroy reacts to
 * app-wide cart, login and payment events, and broadcasts report favourite and goods-status
 * changes to other screens.
 */
package com.obveza.store.seller.cloudstore.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.cart.CartAmounts;
import com.obveza.store.seller.cart.activity.CartHomeActivity;
import com.obveza.store.seller.cart.api.OrderApi;
import com.obveza.store.seller.cart.net.OrderApiImpl;
import com.obveza.store.seller.cart.vo.ConfirmOrderGoodsDetailsVo;
import com.obveza.store.seller.cart.vo.ConfirmOrderVo;
import com.obveza.store.seller.cloudstore.api.CloudStoreApi;
import com.obveza.store.seller.cloudstore.helper.AnimationState;
import com.obveza.store.seller.cloudstore.helper.DraggableTouchListener;
import com.obveza.store.seller.cloudstore.helper.ServeStoreCartHelper;
import com.obveza.store.seller.cloudstore.http.CloudStoreApiImpl;
import com.obveza.store.seller.cloudstore.vo.CloudRequestVo;
import com.obveza.store.seller.cloudstore.vo.GoodsStatusChangeVo;
import com.obveza.store.seller.cloudstore.vo.ProductDetailVo;
import com.obveza.store.seller.cloudstore.vo.ProductDetailVo.ActInfo;
import com.obveza.store.seller.cloudstore.vo.ProductDetailVo.DetailVo;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
import com.obveza.store.seller.common.activity.GoodsEvaluateActivity;
import com.obveza.store.seller.common.activity.StoreCommentListActivity;
import com.obveza.store.seller.common.dialog.CallServiceDialog;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.view.GoodsDetailsBanner;
import com.obveza.store.seller.common.view.ObservableScrollView;
import com.obveza.store.seller.common.view.ScrollViewContainerWebView;
import com.obveza.store.seller.home.servestore.vo.StoreInfoVo;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.ShareHelper;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.utils.JsUtils;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 云店的商品详情界面
 */
public class GoodsDetailsActivity extends BaseActivity {

	/** 人民币符号 */
	private String currencySymbol;
	/**
	 * Spinner shown only while the re-confirm-order request is pending; progressDialog covers the
	 * detail and favourite requests.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Built with an empty phone number; the shop phone is passed in only when the contact icon is
	 * tapped and shopInfo has been loaded.
	 */
	private CallServiceDialog callServiceDialog;

	/** 商品详情图相关成员变量 */
	private GoodsDetailsBanner imageBanner;
	private RelativeLayout shopInfoLayout;
	private RoundedImageView shopLogoImage;
	private TextView shopNameText;
	private TextView shopDesText;
	private TextView seeMoreText;
	private TextView subheadText;
	private TextView goodsStatusText;
	private TextView noSendPriceText;
	private TextView evaluateText;
	private TextView evaluateLookText;
	private ImageView evaluateArrowImage;
	private TextView buyNowText;
	private TextView shareText;
	private LinearLayout contentLayout;
	private LinearLayout bottomLayout;
	private View lineView;
	private TextView titleText;
	private RelativeLayout headerLayout;
	private ImageView backImage;
	private ImageView scrollToTopImage;
	private RelativeLayout shopCartLayout;
	private TextView cartNumText;
	/**
	 * Used both to show-or-hide optional text rows and to build image display options for the shop
	 * logo.
	 */
	private ViewHelper imageOptionsHelper;

	/** 无网络连接时相关成员变量 */
	private LinearLayout noDataLayout;
	private ImageView contactServiceImage;
	private TextView noDataRefreshText;

	/** 商品介绍相关 */
	private WebView goodsDetailsWebView;
	private TextView storeGradeText;
	private TextView classText;
	private TextView returnText;
	private TextView notReturnText;
	private TextView limitBuyText;
	private LinearLayout shopInfoOneLayout;
	private LinearLayout actContentLayout;
	private TextView lowPriceText;
	private ImageView limitImage;
	private TextView goodsNameText;
	private TextView priceText;
	private TextView marketPriceText;
	private TextView collectText;
	private TextView invoiceText;
	private LinearLayout goodsEvaluateLayout;
	private LinearLayout storeGradeLayout;
	private ObservableScrollView scrollView;
	private ScrollViewContainerWebView containerWebView;

	/** 相关参数的变量 */
	private BaseVo collectResult;
	/**
	 * Store info returned by a failed re-confirm-order reply, used to refresh the locally saved
	 * store data.
	 */
	private StoreInfoVo storeInfo;
	/**
	 * SKU list returned by a failed re-confirm-order reply; when non-empty it refreshes the cart
	 * goods and triggers a detail reload.
	 */
	private List<ConfirmOrderGoodsDetailsVo> confirmGoodsList;

	/** 用户id */
	private String userId = "";
	/** 收藏状态，0未收藏，1已收藏 */
	private String collectStatus = "0";

	/**
	 * Starts as an empty BaseVo in initViews and is replaced by each detail reply; bindGoodsDetail
	 * reads its code to decide between content and no-data layouts.
	 */
	private BaseVo<ProductDetailVo> productDetailResult;
	private ProductDetailVo productDetail;

	/**
	 * Its request-callback flag guards requestConfirmOrder against duplicate sends; the field is
	 * replaced by each successful reply object.
	 */
	private BaseVo<ConfirmOrderVo> confirmOrderResult;
	private ConfirmOrderVo confirmOrder;

	/** 详情图相关属性 */
	private List<String> picUrls;
	/** 店铺的信息 */
	private ShopInfoVo shopInfo;
	/** 商品的详情 */
	private DetailVo goodsDetail;
	/** 商品的活动 */
	private List<ActInfo> actInfoList;
	/** 用户位置信息 */
	private AddressStore locationManager;
	/** 用户信息 */
	private UserDataManager userManager;
	/**
	 * Sends detail and favourite requests; every reply is posted to messageHandler under the
	 * success or failure code given with the request.
	 */
	private CloudStoreApi cloudApi;
	/**
	 * Saves store and product records into the local cart and builds cart entries from the loaded
	 * detail.
	 */
	private ServeStoreCartHelper cloudOrderHelper;
	private AnimationState cartAnimator;
	private LoadingDialog progressDialog;
	/**
	 * Kept in a field so onDestroy can unregister exactly the listener that initData registered.
	 */
	private CallbackRegistry.Listener dataChangeListener;
	/** 请求标记 */
	private CloudRequestVo requestFlags;
	/**
	 * Local cart record for this product; updateCartProduct syncs it and updateGoodsStatus writes
	 * it back to the cart store.
	 */
	private CartProductVo cartProduct;
	/** 商品id, 入口类型，店铺id,在初始化时赋值 */
	private String goodsId;
	/**
	 * Passed through unchanged as the "isOnSale" field of the detail request.
	 */
	private String entryType;
	/**
	 * Comes from the launching intent, then is overwritten with the shop id from the detail reply
	 * in bindGoodsDetail.
	 */
	private String shopId;
	/** 商家是否重置 */
	private String resetFlag = "";
	/** 商家是否接单 */
	private String receiveOrderType = "";
	/** 商家是否营业 */
	private String businessFlag = "";
	/** 商家是否关闭 */
	private String closedFlag = "";

	/** 商品在线价 */
	private String onlinePrice;
	/** 商品的库存 */
	private int stockNum;
	/** 商品的锁定库存 */
	private int lockedStockNum;
	/** 商品的限购量 */
	private String tradeMax;
	/** 店铺类型 */
	private String shopType;
	/** 店铺的订单额外费用 */
	private String extraOrderFee = "0.00";
	/** 店铺的免运费金额 */
	private String fullSendPrice = "0.00";

	/** 限购量 */
	private int limitNum = 0;
	/** 图文详情页的域名 */
	private String detailPageHost;
	/** 全局订单操作接口 */
	private OrderApi cartApi1 = OrderApiImpl.getInstance();

	/**
	 * initViews must run before initData, since loadGoodsDetail needs requestFlags, progressDialog
	 * and cloudApi created there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudstore_activity_goods_details);
		initViews();
		initData();
	}

	/**
	 * Recounts the cart badge each time the screen returns, because cart contents can change on
	 * other screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshCartNum();
	}

	/**
	 * Description: 布局初始化
	 */
	public void initViews() {
		currencySymbol = getString(R.string.str_rmb);
		loadingDialog = new LoadingDialog(this);
		// The empty string is a placeholder; showWithShopPhone supplies the real number later.
		callServiceDialog = new CallServiceDialog(this, "");
		// 滑动图
		scrollToTopImage = (ImageView) findViewById(R.id.scroll_to_head_img);
		scrollToTopImage.setOnClickListener(clickListener);
		// 标题栏
		backImage = (ImageView) findViewById(R.id.img_back);
		backImage.setOnClickListener(clickListener);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getString(R.string.cloud_store_goods_detail));
		titleText.setVisibility(View.GONE);
		lineView = findViewById(R.id.view_line);
		// 底部
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		bottomLayout.setVisibility(View.GONE);
		goodsStatusText = (TextView) findViewById(R.id.tv_goods_status);
		contactServiceImage = (ImageView) findViewById(R.id.tv_contact_service);
		contactServiceImage.setOnClickListener(clickListener);
		shopCartLayout = (RelativeLayout) findViewById(R.id.rl_shop_cart);
		shopCartLayout.setOnClickListener(clickListener);
		// The floating cart button gets this touch listener as well as the click listener set
		// above.
		shopCartLayout.setOnTouchListener(new DraggableTouchListener(this));
		// Hidden until showContentState runs after a successful detail load.
		shopCartLayout.setVisibility(View.GONE);
		cartNumText = (TextView) findViewById(R.id.tv_cart_num);
		// 无网络
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		noDataRefreshText = (TextView) findViewById(R.id.tv_no_data_refresh);
		// Underlines the refresh link on the no-network layout; adding the anti-alias flag keeps
		// text smooth because setFlags replaces all paint flags.
		noDataRefreshText.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		noDataRefreshText.setOnClickListener(clickListener);

		// 请求成功相关配置
		containerWebView = (ScrollViewContainerWebView) findViewById(R.id.svc_layout);
		// The container reports page turns and scroll offsets of the web details part through
		// webPageChangeListener.
		containerWebView.setOnPageChange(webPageChangeListener);
		containerWebView.setVisibility(View.GONE);

		imageBanner = (GoodsDetailsBanner) findViewById(R.id.vp_image_list);
		headerLayout = (RelativeLayout) findViewById(R.id.include_header);
		contentLayout = (LinearLayout) findViewById(R.id.ll_layout);
		scrollView = (ObservableScrollView) findViewById(R.id.sv_show_view);
		int alphaColor = getResources().getColor(R.color.color_fafafa);
		// The header gets an opaque colour, then its alpha is dropped to 0, so it starts fully
		// transparent over the banner; updateHeaderAlpha raises the alpha as the page scrolls.
		headerLayout.setBackgroundColor(alphaColor);
		headerLayout.getBackground().setAlpha(0);
		scrollView.setScrollViewListener(scrollListener);
		// 商品详情图配置相关
		limitImage = (ImageView) findViewById(R.id.img_limit);
		lowPriceText = (TextView) findViewById(R.id.tv_lowPrice);
		goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
		subheadText = (TextView) findViewById(R.id.tv_subhead);
		classText = (TextView) findViewById(R.id.tv_class);
		priceText = (TextView) findViewById(R.id.tv_price);
		marketPriceText = (TextView) findViewById(R.id.tv_market_price);
		// Strike-through marks the comparison price that showPrice and updateMarketPriceVisibility
		// manage.
		marketPriceText.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		shareText = (TextView) findViewById(R.id.tv_share);
		shareText.setOnClickListener(clickListener);
		collectText = (TextView) findViewById(R.id.tv_collect);
		collectText.setVisibility(View.GONE);
		collectText.setOnClickListener(clickListener);

		shopInfoOneLayout = (LinearLayout) findViewById(R.id.ll_shop_info_one);
		invoiceText = (TextView) findViewById(R.id.tv_invoice);
		returnText = (TextView) findViewById(R.id.tv_return);
		notReturnText = (TextView) findViewById(R.id.tv_not_return);
		limitBuyText = (TextView) findViewById(R.id.tv_limit_buy);
		noSendPriceText = (TextView) findViewById(R.id.tv_no_sendprice);
		actContentLayout = (LinearLayout) findViewById(R.id.ll_act_content);

		goodsEvaluateLayout = (LinearLayout) findViewById(R.id.ll_goods_evaluate);
		goodsEvaluateLayout.setOnClickListener(clickListener);
		evaluateText = (TextView) findViewById(R.id.tv_str_eva);
		evaluateLookText = (TextView) findViewById(R.id.tv_str_eva_look);
		evaluateArrowImage = (ImageView) findViewById(R.id.img_eva_arrow);

		shopInfoLayout = (RelativeLayout) findViewById(R.id.rl_shop_info);
		shopInfoLayout.setOnClickListener(clickListener);
		shopLogoImage = (RoundedImageView) findViewById(R.id.iv_shop_logo);
		shopNameText = (TextView) findViewById(R.id.tv_shop_name);
		shopDesText = (TextView) findViewById(R.id.tv_shop_des);
		storeGradeLayout = (LinearLayout) findViewById(R.id.ll_store_grade);
		storeGradeText = (TextView) findViewById(R.id.tv_store_grade);
		storeGradeLayout.setOnClickListener(clickListener);
		buyNowText = (TextView) findViewById(R.id.tv_now_buy);
		seeMoreText = (TextView) findViewById(R.id.tv_see_more);
		buyNowText.setOnClickListener(clickListener);
		// 加载webview，显示商品详情图文介绍
		goodsDetailsWebView = (WebView) findViewById(R.id.wv_goods_details);
		// The details page is always fetched fresh from the network rather than from the HTTP
		// cache.
		goodsDetailsWebView.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		// JavaScript and DOM storage are turned on because the details page is a full web page;
		// local file access stays off.
		goodsDetailsWebView.getSettings().setJavaScriptEnabled(true);
		goodsDetailsWebView.getSettings().setBlockNetworkImage(false);
		goodsDetailsWebView.getSettings().setDomStorageEnabled(true);
		goodsDetailsWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getCacheDir().getAbsolutePath();
		goodsDetailsWebView.getSettings().setAppCachePath(appCachePath);
		goodsDetailsWebView.getSettings().setAllowFileAccess(false);
		goodsDetailsWebView.getSettings().setAppCacheEnabled(true);
		goodsDetailsWebView.getSettings().setUseWideViewPort(true);
		goodsDetailsWebView.getSettings().setLoadsImagesAutomatically(true);
		// Adds the "vicinity" bridge object; webViewClient then calls updateJsBridge on each
		// navigation to keep it tied to the details page host.
		goodsDetailsWebView.addJavascriptInterface(new JsUtils(this,
				null), "vicinity");
		goodsDetailsWebView.setWebViewClient(webViewClient);

		cartAnimator = new AnimationState(GoodsDetailsActivity.this,
				shopCartLayout);
		cloudOrderHelper = new ServeStoreCartHelper(this);
		cloudApi = CloudStoreApiImpl.getInstance();
		// Empty result objects give the later null-free checks something to read before any reply
		// has arrived.
		productDetailResult = new BaseVo<ProductDetailVo>();
		confirmOrderResult = new BaseVo<ConfirmOrderVo>();
		requestFlags = new CloudRequestVo();
		// Detail and confirm-order requests start as allowed; each is cleared while its request is
		// in flight.
		requestFlags.setGetProductDetail(true);
		requestFlags.setComfirmOrder(true);
		progressDialog = new LoadingDialog(this);
		imageOptionsHelper = new ViewHelper();
		picUrls = new ArrayList<String>();
		userManager = new UserDataManager(this);
		locationManager = new AddressStore(this);
		userId = userManager.getUserId();
		// The three launch extras; goodsId identifies the product in every request, cart lookup
		// and broadcast made by this screen.
		shopId = getIntent().getStringExtra("shopId");
		goodsId = getIntent().getStringExtra("goodsId");
		entryType = getIntent().getStringExtra("entryType");
	}

	/**
	 * Description: 根据购物车中的记录和商品详情，同步该商品在购物车中的信息和状态
	 */
	private void updateCartProduct() {
		// Without shop info nothing is synced, because the cart lookup is keyed by shop id and
		// goods id.
		if (shopInfo != null) {
			cartProduct = ServeCartManager.getInstance().getCartProduct(this,
					shopInfo.getShopId(), goodsId);
			// A product not yet in the cart gets a fresh record, so the setters below never run on
			// null.
			cartProduct = cartProduct == null ? new CartProductVo() : cartProduct;
			if (goodsDetail != null) {
				// Copies the cart quantity into the detail, then back into the record below;
				// buildConfirmOrderRequest later sends this quantity.
				goodsDetail.setBuyNum(cartProduct.getBuyNum());
				// Status codes chosen in order: disabled gives "3", offline or shop status "3"
				// gives "1", no stock gives "2", otherwise "0"; the first match wins.
				if ("1".equals(goodsDetail.getDisabled())) {
					cartProduct.setProductStatus("3");
				} else if ("0".equals(goodsDetail.getOnline())) {
					cartProduct.setProductStatus("1");
				} else if ("3".equals(shopInfo.getShopStatus())) {
					cartProduct.setProductStatus("1");
				} else if (CartAmounts.sumPositive(goodsDetail.getStock(), lockedStockNum) <= 0) {
					cartProduct.setProductStatus("2");
				} else {
					cartProduct.setProductStatus("0");
				}
				cartProduct.setProductId(goodsDetail.getId());
				cartProduct.setBuyNum(goodsDetail.getBuyNum());
				cartProduct.setUpdateTime(goodsDetail.getUpdateTime());
				cartProduct.setPicUrl(goodsDetail.getNewMainPicture());
				cartProduct.setProductName(goodsDetail.getName());
				cartProduct.setProductPrice(goodsDetail.getOnlinePrice());
				cartProduct.setMarketPrice(goodsDetail.getMarketPrice());
				cartProduct.setIsLowPrice(goodsDetail.getIsLowPrice());
				cartProduct.setLowPrice(goodsDetail.getLowPrice());
				cartProduct.setLowPriceUpper(goodsDetail.getLowPriceUpper());
				cartProduct.setLockStock(goodsDetail.getLockedStock());
				cartProduct.setStoreId(shopId);
			}
		}
	}

	/**
	 * Description: 刷新购物车数量
	 */
	private void refreshCartNum() {
		SellerUtils.showCartCount(this, cartNumText);
	}

	/**
	 * Description:如果商品存在优惠活动，需弹出提示信息
	 * 
	 */
	private void showTipMessage() {
		// 如果存在优惠活动，需弹出提示信息
		String tipMessage = productDetail.getTipMessage();
		// Only a non-empty tip message is toasted; productDetail must be set, which
		// bindGoodsDetail guarantees before calling this.
		if (!TextUtils.isEmpty(tipMessage)) {
			ToastUtils.showToast(this, tipMessage);
		}
	}

	/**
	 * Description: 显示无网络的布局
	 */
	private void showNoDataState() {
		// Swaps to the no-data layout and switches the header to dark icons with the title and
		// divider shown, since no banner sits behind it.
		containerWebView.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		backImage.setImageResource(R.drawable.common_goods_back);
		contactServiceImage.setImageResource(R.drawable.common_service);
		titleText.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.VISIBLE);
		shopCartLayout.setVisibility(View.GONE);
	}

	/**
	 * Description: 显示内容的布局
	 */
	private void showContentState() {
		// Reverse of showNoDataState: light icons over the banner, title hidden and the floating
		// cart shown.
		containerWebView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		backImage.setImageResource(R.drawable.servestore_goods_details_back);
		contactServiceImage.setImageResource(R.drawable.common_service_white);
		titleText.setVisibility(View.GONE);
		lineView.setVisibility(View.GONE);
		shopCartLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Description: 初始化数据
	 */
	public void initData() {
		// The detail request is sent first; the event listener is registered right after, before
		// any reply can be handled on the main thread.
		loadGoodsDetail();
		dataChangeListener = new CallbackRegistry.Listener() {

			@Override
			public void onEvent(Object sender, String event) {
				// Java string switch on the event name; unknown events fall through with no
				// action.
				switch (event) {
				case "actionCartNum":
					// Reads the top activity of the current task and resyncs the cart record only
					// when this screen is not in front, leaving its on-screen state untouched
					// while the user is here.
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					List<RunningTaskInfo> rti = am.getRunningTasks(1);
					String className = rti.get(0).topActivity.getClassName();
					if (!className.equals(GoodsDetailsActivity.this.getClass().getName())) {
						updateCartProduct();
					}
					break;
				case "loginSuccess":
				case "actionLoginOut":
				case "actionOrderPaySuccess":
					// Login, logout and payment can all change the stored cart, so the local cart
					// record is rebuilt from it.
					updateCartProduct();
					break;
				case "actionLoginSettlement":
					String settlementFlag = userManager.getData1();
					// Only a stored settlement flag of "0" starts the re-confirm-order request;
					// this event is the only caller of requestConfirmOrder here.
					if ("0".equals(settlementFlag)) {
						requestConfirmOrder();
					}
					break;
				}
			}
		};
		CallbackRegistry.getInstance().addListener(dataChangeListener);
	}

	/**
	 * Description: 加载页面
	 */
	private void loadGoodsDetail() {
		// With no network the no-data layout is shown; its refresh link calls this method again.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (requestFlags.isGetProductDetail()) {
				progressDialog.show();
				// Cleared before sending and set back in resetDetailRequest on both the success
				// and failure replies, so a second tap meanwhile does nothing.
				requestFlags.setGetProductDetail(false);
				// 调用商品详情接口
				Type type = new TypeToken<BaseVo<ProductDetailVo>>() {
				}.getType();
				// The first code is the success message and the second the failure message,
				// matched by the switch in messageHandler.
				cloudApi.requestGoodsDetails(messageHandler, 131080,
						131081, buildDetailRequest(), type);
			}
		} else {
			// 没有网络时
			showNoDataState();
		}
	}

	/**
	 * Description: 商品详情的请求参数
	 */
	public JsonRequest buildDetailRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject data = new JSONObject();
		// A JSONException is only printed; the request is still returned, possibly without its
		// data.
		try {
			data.put("id", goodsId);
			data.put("userId", userId);
			data.put("isOnSale", entryType);
			request.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Description: 加载数据之后需要重置标记
	 */
	private void resetDetailRequest() {
		// Called for both detail outcomes so the spinner always closes and the next load is
		// allowed.
		progressDialog.dismiss();
		requestFlags.setGetProductDetail(true);
	}

	/**
	 * Description: 解析商品详情的响应，获取商品和店铺相关信息
	 * 
	 * @param response
	 *            商品详情接口的响应
	 */
	@SuppressWarnings("unchecked")
	protected void handleDetailResponse(Object response) {
		productDetailResult = (BaseVo<ProductDetailVo>) response;
		// When the reply has no data, the previously cached product, shop and promotion objects
		// stay in place and bindGoodsDetail works from them.
		if (productDetailResult.getData() != null) {
			productDetail = (ProductDetailVo) productDetailResult.getData();
			goodsDetail = (DetailVo) productDetailResult.getData()
					.getProductDetail();
			shopInfo = (ShopInfoVo) productDetailResult.getData()
					.getShopInfo();
			actInfoList = (List<ActInfo>) productDetailResult.getData()
					.getActInfoList();
			// 保存购物车的店铺信息
			cloudOrderHelper.saveCartStore(shopInfo,
					userManager.getUserId());
			updateCartProduct();
		}
	}

	/**
	 * Description: 根据商品详情的Detail，给相关属性赋值
	 */
	protected void bindGoodsDetail() {
		try {
			// Only code "0" shows content; any other code, or any exception below, leads to the
			// no-data layout.
			if ("0".equals(productDetailResult.getCode())) {
				shopId = shopInfo.getShopId();
				// Integer.valueOf throws on a null or non-numeric limit, which the catch turns
				// into the no-data layout.
				limitNum = Integer.valueOf(goodsDetail.getLimitNum());
				// Thousands separators are stripped for later use, e.g. "1,299.00" becomes
				// "1299.00".
				onlinePrice = goodsDetail.getOnlinePrice().replace(",", "");
				stockNum = DecimalUtils.parseDecimal(
						goodsDetail.getStock()).intValue();
				lockedStockNum = DecimalUtils.parseDecimal(
						goodsDetail.getLockedStock()).intValue();
				tradeMax = goodsDetail.getTradeMax();
				goodsNameText.setText(goodsDetail.getName());
				imageOptionsHelper.setTextOrHide(goodsDetail.getAlias(),
						subheadText, subheadText);
				imageOptionsHelper.setTextOrHide(goodsDetail.getPropertiesIndb(),
						classText, classText);
				// 商品是否支持退货
				if (!"0".equals(goodsDetail.getIsReturnGoods())) {
					returnText.setVisibility(View.VISIBLE);
					notReturnText.setVisibility(View.GONE);
				} else {
					returnText.setVisibility(View.GONE);
					notReturnText.setVisibility(View.VISIBLE);
				}
				// 是否限购，0代表否，1代表是
				if ("1".equals(goodsDetail.getIsPrivliege())
						&& DecimalUtils.toInt(goodsDetail.getTradeMax()) > 0) {
					limitBuyText.setVisibility(View.VISIBLE);
					limitImage.setVisibility(View.VISIBLE);
				} else {
					limitBuyText.setVisibility(View.GONE);
					limitImage.setVisibility(View.GONE);
				}
				// 获取图文详情的url,并加载
				if (TextUtils.isEmpty(productDetail.getImgTextUrl())) {
					// 禁用翻页
					containerWebView.setTurnPage(false);
					seeMoreText.setVisibility(View.GONE);
				} else {
					// 加载webview
					detailPageHost = Uri.parse(productDetail.getImgTextUrl()).getHost();
					goodsDetailsWebView.loadUrl(productDetail.getImgTextUrl());
				}
				// The content layout goes up first; each show step below reads goodsDetail or
				// shopInfo and any null throws into the catch.
				showContentState();
				showBanner();
				// 显示店铺信息
				showShopInfo();
				// 判断数量不足或者暂无库存
				updateBuyButton();
				// 显示收藏状态
				showCollectStatus();
				showPrice();
				showActivities();
				refreshCartNum();
				showTipMessage();
			} else {
				showNoDataState();
			}
		} catch (Exception e) {
			e.printStackTrace();
			showNoDataState();
		}
		// Runs on every path, including the no-data ones, so the badge stays current.
		refreshCartNum();
	}

	/**
	 * Description: 显示店铺参与的活动
	 */
	private void showActivities() {
		if (actInfoList != null && actInfoList.size() > 0) {
			actContentLayout.setVisibility(View.VISIBLE);
			// Old rows are removed first so binding again after a reload does not duplicate
			// promotion lines.
			actContentLayout.removeAllViews();
			for (int i = 0; i < actInfoList.size(); i++) {
				View view = View.inflate(this, R.layout.cloudstore_details_item_act, null);
				TextView title = (TextView) view.findViewById(R.id.tv_act_content);
				title.setText(actInfoList.get(i).getActContent());
				actContentLayout.addView(view);
			}
		} else {
			actContentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Description: 显示商品的市场价和在线价格
	 */
	private void showPrice() {
		// Parsed again from the detail, not taken from lockedStockNum, so the result does not
		// depend on bind order.
		int lockedCount = DecimalUtils.parseDecimal(goodsDetail.getLockedStock()).intValue();
		// The low price is active only when flagged and locked stock remains; e.g. low "9.90" with
		// online "12.00" shows 9.90 as the price and 12.00 struck through.
		if ("1".equals(goodsDetail.getIsLowPrice()) && lockedCount > 0) {
			// 在线价格和市场价是否显示逻辑
			lowPriceText.setVisibility(View.VISIBLE);
			priceText.setText(currencySymbol + goodsDetail.getLowPrice().replace(",", ""));
			marketPriceText.setText(currencySymbol + goodsDetail.getOnlinePrice().replace(",", ""));
			updateMarketPriceVisibility(marketPriceText, goodsDetail.getLowPrice(),
					goodsDetail.getOnlinePrice());
		} else {
			lowPriceText.setVisibility(View.GONE);
			priceText.setText(currencySymbol + goodsDetail.getOnlinePrice().replace(",", ""));
			marketPriceText.setText(currencySymbol + goodsDetail.getMarketPrice().replace(",", ""));
			updateMarketPriceVisibility(marketPriceText, goodsDetail.getOnlinePrice(),
					goodsDetail.getMarketPrice());
		}
	}

	/**
	 * Description: 判断收藏的状态
	 */
	private void showCollectStatus() {
		// Any value other than "0" counts as favourited; collectStatus drives toggleCollect and
		// the exit broadcast.
		if ("0".equals(goodsDetail.getIsCollect())) {
			// 未收藏
			collectStatus = "0";
			collectText.setSelected(false);
			collectText.setText(getString(R.string.cloud_store_collection));
		} else {
			// 已收藏
			collectStatus = "1";
			collectText.setSelected(true);
			collectText.setText(getString(R.string.cloud_store_has_collection));
		}
	}

	/**
	 * Description:显示店铺的信息
	 */
	private void showShopInfo() {
		// 店铺类型
		shopType = shopInfo.getShopType();
		// 是否需要该选中商品的校验状态
		setRefreshTextParams();
		// The four shop flags are persisted under fixed preference keys after setRefreshTextParams
		// has derived them.
		PreferencesUtils.putString(this, "isReset", resetFlag);
		PreferencesUtils.putString(this, "isAcceptOrder", receiveOrderType);
		PreferencesUtils.putString(this, "isBusiness", businessFlag);
		PreferencesUtils.putString(this, "isClosed", closedFlag);
		ImageLoader.getInstance().displayImage(shopInfo.getNewShopLogo(),
				shopLogoImage, getShopLogoOptions(shopInfo.getBranchesType()));
		shopNameText.setText(shopInfo.getShopName());
		shopDesText.setText(shopInfo.getShopAddress());
		// A positive comment count gets the formatted count text; zero or unparsable falls back to
		// the plain label.
		int commentNum = DecimalUtils.toInt(shopInfo.getCommentNum());
		String strEvaluate = "";
		if (commentNum > 0) {
			strEvaluate = CommonUtils.getFormattedString(this, R.string.comment_num, commentNum);
		} else {
			strEvaluate = this.getString(R.string.comment);
		}
		evaluateText.setText(strEvaluate);
		strEvaluate = CommonUtils.getFormattedString(this,
				R.string.num_point, shopInfo.getCompositeScore());
		storeGradeText.setText(strEvaluate);
		SellerUtils.setStoreTypeIcon(this, shopNameText,
				shopInfo.getBranchesType());
		if ("1".equals(shopInfo.getHasInvoice())) {
			invoiceText.setVisibility(View.VISIBLE);
		} else {
			invoiceText.setVisibility(View.GONE);
		}
		extraOrderFee = shopInfo.getExtraOrderFee();
		fullSendPrice = shopInfo.getFullSendPrice();
		// Free-delivery text shows when the threshold is empty or either fee parses to zero or
		// less; e.g. threshold "0.00" shows it, while "30.00" with fee "5.00" falls to the shop's
		// own description.
		if (TextUtils.isEmpty(shopInfo.getFullSendPrice())
				|| (DecimalUtils.parseDecimal(fullSendPrice).doubleValue() <= 0.0)
				|| (DecimalUtils.parseDecimal(extraOrderFee).doubleValue() <= 0.0)) {
			noSendPriceText.setVisibility(View.VISIBLE);
			noSendPriceText.setText(getString(R.string.home_cs_free_send_price));
		} else {
			String sendFreeDesc = shopInfo.getSendFreeDesc();
			if (!TextUtils.isEmpty(sendFreeDesc)) {
				noSendPriceText.setVisibility(View.VISIBLE);
				noSendPriceText.setText(sendFreeDesc);
			} else {// 没有免运费说明时不显示
				noSendPriceText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置刷新校验商品时的请求参数
	 */
	private void setRefreshTextParams() {
		// Maps shop status "0" to "3" onto reset, business and closed flags; any other status
		// leaves the previous values, which start as empty strings.
		if ("0".equals(shopInfo.getShopStatus())) {
			resetFlag = "0";
			receiveOrderType = shopInfo.getReceiveOrderType();
			businessFlag = "1";
			closedFlag = "1";
		} else if ("1".equals(shopInfo.getShopStatus())) {
			resetFlag = "1";
			receiveOrderType = shopInfo.getReceiveOrderType();
			businessFlag = "1";
			closedFlag = "1";
		} else if ("2".equals(shopInfo.getShopStatus())) {
			resetFlag = "0";
			receiveOrderType = shopInfo.getReceiveOrderType();
			businessFlag = "0";
			closedFlag = "1";
		} else if ("3".equals(shopInfo.getShopStatus())) {
			resetFlag = "0";
			receiveOrderType = shopInfo.getReceiveOrderType();
			businessFlag = "1";
			closedFlag = "0";
		}
	}

	/**
	 * Description: 根据店铺的分店类型选择店铺Logo的显示配置
	 */
	private DisplayImageOptions getShopLogoOptions(String branchesType) {
		// 3表示直营店，4表示加盟店，5表示合作店
		if (("3").equals(branchesType)) {
			return imageOptionsHelper.buildOptions(R.drawable.cloudstore_stores_own_default);
		} else if (("4").equals(branchesType)) {
			return imageOptionsHelper.buildOptions(R.drawable.cloudstore_stores_join_default);
		} else if (("5").equals(branchesType)) {
			return imageOptionsHelper.buildOptions(R.drawable.cloudstore_stores_partner_default);
		} else {
			// Shop types other than 3, 4 and 5, including null, get the helper's default logo
			// options.
			return imageOptionsHelper.getShopLogoOptions();
		}
	}

	/**
	 * Checks run in order and the first match wins: disabled, offline, shop status "3" (no-data
	 * layout, button untouched), privilege goods without locked or real stock, SKU type "5"
	 * without locked stock, stock at or below zero, else buyable; sold-out states also push a
	 * status change through updateGoodsStatus.
	 */
	private void updateBuyButton() {
		// 是否下架
		if ("1".equals(goodsDetail.getDisabled())) {
			goodsStatusText.setVisibility(View.VISIBLE);
			goodsStatusText.setText(getString(R.string.cloud_store_product_offline));
			buyNowText.setEnabled(false);
			updateGoodsStatus("0");
		} else if ("0".equals(goodsDetail.getOnline())) {
			// 是否在线
			goodsStatusText.setVisibility(View.VISIBLE);
			goodsStatusText.setText(getString(R.string.cloud_store_product_offline));
			buyNowText.setEnabled(false);
			updateGoodsStatus("0");
		} else {
			// 商店是不是还在营业
			if ("3".equals(shopInfo.getShopStatus())) {
				// 关店
				showNoDataState();
			} else if ("1".equals(goodsDetail.getIsPrivliege())
						&& (lockedStockNum <= 0 || DecimalUtils.parseDecimal(goodsDetail
										.getStock()).doubleValue() <= 0)) {
				// 限购类型判断
				goodsStatusText.setVisibility(View.VISIBLE);
				goodsStatusText.setText(getString(R.string.cloud_store_product_sack));
				buyNowText.setEnabled(false);
				updateGoodsStatus("1");
			} else if ("5".equals(goodsDetail.getSkuType()) && lockedStockNum <= 0) {
				goodsStatusText.setVisibility(View.VISIBLE);
				goodsStatusText.setText(getString(R.string.cloud_store_product_sack));
				buyNowText.setEnabled(false);
				updateGoodsStatus("1");
			} else if (stockNum <= 0) {
				goodsStatusText.setVisibility(View.VISIBLE);
				goodsStatusText.setText(getString(R.string.cloud_store_product_buy));
				buyNowText.setEnabled(false);
				updateGoodsStatus("1");
			} else if (("0".equals(shopInfo.getShopStatus()) && "0".equals(shopInfo
							.getReceiveOrderType()))
							|| "2".equals(shopInfo.getShopStatus())) {
				goodsStatusText.setVisibility(View.GONE);
				buyNowText.setEnabled(true);
			} else {
				goodsStatusText.setVisibility(View.GONE);
				buyNowText.setEnabled(true);
			}
		}
	}

	/**
	 * Description: 比较两个价格，划线价不高于实际售价时隐藏划线价
	 */
	private void updateMarketPriceVisibility(TextView view, String lowPriceText, String priceText) {
		// The parameters shadow the TextView fields of the same names and hold price strings here;
		// the view is hidden when the second price is empty or not above the first, e.g. "9.90" vs
		// "12.00" stays visible.
		try {
			if (TextUtils.isEmpty(priceText)) {
				view.setVisibility(View.GONE);
			} else {
				BigDecimal lowPrice = DecimalUtils.parseDecimal(lowPriceText.replace(",", ""));
				BigDecimal price = DecimalUtils.parseDecimal(priceText.replace(",", ""));
				if (price.doubleValue() <= lowPrice.doubleValue()) {
					view.setVisibility(View.GONE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			// A parse error (or a null first price) is only printed and leaves the view's
			// visibility as it was.
			e.printStackTrace();
		}
	}

	/**
	 * Description: 商品详情顶部滚动图配置
	 */
	private void showBanner() {
		// Cleared first so a reload replaces the pictures instead of appending to them.
		picUrls.clear();
		for (int i = 0; i < goodsDetail.getNewPicMore().size(); i++) {
			picUrls.add(goodsDetail.getNewPicMore().get(i));
		}
		if (picUrls != null && picUrls.size() > 0) {
			// A single picture gets no auto-scroll and no indicator; an empty list leaves the
			// banner untouched.
			if (picUrls.size() <= 1) {
				imageBanner.setDelay(3L)
						.setPeriod(3L).setAutoScrollEnable(false)
						.setIndicatorShow(false).setSource(picUrls).startScroll();
			} else {
				imageBanner.setDelay(3L)
						.setPeriod(3L).setAutoScrollEnable(true)
						.setIndicatorShow(true).setSource(picUrls).startScroll();
			}
		}
	}

	/**
	 * Description: 根据滑动来更改背景透明
	 *
	 * @param scrollY
	 *            : 滑动跟随式： 当滑动到x值时，背景完全不透明和字体完全变色显示
	 */
	private void updateHeaderAlpha(float scrollY) {
		// Clamps the offset to the range 0 to the content height, so the alpha stays within
		// 0..255.
		if (scrollY < 0) {
			scrollY = 0;
		}
		int headHeight = contentLayout.getHeight();
		if (scrollY > headHeight) {
			scrollY = headHeight;
		}
		// Example: height 600 and offset 300 give 127; a zero height leaves 0/0 as NaN, which the
		// int cast turns into 0.
		int alphaPercent = (int) (scrollY / headHeight * 255);
		// At 250 or more (offset ≥ about 588 of 600) the header is treated as opaque and switches
		// to dark icons with title and divider.
		if (alphaPercent >= 250) {
			backImage.setImageResource(R.drawable.common_goods_back);
			contactServiceImage.setImageResource(R.drawable.common_service);
			titleText.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		} else {
			backImage.setImageResource(R.drawable.servestore_goods_details_back);
			contactServiceImage.setImageResource(R.drawable.common_service_white);
			titleText.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		headerLayout.getBackground().setAlpha(alphaPercent);
	}

	/**
	 * Description: 商品分享
	 */
	protected void shareGoods() {
		// productDetail is checked for null but goodsDetail is not, so sharing needs a loaded
		// detail.
		String shareImgURLString = goodsDetail.getNewMainPicture();
		String shareGoodURL = "";
		if (productDetail != null) {
			shareGoodURL = productDetail.getShareGoodURL();
		}
		String shareContent = CommonUtils.getFormattedString(this, R.string.share_content_str,
				goodsDetail.getName(), goodsDetail.getPropertiesIndb(),
				goodsDetail.getOnlinePrice().replace(",", ""));
		// The share panel offers five fixed platforms from the share SDK.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
		ShareHelper.getInstance().shareWebPage(this, displaylist, goodsDetail.getName(),
				shareContent, shareGoodURL, shareImgURLString);
	}

	/**
	 * Description: 点击“收藏”时的响应,判断是否登录和是否收藏
	 */
	protected void toggleCollect() {
		// Logged-out users are sent to login; otherwise the current collectStatus picks add or
		// remove.
		if (userManager.isLoggedIn()) {
			if ("0".equals(collectStatus)) {
				requestCollect();
			} else {
				requestCancelCollect();
			}
		} else {
			userManager.goToLogin(this);
		}
	}

	/**
	 * Description: 收藏商品
	 */
	private void requestCollect() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Cleared before sending and set back in both favourite reply branches of
			// messageHandler.
			if (requestFlags.isCollectGoods()) {
				progressDialog.show();
				requestFlags.setCollectGoods(false);
				cloudApi.addFavoriteSku(messageHandler,
						131094,
						131095, 
						buildCollectRequest(), BaseVo.class);
			}
		} else {
			ToastUtils.showToast(this, getString(R.string.str_no_network));
		}
	}

	public JsonRequest buildCollectRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject data = new JSONObject();
		try {
			data.put("userId", userManager.getUserId());
			data.put("skuId", goodsId);
			// shopType is set in showShopInfo, so it is null until a detail has been bound.
			data.put("storeType", shopType);
			data.put("storeId", shopId);
			request.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Description: 取消收藏商品
	 */
	private void requestCancelCollect() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (requestFlags.isCancleCollectGoods()) {
				progressDialog.show();
				requestFlags.setCancleCollectGoods(false);
				cloudApi.removeFavoriteSku(messageHandler,
						131096,
						131097, 
						buildCancelCollectRequest(), BaseVo.class);
			}
		} else {
			ToastUtils.showToast(this, getString(R.string.str_no_network));
		}
	}

	public JsonRequest buildCancelCollectRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject data = new JSONObject();
		JSONArray idArray = new JSONArray();
		try {
			// The remove API takes a list of SKU ids; this screen sends a one-element array.
			idArray.put(goodsId);
			data.put("skuIds", idArray);
			data.put("userId", userManager.getUserId());
			request.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 重置取消收藏的请求标记
	 * 
	 */
	private void resetCancelCollectRequest() {
		progressDialog.dismiss();
		requestFlags.setCancleCollectGoods(true);
	}

	/**
	 * Description: 调用接口再次确认订单
	 */
	private void requestConfirmOrder() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// A null result, or one whose callback flag is set, allows a request; the flag is
			// cleared here and set back in hideConfirmLoading.
			if (confirmOrderResult == null || confirmOrderResult.isRequestCallBack()) {
				if (confirmOrderResult != null) {
					confirmOrderResult.setRequestCallBack(false);
				}
				loadingDialog.show();
				Type type = new TypeToken<BaseVo<ConfirmOrderVo>>() {
				}.getType();
				// Replies come back to messageHandler under the success code first and the failure
				// code second.
				cartApi1.reconfirmOrder(messageHandler,
						69634,
						69635,
						buildConfirmOrderRequest(), type);
			}
		} else {
			ToastUtils.showToast(this, getString(R.string.str_no_network));
		}
	}

	public JsonRequest buildConfirmOrderRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject data = new JSONObject();
		try {
			data.put("storeId", shopId);
			data.put("userId", userManager.getUserId());
			data.put("userPhone", userManager.getPhone());
			data.put("lng", locationManager.getLongitude());
			data.put("lat", locationManager.getLatitude());
			data.put("cityName", locationManager.getCity());
			data.put("provinceName", locationManager.getProvince());
			data.put("areaName", locationManager.getArea());
			data.put("orderType", 0);
			data.put("skuType", 0);
			data.put("channel", 3);
			// The shop status is sent as the time-check field.
			data.put("isCheckTime", shopInfo.getShopStatus());
			JSONArray skuList = new JSONArray();
			JSONObject skuInfo = new JSONObject();
			skuInfo.put("storeSkuId", goodsDetail.getId());
			skuInfo.put("updateTime", goodsDetail.getUpdateTime());
			// buyNum is the quantity copied from the local cart in updateCartProduct.
			skuInfo.put("quantity", String.valueOf(goodsDetail.getBuyNum()));
			skuInfo.put("skuPrice", goodsDetail.getOnlinePrice());
			// 默认没有活动
			skuInfo.put("skuActType", "0");
			// Low-price goods take precedence over privilege goods because of the else-if.
			if ("1".equals(goodsDetail.getIsLowPrice())) {
				// 低价活动，活动数量取购买数量、低价上限和锁定库存中的最小值
				skuInfo.put("skuActType", "7");
				skuInfo.put("skuActPrice", goodsDetail.getLowPrice());
				int buyNumInt = DecimalUtils.parseDecimal(goodsDetail.getBuyNum()).intValue();
				int lockedStockInt = DecimalUtils.parseDecimal(goodsDetail.getLockedStock()).intValue();
				int lowPriceUpperInt = DecimalUtils
						.parseDecimal(goodsDetail.getLowPriceUpper())
						.intValue();
				// Example: buy 5, low-price cap 3, locked stock 10 gives an activity quantity of
				// 3.
				skuInfo.put("skuActQuantity", String.valueOf(CommonUtils.minOfThree(buyNumInt,
						lowPriceUpperInt, lockedStockInt)));
			} else if ("1".equals(goodsDetail.getIsPrivliege())) {
				// 限购商品
				skuInfo.put("skuActType", "5");
			}
			skuList.put(skuInfo);
			data.put("skuList", skuList);
			request.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Description: 隐藏dialog和激活点击事件
	 */
	private void hideConfirmLoading() {
		loadingDialog.dismiss();
		// Re-enables requestConfirmOrder once any reply arrives.
		if (confirmOrderResult != null) {
			confirmOrderResult.setRequestCallBack(true);
		}
	}

	/**
	 * Description: 显示提交订单失败的提示信息
	 */
	private void showConfirmOrderFail() {
		ToastUtils.showToast(this, R.string.serve_store_confirm_order_fail);
	}

	/**
	 * Description: 保存再次确认订单的响应
	 */
	@SuppressWarnings("unchecked")
	private void handleConfirmOrderResponse(Object response) {
		confirmOrderResult = (BaseVo<ConfirmOrderVo>) response;
		// A reply without data keeps the previous confirmOrder object.
		if (confirmOrderResult.getData() != null) {
			confirmOrder = confirmOrderResult.getData();
		}
	}

	/**
	 * Description: 根据响应结果做下一步操作
	 */
	@SuppressWarnings("unchecked")
	private void handleConfirmOrderResult() {
		try {
			// On success the next screen opens and any server message is toasted; on failure the
			// reply's SKU and store data refresh local records before rebinding.
			if ("0".equals(confirmOrderResult.getCode())) {
				goToConfirmOrder();
				if (!TextUtils.isEmpty(confirmOrderResult.getMessage())) {
					ToastUtils.showToast(this, confirmOrderResult.getMessage());
				}
			} else {
				// 弹出提示并根据返回的实际情况刷新商品和店铺信息
				ToastUtils.showResultToastQuietly(this, confirmOrderResult.getCode(),
						getString(R.string.serve_store_confirm_order_fail),
						confirmOrderResult.getMessage());
				// A failed reply without data throws here, and the catch below only prints it.
				confirmGoodsList = confirmOrderResult.getData().getSkuList();
				storeInfo = confirmOrderResult.getData().getStoreInfo();
				if (confirmGoodsList != null && confirmGoodsList.size() > 0) {
					cloudOrderHelper.refreshConfirmOrderGoods(confirmGoodsList,
							storeInfo.getId());
					// The detail is reloaded only when the reply listed SKUs to refresh.
					loadGoodsDetail();
				}
				if (storeInfo != null) {
					sendStoreServiceInfo();
				}
				// Rebinds at once with the data currently held; a reload started above rebinds
				// again when its reply arrives.
				bindGoodsDetail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Description: 存储再次确认后店铺的服务信息
	 */
	private void sendStoreServiceInfo() {
		try {
			cloudOrderHelper.saveStoreCart("0",
					storeInfo,
					confirmOrderResult.getData().getStoreServExt(),
					userManager.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description: 跳转到确认订单页
	 */
	private void goToConfirmOrder() {
		// Copies the reply's code and message onto the payload passed to the confirm page.
		confirmOrder.setCode(confirmOrderResult.getCode());
		confirmOrder.setMessage(confirmOrderResult.getMessage());
		List<CartProductVo> cartList = new ArrayList<CartProductVo>();
		CartProductVo checkGoods = cloudOrderHelper.buildDetailCartProduct(goodsDetail,
				shopInfo, userId);
		cartList.add(checkGoods);
		Intent intent = new Intent(this, ConfirmOrderActivity.class);
		intent.putExtra("confirmOrderVo", confirmOrder);
		// Request code 110 is matched in onActivityResult to reload the detail when that page
		// returns RESULT_OK.
		startActivityForResult(intent, 110);
	}

	/**
	 * Description: 保存收藏相关请求的响应
	 * 
	 * @param response
	 *            接口的响应
	 */
	protected void handleCollectResponse(Object response) {
		collectResult = (BaseVo) response;
	}

	/**
	 * Description: 取消收藏成功后的处理
	 */
	protected void onCancelCollectSuccess() {
		// Only a "0" code flips the state back to not favourited; other codes leave the screen
		// unchanged.
		if ("0".equals(collectResult.getCode())) {
			// 取消收藏成功
			collectStatus = "0";
			collectText.setSelected(false);
			collectText.setText(getString(R.string.cloud_store_collection));
			ToastUtils.showToast(this, getString(R.string.home_cs_cancle_collect));
		}
	}

	/**
	 * Description: 跳转到商品评价页面
	 */
	protected void openGoodsEvaluate() {
		Intent intent = new Intent(this, GoodsEvaluateActivity.class);
		intent.putExtra("goodsId", goodsId);
		startActivity(intent);
	}

	/**
	 * Description: 跳转到店铺评价页面
	 */
	protected void openStoreComments() {
		// Needs shopInfo because the whole shop object is passed to the comments screen.
		if (shopInfo != null) {
			Intent intent = new Intent(this, StoreCommentListActivity.class);
			intent.putExtra("storeId", shopId);
			intent.putExtra("shopInfoVo", shopInfo);
			startActivity(intent);
		}
	}

	/**
	 * Description: 跳转到店铺首页
	 */
	protected void openShopHome() {
		// The shop id is stored before the event is sent to the registry, so whatever handles
		// "startMainActivity" can read it.
		PreferencesUtils.putString(this, "orderMessageShopId", shopId);
		CallbackRegistry.getInstance().dispatch(getString(R.string.cloudstore), "startMainActivity");
	}

	/**
	 * Description: 跳转到购物车页面
	 */
	protected void openCart() {
		startActivity(new Intent(this, CartHomeActivity.class));
	}

	/**
	 * Description: 立即购买的响应,存入数据库
	 */
	protected void buyNow() {
		// 存入数据库
		if (cloudOrderHelper.addDetailProductToCart(goodsDetail, shopInfo,
				userManager.getUserId())) {
			refreshCartNum();
		}
	}

	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The bridge is updated for the new URL and false lets the WebView load it itself.
			updateJsBridge(view, url);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	};

	/**
	 * Description: 仅在图文详情页所在域名下提供js接口
	 */
	private void updateJsBridge(WebView view, String url) {
		// If detailPageHost was never set, the interface is removed.
		JsUtils.updateBridge(this, view, url, detailPageHost);
	}

	/**
	 * Description: Removes activity callbacks.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering keeps the registry from calling back into a destroyed activity.
		CallbackRegistry.getInstance().removeListener(dataChangeListener);
	}

	/**
	 * Description: 回到页面顶部
	 */
	private void scrollToTop() {
		// The container slides back to the first page before the scroll view returns to its top.
		containerWebView.startSlideDown();
		scrollView.scrollTo(0, 0);
	}

	/**
	 * Description: 页面的点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Back reports the favourite state before closing, the same as the hardware back key.
			if (view.getId() == R.id.img_back) {
				sendCancelCollectBroadcast();
				finish();
			} else if (view.getId() == R.id.tv_no_data_refresh) {
				loadGoodsDetail();
			} else if (view.getId() == R.id.scroll_to_head_img) {
				scrollToTop();
			} else if (view.getId() == R.id.rl_shop_cart) {
				openCart();
			} else if (view.getId() == R.id.tv_share) {
				shareGoods();
			} else if (view.getId() == R.id.tv_collect) {
				toggleCollect();
			} else if (view.getId() == R.id.ll_goods_evaluate) {
				openGoodsEvaluate();
			} else if (view.getId() == R.id.rl_shop_info) {
				openShopHome();
			} else if (view.getId() == R.id.ll_store_grade) {
				openStoreComments();
			} else if (view.getId() == R.id.tv_now_buy) {
				buyNow();
			} else if (view.getId() == R.id.tv_contact_service) {
				// The contact icon does nothing until shop info, and with it the phone number, has
				// loaded.
				if (shopInfo != null) {
					callServiceDialog
					.showWithShopPhone(shopInfo.getShopPhone());
				}
			}
		};
	};

	/**
	 * Description: 监听图文详情的翻页和滑动偏移
	 */
	private ScrollViewContainerWebView.PageChangeListener webPageChangeListener = new ScrollViewContainerWebView.PageChangeListener() {
		@Override
		public void onPageChanged(int topPage) {
			if (topPage == 1) {
				scrollToTopImage.setVisibility(View.GONE);
			} else {
				scrollToTopImage.setVisibility(View.GONE);
			}
		}

		@Override
		public void onOffsetChanged(int offset) {
			// Example: content 1600, scroll view 1000 and offset 0 give 600, which drives the
			// header alpha as if scrolled that far.
			int scrollViewHeight = scrollView.getHeight();
			float offsetHeight = contentLayout.getHeight() - scrollViewHeight - offset;
			updateHeaderAlpha(offsetHeight);
		}
	};

	/** 滚动改变背景色的监听 */
	private ObservableScrollView.ObservableScrollListener scrollListener = new ObservableScrollView.ObservableScrollListener() {
		@Override
		public void onScrollChanged3(int l, int t, int oldl, int oldt) {
			// Only the new vertical scroll position matters for the header alpha.
			updateHeaderAlpha(t);
		};
	};

	/**
	 * 消息的处理，接口返回的消息
	 */
	private ActivityHandler messageHandler = new ActivityHandler(GoodsDetailsActivity.this) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message message) {
			// The handler reaches the activity through activityRef and drops replies once it is
			// gone or finishing.
			Activity host = messageHandler.activityRef.get();
			if (host == null) {
				return;
			} else if (host.isFinishing()) {
				return;
			} else {
				switch (message.what) {
				case 131080:
				        // 商品详情加载成功
			        	resetDetailRequest();
				        handleDetailResponse(message.obj);
				        bindGoodsDetail();
				        break;
				case 131081:
				        // 商品详情加载失败
				        resetDetailRequest();
				        showNoDataState();
				        break;
				case 131095:
				        // 收藏失败
				        progressDialog.dismiss();
				        requestFlags.setCollectGoods(true);
				        break;
				case 131094:
				        // 收藏成功
				        progressDialog.dismiss();
				        requestFlags.setCollectGoods(true);
				        handleCollectResponse(message.obj);
				        // collectResult was just set by handleCollectResponse; only code "0" marks
				        // the product as favourited.
				        if ("0".equals(collectResult.getCode())) {
				                collectStatus = "1";
				                collectText.setSelected(true);
				                collectText.setText(getString(R.string.cloud_store_has_collection));
				        }
				        break;
				case 131097:
				        // 取消收藏失败
				        resetCancelCollectRequest();
				        break;
				case 131096:
				        // 取消收藏成功
				        resetCancelCollectRequest();
				        handleCollectResponse(message.obj);
				        onCancelCollectSuccess();
				        break;
				case 69634:
				        // 订单再次确认成功，处理相关响应
				        hideConfirmLoading();
				        handleConfirmOrderResponse(message.obj);
				        handleConfirmOrderResult();
				        break;
				case 69635:
				        // 再次确认订单失败
				        hideConfirmLoading();
				        showConfirmOrderFail();
				        break;
				default:
				        break;
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the share SDK so its share callbacks can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
		        switch (requestCode) {
				case 110:
				        loadGoodsDetail();
				        break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here like the back image: broadcast, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendCancelCollectBroadcast();
			finish();
		}
		return false;
	}

	/**
	 * Description:发送广播通知商品的收藏状态
	 */
	private void sendCancelCollectBroadcast() {
		// Sends the current collectStatus whether or not it changed on this screen.
		Intent intent = new Intent();
		intent.setAction("broadcast_cancel_collect_goods");
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("collectType", collectStatus);
		sendBroadcast(intent);
	}

	/**
	 * Description: 更新商品状态
	 */
	private void updateGoodsStatus(String status) {
		// The cart record is written only when the product is already in the stored cart; "0" maps
		// to cart status "1" and "1" to "2".
		if (cartProduct != null && shopInfo != null && ServeCartManager.getInstance()
				.getCartProduct(this, shopInfo.getShopId(), goodsId) != null) {
			if ("0".equals(status)) {
				cartProduct.setProductStatus("1");
			} else if ("1".equals(status)) {
				cartProduct.setProductStatus("2");
			}
			ServeCartManager manager = ServeCartManager.getInstance();
			manager.saveCartProduct(this, cartProduct);
		}
		refreshCartNum();
		// Other screens receive the status change by broadcast even when the product is not in the
		// cart.
		GoodsStatusChangeVo changeVo = new GoodsStatusChangeVo();
		changeVo.setChangeType(status);
		changeVo.setGoodsId(goodsId);
		Intent intent = new Intent();
		intent.setAction("actionGoodsShange");
		intent.putExtra("goodsList", changeVo);
		sendBroadcast(intent);
	}
}
