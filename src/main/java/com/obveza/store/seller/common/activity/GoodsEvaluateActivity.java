/*
 * Shows a paged list of evaluations for one goods item, whose id comes from the "goodsId" intent
 * extra. onCreate must call initViews before loadData, because loading uses the request, service,
 * refresh layout and dialog that initViews creates. Each page request goes from loadPage through
 * buildRequest to CommentShareApi. The result comes back on the handler, which merges it into
 * paging through handleResponse and then pushes paging's items to the adapter in refreshList. The
 * RequestVo flag isGoodsEvaList is shared by loadPage and the handler and allows only one request
 * at a time.
 */
package com.obveza.store.seller.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.adapter.EvaluateListAdapter;
import com.obveza.store.seller.common.api.CommentShareApi;
import com.obveza.store.seller.common.net.CommentShareApiImpl;
import com.obveza.store.seller.common.vo.EvaluateListVo;
import com.obveza.store.seller.common.vo.RequestVo;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: GoodsEvaluateActivity 
 * @Description: 产品评价列表
 */
public class GoodsEvaluateActivity extends BaseActivity{
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private EvaluateListAdapter adapter;
    
    /**
     * paging owns the loaded evaluations and the page position; the adapter is refilled from
     * paging.getItems() after each page.
     */
    private PagedList<EvaluateListVo.EvaluateDetailVo> paging = new PagedList<>();
    /**
     * Holds only the rows of the latest response. refreshList checks it to tell whether that
     * response carried data.
     */
    private List<EvaluateListVo.EvaluateDetailVo> evaluateList;
    
    private String goodsId;
    
    private LoadingDialog loadingDialog;
    private CommentShareApi service;
    /**
     * Used here only for its flag, where true means no page request is pending. loadPage clears
     * the flag before sending, and both handler outcomes set it back to true.
     */
    private RequestVo request;
    private BaseVo<EvaluateListVo> response;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_goods_evaluate);
        initViews();
        loadData();
    }
    
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(backClickListener);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.cloud_store_evaluate_detail);
        
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeToLoadLayout);
        // Both callbacks go through loadPage, so a pull made while a request is still pending is
        // dropped by the flag check rather than queued.
        refreshLayout.a(new d() {

			@Override
			public void a(h refreshLayout) {
				loadPage(paging.nextPage());
			}

			@Override
			public void b(h refreshLayout) {
				loadPage(paging.resetPage());
			}
		});
        listView = (ListView) findViewById(R.id.swipe_target);
        // The adapter is bound before any data arrives. refreshList later passes paging.getItems()
        // to it again through setData.
        adapter = new EvaluateListAdapter(this,  paging.getItems());
		listView.setAdapter(adapter);
        
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        noDataText = (TextView) findViewById(R.id.tvNodata);
        noDataText.setText(R.string.not_comment_data);
        goodsId = getIntent().getStringExtra("goodsId");
        
        service = CommentShareApiImpl.getInstance();
        request = new RequestVo();
        request.setGoodsEvaList(true);
        response = new BaseVo<EvaluateListVo>();
        
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }
    
    public void loadData() {
        loadPage(paging.resetPage());
    }
    
    private void loadPage(int page) {
		// When offline, nothing is sent and the flag is left as it is, so a later attempt can
		// still send.
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			if (request.isGoodsEvaList()) {
				// The flag is cleared before the asynchronous call, so repeated pulls cannot start
				// overlapping requests.
				request.setGoodsEvaList(false);
				Type type = new TypeToken<BaseVo<EvaluateListVo>>(){}.getType();
				// 5 and 6 are the message codes the handler switches on. A 5 carries the BaseVo in
				// msg.obj, while a 6 only leads to the empty state. The TypeToken supplies the
				// generic type used to read the body.
				service.loadCommentList(handler, 5, 6, buildRequest(page), type);
			}
		} else {
			refreshLayout.d(false);
			refreshLayout.c(false);
			loadingDialog.dismiss();
			showNoData();
		}
	}
    
    /**
     * 无数据加载图片
     */
    private void showNoData() {
		// The no-data view appears only when nothing has been loaded at all. Pages loaded earlier
		// stay visible after a failed or empty page.
		if(paging.size() <= 0){
			refreshLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Example: page 2 gives {"id": goodsId, "pageNumber": "2", "pageSize": "10"}, with the numbers
     * sent as strings. Inside this method, the local request hides the RequestVo field of the same
     * name.
     */
    public JsonRequest buildRequest(int pageNumber) {
        JsonRequest request = new JsonRequest(this);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", goodsId);
            jsonObj.put("pageNumber", String.valueOf(pageNumber));
            jsonObj.put("pageSize", "10");
            request.putData(jsonObj);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return request;
    }
    
    /**
     * An empty or missing list leaves paging and its page count unchanged. Otherwise the string
     * totalPage is parsed with DecimalUtils.toInt before the rows are added.
     */
    protected void handleResponse(Object result) {
        response = (BaseVo<EvaluateListVo>) result;
        if(response.getData()!=null){
        	evaluateList = response.getData().getList();
            if (evaluateList != null && evaluateList.size() > 0) {
            	paging.setPageCount(DecimalUtils.toInt(response.getData().getTotalPage()));
				paging.loadPage(evaluateList);
            }
        }
        
    }
    
    protected void refreshList() {
        // Success requires code "0" and at least one row in this response. Any other result only
        // shows the empty view if paging is still empty.
        if ("0".equals(response.getCode()) && evaluateList != null
                && evaluateList.size() > 0) {
        	refreshLayout.a(paging.hasMore());
			adapter.setData(paging.getItems());
        } else {
            showNoData();
        }
    }
    
    private ActivityHandler handler = new ActivityHandler(this) {
        
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the screen is closed, so they are ignored once the
            // activity is gone or finishing.
            Activity activity = handler.activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 5:
                	loadingDialog.dismiss();
        			// The guard is re-armed before parsing, so the next pull can still send even
        			// if handling this response throws.
        			request.setGoodsEvaList(true);
        			refreshLayout.m();
        			refreshLayout.l();
        			
                    handleResponse(msg.obj);
                    refreshList();
                    break;
                case 6:
                	loadingDialog.dismiss();
        			request.setGoodsEvaList(true);
        			refreshLayout.m();
        			refreshLayout.l();
                    showNoData();
                    break;
            }
        }
    };
    
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view.getId() == R.id.img_back) {
                GoodsEvaluateActivity.this.finish();
            }
        }
    };
}
