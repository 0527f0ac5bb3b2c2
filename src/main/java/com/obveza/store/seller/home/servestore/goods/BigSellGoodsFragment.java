/*
 * Shows a paged grid of store goods for one city and category, filtered by keyword, with a
 * draggable cart button and a count badge. Pages are fetched through ServeApi, and replies arrive
 * as messages on the handler built in onAttach, which ends the refresh, merges the page into
 * goodsList and rebinds the adapter. Before a page is stored, each item's buy count is set from
 * the cart contents. The same merge reruns on loaded items when a cart-count event arrives. A
 * broadcast receiver drops an item from the list when a change of type "0" names it. setSortVo
 * must be called before the view is created, because onCreateView requests the first page at once.
 */
package com.obveza.store.seller.home.servestore.goods;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.cart.activity.CartHomeActivity;
import com.obveza.store.seller.cloudstore.helper.GridViewWithHeaderAndFooter;
import com.obveza.store.seller.cloudstore.helper.DraggableTouchListener;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.servestore.activity.ServeStoreGoodsDetailsActivity;
import com.obveza.store.seller.home.servestore.adapter.GoodsAdapter;
import com.obveza.store.seller.home.servestore.support.CartManager;
import com.obveza.store.seller.home.servestore.support.FlyAnimState;
import com.obveza.store.seller.home.servestore.request.ServeApi;
import com.obveza.store.seller.home.servestore.http.ServeApiImpl;
import com.obveza.store.seller.home.servestore.vo.GoodsInfoVo;
import com.obveza.store.seller.home.servestore.vo.GoodsListVo;
import com.obveza.store.seller.home.servestore.vo.ServeChangeVo;
import com.obveza.store.seller.homepage.vo.BigSellSortVo;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便利店首页便利店商品列表
 */
public class BigSellGoodsFragment extends BaseFragment {

	public SmartRefreshLayout refreshLayout;
	private ActivityHandler handler;
	private Activity activity;
	private View rootView;

	/**
	 * Supplies cityId and the category id for every request; buildRequest reads it directly, so it
	 * must be set before onCreateView runs.
	 */
	private BigSellSortVo sortVo;

	/**
	 * 动画工具类
	 */
	private FlyAnimState cartAnimHelper;
	/**
	 * Supplies the user id that CartManager gets on each add or subtract tap.
	 */
	private UserDataManager storeInfoHelper;

	private ServeApi goodsService;

	private LinearLayout emptyLayout;
	private TextView emptyText;
	private GridViewWithHeaderAndFooter gridView;
	private RelativeLayout cartLayout;
	/** 列表底部视图 */
	private View animationView;
	/** 购物车数量控件 */
	private TextView cartNumText;
	/** 商品列表适配器 */
	private GoodsAdapter goodsAdapter;

	private CartManager cartManager;

	/**
	 * Non-null only between registerReceiver and onDestroy; onDestroy checks for null so it
	 * unregisters at most once.
	 */
	private GoodsChangeReceiver changeReceiver;

	/**
	 * 根据关键字搜索
	 */
	private String keyword = "";
	/**
	 * Its request-callback flag is the in-flight guard that requestGoods checks and finishRefresh
	 * sets back. handleResponse replaces it with each reply, so it can become null, and then
	 * requestGoods lets the next request through.
	 */
	private BaseVo<GoodsListVo> goodsResponse = new BaseVo<GoodsListVo>();
	/**
	 * Holds every loaded page and tracks the current page and the page count; the adapter is
	 * rebound to its items after each change.
	 */
	private PagedList<GoodsInfoVo> goodsList = new PagedList<GoodsInfoVo>();

	public void setSortVo(BigSellSortVo sortVo) {
		this.sortVo = sortVo;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = getActivity();
		}
		// 处理商品列表请求结果
		handler = new ActivityHandler(activity) {
			@Override
			public void handleMessage(Message msg) {
				Activity activity = handler.activityRef.get();
				// Replies are dropped once the activity is gone or finishing, so no view is
				// touched after teardown.
				if (activity != null && !activity.isFinishing()) {
					switch (msg.what) {
					case 69640:
						// The first code passed to fetchServerSkuByCityId carries the reply in
						// msg.obj. finishRefresh runs first and clears the flag on the old
						// response object, which handleResponse then replaces.
						finishRefresh();
						handleResponse(msg.obj);
						refreshView();
						break;
					case 69641:
						// The other code leaves goodsList as it is and switches to the empty view.
						finishRefresh();
						showEmpty();
						break;
					default:
						break;
					}
				}
			}
		};
		cartEventListener = new CallbackRegistry.Listener() {

			@Override
			public void onEvent(final Object object, String action) {
				if (activity != null) {
					switch (action) {
					case "actionCartNum": {
						ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
						// 当前界面不在前台时才刷新
						if (!manager.getRunningTasks(1).get(0).topActivity.getClassName()
								.equals(activity.getClass().getName())) {
							// Reapplies cart counts to the items already loaded without sending a
							// new request.
							applyCartQuantities(goodsList.getItems());
							refreshView();
						}
						break;
					}
					default:
						break;
					}
				}
			}
		};
		// Removed again in onDestroy.
		CallbackRegistry.getInstance().addListener(cartEventListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CallbackRegistry.getInstance().removeListener(cartEventListener);
		if (changeReceiver != null) {
			activity.unregisterReceiver(changeReceiver);
			changeReceiver = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once per fragment instance, and the first page request and receiver
		// registration happen only then. Later calls reuse the view and detach it from its old
		// parent, because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.home_servestore_fragment_big_sell, container,false);
			initViews();
			loadMore();
			registerReceiver();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	public void initViews() {

		cartManager = new CartManager(activity);
		loadingDialog = new LoadingDialog(activity);
		cartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_shop_cart);
		cartNumText = (TextView) rootView.findViewById(R.id.tv_cart_num);
		cartLayout.setOnClickListener(clickListener);
		cartLayout.setOnTouchListener(new DraggableTouchListener(activity));

		refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipeToLoadLayout);
		// Callback a asks for goodsList.nextPage() and b for resetPage(); both go through
		// requestGoods and its in-flight guard.
		refreshLayout.a(new d() {

			@Override
			public void a(h layout) {
				requestGoods(goodsList.nextPage());
			}

			@Override
			public void b(h layout) {
				requestGoods(goodsList.resetPage());
			}
		});
		refreshLayout.a(true);

		emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
		emptyText = (TextView) rootView.findViewById(R.id.tvNodata);
		emptyText.setText(R.string.not_search_goods);
		gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.swipe_target);

		// Footer that refreshView shows only when no pages remain.
		animationView = View.inflate(activity, R.layout.cloudstore_item_animation, null);
		animationView.setVisibility(View.GONE);
		gridView.addFooterView(animationView);

		goodsAdapter = new GoodsAdapter(activity, goodsList.getItems());
		goodsAdapter.setOnGoodsActionListener(itemListener);
		gridView.setAdapter(goodsAdapter);

		emptyLayout.setOnClickListener(clickListener);

		cartAnimHelper = new FlyAnimState(activity, cartLayout);

		storeInfoHelper = new UserDataManager(activity);

		goodsService = ServeApiImpl.getInstance();

	}

	/**
	 * 设置关键字
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * @Title: showEmpty
	 * @Description: 显示无数据
	 * @return void 无
	 * @throws
	 */
	private void showEmpty() {
		refreshLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		refreshLayout.l();
		refreshLayout.m();
	}

	public void loadMore() {
		// Starts over from goodsList.resetPage() rather than the next page.
		requestGoods(goodsList.resetPage());
	}

	public void requestGoods(int pageNumber) {
		// 判断是否有网络
		if (NetworkUtils.isNetworkAvailable(activity)) {
			// 上一次请求已返回时才发起新请求
			if (goodsResponse == null || goodsResponse.isRequestCallBack()) {
				if (goodsResponse != null) {
					// Marks a request as in flight. finishRefresh clears the mark on either reply,
					// so a pull or tap made while waiting sends nothing.
					goodsResponse.setRequestCallBack(false);
				}

				// The anonymous TypeToken keeps the generic BaseVo<GoodsListVo> type so the reply
				// can be deserialized into it.
				Type type = new TypeToken<BaseVo<GoodsListVo>>() {
				}.getType();
				JsonRequest request = buildRequest(pageNumber);
				goodsService.fetchServerSkuByCityId(handler, 69640, 69641, request, type);
			}
		} else {
			// With no network, the dialog raised by the empty-view tap is closed and the empty
			// view stays.
			loadingDialog.dismiss();
			showEmpty();
		}
	}

	public JsonRequest buildRequest(int pageNumber) {
		JsonRequest request = new JsonRequest(activity);
		JSONObject json = new JSONObject();
		try {
			json.put("cityId", sortVo.getCityId());
			json.put("categoryId", sortVo.getId());
			// pageNumber and pageSize go out as strings, and each page asks for 10 items.
			json.put("pageNumber", String.valueOf(pageNumber));
			json.put("pageSize", "10");
			json.put("goodsName", keyword);
			request.setParams(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * @Title: finishRefresh
	 * @Description: 完成刷新
	 * @return void 无
	 * @throws
	 */
	private void finishRefresh() {
		loadingDialog.dismiss();
		if (goodsResponse != null) {
			goodsResponse.setRequestCallBack(true);
		}
		refreshLayout.l();
		refreshLayout.m();
	}

	/**
	 * @Title: handleResponse
	 * @Description: 根据响应刷新列表
	 * @param obj 参数
	 * @return void 无
	 * @throws
	 */
	@SuppressWarnings("unchecked")
	private void handleResponse(Object obj) {
		// A null or data-less reply still replaces goodsResponse but leaves goodsList untouched.
		goodsResponse = (BaseVo<GoodsListVo>) obj;
		if (goodsResponse != null && goodsResponse.getData() != null) {
			// 添加商品购物车数量并加载入列表
			goodsList.loadPage(applyCartQuantities(goodsResponse.getData().getList()));
			// totalPage goes through DecimalUtils.toInteger and becomes the page count that
			// hasMore checks.
			int pageCount = DecimalUtils.toInteger(goodsResponse.getData().getTotalPage());
			goodsList.setPageCount(pageCount);
		}
	}

	/**
	 * @Title: applyCartQuantities
	 * @Description: 设置商品的购物车数量
	 * @param skuList 商品列表
	 * @return 商品列表
	 * @throws
	 */
	private List<GoodsInfoVo> applyCartQuantities(List<GoodsInfoVo> skuList) {
		// The cart list is read once per call, and entries are removed as they match, so each cart
		// entry sets the count of at most one item. Example: goods s1, s2, s1 and a cart holding
		// s1 with count 3 give counts 3, 0, 0.
		List<CartProductVo> productList = ServeCartManager.getInstance().getCartProducts(activity);
		if (skuList != null) {
			for (GoodsInfoVo vo : skuList) {
				String skuId = vo.getGoodsStoreSkuId();
				// Once the cart list is empty, either from the start or because earlier items
				// matched every entry, the remaining goods get 0. While entries remain, a goods
				// item with no match also gets 0.
				vo.setBuyNum(0);
				if (productList != null && productList.size() > 0) {
					Iterator<CartProductVo> iterator = productList.iterator();
					while (iterator.hasNext()) {
						CartProductVo cart = iterator.next();
						// An item with an empty sku id never matches.
						if (!TextUtils.isEmpty(skuId) && skuId.equals(cart.getProductId())) {
							vo.setBuyNum(cart.getBuyNum());
							iterator.remove();
							break;
						}
					}
				} else {
					vo.setBuyNum(0);
				}
			}
		}
		return skuList;
	}

	/**
	 * @Title: refreshView
	 * @Description: 刷新界面
	 * @throws
	 */
	private void refreshView() {
		// hasMore sets both the footer's visibility and the value passed to refreshLayout.a.
		if (goodsList.hasMore()) {
			animationView.setVisibility(View.GONE);
			refreshLayout.a(true);
		} else {
			refreshLayout.a(false);
			animationView.setVisibility(View.VISIBLE);
		}
		goodsAdapter.setGoodsList(goodsList.getItems());
		// An empty list swaps the grid for the empty view.
		if (goodsList.size() > 0) {
			refreshLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			refreshLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		updateCartBadge();
	}

	/**
	 * @Title: updateCartBadge
	 * @Description: 更新购物车数量
	 * @return void 无
	 * @throws
	 */
	private void updateCartBadge() {
		SellerUtils.showCartCount(activity, cartNumText);
	}

	private void openGoodsDetail(int position) {
		Intent intent = new Intent(activity, ServeStoreGoodsDetailsActivity.class);
		// position indexes goodsList, the same list the adapter shows.
		intent.putExtra("goodsId", goodsList.getItem(position).getGoodsStoreSkuId());
		startActivity(intent);
	}

	/**
	 * @Description: 打开购物车界面
	 */
	private void openCart() {
		Intent intent = new Intent();
		intent.setClass(activity, CartHomeActivity.class);
		startActivity(intent);
	}

	/**
	 * @Title: registerReceiver
	 * @Description: 初始化广播接收者
	 * @param 无
	 * @return void 无
	 * @throws
	 */
	private void registerReceiver() {
		changeReceiver = new GoodsChangeReceiver();
		// handleGoodsChange checks the same action string again.
		IntentFilter intentFilter = new IntentFilter("actionServeGoodsShange");
		activity.registerReceiver(changeReceiver, intentFilter);
	}

	private void handleGoodsChange(Intent intent, String action) {
		if ("actionServeGoodsShange".equals(action)) {
			ServeChangeVo vo = (ServeChangeVo) intent.getSerializableExtra("intentChangeGoodsVo");
			// Only change type "0" removes an item; other types are ignored.
			if ("0".equals(vo.getChangeType())) {
				int index = -1;
				// The loop runs to the end, so if an id appears twice, the last occurrence is
				// removed.
				for (int i = 0; i < goodsList.size(); i++) {
					if (goodsList.getItem(i).getGoodsStoreSkuId().equals(vo.getGoodsId())) {
						index = i;
					}
				}
				
				if (index > -1) {
					goodsList.removeAt(index);
					// Only the adapter is rebound; the footer, empty view and badge stay as they
					// were.
					goodsAdapter.setGoodsList(goodsList.getItems());
				}

			}
		}
	}

	private class GoodsChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			handleGoodsChange(intent, action);
		}
	}

	/** 点击动作监听器 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.scroll_to_head_img) {
				gridView.setSelection(0);
			} else if (v.getId() == R.id.ll_no_data) {
				// Tapping the empty view retries from page one with the loading dialog up;
				// finishRefresh or the no-network path closes it.
				loadingDialog.show();
				requestGoods(goodsList.resetPage());
			} else if (v.getId() == R.id.rl_shop_cart) {
				openCart();
			}
		}
	};

	/** 商品项动作监听器 */
	private GoodsAdapter.OnGoodsActionListener itemListener = new GoodsAdapter.OnGoodsActionListener() {

		@Override
		public void onAction(int index, int action) {
			// action is the id of the view tapped inside the item. Add and sub change the cart
			// through CartManager, and refreshView then redraws counts and badge; any other id
			// opens the details screen.
			if (action == R.id.img_add) {
				cartManager.increaseInfoBuyNum(goodsList.getItem(index), storeInfoHelper.getUserId());
				refreshView();
			} else if (action == R.id.img_sub) {
				cartManager.reduceInfoBuyNum(goodsList.getItem(index), storeInfoHelper.getUserId());
				refreshView();
			} else {
				openGoodsDetail(index);
			}
		}
	};

	/** 加载对话框 */
	private LoadingDialog loadingDialog;
	/**
	 * Created in onAttach and removed in onDestroy.
	 */
	private CallbackRegistry.Listener cartEventListener;
}
