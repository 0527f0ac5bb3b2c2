/*
 * Builds a discover screen from three sections that load on their own: a horizontal strip of
 * operation columns, a list of recommended services and a grid of service columns, each requested
 * for the city held by the address store. Each load method sends a request whose reply arrives on
 * the shared message handler as a success or failure code (1/2, 17/18, 33/34). For each code the
 * handler resets that section's pending state, parses the reply, refreshes the adapter and view,
 * then rechecks the empty layout. Each response object's request-callback flag is the in-flight
 * guard: it is set false before a request and true when the reply is handled. Loads start on first
 * view creation, on refresh gestures and on delivery location change events.
 */
package com.obveza.store.seller.discover.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.view.HomeScrollView;
import com.obveza.store.seller.discover.adapter.RecommendServeAdapter;
import com.obveza.store.seller.discover.adapter.ServeColumnAdapter;
import com.obveza.store.seller.discover.callback.ServeLoader;
import com.obveza.store.seller.discover.request.HttpServeLoader;
import com.obveza.store.seller.home.servestore.activity.ServeStoreGoodsDetailsActivity;
import com.obveza.store.seller.home.servestore.activity.ServeStoreMainActivity;
import com.obveza.store.seller.homepage.DeerBabyNavigator;
import com.obveza.store.seller.homepage.listener.OperateDataCallback;
import com.obveza.store.seller.homepage.adapter.OperationColumnAdapter;
import com.obveza.store.seller.homepage.api.HomeApi;
import com.obveza.store.seller.homepage.view.HomePullView;
import com.obveza.store.seller.homepage.vo.OperationColumnListVo;
import com.obveza.store.seller.homepage.vo.OperationColumnVo;
import com.obveza.store.seller.homepage.vo.RecommendServeVo;
import com.obveza.store.seller.homepage.vo.ServeColumnListVo;
import com.obveza.store.seller.homepage.vo.ServeColumnVo;
import com.obveza.store.seller.init.request.vo.DeerBabyVo;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.vo.ListVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 服务界面
 */
public class DiscoverFragment extends BaseFragment {
	private HomeScrollView scrollView;
	private RecyclerView columnRecyclerView;
	private ListView recommendListView;
	private GridView serveGridView;
	private LinearLayout emptyLayout;
	private SmartRefreshLayout refreshLayout;
	private RelativeLayout moreServeTitleLayout;

	private Activity activity;
	private View rootView;
	private DeerBabyNavigator homeActionHelper;

	private OperationColumnAdapter operationColumnAdapter;
	private RecommendServeAdapter recommendAdapter;
	private ServeColumnAdapter serveColumnAdapter;

	private ServeLoader discoverApi;
	private OperateDataCallback homepageApi;
	private ActivityHandler messageHandler;
	private CallbackRegistry.Listener cityChangeListener;
	private AddressStore addressManager;

	private Type operationColumnType;
	private Type serveColumnType;
	private Type recommendType;

	/**
	 * List shown by the column strip. The adapter and the click listener use this same instance,
	 * so it is only ever changed in place, never reassigned.
	 */
	private List<OperationColumnVo> operationColumns = new ArrayList<OperationColumnVo>();
	/**
	 * Columns parsed from the latest successful operation reply, waiting to be merged into
	 * operationColumns by type.
	 */
	private List<OperationColumnVo> newOperationColumns = new ArrayList<OperationColumnVo>();
	/**
	 * The four built-in columns, kept so the strip can be rebuilt before each merge and so a
	 * server column can find the slot it replaces.
	 */
	private List<OperationColumnVo> defaultOperationColumns = new ArrayList<OperationColumnVo>();
	/**
	 * Latest operation reply; its request-callback flag decides whether a new request may go out
	 * and whether the empty-state check may run.
	 */
	private BaseVo<OperationColumnListVo> operationColumnResponse = new BaseVo<OperationColumnListVo>();

	/**
	 * Starts as the list handed to the recommend adapter and is replaced by the reply's list after
	 * a successful parse.
	 */
	private List<RecommendServeVo> recommendServes = new ArrayList<RecommendServeVo>();
	private BaseListVo<RecommendServeVo> recommendResponse = new BaseListVo<RecommendServeVo>();

	private List<ServeColumnVo> serveColumns = new ArrayList<ServeColumnVo>();
	private BaseVo<ServeColumnListVo> serveColumnResponse = new BaseVo<ServeColumnListVo>();

	// 下拉释放监听
	private HomePullView.HeaderReleaseListener homePullListener = new HomePullView.HeaderReleaseListener() {

		@Override
		public void onRelease() {
			// Releasing the header reloads all three sections only when a network is available;
			// offline the release does nothing.
			if (NetworkUtils.isNetworkAvailable((Context) activity)) {
				loadAll();
			}
		}
	};

	// 顶部栏目点击监听
	private OperationColumnAdapter.OperationColumnClickListener operationColumnClickListener = new OperationColumnAdapter.OperationColumnClickListener() {

		@Override
		public void onColumnClick(int position) {
			// The position indexes operationColumns, the list the strip adapter displays, so
			// defaults and merged server columns both resolve here. Their fields are copied into a
			// DeerBabyVo for the navigator.
			OperationColumnVo columnVo = operationColumns.get(position);
			DeerBabyVo deerBabyVo = new DeerBabyVo();
			deerBabyVo.setId(columnVo.getId());
			deerBabyVo.setName(columnVo.getTaskName());
			deerBabyVo.setPicUrl(columnVo.getNewPicUrl());
			deerBabyVo.setTarget(columnVo.getTarget());
			deerBabyVo.setGoodsId(columnVo.getGoodsId());
			deerBabyVo.setStoreId(columnVo.getStoreId());
			deerBabyVo.setStoreName(columnVo.getStoreName());
			deerBabyVo.setType(columnVo.getType());
			homeActionHelper.dispatchDeerBaby(deerBabyVo);
		}

	};

	// 推荐服务监听
	private RecommendServeAdapter.RecommendServeListener recommendListener = new RecommendServeAdapter.RecommendServeListener() {

		@Override
		public void onMoreClick(int position) {
			RecommendServeVo recommendServeVo = recommendServes.get(position);
			// A non-empty cover link with skip type "1" opens that link, and with any type other
			// than "1" or "2" nothing happens. An empty link, or type "2", opens the recommend
			// page. Example: link set, type "2" gives the recommend page here, while a cover tap
			// on the same item opens the link.
			if (!TextUtils.isEmpty(recommendServeVo.getCoverSkipUrl())
					&& !"2".equals(recommendServeVo.getSkipUrlType())) {
				if ("1".equals(recommendServeVo.getSkipUrlType())) {
					openCoverWebView(recommendServeVo);
				}
			} else {
				openRecommendWebView(recommendServeVo);
			}
		}

		@Override
		public void onGoodsClick(int groupPosition, int childPosition) {
			RecommendServeVo.RecommendServeItem goodsVo = recommendServes.get(groupPosition)
					.getGoodsList().get(childPosition);
			// A null goods entry is ignored and no screen opens.
			if (null != goodsVo) {
				Intent intent = new Intent(activity,
						ServeStoreGoodsDetailsActivity.class);
				// The SKU id is sent under the extra key "goodsId".
				intent.putExtra("goodsId", goodsVo.getGoodsStoreSkuId());
				activity.startActivity(intent);
			}
		}

		@Override
		public void onCoverClick(int position) {
			// Cover taps share the routing in onRecommendServeClick.
			onRecommendServeClick(position);
		}
	};

	// 服务栏目点击监听
	private AdapterView.OnItemClickListener serveColumnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ServeColumnVo columnVo = serveColumns.get(position);
			Intent intent = new Intent();
			// 通过类型判断跳转到哪个页面 0 代表跳转到服务超市列表页
			if ("0".equals(columnVo.getType())) {
				intent.setClass(activity, ServeStoreMainActivity.class);
				intent.putExtra("serverColumnId", columnVo.getServiceId());
				intent.putExtra("serverColumnName", columnVo.getServiceName());
			} else {
				// Any type other than "0", including null, opens the service URL in the web view,
				// titled with the service name.
				intent.putExtra("url", columnVo.getServiceUrl());
				intent.putExtra("title", columnVo.getServiceName());
				intent.setClass(activity, MyWebViewActivity.class);
			}
			startActivity(intent);
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Uses the context itself when it is an activity, otherwise the fragment's host activity.
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = this.getActivity();
		}
		messageHandler = new ActivityHandler(activity) {

			@Override
			public void handleMessage(Message msg) {
				// Replies that arrive after the referenced activity is gone or finishing are
				// dropped before any view is touched.
				if ((null == messageHandler.activityRef.get() || messageHandler.activityRef
						.get().isFinishing())) {
					return;
				}

				switch (msg.what) {
				case 1:
					// 顶部栏目成功回调
					resetOperationColumnLoading();
					// The reset just before this restores the four defaults, so each reply merges
					// into a fresh default strip instead of stacking on the previous one.
					parseOperationColumnMessage(msg);
					mergeOperationColumns();
					operationColumnAdapter.setColumns(operationColumns);
					break;
				case 2:
					// 顶部栏目失败回调
					resetOperationColumnLoading();
					// On failure the strip shows only the restored defaults.
					operationColumnAdapter.setColumns(operationColumns);
					break;
				case 17:
					// 服务栏目成功回调
					resetServeColumnLoading();
					// The reset just before this clears the old columns, so a failure (18) leaves
					// an empty list and the grid hides.
					parseServeColumnMessage(msg);
					refreshServeGrid();
					break;
				case 18:
					// 服务栏目失败回调
					resetServeColumnLoading();
					refreshServeGrid();
					break;
				case 33:
					// 推荐服务成功回调
					resetRecommendLoading();
					// As with the grid, the preceding reset clears the old list, so a failure (34)
					// hides the recommend list.
					parseRecommendMessage(msg);
					refreshRecommendList();
					break;
				case 34:
					// 推荐服务失败回调
					resetRecommendLoading();
					refreshRecommendList();
					break;

				default:
					break;
				}

				// Runs after every message, including unknown codes.
				stopRefreshIfActive();
				updateEmptyState();
			}
		};
		// Only the "deliveryLocationHasChange" event triggers a reload; other event types are
		// ignored. The listener is registered here and removed in onDetach.
		cityChangeListener = new CallbackRegistry.Listener() {
			@Override
			public void onEvent(Object sender, String eventType) {
				if (activity != null) {
					switch (eventType) {
					case "deliveryLocationHasChange":
						reloadOnLocationChange();
						break;
					default:
						break;
					}
				}
			}
		};
		CallbackRegistry.getInstance().addListener(cityChangeListener);
	}

	/**
	 * 判断显示的view
	 */
	private void updateEmptyState() {
		// Nothing changes until all three sections have answered. Example: service columns done
		// but recommendations still pending leaves the empty layout as it was.
		if (operationColumnResponse.isRequestCallBack()
				&& recommendResponse.isRequestCallBack()
				&& serveColumnResponse.isRequestCallBack()) {
			// The empty layout shows only when the recommend list, the service grid and its title
			// are all hidden; the operation strip is not considered.
			if (!isVisible(recommendListView) && !isVisible(serveGridView)
					&& !isVisible(moreServeTitleLayout)) {
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.GONE);
			}

			// Once all three sections have answered, the page returns to the top.
			scrollView.scrollTo(0, 0);
		}
	}

	private boolean isVisible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so views are bound and data is loaded
		// only on the first creation.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.init_fragment_discover, null);
			initViews();
			initData();
		}
		// 缓存rootView
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		// A cached view still attached to an old parent is detached by clearing that parent,
		// because a view can have only one parent when it is returned again.
		if (viewGroup != null) {
			viewGroup.removeAllViewsInLayout();
		}
		return rootView;
	}

	public void initData() {
		// Must run after initViews: addDefaultColumns notifies the strip adapter, and the offline
		// branch changes views.
		discoverApi = HttpServeLoader.getInstance();
		homepageApi = HomeApi.getInstance();
		addressManager = new AddressStore(activity);
		homeActionHelper = new DeerBabyNavigator(activity);
		// Defaults go in before any load, so the strip has content while offline or waiting for a
		// reply.
		addDefaultColumns();
		if (NetworkUtils.isNetworkAvailable((Context) activity)) {
			loadAll();
		} else {
			// Offline at start, the title and recommend list are hidden and the empty layout is
			// shown; the grid keeps its inflated visibility.
			moreServeTitleLayout.setVisibility(View.GONE);
			recommendListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadAll() {
		// Each load checks its own pending flag, so a section whose request is still out is
		// skipped while the others are sent.
		loadServeColumns();
		loadRecommendServes();
		loadOperationColumns();
	}

	/**
	 * 停止刷新
	 */
	private void stopRefreshIfActive() {
		if (refreshLayout.n()) {
			refreshLayout.l();
		}
	}

	public void initViews() {
		scrollView = (HomeScrollView) rootView
				.findViewById(R.id.swipe_target);
		refreshLayout = (SmartRefreshLayout) rootView
				.findViewById(R.id.swipeToLoadLayout);
		refreshLayout.a(false);
		refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
            }

            @Override
            public void b(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                // Reloads only when a network is available; the other branch sends no request.
                if (NetworkUtils.isNetworkAvailable((Context) activity)) {
                    loadAll();
                } else {
                    DiscoverFragment.this.refreshLayout.l();
                }
            }
        });
		columnRecyclerView = (RecyclerView) rootView
				.findViewById(R.id.column_recycle_view);
		// The column strip scrolls horizontally.
		columnRecyclerView.setLayoutManager(new LinearLayoutManager(activity,
				LinearLayoutManager.HORIZONTAL, false));
		// The adapter gets operationColumns itself, which later updates change in place.
		operationColumnAdapter = new OperationColumnAdapter(activity,
				operationColumns);
		operationColumnAdapter.setClickListener(operationColumnClickListener);
		columnRecyclerView.setAdapter(operationColumnAdapter);
		moreServeTitleLayout = (RelativeLayout) rootView
				.findViewById(R.id.more_serve_column_title_layout);
		recommendListView = (ListView) rootView
				.findViewById(R.id.recommend_serve_lv);
		// After a successful parse the field points to a different list, so refreshRecommendList
		// passes it to the adapter again.
		recommendAdapter = new RecommendServeAdapter(activity, recommendServes);
		recommendAdapter.setListener(recommendListener);
		recommendListView.setAdapter(recommendAdapter);
		serveGridView = (GridView) rootView.findViewById(R.id.more_serve_grid);
		// serveColumns can be replaced by a reply's list, so refreshServeGrid hands it to the
		// adapter again.
		serveColumnAdapter = new ServeColumnAdapter(activity, serveColumns);
		serveGridView.setAdapter(serveColumnAdapter);
		serveGridView.setOnItemClickListener(serveColumnClickListener);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.no_store_layout);
	}

	/**
	 * 定位改变
	 */
	private void reloadOnLocationChange() {
		// Same rule as the first load: reload when online, otherwise hide the title and recommend
		// list and show the empty layout.
		if (NetworkUtils.isNetworkAvailable((Context) activity)) {
			loadAll();
		} else {
			moreServeTitleLayout.setVisibility(View.GONE);
			recommendListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 添加默认栏目数据
	 */
	private void addDefaultColumns() {

		// Four built-in columns, each marked default and given a local drawable. Their types "7",
		// "13", "1" and "0" are the keys that server columns are matched on in
		// mergeOperationColumns; the second column's target differs from its type.
		OperationColumnVo task2 = new OperationColumnVo();
		task2.setDefault(true);
		task2.setTaskName(activity.getString(R.string.recharge));
		task2.setLocalDrawableId(R.drawable.init_home_recharge);
		task2.setTarget("7");
		task2.setType("7");

		OperationColumnVo task3 = new OperationColumnVo();
		task3.setDefault(true);
		task3.setTaskName(activity.getString(R.string.str_sign));
		task3.setLocalDrawableId(R.drawable.init_home_signin);
		task3.setTarget("18");
		task3.setType("13");

		OperationColumnVo task4 = new OperationColumnVo();
		task4.setDefault(true);
		task4.setTaskName(activity.getString(R.string.integral));
		task4.setLocalDrawableId(R.drawable.init_home_integral);
		task4.setTarget("1");
		task4.setType("1");

		OperationColumnVo task5 = new OperationColumnVo();
		task5.setDefault(true);
		task5.setTaskName(activity.getString(R.string.gift_for_newbie));
		task5.setLocalDrawableId(R.drawable.init_home_gift);
		task5.setTarget("0");
		task5.setType("0");

		operationColumns.add(task2);
		operationColumns.add(task3);
		operationColumns.add(task4);
		operationColumns.add(task5);
		// The snapshot holds the same objects as the strip, which lets mergeOperationColumns find
		// each one with indexOf.
		defaultOperationColumns.addAll(operationColumns);
		operationColumnAdapter.notifyDataSetChanged();
	}

	/**
	 * 推荐服务
	 */
	private void loadRecommendServes() {
		if (NetworkUtils.isNetworkAvailable((Context) activity)) {
			// No new request goes out while a recommend request is still pending.
			if (recommendResponse.isRequestCallBack()) {
				recommendResponse.setRequestCallBack(false);
				// The TypeToken keeps the generic reply type so the loader can parse into
				// BaseListVo<RecommendServeVo>.
				recommendType = new TypeToken<BaseListVo<RecommendServeVo>>() {
				}.getType();
				// Codes 33 and 34 are the success and failure cases in the handler.
				homepageApi.onPageRefreshed(messageHandler, buildRecommendRequest(),
						33, 34, recommendType);
			}
		} else {
			// Offline, the recommend list is hidden and no request is sent.
			hideRecommendList();
		}
	}

	private JsonRequest buildRecommendRequest() {
		JsonRequest jsonRequest = new JsonRequest(activity);
		try {
			JSONObject jsonObject = new JSONObject();
			// The body carries the current city name and a fixed "place" of "1". On JSONException
			// the stack trace is printed and the request is returned without that data.
			jsonObject.put("cityName", addressManager.getCity());
			jsonObject.put("place", "1");
			jsonRequest.putData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	/**
	 * 顶部栏目
	 */
	private void loadOperationColumns() {
		// Offline, or with a request pending, nothing is sent and the strip keeps its current
		// columns.
		if (NetworkUtils.isNetworkAvailable((Context) activity)
				&& operationColumnResponse.isRequestCallBack()) {
			operationColumnResponse.setRequestCallBack(false);
			operationColumnType = new TypeToken<BaseVo<OperationColumnListVo>>() {
			}.getType();
			// Codes 1 and 2 are the success and failure cases in the handler.
			discoverApi.loadColumns(messageHandler, buildOperationColumnRequest(),
					1, 2, operationColumnType);
		}
	}

	private JsonRequest buildOperationColumnRequest() {
		JsonRequest jsonRequest = new JsonRequest(activity);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cityName", addressManager.getCity());
			jsonRequest.putData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	/**
	 * 服务栏目
	 */
	private void loadServeColumns() {
		if (NetworkUtils.isNetworkAvailable((Context) activity)
				&& serveColumnResponse.isRequestCallBack()) {
			serveColumnResponse.setRequestCallBack(false);
			serveColumnType = new TypeToken<BaseVo<ServeColumnListVo>>() {
			}.getType();
			// Codes 17 and 18 are the success and failure cases in the handler.
			discoverApi.loadServes(messageHandler, buildServeColumnRequest(),
					17, 18, serveColumnType);
		}
	}

	private JsonRequest buildServeColumnRequest() {
		JsonRequest jsonRequest = new JsonRequest(activity);
		String cityName = addressManager.getCity();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cityName", cityName);
			jsonRequest.putData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}

	/**
	 * 解析推荐服务
	 * 
	 * @param msg
	 */
	private void parseRecommendMessage(Message msg) {
		// A null reply leaves the list as resetRecommendLoading cleared it, so the section hides.
		if (msg.obj != null) {
			recommendResponse = (BaseListVo<RecommendServeVo>) msg.obj;
			if (recommendResponse != null
					&& "0".equals(recommendResponse.getCode())) {
				ListVo<RecommendServeVo> recommendedServe = recommendResponse
						.getData();
				if (recommendedServe != null
						&& recommendedServe.getList() != null
						&& !recommendedServe.getList().isEmpty()) {
					recommendServes = recommendedServe.getList();
				}
			}
		}
	}

	private void refreshRecommendList() {
		// null hides the list without touching the adapter; empty gives the adapter the empty list
		// and hides; otherwise the adapter is updated and the list shown.
		if (recommendServes == null) {
			hideRecommendList();
		} else if (recommendServes.isEmpty()) {
			recommendAdapter.setRecommendServes(recommendServes);
			hideRecommendList();
		} else {
			recommendAdapter.setRecommendServes(recommendServes);
			showRecommendList();
		}
	}

	private void showRecommendList() {
		recommendListView.setVisibility(View.VISIBLE);
	}

	private void hideRecommendList() {
		recommendListView.setVisibility(View.GONE);
	}

	/**
	 * 重置请求数据和回调状态
	 */
	private void resetRecommendLoading() {
		// While recommendServes is still the adapter's own list, clearing it in place also empties
		// what the adapter holds.
		recommendResponse.setRequestCallBack(true);
		if (recommendServes != null && !recommendServes.isEmpty()) {
			recommendServes.clear();
		}
	}

	/**
	 * 解析服务栏目的消息
	 * 
	 * @param msg
	 */
	private void parseServeColumnMessage(Message msg) {
		if (msg.obj != null) {
			// Same code "0" rule. The reply's list replaces serveColumns and may be null, in which
			// case refreshServeGrid hides the grid.
			serveColumnResponse = (BaseVo<ServeColumnListVo>) msg.obj;
			if (serveColumnResponse != null
					&& "0".equals(serveColumnResponse.getCode())
					&& serveColumnResponse.getData() != null) {
				serveColumns = serveColumnResponse.getData().getList();
			}
		}
	}

	/**
	 * 重置服务栏目的请求及回调状态
	 */
	private void resetServeColumnLoading() {
		// Cleared in place before the flag reset, so a failure reply leaves the grid empty.
		if (serveColumns != null) {
			serveColumns.clear();
		}
		serveColumnResponse.setRequestCallBack(true);
	}

	/**
	 * 显示服务网格表
	 */
	private void showServeGrid() {
		moreServeTitleLayout.setVisibility(View.VISIBLE);
		serveGridView.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新服务网格表
	 */
	private void refreshServeGrid() {
		// null hides the title and grid; empty hides them and gives the adapter the empty list;
		// otherwise the adapter is updated and both are shown.
		if (serveColumns == null) {
			hideServeGrid();
		} else if (serveColumns.isEmpty()) {
			hideServeGrid();
			serveColumnAdapter.setServeColumns(serveColumns);
		} else {
			serveColumnAdapter.setServeColumns(serveColumns);
			showServeGrid();
		}
	}

	/**
	 * 隐藏服务网格表
	 */
	private void hideServeGrid() {
		moreServeTitleLayout.setVisibility(View.GONE);
		serveGridView.setVisibility(View.GONE);
	}

	/**
	 * 解析顶部栏目消息
	 * 
	 * @param msg
	 */
	private void parseOperationColumnMessage(Message msg) {
		// Emptying the previous parsed columns means a reply without code "0" or data leaves
		// nothing to merge.
		if (newOperationColumns != null) {
			newOperationColumns.clear();
		}
		operationColumnResponse = (BaseVo<OperationColumnListVo>) msg.obj;
		// Only code "0" with data replaces the parsed columns.
		if (operationColumnResponse != null
				&& "0".equals(operationColumnResponse.getCode())
				&& operationColumnResponse.getData() != null) {
			newOperationColumns = operationColumnResponse.getData().getList();
		}
	}

	/**
	 * 重置默认的顶部栏目
	 */
	private void restoreDefaultColumns() {
		// Cleared and refilled in place, so the strip adapter keeps the same list instance.
		if (operationColumns != null) {
			operationColumns.clear();
			operationColumns.addAll(defaultOperationColumns);
		}
	}

	/**
	 * 合并数据
	 */
	private void mergeOperationColumns() {
		// With no server columns the strip stays at the four defaults.
		if (newOperationColumns == null || newOperationColumns.isEmpty()
				|| operationColumns == null || operationColumns.isEmpty()) {
			return;
		}
		// Example: defaults [7,13,1,0], server types 13, 5, 13. The first 13 takes index 1, giving
		// [7,new13,1,0]. 5 matches no default and is appended. The second 13 finds its default
		// gone and is appended too: [7,new13,1,0,new5,new13].
		for (OperationColumnVo newColumnVo : newOperationColumns) {
			boolean replaceSuccess = false;
			for (OperationColumnVo defaultColumnVo : defaultOperationColumns) {
				if (defaultColumnVo.getType()
						.equals(newColumnVo.getType())) {
					// -1 means this default was already replaced by an earlier server column, so
					// the search moves on to the remaining defaults.
					int position = operationColumns.indexOf(defaultColumnVo);
					if (position < 0) {
						continue;
					}
					// Inserting at the default's index and then removing the default keeps the
					// server column in that slot.
					operationColumns.add(position, newColumnVo);
					operationColumns.remove(defaultColumnVo);
					replaceSuccess = true;
					break;
				}
			}
			if (!replaceSuccess) {
				// Columns with no matching default still on the strip go at the end.
				operationColumns.add(newColumnVo);
			}
		}
	}

	/**
	 * 重置顶部栏目的请求和回调状态
	 */
	private void resetOperationColumnLoading() {
		// Runs before each parse, so both success and failure start from the defaults.
		restoreDefaultColumns();
		operationColumnResponse.setRequestCallBack(true);
	}

	/**
	 * 推荐服务点击事件
	 * 
	 * @param position
	 */
	private void onRecommendServeClick(int position) {
		RecommendServeVo recommendServeVo = recommendServes.get(position);
		// Empty cover link opens the recommend page; "1" opens the link in the web view; "2" opens
		// it through openCoverUrlPage; any other type does nothing.
		if (TextUtils.isEmpty(recommendServeVo.getCoverSkipUrl())) {
			openRecommendWebView(recommendServeVo);
		} else if ("1".equals(recommendServeVo.getSkipUrlType())) {
			openCoverWebView(recommendServeVo);
		} else if ("2".equals(recommendServeVo.getSkipUrlType())) {
			openCoverUrlPage(recommendServeVo);
		}
	}

	/**
	 * 打开推荐服务详情页
	 * 
	 * @param recommendServeVo
	 */
	private void openRecommendWebView(RecommendServeVo recommendServeVo) {
		Intent intent = new Intent(activity, MyWebViewActivity.class);
		// The page address carries the city name and the recommend id and is then passed through
		// buildUrl with "0".
		String url = "http://mallmobile.api.example/goods/V2.0.0/html/goRecommendedView?cityName="
				+ addressManager.getCity() + "&recommendId="
				+ recommendServeVo.getId();
		intent.putExtra("url", new JsonRequest(activity).buildUrl(url, "0"));
		intent.putExtra("title", recommendServeVo.getTitle());
		startActivity(intent);
	}

	/**
	 * 打开封面跳转链接
	 * 
	 * @param recommendServeVo
	 */
	private void openCoverWebView(RecommendServeVo recommendServeVo) {
		Intent intent = new Intent(activity, MyWebViewActivity.class);
		// The cover link is passed unchanged, with the service title.
		intent.putExtra("url", recommendServeVo.getCoverSkipUrl());
		intent.putExtra("title", recommendServeVo.getTitle());
		startActivity(intent);
	}

	/**
	 * 打开封面跳转链接
	 * 
	 * @param recommendServeVo
	 */
	private void openCoverUrlPage(RecommendServeVo recommendServeVo) {
		Intent intent = new Intent(activity, MyWebViewActivity.class);
		intent.putExtra("url", recommendServeVo.getCoverSkipUrl());
		intent.putExtra("title", recommendServeVo.getTitle());
		startActivity(intent);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Removes the listener registered in onAttach.
		if (cityChangeListener != null) {
			CallbackRegistry.getInstance()
					.removeListener(cityChangeListener);
		}
	}

}
