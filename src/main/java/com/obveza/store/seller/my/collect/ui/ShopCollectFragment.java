/*
 * Shows the user's favorited shops as a paged list with pull-to-refresh and load-more, requested
 * through FavoritesLoaderImpl with message ids 24579 and 24580. The handler built in onAttach
 * passes the reply to handleResponse, which parses the page into pagedList, applies the page count
 * and redraws with the image prefix from the reply. shopsResponse is the gate that loadPage checks
 * before sending. The handler also takes ids 24581 and 24582 for a shop info reply kept in
 * closeResponse. Any row tap only shows a shop-closed message, and onAttach must run before
 * onCreateView.
 */
package com.obveza.store.seller.my.collect.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.collect.adapter.ShopAdapter;
import com.obveza.store.seller.my.collect.api.FavoritesLoader;
import com.obveza.store.seller.my.collect.impl.FavoritesLoaderImpl;
import com.obveza.store.seller.my.collect.vo.ShopsListData;
import com.obveza.store.seller.my.collect.vo.ShopsVo;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.my.R;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCollectFragment extends BaseFragment {
    private Activity activity;
    private ShopAdapter adapter;
    private ActivityHandler handler;
    private ListView listView;
    private LoadingDialog loadingDialog;
    private View rootView;
    private FavoritesLoader collectLoader; 
    /**
     * The in-flight gate for list requests; parseShops replaces it with each parsed reply.
     */
    private BaseVo<ShopsListData> shopsResponse; 
    /**
     * Holds the last shop info reply; 24582 resets its flag.
     */
    private BaseVo closeResponse;
    private ShopsListData shopsListData;
    private SmartRefreshLayout swipeToLoadLayout;
    private View emptyView;
    /**
     * Store image prefix from the latest parsed page, passed to the adapter through setKeyword on
     * every redraw; it stays null until a page with data arrives.
     */
    private String imagePrefix;
    private UserDataManager userHelper;
    private PagedList<ShopsVo> pagedList = new PagedList<ShopsVo>();
    private String userId;
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Shows the same shop-closed message whatever the position.
            ToastUtils.showToast(activity, R.string.my_shop_close);
        }
        
    };
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        userHelper = new UserDataManager(activity);
        // Every message only dismisses the dialog up front; l() and m() run later, in refreshView
        // or in the null-body path of handleResponse.
        handler = new ActivityHandler(activity){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideLoading();
                Activity activity = ShopCollectFragment.this.handler.activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    switch (msg.what) {
                    case 24579: // 店铺收藏列表请求成功
                        handleResponse(msg.obj); 
                        break;
                    case 24580: // 店铺收藏列表请求失败
                        // Reopens the gate so the next pull can send, then redraws what is already
                        // loaded.
                        shopsResponse.setRequestCallBack(true);
                        refreshView();
                        break;
                        
                    case 24581: // 店铺信息请求成功
                        handleCloseResponse(msg.obj);
                        break;
                        
                    case 24582: // 店铺信息请求失败
                        // Resets closeResponse's flag and shows the shop-info failure toast.
                        closeResponse.setRequestCallBack(true);
                        ToastUtils.showToast(getActivity(), getString(R.string.my_get_shop_fail));
                        break;
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first inflation wires the views and loads the first page; later calls reuse the
        // cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_collect_fragment, container, false);
            initViews();
            loadData();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }
    
    public void loadData() {
        // Starts from the index resetPage returns, the same path a pull-to-refresh takes.
        int pageIndex = pagedList.resetPage();
        loadPage(pageIndex);
    }
    
    public void initViews() {
        collectLoader = FavoritesLoaderImpl.getInstance();
        shopsResponse = new BaseVo<ShopsListData>();
        // closeResponse and shopsListData start as empty objects rather than null.
        closeResponse = new BaseVo();
        shopsListData = new ShopsListData();
        userId = userHelper.getUserId();
        
        loadingDialog = new LoadingDialog(activity);
        adapter = new ShopAdapter(activity, pagedList.getItems());
        
        swipeToLoadLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyView = ViewHelper.createNoDataView(activity);
        // Of the listener's two callbacks, a() asks for pagedList.nextPage() and b() for
        // pagedList.resetPage(); both go through loadPage and its gate.
        swipeToLoadLayout.a(new d() {

            @Override
            public void a(h layout) {
                int pageIndex = pagedList.nextPage();
                loadPage(pageIndex);
            }

            @Override
            public void b(h layout) {
                int pageIndex = pagedList.resetPage();
                loadPage(pageIndex);
            }

            
        });
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        
        // The dialog is shown once, here, before the first load; loadPage never shows it, so later
        // pulls run without it.
        showLoading();
    }
    
    private void loadPage(int pageIndex) {
        // Sends only when the gate is open and the network is available, clearing the gate first
        // so a repeated pull while waiting is not sent; otherwise the dialog is dismissed and l()
        // and m() are called.
        if (shopsResponse.isRequestCallBack() && NetworkUtils.isNetworkAvailable(activity)) {
            shopsResponse.setRequestCallBack(false);
            // The token keeps the full type BaseVo<ShopsListData>, which parseShops casts to; the
            // ids 24579 and 24580 must match the cases in the handler.
            Type type = new com.google.gson.reflect.TypeToken<BaseVo<ShopsListData>>(){}.getType();
            collectLoader.loadShopFavorites(handler, buildRequestParams(pageIndex), 24579, 
                    24580, type);
        } else {
          hideLoading();  
          swipeToLoadLayout.l();
          swipeToLoadLayout.m();
        }
    }
    
    private JsonRequest buildRequestParams(int pageIndex) {
        JsonRequest request = new JsonRequest(activity);
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            // This list uses the key pageNumber where the goods list uses pageNo; pageSize is the
            // string "10".
            json.put("pageNumber", pageIndex);
            json.put("pageSize", "10");
            request.putData(json);
        } catch (JSONException e) {
            // The trace is printed and the request is returned without putData having run.
            e.printStackTrace();
        }
        return request;
    }
    
    /**
     * A null body skips the load state and the redraw; it only reopens the loadPage gate and
     * finishes the refresh and load-more.
     */
    private void handleResponse(Object data) {
        if (data == null) {
            shopsResponse.setRequestCallBack(true);
            swipeToLoadLayout.l();
            swipeToLoadLayout.m();
            return;
        }
        // Parsing comes first because updateLoadState and refreshView read the fields it sets.
        parseShops(data);
        updateLoadState();
        refreshView();
    }
    
    private void parseShops(Object data) {
        if (data == null) {
            return;
        }
        // The reply also becomes the gate object that loadPage checks next.
        shopsResponse = (BaseVo<ShopsListData>) data;
        if (shopsResponse == null) {
            return;
        }
        
        shopsListData = shopsResponse.getData();
        // A reply with no data part leaves imagePrefix and pagedList as they were, and
        // shopsListData null, so updateLoadState returns early.
        if (shopsListData == null) {
            return;
        }
        
        imagePrefix = shopsListData.getStoreImagePrefix();
        List<ShopsVo> moreShopList = shopsListData.getList();
        pagedList.loadPage(moreShopList);
    }
    
    private void updateLoadState() {
        if (shopsListData == null) {
            return;
        }
        // totalPage is converted by DecimalUtils.toInt and stored in pagedList, and hasMore() is
        // then passed to the layout's a(boolean).
        int pageCount = DecimalUtils.toInt(shopsListData.getTotalPage());
        pagedList.setPageCount(pageCount);
        if (pagedList.hasMore()) {
            swipeToLoadLayout.a(true);
        } else {
            swipeToLoadLayout.a(false);
        }
    }
    
    private void refreshView() {
        ViewHelper.updateFooterView(listView, emptyView, pagedList.size());
        swipeToLoadLayout.l();
        swipeToLoadLayout.m();
        
        // The adapter gets the latest prefix from parseShops before it gets the current items.
        adapter.setKeyword(imagePrefix);
        adapter.updateShops(pagedList.getItems());
    }
    
    private void handleCloseResponse(Object data) {
        if (data == null) {
            return;
        }
        // The result toast is shown for any code, with the fixed failure text alongside the server
        // message.
        closeResponse = (BaseVo) data;
        String code = closeResponse.getCode();
        String message = closeResponse.getMessage();
        ToastUtils.showResultToast(activity, code, getString(R.string.my_get_shop_fail), message);
        
        if ("0".equals(code)) {
            // On code "0" the data is walked as nested maps, storeInfoExt, then isClosed, then
            // name. A missing key or a value of another type throws, and the exception is printed
            // and ignored.
            try {
            	Map<String, Object> map = (Map<String, Object>) closeResponse.getData();
            	map = (Map<String, Object>) map.get("storeInfoExt");
                map = (Map<String, Object>) map.get("isClosed");
                String shopStatus = (String) map.get("name"); 
            } catch (Exception e) {
                e.printStackTrace();
            } 
            
            // For code "0" this toast is shown whether or not the map lookup succeeded.
            ToastUtils.showToast(activity, "该店铺已关闭");
        }
    }
    
    private void showLoading() {
        loadingDialog.show();    
    }
    
    private void hideLoading() {
        loadingDialog.dismiss();
    }
}
