/*
 * Shows the user's points history as a paged list. onCreate builds the views and then requests
 * page one; loadPage sends the request through PointsLoader, and the ActivityHandler merges the
 * returned page into the shared PagedList and redraws the list. The requestCallBack flag on the
 * held BaseVo lets only one request be pending, and onRequestFinished sets it back after every
 * outcome, including a skipped request.
 */
package com.obveza.store.seller.my.points.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.obveza.store.seller.my.points.adapter.IntegralRecordAdapter;
import com.obveza.store.seller.my.points.loader.PointsLoader;
import com.obveza.store.seller.my.points.impl.PointsLoaderImpl;
import com.obveza.store.seller.my.points.vo.IntegralRecordData;
import com.obveza.store.seller.my.points.vo.IntegralRecordList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 
 * 积分记录
 * 
 */

public class IntegralRecordActivity extends BaseActivity {

	private LoadingDialog loadingDialog;
	private SmartRefreshLayout refreshLayout;
	private IntegralRecordAdapter adapter;
	private ListView listView;
	private IntegralRecordList recordList;
	/**
	 * pager owns the item list the adapter shows; each parsed page is loaded into it, and its page
	 * count feeds hasMore.
	 */
	private PagedList<IntegralRecordData> pager = new PagedList<IntegralRecordData>();

	private View emptyView;
	private PointsLoader recordApi;
	private TitleBar stateLayout;

	private String userId;
	/**
	 * This object is created in initViews before loadFirstPage so that loadPage can read its flag;
	 * each parsed reply replaces it.
	 */
	private BaseVo<IntegralRecordList> response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_points_activity_recode);
		initViews();
		loadFirstPage();

	}

	public void initViews() {
		recordApi = PointsLoaderImpl.getInstance();
		response = new BaseVo<IntegralRecordList>();
		loadingDialog = new LoadingDialog(this);
		UserDataManager userData = new UserDataManager(
				IntegralRecordActivity.this);
		userId = userData.getUserId();

		stateLayout = new TitleBar(IntegralRecordActivity.this, clickListener);
		stateLayout.setTitle(R.string.my_inte_record);

		refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeToLoadLayout);
		// Callback a asks pager for its next page index and b for the reset index, and both go
		// through loadPage so the pending-request gate still applies.
		refreshLayout.a(new d() {
			@Override
			public void a(h refreshlayout) {
				loadPage(pager.nextPage());
			}

			@Override
			public void b(h refreshlayout) {
				loadPage(pager.resetPage());
			}
		});
		refreshLayout.b(true);
		refreshLayout.a(false);
		listView = (ListView) findViewById(R.id.swipe_target);
		adapter = new IntegralRecordAdapter(this, pager.getItems());
		listView.setAdapter(adapter);
		emptyView = ViewHelper.createNoDataView(this);
		showLoading();

	}

	public void loadFirstPage() {
		loadPage(1);
	}

	/**
	 * Runs after a reply, an error message or a skipped request alike, so the dialog always closes
	 * and the gate reopens for the next loadPage.
	 */
	private void onRequestFinished() {
		hideLoading();
		refreshLayout.l();
		refreshLayout.m();
		response.setRequestCallBack(true);
	}

	private void loadPage(int pageIndex) {
		// 仅当上一次请求已回调且网络可用时才访问网络
		if (response.isRequestCallBack() && NetworkUtils.isNetworkAvailable((Context) this)) {
			response.setRequestCallBack(false);
			// The anonymous TypeToken subclass captures the generic BaseVo<IntegralRecordList>
			// type so the reply can be deserialized into it.
			Type type = new TypeToken<BaseVo<IntegralRecordList>>() {
			}.getType();
			recordApi.loadRecords(handler, buildRequestParams(pageIndex),
					24579, 24580, type);

		} else {
			// With a request still pending or no network, nothing is sent; the current items are
			// redrawn, or the no-data view is shown when there are none.
			onRequestFinished();
			updateListView();
		}
	}

	private JsonRequest buildRequestParams(int pageIndex) {
		JsonRequest request = new JsonRequest(this);
		JSONObject params = new JSONObject();
		try {
			params.put("userId", userId);
			params.put("pageNumber", pageIndex);
			// Each page asks for 100 records; pageSize is sent as a string while pageNumber is
			// sent as an int.
			params.put("pageSize", "100");
			request.setParams(params);
		} catch (Exception e) {
			// If a JSON put fails, the request is still returned, but without params set on it.
			e.printStackTrace();
		}
		return request;
	}

	private final ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1.首先检查activity是否还活着
			Activity acti = (Activity) IntegralRecordActivity.this.handler.activityRef.get();
			// The message is dropped when the weak activity reference is cleared or the screen is
			// finishing, so the views of a closed screen are never touched.
			if (acti == null || IntegralRecordActivity.this.isFinishing()) {
				return;
			}

			// 2.接收消息并处理
			switch (msg.what) {
			// 24579 carries the parsed reply in msg.obj; 24580 carries nothing to parse and only
			// finishes the request.
			case 24579:

				onRequestFinished();
				handleResponse(msg.obj);
				updateListView();
				break;

			case 24580:
				onRequestFinished();
				updateListView();
				break;
			}
		}
	};

	private void handleResponse(Object obj) {
		if (obj == null) {
			return;
		}
		parseResponse(obj);
		updatePageInfo();
		updateListView();
	}

	private void parseResponse(Object obj) {
		if (obj == null) {
			return;
		}
		// This is an unchecked cast that matches the Type given to loadRecords; when the data part
		// is null, the pager is left unchanged.
		response = (BaseVo<IntegralRecordList>) obj;
		recordList = response.getData();
		if (recordList != null) {
			pager.loadPage(recordList.getList());
		}
	}

	private void updatePageInfo() {
		if (recordList != null) {
			// The reply's pageNum becomes the pager's page count via DecimalUtils.toInt.
			pager.setPageCount(DecimalUtils.toInt(recordList.getPageNum()));
			refreshLayout.a(pager.hasMore());
		}
	}

	protected void updateListView() {
		// With no items the adapter is not updated, and ViewHelper.updateFooterView gets a count
		// of 0 along with the no-data view.
		if (pager.size() > 0) {
			adapter.updateData(pager.getItems());
			ViewHelper.updateFooterView(listView, emptyView, pager.size());
		} else {
			ViewHelper.updateFooterView(listView, emptyView, 0);
		}
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.img_back) {
				IntegralRecordActivity.this.finish();
			}
		}
	};

	private void showLoading() {
		loadingDialog.show();
	}

	private void hideLoading() {
		loadingDialog.dismiss();
	}

}
