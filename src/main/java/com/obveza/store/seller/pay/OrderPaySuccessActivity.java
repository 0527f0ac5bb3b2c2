/*
 * Shows the payment-success screen for an order. The order id, type, price, service id and pay
 * method arrive as Intent extras, and the order type decides which sections are shown and which
 * requests are sent. Each network request (order detail, shop info, share info, banner ads) is
 * sent through one shared ActivityHandler with its own pair of success and failure message codes.
 * The handler clears that request's in-flight flag, parses the reply and updates the views. For
 * type "8" orders the order detail is re-requested about once a second, for a bounded number of
 * rounds, while the status is neither "15" nor "0". The done button, the back key and both
 * navigation buttons go through exitPage, which sends payment-success notifications before
 * finishing.
 */
package com.obveza.store.seller.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.view.HomePageBanner;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.home.servestore.activity.ServeStoreMainActivity;
import com.obveza.store.seller.homepage.AdvertisementNavigator;
import com.obveza.store.seller.homepage.vo.AdvertisementVo;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.order.activity.OrderCommonDetailsActivity;
import com.obveza.store.seller.my.order.activity.OrderConsumeDetailsActivity;
import com.obveza.store.seller.my.order.activity.OrderServiceDetailsActivity;
import com.obveza.store.seller.my.order.activity.RechargeOrderDetailActivity;
import com.obveza.store.seller.my.order.activity.helper.OrderNavigator;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.OrderShopType;
import com.obveza.store.seller.my.order.vo.OrderVo;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.obveza.store.seller.pay.api.PayApi;
import com.obveza.store.seller.pay.impl.PayApiImpl;
import com.obveza.store.seller.pay.pinmoney.PinMoneyDialog;
import com.obveza.store.seller.pay.vo.ShareVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.ShareHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单支付成功
 *
 */
public class OrderPaySuccessActivity extends BaseActivity {
	/************* 图片+文字 ************/
	/** 标题栏助手 */
	private TitleBarHelper titleBar;

	/**
	 * Read from UserDataManager in onCreate, then sent in the share and ad request bodies and
	 * passed to PinMoneyDialog.
	 */
	private String userId;
	/** 支付图标 */
	private ImageView payIcon;

	/** 充值订单提示信息 */
	private TextView rechargeTipsView;
	/** 订单提示信息 */
	private TextView orderTipsView;
	/** 订单支付的实际金额 */
	private TextView actualAmountView;
	/** 到周边去逛逛 */
	private TextView toAroundView;
	/** 查看订单 */
	private TextView findOrderView;

	/** 订单号 */
	private String orderId;
	/** 订单类型 */
	private String orderType;
	/** 订单实际金额 */
	private String orderPrice;
	/** 支付方式 */
	private String payWayType;

	/************* 图片+文字 ************/

	/************* 微信与威富通支付广告栏 ************/
	/** 微信与威富通支付页面广告View */
	private HomePageBanner payBanner;
	/** banner跳转 */
	private AdvertisementNavigator advertHandler;

	/************* 微信与威富通支付广告栏 ************/

	/*************************** 广告分享 ********************************/
	/** 分享入口布局 */
	private RelativeLayout shareLayout;
	/**
	 * Only used to read userId once in onCreate.
	 */
	private UserDataManager sessionHelper;
	/** 城市定位 */
	private AddressStore cityLocator;


	/** 服务ID */
	private String serviceId;
	/** 服务名称 */
	private String serviceName;
	/** 店铺ID */
	private String storeId;
	/** 服务分享请求器 */
	private PayApi shareRequester = PayApiImpl.getInstance();
	/** 服务分享响应 */
	private BaseVo<ShareVo> shareResponse = new BaseVo<ShareVo>();
	/** 广告栏请求数据响应对象 */
	private BaseListVo<AdvertisementVo> advertResponse = new BaseListVo<AdvertisementVo>();
	/**
	 * Set by handleAdResponse only when the reply code is "0", and null otherwise; it decides
	 * whether the banner is shown and which ad a banner click opens.
	 */
	private List<AdvertisementVo> advertList;
	/**
	 * Share data from the last share reply; the share entry is shown only when this is non-null
	 * and has a non-empty url.
	 */
	private ShareVo shareInfo;
	/** 订单请求器 */
	private OrderApi orderRequester;
	/**  拼拼分享的LL*/
 	private LinearLayout commonPayLayout;
 	/** 拼拼分享文本*/
	private TextView groupShareView;
	/** 拼拼已分享文本*/
 	private TextView groupAlreadyView;

	/**
	 * Also serves as the in-flight flag for the shop request. It starts as a fresh object, so
	 * requestShopType can read the flag without a null check; handleShopResponse replaces it with
	 * the server reply.
	 */
	private BaseVo<OrderShopType> shopTypeResponse = new BaseVo<OrderShopType>();
	/** 订单响应VO */
	private BaseVo<OrderVo> orderResponse = new BaseVo<OrderVo>();

	/**
	 * Latest order detail; it is replaced only when a reply carries data, so a failed or empty
	 * poll keeps the previous value.
	 */
	private OrderVo orderVo;
	
	/**
	 * Shown only while the shop-info request is pending.
	 */
	private LoadingDialog loadingDialog;

	/*************************** 广告分享结束 ********************************/
 
	private PinMoneyDialog payResultLoader;


	/** 广告栏宽高 */
	private String bannerWidth, bannerHeight;



    
	/***** 拼拼新增*****/
	/** 订单刷新 */
	private final int orderRefreshWhat = 1002;

	/** 订单刷新剩余时间（毫秒） */
	private int countdownMillis = 10000;


	/**
	 * Order matters: userId and cityLocator must exist before initViews, because initViews may
	 * send the ad and share requests. loadData relies on payResultLoader, which initViews creates.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.common_pay_success);
		loadingDialog = new LoadingDialog(this);
		sessionHelper = new UserDataManager(this);
        orderRequester = OrderApiImpl.getInstance();
		cityLocator = new AddressStore(this);
		userId = sessionHelper.getUserId();
		advertHandler = new AdvertisementNavigator(this);
		this.initViews();
		this.loadData();
	}

	/**
	 * Reads the Intent extras (the price comes from the "orderPrece" key) and picks the visible
	 * sections by order type. It also starts the request set that belongs to that type.
	 */
	public void initViews() {
		titleBar = new TitleBarHelper(this, clickListener);
		titleBar.setTitle(R.string.payment_success);
		// With the back arrow hidden, the page is left through the right "done" text or the
		// hardware back key.
		titleBar.getBackButton().setVisibility(View.INVISIBLE);
		TextView rightTextView = titleBar.getRightTextView();
		rightTextView.setText(R.string.str_done);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setTextColor(ContextCompat.getColor(this, R.color.color_3796ff));

		payIcon = (ImageView) findViewById(R.id.iv_pay);
		rechargeTipsView = (TextView) findViewById(R.id.tv_recharge_tips);
		orderTipsView = (TextView) findViewById(R.id.tv_order_tips);
		actualAmountView = (TextView) findViewById(R.id.tv_actual_amount);
		toAroundView = (TextView) findViewById(R.id.tv_to_around);
		findOrderView = (TextView) findViewById(R.id.tv_find_order);

		toAroundView.setOnClickListener(clickListener);
		findOrderView.setOnClickListener(clickListener);

		// getStringExtra returns null for any extra that was not supplied; the switches below map
		// a null orderType to "".
		orderId = getIntent().getStringExtra("orderId");
		orderType = getIntent().getStringExtra("orderType");
		orderPrice = getIntent().getStringExtra("orderPrece");
		serviceId = getIntent().getStringExtra("serviceId");
		payWayType = getIntent().getStringExtra("payWayType");
		payBanner = (HomePageBanner) findViewById(R.id.pay_banner);
		/*---------------------广告分享----------------*/
		shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
		shareLayout.setOnClickListener(clickListener);
        /** 初始化拼拼的显示布局*/
		commonPayLayout = (LinearLayout) findViewById(R.id.ll_common_pay_layout);
		commonPayLayout.setVisibility(View.VISIBLE);
		 // 拼拼分享
		 groupShareView = (TextView) findViewById(R.id.tv_group_share);
		 groupAlreadyView = (TextView) findViewById(R.id.tv_group_already);
		 groupShareView.setOnClickListener(clickListener);
        /*---------------------广告分-----------------*/
		String cny = getString(R.string.str_rmb);
		actualAmountView.setText(cny + orderPrice);
		// Type "8" hides the common pay layout and starts order-detail polling. Type "2" shows the
		// recharge tips and hides the browse button. Every other type shows the common layout and
		// fetches ads and share info.
		if ("8".equals(orderType)) {
		  commonPayLayout.setVisibility(View.GONE);
		  requestOrderDetail(); // 请求订单详情
		} else if ("2".equals(orderType)) {
			toAroundView.setVisibility(View.GONE);
			rechargeTipsView.setVisibility(View.VISIBLE);
			orderTipsView.setVisibility(View.GONE);
		} else {
			commonPayLayout.setVisibility(View.VISIBLE);
			rechargeTipsView.setVisibility(View.GONE);
			toAroundView.setVisibility(View.VISIBLE);
			requestAds();
			requestShare();
		}
		 // Built here because loadData calls refresh on it right after initViews returns.
		 payResultLoader = new PinMoneyDialog(this, orderId, userId);
		this.bindBannerClicks();
	}


	/**
	 * 发送请求
	 */
	private void requestOrderDetail() {
		// These codes come back as msg.what; the handler's 589831 branch parses the reply and
		// reschedules polling, and its 589832 branch only reschedules.
		int requestWhat = 589831;
		int retryWhat = 589832;
		// Sends only when no order request is pending. The flag is set back to true by
		// markOrderRequestDone on both the success and the failure code, so a stuck reply would
		// block later polls.
		if (orderResponse == null || orderResponse.isRequestCallBack()) {
			if (orderResponse != null) {
				orderResponse.setRequestCallBack(false);
			}
			JsonRequest params = buildOrderParams();
			Type type = new TypeToken<BaseVo<OrderVo>>() {
			}.getType();
			orderRequester.getUserOrderDetail(this.handler, params, requestWhat, retryWhat, type);
		}
	}

	/**
	 * Builds the request body {"orderId": orderId}.
	 */
	private JsonRequest buildOrderParams() {
		JsonRequest params = new JsonRequest(this);
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.putData(json);
		return params;
	}

	/**
	 * 判断订单刷新的条件
	 */
	private void scheduleRefresh() {
		// 订单状态不是15或0时每秒刷新一次，共约10秒
		if (countdownMillis > 0 && orderVo != null && !"15".equals(orderVo.getOrderStatus())
				&& !"0".equals(orderVo.getOrderStatus())) {
			// Removing any queued refresh first keeps at most one pending refresh message.
			handler.removeMessages(orderRefreshWhat);
			handler.sendEmptyMessageDelayed(orderRefreshWhat, 1000);
		}
		// Decrements on every reply, even when no refresh was scheduled. Example: the checks see
		// 10000, 9000 … 1000, so the first reply plus up to ten refreshes run; at the eleventh
		// reply the count is 0 and polling stops.
		countdownMillis -= 1000;
	}

	/**
	 * 订单详情请求完成【解决重复提交】
	 */
	private void markOrderRequestDone() {
		// The handler calls this before handleOrderResponse, so the flag is cleared on the object
		// that requestOrderDetail checked.
		if (orderResponse != null) {
			orderResponse.setRequestCallBack(true);
		}
	}

	private void handleOrderResponse(Object obj) {
		if (obj != null) {
			// The object is expected to be a BaseVo<OrderVo>, matching the TypeToken passed in
			// requestOrderDetail.
			this.orderResponse = (BaseVo<OrderVo>) obj;
			if (orderResponse != null && orderResponse.getData() != null) {
				OrderVo orderVo = orderResponse.getData();
			    this.orderVo = orderVo;
				
			}
		}
	}

	/**
	 * 刷新状态页面数据
	 */
	private void updateStatusViews() {
		// Status "1" hides the share button, shows the second tips text and shows the browse
		// button. Status "15" shows the share button and the first tips text and hides browse. Any
		// other status hides the tips text and shows browse. Nothing changes while orderVo is
		// null.
		if (orderVo != null) {
			groupAlreadyView.setVisibility(View.VISIBLE);
			if ("1".equals(orderVo.getOrderStatus())) {
				groupShareView.setVisibility(View.GONE);
				groupAlreadyView.setText(R.string.group_share_tips_two);
				toAroundView.setVisibility(View.VISIBLE);
			} else if ("15".equals(orderVo.getOrderStatus())) {
				groupShareView.setVisibility(View.VISIBLE);
				groupAlreadyView.setText(R.string.group_share_tips_one);
				toAroundView.setVisibility(View.GONE);
			} else {
				toAroundView.setVisibility(View.VISIBLE);
				groupAlreadyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Body is {"orderId": orderId}, the same as buildOrderParams.
	 */
	public JsonRequest buildShopParams() {
		JsonRequest params = new JsonRequest(this);
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			params.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Skipped when the activity is finishing. Otherwise it shows the loading dialog and sends the
	 * request only if no shop request is pending.
	 */
	public void requestShopType() {
		if (isFinishing()) {
			return;
		}
		int requestWhat = 589879;
		int retryWhat = 589880;
		if (shopTypeResponse.isRequestCallBack()) {
			loadingDialog.show();
			shopTypeResponse.setRequestCallBack(false);
			JsonRequest params = buildShopParams();
			Type type = new TypeToken<BaseVo<OrderShopType>>() {

			}.getType();
			orderRequester.findStoreDetailByOrderId(this.handler, params, requestWhat, retryWhat, type);
		}

	}

	/**
	 * On code "0" with data, overwrites storeId, serviceId and serviceName. serviceId therefore
	 * replaces the value from the Intent extra, and goToAround uses these values.
	 */
	public void handleShopResponse(Object obj) {
		if (obj != null) {
			this.shopTypeResponse = (BaseVo<OrderShopType>) obj;
			if ("0".equals(shopTypeResponse.getCode())) {
				if (shopTypeResponse.getData() != null) {
					storeId = shopTypeResponse.getData().getStoreId();
					serviceId = shopTypeResponse.getData().getColumnServerId();
					serviceName = shopTypeResponse.getData().getColumnServerName();

				}
			}

		}
	}

	/**
	 * Called on both the success and the failure code, before parsing, so the dialog always closes
	 * and the next request can go out.
	 */
	public void finishShopRequest() {
		shopTypeResponse.setRequestCallBack(true);
		loadingDialog.dismiss();
	}

	/**
	 * 到周边逛逛：按订单类型跳转到对应的首页<br>
	 */
	private void goToAround() {
		// A switch on a null String throws NullPointerException, so null is mapped to "" and
		// reaches the default branch.
		orderType = (orderType == null ? "" : orderType);
		switch (orderType) {
		// Type "0" stores storeId under "orderMessageShopId" and dispatches "startMainActivity"
		// under the cloudstore string key.
		case "0":
			PreferencesUtils.putString(this, "orderMessageShopId", storeId);
			PreferencesUtils.putString(this, "orderMessageShopId", storeId);
			CallbackRegistry.getInstance().dispatch(this.getString(R.string.cloudstore), "startMainActivity");
			break;
		case "1":// 服务店
			// Service orders navigate only when a service id is known, either from the extra or
			// from the shop reply; otherwise the tap does nothing here.
			if (!TextUtils.isEmpty(serviceId)) {
				PreferencesUtils.putString(this, "orderMessageShopId", storeId);
				CallbackRegistry.getInstance().dispatch(this.getString(R.string.cloudstore), "startMainActivity");
				Intent it = new Intent();
				// CLEAR_TOP reuses an existing ServeStoreMainActivity in the back stack, and
				// closes the activities above it, instead of stacking a new one.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.setClass(OrderPaySuccessActivity.this, ServeStoreMainActivity.class);
				it.putExtra("serverColumnId", serviceId);
				it.putExtra("serverColumnName", serviceName);
				startActivity(it);
			}
			break;
		// These three types all dispatch "startMainActivity" under the home string key.
		case "8":
		case "6":
		case "5":
			CallbackRegistry.getInstance().dispatch(this.getString(R.string.home), "startMainActivity");
			break;
		default:
			break;
		}
	}
    

	/**
	 * Messages are dropped once the activity is gone or finishing, so late network replies never
	 * touch released views.
	 */
	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			if (handler.activityRef.get() == null || isFinishing()) {
				return;
			}
			switch (msg.what) {
			// The shop request's success and failure codes, matching requestShopType.
			case 589879: // 店铺信息请求成功
				finishShopRequest();
				handleShopResponse(msg.obj);
				break;
			case 589880: // 店铺信息请求失败
				finishShopRequest();
				break;

			    /** 订单数据刷新 */
				case orderRefreshWhat:
					requestOrderDetail();
					break;
				/** 请求订单成功 */
				case 589831:
					// Clears the flag first, then parses, redraws and schedules the next poll.
					markOrderRequestDone();
					handleOrderResponse(msg.obj);
					updateStatusViews();
					scheduleRefresh();
					break;
				/** 请求订单失败 */
				case 589832:
					markOrderRequestDone();
					scheduleRefresh();
					break;
				// The share request's codes; on failure only the in-flight flag is cleared, so the
				// share entry keeps its current visibility.
				case 69636: // 服务分享失败
					markShareRequestDone();
					break;
				case 69635: // 服务分享成功
					markShareRequestDone();
					handleShareResponse((BaseVo<ShareVo>) msg.obj);
					updateShareVisibility();
					break;
				// The ad request's codes; a failure leaves the banner as it was.
				case 69648: // 广告请求失败
					markAdRequestDone();
					break;
				case 69641: // 广告请求成功
					markAdRequestDone();
					handleAdResponse((BaseListVo<AdvertisementVo>) msg.obj);
					updateBannerVisibility();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The ids are checked with separate ifs; they are distinct, so at most one branch runs per
	 * click.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 返回
			if (v.getId() == R.id.img_back) {
				exitPage();
			}
			if (v.getId() == R.id.tv_right) {
				exitPage();
			}
			// 到周边去逛逛
			if (v.getId() == R.id.tv_to_around) {
				// The target screen is started before exitPage finishes this activity.
				goToAround();
				exitPage();
			}
			// 跳转到订单详情
			if (v.getId() == R.id.tv_find_order) {
				goToOrderDetail();
			}
			/**  分享拼拼*/
			if (v.getId() == R.id.tv_group_share) {
				shareOrder();
			}
		}
	};

	/** 分享订单到第三方*/
	private void shareOrder() {
		// Uses the first order item. Any exception while building the share, such as when no order
		// detail has arrived yet, is caught and printed, so the tap has no visible effect.
		try{
		  ProductVo product = orderVo.getOrderItems().get(0);
		  String imgUrl = product.getNewMainPicPrl();
		  String shareUrl = orderVo.getGroupShareUrl();
		  // Commas are stripped from the unit price, for example "1,299.00" becomes "1299.00".
		  String content = CommonUtils.getFormattedString(this, R.string.share_content_str, product.getSkuName(), "", product.getUnitPrice().replace(",",""));
		  // Five share targets are offered to ShareHelper.
		  SHARE_MEDIA[] types = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				  SHARE_MEDIA.SINA };
          ShareHelper.getInstance().shareWebPage(this, types, product.getSkuName(), content, shareUrl, imgUrl);
          }catch(Exception e) {
          e.printStackTrace();
		}
   }

	/**
	 * 退出页面
	 */
	private void exitPage() {
		// Notifications are sent before finish so listeners hear of the payment even when the page
		// closes.
		notifyPaymentSuccess();
		finish();
	}

	/**
	 * Dispatches "getUserInfo" and "paymentSuccess" through CallbackRegistry with a null first
	 * argument, then sends a broadcast with action "paymentSuccess".
	 */
	private void notifyPaymentSuccess() {
	    // 通知刷新用户信息及支付成功
        CallbackRegistry.getInstance().dispatch(null, "getUserInfo");
		CallbackRegistry.getInstance().dispatch(null, "paymentSuccess");
		Intent intent = new Intent();
		intent.setAction("paymentSuccess");
		sendBroadcast(intent);
	}

	/**
	 * 跳转到订单详情
	 */
	private void goToOrderDetail() {
		// finish() does not return from this method, so the detail screen below is still started
		// after exitPage.
		exitPage();
		orderType = (orderType == null ? "" : orderType);
		switch (orderType) {
		case "8":
		case "5":
		case "6":
		case "0":
			openActivity(OrderCommonDetailsActivity.class);
			break;
		// Type "3" goes through OrderNavigator with the order id instead of openActivity.
		case "3":
			new OrderNavigator(this).openTrainOrderList(orderId);
			break;
		case "2":
			openActivity(RechargeOrderDetailActivity.class);
			break;
		case "1":
			openActivity(OrderServiceDetailsActivity.class);
			break;
		case "4": // 消费订单
			openActivity(OrderConsumeDetailsActivity.class);
			break;
		default:
			break;
		}
		
	}


	@SuppressWarnings("rawtypes")
	private void openActivity(final Class cls) {
		Intent it = new Intent();
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.setClass(OrderPaySuccessActivity.this, cls);
		it.putExtra("orderId", orderId);
		startActivity(it);
	}

	/**
	 * Dispatches orderId under the "mall" key, starts the shop-info request and refreshes the
	 * PinMoneyDialog built in initViews.
	 */
	public void loadData() {
		CallbackRegistry.getInstance().dispatch(orderId, "mall");
		requestShopType();
        payResultLoader.refresh();
	}

	// ========================广告 分享========================

	/**
	 * 创建分享请求参数
	 * 
	 */
	private JsonRequest buildShareParams() {
		// Body has orderId, userId and type "7"; a JSONException is only printed, and the body
		// sent holds whatever was put before it.
		JsonRequest params = new JsonRequest(this);
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			json.put("userId", userId);
			json.put("type", "7");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.putData(json);
		return params;
	}

	/**
	 * 发送请求
	 */
	private void requestShare() {
		int requestWhat = 69635;
		int retryWhat = 69636;
		// Same in-flight guard as the order request, cleared by markShareRequestDone on both share
		// codes.
		if (shareResponse == null || shareResponse.isRequestCallBack()) {
			if (shareResponse != null) {
				shareResponse.setRequestCallBack(false);
			}

			Type type = new TypeToken<BaseVo<ShareVo>>() {
			}.getType();
			JsonRequest param = this.buildShareParams();
			shareRequester.requestShareRedPackage(this.handler, param, requestWhat, retryWhat, type);
		}
	}

	/**
	 * 服务分享请求完成【解决重复提交】
	 */
	private void markShareRequestDone() {
		if (shareResponse != null) {
			shareResponse.setRequestCallBack(true);
		}
	}

	/**
	 * 服务分享成功，数据解析
	 * 
	 * @param response
	 */
	private void handleShareResponse(BaseVo<ShareVo> response) {
		// The reply is stored even when its code is not "0"; only shareInfo depends on the code.
		shareResponse = response;
		if (response != null && "0".equals(response.getCode())) {
			shareInfo = response.getData();
		} else {
			shareInfo = null;
		}
	}

	/**
	 * 服务分享成功，更新数据
	 */
	private void updateShareVisibility() {
		// Shows the share entry only when a url is available to share.
		if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getUrl())) {
			shareLayout.setVisibility(View.VISIBLE);
		} else {
			shareLayout.setVisibility(View.GONE);
		}
	}

	// ========================广告 分享========================

	// ========== 微信与威富通支付广告栏 ===========

	private JsonRequest buildAdParams() {
		// Body has type "7", userId, orderId and the current city name from AddressStore.
		JsonRequest params = new JsonRequest(this);
		JSONObject json = new JSONObject();
		try {
			String cityName = cityLocator.getCity();
			json.put("type", "7");
			json.put("userId", userId);
			json.put("orderId", orderId);
			json.put("cityName", cityName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.putData(json);
		return params;
	}

	/**
	 * 
	 * 发送请求
	 */
	private void requestAds() {
		int requestWhat = 69641;
		int retryWhat = 69648;
		// Sends only when no ad request is pending; markAdRequestDone clears the flag on both ad
		// codes.
		if (advertResponse == null || advertResponse.isRequestCallBack()) {
			if (advertResponse != null) {
				advertResponse.setRequestCallBack(false);
			}

			Type type = new TypeToken<BaseListVo<AdvertisementVo>>() {
			}.getType();
			JsonRequest param = this.buildAdParams();
			// The ad request goes through the same PayApi instance as the share request.
			shareRequester.requestStoreAdvert(this.handler, param, requestWhat, retryWhat, type);
		}
	}

	/**
	 * 广告请求完成【解决重复提交】
	 */
	private void markAdRequestDone() {
		if (advertResponse != null) {
			advertResponse.setRequestCallBack(true);
		}
	}

	/**
	 * 广告栏成功，数据解析
	 * 
	 * @param response
	 */
	private void handleAdResponse(BaseListVo<AdvertisementVo> response) {
		advertResponse = response;
		if (response != null && "0".equals(response.getCode())) {
			// On code "0" the list is read from the reply's data.
			advertList = response.getData().getList();
		} else {
			advertList = null;
		}
	}

	/**
	 * 有广告时显示广告栏，否则隐藏
	 */
	private void updateBannerVisibility() {
		// An empty list hides the banner the same way as a missing list.
		if (advertList != null && advertList.size() > 0) {
			payBanner.setVisibility(View.VISIBLE);
			setupBanner();
		} else {
			payBanner.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置广告，包括高宽等参数
	 */
	private void setupBanner() {
		// Scale is height divided by width. Example: width "750" and height "300" give 0.4. Empty
		// strings or a zero dimension fall back to 0.35.
		float scale =1F; // 广告高宽比例
		if (!TextUtils.isEmpty(bannerWidth) && !TextUtils.isEmpty(bannerHeight)) {
			float width = DecimalUtils.toFloat(bannerWidth);
			float height = DecimalUtils.toFloat(bannerHeight);
			if (width == 0 || height == 0) {
				scale =0.35F;
			} else {
				scale = DecimalUtils.divide2(bannerHeight, bannerWidth).floatValue();
			}
		} else {
			scale = 0.35F;
		}
		payBanner.setScale(scale);


		// One ad and several ads use the same call chain with different boolean arguments.
		if (1 == advertList.size()) {
			payBanner.a(3L).b(3).b(false).a(false).a(advertList).b();
		} else {
			payBanner.a(3L).b(3).b(true).a(true).a(advertList).b();
		}
	}

	/**
	 * 广告点击跳转
	 */
	private void bindBannerClicks() {
		payBanner.setOnItemClickL(new BaseBanner.b() {

			@Override
			public void a(final int position) {
			   // Clicks that arrive before any ads are loaded are ignored.
			   if(advertList!=null && advertList.size()>0){
					String target = advertList.get(position).getTarget();
					if (!TextUtils.isEmpty(target)) {
						advertHandler.dispatchAdvertisement(target, advertList.get(position).getAdvertName(), advertList.get(position));
					}
			 	}
			}
		});
	}
	// ========== 微信与威富通支付广告栏 ===========
	

    
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs exitPage, which finishes the page after sending the notifications, and returns
		// false instead of passing the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
