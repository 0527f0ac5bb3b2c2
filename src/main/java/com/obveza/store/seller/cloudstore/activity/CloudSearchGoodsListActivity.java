/*
 * Shows a paged grid of one store's products matching a search keyword and lets the user add or
 * remove them from that store's cart. onCreate builds the views and asks for the first page, and
 * later page requests come from the refresh callbacks, the search button and the keyboard search
 * action, all through loadPage. loadPage sends an asynchronous request whose reply arrives as a
 * message in handler. On success the reply goes into pagingList, each item's quantity is re-read
 * from the cart, and the adapter, badge, footer and empty view are redrawn. A flag on responseVo
 * makes loadPage drop calls while a request is outstanding, and onResume re-syncs quantities with
 * the cart whenever the screen is shown.
 */
package com.obveza.store.seller.cloudstore.activity;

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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveza.store.seller.cart.activity.CartHomeActivity;
import com.obveza.store.seller.cloudstore.adapter.SearchGoodsAdapter;
import com.obveza.store.seller.cloudstore.api.CloudStoreApi;
import com.obveza.store.seller.cloudstore.helper.DraggableTouchListener;
import com.obveza.store.seller.cloudstore.helper.FlyAnimationHelper;
import com.obveza.store.seller.cloudstore.helper.GridViewWithHeaderAndFooter;
import com.obveza.store.seller.cloudstore.helper.ServeStoreCartHelper;
import com.obveza.store.seller.cloudstore.http.CloudStoreApiImpl;
import com.obveza.store.seller.cloudstore.vo.ProductInfoVo;
import com.obveza.store.seller.cloudstore.vo.ShopInfoVo;
import com.obveza.store.seller.cloudstore.vo.StoreProductListVo;
import com.obveza.store.seller.common.util.SellerUtils;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.widget.SearchHistoryDao;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.view.ShieldEmojiEditText;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**   
 * Function: 专门搜索商品列表.  
 */
public class CloudSearchGoodsListActivity extends BaseActivity {
	private TextView rightText;
	private ShieldEmojiEditText searchEditText;
	private ImageView imgBack;
	private ImageView imgClear;
	private TextView cartNumText;
	private SmartRefreshLayout refreshLayout;
	private GridViewWithHeaderAndFooter gridView;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	private RelativeLayout shopCartLayout;
	private ServeStoreCartHelper shopCartHelper;
	private SearchGoodsAdapter goodsAdapter;
	/**
	 * Holds the loaded products and the paging position; its item list is what the adapter draws,
	 * and its page counters supply the page number of every request.
	 */
	private PagedList<ProductInfoVo> pagingList = new PagedList<ProductInfoVo>();
	/**
	 * Its request-callback flag is the in-flight guard used by loadPage and onRequestFinished;
	 * handleResponse replaces it with each reply object.
	 */
	private BaseVo<StoreProductListVo> responseVo = new BaseVo<StoreProductListVo>();
	private UserDataManager userSessionHelper;
	private CloudStoreApi repository;
	private LoadingDialog loadingDialog;
	private FlyAnimationHelper cartAnimator;

	private ShopInfoVo shopInfo;
	private String shopId;
	/**
	 * Last submitted keyword, sent as name on every page request; it starts from the intent extra
	 * and may be null.
	 */
	public String searchKeyword = "";
	private View clickedView;

	private View footerView;
	
	/**
	 * Snapshot of this store's cart taken by loadCartProducts and read by getBuyNum; it stays null
	 * until the first reload.
	 */
	private List<CartProductVo> cartProducts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudstore_activity_search_result);
		initViews();
		loadData();
	}

	/**
	 * Runs on the first start too, while the list is still empty, and again after returning from
	 * the detail or cart screen, so shown quantities follow cart changes made there.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 更新购物车
		reloadCart(false);
	}

	public void initViews() {
		shopCartHelper = new ServeStoreCartHelper(this);

		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(clickListener);

		imgClear = (ImageView) findViewById(R.id.img_clear);
		imgClear.setOnClickListener(clickListener);

		rightText = (TextView) findViewById(R.id.tv_right);
		rightText.setOnClickListener(clickListener);

		searchKeyword = getIntent().getStringExtra("searchKeyword");

		searchEditText = (ShieldEmojiEditText) findViewById(R.id.et_search);
		searchEditText.addTextChangedListener(textWatcher);
		searchEditText.setOnEditorActionListener(editorActionListener);
		// The text is set after the watcher is attached, so a prefilled keyword also shows the
		// clear icon.
		searchEditText.setText(searchKeyword);
		// Puts the cursor after the prefilled keyword; a missing extra gives position 0.
		int searchKeywordLength = (searchKeyword == null ? 0 : searchKeyword.length());
		searchEditText.setSelection(searchKeywordLength);

		shopCartLayout = (RelativeLayout) findViewById(R.id.rl_shop_cart);
		shopCartLayout.setOnTouchListener(new DraggableTouchListener(this));
		cartNumText = (TextView) findViewById(R.id.tv_cart_num);
		shopCartLayout.setOnClickListener(clickListener);

		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		noDataLayout.setVisibility(View.GONE);
		noDataText = (TextView) findViewById(R.id.tvNodata);
		noDataText.setText(R.string.not_search_goods);

		refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeToLoadLayout);
		// The callback's a() requests pagingList.nextPage() and b() requests resetPage(); both go
		// through the same guarded loadPage.
		refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
			@Override
			public void a(h refreshlayout) {
				loadPage(pagingList.nextPage());
			}

			@Override
			public void b(h refreshlayout) {
				loadPage(pagingList.resetPage());
			}
		});
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.swipe_target);
		if (footerView != null && gridView != null) {
			gridView.removeFooterView(footerView);
		}

		// The footer starts hidden; updateListState shows it once pagingList reports no more
		// pages.
		footerView = View.inflate(this, R.layout.cloudstore_item_animation, null);
		footerView.setVisibility(View.GONE);
		gridView.addFooterView(footerView);

		// The adapter gets pagingList's items here; reloadCart and refreshAdapterCart pass
		// getItems() again after quantities change.
		goodsAdapter = new SearchGoodsAdapter(this, pagingList.getItems());
		goodsAdapter.setListener(goodsListener);
		gridView.setAdapter(goodsAdapter);
		gridView.setOnScrollListener(scrollListener);

		repository = CloudStoreApiImpl.getInstance();
		responseVo = new BaseVo<StoreProductListVo>();
		cartAnimator = new FlyAnimationHelper(this, shopCartLayout);
		loadingDialog = new LoadingDialog(this);
		// Shown before the first request and dismissed in onRequestFinished or when loadPage finds
		// no network.
		loadingDialog.show();

		userSessionHelper = new UserDataManager(this);

		// Without a shopInfoVo extra shopId stays null, and that null is what the request and the
		// cart lookup then use.
		shopInfo = (ShopInfoVo) getIntent().getSerializableExtra("shopInfoVo");
		if (shopInfo != null) {
			shopId = shopInfo.getShopId();
		}

	}

	public void loadData() {
		loadPage(pagingList.resetPage());
	}

	private void updateEmptyView() {
		refreshLayout.m();
		refreshLayout.l();

		if (pagingList.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			noDataLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the request only when the network is up and no earlier request is pending; a call made
	 * while one is pending is dropped, not queued. Without network the dialog is closed and the
	 * empty view is updated from the current list.
	 */
	private void loadPage(int page) {
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			if (responseVo.isRequestCallBack()) {
				// Cleared before sending and restored in onRequestFinished, which both reply codes
				// reach.
				responseVo.setRequestCallBack(false);
				
				// The TypeToken captures the generic BaseVo<StoreProductListVo> type, which a
				// class literal cannot express, so the reply can be parsed into it.
				Type jsonType = new com.google.gson.reflect.TypeToken<BaseVo<StoreProductListVo>>() {
				}.getType();
				// 131092: 请求成功, 131093: 请求失败
				repository.requestGoodsListAlt(handler, 131092,
						131093, buildSearchRequest(page), jsonType);
			
				
			}
		} else {
			loadingDialog.dismiss();
			updateEmptyView();
		}
	}

	public JsonRequest buildSearchRequest(int pageNumber) {
		JsonRequest jsonRequest = new JsonRequest(this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("storeId", shopId);
			jsonObject.put("navigateCategoryId", "");
			// Every value is sent as a string: for page 3 the body carries pageNumber "3",
			// pageSize "10" and type "2", with an empty navigateCategoryId.
			jsonObject.put("pageNumber", String.valueOf(pageNumber));
			jsonObject.put("pageSize", "10");
			jsonObject.put("type", "2");
			// The name comes from searchKeyword, the last submitted search, so paging keeps
			// the same query even while the edit box holds unsubmitted text.
			jsonObject.put("name", searchKeyword == null ? "" : searchKeyword.trim());

			jsonRequest.putData(jsonObject);
		} catch (JSONException e) {
			// On failure the exception is only printed, and the request is returned without the
			// data object, since putData comes after the puts.
			e.printStackTrace();
		}
		return jsonRequest;
	}

	/**
	 * 请求结束，恢复请求状态并结束刷新
	 */
	private void onRequestFinished() {
		// Re-enables loadPage; if it were skipped, every later page request would be silently
		// dropped.
		responseVo.setRequestCallBack(true);
		loadingDialog.dismiss();
		refreshLayout.l();
		refreshLayout.m();
	}

	/**
	 * 处理服务器响应
	 * 
	 * @param response
	 */
	@SuppressWarnings("unchecked")
	protected void handleResponse(Object response) {
		// A null reply, or one without data, leaves pagingList untouched. The page count is set
		// from getTotalPage through DecimalUtils.toInt before the items are passed to
		// pagingList.loadPage. Any exception, such as a failed cast, is printed, and the list
		// keeps whatever state it reached.
		if (response != null) {
			try {
				responseVo = (BaseVo<StoreProductListVo>) response;
				if (responseVo.getData() != null) {
					List<ProductInfoVo> responseVoData = responseVo.getData().getList();
					pagingList.setPageCount(DecimalUtils.toInt(responseVo.getData().getTotalPage()));
					pagingList.loadPage(responseVoData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 根据是否还有更多数据更新加载状态，并刷新列表
	 */
	protected void updateListState() {
		// With more pages, a(true) is called and the footer stays hidden; on the last page the
		// footer is shown and a(false) is called.
		if (pagingList.hasMore()) {
			refreshLayout.a(true);
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
			refreshLayout.a(false);
		}
		// New items get their cart quantities before the adapter redraws; the empty view then
		// reflects the updated list.
		reloadCart(true);
		updateEmptyView();
	}
	
	private void loadCartProducts() {
		// Only this store's cart is read, keyed by shopId.
		List<CartProductVo> list = ServeCartManager.getInstance().getCartProducts(this, shopId);
		cartProducts = list;
	
	}
	
	public void updateBuyNums() {
		// Quantities are rewritten whenever the page list is non-empty; an empty cart gives 0.
		if (pagingList.size() > 0) {
			
			for (int i = 0; i < pagingList.size(); i++) {
				// Each item is looked up through getBuyNum, so the work grows with list size times
				// cart size.
				int buyNum = getBuyNum(pagingList.getItem(i).getId());
				pagingList.getItem(i).setBuyNum(buyNum);
			}
		}
	}

	public int getBuyNum(String pId) {
		int buyNum = 0;
		// An empty product id, a null cart or an empty cart all give 0.
		if (!TextUtils.isEmpty(pId) && cartProducts != null && cartProducts.size() > 0) {
			for (int i = 0; i < cartProducts.size(); i++) {
				CartProductVo product = cartProducts.get(i);
				
				// Only entries with status "0" count, and the last match wins: entries (p1,"0",2)
				// and (p1,"0",5) give 5, while (p1,"1",4) alone gives 0.
				if (pId.equals(product.getProductId()) && "0".equals(product.getProductStatus())) {
					buyNum = product.getBuyNum();
				}
			}
		}
		return buyNum;
	}

	/**
	 * 重新加载购物车里的商品.
	 * @param isForRefresh 是否在后续调用刷新adapter 操作！
	 */
	private void reloadCart(boolean isForRefresh) {
		// 2.更新购物车，
		loadCartProducts();
		// 3.更新商品购买数量
		updateBuyNums();
		// 4.刷新界面
		goodsAdapter.setGoods(pagingList.getItems(), isForRefresh);
		// 5.刷新购物车信息
		updateCartBadge();
	}

	/**
	 * Call this after modifying cart
	 */
	private void updateCartBadge() {
		SellerUtils.showCartCount(this, cartNumText);
	}

	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the activity is gone or finishing are ignored, so no view
			// is touched after finish.
			Activity activity = handler.activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 131092:
				// On success, the flag and dialog are reset first, then the reply is loaded and
				// the list state redrawn; the failure code only resets, leaving the current list
				// on screen.
				onRequestFinished();
				handleResponse(msg.obj);
				updateListState();

				break;
			case 131093:
				onRequestFinished();
				break;

			}
		}

	};

	private SearchGoodsAdapter.GoodsActionListener goodsListener = new SearchGoodsAdapter.GoodsActionListener() {

		@Override
		public void onItemClick(ProductInfoVo model) {
			// The detail screen gets the product and shop ids; onResume re-reads quantities when
			// the user comes back.
			Intent productDetailIntent = new Intent(CloudSearchGoodsListActivity.this, GoodsDetailsActivity.class);
			productDetailIntent.putExtra("goodsId", model.getId());
			productDetailIntent.putExtra("shopId", shopId);
			startActivity(productDetailIntent);
		}
		
		@Override
		public void onAddClick(View v, int position) {
			// Stored before the call because addToCartAnimated reads it as the animation's start
			// view.
			clickedView = v;
			addToCartAnimated(position);
		}

		@Override
		public void onSubtract(int position) {
			// The subtract button routes to addToCart, which decrements the product through the
			// cart helper.
			addToCart(position);
		}
	};

	/**
	 * Searches with the current keyword
	 */
	protected void submitSearch() {
		// The trimmed text becomes searchKeyword, which buildSearchRequest sends for this page and
		// all later ones.
		searchKeyword = searchEditText.getText().toString().trim();
		if (TextUtils.isEmpty(searchKeyword)) {
			ToastUtils.showToast(this, R.string.str_input_search_keyword);
			return;
		}

		// 保存搜索记录
		SearchHistoryDao.getInstance().saveSearchKey(this, searchKeyword, "searchTypeCloud");

		// Paging restarts through resetPage, the same call loadData uses for the first load.
		loadPage(pagingList.resetPage());
	}

	/**
	 * Animating an attempt to add to cart. Use for actual adding to cart.
	 * 
	 * @param pos
	 *            the clicked position
	 */
	protected void addToCartAnimated(int pos) {

		ProductInfoVo model = pagingList.getItem(pos);
		// The fly animation and redraw happen only when the helper reports success; otherwise the
		// screen is left as is.
		if (shopCartHelper.addProductToShopCart(model, shopInfo, userSessionHelper.getUserId())) {
			cartAnimator.startFlyAnimation(clickedView, shopCartLayout);
			refreshAdapterCart();
		}
	}

	/**
	 * Use in pseudo-decrement cart, which means the product has been added and
	 * the cart quantity is decreased
	 * 
	 * @param pos
	 */
	protected void addToCart(int pos) {
		ProductInfoVo model = pagingList.getItem(pos);
		// The helper's result is not checked; the adapter and badge are refreshed either way.
		shopCartHelper.decrementProductInShop(model, shopInfo, userSessionHelper.getUserId());
		refreshAdapterCart();
	}

	private void refreshAdapterCart() {
		// Unlike reloadCart, this does not re-read the cart or rewrite item quantities; it redraws
		// the items as they are and updates the badge.
		goodsAdapter.setGoods(pagingList.getItems(), false);
		updateCartBadge();
	}

	protected void openCart() {
		Intent intent = new Intent(this, CartHomeActivity.class);
		startActivity(intent);

	}

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Only the keyboard search action is consumed by returning true; other actions fall
			// through to default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				submitSearch();
				return true;
			}
			return false;
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				imgClear.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so the edit box does not
				// shift.
				imgClear.setVisibility(View.INVISIBLE);
			}

		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Image loading is switched on at every scroll callback and never switched off here.
			goodsAdapter.setShowImages(true);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.img_clear) {
				// Clearing fires the watcher, which hides the icon; searchKeyword and the list
				// stay as they were.
				searchEditText.setText("");
			} else if (v.getId() == R.id.tv_right) {
				submitSearch();
			} else if (v.getId() == R.id.rl_shop_cart) {
				openCart();
			}
		}
	};

}
