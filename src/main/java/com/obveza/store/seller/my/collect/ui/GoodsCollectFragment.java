/*
 * Shows the user's favorited goods as a paged list with pull-to-refresh and load-more. Pages are
 * requested through FavoritesLoaderImpl with message ids 24577 and 24578. The ActivityHandler
 * built in onAttach takes the reply, feeds the goods into pagedList, updates the load-more state
 * and redraws. The response field doubles as a gate, so no second request is sent while one is
 * pending. A row tap opens a detail screen chosen by the item's store type, and a broadcast
 * receiver drops goods unfavorited elsewhere; onAttach must run before onCreateView, since
 * initViews and the handler need activity and userHelper.
 */
package com.obveza.store.seller.my.collect.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.cloudstore.activity.GoodsDetailsActivity;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.servestore.activity.ServeStoreGoodsDetailsActivity;
import com.obveza.store.seller.my.collect.adapter.GoodsAdapter;
import com.obveza.store.seller.my.collect.api.FavoritesLoader;
import com.obveza.store.seller.my.collect.impl.FavoritesLoaderImpl;
import com.obveza.store.seller.my.collect.vo.GoodsListData;
import com.obveza.store.seller.my.collect.vo.GoodsVo;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCollectFragment extends BaseFragment {
    private Activity activity;
    private GoodsAdapter adapter;
    private ActivityHandler handler;
    private ListView listView;
    private LoadingDialog loadingDialog;
    private View rootView;
    private FavoritesLoader collectLoader; 
    /**
     * Serves as the in-flight gate that loadPage checks; after a successful reply it is replaced
     * by the parsed server reply itself.
     */
    private BaseVo<GoodsListData> response; 
    /**
     * Data part of the latest reply; updateLoadState reads the total page count from it and
     * returns early while it is null.
     */
    private GoodsListData goodsListData;  
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private UserDataManager userHelper;
    /**
     * Holds the loaded goods and the page index; the adapter, the click listener and the broadcast
     * receiver all read it, so a row position maps straight to getItem(position).
     */
    private PagedList<GoodsVo> pagedList = new PagedList<GoodsVo>();
    private String userId;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        userHelper = new UserDataManager(activity);
        // Every message first dismisses the dialog and calls l() and m() on the layout; the rest
        // is skipped when the host activity is gone or finishing, so no view is touched after the
        // screen closes.
        handler = new ActivityHandler(activity){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideLoading();
                refreshLayout.l();
                refreshLayout.m();
                Activity activity = GoodsCollectFragment.this.handler.activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    switch (msg.what) {
                    case 24577: // 商品收藏列表请求成功
                        // Order matters here: handleResponse fills pagedList and goodsListData
                        // before updateLoadState reads the page count and refreshView redraws from
                        // pagedList.
                        handleResponse(msg.obj); 
                        updateLoadState();
                        refreshView();
                        break;

                    case 24578: // 商品收藏列表请求失败
                        // Reopening the gate lets the next pull send again; refreshView then
                        // redraws only what is already loaded.
                        response.setRequestCallBack(true);
                        refreshView();
                        break;
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first inflation wires the views, loads the first page and registers the
        // receiver, so each of these runs once per fragment instance even when the view is built
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_collect_fragment, container, false);
            initViews();
            loadData();
            registerReceiver();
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
        response = new BaseVo<GoodsListData>();
        loadingDialog = new LoadingDialog(activity);
        // The adapter gets pagedList's items at construction, and refreshView passes them again
        // through updateGoods after every reply.
        adapter = new GoodsAdapter(activity, pagedList.getItems());
        // userId is read once here and reused for every page request.
        userId = userHelper.getUserId();
        
        listView = (ListView) rootView.findViewById(R.id.swipe_target);
        emptyView = ViewHelper.createNoDataView(activity);
        listView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        // Of the listener's two callbacks, a() asks for pagedList.nextPage() and b() for
        // pagedList.resetPage(); both go through loadPage and its gate.
        refreshLayout.a(new d() {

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
    }
    
    private void loadPage(int pageIndex) {
        // Sends only when the gate is open and the network is available; clearing the gate before
        // sending means a repeated pull while waiting is not sent. Otherwise the dialog is
        // dismissed and l() and m() are called, as on any reply.
        if (response.isRequestCallBack() && NetworkUtils.isNetworkAvailable(activity)) {
            response.setRequestCallBack(false);
            // The token keeps the full generic type BaseVo<GoodsListData>, which handleResponse
            // casts msg.obj to; the ids 24577 and 24578 must match the cases in the handler.
            Type type = new TypeToken<BaseVo<GoodsListData>>(){}.getType();
            showLoading();
            collectLoader.loadGoodsFavorites(handler, buildRequestParams(pageIndex), 24577, 
                    24578, type);
        } else {
            hideLoading();
            refreshLayout.l();
            refreshLayout.m();
        }
    }
    
    private JsonRequest buildRequestParams(int pageIndex) {
        // The body carries userId, pageNo as the int index, and pageSize as the string "10". On a
        // JSONException the trace is printed and the request is returned without putData having
        // run.
        JsonRequest request = new JsonRequest(activity);
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("pageNo", pageIndex);
            json.put("pageSize", "10");
            request.putData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }
    
    private void handleResponse(Object data) {
        // A null body only reopens the gate; the handler still runs updateLoadState and
        // refreshView afterwards, on whatever was loaded before.
        if (data == null) {
            response.setRequestCallBack(true);
            return;
        }
        // Replacing response also replaces the gate object, so loadPage next checks
        // isRequestCallBack on the server's reply.
        response = (BaseVo<GoodsListData>) data;
        if (response == null) {
            return;
        }
        
        // A reply with no data part leaves goodsListData null and pagedList untouched, so
        // updateLoadState returns early.
        goodsListData = response.getData();
        if (goodsListData == null) {
            return;
        }
        
        List<GoodsVo> goodsList = goodsListData.getList();              
        goodsList = fixImageUrls(goodsList);
        pagedList.loadPage(goodsList);
    }
    
    private List<GoodsVo> fixImageUrls(List<GoodsVo> goodsList) {
        if(goodsListData == null || goodsList == null) {
            return goodsList; 
        }
        for (int i = 0; i < goodsList.size(); i++) {
            GoodsVo vo = goodsList.get(i);
            vo.setNewImgUrl(vo.getNewImgUrl());
        }
        return goodsList;
    }
    
    private void updateLoadState() {
        if (goodsListData == null) {
            return;
        }
        try {
            // totalPage is converted by DecimalUtils.toInt and stored in pagedList, and hasMore()
            // is then passed to the layout's a(boolean). Any exception is printed and the previous
            // load-more state stays as it was.
            int pageCount = DecimalUtils.toInt(goodsListData.getTotalPage());
            pagedList.setPageCount(pageCount);
            if (pagedList.hasMore()) {
                refreshLayout.a(true);
            } else {
                refreshLayout.a(false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void refreshView() {
        // Runs after success and failure alike, so the list always redraws from pagedList's
        // current items; the same calls to l() and m() end it.
        ViewHelper.updateFooterView(listView, emptyView, pagedList.size());
        adapter.updateGoods(pagedList.getItems());
        refreshLayout.l();
        refreshLayout.m();
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position indexes pagedList directly, which lines up with the rows because
            // the adapter is fed the same items.
            GoodsVo item = pagedList.getItem(position);
            openGoodsDetail(item);
        }

        private void openGoodsDetail(GoodsVo vo) {
            // Any status other than the four listed, null included, falls through every branch and
            // the tap does nothing.
            String status = vo.getStoreType();
             /* 0    --> 提示商品已关闭
              * 1、2 --> 商品详情页面
              * 4    --> 服务店商品详情页面
              */
           if ("0".equals(status)) {
               ToastUtils.showToast(activity, R.string.my_goods_close);
           } else if ("1".equals(status)) { 
               startDetailActivity(vo, GoodsDetailsActivity.class);
           } else if ("2".equals(status)) { 
               startDetailActivity(vo, GoodsDetailsActivity.class);
           } else if ("4".equals(status)) { 
               startDetailActivity(vo, ServeStoreGoodsDetailsActivity.class);
           }
        }
        
    };
    
    private void startDetailActivity(GoodsVo vo, Class clazz) {
        // Both detail screens get the same two extras: the SKU id under "goodsId" and the store id
        // under "shopId".
        String skuId = vo.getSkuId();
        String storeId = vo.getStoreId();
        Intent intent = new Intent();
        intent.setClass(activity, clazz); 
        intent.putExtra("goodsId", skuId);
        intent.putExtra("shopId", storeId);
        activity.startActivity(intent);
    }
        
    /**
     * 监听取消收藏的广播
     */
    BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is handled, and only when collectType is "0". Each item whose
            // non-empty skuId equals the broadcast goodsId is removed, and the adapter is
            // refreshed at once.
            if ("broadcast_cancel_collect_goods".equals(action)) {
                String goodsId = intent.getStringExtra("goodsId");
                String collectType = intent.getStringExtra("collectType");
                
                for (int i = 0; i < pagedList.size(); i++) {
                    if ("0".equals(collectType)) {
                        String skuId = pagedList.getItem(i).getSkuId();
                        //判断是否是当前选择取消的商品，如果是商品，就更新商品信息
                        if (!CommonUtils.isEmptyText(skuId) && skuId.equals(goodsId)) {
                            pagedList.removeAt(i);
                            adapter.updateGoods(pagedList.getItems());
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Registered on the host activity rather than the fragment, so onDestroy unregisters it from
     * that same activity.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_cancel_collect_goods");
        activity.registerReceiver(cancelReceiver, filter);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelReceiver is set at construction, so the check only guards against activity being
        // null when onAttach never ran.
        if (cancelReceiver != null && activity != null) {
            activity.unregisterReceiver(cancelReceiver);
        }
    }

    private void showLoading() {
        loadingDialog.show();    
    }
    
    private void hideLoading() {
        loadingDialog.dismiss();
    }
}
