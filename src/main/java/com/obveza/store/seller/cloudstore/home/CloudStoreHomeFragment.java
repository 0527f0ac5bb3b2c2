/*
 * Runs the cloud-store home screen. It picks a shop from an order-message jump, a saved default
 * shop or a store lookup by the saved delivery address, then loads that shop's header, its first-
 * and second-level menus and a paged product list. Each network call is handed messageHandler plus
 * a success code and a failure code. handleMessage routes every reply through a reset step that
 * releases its in-flight flag, a save step and an apply step, which often sends the next request
 * in the chain. The product rows carry counts merged in from ServeCartManager. Broadcasts and
 * CallbackRegistry events restart the lookup or patch the loaded rows.
 */
package com.obveza.store.seller.cloudstore.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.cart.activity.CartHomeActivity;
import com.obveza.store.seller.cloudstore.adapter.GoodsListAdapter;
import com.obveza.store.seller.cloudstore.adapter.LevelClassAdapter;
import com.obveza.store.seller.cloudstore.adapter.SecondClassAdapter;
import com.obveza.store.seller.cloudstore.adapter.ServiceClassAdapter;
import com.obveza.store.seller.cloudstore.adapter.StoreListAdapter;
import com.obveza.store.seller.cloudstore.activity.GoodsDetailsActivity;
import com.obveza.store.seller.cloudstore.activity.SelectCloudStoreActivity;
import com.obveza.store.seller.cloudstore.api.CloudStoreApi;
import com.obveza.store.seller.cloudstore.decoration.SpaceItemDecoration;
import com.obveza.store.seller.cloudstore.dialog.ShopInfoDialog;
import com.obveza.store.seller.cloudstore.helper.DraggableTouchListener;
import com.obveza.store.seller.cloudstore.helper.FlyAnimationHelper;
import com.obveza.store.seller.cloudstore.helper.ServeStoreCartHelper;
import com.obveza.store.seller.cloudstore.http.CloudStoreApiImpl;
import com.obveza.store.seller.cloudstore.vo.ActInfoVo;
import com.obveza.store.seller.cloudstore.vo.CloudRequestVo;
import com.obveza.store.seller.cloudstore.vo.GoodsStatusChangeVo;
import com.obveza.store.seller.cloudstore.vo.LevelClassVo;
import com.obveza.store.seller.cloudstore.vo.ProductInfoVo;
import com.obveza.store.seller.cloudstore.vo.SecondCLassList;
import com.obveza.store.seller.cloudstore.vo.SecondClassVo;
import com.obveza.store.seller.cloudstore.vo.ShopAndActInfoVo;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
import com.obveza.store.seller.cloudstore.vo.StoreListVo;
import com.obveza.store.seller.cloudstore.vo.StoreNumVo;
import com.obveza.store.seller.cloudstore.vo.StoreProductListVo;
import com.obveza.store.seller.common.activity.SearchRecordActivity;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.address.activity.ChooseAddressActivity;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call order matters: onAttach captures the activity and builds messageHandler and the account
 * listener before anything else runs, onCreateView inflates once and registers the receiver and
 * location listener, and onDetach undoes both registrations.
 */
public class CloudStoreHomeFragment extends BaseFragment {

	/**
	 * 店铺类型（0：没有门店，1：有门店，2：多门店）
	 */
	private String shopType = "0";

	/**
	 * Captured in onAttach and used by every view, preference and request helper below, so none of
	 * them work before the fragment is attached.
	 */
	private Activity activity;
	private View rootView;
	/**
	 * Receives every network reply; each API call below passes it a success code and a failure
	 * code, and handleMessage dispatches on those codes.
	 */
	private ActivityHandler messageHandler;
	/**
	 * Registered in onAttach rather than onCreateView, so it can fire before the view exists; its
	 * handler inflates the view first in that case.
	 */
	private CallbackRegistry.Listener accountEventListener;

	/**
	 * 无网络布局容器
	 */
	private LinearLayout noNetworkContainer;

	/**
	 * 选择门店布局
	 */
	private LinearLayout selectStoreLayout;
	private ListView storeListView;
	private StoreListAdapter storeListAdapter;
	private ImageView selectBackImage;
	private TextView selectTitleView;

	/**
	 * 选择的门店id
	 */
	private String shopId = "";

	private String statusText;
	private boolean showStatusDialog; // 是否显示门店状态

	private BaseVo<StoreNumVo> storeNumResult;
	private BaseVo<StoreListVo> storeListResult;
	/**
	 * Holds one boolean per request kind: true means a request of that kind may be sent. The
	 * request method sets it false when sending, and the matching reset step sets it true again on
	 * both success and failure replies, so at most one request of each kind is in flight.
	 */
	private CloudRequestVo requestFlags;
	/**
	 * Replaced wholesale by the list inside each store-list reply, which is why updateStoreList
	 * hands the new list to the adapter explicitly.
	 */
	private List<StoreListVo.StoreDetailVo> storeList;
	private CloudStoreApi cloudStoreApi;
	private LoadingDialog loadingDialog;
	private AddressStore addressStore;
	private UserDataManager shopPreferences;

	/**
	 * 商品列表布局
	 */
	private LinearLayout goodsLayout;
	private TextView goodsTitleView, noDataText;
	private ImageView searchImage, actDownImage, actDiscountImage, titleArrowImage, actFreeImage;
	private LinearLayout storeTitleLayout, noDataContainer, hasDataLayout;
	private RelativeLayout goodsDataLayout, noDataLayout, cartLayout, storeTipsLayout;
	private RecyclerView goodsRecyclerView;
	private GridLayoutManager gridLayoutManager;
	private TextView timeActView, storeActView, cartNumView, noDataRefreshView, allClassView, compositeClassView;
	private ListView classListView;
	private ShopInfoDialog tipsDialog;

	/**
	 * 一级分类列表
	 */
	private BaseListVo<LevelClassVo> levelClassResult = new BaseListVo<LevelClassVo>();
	/**
	 * Replaced by the list inside each menu reply; the select flags set on its items are handed to
	 * classAdapter through setLevelClasses.
	 */
	private List<LevelClassVo> levelClassList;
	private LevelClassAdapter classAdapter;
	/**
	 * Starts as an empty LevelClassVo, so its id stays empty until menus load;
	 * resetCategoryFilters treats an empty id like "0" and shows no dropdown arrow.
	 */
	private LevelClassVo selectedLevel = new LevelClassVo();
	/**
	 * requestedMenuId is the first-level menu id of the last product request actually sent.
	 * pendingMenuId records the selected menu when a product request was held back by the
	 * in-flight flag. refreshGoodsAdapter compares the two and re-requests once the earlier reply
	 * lands.
	 */
	private String pendingMenuId, requestedMenuId;

	/**
	 * 当前选中的二级分类id
	 */
	private String secondClassId = "";
	/**
	 * These pair with secondClassId; while secondClassId is empty, product requests use
	 * selectedLevel's id, type and level instead.
	 */
	private String secondMenuType = "";
	private String secondMenuLevel;

	private GoodsListAdapter productAdapter;
	/**
	 * 提供商品缓存数据的列表
	 */
	private PagedList<ProductInfoVo> productPaging = new PagedList<ProductInfoVo>();
	/**
	 * Latest product reply. Its list and totalPage feed productPaging, declared above, whose items
	 * productAdapter binds and cart counts are merged into.
	 */
	private BaseVo<StoreProductListVo> productListResult;
	private BaseVo<ShopAndActInfoVo> shopActResult;
	private BaseVo<SecondCLassList> secondClassResult;
	private List<SecondClassVo> secondClassList;
	private List<CartProductVo> cartProducts;
	private SecondClassAdapter secondClassAdapter;
	private ServiceClassAdapter compositeSortAdapter;
	private RelativeLayout secondClassLayout, compositeSortLayout;
	private GridView secondClassGrid, compositeSortGrid;
	private SmartRefreshLayout refreshLayout;
	private CheckBox showModeCheckBox;
	private List<String> sortNames;
	/**
	 * Holds the chosen position in sortNames as a string, "0" to "2"; buildProductRequest maps "0"
	 * to an empty orderBy, "1" to "0" and "2" to "1".
	 */
	private String sortOrder = "0";
	private ShopInfoVo shopInfo;
	private List<ActInfoVo> actInfoList;
	private Dialog statusDialog;
	/**
	 * Filled from the shop status in saveShopStatusPrefs and written to preferences under the same
	 * key names.
	 */
	private String isReset = "", isAcceptOrder = "", isBusiness = "", isClosed = "";
	/**
	 * Menu id carried by an order-message jump; handleLevelClassLoaded preselects the matching
	 * first-level menu and then clears it.
	 */
	private String orderMessageMenuId = "";

	private boolean cartNumChanged = false;
	/**
	 * Keeps a repeated onCreateView from registering the broadcast receiver and location listener
	 * twice; onDetach clears it after unregistering them.
	 */
	private boolean receiverRegistered = false;

	/**
	 * 无网络布局
	 */
	private RelativeLayout noNetworkLayout, noAddressLayout;
	private TextView noNetworkTitleView, loadAgainView, chooseAddressView;

	/**
	 * 无门店布局
	 */
	private LinearLayout noStoreLayout;
	private ImageView noStoreBackImage;
	private TextView noStoreTitleView, noStoreBuildNameView, noStoreAddressView, applyOpenStoreView, noStoreTipsView;

	/**
	 * 商品列表
	 */
	private SpaceItemDecoration itemDecoration;
	private View animationView;

	/**
	 * 购物车抛物动画
	 */
	private FlyAnimationHelper cartFlyHelper;

	/**
	 * 在线购物车帮助类
	 */
	ServeStoreCartHelper cartOperationHelper;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
		// Built once per attach; initGoodsViews removes it before adding it, so running that
		// method again does not stack the spacing.
		itemDecoration = new SpaceItemDecoration(ViewHelper.dpToPx(activity, 10), ViewHelper.dpToPx(activity, 8));
		messageHandler = new ActivityHandler(activity) {
			@Override
			public void handleMessage(Message msg) {
				// Replies that arrive after the activity is gone or finishing are dropped, because
				// every branch below touches views.
				Activity activity = messageHandler.activityRef.get();
				if (activity != null && !activity.isFinishing()) {
					// Every reply pair follows the same order. The reset step runs first for both
					// the success and the failure code, so the flag is released even when the
					// reply cannot be used. Then the reply object in msg.obj is stored and
					// applied.
					switch (msg.what) {
					case 131072:
						resetStoreNumFlag();
						saveStoreNumResult(msg.obj);
						applyStoreNumType();
						break;
					case 131073:
						resetStoreNumFlag();
						showNoNetwork();
						break;
					case 131074:
						resetStoreListFlag();
						saveStoreList(msg.obj);
						updateStoreList();
						break;
					case 131075:
						resetStoreListFlag();
						showNoStore();
						break;
					case 131076:
						resetShopInfoFlag();
						saveShopActResult(msg.obj);
						handleShopInfoResult();
						break;
					case 131077:
						resetShopInfoFlag();
						showNoNetwork();
						break;
					case 131078:
						resetProductFlag();
						saveProductListResult(msg.obj);
						refreshProductList();
						break;
					case 131079:
						resetProductFlag();
						showGoodsEmpty();
						break;
					// Second-level menu replies leave the loading dialog alone; on failure only
					// the flag is released and the current filter list stays in place.
					case 131112:
						resetSecondClassFlag();
						saveSecondClassResult(msg.obj);
						updateFirstClassArrow();
						break;
					case 131113:
						resetSecondClassFlag();
						break;
					case 131122:
						resetLevelClassFlag();
						saveLevelClassResult(msg.obj);
						handleLevelClassLoaded();
						break;
					case 131123:
						resetLevelClassFlag();
						showNoNetwork();
						break;
					// Posted as an empty message by the location, locate and shop-close handlers,
					// so the store-count lookup reruns through the handler rather than directly
					// inside those callbacks.
					case 131328:
						requestStoreNum();
						break;
					// Posted by handleAdvEvent; it reruns the same order-message check that
					// onResume performs.
					case 131329:
						handleOrderMessageShop();
						break;
					default:
						break;
					}
				}
			}
		};
		accountEventListener = new CallbackRegistry.Listener() {
			@Override
			public void onEvent(Object data, String event) {
				if (activity != null) {
					// 视图未创建好
					if (rootView == null) {
						// The event can arrive before onCreateView, so the view and the product
						// list are built first; inflating also triggers loadData.
						inflateHomeView(LayoutInflater.from(activity));
					}
					switch (event) {
					case "actionCartNum":
						// For cart-count events the refresh is skipped when this fragment's
						// activity is the top activity of the most recent task and the fragment is
						// visible; otherwise the rows are matched against the cart again and
						// redrawn.
						ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
						ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
						String topActivityClassName = cn.getClassName();
						if (topActivityClassName.equals(activity.getClass().getName()) && isVisible()) {
							break;
						}
						applyCartQuantities(productPaging.getItems());
						refreshProductList();
						break;
					case "loginSuccess":
						// Login, logout and paid-order events merge cart counts into the loaded
						// rows again and redraw them, with no visibility check.
						applyCartQuantities(productPaging.getItems());
						refreshProductList();
						break;
					case "actionLoginOut":
						applyCartQuantities(productPaging.getItems());
						refreshProductList();
						break;
					case "actionOrderPaySuccess":
						applyCartQuantities(productPaging.getItems());
						refreshProductList();
						break;
					default:
						break;
					}
				}
			}
		};
		CallbackRegistry.getInstance().addListener(accountEventListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume rereads the address title, rebinds the rows with current cart counts and
		// badge, and picks up an order-message shop id stored while the fragment was away.
		refreshAddressText();
		refreshGoodsAdapter();
		handleOrderMessageShop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 刷新地址
	 */
	private void refreshAddressText() {
		// The no-network title doubles as the address title; an empty address name shows the
		// fallback string instead.
		String addressName = addressStore.getAddressName();
		if (TextUtils.isEmpty(addressName)) {
			noNetworkTitleView.setText(activity.getString(R.string.cloud_store_no_address));
		} else {
			noNetworkTitleView.setText(addressName);
		}
	}

	/**
	 * 处理订单消息跳转
	 */
	private void handleOrderMessageShop() {
		// Both preference keys are cleared right after being read, so the jump runs once per
		// stored id.
		if (!TextUtils.isEmpty(PreferencesUtils.getString(activity, "orderMessageShopId"))) {
			showGoodsWithShop();
			// Filters are reset before the shop request, so the second-level list and the sort
			// choice do not carry over from the previous shop.
			resetCategoryFilters();
			shopId = PreferencesUtils.getString(activity, "orderMessageShopId");
			orderMessageMenuId = PreferencesUtils.getString(activity, "orderMessageShopMenuId");
			PreferencesUtils.putString(activity, "orderMessageShopId", "");
			PreferencesUtils.putString(activity, "orderMessageShopMenuId", "");
			requestShopAndAct();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		// rootView is cached for the fragment's life, so inflation and the first data load run
		// once even when the view is recreated.
		if (rootView == null) { //当没有加载视图的时候，加载视图
			inflateHomeView(inflater);
		}
		if (!receiverRegistered) {
			registerShopReceiver(); // 注册更改商家跟商品广播
			CallbackRegistry.getInstance().addListener(locationEventListener);
			receiverRegistered = true;
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// removeAllViewsInLayout on the old parent detaches the cached view so it can be returned
		// again.
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return rootView;
	}

	/**
	 * 初始化生成Home页面
	 * @param inflater
	 */
	private void inflateHomeView(LayoutInflater inflater) {
		// initViews must run before loadData, because loadData reads addressStore, requestFlags
		// and loadingDialog, which initData creates.
		rootView = inflater.inflate(R.layout.cloudstore_fragment_home, null);
		initViews();
		loadData();
	}

	public void initViews() {
		cartOperationHelper = new ServeStoreCartHelper(activity);
		// initData comes first because initGoodsViews needs sortNames and initNoStoreViews needs
		// addressStore. initLayouts comes before the other view setup because those methods look
		// up views inside its four containers.
		initData();
		initLayouts();
		initStoreListViews();
		initGoodsViews();
		initNoStoreViews();
		initNoNetworkViews();
	}

	/**
	 * 初始化布局
	 */
	private void initLayouts() {
		selectStoreLayout = (LinearLayout) rootView.findViewById(R.id.content_select);
		// The store-select layout is the starting screen until a reply switches to another one.
		selectStoreLayout.setVisibility(View.VISIBLE);
		goodsLayout = (LinearLayout) rootView.findViewById(R.id.content_goods);
		goodsLayout.setVisibility(View.GONE);
		noStoreLayout = (LinearLayout) rootView.findViewById(R.id.content_no_store);
		noStoreLayout.setVisibility(View.GONE);
		noNetworkContainer = (LinearLayout) rootView.findViewById(R.id.content_no_network);
		noNetworkContainer.setVisibility(View.GONE);
	}

	/**
	 * 初始化门店列表视图
	 */
	private void initStoreListViews() {
		// 选择门店
		selectBackImage = (ImageView) selectStoreLayout.findViewById(R.id.img_back);
		selectBackImage.setVisibility(View.INVISIBLE);
		selectTitleView = (TextView) selectStoreLayout.findViewById(R.id.tv_title);
		selectTitleView.setText(activity.getString(R.string.cloud_store_title));
		// 门店列表
		storeListView = (ListView) selectStoreLayout.findViewById(R.id.lv_store_list);
		storeListView.setOnItemClickListener(storeItemClickListener);
		// A fresh empty list is bound here; applyStoreNumType reruns this method for multi-store
		// results before the list request goes out.
		storeList = new ArrayList<StoreListVo.StoreDetailVo>();
		storeListAdapter = new StoreListAdapter(activity, storeList);
		storeListView.setAdapter(storeListAdapter);
	}

	/**
	 * 初始化商品展示视图
	 */
	private void initGoodsViews() {
		// 头
		searchImage = (ImageView) goodsLayout.findViewById(R.id.img_search);
		searchImage.setOnClickListener(clickListener);
		goodsTitleView = (TextView) goodsLayout.findViewById(R.id.tv_title);
		titleArrowImage = (ImageView) goodsLayout.findViewById(R.id.img_title_arrow);
		storeTitleLayout = (LinearLayout) goodsLayout.findViewById(R.id.ll_store_title);
		storeTitleLayout.setOnClickListener(clickListener);
		// The cart button and its count are found on rootView rather than goodsLayout.
		cartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_shop_cart);
		cartNumView = (TextView) rootView.findViewById(R.id.tv_cart_num);
		cartLayout.setOnClickListener(clickListener);
		// The cart button takes both a click listener and a drag touch listener.
		cartLayout.setOnTouchListener(new DraggableTouchListener(activity));
		cartFlyHelper = new FlyAnimationHelper(activity, cartLayout);
		storeTipsLayout = (RelativeLayout) goodsLayout.findViewById(R.id.ll_store_tips);
		storeTipsLayout.setVisibility(View.GONE);
		storeTipsLayout.setOnClickListener(clickListener);
		// 活动描述
		timeActView = (TextView) goodsLayout.findViewById(R.id.tv_time_act);
		storeActView = (TextView) goodsLayout.findViewById(R.id.tv_store_act);
		// 活动图标
		actDownImage = (ImageView) goodsLayout.findViewById(R.id.img_act_down);
		actDownImage.setVisibility(View.GONE);
		actDiscountImage = (ImageView) goodsLayout.findViewById(R.id.img_act_discount);
		actDiscountImage.setVisibility(View.GONE);
		actFreeImage = (ImageView) goodsLayout.findViewById(R.id.img_act_free);
		goodsDataLayout = (RelativeLayout) goodsLayout.findViewById(R.id.rl_goods_data);
		noDataLayout = (RelativeLayout) goodsLayout.findViewById(R.id.rl_no_data);
		// 左侧分类列表
		classListView = (ListView) goodsLayout.findViewById(R.id.list_view_class);
		classListView.setOnItemClickListener(levelItemClickListener);
		levelClassList = new ArrayList<LevelClassVo>();
		classAdapter = new LevelClassAdapter(activity, levelClassList);
		classListView.setAdapter(classAdapter);
		// 无数据布局
		noDataText = (TextView) goodsLayout.findViewById(R.id.tvNodata);
		noDataContainer = (LinearLayout) goodsLayout.findViewById(R.id.ll_no_data);
		noDataText.setText(R.string.no_data_tips_two);
		noDataRefreshView = (TextView) goodsLayout.findViewById(R.id.tv_no_data_refresh);
		noDataRefreshView.setOnClickListener(clickListener);
		hasDataLayout = (LinearLayout) goodsLayout.findViewById(R.id.ll_has_data);
		allClassView = (TextView) goodsLayout.findViewById(R.id.tv_all_class);
		allClassView.setOnClickListener(clickListener);
		compositeClassView = (TextView) goodsLayout.findViewById(R.id.tv_composite_class);
		compositeClassView.setOnClickListener(clickListener);
		// 二级分类列表
		secondClassLayout = (RelativeLayout) goodsLayout.findViewById(R.id.rl_second_class);
		secondClassLayout.setOnClickListener(clickListener);
		secondClassGrid = (GridView) goodsLayout.findViewById(R.id.grid_view_second);
		secondClassGrid.setOnItemClickListener(secondClassItemClickListener);
		secondClassList = new ArrayList<SecondClassVo>();
		secondClassAdapter = new SecondClassAdapter(activity, secondClassList);
		secondClassGrid.setAdapter(secondClassAdapter);
		// 综合分类
		compositeSortLayout = (RelativeLayout) goodsLayout.findViewById(R.id.rl_composite_sort);
		compositeSortLayout.setOnClickListener(clickListener);
		compositeSortGrid = (GridView) goodsLayout.findViewById(R.id.grid_view_composite);
		compositeSortGrid.setOnItemClickListener(sortItemClickListener);
		// sortNames must already be filled, which initData does before this method runs.
		compositeSortAdapter = new ServiceClassAdapter(activity, sortNames);
		compositeSortGrid.setAdapter(compositeSortAdapter);
		refreshLayout = (SmartRefreshLayout) goodsLayout.findViewById(R.id.swipeToLoadLayout);
		// The anonymous listener's a callback asks for productPaging.nextPage() and its b callback
		// for productPaging.resetPage(). Both go through requestProductList, where a call made
		// while a request is pending only records pendingMenuId.
		refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() { // 设置刷新和加载监听
					@Override
					public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
						requestProductList(productPaging.nextPage());
					}

					@Override
					public void b(com.scwang.smartrefresh.layout.a.h refreshLayout) {
						requestProductList(productPaging.resetPage());
					}
				});
		// 商品列表展示适配器
		animationView = View.inflate(activity, R.layout.cloudstore_item_animation, null);
		showModeCheckBox = (CheckBox) rootView.findViewById(R.id.cb_show_mode);
		showModeCheckBox.setOnClickListener(clickListener);
		goodsRecyclerView = (RecyclerView) goodsLayout.findViewById(R.id.swipe_target);
		goodsRecyclerView.setHasFixedSize(false);
		// Removing before adding keeps a single decoration when this method runs again from
		// applyStoreNumType.
		goodsRecyclerView.removeItemDecoration(itemDecoration);
		goodsRecyclerView.addItemDecoration(itemDecoration);
		// The adapter is handed the list from productPaging.getItems(), whose rows
		// applyCartQuantities and handleGoodsChange edit.
		productAdapter = new GoodsListAdapter(activity, productPaging.getItems());
		productAdapter.setFooterView(animationView);
		goodsRecyclerView.setAdapter(productAdapter);
		gridLayoutManager = new GridLayoutManager(activity, 2,
				GridLayoutManager.VERTICAL, false);
		// 动态调整span
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			// With two spans, the footer position returns 2 and takes a whole row, while each
			// product returns 1, so two products share a row.
			@Override
			public int getSpanSize(int position) {
				/*
				 * 如果这一排添加的是footer则直接占用和RecyclerView一样的Span数，从PositionStart新开一排，这样其他item就不会出现在footer的位置。
				 * 否则占用一个Span数
				 */
				return productAdapter.isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
			}
		});
		goodsRecyclerView.setLayoutManager(gridLayoutManager);
		productAdapter.setOnItemActionListener(productItemListener);
	}

	/**
	 * 初始化无营业门店视图
	 */
	private void initNoStoreViews() {
		// 头
		noStoreBackImage = (ImageView) noStoreLayout.findViewById(R.id.img_back);
		noStoreBackImage.setVisibility(View.GONE);
		noStoreTitleView = (TextView) noStoreLayout.findViewById(R.id.tv_title);
		noStoreTitleView.setText(R.string.cloud_store_apply_open_store);
		// 地址
		noStoreBuildNameView = (TextView) noStoreLayout.findViewById(R.id.tv_build_name);
		// Address fields are read at call time, which is why applyStoreNumType calls this method
		// again just before showing the no-store layout.
		noStoreBuildNameView.setText(addressStore.getAddressName());
		noStoreAddressView = (TextView) noStoreLayout.findViewById(R.id.tv_address);
		noStoreAddressView.setText(addressStore.getDetailAddress());
		// 申请按钮
		applyOpenStoreView = (TextView) noStoreLayout.findViewById(R.id.tv_apply_open_store);
		applyOpenStoreView.setOnClickListener(clickListener);
		noStoreTipsView = (TextView) noStoreLayout.findViewById(R.id.tv_tips);
		// Colours characters 0 to 3 of the tips text.
		ViewHelper.setColorSpan(noStoreTipsView, 0, 3, getResources().getColor(R.color.color_0099ff));
	}

	/**
	 * 初始化无网络视图
	 */
	private void initNoNetworkViews() {
		// Also takes clicks, which open the address chooser.
		noNetworkTitleView = (TextView) noNetworkContainer.findViewById(R.id.tv_no_network_title);
		noNetworkTitleView.setOnClickListener(clickListener);
		noNetworkLayout = (RelativeLayout) noNetworkContainer.findViewById(R.id.rl_no_network);
		loadAgainView = (TextView) noNetworkContainer.findViewById(R.id.tv_load_again);
		loadAgainView.setOnClickListener(clickListener);
		noAddressLayout = (RelativeLayout) noNetworkContainer.findViewById(R.id.rl_no_address);
		chooseAddressView = (TextView) noNetworkContainer.findViewById(R.id.tv_choose_address);
		chooseAddressView.setOnClickListener(clickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		storeNumResult = new BaseVo<StoreNumVo>();
		storeListResult = new BaseVo<StoreListVo>();
		requestFlags = new CloudRequestVo();
		// Every flag starts true so the first request of each kind can go out.
		requestFlags.setGetCloudStoreNum(true);
		requestFlags.setGetStoreList(true);
		requestFlags.setGetCloudInfo(true);
		requestFlags.setGetCloudProductList(true);
		requestFlags.setGetSecondClassList(true);
		cloudStoreApi = CloudStoreApiImpl.getInstance();
		loadingDialog = new LoadingDialog(activity);
		// The loading dialog is shown at once; the reset steps or the offline branches dismiss it.
		loadingDialog.show();
		shopPreferences = new UserDataManager(activity);
		addressStore = new AddressStore(activity);
		sortOrder = "0";
		sortNames = new ArrayList<String>();
		// The position of each name in this list is the value stored in sortOrder, so reordering
		// the list changes which orderBy each choice sends.
		sortNames.add(activity.getString(R.string.cloud_store_sort_composite));
		sortNames.add(activity.getString(R.string.cloud_store_sort_price_down));
		sortNames.add(activity.getString(R.string.cloud_store_sort_price_up));
	}

	/**
	 * 显示门店名称及无数据提示
	 */
	private void showStoreList() {
		// Each show method sets all four top-level containers, so exactly one of them is visible.
		// This one shows the goods layout in its store-level no-data state, titled with the shop
		// name, and needs shopInfo to be non-null.
		selectStoreLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.VISIBLE);
		noStoreLayout.setVisibility(View.GONE);
		noNetworkContainer.setVisibility(View.GONE);
		goodsDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		storeTipsLayout.setVisibility(View.GONE);
		searchImage.setVisibility(View.GONE);
		goodsTitleView.setText(shopInfo.getShopName());
	}

	/**
	 * 显示商品布局，无数据布局不可见
	 */
	private void showGoodsWithShop() {
		// Like showStoreList, except that noDataLayout is INVISIBLE rather than VISIBLE and keeps
		// its space, and the title is left as it was; it is used while a shop jump loads.
		selectStoreLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.VISIBLE);
		noStoreLayout.setVisibility(View.GONE);
		noNetworkContainer.setVisibility(View.GONE);
		goodsDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.INVISIBLE);
		storeTipsLayout.setVisibility(View.GONE);
		searchImage.setVisibility(View.GONE);
	}

	/**
	 * 显示选择门店列表视图
	 */
	private void showSelectLayout() {
		selectStoreLayout.setVisibility(View.VISIBLE);
		goodsLayout.setVisibility(View.GONE);
		noStoreLayout.setVisibility(View.GONE);
		noNetworkContainer.setVisibility(View.GONE);
	}

	/**
	 * 显示商品布局及搜索按钮
	 */
	private void showGoodsSearchMode() {
		// Leaves the inner data and no-data layouts as they were; the shop and product replies set
		// those.
		selectStoreLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.VISIBLE);
		noStoreLayout.setVisibility(View.GONE);
		noNetworkContainer.setVisibility(View.GONE);
		searchImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示商品为空
	 */
	private void showGoodsNoDataAlt() {
		// Store-level empty state: noDataLayout is shown and the whole product area is hidden.
		selectStoreLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.VISIBLE);
		noStoreLayout.setVisibility(View.GONE);
		noNetworkContainer.setVisibility(View.GONE);
		goodsDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		storeTipsLayout.setVisibility(View.GONE);
		searchImage.setVisibility(View.GONE);
	}

	/**
	 * 显示商品为空
	 */
	private void showGoodsEmpty() {
		// Product-level empty state: the product area stays, with the filter bar and the refresh
		// list hidden and its own no-data container shown.
		selectStoreLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.VISIBLE);
		noStoreLayout.setVisibility(View.GONE);
		noNetworkContainer.setVisibility(View.GONE);
		goodsDataLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		hasDataLayout.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.GONE);
		noDataContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示商品列表
	 */
	private void showGoodsList() {
		selectStoreLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.VISIBLE);
		noStoreLayout.setVisibility(View.GONE);
		noNetworkContainer.setVisibility(View.GONE);
		goodsDataLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		hasDataLayout.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.VISIBLE);
		noDataContainer.setVisibility(View.GONE);
	}

	/**
	 * 显示无营业门店
	 */
	private void showNoStore() {
		selectStoreLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.GONE);
		noStoreLayout.setVisibility(View.VISIBLE);
		noNetworkContainer.setVisibility(View.GONE);
	}

	/**
	 * 显示无网络
	 */
	private void showNoNetwork() {
		// No-network and no-address share noNetworkContainer and differ only in which inner layout
		// is visible.
		selectStoreLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.GONE);
		noStoreLayout.setVisibility(View.GONE);
		noNetworkContainer.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.VISIBLE);
		noAddressLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示无地址
	 */
	private void showNoAddress() {
		selectStoreLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.GONE);
		noStoreLayout.setVisibility(View.GONE);
		noNetworkContainer.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
		noAddressLayout.setVisibility(View.VISIBLE);
	}

	public void loadData() {
		// The shop comes from these sources in priority order: an order-message shop id, then the
		// saved default shop id, then a store-count lookup by the saved location.
		startLoad();
	}

	/**
	 * 初次加载
	 */
	private void startLoad() {
		// 订单消息店铺
		if (!TextUtils.isEmpty((PreferencesUtils.getString(activity, "orderMessageShopId")))) {
			shopId = PreferencesUtils.getString(activity, "orderMessageShopId");
			orderMessageMenuId = PreferencesUtils.getString(activity, "orderMessageShopMenuId");
			// Only the shop id key is cleared here; orderMessageMenuId keeps the menu id for
			// handleLevelClassLoaded to preselect.
			PreferencesUtils.putString(activity, "orderMessageShopId", "");
			requestShopAndAct();
		} else if (!TextUtils.isEmpty(shopPreferences.getShopId())) {
			// 默认店铺
			handleShopInfoRequest();
		} else {
			// 所有店铺
			loadingDialog.show();
			requestStoreNum();
		}
	}

	/**
	 * 请求店铺和活动信息
	 */
	private void requestShopAndAct() {
		loadingDialog.show();
		if (NetworkUtils.isNetworkAvailable(activity)) {
			Logger.debug("getShopInfo", "checkNetworkGetShopInfo");
			requestShopInfo();
		} else {
			showNoNetwork();
			dismissLoadingDelayed();
		}
	}

	/**
	 * 延迟关闭加载框
	 */
	private void dismissLoadingDelayed() {
		// Posting through a view delays the dismissal by 200 ms after the no-network layout is
		// shown.
		noNetworkContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingDialog.dismiss();
			}
		}, 200L);
	}

	/**
	 * 显示承送范围内店铺个数
	 */
	public void requestStoreNum() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// An empty longitude is treated as no delivery address, before any network call is
			// made.
			if (TextUtils.isEmpty(addressStore.getLongitude())) {
				loadingDialog.dismiss();
				showNoAddress();
			} else {
				// A repeated call while a count request is in flight does nothing.
				if (requestFlags.isGetCloudStoreNum()) {
					loadingDialog.show();
					requestFlags.setGetCloudStoreNum(false);
					// 获取类型
					Type type = new TypeToken<BaseVo<StoreNumVo>>() {
					}.getType();
					// The reply comes back to messageHandler as 131072 on success or 131073 on
					// failure.
					cloudStoreApi.requestCloudStoreNum(messageHandler, 131072,
							131073, buildStoreNumRequest(), type);
				}
			}
		} else {
			dismissLoadingDelayed();
			showNoNetwork();
		}
	}

	/**
	 * 构建请求数据
	 */
	private JsonRequest buildStoreNumRequest() {
		JsonRequest request = new JsonRequest(activity);
		JSONObject object = new JSONObject();
		try {
			// Coordinates are sent as the stored strings; on a JSONException the request is
			// returned without data.
			object.put("longitude", addressStore.getLongitude());
			object.put("latitude", addressStore.getLatitude());
			request.putData(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 重设请求结束标记
	 */
	private void resetStoreNumFlag() {
		loadingDialog.dismiss();
		requestFlags.setGetCloudStoreNum(true);
	}

	/**
	 * 保存结果
	 */
	@SuppressWarnings("unchecked")
	protected void saveStoreNumResult(Object sourse) {
		storeNumResult = (BaseVo<StoreNumVo>) sourse;
		if (storeNumResult.getData() != null) {
			// If the reply carries no data, shopType keeps its previous value.
			shopType = storeNumResult.getData().getType();
		}
	}

	/**
	 * 处理返回的类型
	 */
	protected void applyStoreNumType() {
		// Only code "0" counts as success; shopType then picks the no-store, single-store or
		// store-list path. A shopType outside "0" to "2" leaves the screen as it was.
		if ("0".equals(storeNumResult.getCode())) { // 0：没有门店
			if ("0".equals(shopType)) {
				initNoStoreViews();
				showNoStore();
			} else if ("1".equals(shopType)) { // 1：有门店
				initGoodsViews();
				titleArrowImage.setVisibility(View.VISIBLE);
				storeTitleLayout.setClickable(true);
				showGoodsSearchMode();
				// With one store, the shop id comes straight from the count reply and the list
				// step is skipped.
				shopId = storeNumResult.getData().getShopId();
				requestShopInfo();
			} else if ("2".equals(shopType)) { // 2：多门店
				titleArrowImage.setVisibility(View.VISIBLE);
				storeTitleLayout.setClickable(true);
				// The list view is rebuilt with an empty list and shown before the list reply
				// arrives.
				initStoreListViews();
				showSelectLayout();
				requestStoreList();
			}
		} else {
			showNoNetwork();
		}
	}

	/**
	 * 请求附近门店列表
	 */
	private void requestStoreList() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			if (requestFlags.isGetStoreList()) {
				loadingDialog.show();
				requestFlags.setGetStoreList(false);
				Type type = new TypeToken<BaseVo<StoreListVo>>() {
				}.getType();
				cloudStoreApi.requestCloudStoreList(messageHandler, 131074,
						131075, buildStoreListRequest(), type);
			}
		} else {
			// Offline here shows the no-store layout rather than the no-network one.
			loadingDialog.dismiss();
			showNoStore();
		}
	}

	/**
	 * 构建附近门店列表请求
	 */
	private JsonRequest buildStoreListRequest() {
		JsonRequest request = new JsonRequest(activity);
		JSONObject object = new JSONObject();
		try {
			object.put("longitude", addressStore.getLongitude());
			object.put("latitude", addressStore.getLatitude());
			request.putData(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 重设请求结束标记
	 */
	private void resetStoreListFlag() {
		loadingDialog.dismiss();
		requestFlags.setGetStoreList(true);
	}

	/**
	 * 保存结果
	 */
	@SuppressWarnings("unchecked")
	private void saveStoreList(Object sourse) {
		storeListResult = (BaseVo<StoreListVo>) sourse;
		if (storeListResult.getData() != null) {
			storeList = storeListResult.getData().getList();
		}
	}

	/**
	 * 更新storelist数据列表
	 */
	protected void updateStoreList() {
		// Needs code "0" and a non-empty list; a null or empty list falls through to the no-store
		// layout. The image prefix from the reply goes to the adapter with the list.
		if ("0".equals(storeListResult.getCode()) && storeList != null && storeList.size() > 0) {
			showSelectLayout();
			storeListAdapter.updateStores(storeList, storeListResult.getData().getMyinfoImagePrefix());
		} else {
			showNoStore();
		}
	}

	/**
	 * 查询店铺一级类目
	 */
	private void requestLevelClass() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// This request is guarded by the requestCallBack flag on the last menu result rather
			// than by requestFlags; a null result also lets the request through.
			if (levelClassResult == null || levelClassResult.isRequestCallBack()) {
				if (levelClassResult != null) {
					levelClassResult.setRequestCallBack(false);
				}
				loadingDialog.show();
				Type type = new TypeToken<BaseListVo<LevelClassVo>>() {
				}.getType();
				cloudStoreApi.findStoreMenu(messageHandler, 131122,
						131123, buildLevelClassRequest(), type);
			}
		} else {
			// Offline shows the no-store layout.
			loadingDialog.dismiss();
			showNoStore();
		}
	}

	/**
	 * 构建请求分类json数据
	 */
	private JsonRequest buildLevelClassRequest() {
		JsonRequest request = new JsonRequest(activity);
		JSONObject object = new JSONObject();
		try {
			// Menus are requested for the current shopId, so shopId must be set before this runs.
			object.put("storeId", shopId);
			request.putData(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 重设请求结束标记
	 */
	private void resetLevelClassFlag() {
		loadingDialog.dismiss();
		if (levelClassResult != null) {
			levelClassResult.setRequestCallBack(true);
		}
	}

	/**
	 * 保存一级分类结果
	 */
	@SuppressWarnings("unchecked")
	protected void saveLevelClassResult(Object sourse) {
		// The stored result is replaced by the reply object, so the next guard check reads that
		// reply's own requestCallBack flag.
		levelClassResult = (BaseListVo<LevelClassVo>) sourse;
		if (levelClassResult.getData() != null) {
			levelClassList = levelClassResult.getData().getList();
		}
	}

	/**
	 * 首次加载第一个分类
	 */
	private void handleLevelClassLoaded() {
		if (levelClassList != null && levelClassList.size() > 0) {
			// The first menu is chosen unless one matches orderMessageMenuId. For example, ids 5,
			// 7 and 9 with orderMessageMenuId "7" give selectIndex 1, and with "8" it stays 0.
			// Every select flag is cleared along the way.
			int selectIndex = 0;
			for (int index = 0; index < levelClassList.size(); index++) {
				levelClassList.get(index).setSelect(false);
				LevelClassVo level = levelClassList.get(index);
				if (index == 0 || (!TextUtils.isEmpty(orderMessageMenuId) && orderMessageMenuId.equals(level.getId()))) {
					selectIndex = index;
				}
			}
			// Cleared so the jump's preselection applies to this load only.
			orderMessageMenuId = "";
			classAdapter.setLevelClasses(levelClassList);
			selectedLevel = levelClassList.get(selectIndex);
			levelClassList.get(selectIndex).setSelect(true);
			// Clearing the second-level choice makes buildProductRequest use the selected
			// first-level menu.
			secondClassId = "";
			secondMenuType = "";
			secondMenuLevel = "";
			loadingDialog.show();
			// selectedLevel is set before these calls because both build their requests from it.
			resetCategoryFilters();
			requestSecondClassList();
			requestProductList(1);
		} else {
			// No menus at all means the store-level empty state.
			showGoodsNoDataAlt();
		}
	}

	/**
	 * 请求店铺数据
	 */
	private void requestShopInfo() {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// The flag guard makes taps and events that arrive together send a single shop
			// request.
			if (requestFlags.isGetCloudInfo()) {
				loadingDialog.show();
				requestFlags.setGetCloudInfo(false);
				Type type = new TypeToken<BaseVo<ShopAndActInfoVo>>() {
				}.getType();
				cloudStoreApi.requestCloudStoreInfo(messageHandler, 131076,
						131077, buildShopInfoRequest(), type);
			}
		} else {
			showNoNetwork();
			dismissLoadingDelayed();
		}
	}

	/**
	 * 构建店铺请求参数
	 */
	public JsonRequest buildShopInfoRequest() {
		JsonRequest request = new JsonRequest(activity);
		JSONObject object = new JSONObject();
		try {
			object.put("storeId", shopId);
			request.putData(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 重设请求结束标记
	 */
	private void resetShopInfoFlag() {
		loadingDialog.dismiss();
		if (requestFlags != null) {
			requestFlags.setGetCloudInfo(true);
		}
	}

	/**
	 * 保存数据
	 */
	@SuppressWarnings("unchecked")
	protected void saveShopActResult(Object sourse) {
		shopActResult = (BaseVo<ShopAndActInfoVo>) sourse;
		if (shopActResult.getData() != null) {
			shopInfo = shopActResult.getData().getShopInfo();
			actInfoList = shopActResult.getData().getActInfoList();
			// Binds the cart to this shop and the current user whenever shop data arrives.
			cartOperationHelper.saveCartStore(shopInfo, shopPreferences.getUserId());
		}
	}

	/**
	 * 显示请求结果
	 */
	protected void handleShopInfoResult() {
		if ("0".equals(shopActResult.getCode()) && shopInfo != null) {
			// Status "3" or an empty status skips menus and products: the shop name is shown with
			// the store-level empty state, and the cart badge and status preferences are
			// refreshed. Any other status loads the menus and the header.
			if ("3".equals(shopInfo.getShopStatus()) || TextUtils.isEmpty(shopInfo.getShopStatus())) {
				showStoreList();
				loadCartProducts();
				refreshCartBadge();
				clearStatusFlags();
				saveShopStatusPrefs();
			} else {
				requestLevelClass();
				showGoodsSearchMode();
				showShopInfo();
			}
		} else {
			// A non-zero code or a missing shop shows the store-level empty state after the
			// search-mode layout.
			showGoodsSearchMode();
			showGoodsNoDataAlt();
		}
	}

	/**
	 * 请求默认店铺
	 */
	private void handleShopInfoRequest() {
		Logger.debug("getShopInfo", "defaultShop");
		// Copies the saved default shop id into the "shopId" preference before requesting.
		shopId = shopPreferences.getShopId();
		if (!TextUtils.isEmpty(shopId)) {
			PreferencesUtils.putString(activity, "shopId", shopId);
			requestShopInfo();
		}
	}

	/**
	 * 显示门店信息
	 */
	private void showShopInfo() {
		goodsTitleView.setText(shopInfo.getShopName());
		storeTipsLayout.setVisibility(View.VISIBLE);
		clearStatusFlags();
		// Activity icons are hidden first and shown again only by matching activities, so icons
		// from an earlier shop do not linger.
		actDiscountImage.setVisibility(View.GONE);
		actDownImage.setVisibility(View.GONE);
		// 赋值
		StringBuffer disCountSB = new StringBuffer();
		StringBuffer backPriceSB = new StringBuffer();
		if (actInfoList != null && actInfoList.size() > 0) {
			for (int index = 0; index < actInfoList.size(); index++) {
				ActInfoVo actInfoVo = actInfoList.get(index);
				// Activity type "0" adds to the discount text and type "1" to the back-price text;
				// names are appended with no separator.
				if ("0".equals(actInfoVo.getActType())) {
					actDiscountImage.setVisibility(View.VISIBLE);
					disCountSB.append(actInfoVo.getActName());
				}
				if ("1".equals(actInfoVo.getActType())) {
					actDownImage.setVisibility(View.VISIBLE);
					backPriceSB.append(actInfoVo.getActName());
				}
			}
		}
		String chargeStr = shopInfo.getStartCharge(); // 起送费
		String priceStr = shopInfo.getFullSendPrice(); // 满某个价格送
		String deliveryStr = shopInfo.getExtraOrderFee(); // 配送费
		double price = DecimalUtils.parseDecimal(priceStr).doubleValue();
		double delivery = DecimalUtils.parseDecimal(deliveryStr).doubleValue();
		// The free-delivery text needs both a threshold and a fee above zero; for example,
		// fullSendPrice "30" and extraOrderFee "5" show "满30元免配送费". Otherwise back-price names
		// take the line over discount names, and with neither the line stays hidden.
		if (price > 0 && delivery > 0) {
			String sendFreeStr = "满" + priceStr + "元免配送费";
			storeActView.setText(sendFreeStr);
			storeActView.setVisibility(View.VISIBLE);
			actFreeImage.setVisibility(View.VISIBLE);
		} else {
			actFreeImage.setVisibility(View.GONE);
			storeActView.setVisibility(View.GONE);
			storeActView.setText("");
			if (!TextUtils.isEmpty(backPriceSB)) {
				storeActView.setText(backPriceSB);
				storeActView.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(disCountSB)) {
				storeActView.setText(disCountSB);
				storeActView.setVisibility(View.VISIBLE);
			}
		}
		// When no activity icon is showing, the right arrow replaces the dropdown arrow and the
		// activity line is hidden.
		if (actDownImage.getVisibility() != View.VISIBLE && actDiscountImage.getVisibility() != View.VISIBLE
				&& actFreeImage.getVisibility() != View.VISIBLE) {
			rootView.findViewById(R.id.img_arrow).setVisibility(View.GONE);
			rootView.findViewById(R.id.img_right_arrow).setVisibility(View.VISIBLE);
			storeActView.setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.img_arrow).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.img_right_arrow).setVisibility(View.INVISIBLE);
		}
		// The red clock icon is the default; only the open status swaps in the green one.
		Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.cloudstore_hours_time_red);
		drawable.setBounds(0, 0, ViewHelper.dpToPx(activity, 12), ViewHelper.dpToPx(activity, 12));
		timeActView.setCompoundDrawables(drawable, null, null, null);
		statusText = "";
		if ("1".equals(shopInfo.getShopStatus())) {
			// 1）门店每日有营业时间区间，格式为（时：分-时：分，例如：06:00-15:00）
			String startShopHours = shopInfo.getStartShopHours();
			String endShopHours = shopInfo.getEndShopHours();
			long s1 = parseTimeMillis(startShopHours);
			long s2 = parseTimeMillis(endShopHours);
			StringBuffer sb = new StringBuffer(activity.getString(R.string.cloud_store_shop_time1));
			// Start and end times parsed as "HH:mm" are compared. Equal values, including two
			// unparseable times that both give 0, show the all-day label. A start after the end,
			// such as 22:00 and 06:00, shows the start, "~", the next-day label and the end.
			// Otherwise the text is start~end.
			if (s1 == s2) {
				sb.append(activity.getString(R.string.cloud_store_shop_time_24));
			} else if (s1 > s2) {
				sb.append(startShopHours).append("~").append(activity.getString(R.string.cloud_store_shop_time_morrow))
						.append(endShopHours);
			} else {
				sb.append(startShopHours).append("~").append(endShopHours);
			}
			// The minimum-order amount is appended only when it is above zero.
			if (DecimalUtils.parseDecimal(chargeStr).doubleValue() > 0) {
				String charg = getString(R.string.serve_store_rmb_full_send, chargeStr);
				sb.append(" | ").append(charg);
			}
			// The fee is shown only when both the fee and the free-delivery threshold are above
			// zero; otherwise the no-fee text is appended.
			if (DecimalUtils.parseDecimal(deliveryStr).doubleValue() > 0
					&& DecimalUtils.parseDecimal(priceStr).doubleValue() > 0) {
				String tatil = getString(R.string.serve_store_send_price_one_, deliveryStr);
				sb.append(" | ").append(tatil);
			} else {
				String zeor = activity.getString(R.string.cloud_store_no_send_price);
				sb.append(" | ").append(zeor);
			}
			timeActView.setText(sb);
			Drawable background = ContextCompat.getDrawable(activity, R.mipmap.cloudstore_hours_time_green);
			background.setBounds(0, 0, ViewHelper.dpToPx(activity, 12), ViewHelper.dpToPx(activity, 12));
			timeActView.setCompoundDrawables(background, null, null, null);
		} else if ("0".equals(shopInfo.getShopStatus()) && "1".equals(shopInfo.getReceiveOrderType())) { // 2）门店临时休息-自动接单
			statusText = activity.getString(R.string.home_cs_status_reset_accept);
			timeActView.setText(statusText);
			showStatusDialog = true;
			showStatusDialog();
			hideStatusTips();
		} else if ("0".equals(shopInfo.getShopStatus()) && "0".equals(shopInfo.getReceiveOrderType())) { // 3）门店临时休息-拒绝接单
			statusText = activity.getString(R.string.home_cs_shop_rest_refuse);
			timeActView.setText(statusText);
			showStatusDialog = true;
			showStatusDialog();
			hideStatusTips();
		} else if ("2".equals(shopInfo.getShopStatus())) { // 4）门店停业
			statusText = activity.getString(R.string.home_cs_status_stop);
			timeActView.setText(statusText);
			showStatusDialog = true;
			showStatusDialog();
			hideStatusTips();
		} else if ("3".equals(shopInfo.getShopStatus())) { // 5）门店下线
			statusText = activity.getString(R.string.home_cs_status_stop);
			timeActView.setText(statusText);
			showStatusDialog = true;
			showStatusDialog();
			hideStatusTips();
		}
		// The status flags are saved on every header refresh.
		saveShopStatusPrefs();
	}

	/**
	 * 隐藏各种优惠
	 */
	private void hideStatusTips() {
		actDownImage.setVisibility(View.GONE);
		actDiscountImage.setVisibility(View.GONE);
		actFreeImage.setVisibility(View.GONE);
		storeActView.setVisibility(View.GONE);
		rootView.findViewById(R.id.img_arrow).setVisibility(View.GONE);
		rootView.findViewById(R.id.img_right_arrow).setVisibility(View.VISIBLE);
	}

	/**
	 * 时间转化为毫秒数
	 */
	private long parseTimeMillis(String time) {
		// A null or unparseable time returns 0. A parsed time is milliseconds for that clock time
		// on the formatter's base day, so only comparisons between two results mean anything.
		long currentTime = 0;
		if (time == null) {
			return currentTime;
		}
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			Date date = formatter.parse(time);
			currentTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return currentTime;
	}

	/**
	 * 保存店铺状态
	 */
	private void saveShopStatusPrefs() {
		// For example, status "2" saves isReset "0", isBusiness "0", isClosed "1" and the shop's
		// receive-order type. An unknown status keeps the previous four values and writes them
		// again.
		if ("0".equals(shopInfo.getShopStatus())) { // 临时休息
			isReset = "0";
			isAcceptOrder = shopInfo.getReceiveOrderType();
			isBusiness = "1";
			isClosed = "1";
		} else if ("1".equals(shopInfo.getShopStatus())) { // 正常营业
			isReset = "1";
			isAcceptOrder = shopInfo.getReceiveOrderType();
			isBusiness = "1";
			isClosed = "1";
		} else if ("2".equals(shopInfo.getShopStatus())) { // 停业
			isReset = "0";
			isAcceptOrder = shopInfo.getReceiveOrderType();
			isBusiness = "0";
			isClosed = "1";
		} else if ("3".equals(shopInfo.getShopStatus())) { // 下线
			isReset = "0";
			isAcceptOrder = shopInfo.getReceiveOrderType();
			isBusiness = "1";
			isClosed = "0";
		}
		PreferencesUtils.putString(activity, "isReset", isReset);
		PreferencesUtils.putString(activity, "isAcceptOrder", isAcceptOrder);
		PreferencesUtils.putString(activity, "isBusiness", isBusiness);
		PreferencesUtils.putString(activity, "isClosed", isClosed);
	}

	private void clearStatusFlags() {
	}

	/**
	 * 显示状态提示
	 */
	private void showStatusDialog() {
		// The dialog shows only when the "tabHostIndexString" preference is 1, the flag is set and
		// there is status text. The flag is cleared after showing, so one status load shows the
		// dialog at most once, and a later "tabHostIndexString" event can show one that is still
		// pending.
		int count = PreferencesUtils.getInt(activity, "tabHostIndexString", 0);
		if (count == 1 && showStatusDialog && !TextUtils.isEmpty(statusText)) {
			statusDialog = new Dialog(activity, R.style.dialog_transparent);
			View dialogView = View.inflate(activity, R.layout.cloudstore_dialog_tips, null);
			TextView contentView = (TextView) dialogView.findViewById(R.id.tv_content);
			TextView comfirmView = (TextView) dialogView.findViewById(R.id.tv_comfirm);
			contentView.setText(statusText);
			comfirmView.setOnClickListener(clickListener);
			statusDialog.setContentView(dialogView);
			statusDialog.show();
			showStatusDialog = false;
		}
	}

	/**
	 * 初始化二级分类数据
	 */
	private void resetCategoryFilters() {
		secondClassLayout.setVisibility(View.GONE);
		compositeSortLayout.setVisibility(View.GONE);
		// The list is replaced by a single "all" entry with an empty id until the second-level
		// reply arrives.
		secondClassList = new ArrayList<SecondClassVo>();
		SecondClassVo secondClassVo = new SecondClassVo();
		secondClassVo.setName(activity.getString(R.string.cloud_store_second_all_class));
		secondClassVo.setId("");
		secondClassList.add(secondClassVo);
		allClassView.setText(activity.getString(R.string.cloud_store_second_all_class));
		// The dropdown arrow appears only for a real first-level id, one that is neither empty nor
		// "0".
		if (TextUtils.isEmpty(selectedLevel.getId()) || "0".equals(selectedLevel.getId())) {
			allClassView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			allClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_down), null);
		}
		// The sort returns to composite, so the next product request sends an empty orderBy.
		sortOrder = "0";
		compositeClassView.setText(activity.getString(R.string.cloud_store_sort_composite));
		compositeClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_down), null);
	}

	/**
	 * 请求二级分类列表
	 */
	private void requestSecondClassList() {
		// When offline or in flight, the call is skipped with no layout change and no loading
		// dialog.
		if (NetworkUtils.isNetworkAvailable(activity) && requestFlags.isGetSecondClassList()) {
			requestFlags.setGetSecondClassList(false);
			Type type = new TypeToken<BaseVo<SecondCLassList>>() {
			}.getType();
			cloudStoreApi.findStoreMenuSubset(messageHandler, 131112,
					131113, buildSecondClassRequest(), type);
		}
	}

	/**
	 * 构建二级分类请求参数
	 */
	private JsonRequest buildSecondClassRequest() {
		JsonRequest request = new JsonRequest(activity);
		JSONObject object = new JSONObject();
		try {
			object.put("storeId", shopId);
			// Sends the first-level menu's id, type and level together with shopId.
			object.put("menuId", selectedLevel.getId());
			object.put("menuType", selectedLevel.getMenuType());
			object.put("menuLevel", selectedLevel.getMenuLevel());
			request.putData(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 重设二级分类请求结束标记
	 */
	private void resetSecondClassFlag() {
		// Leaves the loading dialog to the product reply.
		requestFlags.setGetSecondClassList(true);
	}

	/**
	 * 保存二级分类列表
	 */
	@SuppressWarnings("unchecked")
	private void saveSecondClassResult(Object sourse) {
		secondClassResult = (BaseVo<SecondCLassList>) sourse;
		if (secondClassResult != null && secondClassResult.getData() != null) {
			// The filter list becomes the reply's list, replacing the single "all" entry.
			secondClassList = secondClassResult.getData().getList();
		}
	}

	/**
	 * 根据二级分类数量设置全部分类的箭头
	 */
	private void updateFirstClassArrow() {
		int count = 0;
		if (secondClassList != null) {
			count = secondClassList.size();
		}
		// Fewer than two entries hides the arrow; toggleSecondClassList applies the same limit
		// before it opens the panel.
		if (count < 2) {
			allClassView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			allClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_down), null);
		}
	}

	/**
	 * 请求产品列表
	 */
	private void requestProductList(int page) {
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// While a product request is in flight, the call is not sent and the selected menu id
			// is recorded as pendingMenuId. For example, tapping menu B while menu A's request
			// runs sets pendingMenuId to B. When A's reply lands, refreshGoodsAdapter sees that B
			// differs from requestedMenuId A and requests page 1 for B.
			if (requestFlags.isGetCloudProductList()) {
				requestFlags.setGetCloudProductList(false);
				Type type = new TypeToken<BaseVo<StoreProductListVo>>() {
				}.getType();
				cloudStoreApi.requestGoodsList(messageHandler, 131078,
						131079, buildProductRequest(page), type);
				// Recorded after sending, so it names the menu that the next product reply belongs
				// to.
				requestedMenuId = selectedLevel.getId();
			} else {
				pendingMenuId = selectedLevel.getId();
			}
		} else {
			// Offline shows the product-level empty state.
			showGoodsEmpty();
		}
	}

	/**
	 * 构建商品请求参数
	 */
	public JsonRequest buildProductRequest(int page) {
		JsonRequest request = new JsonRequest(activity);
		JSONObject object = new JSONObject();
		try {
			object.put("storeId", shopId);
			// Page number and page size go as strings; the size is fixed at 10, and type and name
			// are fixed values.
			object.put("pageNumber", String.valueOf(page));
			object.put("pageSize", "10");
			object.put("type", "1");
			object.put("name", "");
			// A chosen second-level menu replaces the first-level one in the request.
			if (TextUtils.isEmpty(secondClassId)) {
				object.put("navigateCategoryId", selectedLevel.getId());
				object.put("menuType", selectedLevel.getMenuType());
				object.put("menuLevel", selectedLevel.getMenuLevel());
			} else {
				object.put("navigateCategoryId", secondClassId);
				object.put("menuType", secondMenuType);
				object.put("menuLevel", secondMenuLevel);
			}
			if ("0".equals(sortOrder)) {
				object.put("orderBy", "");
			} else if ("1".equals(sortOrder)) {
				object.put("orderBy", "0");
			} else if ("2".equals(sortOrder)) {
				object.put("orderBy", "1");
			}
			request.putData(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 重设经销商商品列表请求结束标志
	 */
	private void resetProductFlag() {
		// Runs for both the success and the failure code, so the flag and the dialog are released
		// and the refresh layout is called in either case.
		loadingDialog.dismiss();
		requestFlags.setGetCloudProductList(true);
		refreshLayout.m();
		refreshLayout.l();
	}

	/**
	 * 保存经销商商品列表数据
	 */
	@SuppressWarnings("unchecked")
	protected void saveProductListResult(Object sourse) {
		productListResult = (BaseVo<StoreProductListVo>) sourse;
		if (productListResult.getData() != null) {
			List<ProductInfoVo> list = productListResult.getData().getList();
			// Cart counts are merged before the page is loaded, so new rows arrive with their
			// counts already set.
			applyCartQuantities(list);
			productPaging.loadPage(list);
			// The totalPage string from the reply is parsed and set as productPaging's page count.
			productPaging.setPageCount(DecimalUtils.parseInt(productListResult.getData().getTotalPage()));
		}
	}

	private List<ProductInfoVo> applyCartQuantities(List<ProductInfoVo> list) {
		// 获取当前购物车的商品
		List<CartProductVo> carProducts = ServeCartManager.getInstance().getCartProducts(activity);
		if (list != null) {
			for (ProductInfoVo product : list) {
				product.setBuyNum(0);
				String id = product.getId();
				if (carProducts != null && carProducts.size() > 0) {
					Iterator<CartProductVo> iterator = carProducts.iterator();
					while (iterator.hasNext()) {
						CartProductVo cartVo = iterator.next();
						// Only cart entries with productStatus "0" count. A matched entry is
						// removed through the iterator, so each entry sets at most one row. A null
						// or empty cart leaves every row at 0, and a null list is returned as
						// null.
						if (!TextUtils.isEmpty(id) && id.equals(cartVo.getProductId()) && "0".equals(cartVo.getProductStatus())) {
							product.setBuyNum(cartVo.getBuyNum());
							iterator.remove();
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * 刷新商品列表
	 */
	protected void refreshProductList() {
		// hasMore decides the boolean passed to refreshLayout.a.
		if (productPaging.hasMore()) {
			refreshLayout.a(true);
		} else {
			refreshLayout.a(false);
		}
		// An empty paging list shows the product-level empty state.
		if (productPaging.size() > 0) {
			showGoodsList();
			refreshGoodsAdapter();
		} else {
			showGoodsEmpty();
		}
	}

	/**
	 * 刷新产品列表adapter
	 */
	private void refreshGoodsAdapter() {
		// The cart is read again and the badge redrawn on every rebind.
		loadCartProducts();
		refreshCartBadge();
		productAdapter.updateGoods(productPaging.getItems(),
				productPaging != null && productPaging.hasMore());
		// Requests again for a menu chosen while the earlier product request was in flight. Both
		// ids are then set to the current menu, so this check does not fire again for that menu.
		if (!TextUtils.isEmpty(pendingMenuId) && !pendingMenuId.equals(requestedMenuId)) {
			pendingMenuId = selectedLevel.getId();
			requestedMenuId = selectedLevel.getId();
			resetCategoryFilters();
			requestSecondClassList();
			requestProductList(1);
		}
	}

	/**
	 * 查询购物车数据
	 */
	private void loadCartProducts() {
		cartProducts = ServeCartManager.getInstance().getCartProducts(activity);
	}

	/**
	 * 刷新购物车数量
	 */
	private void refreshCartBadge() {
		SellerUtils.showCartCount(activity, cartNumView);
	}

	/**
	 * Adapter点击事件
	 */
	private GoodsListAdapter.OnItemActionListener productItemListener = new GoodsListAdapter.OnItemActionListener() {
		@Override
		public void onItemClick(ProductInfoVo vo) {
			// The details page receives the goods id, the current shopId and a fromCloud flag.
			Intent intent = new Intent(activity, GoodsDetailsActivity.class);
			intent.putExtra("goodsId", vo.getId());
			intent.putExtra("shopId", shopId);
			intent.putExtra("fromCloud", true);
			startActivity(intent);
		}

		@Override
		public void onAddClick(ImageView view, int position) {
			addProductToCart(view, position);
		}

		@Override
		public void onReduceClick(int position) {
			removeProductFromCart(position);
		}
	};

	/**
	 * 添加到购物车
	 */
	protected void addProductToCart(ImageView view, int position) {
		ProductInfoVo vo = productPaging.getItem(position);
		// The fly animation, row refresh and badge update follow only when the helper reports that
		// the add went through.
		if (cartOperationHelper.addProductToShopCart(vo, shopInfo, shopPreferences.getUserId())) {
			cartFlyHelper.startFlyAnimation(view, cartLayout);
			productAdapter.refreshItem(position);
			refreshCartBadge();
		}
	}

	/**
	 * 从购物车移除
	 */
	protected void removeProductFromCart(int position) {
		ProductInfoVo vo = productPaging.getItem(position);
		// The row and the badge are refreshed whatever the helper's outcome.
		cartOperationHelper.decrementProductInShop(vo, shopInfo, shopPreferences.getUserId());
		productAdapter.refreshItem(position);
		refreshCartBadge();
	}

	/**
	 * 打开搜索页面
	 */
	private void openSearch() {
		Intent intent = new Intent(activity, SearchRecordActivity.class);
		intent.putExtra("searchType", "searchTypeCloud");
		// The current shopInfo object is passed whole to the search page.
		intent.putExtra("shopInfoVo", shopInfo);
		startActivity(intent);

	}

	/**
	 * 打开门店选择页面
	 */
	private void openStoreSelector() {
		// The result comes back in onActivityResult, which does not check the request code.
		startActivityForResult(new Intent(activity, SelectCloudStoreActivity.class),
				20001);
	}

	/**
	 * 打开购物车页面
	 */
	private void openCart() {
		startActivity(new Intent(activity, CartHomeActivity.class));
	}

	/**
	 * 打开申请开店页面
	 */
	public void openApplyStore() {
		Intent intent = new Intent(activity, MyWebViewActivity.class);
		// Opens the apply page in the shared web view activity with a title and isIntegral set to
		// false.
		intent.putExtra("url", "http://mallmobile.api.example/userapp/applyOpenCloudStore/V1.2.0/goApplyOpenStore");
		intent.putExtra("title", activity.getString(R.string.cloud_store_apply_open_store));
		intent.putExtra("isIntegral", false);
		startActivity(intent);
	}

	/**
	 * 显示门店信息
	 */
	protected void showShopTips() {
		// One dialog is created lazily and reused; its contents are refreshed on every call before
		// it is shown.
		if (tipsDialog == null) {
			tipsDialog = new ShopInfoDialog(activity);
		}
		tipsDialog.showShopInfo(shopInfo, actInfoList);
		if (!tipsDialog.isShowing()) {
			tipsDialog.show();
		}
	}

	/**
	 * 打开地址选择页面
	 */
	private void openAddressChooser() {
		startActivity(new Intent(activity, ChooseAddressActivity.class));
	}

	/**
	 * 切换二级分类的显示状态
	 */
	private void toggleSecondClassList() {
		int count = 0;
		if (secondClassList != null) {
			count = secondClassList.size();
		}
		// Opens only for a real first-level id with at least two entries; opening closes the sort
		// panel and marks the current secondClassId in the grid.
		if (!TextUtils.isEmpty(selectedLevel.getId()) && !"0".equals(selectedLevel.getId()) && count >= 2) {
			if (secondClassLayout.isShown()) {
				secondClassLayout.setVisibility(View.GONE);
				compositeSortLayout.setVisibility(View.GONE);
				allClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_down), null);
			} else {
				secondClassLayout.setVisibility(View.VISIBLE);
				compositeSortLayout.setVisibility(View.GONE);
				allClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_up), null);
				compositeClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_down), null);
				secondClassAdapter.setData(secondClassList, secondClassId);
			}
		}
	}

	/**
	 * 选择二级分类
	 */
	private void selectSecondClass(int position) {
		secondClassLayout.setVisibility(View.GONE);
		compositeSortLayout.setVisibility(View.GONE);
		// The chosen entry's id, type and level drive later product requests until the first-level
		// menu changes or the filters reset.
		secondClassId = secondClassList.get(position).getId();
		secondMenuType = secondClassList.get(position).getMenuType();
		secondMenuLevel = secondClassList.get(position).getMenuLevel();
		allClassView.setText(secondClassList.get(position).getName());
		allClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_down), null);
		// Paging is cleared first, so old rows are gone before page 1 is requested.
		reloadGoodsList();
		requestProductList(1);
	}

	/**
	 * 切换单列/双列显示
	 */
	private void updateShowMode() {
		// Checked means one column and unchecked means two; the click handler rebinds the adapter
		// afterwards.
		if (showModeCheckBox.isChecked()) {
			productAdapter.setColumnCount(1);
		} else {
			productAdapter.setColumnCount(2);
		}
	}

	/**
	 *排序
	 */
	private void toggleSortList() {
		if (compositeSortLayout.isShown()) {
			secondClassLayout.setVisibility(View.GONE);
			compositeSortLayout.setVisibility(View.GONE);
			compositeClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_down), null);
		} else {
			secondClassLayout.setVisibility(View.GONE);
			compositeSortLayout.setVisibility(View.VISIBLE);
			compositeClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_up), null);
			int count = 0;
			if (secondClassList != null) {
				count = secondClassList.size();
			}
			// When the second-level filter has entries, its arrow is reset to down because that
			// panel is now closed.
			if (count >= 2) {
				allClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_down), null);
			}
			// Passes sortOrder so the current choice is marked in the grid.
			compositeSortAdapter.updateClasses(sortNames, sortOrder);
		}
	}

	/**
	 * 重新加载商品列表
	 */
	private void reloadGoodsList() {
		refreshLayout.l();
		// Paging is cleared and the empty list is bound at once, so stale rows disappear while the
		// dialog shows.
		productPaging.reset();
		productAdapter.updateGoods(productPaging.getItems(),
				productPaging != null && productPaging.hasMore());
		loadingDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result intent is treated as a store choice: the new id is saved, announced
		// as "switchStore" and the shop is reloaded.
		if (data != null) {
			shopId = data.getStringExtra("cloudStoreId");
			PreferencesUtils.putString(activity, "shopId", shopId);
			CallbackRegistry.getInstance().dispatch(shopId, "switchStore");
			requestShopInfo();
		}
	}

	/**
	 * 门店点击事件
	 */
	private AdapterView.OnItemClickListener storeItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is checked against the list before use.
			if (storeList != null && position < storeList.size()) {
				shopId = storeList.get(position).getShopId();
				PreferencesUtils.putString(activity, "shopId", shopId);
				requestShopInfo();
				CallbackRegistry.getInstance().dispatch(shopId, "switchStore");
			}
		}
	};

	/**
	 * 分类点击事件
	 */
	private AdapterView.OnItemClickListener levelItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap on the menu that is already selected is ignored; otherwise the selection, the
			// second-level choice and the paging are reset before menus and page 1 are requested.
			if (position < levelClassList.size() && !selectedLevel.getId().equals(levelClassList.get(position).getId())) {
				for (int index = 0; index < levelClassList.size(); index++) {
					if (index == position) {
						levelClassList.get(index).setSelect(true);
					} else {
						levelClassList.get(index).setSelect(false);
					}
				}
				classAdapter.setLevelClasses(levelClassList);
				selectedLevel = levelClassList.get(position);
				secondClassId = "";
				secondMenuType = "";
				secondMenuLevel = "";
				productPaging.reset();
				productAdapter.updateGoods(productPaging.getItems(),
						productPaging != null && productPaging.hasMore());
				loadingDialog.show();
				resetCategoryFilters();
				requestSecondClassList();
				requestProductList(1);
			}
		}
	};

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Routing is by view id, and several ids lead to the same action; the title, its arrow
			// and the title layout all open the store selector.
			if (view.getId() == R.id.tv_no_network_title) {
				openAddressChooser(); //地址点击
			} else if (view.getId() == R.id.tv_load_again) {
				// Reloads from the start, including the order-message and default-shop checks.
				startLoad(); //重新加载
			} else if (view.getId() == R.id.tv_no_data_refresh) {
				// The no-data refresh reloads the whole shop, not just the products.
				requestShopInfo(); //商品刷新
			} else if (view.getId() == R.id.tv_choose_address) {
				openAddressChooser(); //地址点击
			} else if (view.getId() == R.id.img_search) {
				openSearch(); //搜索
			} else if (view.getId() == R.id.tv_title) { // 顶上的名字，选择门店列表
				openStoreSelector();
			} else if (view.getId() == R.id.img_title_arrow) { // 顶上旁边的小箭头，同名字的跳转
				openStoreSelector();
			} else if (view.getId() == R.id.ll_store_title) {
				openStoreSelector();
			} else if (view.getId() == R.id.rl_shop_cart) { // 购物车
				openCart();
			} else if (view.getId() == R.id.tv_apply_open_store) {
				openApplyStore();
			} else if (view.getId() == R.id.tv_comfirm) {
				// statusDialog is created in showStatusDialog, which also sets this listener on
				// its confirm button.
				statusDialog.dismiss();
			} else if (view.getId() == R.id.ll_store_tips) {
				showShopTips();
			} else if (view.getId() == R.id.img_dialog_close) {
				tipsDialog.dismiss();
			} else if (view.getId() == R.id.tv_all_class) {
				toggleSecondClassList();
			} else if (view.getId() == R.id.tv_composite_class) {
				toggleSortList();
			} else if (view.getId() == R.id.rl_second_class) {
				// Tapping the area around an open panel closes it.
				secondClassLayout.setVisibility(View.GONE);
			} else if (view.getId() == R.id.rl_composite_sort) {
				compositeSortLayout.setVisibility(View.GONE);
			} else if (view.getId() == R.id.cb_show_mode) {
				updateShowMode();
				// Rebinding applies the new column count.
				refreshGoodsAdapter();
			}
		}
	};

	/**
	 * 二级分类点击事件
	 */
	private AdapterView.OnItemClickListener secondClassItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With no second-level choice, position 0 just closes the panel; tapping the current
			// choice also closes it; any other tap selects. Selecting an entry with an empty id
			// sets secondClassId to "", so requests fall back to the first-level menu.
			if (TextUtils.isEmpty(secondClassId)) {
				if (position == 0) {
					secondClassLayout.setVisibility(View.GONE);
					compositeSortLayout.setVisibility(View.GONE);
					allClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
							ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_down), null);
				} else {
					selectSecondClass(position);
				}
			} else if (!TextUtils.isEmpty(secondClassId) && secondClassId.equals(secondClassList.get(position).getId())) {
				secondClassLayout.setVisibility(View.GONE);
				compositeSortLayout.setVisibility(View.GONE);
				allClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_down), null);
			} else {
				selectSecondClass(position);
			}
		}
	};

	/**
	 * 排序点击事件
	 */
	private AdapterView.OnItemClickListener sortItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the current sort again closes the panel. Another choice stores its position,
			// so position 2 becomes "2" and sends orderBy "1", and the list reloads from page 1.
			if (sortOrder.equals(String.valueOf(position))) {
				secondClassLayout.setVisibility(View.GONE);
				compositeSortLayout.setVisibility(View.GONE);
				compositeClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_down), null);
			} else {
				secondClassLayout.setVisibility(View.GONE);
				compositeSortLayout.setVisibility(View.GONE);
				sortOrder = String.valueOf(position);
				compositeClassView.setText(sortNames.get(position));
				compositeClassView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						ContextCompat.getDrawable(activity, R.mipmap.cloudstore_class_arrow_down), null);
				reloadGoodsList();
				requestProductList(1);
			}
		}
	};

	/**
	 * 注册事件
	 */
	private CallbackRegistry.Listener locationEventListener = new CallbackRegistry.Listener() {
		@Override
		public void onEvent(Object sender, String event) {
			// Every event goes to all three handlers, and each acts only on its own event names.
			handleLocationEvent(event);
			handleLocateEvent(event);
			handleAdvEvent(event);
		}
	};

	/**
	 * 处理地址切换事件
	 */
	private void handleLocationEvent(String event) {
		if ("deliveryLocationHasChange".equals(event)) {
			// A delivery change reruns the store-count lookup through the handler.
			messageHandler.sendEmptyMessage(131328);
		} else if ("tabHostIndexString".equals(event)) { // 弹窗
			showStatusDialog();
		}
		// Kept outside the chain above, so it is checked for every event.
		if ("switchStoreHomeLocationStore".equals(event)) {
			handleShopInfoRequest();
		}
	}

	/**
	 * 处理定位成功事件
	 */
	private void handleLocateEvent(String event) {
		if ("locateSuccess".equals(event)) {
			// A successful location fix reruns the lookup only when the "isLoginOutLocation"
			// preference is true.
			if (PreferencesUtils.getBoolean(activity, "isLoginOutLocation")) {
				messageHandler.sendEmptyMessage(131328);
			}
		}
	}

	/**
	 * 处理广告跳转事件
	 */
	private void handleAdvEvent(String event) {
		if ("advToCloudStore".equals(event)) {
			messageHandler.sendEmptyMessage(131329);
		}
	}

	/**
	 * 注册改变商家
	 */
	public void registerShopReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("actionShopClose");
		intentFilter.addAction("actionGoodsShange");
		// Registered on the activity, so onDetach unregisters it from that same activity.
		activity.registerReceiver(shopChangeReceiver, intentFilter);
	}

	/**
	 * 切换商家广播
	 */
	private BroadcastReceiver shopChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both handlers receive every broadcast and check the action themselves.
			handleShopCloseIntent(intent);
			handleGoodsIntent(intent);
		}
	};

	/**
	 * 处理关闭商家事件
	 */
	private void handleShopCloseIntent(Intent intent) {
		if ("actionShopClose".equals(intent.getAction())) {
			messageHandler.sendEmptyMessage(131328);
		}
	}

	/**
	 * 接收商品状态改变的广播
	 * @param intent
	 */
	private void handleGoodsIntent(Intent intent) {
		String action = intent.getAction();
		handleGoodsChange(intent, action);
	}

	/**
	 * 接收商品状态改变的广播
	 * @param intent
	 * @param action
	 */
	private void handleGoodsChange(Intent intent, String action) {
		try {
			if ("actionGoodsShange".equals(action)) {
				// 接收变更商品列表
				GoodsStatusChangeVo goodsVo = (GoodsStatusChangeVo) intent.getSerializableExtra("goodsList");
				// Each broadcast carries one changed goods item, and every loaded row with the
				// same id is updated.
				if (goodsVo != null) {
					// 需要下架的商品列表
					List<ProductInfoVo> removes = new ArrayList<ProductInfoVo>();
					// 处理每一个变更的商品
					for (int index = 0; index < productPaging.size(); index++) {
						// Change type "0" queues the row for removal, "1" sets its sellable stock
						// to "0", and "2" copies the name, alias, both prices, purchase limit and
						// update time.
						if (goodsVo.getGoodsId().equals(productPaging.getItem(index).getId())) {
							// 下架
							if ("0".equals(goodsVo.getChangeType())) {
								removes.add(productPaging.getItem(index));
								// 库存设为0
							} else if ("1".equals(goodsVo.getChangeType())) {
								productPaging.getItem(index).setSellableStock("0");
								// 信息变更
							} else if ("2".equals(goodsVo.getChangeType())) {
								// 名称
								productPaging.getItem(index).setName(goodsVo.getName());
								// 别名
								productPaging.getItem(index).setAlias(goodsVo.getAlias());
								// 网络价格
								productPaging.getItem(index).setOnlinePrice(goodsVo.getOnlinePrice());
								// 市场价格
								productPaging.getItem(index).setMarketPrice(goodsVo.getMarketPrice());
								// 最大购买数量
								productPaging.getItem(index).setTradeMax(goodsVo.getTradeMax());
								// 更新时间
								productPaging.getItem(index).setUpdateTime(goodsVo.getUpdateTime());
							}
						}
					}
					// 将需要下架的商品从列表中移除
					if (removes.size() > 0) {
						// Removals are collected during the scan and applied afterwards, so the
						// index loop does not skip rows.
						for (int index = 0; index < removes.size(); index++) {
							productPaging.removeItem(removes.get(index));
						}
					}
					// 通知列表界面更新
					refreshGoodsAdapter();
				}
			}
		} catch (Exception e) {
			// Any exception is printed, and the rows keep whatever changes were applied before it.
			e.printStackTrace();
		}
	}

	/**
	 * 注销广播和事件监听
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// Unregisters only what onCreateView registered, then clears the flag so a later attach
		// can register again.
		if (receiverRegistered) {
			activity.unregisterReceiver(shopChangeReceiver);
			CallbackRegistry.getInstance().removeListener(locationEventListener);
			receiverRegistered = false;
		}
		// The account listener is removed separately because onAttach adds it on every attach.
		if (accountEventListener != null) {
			CallbackRegistry.getInstance().removeListener(accountEventListener);
		}
	}

}
