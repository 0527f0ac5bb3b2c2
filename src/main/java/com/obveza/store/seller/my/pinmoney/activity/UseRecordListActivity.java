/*
 * Shows the user's pin-money use records as a paged list with pull-to-refresh. onCreate builds the
 * views and requests the first page, and the refresh listener requests either the reset page or
 * the next page. All requests go through requestRecords, which passes the service the handler with
 * a success code and a failure code. On success the handler ends the refresh, bindResult updates
 * pagedList, and refreshFooter redraws the footer and adapter; on failure only the refresh is
 * ended. While response is non-null, its requestCallBack flag blocks a new request until the last
 * one has been answered.
 */
package com.obveza.store.seller.my.pinmoney.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.obveza.store.seller.my.pinmoney.adapter.UseRecordAdapter;
import com.obveza.store.seller.my.pinmoney.api.PinMoneyRecordApi;
import com.obveza.store.seller.my.pinmoney.remote.PinMoneyRecordService;
import com.obveza.store.seller.my.pinmoney.vo.UseRecordVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: UseRecordListActivity 使用记录列表
 */
public class UseRecordListActivity extends BaseActivity {

	/** 标题栏 */
	private TitleBar titleBar;
	
	/** 用户管理 */
	private UserDataManager userManager;
	
	/** 下拉刷新 */
	private SmartRefreshLayout refreshLayout;
	
	/** 列表 */
	private ListView listView;
	
	/** 适配器 */
	private UseRecordAdapter adapter;
	
	/** 加载全部 */
	private View footerView;
	
	/** 服务 */
	private PinMoneyRecordApi service = PinMoneyRecordService.getInstance();
	
	/** 服务响应 */
	private BaseListVo<UseRecordVo> response = new BaseListVo<UseRecordVo>();
	
	/** 分页列表数据 */
	private PagedList<UseRecordVo> pagedList = new PagedList<UseRecordVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pinmoney_use_record_list);
		
		initViews();
		loadData();
	}

	public void initViews() {
		userManager = new UserDataManager(this);
		titleBar = new TitleBar(this, backClickListener);
		titleBar.setTitle(R.string.my_pin_money_use_record_);
		
		// 下拉刷新
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
		refreshLayout.a(false);
		
		listView = (ListView) findViewById(R.id.lv_list);
		// The adapter starts with pagedList's current items and is given them again by
		// refreshFooter after each successful answer.
		adapter = new UseRecordAdapter(this, pagedList.getItems());
		listView.setAdapter(adapter);
		
		// The footer is added once here; refreshFooter only changes its visibility.
		footerView = View.inflate(this, R.layout.cloudstore_item_animation, null);
		listView.addFooterView(footerView);
		
		// Both gestures go through requestRecords, so the in-flight guard applies to them too.
		refreshLayout.a(new d() {
			
			@Override
			public void b(h refreshlayout) { // 刷新
				requestRecords(pagedList.resetPage());
			}
			
			@Override
			public void a(h refreshlayout) { // 加载更多
				requestRecords(pagedList.nextPage());
			}
		});
	}
	
	public void loadData() {
		// The initial load starts from resetPage's page number, as a pull-to-refresh does.
		requestRecords(pagedList.resetPage());
	}
	
	/**
	 * 构建请求
	 * @param pageNumber 页码
	 */
	private JsonRequest buildRequest(int pageNumber) {
		JsonRequest request = new JsonRequest(this);
		
		JSONObject json = new JSONObject();
		// If a JSONException occurs it is only printed, and the request is sent with the keys put
		// so far.
		try {
			json.put("userId", userManager.getUserId());
			json.put("pageNumber", pageNumber);
			json.put("pageSize", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		request.putData(json);
		return request;
	}
	
	/**
	 * 请求使用记录
	 * @param pageNumber 页码
	 */
	private void requestRecords(int pageNumber) {
		// Returns early while the held response still has its callback flag cleared, meaning the
		// last request has no answer yet; a null response bypasses this check.
		if (response != null && !response.isRequestCallBack()) {
			return;
		}
		
		if (response != null) {
			// Cleared before sending, so any repeat gesture before the answer is dropped by the
			// check above.
			response.setRequestCallBack(false);
		}
		
		JsonRequest request = buildRequest(pageNumber);
		
		// The TypeToken preserves the generic list type for parsing, and the two codes must equal
		// the cases in handleMessage.
		Type type = new TypeToken<BaseListVo<UseRecordVo>>(){}.getType();
		service.loadUseRecords(handler, request, 67178501, 67178502, type);
	}
	
	/**
	 * 结束刷新
	 */
	private void finishRefresh() {
		refreshLayout.m();
		refreshLayout.l();
		// Marks the currently held response; on success this is the old object, because bindResult
		// replaces it right after.
		if (response != null) {
			response.setRequestCallBack(true);
		}
	}
	
	/**
	 * 绑定结果
	 * @param result
	 */
	private void bindResult(BaseListVo<UseRecordVo> result) {
		this.response = result;
		// Paging changes only for code "0"; any other code keeps pagedList as it was, while the
		// field still takes the new result.
		if (response != null && "0".equals(result.getCode())) {
			pagedList.setPageCount(result.getData().getTotalPage());
			pagedList.loadPage(result.getData().getList());
		}
	}
	
	/**
	 * 底部刷新
	 */
	private void refreshFooter() {		
		boolean hasMore = pagedList.hasMore();
		refreshLayout.a(hasMore);
		// The footer appears only when hasMore is false, once no further page exists.
		footerView.setVisibility(hasMore ? View.GONE : View.VISIBLE);
		adapter.setRecords(pagedList.getItems());
	}
	
	/**
	 * 返回
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			}
		}
	};
	
	ActivityHandler handler = new ActivityHandler(UseRecordListActivity.this) {
		
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive once the activity is finishing are ignored, so no views are
			// touched.
			if(isFinishing()){
				return;
			}
			
			switch (msg.what) {
			// 成功
			case 67178501:
				finishRefresh();
				bindResult((BaseListVo<UseRecordVo>) msg.obj);
				refreshFooter();
				break;
			// 失败
			case 67178502:
				// On failure the list and footer stay unchanged; only the guard flag is set again.
				finishRefresh();
				break;
				
			default:
				break;
			}
		}
	};
}
