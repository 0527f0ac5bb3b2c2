/*
 * Shows a list of service stores as a horizontal tab strip above a ViewPager, with one
 * GoodsFragment page per store. onCreate calls initViews, then loadData, and requestData picks the
 * request: by storeId when one was passed, otherwise by columnServerId. Each request answers
 * through messageHandler, where parseStoreList fills storeList and updateStoreViews rebuilds the
 * tabs, the pages and the cart button from it. storeList is the shared state: tab index, page
 * index and fragment index all point at the same store, and the selected store decides whether the
 * draggable cart button shows. With more than one store, dispatchTouchEvent and scrollHandler
 * slide the title bar up or down by changing its top margin.
 */
package com.obveza.store.seller.home.servestore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.cart.activity.CartHomeActivity;
import com.obveza.store.seller.cloudstore.helper.DraggableTouchListener;
import com.obveza.store.seller.common.activity.SearchRecordActivity;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.home.servestore.adapter.ServeFragmentAdapter;
import com.obveza.store.seller.home.servestore.adapter.SortOptionAdapter;
import com.obveza.store.seller.home.servestore.adapter.StoreTabAdapter;
import com.obveza.store.seller.home.servestore.goods.GoodsFragment;
import com.obveza.store.seller.home.servestore.http.ServeApiImpl;
import com.obveza.store.seller.home.servestore.request.ServeApi;
import com.obveza.store.seller.home.servestore.vo.ServeChangeVo;
import com.obveza.store.seller.home.servestore.vo.ServeRequestVo;
import com.obveza.store.seller.home.servestore.vo.ServeStoreListVo;
import com.obveza.store.seller.home.servestore.vo.ServeStoreVo;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地服务店铺首页
 */
public class ServeStoreMainActivity extends BaseActivity {

    // 标题栏控件
    private ImageView backImage;
    private TextView titleText;
    private ImageView searchImage;
    private ImageView selectImage;
    /**
     * Floating cart button. It is hidden at start, its visibility follows the selected store's
     * cart support, and the same view is handed to every GoodsFragment.
     */
    private RelativeLayout shopCartLayout;
    private ImageView shopCartImage;
    private TextView cartNumText;

    // 内容布局控件
    private ViewPager viewPager;
    /**
     * Built on the first showSortPopup call and reused after that.
     */
    private PopupWindow sortPopup;
    private ListView sortListView;
    /**
     * Gets the same storeList object that the pager pages follow, so tab i and page i always mean
     * the same store.
     */
    private StoreTabAdapter storeTabAdapter;
    private ServeFragmentAdapter pagerAdapter;
    private SortOptionAdapter sortAdapter;
    /**
     * Horizontal tab strip. It is hidden when the response has only one store.
     */
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private TextView refreshText;
    /**
     * Collapses by moving its top margin between 0 (fully shown) and -titleHeight (fully hidden).
     */
    private LinearLayout titleLayout;
    private View dividerView;

    // 排序类型
    private String sortType = "0";
    // 所在城市
    private String cityName = "";

    // 排序弹出框选项
    private List<String> sortItems;
    // 店铺信息
    private List<ServeStoreVo> storeList;
    /**
     * Parallel to storeList by index. updateStoreViews clears and refills it on every successful
     * response.
     */
    private List<Fragment> storeFragments;

    private ServeStoreListVo storeListVo;
    /**
     * Last parsed response. updateStoreViews reads its code and message after parseStoreList has
     * stored it.
     */
    private BaseVo<ServeStoreListVo> storeListResponse;

    private ServeApi storeService;
    /**
     * Its getStoreList flag gates requests: true means no request is in flight. The request
     * methods set it false, and dismissLoading sets it true again.
     */
    private ServeRequestVo storeRequestVo;

    // 广播接受者
    private GoodsChangeReceiver goodsChangeReceiver;

    // 购物车拖动监听器
    private DraggableTouchListener cartDragListener;

    // 购物车数量变化监听器
    private CallbackRegistry.Listener eventListener;
    // 加载对话框
    private LoadingDialog loadingDialog;

    /**
     * Supplies the default cityName, which a non-empty "cityName" intent extra replaces.
     */
    private AddressStore addressManager;

    /**
     * The column id and name come from the launching intent. The column id is sent with the column
     * request and handed to each fragment and to search.
     */
    private String columnServerId = "";
    private String columnServerName = "";
    /**
     * When non-empty, requests go by store rather than by column. The adv store id is also matched
     * against loaded stores in onNewIntent.
     */
    private String storeId = "";
    private String advStoreName;
    private String advStoreId;

    /**
     * Set from the intent. It only decides whether the advertised store's name becomes the title.
     */
    private boolean fromAdvertisement;
    // 标识所有店铺都不支持购物车
    private boolean allStoresNoCart;

    /*
     * 网络请求结果处理类
     */
    private ActivityHandler messageHandler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // A result can arrive after the screen has started closing, so messages are dropped
            // once the referenced activity is null or finishing. This keeps views from being
            // touched then.
            Activity activity = messageHandler.activityRef.get();
            if (activity == null || activity.isFinishing()) return;

            // 69638 and 69639 are the first and second codes handed to both fetch calls. 69648 is
            // posted by handleGoodsChange.
            switch (msg.what) {
                // 请求成功
                case 69638:
                    // dismissLoading runs first on both result paths, so the request gate reopens
                    // whatever the response holds.
                    dismissLoading();
                    parseStoreList(msg.obj);
                    updateStoreViews();
                    break;
                // 请求失败
                case 69639:
                    dismissLoading();
                    showEmptyView();
                    break;
                // 店内商品变化
                case 69648:
                    // Replaces storeList, both adapters and the fragment list with fresh empty
                    // ones before asking the server again.
                    initRecyclerView();
                    requestData();
                    break;
            }
        }
    };

    /**
     * 监听页面滑动事件，启动tabFragments对应viewpage选项
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Keeps tab selection and cart visibility in step when the user swipes between pages.
        // selectStoreTab applies the same rules when a tab is tapped.
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < storeList.size(); i++) {
                if (i == position) {
                    storeList.get(i).setSelect(true);
                } else {
                    storeList.get(i).setSelect(false);
                }
            }

            storeTabAdapter.setData(storeList);
            recyclerView.scrollToPosition(position);

            // 根据店铺是否支持购物标识购物车
            if ("1".equals(storeList.get(position).getIsSupportCart())) {
                shopCartLayout.setVisibility(View.VISIBLE);
            } else {
                shopCartLayout.setVisibility(View.GONE);
            }

            // With several stores, entry 0 is the featured entry that updateStoreViews prepares.
            // There the cart shows if any store supports one. With flags "0","1","0", page 0 shows
            // the cart.
            if (storeList.size() > 1 && position == 0) {
                if (allStoresNoCart) {
                    shopCartLayout.setVisibility(View.GONE);
                } else {
                    shopCartLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 选择排序条款
     */
    private AdapterView.OnItemClickListener sortItemClickListener = new AdapterView.OnItemClickListener() {

        // The clicked row index becomes sortType, matching the order in initViews: 0 is default, 1
        // is sales and 2 is price. Every fragment is then updated.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            sortPopup.dismiss();
            sortType = String.valueOf(position);
            refreshGoodsFragments();
        }
    };

    /** 排序弹窗关闭时重置选择按钮状态 **/
    private PopupWindow.OnDismissListener sortDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Undoes the selected state that showSortPopup puts on the sort icon.
            selectImage.setSelected(false);
        }
    };

    /** 店铺标签点击事件监听 **/
    private StoreTabAdapter.StoreTabListener storeTabListener = new StoreTabAdapter.StoreTabListener() {

        @Override
        public void onStoreTabClick(View view, int position) {
            selectStoreTab(position);
        }
    };

    /**
     * Routes taps by view id. The refresh link on the empty view re-runs the same request choice
     * as startup.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();
            } else if (v.getId() == R.id.img_search) {
                openSearch();
            } else if (v.getId() == R.id.img_select) {
                showSortPopup();
            } else if (v.getId() == R.id.rl_shop_cart) {
                openCart();
            } else if (v.getId() == R.id.tv_no_data_refresh) {
                requestData();
            }
        }
    };

    /**
     * initViews must run before loadData, because requestData relies on storeRequestVo,
     * loadingDialog, storeId and the views that initViews sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_servestore_activity_main);

        initViews();
        loadData();
        registerEventListener();
        registerGoodsReceiver();
    }

    @Override
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.serve_store_title));
        searchImage = (ImageView) findViewById(R.id.img_search);
        searchImage.setOnClickListener(clickListener);
        selectImage = (ImageView) findViewById(R.id.img_select);
        selectImage.setOnClickListener(clickListener);
        shopCartLayout = (RelativeLayout) findViewById(R.id.rl_shop_cart);
        // Stays hidden until a loaded store list says that at least the shown store supports a
        // cart.
        shopCartLayout.setVisibility(View.GONE);

        // 购物车拖动监听
        cartDragListener = new DraggableTouchListener(this);
        // The same layout takes both drag and click. dispatchTouchEvent asks
        // cartDragListener.isPressed() so that title-bar sliding stays off during a drag.
        shopCartLayout.setOnTouchListener(cartDragListener);
        shopCartLayout.setOnClickListener(clickListener);

        shopCartImage = (ImageView) findViewById(R.id.img_shop_cart);
        cartNumText = (TextView) findViewById(R.id.tv_cart_num);

        // The positions of the three sort labels below are the values sortType takes.
        sortType = "0";
        sortItems = new ArrayList<String>();
        sortItems.add(getString(R.string.serve_store_default_sort));
        sortItems.add(getString(R.string.serve_store_sell_sort));
        sortItems.add(getString(R.string.serve_store_price_sort));
        sortAdapter = new SortOptionAdapter(this, sortItems);

        dividerView = findViewById(R.id.view_line);

        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        refreshText = (TextView) findViewById(R.id.tv_no_data_refresh);
        // setFlags replaces the paint's flags, so anti-aliasing is set again together with the
        // underline.
        refreshText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        refreshText.setOnClickListener(clickListener);

        initRecyclerView();
        // 网络请求
        storeService = ServeApiImpl.getInstance();
        storeRequestVo = new ServeRequestVo();
        // Opens the request gate so that the first requestData can go out.
        storeRequestVo.setGetStoreList(true);

        loadingDialog = new LoadingDialog(this);

        addressManager = new AddressStore(this);
        // Title precedence, from lowest: the default string, then the advertised store name, then
        // a non-empty column name, then a single store's name set later in updateStoreViews.
        cityName = addressManager.getCity();

        columnServerName = getIntent().getStringExtra("serverColumnName");
        columnServerId = getIntent().getStringExtra("serverColumnId");
        storeId = getIntent().getStringExtra("storeID");

        advStoreId = getIntent().getStringExtra("serverColumnFromAdvStoreId");
        fromAdvertisement = getIntent().getBooleanExtra("serverColumnFromAdv", false);

        if (fromAdvertisement) {
            advStoreName = getIntent().getStringExtra("serverColumnFromAdvStoreName");
            titleText.setText(advStoreName);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("cityName"))) {
            cityName = getIntent().getStringExtra("cityName");
        }

        if (!TextUtils.isEmpty(columnServerName)) {
            titleText.setText(columnServerName);
        }
    }

    /**
     * Runs at startup and again after a goods change. Each run builds new empty lists and adapters
     * and adds a page-change listener to the view pager.
     */
    private void initRecyclerView() {
        titleLayout = (LinearLayout) findViewById(R.id.ll_title_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 0 is LinearLayoutManager.HORIZONTAL, which lays the store tabs out in a row.
        layoutManager.setOrientation(0);
        recyclerView.setLayoutManager(layoutManager);

        storeList = new ArrayList<ServeStoreVo>();
        storeTabAdapter = new StoreTabAdapter(this, storeList);
        recyclerView.setAdapter(storeTabAdapter);
        storeTabAdapter.setOnStoreTabListener(storeTabListener);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        storeFragments = new ArrayList<Fragment>();
        pagerAdapter = new ServeFragmentAdapter(getSupportFragmentManager(), storeFragments);
        viewPager.setAdapter(pagerAdapter);
    }

    /** 显示空页面元素、隐藏内容布局 **/
    private void showEmptyView() {
        // Used when offline, after a failed request, or for an unusable response. The cart count
        // text is disabled rather than hidden.
        recyclerView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        shopCartImage.setVisibility(View.GONE);
        cartNumText.setEnabled(false);

        noDataLayout.setVisibility(View.VISIBLE);
        selectImage.setVisibility(View.GONE);
        searchImage.setVisibility(View.GONE);
    }

    /** 隐藏空页面元素、显示内容布局 **/
    private void showContentView() {
        recyclerView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        shopCartImage.setVisibility(View.VISIBLE);
        // Re-reads the cart count whenever content is shown again.
        refreshCartNum();

        noDataLayout.setVisibility(View.GONE);
        selectImage.setVisibility(View.VISIBLE);
        searchImage.setVisibility(View.VISIBLE);
    }

    /** 请求数据 **/
    public void loadData() {
        requestData();
    }

    /** 加载网络数据：判断是店内导航or店内点单  **/
    private void requestData() {
        // A non-empty storeId, whether from the intent, onNewIntent or selectStoreByAdvertisement,
        // always wins over the column request.
        if (!TextUtils.isEmpty(storeId)) {
            requestStoreListByStore();
        } else {
            requestColumnStores();
        }
    }

    /** 店内导航：根据storeId请求网络店内导航数据 **/
    private void requestStoreListByStore() {
        // When offline, the empty view shows and the gate is left as it is, so pressing refresh
        // later can still send a request.
        boolean netStatus = NetworkUtils.isNetworkAvailable((Context) this);
        if (!netStatus) {
            // 取消loading圈
            loadingDialog.dismiss();

            showEmptyView();
            return;
        } else {
            // If a request is already in flight, this call does nothing. Otherwise the dialog
            // shows and the gate stays closed until dismissLoading runs.
            if (!storeRequestVo.isGetStoreList()) {
                return;
            } else {
                // 加载loading圈
                loadingDialog.show();
                // 请求未完成
                storeRequestVo.setGetStoreList(false);
            }
        }

        // 解析类型
        Type type = new TypeToken<BaseVo<ServeStoreListVo>>() {}.getType();
        // 请求数据
        storeService.fetchStoreFromAdvert(messageHandler, 69638, 69639, buildStoreParams(), type);
    }

    /** 店内导航：构建店内导接口口所需参数 **/
    private JsonRequest buildStoreParams() {
        // Sends storeId and cityName. If a put throws, putData is skipped and the request goes out
        // without this data object.
        JsonRequest jsonRequest = new JsonRequest(this);
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("storeId", storeId);
            dataObj.put("cityName", cityName);
            jsonRequest.putData(dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /** 店内点单：根据columnServerId请求网络店内列表数据  **/
    private void requestColumnStores() {
        boolean netStatus = NetworkUtils.isNetworkAvailable((Context) this);
        if (!netStatus) {
            // 取消loading圈
            loadingDialog.dismiss();

            showEmptyView();
            return;
        } else {
            // The column path also returns silently when columnServerId is empty. No dialog shows
            // and the current views stay as they are.
            if (!storeRequestVo.isGetStoreList() || TextUtils.isEmpty(columnServerId)) {
                return;
            } else {
                // 加载loading圈
                loadingDialog.show();
                // 请求未完成
                storeRequestVo.setGetStoreList(false);
            }
        }

        // 解析类型
        Type type = new TypeToken<BaseVo<ServeStoreListVo>>() {}.getType();
        // 请求数据
        storeService.fetchStoreList(messageHandler, 69638, 69639, buildColumnParams(), type);
    }

    /** 店内点单：构建请求店内列表所需参数 **/
    public JsonRequest buildColumnParams() {
        // The column request carries columnServerId and cityName in the same shape as
        // buildStoreParams.
        JsonRequest jsonRequest = new JsonRequest(this);
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("columnServerId", columnServerId);
            dataObj.put("cityName", cityName);
            jsonRequest.putData(dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /** 取消对话框、重置请求标志 **/
    private void dismissLoading() {
        // Runs for both success and failure, so the next requestData is never blocked by a
        // finished request.
        loadingDialog.dismiss();
        storeRequestVo.setGetStoreList(true);
    }

    /** 解析店内列表数据 **/
    private void parseStoreList(Object msgObj) {
        // When data is null, storeList keeps its earlier value: the empty list from
        // initRecyclerView or a previous response's list. updateStoreViews then decides from the
        // code and from that list.
        storeListResponse = (BaseVo<ServeStoreListVo>) msgObj;
        if (storeListResponse.getData() != null) {
            storeListVo = storeListResponse.getData();
            storeList = storeListVo.getList();
        }
    }

    /** 根据解析数据更新店内侧边栏列表、店内子页面 **/
    private void updateStoreViews() {
        // Content shows only for code "0" with at least one store. Any other case goes to the
        // empty branch below.
        if ("0".equals(storeListResponse.getCode()) && storeList != null && storeList.size() > 0) {
            showContentView();

            // With one store, the tab strip and divider are hidden and the store name becomes the
            // title. Cart visibility then follows only that store's flag.
            if (storeList.size() == 1) {
                recyclerView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                titleText.setText(storeList.get(0).getStoreName());

                // 根据店铺是否支持购物标识购物车
                if ("1".equals(storeList.get(0).getIsSupportCart())) {
                    shopCartLayout.setVisibility(View.VISIBLE);
                } else {
                    shopCartLayout.setVisibility(View.GONE);
                }
            } else {
                dividerView.setVisibility(View.VISIBLE);

                // Entry 0 is forced to be the selected, non-recommended tab with no logo.
                // allStoresNoCart starts true and turns false at the first store whose flag is
                // "1", so flags "0","0" keep the cart hidden.
                allStoresNoCart = true;
                for (int i = 0; i < storeList.size(); i++) {
                    // 第一个为精选
                    if (i == 0) {
                        storeList.get(i).setSelect(true);
                        storeList.get(i).setIsRecommend("0");
                        storeList.get(i).setNewStoreLogoUrl("");
                    } else {
                        storeList.get(i).setSelect(false);
                    }
                    // 根据由店铺是否支持购物车标识置灰购物车按钮
                    if ("1".equals(storeList.get(i).getIsSupportCart())) {
                        allStoresNoCart = false;
                    } 
                }

                if (allStoresNoCart) {
                    shopCartLayout.setVisibility(View.GONE);
                } else {
                    shopCartLayout.setVisibility(View.VISIBLE);
                }
            }

            storeTabAdapter.setData(storeList);
            // Each page gets its store, the column id and name, the city, the current sortType and
            // the shared cart view.
            storeFragments.clear();
            for (int i = 0; i < storeList.size(); i++) {
                GoodsFragment storeFragment = new GoodsFragment();
                storeFragment.setStoreInfo(storeList.get(i), columnServerId, columnServerName, cityName, sortType, shopCartLayout);
                storeFragments.add(storeFragment);
            }
            pagerAdapter.setFragments(storeFragments);

            // Preselects the tab whose id equals storeId. The loop does not break, so if ids
            // repeat, the last match stays selected.
            if (!TextUtils.isEmpty(storeId)) {
                for (int i = 0; i < storeList.size(); i++) {
                    if (storeId.equals(storeList.get(i).getStoreId())) {
                        selectStoreTab(i);
                    }
                }
            }
        } else {
            // A code of "0" with an empty list only shows the empty view. Any other code also
            // shows a toast and sends the close event.
            showEmptyView();
            if (!"0".equals(storeListResponse.getCode())) {
                ToastUtils.showResultToast(this, storeListResponse.getCode(), getString(R.string.serve_store_get_goods_details_fail), storeListResponse.getMessage());
                sendCloseEvent();
            }
        }
    }

    /** 选择店铺切换相对应子页面 **/
    private void selectStoreTab(int position) {
        // Marks the store at position as selected and moves the pager with smooth scrolling. The
        // cart rules match onPageSelected, which also fires when the page actually changes.
        for (int i = 0; i < storeList.size(); i++) {
            if (i == position) {
                storeList.get(i).setSelect(true);
            } else {
                storeList.get(i).setSelect(false);
            }
        }
        storeTabAdapter.setData(storeList);
        viewPager.setCurrentItem(position, true);

        // 根据由店铺是否支持购物车标识置灰购物车按钮
        if ("1".equals(storeList.get(position).getIsSupportCart())) {
            shopCartLayout.setVisibility(View.VISIBLE);
        } else {
            shopCartLayout.setVisibility(View.GONE);
        }

        if (storeList.size() > 1 && position == 0) {
            if (allStoresNoCart) {
                shopCartLayout.setVisibility(View.GONE);
            } else {
                shopCartLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 通知关闭了店内点单 **/
    private void sendCloseEvent() {
        // Dispatches columnServerId with the close action to the registry's listeners. This
        // activity's own listener reacts only to "actionCartNum".
        CallbackRegistry.getInstance().dispatch(columnServerId, "actionServeColumnClose");
    }

    /**
     * 切换排序选项后刷新店内商品界面
     */
    private void refreshGoodsFragments() {
        // Every fragment takes the new sortType, but only fragments attached to an activity reload
        // their goods right away.
        for (int i = 0; i < storeFragments.size(); i++) {
            GoodsFragment fragment = (GoodsFragment) storeFragments.get(i);
            if (fragment != null) {
                fragment.setSearchSort(sortType);
                if (fragment.getActivity() != null) {
                    fragment.reloadGoods();
                }
            }
        }
    }

    /** 跳转到服务店铺搜索页面 **/
    private void openSearch() {
        // Opens search in serve-store mode, scoped by the current column id and store id.
        Intent intent = new Intent(this, SearchRecordActivity.class);
        intent.putExtra("searchType", "searchTypeServeStore");
        intent.putExtra("columnServerId", columnServerId);
        intent.putExtra("storeId", storeId);
        startActivity(intent);
    }

    /**
     * 弹出排序选择框
     */
    private void showSortPopup() {
        // The popup is built once. Later calls only refresh the highlighted option and show it
        // again.
        if (sortPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.home_servestore_popwindow_select, null);
            // Tapping the popup's content outside the list closes it.
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sortPopup.dismiss();
                }
            });

            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The final true makes the
            // window focusable.
            sortPopup = new PopupWindow(contentView, -1, -2, true);
            sortListView = (ListView) contentView.findViewById(R.id.pop_list_view);
            sortListView.setOnItemClickListener(sortItemClickListener);
            sortListView.setAdapter(sortAdapter);
            sortAdapter.setSelectedId(sortType);
            sortPopup.setTouchable(true);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setFocusable(true);
            // A fully transparent background drawable is set together with outside-touchable, so
            // taps outside the popup close it.
            sortPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            sortPopup.setOnDismissListener(sortDismissListener);
        }
        selectImage.setSelected(true);
        // Runs on every show so the highlighted row follows a sortType changed since the last
        // time.
        sortAdapter.setSelectedId(sortType);
        // Anchored under the sort icon with a 2dp vertical gap converted to pixels.
        sortPopup.showAsDropDown(selectImage, 0, ViewHelper.dpToPx(this, 2));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the store id and the advertised store id are read again. The column id, name and
        // city are kept from the first intent.
        super.onNewIntent(intent);

        try {
            // storeId is overwritten even when the extra is missing. A new intent without storeID
            // therefore moves requestData back to the column path.
            storeId = intent.getStringExtra("storeID");
            advStoreId = intent.getStringExtra("serverColumnFromAdvStoreId");

            // Precedence: a store id triggers a new request. Otherwise an advertised store id with
            // a known column selects a tab in the loaded list without any network call.
            if (!TextUtils.isEmpty(storeId)) {
                requestData();
            } else if (!TextUtils.isEmpty(advStoreId) && !TextUtils.isEmpty(columnServerId)) {
                selectStoreByAdvertisement();
            } else if (!TextUtils.isEmpty(columnServerId)) {
                requestData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择推广店铺
     */
    private void selectStoreByAdvertisement() {
        // On a match, storeId is set to the advertised id, so a later refresh asks by store. If
        // several stores match, the last one stays selected.
        if (TextUtils.isEmpty(advStoreId)) {
            return;
        }
        if (storeList != null && storeList.size() > 0) {
            for (int i = 0; i < storeList.size(); i++) {
                if (advStoreId.equals(storeList.get(i).getStoreId())) {
                    storeId = advStoreId;
                    selectStoreTab(i);
                }
            }
        }
    }

    /** 打开购物车，跳转到CartHomeActivity **/
    private void openCart() {
        // The cart screen opens without extras.
        startActivity(new Intent(this, CartHomeActivity.class));
    }

    /**
     * Gesture state for title-bar sliding. downX and downY hold the press point, lastX and lastY
     * the previous event, and scrollMode is one of the three mode values below.
     */
    private int titleHeight = 0;
    private float downX = 0;
    private float downY = 0;
    private float lastX = 0;
    private float lastY = 0;
    private int scrollMode = 0;
    private int modeNone = 0;
    private int modeHorizontal = 1;
    private int modeVertical = 2;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The title bar is not touched when no stores are loaded or while the cart button is being
        // dragged.
        if (storeList == null || storeList.size() <= 0 || cartDragListener.isPressed()) {
            return super.dispatchTouchEvent(ev);
        }

        boolean ret = false;
        // With a single store the tab strip is already hidden, so touches pass straight through.
        if (storeList.size() == 1) {// 只有一个店铺
            return super.dispatchTouchEvent(ev);
        } else {
            // titleHeight is re-read on each event before handleTouchScroll uses it as the
            // collapse limit. A false result keeps the event from super. When the current
            // fragment's refreshLayout is null, ret stays false and the event is not passed on.
            titleHeight = titleLayout.getHeight();
            GoodsFragment fragment = (GoodsFragment) storeFragments.get(viewPager.getCurrentItem());
            if (fragment.refreshLayout != null) {
                ret = handleTouchScroll(ev);
            } else {
                ret = false;
            }
            if (ret) {
                ret = super.dispatchTouchEvent(ev);
            }
        }
        return ret;
    }

    @SuppressLint("NewApi")
    private boolean handleTouchScroll(MotionEvent ev) {
        boolean ret = true;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        int topMargin = params.topMargin;
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            // ACTION_DOWN has no break. It falls into the move logic with zero offsets, which
            // resets the mode and leaves the margin unchanged.
            case MotionEvent.ACTION_DOWN:
                scrollMode = modeNone;
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                // 向右滑为正，向下滑为正
                // 按下后继续按移动处理
            case MotionEvent.ACTION_MOVE:
                float ybias = Math.abs(y - downY);
                float xbias = Math.abs(x - downX);
                // Direction is fixed once per gesture, at the first event with horizontal
                // movement. Example: x moved 20 and y moved 5 gives 0.25, which means horizontal,
                // while y 30 over x 10 gives 3, which means vertical.
                if (scrollMode == modeNone && xbias != 0) {
                    float scale = ybias / xbias;
                    if (xbias == 0) {
                        scrollMode = modeVertical;
                    } else if (scale < 1) {
                        scrollMode = modeHorizontal;
                    } else {
                        scrollMode = modeVertical;
                    }
                }
                // The new top margin is the current margin plus the vertical movement since the
                // last event. Example: -30 plus a 8px move down gives -22.
                int margin = (int) (params.topMargin + y - lastY);// 布局需要偏移的距离
                if (scrollMode == modeHorizontal) {
                    ret = true;
                } else if (margin < 0 && margin > -titleHeight && ybias > 10) {// 在可滑动范围内，移动标题栏
                    params.setMargins(0, margin, 0, 0);
                    titleLayout.setLayoutParams(params);
                    ret = false;
                } else {
                    // Outside that range, the margin is applied only when it lands exactly on 0 or
                    // -titleHeight, and the event passes to the children.
                    if (margin == 0) {// 完全展开
                        params.setMargins(0, margin, 0, 0);
                        titleLayout.setLayoutParams(params);
                    } else if (margin == -titleHeight) {// 完全折叠
                        params.setMargins(0, -titleHeight, 0, 0);
                        titleLayout.setLayoutParams(params);
                    }
                    ret = true;
                }
                lastX = x;
                lastY = y;
                break;
            // topMargin was read at the start of this call. A vertical release more than 10px down
            // expands a partly hidden title, and one more than 10px up collapses a partly shown
            // title. Either way the event is consumed.
            case MotionEvent.ACTION_UP:
                if (scrollMode == modeHorizontal) {// 水平滑动，不处理标题栏
                } else if (lastY - downY > 10) {// 向下滑动，title需要向下滚动
                    if (topMargin < 0) {// 判断是否需要下滑
                        scrollHandler.sendEmptyMessage(msgExpand);// 交给handler激活动画
                        ret = false;
                    }
                } else if (lastY - downY < -10) {// 向上滑动，title需要向上滚动
                    if (topMargin > -titleHeight) {
                        scrollHandler.sendEmptyMessage(msgCollapse);
                        ret = false;
                    }
                }
                break;
        }
        return ret;
    }

    /**
     * Message codes for scrollHandler, also used as its case labels.
     */
    private final int msgCollapse = 0;
    private final int msgExpand = 1;
    private final int scrollThreshold = 10;
    /**
     * Delay in milliseconds between animation ticks.
     */
    private final int animDelay = 5;
    /**
     * Margin change in pixels per tick. Example: with titleHeight 250, a collapse from 0 goes to
     * -100, then -200, then clamps at -250 on the third tick.
     */
    private final int animStep = 100;

    /**
     * Each message moves the margin one step and posts the same code again after animDelay, until
     * it reaches the limit and clamps.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            switch (msg.what) {
                case msgCollapse:// 折叠动画
                    int margin0 = params.topMargin - animStep;
                    if (margin0 <= -titleHeight) {
                        params.setMargins(0, -titleHeight, 0, 0);
                        titleLayout.setLayoutParams(params);
                        // The synthetic ACTION_DOWN at 0,0 goes through dispatchTouchEvent so
                        // handleTouchScroll resets scrollMode and the stored points after the
                        // animation.
                        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                    } else {
                        params.setMargins(0, margin0, 0, 0);
                        titleLayout.setLayoutParams(params);
                        scrollHandler.sendEmptyMessageDelayed(msgCollapse, animDelay);
                    }
                    break;
                case msgExpand:// 展开动画
                    int margin1 = params.topMargin + animStep;
                    if (margin1 >= 0) {
                        params.setMargins(0, 0, 0, 0);
                        titleLayout.setLayoutParams(params);
                        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                    } else {
                        params.setMargins(0, margin1, 0, 0);
                        titleLayout.setLayoutParams(params);
                        scrollHandler.sendEmptyMessageDelayed(msgExpand, animDelay);// 延时发送
                    }
                    break;
            }
        }

    };

    /**
     * 注册购物车数量变化监听
     */
    private void registerEventListener() {
        // Only the "actionCartNum" action is handled. It refreshes the badge while this screen is
        // alive.
        eventListener = new CallbackRegistry.Listener() {
            @Override
            public void onEvent(final Object anEvent, String action) {
                switch (action) {
                    case "actionCartNum":
                        refreshCartNum();
                        break;
                }
            }
        };

        // Removed again in onDestroy.
        CallbackRegistry.getInstance().addListener(eventListener);
    }

    /**
     * @description 注册店内商品变化广播接受者  
     */
    private void registerGoodsReceiver() {
        goodsChangeReceiver = new GoodsChangeReceiver();
        // The filter action must match the string that handleGoodsChange checks.
        IntentFilter intentFilter = new IntentFilter("actionServeGoodsShange");
        registerReceiver(goodsChangeReceiver, intentFilter);
    }

    /**
     * @Description: 店内商品变化监听类  
     */
    private class GoodsChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Delegates to handleGoodsChange with the intent's own action.
            handleGoodsChange(intent, intent.getAction());
        }
    }

    /**
     * @description 接受到店内商品变化消息之后, 重新加载店内列表    
     * 
     * @param intent
     * @param action  
     */
    private void handleGoodsChange(Intent intent, String action) {
        // Only change type "1" rebuilds the page. The rebuild goes through messageHandler, so it
        // runs in the handler and passes its finishing check first.
        if ("actionServeGoodsShange".equals(action)) {
            ServeChangeVo changeVo = (ServeChangeVo) intent.getSerializableExtra("intentChangeGoodsVo");
            if ("1".equals(changeVo.getChangeType())) {
                messageHandler.sendEmptyMessage(69648);
            }
        }
    }

    /**
     * @description 注销各个页面的店内商品变化广播接收者  
     */
    private void unregisterGoodsReceivers() {
        // Each attached fragment's receiver is unregistered through this activity. Fragments
        // without an activity are skipped.
        for (int i = 0; i < storeFragments.size(); i++) {
            GoodsFragment fragment = (GoodsFragment) storeFragments.get(i);
            if (fragment != null) {
                if (fragment.getActivity() != null) {
                    unregisterReceiver(fragment.getChangeReceiver());
                }
            }
        }
    }

    /**
     * Called from showContentView, from onResume and on cart-count events, so the badge follows
     * changes made on other screens.
     */
    public void refreshCartNum() {
        SellerUtils.showCartCount(this, cartNumText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCartNum();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this screen's own receiver and the fragments' receivers, and removes the
        // listener so the registry no longer calls into this activity after destroy.
        unregisterReceiver(goodsChangeReceiver);
        unregisterGoodsReceivers();
        CallbackRegistry.getInstance().removeListener(eventListener);
    }
}
