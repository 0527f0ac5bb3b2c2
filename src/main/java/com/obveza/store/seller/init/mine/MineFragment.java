/*
 * Shows the signed-in user's profile page: avatar, nickname, masked phone, cached wallet, pocket
 * money, points and coupon figures, member level, and a grid of order-status counts, and routes
 * each tap to another screen or to login. Views are inflated once into rootView, initViews wires
 * widgets and reads user data from UserDataManager, and initData registers a CallbackRegistry
 * listener that redraws parts of the page when named events fire. Order counts go through the
 * handler: requestOrderCount sends a request, its reply comes back as a message, and the message
 * stores the count, fills the first three grid items and updates the adapter. A request-callback
 * flag on orderCountResponse stops a new count request while one is outstanding.
 */
package com.obveza.store.seller.init.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.common.util.LoginEventSender;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.init.request.api.InitRequestImpl;
import com.obveza.store.seller.init.request.callback.RequestListener;
import com.obveza.store.seller.init.request.vo.MemberLevelVo;
import com.obveza.store.seller.my.address.activity.AddressManagerActivity;
import com.obveza.store.seller.my.balance.activity.MyBalanceActivity;
import com.obveza.store.seller.my.order.adapter.OrderNumAdapter;
import com.obveza.store.seller.my.order.activity.OrderHomeActivity;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.OrderCountVo;
import com.obveza.store.seller.my.order.vo.OrderNumVo;
import com.obveza.store.seller.my.pinmoney.activity.PinMoneyActivity;
import com.obveza.store.seller.my.points.activity.MyIntegralActivity;
import com.obveza.store.seller.my.userinfo.activity.MyEditActivity;
import com.obveza.store.seller.my.prize.activity.PrizeMainActivity;
import com.obveza.store.seller.my.set.activity.SetActivity;
import com.obveza.store.seller.my.userinfo.activity.ChangeNicknameActivity;
import com.obveza.store.seller.my.userinfo.dialog.InvitationCodeDialog;
import com.obveza.store.seller.my.userinfo.presenter.ProfileEditPresenter;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.addphotos.ChoosePicOrTackPicActivity;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CloudDbManager;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.view.MyGridView;
import com.talmerix.vicinity.commonlibrary.view.markman.RoundedImageView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.webview.vo.ShareAppVo;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Every later step reads the activity field captured in onAttach, so the view and data setup here
 * must not run before the fragment is attached.
 */
public class MineFragment extends BaseFragment {

	/**
	 * Set from getActivity() in onAttach rather than from the Context argument; it is used for
	 * intents, preferences, dialogs and network checks.
	 */
	private Activity activity;
	/**
	 * Created in onAttach, before onCreateView, so that refreshBalanceViews can already post the
	 * refresh message during initData.
	 */
	private ActivityHandler handler;
	/**
	 * Kept across onCreateView calls so views are inflated and listeners wired only once per
	 * fragment instance.
	 */
	private View rootView;

	// 我的——个人信息区域
	private RelativeLayout userInfoLayout;
	private RoundedImageView ownerPhoto; // 用户头像
	private ImageView settingImage; // 设置
	private TextView nicknameText; // 用户会员名称
	private TextView phoneText; // 用户手机号码
	private LinearLayout balanceLayout; // 我的钱包
	private TextView balanceText; // 我的钱包-钱包余额
	private LinearLayout pocketMoneyLayout; // 码上赚赚币
	private TextView pocketMoneyText; // 码上赚赚币文本
	private LinearLayout couponLayout; //优惠券
	private TextView couponText; //优惠券文本
	private LinearLayout integralLayout; // 积积币
	private TextView integralText; // 积积币-积积币数值

	// 功能列表
	private TextView invitationCodeText; // 邀请码
	private LinearLayout memberCenterLayout; // 会员中心
	private LinearLayout inteShopLayout; // 积积币商城
	private LinearLayout recommendLayout; // 推荐软件
	private ImageView sharePresentsImage; // 新用户礼包标志
	private LinearLayout addressLayout; // 我的地址
	private LinearLayout callCenterLayout; // 呼叫中心
	private LinearLayout cooperationLayout; // 加入合作
	private TextView signText; // 签到

	// 订单状态区域
	private RelativeLayout myOrderLayout; // 我的订单
	private ImageView rightImage; // 右箭头
	private MyGridView orderGrid; // 订单类型网格布局
	private OrderNumAdapter orderNumAdapter; // 订单类型网格布局适配器
	/**
	 * One entry per row of OrderBroadcastSender.orderStatusTable, in table order; fillOrderCounts
	 * writes counts into indices 0, 1 and 2 only.
	 */
	private List<OrderNumVo> orderNumList; // 订单类型集合

	private LinearLayout levelLayout; // 会员级别
	private ImageView levelImage; // 会员级别图片
	private TextView levelText; // 会员级别文本

	// 接口服务类
	private RequestListener requestApi;

	private ProfileEditPresenter photoUploader;
	private UserDataManager loginManager;

	/**
	 * Copies of user fields refreshed by updateProfileViews and updateUserInfoViews; nickname is
	 * also handed to the nickname editor as its starting text.
	 */
	private String nickname;
	private String headPicUrl;
	/**
	 * Only filled by updateProfileViews; pictureCallback skips the avatar update while it is
	 * empty.
	 */
	private String imageBaseUrl;
	private String mobile;
	private String sharePresentsFlag;
	private String shareBaseUrl;

	/**
	 * Held in a field so onDestroy can remove the same instance from the registry.
	 */
	private CallbackRegistry.Listener userInfoListener;
	private InvitationCodeDialog invitationDialog;
	/**
	 * First level row from the local database; while null, the level row and member-center taps do
	 * nothing for a signed-in user.
	 */
	private MemberLevelVo.DataBean memberLevel;

	/**
	 * Its request-callback flag gates requestOrderCount; handleOrderResponse replaces this object
	 * with each non-null reply.
	 */
	private BaseVo<OrderCountVo> orderCountResponse = new BaseVo<OrderCountVo>();

	/**
	 * Last count data from a reply with code "0"; set to null on logout so fillOrderCounts writes
	 * zeros; also passed to OrderHomeActivity.
	 */
	private OrderCountVo orderCount;

	@Override
	public void onAttach(Context activity) { 
		super.onAttach(activity);
		// The handler needs the activity, so it is built right here, ahead of any view or data
		// setup.
		this.activity = getActivity();
		createHandler();
	}

	public void createHandler() {
		handler = new ActivityHandler(activity) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Messages that arrive after the host activity starts finishing are dropped, so no
				// views are touched then.
				if (!activity.isFinishing()) {
					switch (msg.what) {
					// Success code handed to getOrderCount. The order matters: handleOrderResponse
					// must store orderCount before fillOrderCounts reads it, and the adapter is
					// refreshed last.
					case 589873:
						resetRequestFlag();
						handleOrderResponse(msg.obj);
						fillOrderCounts();
						refreshOrderAdapter();
						break;
					// Failure code handed to getOrderCount; it only re-enables requests, and the
					// grid keeps its previous counts.
					case 589874:
						resetRequestFlag();
						break;
					// Posted by scheduleRefresh; starts a count request from the handler.
					case 777777:
						requestOrderCount();
						break;
					}
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Later calls reuse the existing tree with its listeners and data, with no new inflation
		// and no second registration.
		if (rootView == null) {
			// Inflated without a parent, so no layout params are taken from the container.
			rootView = inflater.inflate(R.layout.init_fragment_my, null);
			initViews();
			initData();
		}

		// A reused root may still sit in a previous container; clearing that container's children
		// detaches it, so it can be returned again without a "child already has a parent" error.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return rootView;
	}

	/**
	 * Looks up and wires every widget, builds the order grid, creates the UserDataManager, and
	 * finally draws profile and share views from stored user data; loginManager must exist before
	 * either update call.
	 */
	public void initViews() {
		/*
		 * 初始化已邀请用户兑换码的弹框
		 */
		invitationDialog = new InvitationCodeDialog(activity);

		/*
		 * 图片上传
		 */
		photoUploader = new ProfileEditPresenter(activity);

		// 获取我的个人信息布局
		userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_info);
		// 获取头像信息
		ownerPhoto = (RoundedImageView) rootView.findViewById(R.id.owner_photo);
		// 获取设置图标信息
		settingImage = (ImageView) rootView.findViewById(R.id.img_setting);
		// 获取已登录的用户昵称和手机号信息
		nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
		phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
		// 获取我的钱包和积积币信息
		balanceLayout = (LinearLayout) rootView.findViewById(R.id.rl_balance);
		pocketMoneyLayout = (LinearLayout) rootView.findViewById(R.id.rl_pocket_money);
		couponLayout = (LinearLayout) rootView.findViewById(R.id.rl_coupon);
		integralLayout = (LinearLayout) rootView.findViewById(R.id.rl_integral);
		// 获取我的钱包里的钱包余额和积积币里的积积币
		balanceText = (TextView) rootView.findViewById(R.id.tvBalance);
		pocketMoneyText = (TextView) rootView.findViewById(R.id.tv_pocket_money);
		integralText = (TextView) rootView.findViewById(R.id.tvIntegral);
		couponText = (TextView) rootView.findViewById(R.id.tvCoupon);

		// 获取我的地址icon信息
		addressLayout = (LinearLayout) rootView.findViewById(R.id.llAddress);
		// 获取 推荐软件/分享优惠 icon信息
		recommendLayout = (LinearLayout) rootView.findViewById(R.id.llRecommend);
		// 新用户礼包标志
		sharePresentsImage = (ImageView) rootView.findViewById(R.id.iv_share_presents);
		// 获取呼叫中心信息
		callCenterLayout = (LinearLayout) rootView.findViewById(R.id.llCallCenter);
		// 获取加入合作信息
		cooperationLayout = (LinearLayout) rootView.findViewById(R.id.llJoinCooperation);
		// 获取签到信息
		signText = (TextView) rootView.findViewById(R.id.tv_sign);
		signText.setOnClickListener(clickListener);
		// 获取 会员级别
		levelLayout = (LinearLayout) rootView.findViewById(R.id.llLevel);
		levelImage = (ImageView) rootView.findViewById(R.id.imgLevel);
		levelText = (TextView) rootView.findViewById(R.id.txLevel);
		// 获取有右箭头的icon
		rightImage = (ImageView) rootView.findViewById(R.id.iv_user_right);

		// 获取 会员中心、积积币商城 icon信息
		memberCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_member_center);
		inteShopLayout = (LinearLayout) rootView.findViewById(R.id.ll_inte_shop);
		// 设置点击 会员中心、积积币商城 监听
		memberCenterLayout.setOnClickListener(clickListener);
		inteShopLayout.setOnClickListener(clickListener);

		// 获取我的订单
		myOrderLayout = (RelativeLayout) rootView.findViewById(R.id.rl_my_order);
		// 设置点击事件
		orderGrid = (MyGridView) rootView.findViewById(R.id.mgv_order_num);
		// Grid taps go to orderItemClickListener, which turns the tapped position into a status
		// code.
		orderGrid.setOnItemClickListener(orderItemClickListener);
		// 初始化订单状态网格布局
		initOrderGrid();
		
		// 获取邀请码
		invitationCodeText = (TextView) rootView.findViewById(R.id.tv_invitation_code);
		invitationCodeText.setOnClickListener(clickListener);

		// 设置点击事件
		userInfoLayout.setOnClickListener(clickListener);
		balanceLayout.setOnClickListener(clickListener);
		nicknameText.setOnClickListener(clickListener);
		phoneText.setOnClickListener(clickListener);
		couponLayout.setOnClickListener(clickListener);
		integralLayout.setOnClickListener(clickListener);
		settingImage.setOnClickListener(clickListener);
		addressLayout.setOnClickListener(clickListener);
		ownerPhoto.setOnClickListener(clickListener);
		myOrderLayout.setOnClickListener(clickListener);
		// The call center uses its own listener, which opens the feedback page without a login
		// check.
		callCenterLayout.setOnClickListener(callCenterClickListener);
		recommendLayout.setOnClickListener(clickListener);
		levelLayout.setOnClickListener(clickListener);
		cooperationLayout.setOnClickListener(clickListener);
		pocketMoneyLayout.setOnClickListener(clickListener);

		// 加载用户信息
		loginManager = new UserDataManager(activity);

		// 加载分享地址
		shareBaseUrl = loginManager.getShareUrl();

		// 初始化用户信息显示界面
		updateProfileViews();

		// 初始化分享有礼显示界面
		updateSharePresentsView();
	}

	/**
	 * Registers the event listener, then fills the wallet figures; for a signed-in user that also
	 * posts the first order-count refresh.
	 */
	public void initData() {

		userInfoListener = new CallbackRegistry.Listener() {

			@Override
			public void onEvent(Object obj, String key) {
				// Guards against events delivered before attach, when there is no activity to draw
				// with.
				if (activity == null) {
					return;
				}
				// Keys not listed here are ignored. Profile events redraw the header, payment and
				// order events refetch counts, and login or logout does both kinds of update.
				switch (key) {
				case "updateNicknameEvent":
					updateProfileViews();
					break;
				case "updateHeadPicEvent":
					updateProfileViews();
					break;
				case "updateLoginSuccessEvent":
					updateProfileViews();
					requestOrderCount();
					break;
				case "actionOrderPaySuccess":
					requestOrderCount();
					break;
				case "paymentSuccess":
					requestOrderCount();
					break;
				case "orderListCountChange":
					requestOrderCount();
					break;
				case "orderCountChange":
					requestOrderCount();
					break;
				// Redraws the header as a guest and zeros the order grid without a network call.
				case "actionLoginOut":
					updateProfileViews();
					clearOrderData();
					break;
				case "updateSharePresentsEvent":
					updateSharePresentsView();
					break;
				case "refreshIntegral":
					updateProfileViews();
					break;
				case "changeMobileSuccess":
					updateUserInfoViews();
					break;
				case "refreshUserInfo":
					refreshBalanceViews();
					break;
				}
			}
		};
		// Added once per instance because of the rootView guard; removed in onDestroy.
		CallbackRegistry.getInstance().addListener(userInfoListener);

		requestApi = InitRequestImpl.getInstance();

		// Shows the stored figures straight away instead of waiting for an event.
		refreshBalanceViews();
	}

	/**
	 * Reads figures saved in preferences, not from the network; a null or empty value hides its
	 * text. For example, balance "12.50" shows "¥12.50", while points and coupons are shown
	 * without a symbol.
	 */
	private void refreshBalanceViews() {
		if (loginManager.isLoggedIn()) {
			String balance = PreferencesUtils.getString3(activity, "balance");
			String pinMoney = PreferencesUtils.getString3(activity, "pinMoney");
			String points = PreferencesUtils.getString3(activity, "points");
			String couponsNumber = PreferencesUtils.getString3(activity, "couponsNumber");
			// 判断钱包余额
			if (!TextUtils.isEmpty(balance)) {
				balanceText.setText("¥" + balance);
				balanceText.setVisibility(View.VISIBLE);
			} else {
				balanceText.setVisibility(View.GONE);
			}
			// 判断码上赚赚币
			if (!TextUtils.isEmpty(pinMoney)) {
				pocketMoneyText.setText("¥" + pinMoney);
				pocketMoneyText.setVisibility(View.VISIBLE);
			} else {
				pocketMoneyText.setVisibility(View.GONE);
			}
			// 判断积积币
			if (!TextUtils.isEmpty(points)) {
				integralText.setText(points);
				integralText.setVisibility(View.VISIBLE);
			} else {
				integralText.setVisibility(View.GONE);
			}
			// 判断优惠券
			if (!TextUtils.isEmpty(couponsNumber)) {
				couponText.setText(couponsNumber);
				couponText.setVisibility(View.VISIBLE);
			} else {
				couponText.setVisibility(View.GONE);
			}
			// 刷新订单状态
			scheduleRefresh();
		} else {
			balanceText.setVisibility(View.GONE);
			integralText.setVisibility(View.GONE);
			couponText.setVisibility(View.GONE);
			pocketMoneyText.setVisibility(View.GONE);
			// A signed-out user sees zero counts in every grid item.
			clearOrderData(); // 未登录不显示订单内容
		}
	}

	/**
	 * 通过消息触发订单数量刷新
	 */
	private void scheduleRefresh() {
		// Removing any pending refresh first folds repeated calls into a single pending request.
		handler.removeMessages(777777);
		handler.sendEmptyMessage(777777);
	}

	/**
	 * 更新用户信息显示的内容
	 */
	private void updateUserInfoViews() {
		// Decides guest display by an empty phone rather than by isLoggedIn, and does not touch
		// the avatar or the level row.
		nickname = loginManager.getNickName();
		mobile = loginManager.getPhone();

		if (TextUtils.isEmpty(mobile)) {
			nicknameText.setText(R.string.str_tips_for_tourist);
			phoneText.setText(R.string.str_login_tips_two);
		} else {
			if (CommonUtils.isPhoneNumber(mobile)) {
				// Keeps the first three and the last four of eleven digits; for example
				// "12345678901" becomes "123****8901".
				String newMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
				phoneText.setText(newMobile);
			} else {
				// A phone that fails the number check is shown as blank rather than unmasked.
				phoneText.setText("");
			}

			if (!TextUtils.isEmpty(nickname)) {
				nicknameText.setText(nickname);
			} else {
				nicknameText.setText(R.string.str_login_click_update_info);
			}
		}
	}

	/**
	 * 初始化订单状态网格布局
	 */
	private void initOrderGrid() {
		// Reusing and clearing the list keeps a rebuild from adding duplicate entries.
		if (orderNumList == null) {
			orderNumList = new ArrayList<OrderNumVo>();
		} else {
			orderNumList.clear();
		}

		for (int i = 0; i < OrderBroadcastSender.orderStatusTable.length; i++) {
			OrderNumVo orderNumVo = new OrderNumVo();

			// Columns 0 and 1 hold resource ids for the icon and title, and column 2 holds the
			// status code; the ids are parsed through toString, so a non-numeric value would throw
			// NumberFormatException here.
			int imgId = Integer.parseInt(OrderBroadcastSender.orderStatusTable[i][0].toString()); // 图标id
			int titleId = Integer.parseInt(OrderBroadcastSender.orderStatusTable[i][1].toString()); // 文本信息id
			String num = OrderBroadcastSender.orderStatusTable[i][2].toString(); // 订单状态代码

			// 设置该订单类型的图标id
			orderNumVo.setIconResId(imgId);
			orderNumVo.setStatusCode(num);
			
			orderNumVo.setStatusName(activity.getString(titleId));
			orderNumList.add(orderNumVo);
		}
		// A new adapter is created on each call and bound to the same list instance.
		orderNumAdapter = new OrderNumAdapter(orderNumList, activity);
		orderGrid.setAdapter(orderNumAdapter);
	}

	/**
	 * 将订单数量填充到绑定的数据集合中
	 */
	private void fillOrderCounts() {
		// Counts default to zero when there is no stored data. Indices 0, 1 and 2 receive unpaid,
		// unreceived and unreviewed counts in that order. With only two rows, items 0 and 1 are
		// updated, and the failure at index 2 is caught and logged.
		int unPayCount = 0;
		int unReceiptCount = 0;
		int unAppraiseCount = 0;
		if (orderCount != null) {
			unPayCount = orderCount.getUnPay();
			unReceiptCount = orderCount.getUnReceipt();
			unAppraiseCount = orderCount.getUnAppraise();
		}
		try {
			if(orderNumList != null){
				orderNumList.get(0).setOrderNum(unPayCount);
				orderNumList.get(1).setOrderNum(unReceiptCount);
				orderNumList.get(2).setOrderNum(unAppraiseCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when offline, when there is no user id, or while an earlier request is still
	 * outstanding. The TypeToken gives the generic reply type used to parse the JSON.
	 */
	public void requestOrderCount() {
		if (NetworkUtils.isNetworkConnected((Context) activity)) {
			String userId = loginManager.getUserId();
			if (orderCountResponse.isRequestCallBack() && !TextUtils.isEmpty(userId)) {
				// The flag is cleared before sending, so further events cannot start duplicate
				// requests until the success or failure message sets it again.
				orderCountResponse.setRequestCallBack(false);
				Type dataType = new TypeToken<BaseVo<OrderCountVo>>() {
				}.getType();
				JsonRequest jsonRequest = this.buildOrderRequest();
				OrderApiImpl orderApi = OrderApiImpl.getInstance();
				// The reply comes back to the handler under the success or failure code given
				// here.
				orderApi.getOrderCount(handler, jsonRequest, 589873, 589874, dataType);
			}
		}
	}

	/**
	 * The body is {"userId": id}; a JSONException is only logged, and the request is then returned
	 * without data.
	 */
	private JsonRequest buildOrderRequest() {
		JsonRequest jsonRequest = new JsonRequest(activity);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", loginManager.getUserId());
			jsonRequest.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	private void handleOrderResponse(Object obj) {
		if (obj != null) {
			// Cast to the type described by dataType in requestOrderCount. A code other than "0"
			// keeps the previous orderCount, but the reply still replaces the object that holds
			// the flag.
			orderCountResponse = (BaseVo<OrderCountVo>) obj;
			if ("0".equals(orderCountResponse.getCode())) {
				orderCount = orderCountResponse.getData();
			}
		}

	}

	/**
	 * Zeros every count shown in the grid and hands the list to the adapter, with no request sent.
	 */
	private void clearOrderData() {
		orderCount = null;
		fillOrderCounts();
		refreshOrderAdapter();
	}

	/**
	 * Passes the same list instance whose items fillOrderCounts just changed.
	 */
	private void refreshOrderAdapter() {
		orderNumAdapter.setOrderNums(orderNumList);
	}

	/**
	 * 重置请求标识位
	 */
	public void resetRequestFlag() {
		orderCountResponse.setRequestCallBack(true);
	}

	/**
	 * 更新用户信息显示的内容 异步更新头像
	 */
	private void updateProfileViews() {

		// Reloads user fields, then draws the avatar, the nickname and phone text, and the member
		// level.
		nickname = loginManager.getNickName();
		headPicUrl = loginManager.getPicUrl();
		imageBaseUrl = loginManager.getPicServerUrl();
		mobile = loginManager.getPhone();

		if (!CommonUtils.isEmptyText(headPicUrl)) {
			// A stored path without "http" is treated as relative and turned into a 150x150
			// thumbnail URL on the picture server with "/format/jpg" appended; a full URL is used
			// as is.
			if (!headPicUrl.contains("http")) {
				headPicUrl = CommonUtils.buildThumbnailUrl(imageBaseUrl, headPicUrl, "150", "150") + "/format/jpg";
			}
			ImageLoader.getInstance().displayImage(headPicUrl, ownerPhoto);
			
		} else {
			ownerPhoto.setImageResource(R.mipmap.common_default_headview);
		}

		// A signed-in user sees the sign-in button and the level row, and the arrow is hidden; a
		// guest gets the reverse.
		if (loginManager.isLoggedIn()) {
			updateUserInfoViews();
			signText.setVisibility(View.VISIBLE);
			levelLayout.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
			
			try {
				// The level comes from the local database; a DbException is only logged, and the
				// level row keeps whatever state it had.
				memberLevel = CloudDbManager.getDb().findFirst(MemberLevelVo.DataBean.class);
				if (memberLevel != null) {
					levelText.setText(memberLevel.getVipName());
					ImageLoader.getInstance().displayImage(memberLevel.getVipIcon(), levelImage);
					// Attaches the same listener that initViews already set for this row.
					levelLayout.setOnClickListener(clickListener);
				} else {
					levelLayout.setVisibility(View.GONE);
				}
			} catch (DbException e) {
				Logger.error(MineFragment.class.getSimpleName(), e.getMessage());
			}
			
		} else {
			updateUserInfoViews();
			signText.setVisibility(View.GONE);
			levelLayout.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
		}
	}

	// 更新新用户领取有礼新用户礼包标识的显示状态
	private void updateSharePresentsView() {
		// Also read by the recommend tap, where "1" chooses the share-presents page over plain app
		// sharing.
		sharePresentsFlag = loginManager.getHasSharePresents();
		if ("1".equals(sharePresentsFlag)) {
			sharePresentsImage.setVisibility(View.GONE);
		} else {
			sharePresentsImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开用户头像拍照dialog
	 */
	public void openPhotoPicker() {
		// Asks the picker for a single image; the result returns under request code 8200 and is
		// passed to uploadPickedPhoto.
		Intent intent = new Intent(activity, ChoosePicOrTackPicActivity.class);
		intent.putExtra("maxCount", 1);
		intent.putExtra("size", 0);
		startActivityForResult(intent, 8200);

	}

	/**
	 * 
	 * 打开表单，并传递参数
	 * 
	 * @param _class
	 *            表单的类类型
	 * @param contentStr_type
	 *            要传递到表单的参数类型
	 * @param requestFlag
	 *            标识
	 * @param text
	 *            要传递到表单的参数
	 */
	private void openActivityForResultWithInfo(Class<?> _class, String contentStr_type, int requestFlag, String text) {

		// The target reads the type and text from these extras, and its reply comes back under
		// "infomation_str" in onActivityResult.
		Intent intent = new Intent(activity, _class);
		intent.putExtra("infomation_type", contentStr_type);
		intent.putExtra("contentStr", text);
		startActivityForResult(intent, requestFlag);
	}

	/**
	 * 打开Activity
	 * 
	 * @param _class
	 */
	private void openActivity(Class _class) {
		startActivity(new Intent(activity, _class));
	}

	/**
	 * 打开我的地址
	 */
	private void openAddressManager() {
		startActivity(new Intent(activity, AddressManagerActivity.class));
	}

	/**
	 * 
	 * 打开网页
	 * 
	 * @param url
	 *            网页地址
	 * @param title
	 *            网页标题
	 */
	private void openWebPage(final String url, final String title) {

		Intent intent = new Intent(activity, MyWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the registry from calling into a destroyed fragment whose views are
		// gone.
		CallbackRegistry.getInstance().removeListener(userInfoListener);
	}

	/**
	 * 点击右端跳转到我的订单中心
	 * 
	 * @param orderStatus
	 *            订单的类型
	 */
	public void openOrderHome(String orderStatus) {

		// Opened from the fragment's activity; the last fetched counts travel with the intent so
		// the order screen has them.
		Intent intent = new Intent();
		intent.setClass(activity, OrderHomeActivity.class);
		intent.putExtra("orderStatus", orderStatus);
		intent.putExtra("orderCountData", orderCount);
		activity.startActivity(intent);
	}

	/**
	 * 
	 * 保存头像图片
	 * 
	 */
	private void uploadPickedPhoto(Intent data) {
		List<String> imagePathList = new ArrayList<String>();
		try {
			// Only the first picked path is uploaded; a wrong extra type or any other exception is
			// only logged, and no upload starts.
			List<String> images = (List<String>) data.getSerializableExtra("pictureList");
			if (images != null && images.size() > 0) {
				String path = images.get(0).toString();

				photoUploader.uploadPicture(path, pictureCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private AdapterView.OnItemClickListener orderItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Requires a user id; the position indexes orderNumList, so grid order matches table
			// order, and its status code picks the order tab.
			if (!TextUtils.isEmpty(loginManager.getUserId())) {
				OrderNumVo orderNumVo = orderNumList.get(position);
				String data = "";
				if (orderNumVo != null) {
					data = orderNumVo.getStatusCode();
				}
				openOrderHome(data);
			} else {
				loginManager.goToLogin(activity);
			}
		}
	};

	private View.OnClickListener callCenterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.llCallCenter) {
				openWebPage("http://mall.api.example/service/feedback/goServiceAndFeedback",
						activity.getString(R.string.my_online_center_and_feedback));
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Most branches open their screen only when a user id exists and send the user to
			// login otherwise. Sign-in and cooperation dispatch events without a check, and
			// recommend checks login only on the share-presents path.
			if (v.getId() == R.id.rl_user_info) {
				// 未登陆 则去登录
				if (TextUtils.isEmpty(loginManager.getUserId())) {
					loginManager.goToLogin(activity);
				} else {
					openActivity(MyEditActivity.class);
				}
			} else if (v.getId() == R.id.owner_photo) {
				// 如果没有登录，则去登录
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					openPhotoPicker();
				} else {
					loginManager.goToLogin(activity);
				}
			} else if (v.getId() == R.id.img_setting) {
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					openActivity(SetActivity.class);
				} else {
					loginManager.goToLogin(activity);
				}
			} else if (v.getId() == R.id.tv_nickname) {
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					openActivityForResultWithInfo(ChangeNicknameActivity.class, "nickName", 8193, nickname);
				} else {
					loginManager.goToLogin(activity);
				}
			} else if (v.getId() == R.id.rl_balance) {
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					openActivity(MyBalanceActivity.class);
					// After opening the wallet screen, asks registry listeners to fetch fresh user
					// info.
					CallbackRegistry.getInstance().dispatch(null, "getUserInfo");
				} else {
					loginManager.goToLogin(activity);
				}
			} else if (v.getId() == R.id.rl_pocket_money) {
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					openActivity(PinMoneyActivity.class);
					CallbackRegistry.getInstance().dispatch(null, "getUserInfo");
				} else {
					loginManager.goToLogin(activity);
				}
			}
			else if (v.getId() == R.id.rl_coupon) {
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					openWebPage("http://mall.api.example/voucher/V1.2.0/goMyVoucher", activity.getString(R.string.str_voucher));
					CallbackRegistry.getInstance().dispatch(null, "getUserInfo");
				} else {
					loginManager.goToLogin(activity);
				}
			}
			
			else if (v.getId() == R.id.rl_integral) {
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					openActivity(MyIntegralActivity.class);
					CallbackRegistry.getInstance().dispatch(null, "getUserInfo");
				} else {
					loginManager.goToLogin(activity);
				}
			}
			
			else if (v.getId() == R.id.llAddress) {
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					openAddressManager();
				} else {
					loginManager.goToLogin(activity);
				}
			} else if (v.getId() == R.id.rl_my_order) {
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					openOrderHome("0");
				} else {
					loginManager.goToLogin(activity);
				}
			} else if (v.getId() == R.id.llCallCenter) {
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					openWebPage("http://mall.api.example/service/feedback/goServiceAndFeedback",
							activity.getString(R.string.my_online_center_and_feedback));
				} else {
					loginManager.goToLogin(activity);
				}
			} else if (v.getId() == R.id.llLevel) {
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					// Both the level row and member center open the level's web page; nothing
					// happens without a level row or with an empty URL.
					if(memberLevel != null && !TextUtils.isEmpty(memberLevel.getVipUrl())){
						openWebPage(memberLevel.getVipUrl(),"乐购会员");
					}
				} else {
					loginManager.goToLogin(activity);
				}
			} else if (v.getId() == R.id.llRecommend) {
				if ("1".equals(sharePresentsFlag)) {
					if (!loginManager.isLoggedIn()) {
						loginManager.goToLogin(activity);
					} else {
						// Appends user id, invitation code and activity id as query parameters;
						// for example base "s" gives
						// "s?userId=u1&invitationCode=c1&activityId=a1".
						String shareUrl = loginManager.getShareUrl() + "?userId=" + loginManager.getUserId() + "&invitationCode=" + loginManager.getInvitationCode() + "&activityId=" + loginManager.getActivityId();
						openWebPage(shareUrl, getString(R.string.share_presents));
					}
				} else {
					// Without the flag, a ShareAppVo carrying the activity, URL and title is
					// handed to "shareApp" listeners, which do the sharing.
					ShareAppVo vo = new ShareAppVo();
					vo.setActivity(activity);
					vo.setShareUrl("http://update.store.example/appstore.html");
					vo.setShareTitle(getString(R.string.recommend_share_title));
					CallbackRegistry.getInstance().dispatch(vo, "shareApp");
				}
			} else if (v.getId() == R.id.tv_sign) {
				CallbackRegistry.getInstance().dispatch(null, "signInApp");
			} else if (v.getId() == R.id.llJoinCooperation) {
				CallbackRegistry.getInstance().dispatch(null, "toOpenCloudStorePage");
			} else if (v.getId() == R.id.ll_member_center) { 
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					if(memberLevel != null && !TextUtils.isEmpty(memberLevel.getVipUrl())){
						openWebPage(memberLevel.getVipUrl(),"乐购会员");
					}
				} else {
					loginManager.goToLogin(activity);
				}
			} else if (v.getId() == R.id.ll_inte_shop) {
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					openActivity(PrizeMainActivity.class);
				} else {
					loginManager.goToLogin(activity);
				}
			} else if (v.getId() == R.id.tv_invitation_code) {
				if (!TextUtils.isEmpty(loginManager.getUserId())) {
					invitationDialog.show();
				} else {
					loginManager.goToLogin(activity);
				}
			}

		}
	};

	/**
	 * 保存头像处理接口返回值回调
	 */
	ProfileEditPresenter.Callback2 pictureCallback = new ProfileEditPresenter.Callback2() {

		@Override
		public void onSuccess(String params) {
			// params is the uploaded image path. It is turned into the same 150x150 thumbnail URL
			// as in updateProfileViews, saved, announced and displayed; nothing happens while
			// imageBaseUrl is empty.
			if (!TextUtils.isEmpty(imageBaseUrl)) {
				headPicUrl = CommonUtils.buildThumbnailUrl(imageBaseUrl, params, "150", "150") + "/format/jpg";
				loginManager.setPicUrl(headPicUrl);
				LoginEventSender.postHeadPicEvent(headPicUrl);

				if (!CommonUtils.isEmptyText(headPicUrl)) {
					ImageLoader.getInstance().displayImage(headPicUrl, ownerPhoto);

				}

			}
		}

		// Upload failure leaves the current avatar and the stored URL unchanged.
		@Override
		public void onFailure() {
		}
	};

	/**
	 * Activity执行返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is first forwarded to UMShareAPI so share flows started from this page get
		// their callbacks, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
		// 调用分享时需要回调
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);

		// A null data intent, as with a cancelled screen, changes nothing here.
		if (data != null) {

			String text = data.getStringExtra("infomation_str");

			// 上传头像
			if (8200 == requestCode) {

				uploadPickedPhoto(data);
			} else if (8193 == requestCode && text != null) {
				nicknameText.setText(text);
				nickname = text;

				loginManager.setNickName(nickname);
				LoginEventSender.postNicknameEvent(nickname);

			}
		}

	}
}
