/*
 * Shows one store's goods as a paged list, with a discount or minimum-order banner above it, a
 * category grid, and add-to-cart actions. setStoreInfo must run before the view is created,
 * because request building and the tips text read storeVo. The first onCreateView calls initViews
 * and then loadData, which starts three independent requests: activities, categories and the first
 * goods page. Each response comes back through the handler as a message code, and the handler
 * sends it to a parse method and then a handle method. goodsPagedList is the one item store that
 * the adapter, the cart listener, the broadcast receiver and the seckill timer all read and
 * change. The selected categoryId decides which goods the next request fetches.
 */
package com.obveza.store.seller.home.servestore.goods;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.cloudstore.helper.FlyAnimationHelper;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.servestore.activity.ServeStoreGoodsDetailsActivity;
import com.obveza.store.seller.home.servestore.adapter.ClassGridAdapter;
import com.obveza.store.seller.home.servestore.adapter.GoodsAdapter2;
import com.obveza.store.seller.home.servestore.adapter.ServeClassGridAdapter;
import com.obveza.store.seller.home.servestore.http.ServeApiImpl;
import com.obveza.store.seller.home.servestore.request.ServeApi;
import com.obveza.store.seller.home.servestore.support.CartManager;
import com.obveza.store.seller.home.servestore.vo.ActListVo;
import com.obveza.store.seller.home.servestore.vo.ActVo;
import com.obveza.store.seller.home.servestore.vo.ClassListVo;
import com.obveza.store.seller.home.servestore.vo.ClassVo;
import com.obveza.store.seller.home.servestore.vo.GoodsInfoVo;
import com.obveza.store.seller.home.servestore.vo.GoodsListVo;
import com.obveza.store.seller.home.servestore.vo.ServeChangeVo;
import com.obveza.store.seller.home.servestore.vo.ServeRequestVo;
import com.obveza.store.seller.home.servestore.vo.ServeStoreVo;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFragment extends BaseFragment {
    
    // 店铺基本信息
    private ServeStoreVo storeVo;
    /**
     * Sent with both the category and goods requests, and passed to the details activity as an
     * extra.
     */
    private String columnServerId;
    private String extraInfo;
    /**
     * The selected category's id, sent as the filter on every goods request and given to both grid
     * adapters to mark the selection; the empty string is the id of the "All" entry.
     */
    private String categoryId;
    private String cityName;
    /**
     * Read on every goods request, so a new value from setSearchSort only applies once the next
     * request is sent.
     */
    private String searchSort;
    /**
     * Target view for the add-to-cart fly animation; it must be set through setStoreInfo before
     * initViews creates the FlyAnimationHelper.
     */
    private RelativeLayout cartTarget;
    
    private View rootView;
    private Activity activity;
    /**
     * Created in onAttach; every ServeApi call posts its result here as one of the message codes
     * the switch below handles.
     */
    private ActivityHandler handler;
    private CartManager cartManager;
    private UserDataManager userHelper;
    private ServeApi serveStoreApi;
    private FlyAnimationHelper cartAnimHelper;
    private GoodsChangeReceiver changeReceiver;
    /**
     * Registered with CallbackRegistry in onAttach and removed in onDestroy; a missed removal
     * would leave the registry holding this fragment.
     */
    private CallbackRegistry.Listener cartNumListener;
    
    private ImageView scrollToTopImg;
    private RelativeLayout actLayout;
    private ImageView actDownImg;
    private ImageView actDiscountImg;
    private ImageView sendPriceImg;
    private TextView actNameText;
    public SmartRefreshLayout refreshLayout;
    private ListView goodsListView;
    private View footerView;
    private GoodsAdapter2 goodsAdapter;
    private LinearLayout noDataLayout;
    private GridView classGridView;
    private ServeClassGridAdapter classAdapter;
    
    /**
     * Its getGoodsList flag lets only one goods request be outstanding: requestGoods clears it
     * when sending, and resetGoodsLoad sets it again when either the success or the failure
     * message arrives.
     */
    private ServeRequestVo goodsRequestVo;
    /**
     * Holds every goods item shown so far; the list adapter, the seckill timer, the cart listener
     * and the change receiver all work on these same items.
     */
    private PagedList<GoodsInfoVo> goodsPagedList = new PagedList<GoodsInfoVo>();
    private BaseVo<GoodsListVo> goodsResponse;
    /**
     * Copied from storeVo in initViews; showActs shows activities only when this is non-empty.
     */
    private String storeId;
    /**
     * Empty means no minimum-order text; updateActTips then hides the banner and the dialog hides
     * its send-price rows.
     */
    private String sendPriceTips = "";
    private BaseVo<ActListVo> actResponse;
    /**
     * Set to discountList only when showActs displays it, so the dialog shows exactly the
     * activities the banner summarised.
     */
    private List<ActVo> actList;
    private List<ActVo> discountList;
    private Dialog actDialog;
    private BaseVo<ClassListVo> classResponse;
    private List<ClassVo> categoryList;
    /**
     * The list the top grid's adapter was built with, changed in place by fillCategories and the
     * select methods rather than replaced.
     */
    private List<ClassVo> shownCategories;
    /**
     * "All" followed by every server category, in server order; the popup grid indexes into this
     * list.
     */
    private List<ClassVo> popupAllCategories;
    /**
     * "All", the first six categories and "More"; only filled when there are more than seven
     * categories, and used to restore the top grid after a popup pick.
     */
    private List<ClassVo> popupShortCategories;
    private CountDownTimer seckillTimer;
    
    private PopupWindow classPopup;
    private GridView popupGridView;
    private ClassGridAdapter popupAdapter;
    
    
    public GoodsFragment() {
        // An empty id makes the first goods request carry no category filter and marks the "All"
        // entry as selected.
        categoryId = "";
    }
    
    /**
     * 设置店铺的基本信息
     */
    public void setStoreInfo(ServeStoreVo storeVo, String columnServerId, String extraInfo, String cityName,
               String searchSort, RelativeLayout cartTarget) {
        // The caller must do this before onCreateView; buildSendPriceTips and the request builders
        // dereference storeVo without a null check.
        this.storeVo = storeVo;
        this.columnServerId = columnServerId;
        this.extraInfo = extraInfo;
        this.cityName = cityName;
        this.searchSort = searchSort;
        this.cartTarget = cartTarget;
    }
    
    public void setSearchSort(String searchSort) {
        // Does not send a request; call reloadGoods afterwards to fetch the list with the new
        // sort.
        this.searchSort = searchSort;
    }
    
    public View getRootView() {
        // Null until the first onCreateView; after that the same view is returned every time.
        return rootView;
    }
    
    /**
     * Builds the handler and the cart-count listener here so that both exist before onCreateView
     * sends any request.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            // Falls back to the host activity when the attached context is not itself an Activity.
            activity = getActivity();
        }
        
        /**
         * 定义处理接受到的消息
         */
        handler = new ActivityHandler(activity) {
            
            @Override
            public void handleMessage(Message msg) {
                Activity activity = handler.activityRef.get();
                // Results that arrive after the activity has gone or is finishing are dropped, so
                // no view is touched then.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                
                // Codes come in pairs passed to the ServeApi fetch calls: 69649/69650 with
                // fetchCategoryList, 69640/69641 with fetchGoodsList, 69651/69652 with
                // fetchStoreDiscountList. The first code of each pair parses msg.obj; the second
                // only runs the fallback display.
                switch (msg.what) {
                    case 69649:
                        parseClasses(msg.obj);
                        handleClasses();
                        break;
                    case 69650:
                        classGridView.setVisibility(View.GONE);
                        break;
                    case 69640:
                        // Runs on both success and failure so that the request gate reopens;
                        // without it, no refresh, load-more or category change could send another
                        // goods request.
                        resetGoodsLoad();
                        parseGoods(msg.obj);
                        handleGoods();
                        break;
                    case 69641:
                        resetGoodsLoad();
                        showEmpty();
                        break;
                    case 69651:
                        parseActs(msg.obj);
                        handleActs();
                        break;
                    case 69652:
                        updateActTips();
                        break;
                    default:
                        break;
                }
            }
        };
        
        // Answers the cart-count event by copying cart quantities onto the loaded goods, so counts
        // stay right when the cart changes from another screen.
        cartNumListener = new CallbackRegistry.Listener() {
            
            @Override
            public void onEvent(Object object, String action) {
                if (activity == null)
                    return;
                
                switch (action) {
                    // 购物车中商品数量改变
                    case "actionCartNum":
                        // 判断当前Activity是否在运行任务栈的前台
                        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                        // Only the top task's top activity is checked, which is compared with this
                        // fragment's host activity below.
                        ActivityManager.RunningTaskInfo taskInfo = manager.getRunningTasks(1).get(0);
                        String currentActivityName = taskInfo.topActivity.getClassName();
                        // 如果当前Activity在栈顶，并且当前Fragment可见，无须刷新。否则刷新界面
                        if (currentActivityName.equals(activity.getClass().getName()) && isVisible()) {
                            // 不需要刷新
                        } else {
                            // 刷新数据
                            markCartQuantities(goodsPagedList.getItems());
                            // The adapter is given the same list again so that it redraws with the
                            // new buyNum values.
                            goodsAdapter.setGoodsList(goodsPagedList.getItems());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        
        // 把本Fragment事件监听注册到注册器中
        CallbackRegistry.getInstance().addListener(cartNumListener);
    }
    
    /**
     * markCartQuantities 解析完成后调用，如果其中某项商品在购物车列表中，则标记购买数量
     * @param goodsList 商品列表
     * @return 标记后的商品列表
     */
    private List<GoodsInfoVo> markCartQuantities(List<GoodsInfoVo> goodsList) {
        // Each cart entry is removed from this list once it matches, so it can set buyNum on at
        // most one goods item. If a sku appears twice in the goods list, only the first gets the
        // count. Goods with no match get 0, so a null or empty cart sets every item to 0.
        List<CartProductVo> cartProducts = ServeCartManager.getInstance().getCartProducts(activity);
        if (goodsList == null) {
            return goodsList;
        }
        // Example: cart A×2, B×1 and goods [A, C, A] give buyNum 2 for the first A, 0 for C and 0
        // for the second A, because the matched cart entry was removed.
        for (GoodsInfoVo goodsInfo : goodsList) {
            goodsInfo.setBuyNum(0);
            String goodsId = goodsInfo.getGoodsStoreSkuId();
            if (cartProducts != null && cartProducts.size() > 0) {
                Iterator<CartProductVo> iterator = cartProducts.iterator();
                while (iterator.hasNext()) {
                    CartProductVo cartProduct = iterator.next();
                    if (!TextUtils.isEmpty(goodsId) && goodsId.equals(cartProduct.getProductId())) {
                        int buyNum = cartProduct.getBuyNum();
                        goodsInfo.setBuyNum(buyNum);
                        // 删除掉本次匹配到的商品
                        iterator.remove();
                        break;
                    }
                }
            } else {
                // 购物车为空，数量清零
                goodsInfo.setBuyNum(0);
            }
        }
        return goodsList;
    }
    
    @Override
    public void onDestroy() {
        // Cancelling the timer stops its ticks from writing into goodsPagedList after the fragment
        // is gone.
        super.onDestroy();
        if (seckillTimer != null) {
            seckillTimer.cancel();
        }
        // 把本Fragment的事件监听从注册器中去除
        CallbackRegistry.getInstance().removeListener(cartNumListener);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, wired and loaded only once; later calls reuse it, so the data
        // survives the view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_servestore_fragment_goods, container, false);
            // 初始化控件
            initViews();
            loadData();
            registerChangeReceiver();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // A view may have only one parent, so the cached view is detached from its old
                // container before it is returned to be added again.
                parent.removeView(rootView);
            }
        }
        return rootView;
    }
    
    /**
     * initViews 初始化控件
     */
    public void initViews() {
        // Must run before loadData, which uses cartManager, userHelper, serveStoreApi and
        // goodsRequestVo created in this method.
        cartManager = new CartManager(activity);
        
        scrollToTopImg = (ImageView) rootView.findViewById(R.id.scroll_to_head_img);
        scrollToTopImg.setOnClickListener(clickListener);
        
        actLayout = (RelativeLayout) rootView.findViewById(R.id.rl_act);
        actLayout.setVisibility(View.GONE);
        actLayout.setOnClickListener(clickListener);
        actDownImg = (ImageView) rootView.findViewById(R.id.img_act_down);
        actDiscountImg = (ImageView) rootView.findViewById(R.id.img_act_discount);
        sendPriceImg = (ImageView) rootView.findViewById(R.id.img_send_price);
        actNameText = (TextView) rootView.findViewById(R.id.tv_act_name);
        
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
            
            @Override
            public void b(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                // 刷新，请求第一页，重置pageIndex
                requestGoods(goodsPagedList.resetPage());
            }
            
            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                // 加载，请求下一页，pageIndex累加
                requestGoods(goodsPagedList.nextPage());
            }
        });
        refreshLayout.a(
                true);
        
        // 商铺商品listview初始化
        goodsListView = (ListView) rootView.findViewById(R.id.swipe_target);
        // The footer stays hidden until handleGoods finds that no more pages remain.
        footerView = View.inflate(activity, R.layout.cloudstore_item_animation, null);
        goodsListView.setOnItemClickListener(popupItemClickListener);
        goodsListView.setOnScrollListener(scrollListener);
        // The adapter starts on the paged list's items and is handed them again through
        // setGoodsList after every change.
        goodsAdapter = new GoodsAdapter2(activity, goodsPagedList.getItems(), false);
        goodsAdapter.setOnGoodsActionListener(goodsActionListener);
        footerView.setClickable(false);
        footerView.setVisibility(View.GONE);
        goodsListView.addFooterView(footerView);
        goodsListView.setAdapter(goodsAdapter);
        // 店铺为空提示
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        
        // 分类框
        classGridView = (GridView) rootView.findViewById(R.id.grid_view);
        // Hidden until a category response with at least one entry arrives.
        classGridView.setVisibility(View.GONE);
        classGridView.setOnItemClickListener(gridItemClickListener);
        // fillCategories appends to these lists and does not clear them first.
        categoryList = new ArrayList<ClassVo>();
        shownCategories = new ArrayList<ClassVo>();
        popupAllCategories = new ArrayList<ClassVo>();
        popupShortCategories = new ArrayList<ClassVo>();
        classAdapter = new ServeClassGridAdapter(activity, shownCategories);
        classGridView.setAdapter(classAdapter);
        
        cartAnimHelper = new FlyAnimationHelper(activity, cartTarget);
        userHelper = new UserDataManager(activity);
        serveStoreApi = ServeApiImpl.getInstance();
        goodsRequestVo = new ServeRequestVo();
        // Opens the request gate so that the first requestGoods from loadData goes through.
        goodsRequestVo.setGetGoodsList(true);
        if (storeVo != null) {
            // storeId stays null when no store was set, which keeps showActs on the send-price
            // fallback.
            storeId = storeVo.getStoreId();
        }
    }
    
    /**
     * Used for a failed goods response, for no network and for an empty result; handleGoods makes
     * the list visible again once items arrive.
     */
    private void showEmpty() {
        refreshLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        refreshLayout.l();
        refreshLayout.m();
    }
    
    /**
     * loadData 加载页面数据
     */
    public void loadData() {
        // Must run before the activity request, because every fallback of that request goes
        // through updateActTips, which reads sendPriceTips.
        buildSendPriceTips();
        requestActs();
        // The three requests are independent and their responses may arrive in any order; each one
        // updates only its own part of the screen.
        requestClasses();
        // 商品为第一页
        requestGoods(goodsPagedList.resetPage());
        // 缓存店铺信息
        if (storeVo != null) {
            // Stores this store with the current user id through CartManager, passing the literal
            // "1" as its first argument.
            cartManager.saveCartStore("1", storeVo, userHelper.getUserId());
        }
    }
    
    /**
     * 拼装起送价和满#{0}减#{1}
     */
    private void buildSendPriceTips() {
        // The flags are compared as the strings "0" and "1". With hasFullPrice "0" and
        // hasSendPrice "1", only the send price is formatted. When both are "1", addSendPrice "0"
        // or "1" picks one of two templates, each filled with fullPrice and then sendPrice. Any
        // other combination leaves sendPriceTips as it was, empty on the first call.
        if (!TextUtils.isEmpty(storeVo.getStoreId())) {
            if ("0".equals(storeVo.getHasFullPrice()) && "1".equals(storeVo.getHasSendPrice())) {
                sendPriceTips = CommonUtils.getFormattedString(activity, R.string.serve_store_send_price_one,
                        storeVo.getSendPrice());
            } else if ("0".equals(storeVo.getHasFullPrice()) && "1".equals(storeVo.getHasSendPrice())) {
                sendPriceTips = "";
            } else if ("1".equals(storeVo.getHasFullPrice()) && "1".equals(storeVo.getHasSendPrice())
                    && "0".equals(storeVo.getAddSendPrice())) {
                sendPriceTips = CommonUtils.getFormattedString(activity, R.string.serve_store_send_full_tips_one,
                        storeVo.getFullPrice(), storeVo.getSendPrice());
            } else if ("1".equals(storeVo.getHasFullPrice()) && "1".equals(storeVo.getHasSendPrice())
                    && "1".equals(storeVo.getAddSendPrice())) {
                sendPriceTips = CommonUtils.getFormattedString(activity, R.string.serve_store_send_full_tips_two,
                        storeVo.getFullPrice(), storeVo.getSendPrice());
            }
        }
    }
    
    private void updateActTips() {
        // The fallback banner shows only the send-price icon with the tips text, or nothing when
        // there is no tip.
        if (TextUtils.isEmpty(sendPriceTips)) {
            actLayout.setVisibility(View.GONE);
        } else {
            actLayout.setVisibility(View.VISIBLE);
            actDiscountImg.setVisibility(View.GONE);
            actDownImg.setVisibility(View.GONE);
            sendPriceImg.setVisibility(View.VISIBLE);
            actNameText.setText(sendPriceTips);
        }
    }
    
    /**
     * requestActs 请求店铺活动
     */
    private void requestActs() {
        if (NetworkUtils.isNetworkAvailable((Context) activity)) {
            Type type = new TypeToken<BaseVo<ActListVo>>() {}.getType();
            serveStoreApi.fetchStoreDiscountList(handler, 69651, 69652, buildActRequest(), type);
        } else {
            // With no network the activity request is skipped and the banner goes straight to the
            // send-price fallback.
            updateActTips();
        }
    }
    
    /**
     * buildActRequest 配置活动信息请求数据
     * @return 信息请求数据
     */
    private JsonRequest buildActRequest() {
        JsonRequest actRequest = new JsonRequest(activity);
        JSONObject actData = new JSONObject();
        try {
            // Only the store id is sent; this dereferences storeVo, so setStoreInfo must already
            // have run.
            actData.put("storeId", storeVo.getStoreId());
            actRequest.putData(actData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actRequest;
    }
    
    /**
     * parseActs 解析活动数据
     * @param object 请求数据
     */
    private void parseActs(Object object) {
        actResponse = (BaseVo<ActListVo>) object;
        // When the response or its data is null, discountList keeps its previous value, which is
        // null on the first load.
        if (actResponse != null && actResponse.getData() != null) {
            discountList = actResponse.getData().getDiscountArray();
        }
    }
    
    /**
     * handleActs 处理活动数据，失败时显示起送价提示
     */
    private void handleActs() {
        // Only a response code of "0" leads to the activity display; any other code shows the
        // send-price fallback.
        if ("0".equals(actResponse.getCode())) {
            showActs();
        } else {
            updateActTips();
        }
    }
    
    /**
     * showActs 显示活动信息，没有活动时显示起送价提示
     */
    private void showActs() {
        // Example: activities of type "0" with item "A" and type "1" with items "B" and "C" show
        // both icons and the text "A；B；C；". Every item, the last included, is followed by a
        // full-width semicolon. Types other than "0" and "1" show no icon but still add their
        // text.
        if (!TextUtils.isEmpty(storeId) && discountList != null && discountList.size() > 0) {
            actLayout.setVisibility(View.VISIBLE);
            actDiscountImg.setVisibility(View.GONE);
            actDownImg.setVisibility(View.GONE);
            List<ActVo.ActItemVo> discountItemArray = null;
            StringBuffer sb = new StringBuffer();
            // The dialog later reads actList, so it lists the same activities the banner
            // summarises.
            actList = discountList;
            for (int i = 0; i < actList.size(); i++) {
                if ("0".equals(actList.get(i).getType())) {
                    actDiscountImg.setVisibility(View.VISIBLE);
                } else if ("1".equals(actList.get(i).getType())) {
                    actDownImg.setVisibility(View.VISIBLE);
                }
                discountItemArray = actList.get(i).getDiscountItemArray();
                for (int j = 0; j < discountItemArray.size(); j++) {
                    sb.append(discountItemArray.get(j).getDiscountStr()).append("；");
                }
            }
            actNameText.setText(sb);
        } else {
            updateActTips();
        }
    }
    
    /**
     * requestClasses 请求店铺分类
     */
    private void requestClasses() {
        if (NetworkUtils.isNetworkAvailable((Context) activity)) {
            Type type = new TypeToken<BaseVo<ClassListVo>>() {}.getType();
            // The success code fills and shows the grid; the failure code only hides it.
            serveStoreApi.fetchCategoryList(handler, 69649, 69650, buildClassRequest(), type);
        } else {
            classGridView.setVisibility(View.GONE);
        }
    }
    
    /**
     * buildClassRequest 配置分类信息请求数据
     * @return 信息请求数据
     */
    private JsonRequest buildClassRequest() {
        JsonRequest classRequest = new JsonRequest(activity);
        JSONObject classData = new JSONObject();
        try {
            // Both the category and the goods requests send storeId, cityName and columnServerId,
            // so the categories returned belong to the same listing as the goods.
            classData.put("storeId", storeVo.getStoreId());
            classData.put("cityName", cityName);
            classData.put("columnServerId", columnServerId);
            classRequest.putData(classData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return classRequest;
    }
    
    /**
     * parseClasses 解析分类数据
     * @param object 请求数据
     */
    @SuppressWarnings("unchecked")
    private void parseClasses(Object object) {
        classResponse = (BaseVo<ClassListVo>) object;
        // A null response or null data leaves categoryList as the empty list created in initViews.
        if (classResponse != null && classResponse.getData() != null) {
            categoryList = classResponse.getData().getCategoryArray();
        }
    }
    
    /**
     * handleClasses 处理分类数据
     */
    private void handleClasses() {
        // The grid appears only for code "0" with at least one category; otherwise it stays
        // hidden.
        if ("0".equals(classResponse.getCode()) && categoryList != null && categoryList.size() > 0) {
            classGridView.setVisibility(View.VISIBLE);
            fillCategories();
        } else {
            classGridView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 处理分类数据，大于7个显示前6个+更多，不超过7个按顺序全部列出
     */
    private void fillCategories() {
        // Example: nine categories c1..c9 give a top grid of [All, c1..c6, More] (eight cells),
        // the same eight in popupShortCategories, and [All, c1..c9] in popupAllCategories. Five
        // categories give [All, c1..c5] on top, only [All] in the short list, and [All, c1..c5] in
        // the full list.
        if (categoryList == null) {
            categoryList = new ArrayList<ClassVo>();
        }
        
        // 全部
        ClassVo all = new ClassVo();
        all.setCategoryId("");
        all.setCategoryName(activity.getString(R.string.serve_store_str_all));
        shownCategories.add(all);
        popupShortCategories.add(all);
        popupAllCategories.add(all);
        popupAllCategories.addAll(categoryList);
        
        if (categoryList != null && categoryList.size() > 0) {
            // Exactly seven categories still fit, giving All plus seven cells, and only more than
            // seven brings in the "More" cell at grid position 7.
            if (categoryList.size() > 7) {
                // 展示前6个
                for (int i = 0; i < 6; i++) {
                    shownCategories.add(categoryList.get(i));
                    popupShortCategories.add(categoryList.get(i));
                }
                // 更多
                ClassVo more = new ClassVo();
                more.setCategoryId("more");
                more.setCategoryName(activity.getString(R.string.serve_store_str_more));
                shownCategories.add(more);
                popupShortCategories.add(more);
            } else {
                // 不超过7个全部展示
                for (int i = 0; i < categoryList.size(); i++) {
                    shownCategories.add(categoryList.get(i));
                }
            }
            
            // Passing categoryId marks the current selection, which is the empty "All" id until
            // the user picks a category.
            classAdapter.updateClasses(shownCategories, categoryId);
        } else {
            classGridView.setVisibility(View.GONE);
        }
    }
    
    /**
     * reloadGoods 从第一页重新加载商品
     */
    public void reloadGoods() {
        // For outside callers, for example after setSearchSort, so that the list is fetched again
        // from the first page.
        requestGoods(goodsPagedList.resetPage());
    }
    
    /**
     * requestGoods 请求商品列表
     */
    public void requestGoods(int pageNo) {
        if (NetworkUtils.isNetworkAvailable((Context) activity)) {
            // While a request is outstanding the flag is false and the call is dropped without a
            // retry, so a second page or category change made meanwhile is not sent.
            if (goodsRequestVo.isGetGoodsList()) {
                goodsRequestVo.setGetGoodsList(false);
                Type type = new TypeToken<BaseVo<GoodsListVo>>() {}.getType();
                serveStoreApi.fetchGoodsList(handler, 69640, 69641, buildGoodsRequest(pageNo), type);
            }
        } else {
            // With no network the list area is replaced by the empty-state layout.
            showEmpty();
        }
    }
    
    /**
     * buildGoodsRequest 配置商品信息请求数据
     * @return 请求数据
     */
    public JsonRequest buildGoodsRequest(int pageNumber) {
        JsonRequest goodsRequest = new JsonRequest(activity);
        JSONObject goodsData = new JSONObject();
        try {
            goodsData.put("storeId", storeVo.getStoreId());
            goodsData.put("categoryId", categoryId);
            goodsData.put("searchSort", searchSort);
            goodsData.put("cityName", cityName);
            goodsData.put("columnServerId", columnServerId);
            // Every value is sent as a string; the page size is fixed at "10" and the goods-name
            // filter is always empty.
            goodsData.put("pageNumber", String.valueOf(pageNumber));
            goodsData.put("pageSize", "10");
            goodsData.put("goodsName", "");
            goodsRequest.putData(goodsData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goodsRequest;
    }
    
    /**
     * resetGoodsLoad 重置商品加载条件
     */
    private void resetGoodsLoad() {
        // Reopening the gate comes first, so any call that follows during result handling can
        // already send a new request.
        goodsRequestVo.setGetGoodsList(true);
        refreshLayout.l();
        refreshLayout.m();
    }
    
    /**
     * parseGoods 解析商品信息
     * @param object 请求数据
     */
    @SuppressWarnings("unchecked")
    private void parseGoods(Object object) {
        goodsResponse = (BaseVo<GoodsListVo>) object;
        // goodsResponse is cast and dereferenced directly, and the page count comes from the
        // string totalPage converted by DecimalUtils.toInt.
        if (goodsResponse.getData() != null) {
            // 载入本页商品并记录总页数
            goodsPagedList.loadPage(goodsResponse.getData().getList());
            goodsPagedList.setPageCount(DecimalUtils.toInt(goodsResponse.getData().getTotalPage()));
        }
    }
    
    /**
     * handleGoods 处理商品列表
     */
    private void handleGoods() {
        // The last page's seckill countdown stops here; startCountdown starts one for the new list.
        if (seckillTimer != null) {
            seckillTimer.cancel();
        }
        // 是否需要加载更多
        if (goodsPagedList.hasMore()) {
            // When more pages remain the footer is hidden; on the last page the footer is shown
            // under the list.
            refreshLayout.a(true);
            footerView.setVisibility(View.GONE);
        } else {
            refreshLayout.a(false);
            footerView.setVisibility(View.VISIBLE);
        }
        // 是否有商品
        if (goodsPagedList.size() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            startCountdown();
        } else {
            // 无商品数据
            showEmpty();
        }
        // 刷新列表
        goodsAdapter.setGoodsList(goodsPagedList.getItems());
    }
    
    /**
     * startCountdown 第一个商品为秒杀商品时，每秒递减其剩余秒杀时间
     */
    private void startCountdown() {
        // Only the first item is checked; a countdown needs both a seckill id and a remaining
        // time.
        if (TextUtils.isEmpty(goodsPagedList.getItem(0).getSeckillId())
                || TextUtils.isEmpty(goodsPagedList.getItem(0).getSeckillSurplusTime())) {
            return;
        }
        // Example: a remaining time of "5" gives a 5000 ms timer that ticks every 1000 ms.
        // Long.valueOf throws NumberFormatException for non-numeric text.
        long countTime = Long.valueOf(goodsPagedList.getItem(0).getSeckillSurplusTime()) * 1000;
        seckillTimer = new CountDownTimer(countTime, 1000) {
            
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick lowers the stored seconds by one, for example "5" to "4". Nothing here
                // notifies the adapter, so only the stored value changes.
                String time = goodsPagedList.getItem(0).getSeckillSurplusTime();
                long restTime = Long.valueOf(time) - 1;
                goodsPagedList.getItem(0).setSeckillSurplusTime(String.valueOf(restTime));
            }
            
            @Override
            public void onFinish() {}
        };
        seckillTimer.start();
    }
    
    /**
     * openGoodsDetail 打开商品详情
     * @param position 所选商品位置
     */
    private void openGoodsDetail(int position) {
        // The footer sits after the goods, so its position equals size() and this check ignores
        // taps on it.
        if (position < goodsPagedList.size()) {
            Intent intent = new Intent(activity, ServeStoreGoodsDetailsActivity.class);
            intent.putExtra("columnServerId", columnServerId);
            intent.putExtra("goodsId", goodsPagedList.getItem(position).getGoodsStoreSkuId());
            intent.putExtra("seckillId", goodsPagedList.getItem(position).getSeckillId());
            startActivity(intent);
        }
    }
    
    /**
     * @desc 商品项的点击事件
     */
    private AdapterView.OnItemClickListener popupItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions map straight onto goodsPagedList, which works because the list has no
            // header view.
            openGoodsDetail(position);
        }
    };
    
    /**
     * 监听listview的滚动
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 设置滚动到顶部按钮是否显示
            if (firstVisibleItem >= 10) {
                scrollToTopImg.setVisibility(View.GONE);
            } else {
                scrollToTopImg.setVisibility(View.GONE);
            }
        }
        
    };
    
    /**
     * showActDialog 展示活动弹框，备注：类型0折扣，1满减
     */
    protected void showActDialog() {
        // The dialog is built once and then reused, so it keeps the activities and tips from when
        // it was first opened.
        if (actDialog == null) {
            actDialog = new Dialog(activity, R.style.dialog_transparent);
            View actView = View.inflate(activity, R.layout.home_servestore_dialog_act, null);
            TextView nameText = (TextView) actView.findViewById(R.id.tv_dialog_store_name);
            nameText.setText(storeVo.getStoreName());
            TextView contentText = (TextView) actView.findViewById(R.id.tv_dialog_store_content);
            contentText.setText(storeVo.getBrandPositioning());
            
            TextView sendPriceText = (TextView) actView.findViewById(R.id.tv_send_price);
            TextView sendTipsText = (TextView) actView.findViewById(R.id.tv_send_tips);
            if (TextUtils.isEmpty(sendPriceTips)) {
                sendPriceText.setVisibility(View.GONE);
                sendTipsText.setVisibility(View.GONE);
            } else {
                sendPriceText.setVisibility(View.VISIBLE);
                sendTipsText.setVisibility(View.VISIBLE);
                sendTipsText.setText(sendPriceTips);
            }
            
            TextView strAct = (TextView) actView.findViewById(R.id.tv_str_act);
            LinearLayout contentLayout = (LinearLayout) actView.findViewById(R.id.ll_content);
            // The dialog uses actList, which showActs sets only when it displays activities;
            // without it the activity title row is hidden.
            if (actList != null && actList.size() > 0) {
                for (int i = 0; i < actList.size(); i++) {
                    // Type "0" adds a discount row; type "1" adds a full-reduction row with its
                    // own icon; other types add nothing.
                    if ("0".equals(actList.get(i).getType())) {
                        // 折扣
                        View discount = View.inflate(activity, R.layout.cloudstore_dialog_item_discount, null);
                        StringBuffer sb = new StringBuffer();
                        for (int j = 0; j < actList.get(i).getDiscountItemArray().size(); j++) {
                            sb.append(actList.get(i).getDiscountItemArray().get(j).getDiscountStr()).append("；");
                        }
                        TextView discountText = (TextView) discount.findViewById(R.id.tv_discount);
                        discountText.setText(sb);
                        TextView discountTime = (TextView) discount.findViewById(R.id.tv_time);
                        // The period is shown as the start and end strings joined by " - ",
                        // exactly as the server sent them.
                        discountTime.setText(actList.get(i).getStartTime() + " - " + actList.get(i).getEndTime());
                        contentLayout.addView(discount);
                    }
                    
                    if ("1".equals(actList.get(i).getType())) {
                        // 满减
                        View down = View.inflate(activity, R.layout.cloudstore_dialog_item_down, null);
                        TextView downText = (TextView) down.findViewById(R.id.tv_full_down);
                        TextView downTime = (TextView) down.findViewById(R.id.tv_time);
                        ImageView downImg = (ImageView) down.findViewById(R.id.img_type);
                        downImg.setBackgroundResource(R.drawable.common_icon_down);
                        downTime.setText(actList.get(i).getStartTime() + " - " + actList.get(i).getEndTime());
                        StringBuffer sb = new StringBuffer();
                        for (int j = 0; j < actList.get(i).getDiscountItemArray().size(); j++) {
                            sb.append(actList.get(i).getDiscountItemArray().get(j).getDiscountStr()).append("；");
                        }
                        downText.setText(sb);
                        contentLayout.addView(down);
                    }
                }
            } else {
                strAct.setVisibility(View.GONE);
            }
            
            // 关闭按钮
            ImageView closeImg = (ImageView) actView.findViewById(R.id.img_dialog_close);
            closeImg.setOnClickListener(clickListener);
            
            Window win = actDialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            // The window is sized to the full screen width and height, with the decor padding
            // removed before this.
            lp.width = NetworkUtils.getScreenWidth(activity);
            lp.height = NetworkUtils.getScreenHeight(activity);
            win.setAttributes(lp);
            
            actDialog.setContentView(actView);
        }
        actDialog.show();
    }
    
    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // One listener serves the banner, the dialog's close button and the scroll-to-top
            // image, told apart by view id.
            if (v.getId() == R.id.rl_act) {
                // 展示活动弹框
                showActDialog();
            } else if (v.getId() == R.id.img_dialog_close) {
                // 关闭活动弹框
                actDialog.dismiss();
            } else if (v.getId() == R.id.scroll_to_head_img) {
                // 回到顶部
                goodsListView.setSelection(0);
            }
        }
    };
    
    /**
     * @desc 顶部gridView的点击事件
     */
    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int gridPos, long id) {
            // With more than seven categories, position 7 is "More" and opens the popup. With
            // exactly seven, position 7 is the seventh category, so it is selected. With fewer, no
            // cell exists at position 7.
            if (gridPos == 7) {
                if (categoryList.size() == 7) {
                    selectCategory(gridPos);
                } else {
                    showCategoryPopup();
                }
            } else {
                selectCategory(gridPos);
            }
        }
    };
    
    /**
     * selectCategory 选择分类，不超过7个，直接显示
     * @param position 选择的位置
     */
    private void selectCategory(int position) {
        // The position indexes shownCategories, which may have been rebuilt by
        // selectOverflowCategory, so cell 1 is not always the first category.
        categoryId = shownCategories.get(position).getCategoryId();
        classAdapter.updateClasses(shownCategories, categoryId);
        requestGoods(goodsPagedList.resetPage());
    }
    
    /**
     * showCategoryPopup 分类超过7个，显示分类弹框
     */
    private void showCategoryPopup() {
        // The popup and its grid are built once; later calls only refresh the selection and show
        // it again.
        if (classPopup == null) {
            View classView = LayoutInflater.from(activity).inflate(R.layout.home_servestore_popwindow_class, null);
            classView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Tapping the popup's own background closes it.
                    classPopup.dismiss();
                }
            });
            // The last argument makes the popup focusable.
            classPopup = new PopupWindow(classView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupGridView = (GridView) classView.findViewById(R.id.grid_view);
            popupGridView.setOnItemClickListener(popupGridItemClickListener);
            popupAdapter = new ClassGridAdapter(activity, popupAllCategories);
            popupGridView.setAdapter(popupAdapter);
            classPopup.setTouchable(true);
            classPopup.setTouchInterceptor(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
        }
        
        // Marks the current categoryId in the full list each time the popup opens.
        popupAdapter.updateClasses(popupAllCategories, categoryId);
        // Dropped down below the activity banner with a 2 dp vertical offset.
        classPopup.showAsDropDown(actLayout, 0, ViewHelper.dpToPx(activity, 2));
    }
    
    private AdapterView.OnItemClickListener popupGridItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0–6 are All and c1..c6, which already appear in popupShortCategories;
            // later positions need the top grid rebuilt so the picked category is visible.
            if (position < 7) {
                selectPopupCategory(position);
            } else {
                selectOverflowCategory(position);
            }
        }
    };
    
    /**
     * selectPopupCategory 选择弹框中前7个位置的分类
     * @param position 所选分类位置
     */
    private void selectPopupCategory(int position) {
        categoryId = popupAllCategories.get(position).getCategoryId();
        classPopup.dismiss();
        shownCategories.clear();
        // Restores the top grid to All, the first six categories and More, with the selected entry
        // among them.
        shownCategories.addAll(popupShortCategories);
        classAdapter.updateClasses(shownCategories, categoryId);
        requestGoods(goodsPagedList.resetPage());
    }
    
    /**
     * selectOverflowCategory 选择弹框中位置不小于7的分类，并重新组合顶部分类
     * @param position 所选分类位置
     */
    private void selectOverflowCategory(int position) {
        // Example: with [All, c1..c9] in the popup, tapping position 8 (c8) fills the top grid as
        // [All, c3, c4, c5, c6, c7, c8, More]. c8 lands in cell 6 and More stays in cell 7.
        categoryId = popupAllCategories.get(position).getCategoryId();
        classPopup.dismiss();
        // 重新组合新的分类数据
        shownCategories.clear();
        // 全部
        ClassVo all = new ClassVo();
        all.setCategoryId("");
        all.setCategoryName(activity.getString(R.string.serve_store_str_all));
        shownCategories.add(all);
        
        // 包含点中项及其前5个
        for (int i = 6; i > 0; i--) {
            // For i from 6 down to 1 this adds popup indices position−5 through position, so the
            // picked category is always the last of the six.
            shownCategories.add(popupAllCategories.get(position - i + 1));
        }
        // 更多项
        ClassVo more = new ClassVo();
        more.setCategoryId("more");
        more.setCategoryName(activity.getString(R.string.serve_store_str_more));
        shownCategories.add(more);
        
        classAdapter.updateClasses(shownCategories, categoryId);
        requestGoods(goodsPagedList.resetPage());
    }
    
    /**
     * 商品列表加购按钮的监听
     */
    private GoodsAdapter2.GoodsActionListener goodsActionListener = new GoodsAdapter2.GoodsActionListener() {
        
        @Override
        public void onGoodsAction(int position, View nextView) {
            // The position comes from the adapter and indexes goodsPagedList directly.
            GoodsInfoVo goodsInfo = goodsPagedList.getItem(position);
            boolean result = cartManager.increaseInfoBuyNum(goodsInfo, userHelper.getUserId());
            // The list is redrawn and the animation plays only when CartManager reports success.
            if (result) {
                // 成功
                goodsAdapter.setGoodsList(goodsPagedList.getItems());
                // Flies from the tapped item's view to cartTarget.
                cartAnimHelper.startFlyAnimation(nextView, cartTarget);
            }
        }
    };
    
    /**
     * @desc 监听购物车中的商品是否被移除
     */
    private void registerChangeReceiver() {
        changeReceiver = new GoodsChangeReceiver();
        // Only the action string "actionServeGoodsShange" is received; handleGoodsChange checks
        // the same string again.
        IntentFilter intentFilter = new IntentFilter("actionServeGoodsShange");
        activity.registerReceiver(changeReceiver, intentFilter);
    }
    
    public GoodsChangeReceiver getChangeReceiver() {
        // Exposes the receiver registered on the activity; this fragment does not unregister it
        // itself.
        return changeReceiver;
    }
    
    // 购物车Receiver，用于监听购物车数据变更
    public class GoodsChangeReceiver extends BroadcastReceiver {
        
        /**
         * Private, so only this fragment's registerChangeReceiver creates one.
         */
        private GoodsChangeReceiver() {}
        
        @Override
        public void onReceive(Context context, Intent intent) {
            handleGoodsChange(intent, intent.getAction());
        }
    }
    
    /**
     * @desc 当购物车中商品发生变化时更新商品列表
     */
    private void handleGoodsChange(Intent intent, String action) {
        // 如果是购物车更改
        if ("actionServeGoodsShange".equals(action)) {
            ServeChangeVo serializableExtra = (ServeChangeVo) intent
                    .getSerializableExtra("intentChangeGoodsVo");
            // 商品移除购物车
            if ("0".equals(serializableExtra.getChangeType())) {
                int pos = -1;
                // The loop keeps the last matching index, so only one item is removed per
                // broadcast. Example: goods [A, B, A] with A removed from the cart drop the item
                // at index 2.
                for (int i = 0; i < goodsPagedList.size(); i++) {
                    // 若当前展示的商品列表还存在购物车中删除的商品,就将那个商品移除
                    if (goodsPagedList.getItem(i).getGoodsStoreSkuId().equals(serializableExtra.getGoodsId())) {
                        pos = i;
                    }
                }
                if (pos > -1) {
                    // 从列表中移除该商品
                    goodsPagedList.removeAt(pos);
                    // The adapter gets the shortened list again so that the removed row
                    // disappears.
                    goodsAdapter.setGoodsList(goodsPagedList.getItems());
                }
            }
        }
    }
}
