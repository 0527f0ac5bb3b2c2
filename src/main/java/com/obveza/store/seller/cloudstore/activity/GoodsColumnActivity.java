/*
 * Shows one goods column of a store as a paged product list, with an optional banner, and lets the
 * user add items to or remove items from the serve-store cart. loadPage sends a JSON request
 * through CloudStoreApi. The reply comes back on the handler, where handleResponse fills the
 * shared pager and refreshViews redraws the list, banner, footer and empty hint. Cart counts are
 * kept in cartProducts and copied onto each product by fillBuyNums before every adapter update. A
 * CallbackRegistry listener repeats that update when the cart changes while another activity is in
 * front.
 */
package com.obveza.store.seller.cloudstore.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.cart.activity.CartHomeActivity;
import com.obveza.store.seller.cloudstore.adapter.ProductListAdapter;
import com.obveza.store.seller.cloudstore.api.CloudStoreApi;
import com.obveza.store.seller.cloudstore.helper.FlyAnimationHelper;
import com.obveza.store.seller.cloudstore.helper.ServeStoreCartHelper;
import com.obveza.store.seller.cloudstore.http.CloudStoreApiImpl;
import com.obveza.store.seller.cloudstore.vo.ClassifyGoodsListVo;
import com.obveza.store.seller.cloudstore.vo.ProductInfoVo;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.homepage.listener.ColumnActionListener;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.UserDataProvider;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*** <p>商品栏目列表</p> 
 * <p>描述：根据不同的栏目显示不同的商品 
 */
public class GoodsColumnActivity extends BaseActivity {

    /** 栏目图片id */
    private String iconId;
    
    /** 实体店ID */
    private String storeId;
    
    /** 对应广告ID */
    private String subjectId;
    
    /**
     * Supplies the user ID passed to the cart helper on every add and decrement; it is created in
     * initData, not in initViews.
     */
    private UserDataProvider locationHelper;
    
    /**
     * Shown by loadPage when a request is sent and dismissed by hideLoading when either reply code
     * arrives.
     */
    private LoadingDialog progressDialog;

    /**
     * Receives the reply of requestIconGoodsList, using the two codes loadPage passes to it, 599
     * and 600.
     */
    private ActivityHandler handler = new ActivityHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the user has left, so they are dropped once the activity
            // is gone or finishing, before any view is touched.
            if (handler.activityRef.get() == null || handler.activityRef.get().isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Code 599 carries the reply object in msg.obj; it is parsed before refreshViews
                // so the redraw shows the new page.
                case 599:
                    hideLoading();
                    handleResponse(msg.obj);
                    refreshViews();
                    break;
                // Code 600 carries no data: loading is re-armed and the views are redrawn from the
                // pager as it already stands.
                case 600:
                    hideLoading();
                    refreshViews();
                    break;
                default:
                    break;
            }
        }

    };

    
    /** 返回按钮 */
    private ImageView backButton;
    
    /** 标题 */
    private TextView titleView;
    
    /** 标题 */
    private String pageName;
    
    /** 无数据提示 */
    private LinearLayout noDataLayout;
    private TextView noDataText;
    
    /** 栏目图片 */
    private ImageView bannerView;
    
    /**
     * Taken from the last successful reply and read only by loadBanner; it stays null until a
     * reply has data.
     */
    private String bannerUrl;
    
    private SmartRefreshLayout refreshLayout;
    
    /** 商品列表 */
    private ListView listView;
    
    /** 底部View */
    private View footerView;
    
    /** banner 显示设置 */
    private DisplayImageOptions displayOptions;
    
    /** 商品列表分页对象 */
    private PagedList<ProductInfoVo> pager = new PagedList<ProductInfoVo>();
    
    /** 店铺商品适配器 */
    private ProductListAdapter adapter;
    
    /** errcode=0则为请求成功 */
    private BaseVo<ClassifyGoodsListVo> response = new BaseVo<ClassifyGoodsListVo>();  
    
    /** 泛型响应对象类型的Type */
    private Type responseType;
    
    /** 数据服务类 */
    private CloudStoreApi dataService;
    
    /** 当前店铺信息 */
    private ShopInfoVo shopInfo;

    /** 购物车中的商品 */
    private List<CartProductVo> cartProducts;
    
    /** 购物车图标所在布局 */
    private RelativeLayout cartLayout;
    
    /** 购物车图标 */
    private ImageView cartIcon;
    
    /** 购物车数量 */
    private TextView cartNumView;
    
    /** 购物车动画帮助类 */
    private FlyAnimationHelper cartAnimHelper;
    
    /** 购物车帮助类 */
    private ServeStoreCartHelper cartHelper;
    
    /** 点击的商品图片视图 */
    private View clickedView;
    
    /**
     * 购物车变化监听
     */
    private CallbackRegistry.Listener cartNumListener;
       
    /**
     * Shared by the back button and the cart layout; the view ID decides which action runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                // 返回
                finish();
            } else if (v.getId() == R.id.rl_shop_cart) {
                // 购物车
                openCart();
            }
        }
    };
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer view sits at position pager.size(), so a tap on it or beyond it opens
            // nothing.
            if (position < pager.size()) {
                ProductInfoVo vo = pager.getItem(position);
                // shopInfo comes from the last successful reply, so the shop ID sent here is the
                // one the server returned with the list.
                Intent intent = new Intent(GoodsColumnActivity.this, GoodsDetailsActivity.class);
                // 店铺ID
                intent.putExtra("shopId", shopInfo.getShopId());
                // 商品ID
                intent.putExtra("goodsId", vo.getId());
                startActivity(intent);
            }
        }
        
    };
    
    /**
     * 购物车操作监听
     */
    private ColumnActionListener cartActionListener = new ColumnActionListener() {

        @Override
        public void onImageClick(ImageView view, int position) {
            // 添加到购物车
            clickedView = view;
            // clickedView is stored before addToCart because the fly animation starts from that
            // image.
            ProductInfoVo vo = pager.getItem(position);
            addToCart(vo);
        }

        @Override
        public void onItemClick(int position) {
            ProductInfoVo vo = pager.getItem(position);
            // Despite the name, this removes one unit of the product from the cart and then
            // redraws the list.
            purchaseProduct(vo);
        }

    };
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudstore_activity_goods_column);
        // initViews must run first: initData sets the title and loadPage uses the progress dialog,
        // refresh layout and adapter that initViews creates.
        initViews(); 
        initData();
        registerCartListener();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener before destruction stops the registry from calling into this
        // activity's views after it is gone.
        CallbackRegistry.getInstance().removeListener(cartNumListener);
        super.onDestroy();
    }

    public void initViews() {
        // 返回
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) findViewById(R.id.tv_title);
        
        // banner
        bannerView = (ImageView) findViewById(R.id.image_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        params.width = NetworkUtils.getScreenWidth(this);
        // The banner keeps a 1080:450 shape at full screen width; for example, a width of 720
        // gives 720 * 450 / 1080 = 300. The multiplication comes first so integer division does
        // not truncate the ratio to zero.
        params.height = params.width * 450 / 1080;
        bannerView.setLayoutParams(params);
        
        // 下拉刷新视图
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeToLoadLayout);
        refreshLayout.a(new d() {      
            @Override
            public void b(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                // This callback restarts paging from the value returned by pager.resetPage, so the
                // list is rebuilt from the first page.
                loadPage(pager.resetPage());
            }
            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                // This callback asks for the page index returned by pager.nextPage, which adds to
                // the current items.
                loadPage(pager.nextPage());
            }
        });
        
        listView = (ListView) findViewById(R.id.list_view);
        
        // footer view
        footerView = View.inflate(this, R.layout.cloudstore_item_animation, null);
        footerView.setVisibility(View.GONE);
        
        // The adapter is built on the pager's own item list, and later updates pass that same list
        // back through updateProducts.
        adapter = new ProductListAdapter(this, pager.getItems());
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        adapter.setClickListener(cartActionListener);
        
        // 购物车图标
        cartLayout = (RelativeLayout) findViewById(R.id.rl_shop_cart);
        cartLayout.setOnClickListener(clickListener);
        cartIcon = (ImageView) findViewById(R.id.img_shop_cart);
        cartNumView = (TextView) findViewById(R.id.tv_cart_num);
        
        noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        noDataText = (TextView) findViewById(R.id.tvNodata);
        // 无数据提示
        noDataText.setText(R.string.no_data_tips);
        
        cartHelper = new ServeStoreCartHelper(this);
        cartAnimHelper = new FlyAnimationHelper(this,cartLayout);
        // Shows the stored cart count right away, before any product data has arrived.
        refreshCartNum();
        
        progressDialog = new LoadingDialog(this);
    }

    public void initData() {
        // All four values come from the launching intent; a non-empty subjectId later replaces
        // iconId in the request.
        iconId = getIntent().getStringExtra("iconId");
        storeId = getIntent().getStringExtra("storeId");
        pageName = getIntent().getStringExtra("name");
        subjectId = getIntent().getStringExtra("subjectId");
        if (!TextUtils.isEmpty(pageName)) {
            titleView.setText(pageName);
        }
        
        // 小区工具
        locationHelper = new UserDataProvider(this);
        
        // 获取服务数据类
        dataService = CloudStoreApiImpl.getInstance();
        
        displayOptions = new ViewHelper().buildOptions(R.drawable.init_home_default_adv);

        // The first page is requested here. The cart is then loaded so that fillBuyNums has cart
        // lines to match when the list is drawn.
        loadPage(pager.resetPage());
        
        loadCartProducts();
    }
    
    /** 
     * 注册购物车监听.
     */
    private void registerCartListener() {
        cartNumListener = new CallbackRegistry.Listener() {
            
            @Override
            public void onEvent(Object data, String action) {
                if (this != null) {
                    switch (action) {
                        case "actionCartNum":
                            // 购物车有变化时,修改商品购买数量
                            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            // Reads the top activity of the first running task. The reload runs
                            // only when some other activity is in front, because changes made on
                            // this page already redraw through refreshList.
                            ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
                            String shortClassName = info.topActivity.getClassName();
                            if (!shortClassName.equals(getClass().getName())) {
                                // The cart is reloaded before fillBuyNums, so the buy numbers
                                // reflect the changed cart rather than the earlier snapshot.
                                loadCartProducts();
                                fillBuyNums(pager.getItems());
                                adapter.updateProducts(pager.getItems());
                                refreshCartNum();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        
        CallbackRegistry.getInstance().addListener(cartNumListener);
    }
    
    /**
     * <p>填充购买数量</p>
     * @param list 商品列表
     * @return 商品列表
     */
    private List<ProductInfoVo> fillBuyNums(List<ProductInfoVo> list) {
        // A null list is returned unchanged. Otherwise each product's buy number is overwritten
        // with the count SellerUtils finds for its ID in cartProducts.
        if (list != null) {
            for (ProductInfoVo vo : list) {
                vo.setBuyNum(SellerUtils.getBuyNumByProductId(vo.getId(), cartProducts));
            }
        }
        return list;
    }
    
    /**
     * <p>加载购物车数据</p>
     */
    private void loadCartProducts() {
        cartProducts = ServeCartManager.getInstance().getCartProducts(this);
    }

    private void loadPage(int pageIndex) {
        // 拦截无网和重复加载
        if (NetworkUtils.isNetworkAvailable(this) && response.isRequestCallBack()) {
            progressDialog.show();
            // 设置泛型调用类型
            responseType = new com.google.gson.reflect.TypeToken<BaseVo<ClassifyGoodsListVo>>() {
            }.getType();
            // 获取服务数据     
            dataService.requestIconGoodsList(handler, 599, 600,
                    buildRequest(pageIndex), responseType);
            
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            // With no network no request is sent, and the refresh layout is still called so the
            // pull gesture does not stay pending.
            refreshLayout.m();
            refreshLayout.l();
        }
    }
    
    private JsonRequest buildRequest(int pageIndex) {
        JsonRequest request = new JsonRequest(this);
        try {
            JSONObject object = new JSONObject();
            // Example body: storeId "s", iconId "c", pageNumber 1, pageSize from the pager. If
            // subjectId is "a", iconId becomes "a" and type "1" is added.
            object.put("storeId", storeId);
            // 栏目ID
            object.put("iconId", iconId);
            // 广告ID
            if (!TextUtils.isEmpty(subjectId)) {
                object.put("iconId", subjectId);
                object.put("type", "1");
            }
            object.put("pageNumber", pageIndex);
            object.put("pageSize", pager.getPageSize());
            request.putData(object);
        } catch (JSONException e) {
            // If JSON building fails, the request is still returned, with whatever data was put
            // before the exception.
            e.printStackTrace();
        }
        return request;
    }
    
    /** 
     * 添加到购物车并运行动画.
     * @param vo 商品Vo
     */
    private void addToCart(ProductInfoVo vo) {
        // The animation and list refresh run only when the helper reports that the product was
        // added.
        if (cartHelper.addProductToShopCart(vo, shopInfo, locationHelper.getUserId())) {
            cartAnimHelper.startFlyAnimation(clickedView, cartLayout);
            refreshList();
        }
    }
    
    /** 
     * 刷新购物车数量.
     */
    private void refreshCartNum() {
        SellerUtils.showCartCount(this, cartNumView);
    }
    
    /** 
     * 从购物车减少商品
     * @param vo 商品Vo
     */
    private void purchaseProduct(ProductInfoVo vo) {
        // The list is redrawn whatever the decrement does, so buy numbers and the cart badge
        // always re-read the cart.
        cartHelper.decrementProductInShop(vo, shopInfo, locationHelper.getUserId());
        refreshList();
    }
    
    /** 
     * 隐藏加载框.
     */
    private void hideLoading() {
        progressDialog.dismiss();
        refreshLayout.m();
        refreshLayout.l();
        // Re-arms loadPage on the shared response object; handleResponse may then replace that
        // object with the reply.
        response.setRequestCallBack(true);
    }
    
    /**
     * 处理请求结果.
     * @param msg 请求Msg
     */
    @SuppressWarnings("unchecked")
    private void handleResponse(Object msg) {
        if (msg != null) {
            try {
                // A reply of another type throws here and is caught below, leaving the pager as it
                // was.
                response = (BaseVo<ClassifyGoodsListVo>) msg;
                // Only code "0" with non-null data changes the banner, shop and pager. Any other
                // reply keeps the previous page contents.
                if ("0".equals(response.getCode())) {
                    // 成功
                    ClassifyGoodsListVo data = response.getData();
                    if (data != null) {
                        bannerUrl = data.getBannerUrl();
                        shopInfo = data.getShopInfo();
                        // The page count is set before the items are loaded, so hasMore in
                        // refreshViews reads the new total.
                        pager.setPageCount(data.getTotalPage());
                        pager.loadPage(data.getList());
                    }
                }
            } catch (Exception e) {
                // JSON转换失败或其他异常处理
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 更新视图.
     */
    private void refreshViews() {
        refreshLayout.a(pager.hasMore());
        // The footer shows only once no pages remain; while more can load it stays hidden.
        footerView.setVisibility(pager.hasMore() ? View.GONE : View.VISIBLE);
        // 购物车图标
        cartLayout.setVisibility(pager.size() > 0 ? View.VISIBLE : View.GONE);
        // 无数据提示
        noDataLayout.setVisibility(pager.size() > 0 ? View.GONE : View.VISIBLE);
        loadBanner();
        refreshList();
    }
    
    /** 
     * 加载栏目图片.
     */
    private void loadBanner() {
        // The banner is shown only for a non-empty string that CommonUtils accepts as a URL;
        // otherwise it is hidden so no empty space remains.
        if (!TextUtils.isEmpty(bannerUrl) && CommonUtils.isUrl(bannerUrl)) {
            bannerView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bannerUrl, bannerView, displayOptions);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 更新适配器.
     */
    private void refreshList() {
        // The buy numbers are refreshed before the adapter is updated, and the badge is updated
        // last from the stored cart.
        fillBuyNums(pager.getItems());
        adapter.updateProducts(pager.getItems());
        refreshCartNum();
    }

    /**
     * 显示购物车详情.
     */
    private void openCart() {
        Intent intent = new Intent(this, CartHomeActivity.class);
        startActivity(intent);
    }

}
