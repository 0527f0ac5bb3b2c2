/*
 * Shows one tab of prize records for the status given by setStatus, loaded ten at a time into a
 * pull-to-refresh list. onAttach creates the message handler and user data. onCreateView builds
 * the views and sends the first request only once, and reuses the same root view afterwards.
 * requestPrizes sends the current page through PrizeLoader; the handler then ends the refresh,
 * stores the page in pagingHelper and redraws. The isRequestCallBack flag on the held response
 * stops a second request from starting while one is pending.
 */
package com.obveza.store.seller.my.prize.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.obveza.store.seller.my.prize.adapter.PrizeAdapter;
import com.obveza.store.seller.my.prize.impl.PrizeLoaderImpl;
import com.obveza.store.seller.my.prize.loader.PrizeLoader;
import com.obveza.store.seller.my.prize.vo.PrizeVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeListFragment extends BaseFragment {
	private View rootView;
	private Activity activity;
	private UserDataManager userInfo;
	private ActivityHandler messageHandler;
	private String status;
	private SmartRefreshLayout refreshLayout;
	private ListView listView;
	private View emptyFooter;
	private View noDataView;
	private PrizeAdapter adapter;
	private PrizeLoader prizeLoader = PrizeLoaderImpl.getInstance();
	/**
	 * Starts as an empty object rather than null. handleResponse replaces it with each server
	 * reply, which may be null, and both pending checks read its flag.
	 */
	private BaseListVo<PrizeVo> response = new BaseListVo<PrizeVo>();
	private PagedList<PrizeVo> pagingHelper = new PagedList<PrizeVo>();

	@Override
	public void onAttach(Activity _activity) {
		super.onAttach(_activity);
		this.activity = _activity;
		createHandler(_activity);
		userInfo = new UserDataManager(_activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept when the view is recreated; on reuse it is detached from its old
		// parent so it can be returned again, and no new request is sent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.my_prize_fragment, container, false);
			initViews();
			loadData();
		}
		else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	public void initViews() {
		refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smartRefreshLayout);
		listView = (ListView) rootView.findViewById(R.id.ll_prize_list);
		noDataView = rootView.findViewById(R.id.ll_nodata);
		emptyFooter = View.inflate(activity, R.layout.cloudstore_item_animation, null);
		emptyFooter.setVisibility(View.GONE);
		listView.addFooterView(emptyFooter);
		// The first override advances the page only when no request is pending, so the page number
		// never moves without a request; the second resets to the first page and requests again.
		refreshLayout.a(new d() {

			@Override
			public void a(h refreshLayout) {
				if (response == null || response.isRequestCallBack()) {
					pagingHelper.nextPage();
					requestPrizes();
				}
			}

			@Override
			public void b(h refreshLayout) {
				pagingHelper.resetPage();
				requestPrizes();
			}
		});
		// The adapter starts on pagingHelper's item list, and updateViews hands it the list again
		// after every reply.
		adapter = new PrizeAdapter(activity, pagingHelper.getItems());
		listView.setAdapter(adapter);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void loadData() {
		requestPrizes();
	}

	/**
	 * 事件处理
	 */
	private void createHandler(final Activity hostActivity) {
		messageHandler = new ActivityHandler(hostActivity) {

			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				// A finishing host or a null message is ignored, so late replies do not touch the
				// views.
				if (hostActivity.isFinishing() || msg == null) {
					return;
				}
				switch (msg.what) {
				case 67141633:// 我的奖品记录
					finishRefresh();
					// The unchecked cast relies on the TypeToken that requestPrizes passed along
					// with this success code.
					handleResponse((BaseListVo<PrizeVo>) msg.obj);
					updateViews();
					break;
				case 67141634:// 查询奖品记录出错
					// On error the refresh ends and the pending flag is cleared, but the list and
					// views are left unchanged.
					finishRefresh();
					break;

				}
			}
		};
	}

	/**
	 * 构建参数
	 */
	private JsonRequest buildRequest() {
		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();
		try {
			data.put("userId", userInfo.getUserId());
			data.put("status", status);
			data.put("pageNumber", pagingHelper.getPageNo());
			// The page size is fixed at 10, and pageNumber is whatever pagingHelper holds after
			// the callbacks moved it.
			data.put("pageSize", 10);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		request.putData(data);
		return request;
	}

	/**
	 * 加载数据
	 */
	private void requestPrizes() {
		// While a request is pending this call is dropped without sending anything.
		if (response == null || response.isRequestCallBack()) {
			if (response != null) {
				// 马上标记为正在请求中
				response.setRequestCallBack(false);
			}
			JsonRequest request = buildRequest();
			// An anonymous TypeToken subclass keeps the generic argument, so the reply can be
			// parsed as BaseListVo<PrizeVo>.
			Type listType = new TypeToken<BaseListVo<PrizeVo>>() {
			}.getType();
			prizeLoader.loadPrizes(messageHandler, request, 67141633, 67141634, listType);
		}
	}

	/**
	 * 结束刷新
	 */
	private void finishRefresh() {
		refreshLayout.m();
		refreshLayout.l();
		// This runs for both success and error, and it sets the flag on the response held before
		// handleResponse swaps in the new one.
		if (response != null) {
			// 标记为请求结束
			response.setRequestCallBack(true);
		}
	}

	/**
	 * 数据处理
	 */
	private void handleResponse(BaseListVo<PrizeVo> _response) {
		// The reply replaces response even when it is null or failed; since both pending checks
		// treat null as not pending, the next request can still go out. Only code "0" adds the
		// page.
		this.response = _response;
		if (response != null && "0".equals(response.getCode())) {
			pagingHelper.setPageCount(response.getData().getTotalPage());
			pagingHelper.loadPage(response.getData().getList());
		}
	}

	private void updateViews() {
		// An empty list shows noDataView in place of the ListView.
		if (pagingHelper.size() > 0) {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		else {
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		// emptyFooter is visible exactly when pagingHelper reports no more pages.
		boolean hasMoreData = pagingHelper.hasMore();
		refreshLayout.a(hasMoreData);
		emptyFooter.setVisibility(hasMoreData ? View.GONE : View.VISIBLE);
		refreshLayout.a(pagingHelper.hasMore());
		adapter.setPrizes(pagingHelper.getItems());
	}
}
