/*
 * Searches one store's goods by keyword and shows the results as a paged list. The keyword, column
 * id and store id come from the launching Intent, and onCreate wires the views before it asks for
 * the first page. Each page request goes through serveApi, and the reply comes back to the handler
 * as one of two message codes. On success, parseResponse keeps the reply in fields and updateList
 * gives the page to pager and the adapter; on failure, the empty layout is shown when nothing has
 * loaded yet. The getGoodsList flag on requestVo is cleared when a request is sent and set again
 * when either reply arrives, so at most one fetch is outstanding.
 */
package com.obveza.store.seller.home.servestore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.widget.SearchHistoryDao;
import com.obveza.store.seller.home.servestore.adapter.GoodsAdapter2;
import com.obveza.store.seller.home.servestore.request.ServeApi;
import com.obveza.store.seller.home.servestore.http.ServeApiImpl;
import com.obveza.store.seller.home.servestore.vo.GoodsInfoVo;
import com.obveza.store.seller.home.servestore.vo.GoodsListVo;
import com.obveza.store.seller.home.servestore.vo.ServeRequestVo;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.view.ShieldEmojiEditText;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServeStoreSearchActivity extends BaseActivity {

    private ImageView imgBack;
    private ImageView imgClear;
    private TextView tvRight;
    private ShieldEmojiEditText searchEdit;
    /** 无数据布局 */
    private LinearLayout noDataLayout;
    /** 无数据提示 */
    private TextView tvNoData;
    /** 下拉刷新 */
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private View footerView;

    /** 网络请求接口 */
    private ServeApi serveApi;
    private ServeRequestVo requestVo;
    private LoadingDialog loadingDialog;
    private PagedList<GoodsInfoVo> pager = new PagedList<GoodsInfoVo>();
    private GoodsAdapter2 goodsAdapter;
    private AddressStore addressManager;

    /**
     * Starts as the Intent extra and is replaced by the trimmed box text on each search. Every
     * request sends it as goodsName.
     */
    public String searchKeyword = "";
    /**
     * Sent in every request and passed on to the detail screen.
     */
    private String columnServerId = "";
    private String storeId;

    /**
     * Written by parseResponse and read by updateList straight after it for the same message; the
     * values stay in place between messages.
     */
    private BaseVo<GoodsListVo> response;
    private GoodsListVo goodsListVo;
    private List<GoodsInfoVo> goodsList;

    /**
     * 创建Handler对象，主要接收子线程发送的数据， 并用此数据配合主线程更新UI
     */
    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the screen has closed, so the message is dropped when the
            // activity is gone or finishing and no view is touched.
            Activity activity = handler.activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // These codes are the success and failure ids that requestGoods passes to
            // fetchGoodsList.
            switch (msg.what) {
            case 69640:
                // The gate is reopened and the dialog closed before parsing, so the next request
                // is allowed whatever the reply holds.
                resetLoadState();

                parseResponse(msg.obj);

                // Relies on the fields that parseResponse has just set.
                updateList();
                break;

            case 69641:
                // A failure keeps any list already shown, because showEmptyView acts only when
                // pager holds no items.
                resetLoadState();
                showEmptyView();
                break;

            default:
                break;
            }
        };
    };

    /** 编辑框监听 */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE, not GONE, so the icon keeps its space and the box does not shift as text
            // appears.
            if (s.length() > 0) {
                imgClear.setVisibility(View.VISIBLE);
            } else {
                imgClear.setVisibility(View.INVISIBLE);
            }

        }
    };

    /** 键盘搜索事件监听 */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is consumed. Any other action returns false and
            // gets the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        }
    };

    /** 列表点击事件 */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer also takes a position, and openGoodsDetail ignores positions past the
            // loaded items.
            openGoodsDetail(position);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The back, clear and right-hand views share this listener, which dispatches on the
            // view id.
            if (v.getId() == R.id.img_back) {
                finish();
            } else if (v.getId() == R.id.img_clear) {
                // Emptying the box hides the clear icon through the watcher. It does not reload
                // the list.
                searchEdit.setText("");
            } else if (v.getId() == R.id.tv_right) {
                search();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_servestore_activity_search);

        initViews();

        // Must run after initViews, because requestGoods uses requestVo, serveApi and
        // addressManager, which are set there.
        loadFirstPage();
    }

    public void initViews() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(clickListener);

        imgClear = (ImageView) findViewById(R.id.img_clear);
        imgClear.setOnClickListener(clickListener);

        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setOnClickListener(clickListener);

        searchEdit = (ShieldEmojiEditText) findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnEditorActionListener(editorActionListener);

        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        tvNoData = (TextView) findViewById(R.id.tvNodata);
        tvNoData.setText(R.string.not_search_goods);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeToLoadLayout);
        // Callback a asks for pager's next page. Callback b resets pager and asks for the first
        // page again.
        refreshLayout.a(new d() {
            @Override
            public void a(h refreshlayout) {
                requestGoods(pager.nextPage());
            }

            @Override
            public void b(h refreshlayout) {
                requestGoods(pager.resetPage());
            }
        });
        refreshLayout.a(true);

        listView = (ListView) findViewById(R.id.swipe_target);
        listView.setOnItemClickListener(itemClickListener);

        // The adapter is built over pager's item list, and updateList later passes pager's items
        // to it again.
        goodsAdapter = new GoodsAdapter2(this, pager.getItems(), true);
        // The footer is added before setAdapter and stays hidden until updateList finds that pager
        // has no more pages.
        footerView = View.inflate(this, R.layout.cloudstore_item_animation, null);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        listView.setAdapter(goodsAdapter);

        // The keyword is put back into the box with the cursor at its end. For example, "tea"
        // gives selection 3.
        searchKeyword = getIntent().getStringExtra("searchKeyword");
        columnServerId = getIntent().getStringExtra("columnServerId");
        storeId = getIntent().getStringExtra("storeId");
        searchEdit.setText(searchKeyword);
        searchEdit.setSelection(searchKeyword.length());

        serveApi = ServeApiImpl.getInstance();
        requestVo = new ServeRequestVo();
        // Starts true, so the first requestGoods call is allowed to send.
        requestVo.setGetGoodsList(true);
        addressManager = new AddressStore(this);
        loadingDialog = new LoadingDialog(this);
        // Dismissed by resetLoadState when a reply arrives, or by requestGoods when the network is
        // unavailable.
        loadingDialog.show();
    }

    private void showEmptyView() {
        // Acts only when no items are loaded, so a failed or empty later page leaves the current
        // list shown.
        if (pager.getItems() == null || pager.size() <= 0) {
            refreshLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.l();
            refreshLayout.m();
        }
    }

    private void showListView() {
        refreshLayout.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        refreshLayout.l();
        refreshLayout.m();
    }

    public void loadFirstPage() {
        requestGoods(pager.resetPage());
    }

    // 请求获取指定页数据
    public void requestGoods(int pagedIndex) {
        // Without a network no request is made and the gate stays as it was. Only the dialog is
        // closed and the empty check runs.
        if (NetworkUtils.isNetworkAvailable((Context) this)) {
            // False while a reply is pending, so a call made then is dropped. For example, pulling
            // to load more before the last search returns sends nothing.
            if (requestVo.isGetGoodsList()) {
                requestVo.setGetGoodsList(false);
                // The anonymous TypeToken subclass keeps the generic type BaseVo<GoodsListVo>, so
                // the client can parse the reply into it.
                Type type = new TypeToken<BaseVo<GoodsListVo>>() {
                }.getType();
                 //请求服务器
                 serveApi.fetchGoodsList(handler, 69640, 69641,
                 buildParams(pagedIndex), type);
            }
        } else {
            loadingDialog.dismiss();
            showEmptyView();
        }
    }

    /**
     * Every value is sent as a string. Page index 2 becomes pageNumber "2", and the page size is
     * fixed at "10".
     */
    public JsonRequest buildParams(int pagedIndex) {
        JsonRequest request = new JsonRequest(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeId", storeId);
            jsonObject.put("categoryId", "");
            jsonObject.put("searchSort", "0");
            // org.json drops a key whose value is null, so a missing column id is sent as an empty
            // string to keep the key present.
            if (TextUtils.isEmpty(columnServerId)) {
                jsonObject.put("columnServerId", "");
            } else {
                jsonObject.put("columnServerId", columnServerId);
            }
            jsonObject.put("cityName", addressManager.getCity());
            jsonObject.put("pageNumber", String.valueOf(pagedIndex));
            jsonObject.put("pageSize", "10");
            jsonObject.put("goodsName", searchKeyword);

            request.putData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    private void resetLoadState() {
        // Reopens the gate that requestGoods closes before sending.
        requestVo.setGetGoodsList(true);
        refreshLayout.l();
        refreshLayout.m();
        loadingDialog.dismiss();
    }

    /**
     * The cast depends on the Type given to fetchGoodsList. The page count comes from totalPage
     * through DecimalUtils.toInt.
     */
    private void parseResponse(Object object) {
        response = (BaseVo<GoodsListVo>) object;
        if (response.getData() != null) {
            goodsListVo = response.getData();
            goodsList = goodsListVo.getList();
            pager.setPageCount(DecimalUtils.toInt(goodsListVo.getTotalPage()));
        }
    }

    private void updateList() {
        // The server's code must be "0" and the page must hold at least one item; anything else
        // goes to the empty-view check.
        if ("0".equals(response.getCode()) && goodsList != null && goodsList.size() > 0) {
            showListView();
            refreshLayout.a(true);
            pager.loadPage(goodsList);
            goodsAdapter.setGoodsList(pager.getItems());
            // When pager reports no further pages, the footer is shown below the last item.
            if (!pager.hasMore()) {
                refreshLayout.a(false);
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
        } else {
            showEmptyView();
        }
    }

    protected void search() {
        // Whitespace-only input trims to empty, so it shows the prompt toast and sends nothing.
        searchKeyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            ToastUtils.showToast(this, R.string.str_input_search_keyword);
        } else {
            loadingDialog.show();
            // The keyword is saved to search history under the serve-store key before the request
            // is made.
            SearchHistoryDao.getInstance().saveSearchKey(this, searchKeyword, "searchTypeServeStore");
            // A new keyword starts again from the first page.
            requestGoods(pager.resetPage());
        }
    }

    private void openGoodsDetail(final int position) {
        // Positions at or past pager.size(), such as the footer's, open nothing.
        if (position < pager.size()) {
            Intent intent = new Intent(ServeStoreSearchActivity.this, ServeStoreGoodsDetailsActivity.class);
            intent.putExtra("goodsId", pager.getItem(position).getGoodsStoreSkuId());
            intent.putExtra("columnServerId", columnServerId);
            intent.putExtra("seckillId", pager.getItem(position).getSeckillId());
            startActivity(intent);
        }
    }
}
