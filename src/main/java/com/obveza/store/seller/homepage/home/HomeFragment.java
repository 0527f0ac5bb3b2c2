/*
 * Drives the seller home screen: it locates a delivery address, asks HomeDataLoader for the store,
 * banner adverts, goods columns and paged operate items, and shows them in a banner, a horizontal
 * column strip and a six-span operate grid with pull-to-refresh and load-more. A located or saved
 * address leads to reloadData; the store result then sets storeId and calls refreshHomeData, so
 * operate items always follow the current store. App-wide events from CallbackRegistry, registered
 * in onAttach and removed in onDetach, update the cart badge, address, login state and store.
 * Adding or removing an operate item goes through ServeStoreCartHelper, then every matching row
 * and the cart badge are redrawn.
 */
package com.obveza.store.seller.homepage.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.obveza.store.seller.cart.activity.CartHomeActivity;
import com.obveza.store.seller.cloudstore.activity.GoodsColumnActivity;
import com.obveza.store.seller.cloudstore.activity.GoodsDetailsActivity;
import com.obveza.store.seller.cloudstore.helper.DraggableTouchListener;
import com.obveza.store.seller.cloudstore.helper.FlyAnimationHelper;
import com.obveza.store.seller.cloudstore.helper.ServeStoreCartHelper;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
import com.obveza.store.seller.common.activity.SearchRecordActivity;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.view.HomePageBanner;
import com.obveza.store.seller.homepage.AdvertisementNavigator;
import com.obveza.store.seller.homepage.adapter.GoodsColumnAdapter;
import com.obveza.store.seller.homepage.adapter.OperateAdapter;
import com.obveza.store.seller.homepage.dialog.MemberCardDialog;
import com.obveza.store.seller.homepage.utils.AddressLocator;
import com.obveza.store.seller.homepage.utils.HomeDataLoader;
import com.obveza.store.seller.homepage.utils.RecyclerViewHeader;
import com.obveza.store.seller.homepage.vo.AdvertisementVo;
import com.obveza.store.seller.homepage.vo.GoodsColumn;
import com.obveza.store.seller.homepage.vo.OperateListVo;
import com.obveza.store.seller.homepage.vo.OperateVo;
import com.obveza.store.seller.my.address.activity.ChooseAddressActivity;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.obveza.store.seller.scan.activity.ScanBuyActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.ShakeDetector;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment {

	/**
	 * 上下文Activity
	 */
	private Activity activity;

	/**
	 * 父布局View
	 */
	private View rootView;

	/**
	 * 刷新控件
	 */
	private SmartRefreshLayout refreshLayout;

	/**
	 * 顶部Banner类
	 */
	private HomePageBanner homeBanner;

	/**
	 * 运营RecyclerView类
	 */
	private RecyclerView operateRecycler;

	/**
	 * 运营展示分栏参数
	 */
	private GridLayoutManager gridLayoutManager;

	/**
	 * Attached to operateRecycler in initViews so that it scrolls along with the operate list.
	 */
	private RecyclerViewHeader recyclerHeader;

	/**
	 * Its height minus the top of the first visible operate row gives the offset passed to
	 * setHeaderOffset on each scroll.
	 */
	private LinearLayout headLayout;

	/**
	 * 运营数据适配器
	 */
	private OperateAdapter operateAdapter;

	/**
	 * Compact search icon, hidden at first and shown only while the app bar is away from its
	 * resting offset of 0.
	 */
	private ImageView searchIcon;

	/**
	 * Paging state from the last operate response; when it is non-null and has no more pages,
	 * load-more is switched off and the adapter is told that everything is loaded.
	 */
	private PagedList operateData;

	private TextView searchEdit;

	/**
	 * A click dispatches "toMessageList" through CallbackRegistry instead of starting an activity
	 * here.
	 */
	private FrameLayout messageFrame;

	/**
	 * Shows "city-address", or the address alone when the city is empty.
	 */
	private TextView locationText;

	private TextView chooseByHandText;

	/**
	 * Visible only when a user is logged in and the stored "unreadNum" is an integer above 0.
	 */
	private View redMessageView;

	private ImageView locationPicView;

	// 购物车数量
	private TextView cartNumText;

	/**
	 * Can be dragged through DraggableTouchListener, opens the cart on click and is the target of
	 * the fly-in animation.
	 */
	private RelativeLayout cartLayout;

	/**
	 * Rebuilt with the current cartLayout before each fly animation in onOperateAddToCart.
	 */
	private FlyAnimationHelper cartAnimHelper;

	/**
	 * 购物车助手
	 */
	private ServeStoreCartHelper cartHelper;

	/**
	 * 定位管理
	 */
	private AddressLocator addressHelper;

	/**
	 * 用户信息存储于读取
	 */
	private UserDataManager userDataManager;

	/**
	 * 本地云店收货地址
	 */
	private AddressStore addressManager;

	/**
	 * 广告跳转
	 */
	private AdvertisementNavigator advertJumper;

	/**
	 * Banner横纵比例
	 */
	private String widthRatio;

	/**
	 * Set together with widthRatio from the advert response; setupBanner uses height / width as
	 * the banner scale, so "1" and "2" give 0.5.
	 */
	private String heightRatio;

	/**
	 * Set by onStoreInfoLoaded and cleared by clearShopSelection; a null object or an empty shop
	 * id shows the no-store layout and blanks every stored store id.
	 */
	private ShopInfoVo shopInfo;

	/**
	 * 首页无店铺时的显示布局
	 */
	private LinearLayout noStoreLayout;

	/**
	 * The same noStoreLayout shows either the no-store or the no-operate picture, chosen by
	 * updateNoStoreView or updateOperateView.
	 */
	private ImageView noDataImage;

	/**
	 * 当前云店ID
	 */
	private String currentStoreId;

	/**
	 * 事件监听器
	 */
	private CallbackRegistry.Listener eventCallback;

	/**
	 * 运营商品
	 */
	private List<OperateVo> operateList;

	private RecyclerView columnRecycler;

	/**
	 * 商品栏目适配器
	 */
	private GoodsColumnAdapter columnAdapter;

	/**
	 * List shown in the column strip: it starts as the defaults, restoreColumns refills it in
	 * place, and mergeColumns replaces it with a new list.
	 */
	private List<GoodsColumn> columns = new ArrayList<>();

	/**
	 * 默认栏目列表
	 */
	private List<GoodsColumn> defaultColumns = new ArrayList<>();

	/**
	 * 商铺ID
	 */
	private String storeId;

	/**
	 * Opened from the member-card column or by a shake, and only for a logged-in user.
	 */
	private MemberCardDialog taskDialog;

	/**
	 * 摇一摇控制
	 */
	private ShakeDetector lifecycleHelper;

	/**
	 * 商品栏目点击监听
	 */
	GoodsColumnAdapter.GoodsColumnClickListener columnClickListener = new GoodsColumnAdapter.GoodsColumnClickListener() {
		@Override
		public void onColumnClick(int position) {
			onColumnClicked(position);
		}
	};

	/**
	 * 点击栏目分类
	 *
	 * @param position
	 */
	private void onColumnClicked(int position) {
		// A position past the end of the current list is ignored instead of throwing.
		if (columns == null || position >= columns.size()) {
			return;
		}
		GoodsColumn column = columns.get(position);
		if (column == null) {
			return;
		}
		// The task type chooses the action: "1" opens scan-to-buy and needs login, "2" opens the
		// store menu, "3" shows the member card; any other value, null included, opens the
		// column's goods list by its id.
		String type = column.getTaskTypeVal();
		if ("1".equals(type)) {
			// 扫码购
			startActivityFor(ScanBuyActivity.class, true);
		} else if ("2".equals(type)) {
			// 菜单界面
			PreferencesUtils.putString(activity, "orderMessageShopId", currentStoreId);
			// The current store id is saved first so the receiver of "startMainActivity" can read
			// it under "orderMessageShopId".
			CallbackRegistry.getInstance().dispatch(getString(R.string.cloudstore), "startMainActivity");
		} else if ("3".equals(type)) {
			// 会员卡
			showTaskDialog();
		} else {
			// Columns are opened by icon id, so the subject id stays empty; operate items do the
			// reverse.
			openGoodsColumn(column.getName(), column.getId(), "");
		}
	}

	/**
	 * 展示会员卡对话框
	 */
	private void showTaskDialog() {
		// A user who is not logged in is sent to login instead; the dialog is null only before
		// initViews has run.
		if (userDataManager.isLoggedIn()) {
			if (taskDialog != null) {
				taskDialog.show();
			}
		} else {
			userDataManager.goToLogin(activity);
		}
	}

	/**
	 * 打开栏目分类
	 */
	private void openGoodsColumn(String name, String id, String subjectId) {
		// GoodsColumnActivity always gets storeId, not currentStoreId, and receives either an icon
		// id or a subject id with the other left empty.
		Intent intent = new Intent(activity, GoodsColumnActivity.class);
		intent.putExtra("storeId", storeId);
		intent.putExtra("iconId", id);
		intent.putExtra("name", name);
		intent.putExtra("subjectId", subjectId);
		// 跳转到商品列表界面
		startIntent(intent, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The activity is captured first because every helper and listener takes it; initHelpers
		// must run before initViews, which sets the shake listener on lifecycleHelper.
		activity = getActivity();
		initHelpers();
		eventCallback = new CallbackRegistry.Listener() {
			@Override
			public void onEvent(Object param, String type) {
				if (activity == null)
					return;
				// An event that arrives before the view exists builds it first, which also starts
				// locating and loading, so the handlers below find their widgets.
				if (rootView == null)
					initRootView(LayoutInflater.from(activity));
				switch (type) {
					case "actionCartNum": // 刷新数量
						refreshIfBackground();
						break;
					case "deliveryLocationHasChange":
						onDeliveryLocationChanged(); // 地址切换，更新首页数据
						break;
					case "actionEditAddress":
						onEditAddress(param); // 编辑过地址
						break;
					case "actionDeleleAddress":
						onDeleteAddress(param); // 删除地址
						break;
					case "switchStore":
						// Only a String payload changes currentStoreId; storeId and shopInfo keep
						// their values.
						if (param != null && param instanceof String)
							currentStoreId = (String) param;
						break;
					case "loginSuccess":
						// Reloading the store leads to onStoreInfoLoaded, which refreshes the
						// operate items for the user who just logged in.
						homeDataLoader.loadStoreInfo();
						break;

					case "actionLoginOut":
						onLogout();
						break;

					case "actionOrderPaySuccess": // 支付成功
						refreshHomeData();
						break;

					case "actionStoreClose": // 店铺关闭
						// The shop is cleared first so that, if the reload fails,
						// onStoreInfoFailed shows the no-store layout.
						clearShopSelection();
						homeDataLoader.loadStoreInfo(); // 重新加载店铺值
						break;
					case "refreshRedMessage":
						updateRedMessage();
						break;
				}
			}
		};
		CallbackRegistry.getInstance().addListener(eventCallback);
	}

	private void refreshIfBackground() {
		// Only the top activity of the first running task is checked; when it is not this
		// fragment's activity or the fragment is not visible, the loader refills operateList and
		// the badge and grid are redrawn.
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
		String className = runningTaskInfo.topActivity.getClassName(); // 完整类名
		// 当前Activity已经在后台，或者不可见时，更新数据
		if (!className.equals(activity.getClass().getName()) || !isVisible()) {
			homeDataLoader.fillOperateItems(operateList, null);
			refreshCartBadge();
			updateOperateView();
		}
	}

	private void updateRedMessage() {
		try {
			if (userDataManager != null && userDataManager.isLoggedIn()) {
				// A missing value defaults to "0", which hides the dot; a string that is not an
				// integer leaves the dot as it was.
				String numberStr = PreferencesUtils.getString(activity, "unreadNum", "0");
				if (CommonUtils.isInteger(numberStr)) {
					if (Double.parseDouble(numberStr) > 0) {
						redMessageView.setVisibility(View.VISIBLE);
					} else {
						redMessageView.setVisibility(View.GONE);
					}
				}
			} else {
				redMessageView.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs after every loader request through onRequestFinished, and acts only when n() returns
	 * true.
	 */
	private void finishRefresh() {
		if (refreshLayout.n()) {
			refreshLayout.l();
			refreshLayout.m();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with addListener in onAttach so a detached fragment receives no more events.
		if (eventCallback != null)
			CallbackRegistry.getInstance().removeListener(eventCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated only once and reused when the view is created again, so
		// widgets and loaded data survive; it is detached from any former parent first, because a
		// view can have only one parent.
		if (rootView == null) {
			initRootView(inflater);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shake detection runs only while the fragment is resumed and not hidden; onHiddenChanged
		// and onPause keep it in step.
		if (!isHidden()) {
			lifecycleHelper.register();
		}
	}

	@Override
	public void onHiddenChanged(boolean isInvisible) {
		super.onHiddenChanged(isInvisible);
		if (isInvisible)
			lifecycleHelper.unregister();
		else
			lifecycleHelper.register();
	}

	@Override
	public void onPause() {
		super.onPause();
		lifecycleHelper.unregister();
	}

	private void initRootView(LayoutInflater inflater) {
		// Inflated without a parent because onCreateView returns it for the container to attach.
		rootView = inflater.inflate(R.layout.init_fragment_home_new, null);
		// initViews must come before loadData, which uses the widgets, the loader and the locator
		// created there.
		initViews();
		loadData();
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		// 加载后台数据
		homeDataLoader = new HomeDataLoader(activity);
		homeDataLoader.setCallback(homeDataListener);

		// 定位地址
		addressHelper = new AddressLocator(activity);
		addressHelper.setLocateListener(addressListener);

		// 商品飞入动画
		cartAnimHelper = new FlyAnimationHelper(activity, cartLayout);
		// 会员的对话框
		taskDialog = new MemberCardDialog(activity);
		// 刷新布局
		refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
		// The first callback asks the loader for the next operate page; the second reruns
		// reloadData for a full refresh.
		refreshLayout.a(new d() {

			@Override
			public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
				homeDataLoader.loadMoreOperates();
			}

			@Override
			public void b(com.scwang.smartrefresh.layout.a.h refreshLayout) {
				// 下拉刷新，更新数据
				reloadData();
			}
		});

		appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);

		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// An offset of 0 means the app bar is fully expanded and its own search field is
				// on screen.
				if (verticalOffset == 0) {
					searchIcon.setVisibility(View.GONE);
				} else {
					searchIcon.setVisibility(View.VISIBLE);
				}
			}
		});
		// 摇一摇回调
		lifecycleHelper.setOnShakeListener(new ShakeDetector.OnShakeListener() {
			@Override
			public void onShake() {
				// 弹出会员卡的框
				showTaskDialog();
			}
		});

		headLayout = (LinearLayout) rootView.findViewById(R.id.ll_head_layout);

		searchEdit = (TextView) rootView.findViewById(R.id.search_edt);
		searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);

		searchEdit.setOnClickListener(clickListener);
		searchIcon.setOnClickListener(clickListener);
		searchIcon.setVisibility(View.GONE);

		homeBanner = (HomePageBanner) rootView.findViewById(R.id.home_page_banner);

		initAdverts();
		setBannerClick();

		locationText = (TextView) rootView.findViewById(R.id.location_tv);
		locationPicView = (ImageView) rootView.findViewById(R.id.iv_location_pic);
		locationPicView.setOnClickListener(clickListener);
		locationText.setOnClickListener(clickListener);

		columnRecycler = (RecyclerView) rootView.findViewById(R.id.cloud_store_column_recycle_view);
		columnRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		// The adapter gets the list held now; mergeColumns later swaps in a new list, so
		// onGoodsColumnsLoaded passes it again through setColumns.
		columnAdapter = new GoodsColumnAdapter(activity, columns);
		columnRecycler.setAdapter(columnAdapter);
		columnAdapter.setClickListener(columnClickListener);

		// 运营RecyclerView
		operateRecycler = (RecyclerView) rootView.findViewById(R.id.rv_operate_list);
		// 获取发现数据
		operateAdapter = new OperateAdapter(activity, operateList);
		operateAdapter.setActionListener(operateClickListener);
		// Six spans let a row hold three items of typeset "2" (2 spans each), two of typeset "1"
		// (3 spans each) or one full-width item of any other typeset; positions past the list, and
		// every position while it is empty, take the whole row.
		gridLayoutManager = new GridLayoutManager(activity, 6);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int spanCount = 6;
				if (operateList != null && operateList.size() > 0) {
					if (position > operateList.size() - 1) {
						return spanCount;
					}
					OperateVo operateVo = operateList.get(position);
					if ("2".equals(operateVo.getTypeset())) {
						spanCount = 2;
					} else if ("1".equals(operateVo.getTypeset())) {
						spanCount = 3;
					} else {
						spanCount = 6;
					}
				}
				return spanCount;
			}
		});
		operateRecycler.setLayoutManager(gridLayoutManager);

		operateRecycler.setAdapter(operateAdapter);

		operateRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (recyclerView != null && recyclerView.getChildCount() > 0) {
					View childView = recyclerView.getChildAt(0);
					if (childView == null) {
						return;
					}
					int top = childView.getTop();
					int offset = headLayout.getHeight() - top;
					setHeaderOffset(offset);
				}
			}
		});
		SimpleItemAnimator anim = ((SimpleItemAnimator) operateRecycler.getItemAnimator());
		// Turning off change animations makes notifyItemChanged, called after each cart change,
		// redraw the row in place.
		anim.setSupportsChangeAnimations(false);
		recyclerHeader = (RecyclerViewHeader) rootView.findViewById(R.id.header);
		// Attached only after the layout manager and adapter are set on operateRecycler.
		recyclerHeader.attachTo(operateRecycler);
		// 消息
		messageFrame = (FrameLayout) rootView.findViewById(R.id.frameMessage);
		messageFrame.setOnClickListener(clickListener);
		redMessageView = rootView.findViewById(R.id.redMessage);

		redMessageView.setVisibility(View.GONE);
		// 购物车
		cartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_shop_cart);
		// The touch listener handles dragging, while the click listener below still opens the
		// cart.
		cartLayout.setOnTouchListener(new DraggableTouchListener(activity));
		cartLayout.setOnClickListener(clickListener);
		// 无店铺
		noStoreLayout = (LinearLayout) rootView.findViewById(R.id.no_store_layout);
		noDataImage = (ImageView) rootView.findViewById(R.id.iv_home_not_data);
		locateFailLayout = (LinearLayout) rootView.findViewById(R.id.locate_fail_layout);
		chooseByHandText = (TextView) rootView.findViewById(R.id.choose_by_hand_tv);
		chooseByHandText.setOnClickListener(clickListener);
		// 无网络
		noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.no_network_layout);
		reloadButton = (Button) rootView.findViewById(R.id.btn_load_again);
		reloadButton.setOnClickListener(clickListener);
		// 购物车数量
		cartNumText = (TextView) rootView.findViewById(R.id.tv_cart_num);

		// Created last; refreshCartBadge writes the current cart count into cartNumText, which
		// must already be found.
		cartHelper = new ServeStoreCartHelper(activity);
		refreshCartBadge();
	}

	/**
	 * Runs only once per fragment, from initRootView; addDefaultColumns appends to defaultColumns
	 * on each call.
	 */
	public void loadData() {
		loadHomeData();
		addDefaultColumns();
		updateRedMessage();
	}

	private HomeDataLoader homeDataLoader;

	private void initHelpers() {
		// Created in onAttach because onResume, onPause and onHiddenChanged use it before or
		// without a fresh view.
		lifecycleHelper = new ShakeDetector(activity);
		// 用户信息存料
		userDataManager = new UserDataManager(activity);
		// 收货地址
		addressManager = new AddressStore(activity);
		// Banner轮播与广告
		advertJumper = new AdvertisementNavigator(activity);
	}

	/**
	 * 加载数据
	 */
	private void loadHomeData() {
		// 如果有网络就加载数据
		if (NetworkUtils.isConnected(activity)) {
			// Locating answers through addressListener, which either shows the locate-fail layout
			// or ends in reloadData.
			addressHelper.startLocate();
		} else {
			showNoNetwork();
		}
	}

	private void trackEvent(String eventName) {
		MobclickAgent.onEvent(activity, eventName);
	}

	/**
	 * 应用店铺数据
	 */
	private void applyShopInfo() {
		// A usable shop is saved as the cart store for the user, stored as the shop id everywhere,
		// announced as "switchStoreHomeLocationStore" and then its operate items are fetched;
		// otherwise all ids are blanked, so later column and menu intents carry an empty store.
		if (shopInfo != null && !TextUtils.isEmpty(shopInfo.getShopId())) {
			cartHelper.saveCartStore(shopInfo, userDataManager.getUserId());
			storeId = shopInfo.getShopId();
			userDataManager.setShopId(storeId);
			currentStoreId = storeId;
			CallbackRegistry.getInstance().dispatch(null, "switchStoreHomeLocationStore");
			refreshHomeData();
		} else {
			storeId = "";
			userDataManager.setShopId("");
			currentStoreId = "";
		}
	}

	private void refreshHomeData() {
		homeDataLoader.refreshOperates();

	}

	/**
	 * 刷新店铺
	 */
	private void updateNoStoreView() {
		// A null shop or an empty shop id hides the grid and shows the no-store picture.
		if (shopInfo == null || TextUtils.isEmpty(shopInfo.getShopId())) {
			noStoreLayout.setVisibility(View.VISIBLE);
			operateRecycler.setVisibility(View.GONE);
			noDataImage.setImageResource(R.mipmap.init_home_not_store);
		} else {
			noStoreLayout.setVisibility(View.GONE);
			operateRecycler.setVisibility(View.VISIBLE);
		}
	}

	private void updateOperateView() {
		// A null operateData counts as having more pages, so load-more stays enabled.
		boolean hasLoadAll = operateData != null && !operateData.hasMore();
		refreshLayout.a(!hasLoadAll);
		operateAdapter.updateOperates(operateList, hasLoadAll);
		// An empty or null list reuses noStoreLayout with the no-operate picture.
		if (operateList == null || operateList.size() == 0) {
			noStoreLayout.setVisibility(View.VISIBLE);
			operateRecycler.setVisibility(View.GONE);
			noDataImage.setImageResource(R.mipmap.init_home_not_operate);
		} else {
			noStoreLayout.setVisibility(View.GONE);
			operateRecycler.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 添加默认的Column, 若有服务端添加，则替换之
	 */
	private void addDefaultColumns() {
		// Defaults take places 1 to 4; a server column with the same place value replaces the
		// default in mergeColumns.
		GoodsColumn breakfast = new GoodsColumn();
		breakfast.setDefault(true);
		breakfast.setName(activity.getString(R.string.breakfast));
		breakfast.setLocalDrawableId(R.mipmap.init_home_breakfast);
		breakfast.setPlaceValue(1);

		GoodsColumn drink = new GoodsColumn();
		drink.setDefault(true);
		drink.setName(activity.getString(R.string.drink));
		drink.setLocalDrawableId(R.mipmap.init_home_drink);
		drink.setPlaceValue(2);

		GoodsColumn snack = new GoodsColumn();
		snack.setDefault(true);
		snack.setName(activity.getString(R.string.snacks));
		snack.setLocalDrawableId(R.mipmap.init_home_snack);
		snack.setPlaceValue(3);

		GoodsColumn member = new GoodsColumn();
		member.setDefault(true);
		member.setName(activity.getString(R.string.member_card));
		member.setLocalDrawableId(R.mipmap.init_home_member);
		// Only the member-card default has task type "3"; the other three open a goods list when
		// clicked.
		member.setTaskTypeVal("3");
		member.setPlaceValue(4);

		defaultColumns.add(breakfast);
		defaultColumns.add(drink);
		defaultColumns.add(snack);
		defaultColumns.add(member);
		// Defaults are appended to the visible list and the adapter is told to redraw.
		columns.addAll(defaultColumns);
		columnAdapter.notifyDataSetChanged();

	}

	private void reloadData() {
		if (NetworkUtils.isConnected(activity)) {
			// Scrolls back to the top, then asks for store, adverts and columns; operate items
			// come only after the store arrives, through applyShopInfo.
			resetDetailRequest();
			homeDataLoader.loadStoreInfo();
			homeDataLoader.loadAdvert();
			homeDataLoader.loadGoodsColumns();
		} else {
			// Same steps as finishRefresh, so a refresh started without a network still ends
			// before the no-network layout is shown.
			if (refreshLayout.n()) {
				refreshLayout.l();
				refreshLayout.m();
			}
			showNoNetwork();
		}
	}

	private void setHeaderOffset(int offset) {

	}

	/**
	 * The locate-fail and no-network layouts are toggled as a pair so that at most one shows after
	 * any of these three calls.
	 */
	private void hideLocateFail() {
		locateFailLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
	}

	private void showLocateFail() {
		locateFailLayout.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
	}

	private void showNoNetwork() {
		noNetworkLayout.setVisibility(View.VISIBLE);
		locateFailLayout.setVisibility(View.GONE);
	}

	/**
	 * 广告数据
	 */
	private List<AdvertisementVo> adverts = new ArrayList<>();

	private int[] defaultAdvIds = { R.mipmap.init_home_default_adv };

	/**
	 * 初始化广告数据
	 */
	private void initAdverts() {
		fillDefaultAdverts();
		setupBanner();
	}

	private void fillDefaultAdverts() {
		// adverts may be null after onAdvertLoaded stores a null list, so it is created again
		// rather than cleared.
		if (adverts == null) {
			adverts = new ArrayList<>();
		} else {
			adverts.clear();
		}
		AdvertisementVo advert;

		for (int i = 0; i < defaultAdvIds.length; i++) {
			advert = new AdvertisementVo();
			// 资源Id处理
			advert.setNewPicUrl("mipmap://" + defaultAdvIds[i]);
			adverts.add(advert);
		}
	}

	/**
	 * 更新轮播模式
	 */
	private void updateBannerAutoPlay() {
		// Auto play needs more than one advert; an empty or single list gets false.
		if (adverts != null && adverts.size() > 1) {
			// 自动播放轮播
			homeBanner.c(true);
		} else {
			// 只有一张时不轮播
			homeBanner.c(false);
		}
	}

	/**
	 * 设置Banner
	 */
	private void setupBanner() {
		// 确定轮播广告
		updateBannerAutoPlay();
		// Falls back to 0.35 when either ratio is empty or parses to zero; otherwise "2" and "1"
		// give a scale of 0.5.
		if (TextUtils.isEmpty(widthRatio) || TextUtils.isEmpty(heightRatio)) {
			homeBanner.setScale(0.35f);
		} else {
			float widthFloat = DecimalUtils.toFloat(widthRatio);
			float heightFloat = DecimalUtils.toFloat(heightRatio);
			if (widthFloat != 0 && heightFloat != 0) {
				float scale = DecimalUtils.divide(heightRatio, widthRatio).floatValue();
				homeBanner.setScale(scale);
			} else {
				homeBanner.setScale(0.35f);
			}
		}

		// An empty server list is replaced by the default picture so the banner never gets an
		// empty list.
		if (adverts == null || adverts.isEmpty()) {
			fillDefaultAdverts();
		}
		// Both boolean flags get false for exactly one advert and true otherwise; the rest of the
		// chain is the same.
		if (1 == adverts.size()) {
			((HomePageBanner) ((HomePageBanner) homeBanner.a(3L).b(3L).b(false).a(false)).a(adverts)).b();
		} else {
			((HomePageBanner) ((HomePageBanner) homeBanner.a(3L).b(3L).b(true).a(true)).a(adverts)).b();
		}
	}

	private void setBannerClick() {
		homeBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
			@Override
			public void onItemClick(int position) {
				trackEvent("advertising");
				// Every click is tracked, but only an advert with a non-empty target is handed to
				// the navigator.
				if (adverts != null && adverts.size() > 0) {
					String target = adverts.get(position).getTarget();
					if (!TextUtils.isEmpty(target)) {
						advertJumper.dispatchAdvertisement(target, adverts.get(position).getAdvertName(), adverts.get(position));
					}
				}

			}
		});
	}

	/**
	 * 恢复栏目默认数据
	 */
	private void restoreColumns() {
		// Refilled in place, so the adapter keeps the same list object until mergeColumns replaces
		// it.
		if (columns != null) {
			columns.clear();
			columns.addAll(defaultColumns);
		}
	}

	/**
	 * 合并栏目内容
	 *
	 * @param cols
	 */
	private void mergeColumns(List<GoodsColumn> cols) {
		// Builds a map keyed by place value, defaults first, then server columns overwrite the
		// same places: defaults at 1 to 4 and server columns at 2 and 5 give default 1, server 2,
		// defaults 3 and 4, then server 5 after sorting. A null or empty server list leaves the
		// restored defaults.
		int size = cols != null ? cols.size() : 0;
		if (size > 0) {
			Map<Integer, GoodsColumn> mapList = new HashMap<>();
			// 添加默认的栏目
			for (GoodsColumn column : defaultColumns) {
				mapList.put(column.getPlaceValue(), column);
			}
			// 服务端栏目覆盖相同位置的默认栏目
			for (GoodsColumn column : cols) {
				mapList.put(column.getPlaceValue(), column);
			}
			Collection<GoodsColumn> mapCollection = mapList.values();
			// A new list replaces the field, which is why the caller must pass it to the adapter
			// again.
			columns = new ArrayList<>(mapCollection);
			sortColumns();
		}
	}

	/**
	 * 根据正序排序
	 */
	private void sortColumns() {
		Collections.sort(columns, new Comparator<GoodsColumn>() {
			@Override
			public int compare(GoodsColumn lhs, GoodsColumn rhs) {
				return compareByPlace(lhs, rhs);
			}

			public int compareByPlace(GoodsColumn lhs, GoodsColumn rhs) {
				Integer left = lhs.getPlaceValue();
				Integer right = rhs.getPlaceValue();
				// Orders columns by ascending place value.
				return left > right ? 1 : -1;
			}
		});

	}

	/**
	 * 运营商品添加到购物车
	 *
	 * @param itemView
	 * @param position
	 */
	private void onOperateAddToCart(View itemView, int position) {
		// Rejects negative positions and positions past the end of the current list.
		if (operateList == null || position < 0 || position > operateList.size() - 1) {
			return;
		}
		OperateVo operateVo = operateList.get(position);
		if (operateVo == null) {
			return;
		}
		String userId = userDataManager.getUserId();
		// The helper decides whether the product may be added; when it refuses, no animation runs
		// and no row changes.
		boolean canAdd = cartHelper.addProductToShopCart(operateVo, shopInfo, userId);
		if (!canAdd) {
			return;
		}
		cartAnimHelper = new FlyAnimationHelper(activity, cartLayout);
		cartAnimHelper.startFlyAnimation(itemView, cartLayout);
		// 更新当前项
		updateCartItem(operateVo);
	}

	private void updateCartItem(OperateVo operateVo) {
		if (operateVo == null || operateList == null) {
			return;
		}
		// Every row sharing the product id gets the new buy count, not only the clicked one, and
		// then the badge is refreshed.
		String opId = operateVo.getId();
		for (int i = 0; i < operateList.size(); i++) {
			if (opId.equals(operateList.get(i).getId())) {
				operateList.get(i).setBuyNum(operateVo.getBuyNum());
				operateAdapter.notifyItemChanged(i);
			}
		}
		refreshCartBadge();

	}

	/**
	 * 减少购物车商品
	 *
	 * @param position
	 */
	private void onOperateRemove(int position) {
		if (operateList == null ||
				position < 0 || position > operateList.size() - 1) {
			return;
		}
		OperateVo operateVo = operateList.get(position);
		// 更新当前项
		cartHelper.decrementProductInShop(operateVo, shopInfo, userDataManager.getUserId());
		updateCartItem(operateVo);
	}

	/**
	 * 运营点击监听
	 */
	OperateAdapter.OperateActionListener operateClickListener = new OperateAdapter.OperateActionListener() {
		@Override
		public void onOperateItemClick(int position) {
			// 点击条目跳转到相应项
			onOperateClick(position);
		}

		@Override
		public void onAddClick(int position, View itemView) {
			// 添加到购物车
			onOperateAddToCart(itemView, position);
		}

		@Override
		public void onMinusClick(int position) {
			// 删除购物车
			onOperateRemove(position);
		}
	};

	/**
	 * 运营显示点击
	 *
	 * @param position
	 */
	private void onOperateClick(int position) {
		if (operateList == null || position < 0 || position > operateList.size() - 1) {
			return;
		}

		OperateVo operateVo = operateList.get(position);
		if (operateVo == null) {
			return;
		}
		// A null point type becomes "", which matches no case, so such a click does nothing.
		String pointType = operateVo.getPointType();
		if (pointType == null) {
			pointType = "";
		}
		// KPI埋点
		switch (pointType) {
			case "0": // 商品详情
				trackEvent("operationProduct");
				// The same item as operateVo, sent to goods details with its privilege flag as the
				// entry type.
				openGoodsDetails(operateList.get(position), operateVo.getIsPrivliege());
				break;
			case "1": // 跳转到内部网页
				trackEvent("operationImg");
				openWebPage(operateVo.getTitle(), operateVo.getPointContent());
				break;
			case "3": // 跳转到商品详情
				trackEvent("operationImg");
				openGoodsDetails(operateVo, operateVo.getIsPrivliege());
				break;
			case "2": // 商品栏目
				trackEvent("operationImg");
				// Point content here is a subject id, so the column is opened with an empty icon
				// id.
				String subjectId = operateVo.getPointContent();
				openGoodsColumn(operateVo.getTitle(), "", subjectId);
				break;
			case "4":
				trackEvent("operationImg");
				openShopMenu("");
				break;
			case "5": // 菜单分组
				trackEvent("operationImg");
				openShopMenu(operateVo.getPointContent());
				break;
		}

	}

	private void openGoodsDetails(OperateVo vo, String type) {
		if (vo == null) {
			return;
		}
		Intent detailIntent = new Intent(activity, GoodsDetailsActivity.class);
		detailIntent.putExtra("goodsId", vo.getId());
		detailIntent.putExtra("entryType", type);
		startIntent(detailIntent, false);
	}

	protected void openShopMenu(String menuId) {
		// Store and menu ids are saved before dispatching so the receiver of "startMainActivity"
		// can read them; point type "4" saves an empty menu id.
		PreferencesUtils.putString(activity, "orderMessageShopId", storeId);
		PreferencesUtils.putString(activity, "orderMessageShopMenuId", menuId);
		CallbackRegistry.getInstance().dispatch(getString(R.string.cloudstore), "startMainActivity");
	}

	private void openWebPage(String title, String designId) {
		Intent intent = new Intent(activity, MyWebViewActivity.class);
		// The item's point content is used as the page URL.
		intent.putExtra("url", designId);
		intent.putExtra("title", title);
		startIntent(intent, false);
	}

	/**
	 * 重新加载按钮
	 */
	private Button reloadButton;

	/**
	 * 更新购物车
	 */
	private void refreshCartBadge() {
		SellerUtils.showCartCount(activity, cartNumText);
	}

	private void openSearch() {
		Intent intent = new Intent(activity, SearchRecordActivity.class);
		intent.putExtra("searchType", "searchTypeCloud");
		// Shop info is attached only once a store is known.
		if(shopInfo != null){
			intent.putExtra("shopInfoVo", shopInfo);
		}
		startIntent(intent, false);
	}

	/**
	 * 启动Activity
	 */
	private void startActivityFor(Class<?> clazz, boolean needLogin) {
		Intent intent = new Intent(activity, clazz);
		startIntent(intent, needLogin);
	}

	private void startIntent(Intent intent, boolean needLogin) {
		if (intent == null)
			return;
		// Login is forced only when needLogin is true and there is no user id; in every other case
		// the intent starts at once.
		if (TextUtils.isEmpty(userDataManager.getUserId()) && needLogin)
			userDataManager.goToLogin(activity);
		else
			startActivity(intent);
	}

	/**
	 * 收货地址切换，更新首页数据
	 */
	private void onDeliveryLocationChanged() {
		String city = addressManager.getCity();
		String address = addressManager.getAddressName();
		if (!TextUtils.isEmpty(city)) {
			locationText.setText(city + "-" + address);
		} else {
			locationText.setText(address);
		}
		// The shop is cleared and the grid hidden so items from the old store do not show while
		// the new address reloads.
		clearShopSelection();
		operateRecycler.setVisibility(View.GONE);
		hideLocateFail();
		reloadData();
	}

	/**
	 * 清除当前店铺
	 */
	private void clearShopSelection() {
		shopInfo = null;
		storeId = "";
	}

	private void onEditAddress(Object param) {
		if (param instanceof AddressDetailVo) {
			updateEditedAddress((AddressDetailVo) param);
		}
	}

	/**
	 * 当前选中的地址被编辑后，保存并刷新数据
	 */
	private void updateEditedAddress(AddressDetailVo vo) {
		String addressId = addressManager.getAddressId();
		// Only an edit of the address currently saved as the delivery address is applied and
		// triggers a reload.
		if (vo != null && addressId != null && addressId.equals(vo.getId())) {
			addressManager.saveAddress(vo);
			clearShopSelection();
			hideLocateFail();
			reloadData();
			locationText.setText(vo.getCityName() + "-" + vo.getAreaExt());
		}
	}

	private void onDeleteAddress(Object param) {
		if (param instanceof String) {
			removeDeletedAddress((String) param);
		}
	}

	/**
	 * 当前选中的地址被删除后，清除并重新定位
	 */
	private void removeDeletedAddress(String deletedId) {
		String addressId = addressManager.getAddressId();
		if (deletedId != null && addressId != null && addressId.equals(deletedId)) {
			// The saved address is dropped and locating starts again, which may end in the
			// locate-fail layout.
			addressManager.clearAddresses();
			clearShopSelection();
			loadHomeData();
		}
	}

	private void onLogout() {
		// After logout the list returns to the top and locating starts again; any failure is only
		// printed.
		resetDetailRequest();
		try {
			loadHomeData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 运营列表回到顶部
	 */
	private void resetDetailRequest() {
		if (operateRecycler != null) {
			operateRecycler.scrollToPosition(0);
		}
	}

	/**
	 * 重新加载
	 */
	private Runnable reloadRunnable = new Runnable() {
		@Override
		public void run() {
			loadHomeData();
		}
	};

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.location_tv || id == R.id.choose_by_hand_tv || id == R.id.iv_location_pic) {
				startActivityFor(ChooseAddressActivity.class, false);
			} else if (id == R.id.search_edt || id == R.id.iv_search) {
				openSearch();
			} else if (id == R.id.rl_shop_cart) {
				startActivityFor(CartHomeActivity.class, false);
			} else if (id == R.id.btn_load_again) {
				// The reload runs after 200 ms on the looper of the thread that built the
				// fragment, through handler.
				handler.postDelayed(reloadRunnable, 200L);
			} else if (id == R.id.frameMessage) {
				CallbackRegistry.getInstance().dispatch(null, "toMessageList");
			}
		}
	};

	private Handler handler = new Handler();
	/**
	 * 地址监听器
	 */
	AddressLocator.LocateListener addressListener = new AddressLocator.LocateListener() {
		@Override
		public void onLocateFailed() {
			// 没有收货地址或选择收货地址，定位失败
			String address = addressManager.getAddressName();
			// With no saved address the failure is shown; with one, that address is shown and data
			// is reloaded for it.
			if (TextUtils.isEmpty(address)) {
				showLocateFail();
			} else { // 如果有选择的居住地址，则显示地址，刷新界面数据
				String city = addressManager.getCity();
				if (!TextUtils.isEmpty(city))
					locationText.setText(city + "-" + address);
				else
					locationText.setText(address);
				hideLocateFail();
				reloadData();
			}
		}

		@Override
		public void onLocated(AddressDetailVo vo) {
			hideLocateFail();
			reloadData();
			// The located address is shown as city and area joined by a dash.
			locationText.setText(vo.getCityName() + "\u2014" + vo.getAreaExt());
		}
	};

	/**
	 * 首页数据监听器
	 */
	HomeDataLoader.HomeDataCallback homeDataListener = new HomeDataLoader.HomeDataCallback() {

		@Override
		public void onRequestFinished() {
			finishRefresh();
		}

		@Override
		public void onAdvertLoaded(List<AdvertisementVo> datas, String widthRatio1, String
				heightRatio1) {
			widthRatio = widthRatio1;
			heightRatio = heightRatio1;
			// adverts may become null or empty here; setupBanner then puts back the default
			// picture.
			adverts = datas;
			setupBanner();
		}

		@Override
		public void onAdvertFailed() {
			// A failed advert request rebuilds the banner from the default picture and the last
			// ratios.
			initAdverts();
		}

		@Override
		public void onGoodsColumnsLoaded(List<GoodsColumn> data) {
			// Defaults are restored before merging so columns from an earlier response do not
			// linger.
			restoreColumns();
			mergeColumns(data);
			columnAdapter.setColumns(columns);
		}

		@Override
		public void onGoodsFailed() {
			restoreColumns();
			columnAdapter.notifyDataSetChanged();
		}

		@Override
		public void onStoreInfoLoaded(ShopInfoVo data) {
			shopInfo = data;
			// applyShopInfo must come first so that the no-store decision sees the new shop.
			applyShopInfo();
			updateNoStoreView();
		}

		@Override
		public void onStoreInfoFailed() {
			updateNoStoreView();
		}

		@Override
		public void onOperatesLoaded(List<OperateListVo> list, PagedList operates) {
			refreshLayout.l();
			refreshLayout.m();
			operateData = operates;
			// operateList is the paging object's own item list, which the span lookup, click
			// handlers and cart updates all read.
			operateList = operateData.getItems();
			updateOperateView();
			int padding = (int) activity.getResources().getDimension(R.dimen.dip_60);
		}

		@Override
		public void onOperatesFailed() {
			refreshLayout.l();
			refreshLayout.m();
			// A failed request empties the grid and shows the no-operate picture; operateData
			// keeps its previous value.
			operateList = null;
			updateOperateView();
		}
	};
	/**
	 * Only one of these two layouts is visible at a time, switched by showLocateFail,
	 * showNoNetwork and hideLocateFail.
	 */
	private LinearLayout locateFailLayout;
	private LinearLayout noNetworkLayout;
	private AppBarLayout appBarLayout;

}
