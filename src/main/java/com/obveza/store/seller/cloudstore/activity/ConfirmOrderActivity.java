/*
 * Drives the order-confirmation screen. It reads a ConfirmOrderVo from the launching intent and
 * shows the goods, delivery or pickup details, address, pay method, discounts, freight coupon, pin
 * money and invoice, then submits the order through OrderApi and routes the user on the server's
 * reply. All money values are decimal strings in fields that are combined through DecimalUtils,
 * and recalcTotal turns them into the payable amount after every change. onCreate must run
 * initViews before initData, because initData fills the views that initViews looks up and relies
 * on orderInfo, which initViews reads. Delivery-mode, pay-method and discount changes each
 * reselect state first and then call recalcTotal.
 */
package com.obveza.store.seller.cloudstore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.obveza.store.seller.cloudstore.api.CloudStoreApi;
import com.obveza.store.seller.cloudstore.dialog.DeliveryMethodDialog;
import com.obveza.store.seller.cloudstore.helper.ServeStoreCartHelper;
import com.obveza.store.seller.cloudstore.http.CloudStoreApiImpl;
import com.obveza.store.seller.cloudstore.vo.ActAllVo;
import com.obveza.store.seller.cloudstore.vo.CloudRequestVo;
import com.obveza.store.seller.cloudstore.vo.CommitOrderVo;
import com.obveza.store.seller.cloudstore.vo.ConfirmOrderActVo;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.view.SlideSwitchView;
import com.obveza.store.seller.my.address.activity.CloudStoreSelectAddressActivity;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.pay.OrderPaySuccessActivity;
import com.obveza.store.seller.pay.OrderPaymentActivity;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.CycleWheelView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ConfirmOrderActivity
 * 确认订单
 *
 */
public class ConfirmOrderActivity extends BaseActivity {
	
	/**
	 * Delivery mode: "0" takes the home-delivery branch in refreshOrderView and "1" the
	 * store-pickup branch; it is sent as pickType and also picks which time field is filled.
	 */
	private String pickType = "0";
	
	/**
	 * Time text that is sent with the order. Home delivery copies it from orderInfo, and pickup
	 * builds it as "start-end" from the store's service hours.
	 */
	private String deliveryTime = "";
	
	private TitleBar titleBar;
	
	/**
	 * 配送选择布局
	 */
	private RelativeLayout deliveryMethodLayout;
	
	private TextView deliveryMethodText;
	
	/**
	 * 配送方式批选择对话框列表
	 */
	private DeliveryMethodDialog deliveryDialog;
	
	/**
	 * 到店自提布局
	 */
	private RelativeLayout pickInfoLayout;
	
	private TextView pickTimeText;
	
	private TextView pickPointText;
	
	private TextView pickAddressText;

	private RelativeLayout timeLayout;
	
	private TextView timeText;
	
	/**
	 * 送货时间/取货时间
	 */
	private TextView strTimeText;
	
	/**
	 * 选择收货地址布局
	 */
	private RelativeLayout selectAddressLayout;
	
	/**
	 * 进入收货地址布局
	 */
	private RelativeLayout sendHomeLayout;
	
	/**
	 * 收货人名称
	 */
	private TextView nameText;
	
	/**
	 * 收货人手机
	 */
	private TextView phoneText;
	
	/**
	 * 收货人所在街道和门牌号
	 */
	private TextView addressText;
	
	/**
	 * 单个商品布局
	 */
	private RelativeLayout oneGoodsLayout;
	
	private ImageView goodsPicView;
	
	private TextView goodsNameText;
	
	private TextView classText;
	
	private TextView goodsPriceText;
	
	private TextView goodsNumText;
	
	/**
	 * 多个商品布局
	 */
	private RelativeLayout mutGoodsLayout;
	
	private GridView picGridView;
	
	private PicGridAdapter picAdapter;
	
	private ImageView threePointView;
	
	private TextView mutGoodsNumText;
	
	private RelativeLayout payMethodLayout;
	
	private TextView payMethodText;
	
	/**
	 * 运费优惠布局
	 */
	private RelativeLayout freightVoucherLayout;
	
	private ImageView freightIcon;
	
	private TextView freightVoucherText;
	
	private View freightVoucherDivider;
	
	private View freightArrow;
	
	/**
	 * 运费布局
	 */
	private RelativeLayout freightMoneyLayout;
	
	private TextView freightMoneyText;
	
	/**
	 * Pay method: "0" is the first wheel label and goes through selectOnlinePay, and "1" is the
	 * second label and goes through selectOfflinePay; it is sent as payType.
	 */
	private String payType = "0";
	
	private UserDataManager userSession;
	
	/**
	 * 定位
	 */
	private AddressStore addressLocation;

	private Dialog payMethodDialog;

	private CycleWheelView payWheelView;
	
	private List<String> payLabels;
	
	private RelativeLayout usePinMoneyLayout;
	
	private TextView usePinMoneyText;
	
	private SlideSwitchView pinMoneySwitch;
	
	private RelativeLayout pinMoneyLayout;
	
	private TextView pinMoneyText;
	
	private RelativeLayout invoiceLayout;
	
	private TextView invoiceHeadText;
	
	private ViewHelper imageOptionsHelper;
	
	/**
	 * Invoice title and type chosen in the invoice dialog; both stay empty until onInvoiceConfirm
	 * accepts a non-empty title.
	 */
	private String invoiceHead = "";
	
	private String invoiceContent = "";
	
	private Dialog invoiceDialog;
	
	private TextView invoiceHeadInput;
	
	private RadioGroup invoiceTypeGroup;
	
	private TextView remarkText;
	
	/**
	 * 普通活动
	 */
	private RelativeLayout actInfoLayout;
	
	private ImageView actIcon;
	
	private TextView actInfoText;
	
	private TextView totalMoneyText;
	
	/**
	 * 服务站活动
	 */
	private RelativeLayout actMoneyLayout;
	
	private TextView actMoneyText;
	
	private RelativeLayout sendMoneyLayout;
	
	private TextView sendMoneyText;
	
	private TextView orderPriceText;
	
	private TextView commitButton;
	
	private CloudStoreApi cloudStoreService;
	
	private RelativeLayout fullSendPriceLayout;
	
	private TextView fullSendPriceText;
	
	/**
	 * Order submission endpoint; replies come back as messages to commitHandler.
	 */
	private OrderApi commitRequester = OrderApiImpl.getInstance();
	
	/**
	 * Its commitOrder flag works as an in-flight guard: it starts true, commitOrder sets it false
	 * before sending, and dismissCommitting sets it back to true on either reply.
	 */
	private CloudRequestVo commitRequest;
	
	/**
	 * Latest submit reply, stored by setCommitResponse and read by handleCommitResult.
	 */
	private BaseVo<CommitOrderVo> commitResponse;
	
	private LoadingDialog loadingDialog;
	
	/**
	 * 收货地址信息
	 */
	private String selectedAddressId;
	
	private String extraNote = "";
	
	private ConfirmOrderVo orderInfo;

	/**
	 * 提交订单购物车数据
	 */
	private List<ConfirmOrderGoodsDetailsVo> goodsList;

	/**
	 * 购物车同步帮助类
	 */
	private ServeStoreCartHelper cartSyncHelper;
	
	/**
	 * 服务站店铺
	 */
	private String storeId;
	
	/**
	 * 商品总额
	 */
	private String goodsTotal = "0";
	
	/**
	 * Sum of skuActQuantity × actPrice over all goods, built in showGoodsList; recalcTotal
	 * subtracts it so the store discount can't exceed the price of the goods not already on
	 * activity.
	 */
	private String actGoodsTotal = "0";
	
	/**
	 * Delivery fare as a decimal string, set from orderInfo's order fare in home-delivery mode.
	 * recalcTotal adds it only when pickType is "0" and uses it to cap the freight coupon.
	 */
	private String deliveryFare = "0";
	
	/**
	 * Goods total plus fare minus the server favour, computed once in initData for the first price
	 * display.
	 */
	private String grossAmount = "0";
	
	/**
	 * 零钱余额
	 */
	private String pinMoneyBalance = "0";
	
	/**
	 * 零钱使用
	 */
	private String pinMoneyUsed = "0";
	
	/**
	 * 订单中选择的最大优惠金额
	 */
	private String actDiscount = "0";
	
	/**
	 * 应付款
	 */
	private String payableAmount;
	
	/**
	 * 判断用户所有活动信息是否存在优惠
	 */
	private boolean hasAct = false;
	
	/**
	 * Set when any coupon, discount or full-subtract item has usable range "2". resetActInfo uses
	 * it to decide whether to show activities as available under offline pay.
	 */
	private boolean hasLimitedAct = false;
	
	/**
	 * Type of the chosen store activity ("1", "2" or "3" as handled in
	 * applyOnlineAct/applyOfflineAct), sent as activityType with "0" used when empty.
	 */
	private String actType = "";
	
	/**
	 * Id of the chosen store activity, passed to the discount picker so it can mark the current
	 * choice.
	 */
	private String actId = "";
	
	/**
	 * 运费优惠活动id
	 */
	private String fareActId = "";
	
	private AddressDetailVo selectedAddress;
	
	/**
	 * 用户可用活动优惠信息
	 */
	private ActAllVo actAllVo;
	
	/**
	 * 用户选中优惠活动
	 */
	private ConfirmOrderActVo selectedAct;
	
	private ConfirmOrderActVo selectedFareAct;
	
	/**
	 * Listens on the shared CallbackRegistry for address deletions; it is removed in onDestroy so
	 * the registry drops its reference to this screen.
	 */
	private CallbackRegistry.Listener actionListener;

	private Dialog confirmDialog;

	private TextView confirmContentText; 
	
	/**
	 * isCheckTime 1:表示检查; 0:表示不检查
	 */
	private String isCheckTimeValue = "1";
	
	/**
	 * Currency prefix put in front of the amounts built here.
	 */
	private String currencySymbol;
	
	/**
	 * Order matters: views and data are set up before the payment receiver, and onDestroy undoes
	 * both the registry listener and the receiver.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudstore_activity_confirm_order);
		initViews();
		initData();
		// 注册支付结果广播监听器
		registerPaymentReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with addListener in initData, so deletion events no longer
		// reach a destroyed screen.
		CallbackRegistry.getInstance().removeListener(actionListener);
		if (paymentReceiver != null) {
			unregisterReceiver(paymentReceiver);
		}
	}

	/**
	 * 初始化控件
	 * 
	 */
	public void initViews() {
		// Reads the order data from the "confirmOrderVo" extra before any view work. Most later
		// methods dereference orderInfo and its store info without a check.
		currencySymbol = getString(R.string.str_rmb);
		cartSyncHelper = new ServeStoreCartHelper(this);
		orderInfo = (ConfirmOrderVo) this.getIntent().getSerializableExtra("confirmOrderVo");
		titleBar = new TitleBar(this, clickListener);
		titleBar.setTitle(getString(R.string.serve_store_confirm_order));
		deliveryDialog = new DeliveryMethodDialog(this);
		// Choosing a method in the delivery dialog only stores its id; refreshOrderView then
		// rebuilds the mode-specific views and the totals.
		deliveryDialog.setListener(new DeliveryMethodDialog.OnMethodSelectedListener() {
			
			@Override
			public void onSelected(String methodId) {
				pickType = methodId;
				refreshOrderView();
			}
		});
		
		/**
		 * 送货上门
		 */
		selectAddressLayout = (RelativeLayout) findViewById(R.id.rl_select_address);
		selectAddressLayout.setOnClickListener(clickListener);
		sendHomeLayout = (RelativeLayout) findViewById(R.id.rl_send_home);
		sendHomeLayout.setOnClickListener(clickListener);
		nameText = (TextView) findViewById(R.id.tv_name);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		addressText = (TextView) findViewById(R.id.tv_address);
		timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
		timeText = (TextView) findViewById(R.id.tv_time);
		strTimeText = (TextView) findViewById(R.id.tv_str_time);
		
		/**
		 * 商品选择
		 */
		oneGoodsLayout = (RelativeLayout) findViewById(R.id.rl_one_goods);
		goodsPicView = (ImageView) findViewById(R.id.img_goods_pic);
		goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
		classText = (TextView) findViewById(R.id.tv_class);
		goodsPriceText = (TextView) findViewById(R.id.tv_goods_price);
		goodsNumText = (TextView) findViewById(R.id.tv_goods_num);
		mutGoodsLayout = (RelativeLayout) findViewById(R.id.rl_mut_goods);
		mutGoodsLayout.setOnClickListener(clickListener);
		picGridView = (GridView) findViewById(R.id.gv_pic_list);
		threePointView = (ImageView) findViewById(R.id.img_three_point);
		mutGoodsNumText = (TextView) findViewById(R.id.tv_mut_goods_num);
		picGridView.setOnItemClickListener(itemClickListener);
		
		/**
		 * 支付方式选择
		 */
		payMethodLayout = (RelativeLayout) findViewById(R.id.rl_pay_method);
		payMethodLayout.setOnClickListener(clickListener);
		payMethodText = (TextView) findViewById(R.id.tv_pay_method);
		
		/**
		 * 配送
		 */
		deliveryMethodLayout = (RelativeLayout) findViewById(R.id.rl_delivery_method);
		deliveryMethodText = (TextView) findViewById(R.id.tv_delivery_method);
		// The delivery method can be changed only when the store allows pickup ("1"). Otherwise
		// the text loses its arrow and click handler and the screen stays in home-delivery mode.
		if ("1".equals(orderInfo.getStoreInfo().getIsPickUp())) {
			deliveryMethodText.setOnClickListener(clickListener);
			deliveryMethodText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_arrow_right, 0);
		} else {
			deliveryMethodText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			deliveryMethodText.setOnClickListener(null);
		}
		
		pickInfoLayout = (RelativeLayout) findViewById(R.id.rl_pick_info);
		pickTimeText = (TextView) findViewById(R.id.tv_pick_time);
		pickPointText = (TextView) findViewById(R.id.tv_pick_point);
		pickAddressText = (TextView) findViewById(R.id.tv_pick_address);
		
		/**
		 * 零钱使用布局
		 */
		pinMoneyLayout = (RelativeLayout) findViewById(R.id.rl_pin_money);
		pinMoneyText = (TextView) findViewById(R.id.tv_pin_money);
		usePinMoneyLayout = (RelativeLayout) findViewById(R.id.rl_use_pin_money);
		usePinMoneyText = (TextView) findViewById(R.id.tv_use_pin_money);
		pinMoneySwitch = (SlideSwitchView) findViewById(R.id.sv_use_pin_money);
		// Toggling pin money updates the balance line and then recomputes the payable amount,
		// which decides how much pin money is used.
		pinMoneySwitch.setOnChangeListener(new SlideSwitchView.SwitchChangeListener() {
			
			@Override
			public void onSwitchChanged(SlideSwitchView view, boolean checked) {
				updatePinMoney();
				recalcTotal();
			}
		});
		
		/**
		 * 发票
		 */
		invoiceLayout = (RelativeLayout) findViewById(R.id.rl_invoice);
		invoiceLayout.setOnClickListener(clickListener);
		invoiceHeadText = (TextView) findViewById(R.id.tv_invoice_head);
		remarkText = (TextView) findViewById(R.id.et_msg_content);
		
		/**
		 * 优惠活动
		 */
		actInfoLayout = (RelativeLayout) findViewById(R.id.rl_act_info);
		actInfoLayout.setOnClickListener(clickListener);
		actInfoText = (TextView) findViewById(R.id.tv_act_info);
		actIcon = (ImageView) findViewById(R.id.img_act_icon);
		totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
		
		freightVoucherLayout = (RelativeLayout) findViewById(R.id.rl_freight_voucher);
		freightIcon = (ImageView) findViewById(R.id.img_freight_icon);
		freightVoucherText = (TextView) findViewById(R.id.tv_freight_voucher);
		freightMoneyLayout = (RelativeLayout) findViewById(R.id.rl_freight_money);
		freightMoneyText = (TextView) findViewById(R.id.tv_freight_money);
		freightVoucherLayout.setOnClickListener(clickListener);
		freightVoucherDivider = findViewById(R.id.view_freight_voucher);
		freightArrow = findViewById(R.id.img_arrow_freight);
		
		/**
		 * 优惠活动
		 */
		actMoneyLayout = (RelativeLayout) findViewById(R.id.rl_act_money);
		actMoneyText = (TextView) findViewById(R.id.tv_act_money);
		sendMoneyLayout = (RelativeLayout) findViewById(R.id.rl_send_money);
		sendMoneyText = (TextView) findViewById(R.id.tv_send_money);
		orderPriceText = (TextView) findViewById(R.id.tv_order_price);
		commitButton = (TextView) findViewById(R.id.tv_commit_order);
		commitButton.setOnClickListener(clickListener);
		fullSendPriceLayout = (RelativeLayout) findViewById(R.id.rl_full_send_price);
		fullSendPriceLayout.setOnClickListener(clickListener);
		fullSendPriceText = (TextView) findViewById(R.id.tv_full_send_price);
		// The wheel's selection index maps onto this list: index 0 is the online label (payType
		// "0") and index 1 the offline label (payType "1").
		payLabels = new ArrayList<>();
		payLabels.add(getString(R.string.cloud_store_pay_online));
		payLabels.add(getString(R.string.cloud_store_pay_offline));
		userSession = new UserDataManager(this);
		addressLocation = new AddressStore(this);
		imageOptionsHelper = new ViewHelper();
		commitResponse = new BaseVo<>();
		loadingDialog = new LoadingDialog(this);
		cloudStoreService = CloudStoreApiImpl.getInstance();
		commitRequest = new CloudRequestVo();
		// Starts in the ready state so the first tap on submit is allowed through.
		commitRequest.setCommitOrder(true);
		// This first pass runs in home-delivery mode and sets deliveryFare from the order.
		// initData runs it again once the goods totals are known.
		refreshOrderView();
	}

	public void initData() {
		// On an address-deleted event, the selection is cleared only if the deleted id matches the
		// current one. The order's default address is also nulled, so refreshAddress falls back to
		// the "select address" prompt.
		actionListener = new CallbackRegistry.Listener() {

			@Override
			public void onEvent(Object eventData, String action) {
				switch (action) {
				case "actionDeleleAddress" :
					String addrId = (String) eventData;
					if (!TextUtils.isEmpty(addrId) && addrId.equals(selectedAddressId)) {
						selectedAddressId = "";
						selectedAddress = null;
						orderInfo.setUserAddrInfo(null);
						refreshOrderView();
					}
					break;
				default:
					break;
				}
			}
		};
		CallbackRegistry.getInstance().addListener(actionListener);
		
		if (orderInfo != null) {
			// Pin money balance and store id come from the order, and showGoodsList fills
			// goodsTotal and actGoodsTotal before any total below is computed.
			pinMoneyBalance = orderInfo.getUsablePinMoney();
			storeId = orderInfo.getStoreInfo().getId();
			goodsList = orderInfo.getSkuList();
			showGoodsList();
			if ("1".equals(orderInfo.getStoreInfo().getIsInvoice())) {
				invoiceLayout.setVisibility(View.VISIBLE);
			} else {
				invoiceLayout.setVisibility(View.GONE);
			}
			// Bundles all activity lists, including freight coupons, for the discount picker
			// screen; openPrivilegeAct adds the current id and pay type later.
			actAllVo = new ActAllVo();
			actAllVo.setCouponList(orderInfo.getCouponList());
			actAllVo.setDiscountList(orderInfo.getDiscountList());
			actAllVo.setFullSubtractList(orderInfo.getFullSubtractList());
			actAllVo.setFreightList(orderInfo.getFareCouponsList());
			// Only coupon, discount and full-subtract lists count toward hasAct; freight coupons
			// are handled separately in refreshFare.
			if ((orderInfo.getCouponList() != null && orderInfo.getCouponList().size() > 0)
					|| (orderInfo.getDiscountList() != null && orderInfo.getDiscountList().size() > 0)
					|| (orderInfo.getFullSubtractList() != null && orderInfo.getFullSubtractList().size() > 0)) {
				hasAct = true;
				actInfoText.setText(getString(R.string.home_cs_use_has));
				actInfoText.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333));
				/**
				 * 这里需要解析出来单个活动优惠的优惠价
				 */
				resolveMaxFavour();
				// These three loops set hasLimitedAct if any item in any list has usable range
				// "2". Once set, it stays true.
				if (orderInfo.getCouponList() != null && orderInfo.getCouponList().size() > 0) {
					for (int i = 0; i < orderInfo.getCouponList().size(); i++) {
						if ("2".equals(orderInfo.getCouponList().get(i).getUsableRange())) {
							hasLimitedAct = true;
						}
					}
				}
				if (orderInfo.getDiscountList() != null && orderInfo.getDiscountList().size() > 0) {
					for (int i = 0; i < orderInfo.getDiscountList().size(); i++) {
						if ("2".equals(orderInfo.getDiscountList().get(i).getUsableRange())) {
							hasLimitedAct = true;
						}
					}
				}
				if (orderInfo.getFullSubtractList() != null && orderInfo.getFullSubtractList().size() > 0) {
					for (int i = 0; i < orderInfo.getFullSubtractList().size(); i++) {
						if ("2".equals(orderInfo.getFullSubtractList().get(i).getUsableRange())) {
							hasLimitedAct = true;
						}
					}
				}
			} else {
				hasAct = false;
				actInfoText.setText(getString(R.string.home_cs_use_no));
				actInfoText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
			}
			actMoneyText.setText(CommonUtils.getFormattedString(this, R.string.home_cs_act_price, DecimalUtils.formatValue(orderInfo.getFavour())));
			actMoneyText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
			// Example: goods 25, fare 5, favour 2 gives 28. refreshOrderView below then overwrites
			// orderPriceText through recalcTotal.
			grossAmount = DecimalUtils.addAsString(goodsTotal, deliveryFare);
			grossAmount = DecimalUtils.subtractAsString(grossAmount, orderInfo.getFavour());
			totalMoneyText.setText(currencySymbol + goodsTotal);
			orderPriceText.setText(currencySymbol + grossAmount);
			updatePinMoney();
			refreshOrderView();
		}
	}
	
	private void resolveMaxFavour() {
		// Normalises the act id before use. Coupon-type activities ("1") are identified by their
		// record id, and other types by their activity item id. Both the online and offline best
		// choices are fixed this way, so switching pay method later can reuse either.
		ConfirmOrderActVo maxFavourOnline = orderInfo.getMaxFavourOnline();
		if (maxFavourOnline != null) {
			if ("1".equals(maxFavourOnline.getActivityType())) {
				maxFavourOnline.setActId(maxFavourOnline.getRecordId());
			} else {
				maxFavourOnline.setActId(maxFavourOnline.getActivityItemId());
			}
		}
		
		ConfirmOrderActVo maxFavourOffline = orderInfo.getMaxFavourOffline();
		if (maxFavourOffline != null) {
			if ("1".equals(maxFavourOffline.getActivityType())) {
				maxFavourOffline.setActId(maxFavourOffline.getRecordId());
			} else {
				maxFavourOffline.setActId(maxFavourOffline.getActivityItemId());
			}
		}
		
		if ("0".equals(payType)) {
			selectedAct = maxFavourOnline;
			applyOnlineAct();
		} else {
			selectedAct = maxFavourOffline;
			applyOfflineAct();
		}
	}
	
	/**
	 * 展示购买的单个商品或多个商品
	 */
	private void showGoodsList() {
		// Walks the goods once to total the price, the activity price and the item count, and to
		// collect up to three thumbnails. It adds into goodsTotal and actGoodsTotal rather than
		// resetting them, so it relies on those fields still holding their initial "0".
		List<String> picList = new ArrayList<String>();
		int count = 0;
		if (goodsList != null) {
			for (int i = 0; i < goodsList.size(); i++) {
				ConfirmOrderGoodsDetailsVo item = goodsList.get(i);
				int quantity = DecimalUtils.toInt(item.getQuantity());
				int actQuantity = DecimalUtils.toInt(item.getSkuActQuantity());
				count = count + quantity;
				// Example: 2 × 10.00 plus 1 × 5.00 gives goodsTotal 25.00 and count 3.
				String orderMoney = DecimalUtils.multiplyAsString(quantity, item.getOnlinePrice());
				goodsTotal = DecimalUtils.addAsString(goodsTotal, orderMoney);
				String orderActMoney = DecimalUtils.multiplyAsString(actQuantity, item.getActPrice());
				actGoodsTotal = DecimalUtils.addAsString(actGoodsTotal, orderActMoney);
				if (i < 3) {
					picList.add(item.getMainPicUrl());
				}
			}
			// A single item gets the detailed row; two or more get the thumbnail grid, which shows
			// at most three pictures.
			if (goodsList.size() == 1) {
				oneGoodsLayout.setVisibility(View.VISIBLE);
				mutGoodsLayout.setVisibility(View.GONE);
				ConfirmOrderGoodsDetailsVo goods = goodsList.get(0);
				//商品图片
				ImageLoader.getInstance().displayImage(goods.getMainPicUrl(), goodsPicView, imageOptionsHelper.getProductOptions());
				//商品名称
				goodsNameText.setText(goods.getName());
				//商品属性
				ViewHelper.setTextOrHide(goods.getPropertiesIndb(), classText, classText);
				//商品价格
				goodsPriceText.setText(currencySymbol + goods.getOnlinePrice());
				//商品数量
				goodsNumText.setText("X" + goods.getQuantity());
			} else {
				oneGoodsLayout.setVisibility(View.GONE);
				mutGoodsLayout.setVisibility(View.VISIBLE);
				picAdapter = new PicGridAdapter(this, picList);
				picGridView.setAdapter(picAdapter);
				mutGoodsNumText.setText(CommonUtils.getFormattedString(this, R.string.home_cs_order_total_num, count));
				
				// The ellipsis and the total-count text appear only when some goods are not shown
				// in the grid, that is, with more than three items.
				if (goodsList.size() > 3) {
					threePointView.setVisibility(View.VISIBLE);
					mutGoodsNumText.setVisibility(View.VISIBLE);
				} else {
					threePointView.setVisibility(View.GONE);
					mutGoodsNumText.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Central refresh after a mode or address change. It rebuilds the mode views, reselects the
	 * best freight coupon and recomputes the payable amount, in that order, because recalcTotal
	 * reads deliveryFare and selectedFareAct set by the first two steps.
	 */
	private void refreshOrderView() {
		if ("0".equals(pickType)) {
			showSendHomeMode();
		} else if ("1".equals(pickType)) {
			showStoreGetMode();
		}
		refreshFareFavour();
		recalcTotal();
	}
	
	private void updatePinMoney() {
		// The pin-money rows appear only with a positive balance. When the switch is on, the
		// balance figure inside the message is coloured red by locating its text.
		if (DecimalUtils.parseDecimal(pinMoneyBalance).doubleValue() > 0) {
			if (pinMoneySwitch.getChecked()) {
				String usePinMoneyContent = getString(R.string.my_pin_money_use_details,
						pinMoneyBalance);
				usePinMoneyText.setText(usePinMoneyContent);
				usePinMoneyText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
				// indexOf finds the first place the balance text appears in the formatted message;
				// the span covers exactly its length.
				int start = usePinMoneyContent.indexOf(pinMoneyBalance);
				int end = start + pinMoneyBalance.length();
				int pinMoneyColor = ContextCompat.getColor(this, R.color.color_ff3333);
				ViewHelper.setColorSpan(usePinMoneyText, start, end, pinMoneyColor);
			} else {
				usePinMoneyText.setText(R.string.my_pin_money_use_not);
				int pinMoneyColor = ContextCompat.getColor(this, R.color.color_999999);
				usePinMoneyText.setTextColor(pinMoneyColor);
			}
			usePinMoneyLayout.setVisibility(View.VISIBLE);
			pinMoneyLayout.setVisibility(View.VISIBLE);
		} else {
			usePinMoneyLayout.setVisibility(View.GONE);
			pinMoneyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the home-delivery fields, re-enables the pay-method row that pickup mode locks, and
	 * resets the commit button. It also reloads deliveryFare from the order.
	 */
	private void showSendHomeMode() {
		pickInfoLayout.setVisibility(View.GONE);
		timeLayout.setVisibility(View.VISIBLE);
		sendMoneyLayout.setVisibility(View.VISIBLE);
		payMethodLayout.setClickable(true);
		deliveryMethodText.setText(R.string.cloud_delivery_home);
		strTimeText.setText(R.string.cloud_store_send_time);
		timeText.setText(orderInfo.getDeliveryTime());
		deliveryTime = orderInfo.getDeliveryTime();
		refreshAddress();
		commitButton.setEnabled(true);
		deliveryFare = orderInfo.getOrderFare();
		if (DecimalUtils.parseDecimal(deliveryFare).doubleValue() > 0) {
			fullSendPriceLayout.setVisibility(View.VISIBLE);
			sendMoneyText.setText(currencySymbol + deliveryFare);
			
			// Shortfall to the store's start price, shown with the fare. Example: start price 30,
			// goods 25 gives 5.
			String priceChange = DecimalUtils.subtractAsString(orderInfo.getStoreInfo().getStartPrice(), goodsTotal);
			String priceStr = CommonUtils.getFormattedString(this, R.string.home_cs_short_free_price_change, deliveryFare, priceChange);
			fullSendPriceText.setText(priceStr);
		} else {
			fullSendPriceLayout.setVisibility(View.GONE);
			sendMoneyText.setText(currencySymbol + "0.00");
		}
		// When the order has not reached the store's minimum ("1" means reached), the server's tip
		// replaces the text and submitting is blocked until the mode changes.
		if (!"1".equals(orderInfo.getIsReachPrice())) {
			String priceStr = orderInfo.getUnReachTip();
			fullSendPriceText.setText(priceStr);
			commitButton.setEnabled(false);
			fullSendPriceLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 刷新收货地址
	 */
	private void refreshAddress() {
		// Address priority: first the one picked in the address screen, then the order's default
		// address, and otherwise the prompt row. Each found address also sets selectedAddressId,
		// which checkAddressSelected requires.
		if (selectedAddress != null) {
			selectedAddressId = selectedAddress.getId();
			sendHomeLayout.setVisibility(View.VISIBLE);
			selectAddressLayout.setVisibility(View.GONE);
			nameText.setText(selectedAddress.getName());
			phoneText.setText(selectedAddress.getMobile());
			addressText.setText(SellerUtils.formatAddress(selectedAddress));
		} else if (orderInfo.getUserAddrInfo() != null) {
			AddressVo addrVo = orderInfo.getUserAddrInfo();
			selectedAddressId = addrVo.getAddressId();
			sendHomeLayout.setVisibility(View.VISIBLE);
			selectAddressLayout.setVisibility(View.GONE);
			nameText.setText(addrVo.getConsigneeName());
			phoneText.setText(addrVo.getMobile());
			addressText.setText(SellerUtils.formatAddress(addrVo));
		} else {
			selectAddressLayout.setVisibility(View.VISIBLE);
			sendHomeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Pickup mode hides all fare and freight rows, forces online pay and locks the pay-method row.
	 * It fills the pickup point and opening hours from the store info.
	 */
	private void showStoreGetMode() {
		fullSendPriceLayout.setVisibility(View.GONE);
		freightVoucherDivider.setVisibility(View.GONE);
		freightVoucherLayout.setVisibility(View.GONE);
		freightMoneyLayout.setVisibility(View.GONE);
		selectOnlinePay();//设置取货方式支付方式是线上支付
		refreshAddress();
		payMethodLayout.setClickable(false);
		sendMoneyLayout.setVisibility(View.GONE);
		pickInfoLayout.setVisibility(View.VISIBLE);
		timeLayout.setVisibility(View.GONE);
		deliveryMethodText.setText(R.string.cloud_delivery_store);
		strTimeText.setText(R.string.cloud_store_get_time);
		commitButton.setEnabled(true);
		if (orderInfo.getStoreInfo() != null) {
			pickPointText.setText(orderInfo.getStoreInfo().getStoreName());
			String startTime = orderInfo.getStoreInfo().getServiceStartTime();
			String endTime = orderInfo.getStoreInfo().getServiceEndTime();
			long startMillisecond = parseClockMillis(startTime);
			long endMillisecond = parseClockMillis(endTime);
			StringBuffer shopTime = new StringBuffer();
			// Equal start and end times (including both unparseable, which return 0) show the
			// all-day label. A start later than the end shows an overnight range, for example
			// 22:00~ followed by the next-day label and 06:00.
			if (startMillisecond == endMillisecond) {
				shopTime.append(getString(R.string.cloud_store_shop_time_24));
			} else if (startMillisecond > endMillisecond) {
				shopTime.append(startTime).append("~")
						.append(getString(R.string.cloud_store_shop_time_morrow))
						.append(endTime);
			} else {
				shopTime.append(startTime).append("~").append(endTime);
			}
			pickTimeText.setText(shopTime);
			timeText.setText(shopTime);
			// Sent as receiveTime by buildCommitParams in pickup mode.
			deliveryTime = startTime + "-" + endTime;
			pickAddressText.setText(orderInfo.getStoreInfo().getAddress());
		}
	}
	
	/**
	 * Parses "HH:mm" against the epoch date, so only times of day are compared. A ParseException
	 * is printed and yields 0.
	 */
	private long parseClockMillis(String clockStr) {
		long millis = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date date;
			date = sdf.parse(clockStr);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
	
	private void openGoodsList() {
		Intent intent = new Intent(this, BuyGoodsListActivity.class);
		intent.putExtra("goodsList", (Serializable)goodsList);
		startActivity(intent);
	}
	
	/**
	 * The privilege type selects the picker list: "1" for freight coupons and "2" for store
	 * activities. onActivityResult reads the same value back to decide which selection to replace.
	 */
	private void openPrivilegeAct(String privilegeType, String actId) {
		actAllVo.setActId(actId);
		actAllVo.setPayMethod(payType);
		actAllVo.setStoreType("0");
		Intent intent = new Intent(this, PrivilegeActActivity.class);
		intent.putExtra("actAllData", actAllVo);
		intent.putExtra("privilegeType", privilegeType);
		startActivityForResult(intent, 20002);
	}

	/**
	 * 显示付款方式对话框
	 */
	protected void showPayMethodDialog() {
		// The dialog is built once and reused, so the wheel keeps its last selection between
		// openings. It sits full width at the bottom of the screen.
		if (payMethodDialog == null) {
			payMethodDialog = new Dialog(this, R.style.dialog_transparent);
			View main = View.inflate(this, R.layout.cloudstore_paymethod_dialog,
					null);
			payWheelView = (CycleWheelView) main.findViewById(R.id.cwview_pay);
			payWheelView.setLabels(payLabels);
			try {
				payWheelView.setWheelSize(5);
			} catch (CycleWheelView.CycleWheelViewException e) {
				e.printStackTrace();
			}
			
			TextView cancel = (TextView) main
					.findViewById(R.id.tv_paymethod_cancel);
			TextView confirm = (TextView) main
					.findViewById(R.id.tv_paymethod_confirm);
			cancel.setOnClickListener(clickListener);
			confirm.setOnClickListener(clickListener);
			Window window = payMethodDialog.getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = NetworkUtils.getScreenWidth(this);
			window.setAttributes(lp);
			window.setGravity(Gravity.BOTTOM);
			payMethodDialog.setContentView(main);
		}
		payMethodDialog.show();
	}

	protected void onPayMethodConfirm() {
		// Wheel index 0 selects online pay and any other index offline pay; the totals are then
		// recomputed with the activity that fits the new method.
		if (payWheelView.getSelection() == 0) {
			selectOnlinePay();
		} else {
			selectOfflinePay();
		}
		recalcTotal();
		payMethodDialog.dismiss();
	}
	
	/**
	 * Sets online pay and reapplies the current activity, or clears the activity display when none
	 * is chosen.
	 */
	private void selectOnlinePay() {
		payMethodText.setText(payLabels.get(0));
		payType = "0";
		if (selectedAct != null) {
			applyOnlineAct();
		} else {
			resetActInfo();
		}
	}
	
	/**
	 * Maps the chosen activity to its type, icon, text and actDiscount. Types "1" and "2" take the
	 * server's fixed amount, and type "3" computes the amount from goodsTotal.
	 */
	private void applyOnlineAct() {
		if (selectedAct != null) {
			actIcon.setVisibility(View.VISIBLE);
			actId = selectedAct.getActId();
			if ("1".equals(selectedAct.getActivityType())) {
				actType = "1";
				actIcon.setBackgroundResource(R.drawable.common_icon_coupon);
				actInfoText.setText(CommonUtils.getFormattedString(this, R.string.home_cs_coupon_content_rmb, selectedAct.getCouponPrice()));
				actDiscount = selectedAct.getCouponPrice();
			} else if ("2".equals(selectedAct.getActivityType())) {
				actType = "2";
				actIcon.setBackgroundResource(R.drawable.common_icon_down);
				actInfoText.setText(CommonUtils.getFormattedString(this, R.string.home_cs_down_title, selectedAct.getArrive(),
						selectedAct.getFullSubtractPrice()));
				actDiscount = selectedAct.getFullSubtractPrice();
			} else if ("3".equals(selectedAct.getActivityType())) {
				actType = "3";
				actIcon.setBackgroundResource(R.drawable.common_icon_discount);
				actInfoText.setText(CommonUtils.getFormattedString(this, R.string.home_cs_dicount_title, selectedAct.getArrive(),
						selectedAct.getDiscountPrice()));
				// Discount price is in tenths, so the kept share is goodsTotal × 0.1 ×
				// discountPrice, rounded down to 2 places. Example: 99.99 at 8.5 keeps 84.99,
				// giving actDiscount 15.00.
				actDiscount = DecimalUtils
						.subtractAsString(
								goodsTotal,
								DecimalUtils
										.multiply2(
												goodsTotal,
												DecimalUtils
														.multiply2(
																"0.1",
																selectedAct
																		.getDiscountPrice()))
										.setScale(2, BigDecimal.ROUND_DOWN));
			}
		} else {
			actIcon.setVisibility(View.GONE);
			actId = "";
		}
	}
	
	/**
	 * 刷新快递优惠布局
	 */
	private void refreshFareFavour() {
		// Always restarts from the server's best freight coupon, so any coupon picked by hand is
		// replaced on each refreshOrderView.
		selectedFareAct = orderInfo.getMaxFareFavour();
		refreshFare();
	}
	
	/**
	 * Lays out the freight rows for the current mode and keeps fareActId in step with
	 * selectedFareAct; it also clears both when no fare applies.
	 */
	private void refreshFare() {
		if ("0".equals(pickType)) {
			freightVoucherDivider.setVisibility(View.VISIBLE);
			freightVoucherLayout.setVisibility(View.VISIBLE);
			freightMoneyLayout.setVisibility(View.VISIBLE);
			BigDecimal fare = DecimalUtils.parseDecimal(orderInfo.getOrderFare());
			int fareCoupons = 0;
			if (orderInfo.getFareCouponsList() != null) {
				fareCoupons = orderInfo.getFareCouponsList().size();
			}
			
			if (fare.doubleValue() > 0) {
				// A coupon is applied only with a positive fare, a non-empty freight list and a
				// chosen coupon; like coupons above, its id is taken from the record id.
				if (fareCoupons > 0 && selectedFareAct != null) {
					selectedFareAct.setActId(selectedFareAct.getRecordId());
					fareActId = selectedFareAct.getActId();
					freightIcon.setVisibility(View.VISIBLE);
					freightVoucherText.setText(getString(R.string.str_rmb_amount, selectedFareAct.getCouponPrice()));
					freightVoucherText.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333));
					BigDecimal couponAmount = DecimalUtils.parseDecimal(selectedFareAct.getCouponPrice());
					// The shown saving is capped at the fare. Example: fare 6 and coupon 10 show
					// 6.
					if (couponAmount.doubleValue() > fare.doubleValue()) {
						couponAmount = fare;
					}
					String priceString = getString(R.string.home_cs_act_price, couponAmount);
					freightMoneyText.setText(priceString);
					freightMoneyText.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333));
				} else {
					fareActId = "";
					freightIcon.setVisibility(View.GONE);
					// Without an applied coupon, the row still shows in red whether coupons exist,
					// so the user can open the picker; the saving shows a fixed zero amount.
					freightVoucherText.setText(fareCoupons > 0 ? R.string.home_cs_use_has : R.string.home_cs_use_no);
					freightVoucherText.setTextColor(ContextCompat.getColor(this, fareCoupons > 0 ? R.color.color_ff3333 : R.color.color_333333));
					freightMoneyText.setText("-\u00a50.00");
					freightMoneyText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
					freightIcon.setVisibility(View.GONE);
				}
				freightVoucherLayout.setEnabled(true);
			} else {
				// A zero fare shows the free-delivery text, disables the row and drops any coupon,
				// so recalcTotal subtracts nothing.
				freightVoucherText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
				freightVoucherText.setText(getString(R.string.home_cs_free_send_price));
				freightMoneyText.setText("-\u00a50.00");
				freightMoneyText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
				freightIcon.setVisibility(View.GONE);
				freightArrow.setVisibility(View.INVISIBLE);
				selectedFareAct = null;
				fareActId = "";
				freightVoucherLayout.setEnabled(false);
			}
		} else {
			// Pickup mode drops the freight coupon entirely so no fare id is sent.
			selectedFareAct = null;
			fareActId = "";
			freightVoucherLayout.setVisibility(View.GONE);
			freightMoneyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Offline counterpart of selectOnlinePay, tied to the second wheel label.
	 */
	private void selectOfflinePay() {
		payMethodText.setText(payLabels.get(1));
		payType = "1";
		if (selectedAct != null) {
			applyOfflineAct();
		} else {
			resetActInfo();
		}
	}
	
	/**
	 * Same mapping as applyOnlineAct; only the coupon text resource differs.
	 */
	private void applyOfflineAct() {
		if (selectedAct != null) {
			actIcon.setVisibility(View.VISIBLE);
			actId = selectedAct.getActId();
			if ("1".equals(selectedAct.getActivityType())) {
				actType = "1";
				actIcon.setBackgroundResource(R.drawable.common_icon_coupon);
				actInfoText.setText(CommonUtils.getFormattedString(this, R.string.home_cs_coupon_content, selectedAct.getCouponPrice()));
				actDiscount = selectedAct.getCouponPrice();
			} else if ("2".equals(selectedAct.getActivityType())) {
				actType = "2";
				actIcon.setBackgroundResource(R.drawable.common_icon_down);
				actInfoText.setText(CommonUtils.getFormattedString(this, R.string.home_cs_down_title, selectedAct.getArrive(),
						selectedAct.getFullSubtractPrice()));
				actDiscount = selectedAct.getFullSubtractPrice();
			} else if ("3".equals(selectedAct.getActivityType())) {
				actType = "3";
				actIcon.setBackgroundResource(R.drawable.common_icon_discount);
				actInfoText.setText(CommonUtils.getFormattedString(this, R.string.home_cs_dicount_title, selectedAct.getArrive(),
						selectedAct.getDiscountPrice()));
				actDiscount = DecimalUtils
						.subtractAsString(
								goodsTotal,
								DecimalUtils
										.multiply2(
												goodsTotal,
												DecimalUtils
														.multiply2(
																"0.1",
																selectedAct
																		.getDiscountPrice()))
										.setScale(2, BigDecimal.ROUND_DOWN));
			}
		} else {
			actIcon.setVisibility(View.GONE);
			actId = "";
		}
	}
	
	/**
	 * Clears the activity selection and its discount. Under online pay the text says activities
	 * exist when hasAct is set; under offline pay it also needs hasLimitedAct.
	 */
	private void resetActInfo() {
		actIcon.setVisibility(View.GONE);
		actId = "";
		actDiscount = "0";
		actType = "";
		if (payType.equals("0")) {
			if (hasAct) {
				actInfoText.setText(getString(R.string.home_cs_use_has));
				actInfoText.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333));
			} else {
				actInfoText.setText(getString(R.string.home_cs_use_no));
				actInfoText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
			}
		} else {
			if (hasAct) {
				if (hasLimitedAct) {
					actInfoText.setText(getString(R.string.home_cs_use_has));
					actInfoText.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333));
				} else {
					actInfoText.setText(getString(R.string.home_cs_use_no));
					actInfoText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
				}
			} else {
				actInfoText.setText(getString(R.string.home_cs_use_no));
				actInfoText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
			}
		}
	}
	
	/**
	 * Recomputes the discount row and the payable amount from the shared money fields; every
	 * change ends here.
	 */
	private void recalcTotal() {
		String actFuvourStr = orderInfo.getFavour();
		
		// Room for the store discount: goods minus server favour minus activity-priced goods. The
		// chosen discount is capped at that room.
		String discount = DecimalUtils.subtractAsString(goodsTotal, actFuvourStr);
		discount = DecimalUtils.subtractAsString(discount, actGoodsTotal);
				
		// Example: goods 100, favour 5, activity goods 20 give room 75. A discount of 30 fits, so
		// the discount row shows 35 and the payable amount starts at 65.
		if (Double.valueOf(actDiscount) >= Double.valueOf(discount)) {
			actFuvourStr = DecimalUtils.addAsString(actFuvourStr, discount);
		} else {
			actFuvourStr = DecimalUtils.addAsString(actFuvourStr,
					actDiscount);
		}
		actMoneyText.setText(CommonUtils.getFormattedString(this, R.string.home_cs_act_price, actFuvourStr));
		if (DecimalUtils.parseDecimal(actFuvourStr).doubleValue() <= 0) {
			actMoneyText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
		} else {
			actMoneyText.setTextColor(ContextCompat.getColor(this, R.color.color_ff3333));
		}
		payableAmount  = DecimalUtils.subtractAsString(goodsTotal, actFuvourStr);
		// Pin money covers as much of the goods part as it can. Example: with balance 50 and
		// payable 65, 50 is used and 15 remains; with balance 80, 65 is used and 0 remains.
		if (pinMoneySwitch.getChecked()) {
			if (DecimalUtils.parseDecimal(pinMoneyBalance).doubleValue() > 0) {
				if (DecimalUtils.subtract2(pinMoneyBalance, payableAmount).doubleValue() >= 0) {
					pinMoneyText.setText("-" + currencySymbol + payableAmount);
					pinMoneyUsed = payableAmount;
					payableAmount = "0.00";
				} else {
					pinMoneyUsed = pinMoneyBalance;
					pinMoneyText.setText("-" + currencySymbol + pinMoneyBalance);
					payableAmount  = DecimalUtils.subtractAsString(payableAmount, pinMoneyBalance);
				}
			} else {
				pinMoneyUsed = "0";
				pinMoneyText.setText("-" + getString(R.string.home_cs_zero_price));
			}
		} else {
			pinMoneyUsed = "0";
			pinMoneyText.setText("-" + getString(R.string.home_cs_zero_price));
		}
		// The fare is added only for home delivery, after pin money, so pin money never pays the
		// fare.
		if ("0".equals(pickType)) {
			payableAmount = DecimalUtils.addAsString(payableAmount, deliveryFare);
		}
		// The freight coupon is capped at the fare before it is subtracted. Continuing the
		// example: fare 8 gives 23, then a 10 coupon capped to 8 gives 15.
		if (selectedFareAct != null) {
			String couponPrice = selectedFareAct.getCouponPrice();
			if (DecimalUtils.subtract2(couponPrice, deliveryFare).doubleValue() > 0) {
				couponPrice = deliveryFare;
			}
			payableAmount = DecimalUtils.subtractAsString(payableAmount, couponPrice);
		}
		// Zero or negative results show the fixed zero-price text instead of an amount.
		if (Double.valueOf(payableAmount)> 0) {
			orderPriceText.setText(CommonUtils.getFormattedString(this, R.string.str_rmb_amount, payableAmount));
		} else {
			orderPriceText.setText(getString(R.string.home_cs_zero_price));
		}
	}
	

	/**
	 * 显示发票对话框
	 */
	protected void showInvoiceDialog() {
		// Unlike the pay dialog, this one is rebuilt on every opening and pre-filled from the last
		// confirmed title and type.
		invoiceDialog = new Dialog(this, R.style.dialog_transparent);
		View main = View.inflate(this, R.layout.cloudstore_dialog_invoice, null);

		TextView cancel = (TextView) main
				.findViewById(R.id.tv_invoice_cancel);
		TextView confirm = (TextView) main
				.findViewById(R.id.tv_invoice_confirm);
		cancel.setOnClickListener(clickListener);
		confirm.setOnClickListener(clickListener);
		invoiceHeadInput = (TextView) main.findViewById(R.id.et_invoice_head);
		invoiceHeadInput.setText(invoiceHead);

		invoiceTypeGroup = (RadioGroup) main.findViewById(R.id.rg_invoice);
		RadioButton dailyType = (RadioButton) main.findViewById(R.id.rb_daily);
		RadioButton officeType = (RadioButton) main.findViewById(R.id.rb_office);
		RadioButton detailType = (RadioButton) main.findViewById(R.id.rb_detail);
		// An empty or daily content checks the daily option; otherwise the option whose label
		// equals the saved content is checked.
		if (!TextUtils.isEmpty(invoiceContent) && !getString(R.string.home_cs_invoice_daily).equals(invoiceContent)) {
			if (getString(R.string.home_cs_invoice_office).equals(invoiceContent)) {
				officeType.setChecked(true);
			} else if (getString(R.string.home_cs_invoice_detail).equals(invoiceContent)) {
				detailType.setChecked(true);
			}
		} else {
			dailyType.setChecked(true);
		}

		Window window = invoiceDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = NetworkUtils.getScreenWidth(this);
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		invoiceDialog.setContentView(main);
		invoiceDialog.setContentView(main);
		invoiceDialog.show();
	}

	protected void onInvoiceConfirm() {

		// An empty title keeps the dialog open with a prompt. On success the content saved is the
		// checked button's visible label, which is also what the next dialog matches against.
		if (TextUtils.isEmpty(invoiceHeadInput.getText().toString())) {
			ToastUtils.showToast(this, R.string.home_cs_input_invoice_name);
		} else {
			invoiceDialog.dismiss();
			RadioButton checkedButton = (RadioButton) invoiceTypeGroup
					.findViewById(invoiceTypeGroup.getCheckedRadioButtonId());
			invoiceHead = invoiceHeadInput.getText().toString();
			invoiceContent = checkedButton.getText().toString();
			invoiceHeadText.setText(invoiceHead);
		}
	}
	
	/**
	 * 检查是否已选择收货地址
	 * 
	 * @return
	 */
	private boolean checkAddressSelected() {
		// An address id is required before every submit, in pickup mode too, although pickup sends
		// an empty userAddrId.
		boolean isAddressSelect = true;
		if (TextUtils.isEmpty(selectedAddressId)) {
			ToastUtils.showToast(this, R.string.home_cs_please_choice_address);
			isAddressSelect = false;
		}
		return isAddressSelect;
	}
	
	/**
	 * 提交订单数据
	 */
	private void commitOrder() {
		// Without a network connection only a toast is shown. While a request is in flight the
		// flag is false and taps are ignored, so the order cannot be sent twice.
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (commitRequest.isCommitOrder()) {
				if (!checkAddressSelected()) {
					return;
				}
				commitRequest.setCommitOrder(false);
				loadingDialog.show();
				Type type = new TypeToken<BaseVo<CommitOrderVo>>(){}.getType();
				// The two ints are the message codes commitHandler matches for a reply and a
				// failure. The TypeToken tells the parser to build a BaseVo of CommitOrderVo.
				commitRequester.submitOrder(commitHandler, 131090,
						131091, buildCommitParams(), type);
			}
		} else {
			ToastUtils.showToast(this, getString(R.string.str_no_network));
		}
	}
	
	/**
	 * Builds the submit body from the user session, stored location, screen state and the order's
	 * goods. Each mode-dependent value is filled in for one mode and sent blank for the other.
	 */
	public JsonRequest buildCommitParams() {
		JsonRequest request = new JsonRequest(this);
		JSONObject main = new JSONObject();
		try {
			String versionCode = NetworkUtils.getAppVersion(this);
			main.put("version", versionCode);
			main.put("userId", userSession.getUserId());
			main.put("userPhone", userSession.getPhone());
			main.put("storeId", orderInfo.getStoreInfo().getId());
			main.put("storeName", orderInfo.getStoreInfo().getStoreName());
			//定位信息
			main.put("provinceName", addressLocation.getProvince());
			main.put("cityName", addressLocation.getCity());
			main.put("areaName", addressLocation.getArea());
			main.put("lng", addressLocation.getLongitude());//地址的经度
			main.put("lat", addressLocation.getLatitude());//地址的纬度
			main.put("areaExt", addressLocation.getAddressName());
			// isUsePinMoney 1：代表使用零钱。0：代表不使用零钱。
			if (pinMoneySwitch.getChecked() && DecimalUtils.parseDecimal(pinMoneyUsed).doubleValue() > 0) {
				main.put("isUsePinMoney", "1");
				main.put("pinMoney", pinMoneyUsed);
			} else {
				main.put("isUsePinMoney", "0");
				main.put("pinMoney", "0");
			}
			// Store type "0" sends order and sku type "0"; any other store type sends "1" and "2".
			if ("0".equals(orderInfo.getStoreInfo().getStoreType())) {
				main.put("orderType", "0");
				main.put("skuType", "0");
			} else {
				main.put("orderType", "1");
				main.put("skuType", "2");
			}
			main.put("channel", "3");
			main.put("remark", remarkText.getText().toString());
			main.put("fare", deliveryFare);
			main.put("type", "0");
			main.put("payType", payType);
			main.put("pickType", pickType);
			if ("0".equals(pickType)) {
				// When the delivery time equals this fixed literal it is sent blank; the pickup
				// branch does the same with its own literal.
				if ("\u7acb\u5373\u914d\u9001".equals(deliveryTime)) {
					deliveryTime = "";
				}
				main.put("pickTime", deliveryTime);
				main.put("receiveTime", "");
				main.put("userAddrId", selectedAddressId);
			} else {
				String receiveTime = deliveryTime;
				if ("\u5e97\u94fa\u5f53\u5929\u8425\u4e1a\u65f6\u95f4\u5185".equals(receiveTime)) {
					receiveTime = "";
				}
				main.put("receiveTime", receiveTime);
				main.put("pickTime", "");
				main.put("userAddrId", "");
			}
			
			// The invoice flag follows the title: a store that supports invoices still sends "0"
			// if no title was entered.
			if ("1".equals(orderInfo.getStoreInfo().getIsInvoice())) {
				if (TextUtils.isEmpty(invoiceHead)) {
					main.put("isInvoice", "0");
				} else {
					main.put("isInvoice", "1");
				}
				main.put("invoiceHead", invoiceHead);
				main.put("invoiceContent", invoiceContent);
			} else {
				main.put("isInvoice", "0");
				main.put("invoiceHead", "");
				main.put("invoiceContent", "");
			}
			
			main.put("activityType", !TextUtils.isEmpty(actType) ? actType : "0");
			// Activity identifiers are added only when an activity is chosen; fareRecId is always
			// sent, blank when no freight coupon applies.
			if (selectedAct != null) {
				main.put("activityId", selectedAct.getId());
				main.put("activityItemId", selectedAct.getActivityItemId());
				main.put("couponsType", selectedAct.getCouponsType());
				main.put("recordId", selectedAct.getRecordId());
			}
			
			// 优惠券记录id
			main.put("fareRecId", fareActId);
			
			// "1" on the first submit. Confirming the dialog raised by reply code "242" switches
			// it to "0" for the resubmission.
			main.put("isCheckTime", isCheckTimeValue);
			JSONArray array = new JSONArray();
			// Each line sends the quantities as strings plus the item's update time and prices.
			for (int i = 0; i < orderInfo.getSkuList().size(); i++) {
				ConfirmOrderGoodsDetailsVo item = orderInfo.getSkuList().get(i);
				JSONObject skuObj = new JSONObject();
				skuObj.put("storeSkuId", item.getId());
				skuObj.put("updateTime", item.getUpdateTime());
				skuObj.put("quantity", String.valueOf(item.getQuantity()));
				skuObj.put("skuPrice", item.getOnlinePrice());
				skuObj.put("skuActType", item.getActivityType());
				skuObj.put("skuActPrice", item.getActPrice());
				skuObj.put("skuActQuantity", String.valueOf(item.getSkuActQuantity()));
				array.put(skuObj);
			}
			main.put("skuList", array);
			request.putData(main);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}
	
	/**
	 * 回复UI界面
	 */
	private void dismissCommitting() {
		// Called for both reply and failure, so the loading dialog always closes and the next
		// submit is allowed.
		loadingDialog.dismiss();
		commitRequest.setCommitOrder(true);
	}
	
	protected void setCommitResponse(Object obj) {
		// Unchecked cast of the parsed reply delivered in the handler message.
		commitResponse = (BaseVo<CommitOrderVo>) obj;
	}
	
	private void clearCartItems() {
		// Each submitted item is removed from the persisted cart by item id and store id.
		if (goodsList != null) {
			for (ConfirmOrderGoodsDetailsVo goods : goodsList) {
				ServeCartManager.getInstance().removeFromCart(this,
						goods.getId(), orderInfo.getStoreInfo().getId());
			}
		}
	}
	
	/**
	 * 处理提交订单结果
	 */
	protected void handleCommitResult() {
		// Code "0" is success: listeners are told, the cart is cleared, and the next screen
		// depends on the price and pay method.
		if ("0".equals(commitResponse.getCode())) {
			CallbackRegistry.getInstance().dispatch(null, "actionOrderPaySuccess");
			if (!TextUtils.isEmpty(commitResponse.getMessage())) {
				ToastUtils.showToast(this, commitResponse.getMessage());
			}
			String orderId = commitResponse.getData().getOrderId();
			String orderPrice = commitResponse.getData().getOrderPrice();
			String tradeNum = commitResponse.getData().getTradeNum();
			long limitTime = commitResponse.getData().getLimitTime();
			// 提交订单成功，清除购物车商品信息
			clearCartItems();
			// A free order goes straight to the success screen and this screen closes.
			if (Double.valueOf(orderPrice) <= 0.00d) {
				Intent intent = new Intent(this,
						OrderPaySuccessActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderPrece", orderPrice);
				intent.putExtra("pay_countdown", limitTime);
				intent.putExtra("orderType", "0");
				startActivity(intent);
				finish();
				
			} else {
				// Online pay opens the payment screen without finishing. This screen then closes
				// when paymentReceiver gets a success or cancel broadcast.
				if (payType.equals("0")) {
					Intent intent = new Intent(this,
							OrderPaymentActivity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("orderPrece", orderPrice);
					intent.putExtra("tradeNum", tradeNum);
					intent.putExtra("pay_countdown", limitTime);
					intent.putExtra("orderType", "0");
					startActivity(intent);
				} else {
					Intent intent = new Intent(this,
							OrderPaySuccessActivity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("orderPrece", orderPrice);
					intent.putExtra("pay_countdown", limitTime);
					intent.putExtra("orderType", "0");
					startActivity(intent);
					finish();
				}
			}
		} else if ("242".equals(commitResponse.getCode())) {
			commitFailMessage = commitResponse.getMessage();
			showAddressChangedDialog();
		} else {
			ToastUtils.showToastQuietly(this, commitResponse.getCode(),
					getString(R.string.str_commit_fail),
					commitResponse.getMessage());
			// Other failures act only when the reply has data with isRest not "0" and
			// isAcceptOrder not "1". A closed store ("0") triggers a broadcast and the store main
			// screen; otherwise the returned goods update the cart and go back to the caller as
			// the result.
			if (commitResponse.getData() != null && !"0".equals(commitResponse.getData().getIsRest())
					&& !"1".equals(commitResponse.getData().getIsAcceptOrder())) {
				if ("0".equals(commitResponse.getData().getIsClosed())) {
					Intent intent = new Intent();
					intent.setAction("actionShopClose");
					sendBroadcast(intent);
					CallbackRegistry.getInstance().dispatch(getString(R.string.cloudstore), "startMainActivity");
				} else {
					
					if (commitResponse != null  && commitResponse.getData() != null && commitResponse.getData().getSkuList() != null
							&& commitResponse.getData().getSkuList().size() > 0) {
						// 提交异常，接口返回商品列表，更新商品列表和购物车
						goodsList = commitResponse.getData().getSkuList();
						cartSyncHelper.refreshConfirmOrderGoods(goodsList, storeId);
					}
					Intent intent = new Intent();
					// 将返回的数据传入到intentConfirmOrderChangeVo中
					intent.putExtra("intentConfirmOrderChangeVo", commitResponse.getData());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}
	
	private void showAddressChangedDialog() {
		// Built once and reused, only the message text changes.
		if (confirmDialog == null) {
			confirmDialog = new Dialog(this, R.style.dialog_transparent);
			View main = View.inflate(this, R.layout.cloudstore_dialog_confirm_order, null);
			confirmContentText = (TextView) main.findViewById(R.id.tv_content);
			TextView cancel = (TextView) main.findViewById(R.id.tv_cancle);
			TextView confirm = (TextView) main.findViewById(R.id.tv_comfirm);
			confirm.setOnClickListener(clickListener);
			cancel.setOnClickListener(clickListener);
			confirmDialog.setContentView(main);
		}
		confirmContentText.setText(commitFailMessage);
		confirmDialog.show();
	}
	
	private void showCommitFailure() {
		ToastUtils.showToast(this, R.string.str_commit_fail);
	}
	
	/**
	 * Results without data are ignored. Request 596 is the address screen, which may also change
	 * the delivery mode. Any other request with data is read as the discount picker result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == 596 && resultCode == RESULT_OK) {
				pickType = data.getStringExtra("choiceAddressType");
				selectedAddress = (AddressDetailVo) data.getSerializableExtra("addressDetails");
				refreshOrderView();
			} else {
				ConfirmOrderActVo actVo = (ConfirmOrderActVo) data.getSerializableExtra("actDetailsData");
				// Privilege type "1" replaces the freight coupon; anything else replaces the store
				// activity and reapplies it under the current pay method before the totals are
				// recomputed.
				if ("1".equals(data.getStringExtra("privilegeType"))) {
					selectedFareAct = actVo;
					refreshFare();
				} else {
					selectedAct = actVo;
					if (payType.equals("0")) {
						selectOnlinePay();
					} else {
						selectOfflinePay();
					}
				}
				recalcTotal();
			}
		}
	}
	
	/**
	 * 注册支付结果广播监听器
	 * 
	 */
	public void registerPaymentReceiver() {
		// Either payment broadcast closes this screen; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("paymentSuccess");
		filter.addAction("paymentCancel");
		registerReceiver(paymentReceiver, filter);
	}
	
	/**
	 * 支付成功
	 * 
	 * @param data
	 */
	private void onPaymentSuccess(Intent data) {
		if ("paymentSuccess".equals(data.getAction())) {
			finish();
		}
	}

	/**
	 * 支付取消
	 * 
	 * @param data
	 */
	private void onPaymentCancel(Intent data) {
		if ("paymentCancel".equals(data.getAction())) {
			finish();
		}
	}
	
	private void goToStoreHome() {
		// Stores the shop id for the main screen and asks it to open; nothing happens without
		// store info.
		if(orderInfo != null && orderInfo.getStoreInfo() != null){
			PreferencesUtils.putString(this, "orderMessageShopId",orderInfo.getStoreInfo().getId());
			CallbackRegistry.getInstance().dispatch(getString(R.string.cloudstore), "startMainActivity");
		}
	}
	
	/**
	 * One listener serves this screen and its dialogs, routing by view id; dialog ids are reached
	 * only after their dialogs exist.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.img_back) {
				finish();
			} else if (view.getId() == R.id.rl_mut_goods) {
				openGoodsList();
			} else if (view.getId() == R.id.rl_act_info) {
				openPrivilegeAct("2", actId);
			} else if (view.getId() == R.id.rl_freight_voucher) {
				openPrivilegeAct("1", fareActId);
			} else if (view.getId() == R.id.rl_pay_method) {
				showPayMethodDialog();
			} else if (view.getId() == R.id.tv_paymethod_cancel) {
				payMethodDialog.dismiss();
			} else if (view.getId() == R.id.tv_paymethod_confirm) {
				onPayMethodConfirm();
			} else if (view.getId() == R.id.rl_invoice) {
				showInvoiceDialog();
			} else if (view.getId() == R.id.tv_invoice_cancel) {
				invoiceDialog.dismiss();
			} else if (view.getId() == R.id.tv_delivery_method) {
				deliveryDialog.show();
			}  else if (view.getId() == R.id.tv_invoice_confirm) {
				onInvoiceConfirm();
			} else if (view.getId() == R.id.tv_commit_order) {
				commitOrder();
			} else if (view.getId() == R.id.tv_comfirm) {
				confirmDialog.dismiss();
				isCheckTimeValue = "0";
				commitOrder();
			} else if (view.getId() == R.id.tv_cancle) {
				confirmDialog.dismiss();
			} else if (view.getId() == R.id.rl_select_address) {
				openSelectAddress();
			} else if (view.getId() == R.id.rl_send_home) {
				openSelectAddress();
			} else if (view.getId() == R.id.rl_get_self) {
				openSelectAddress();
			} else if (view.getId() == R.id.rl_full_send_price) {
				goToStoreHome();
			} 
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any thumbnail tap opens the full goods list, like tapping the row.
			openGoodsList();
		}
	};
	
	/**
	 * UI更新Handler
	 */
	private ActivityHandler commitHandler = new ActivityHandler(this) {
		@SuppressWarnings("rawtypes")
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the screen is gone or finishing are dropped.
			Activity activity = commitHandler.activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
				// Reply code: the guard is released and the parsed reply is stored before it is
				// handled.
				case 131090:
					dismissCommitting();
					setCommitResponse(msg.obj);
					handleCommitResult();
					break;
				case 131091:
					dismissCommitting();
					showCommitFailure();
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * 提交订单错误信息
	 */
	private String commitFailMessage = "";
	/**
	 * 支付结果广播监听器
	 */
	private BroadcastReceiver paymentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both handlers run for every broadcast; each checks its own action, so only one
			// finishes the screen.
			onPaymentSuccess(intent);
			onPaymentCancel(intent);
		}
	};
	
	/**
	 * 打开收货地址
	 */
	protected void openSelectAddress() {
		// Logged-out users are sent to login instead. The picker gets the store and current
		// address, and its result comes back with request code 596.
		if (userSession.isLoggedIn()) {
			Intent addressIntent = new Intent(this, CloudStoreSelectAddressActivity.class);
			addressIntent.putExtra("addressChoice", true);
			addressIntent.putExtra("storeId", storeId);
			addressIntent.putExtra("fromType", "0");
			addressIntent.putExtra("storeVo", orderInfo.getStoreInfo());
			addressIntent.putExtra("addressId", selectedAddressId);
			startActivityForResult(addressIntent, 596);
		} else {
			userSession.goToLogin(this);
		}
	}
}
