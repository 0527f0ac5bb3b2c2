/*
 * Shows the user's shopping cart as an expandable list with one group per store and handles
 * checking, editing, deleting, quantity changes, opening stores or products, and checkout.
 * reloadCartData reads stores and products from the local cart through ServeCartManager and splits
 * them into normal groups and invalid groups, keeping earlier check states. After any change to
 * that data, refreshCartView must run: it recalculates amounts, pushes storeList to the adapter,
 * updates the select-all box and bottom bar, and expands every group. Network calls pass
 * messageHandler with a pair of message codes, and the handler's switch sends each result to its
 * handler. Each request kind keeps a requestCallBack flag on its BaseVo field to block duplicate
 * requests until the response hides the loading dialog.
 */
package com.obveza.store.seller.cart.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.cart.adapter.CartExpandableAdapter;
import com.obveza.store.seller.cart.api.OrderApi;
import com.obveza.store.seller.cart.net.OrderApiImpl;
import com.obveza.store.seller.cart.vo.CheckStoreVo;
import com.obveza.store.seller.cart.vo.ConfirmOrderGoodsDetailsVo;
import com.obveza.store.seller.cart.vo.ConfirmOrderVo;
import com.obveza.store.seller.cloudstore.activity.ConfirmOrderActivity;
import com.obveza.store.seller.cloudstore.activity.GoodsDetailsActivity;
import com.obveza.store.seller.cloudstore.helper.ServeStoreCartHelper;
import com.obveza.store.seller.cloudstore.http.CloudStoreApiImpl;
import com.obveza.store.seller.cloudstore.vo.ShopAndActInfoVo;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.home.servestore.activity.ServeStoreConfirmOrderActivity;
import com.obveza.store.seller.home.servestore.activity.ServeStoreGoodsDetailsActivity;
import com.obveza.store.seller.home.servestore.activity.ServeStoreMainActivity;
import com.obveza.store.seller.home.servestore.vo.StoreInfoVo;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.servestorehelper.cart.ServeCartManager;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartProductVo;
import com.talmerix.vicinity.commonlibrary.servestorehelper.vo.CartStoreVo;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 购物车
 * 
 */
public class CartHomeActivity extends BaseActivity {
	
	//标题栏
	private TitleBar titleBar;
	//编辑按钮栏
	private TextView editButton;
	//购物车列表
	private ExpandableListView cartListView;
	//空数据视图
	private View emptyView;
	//逛逛按钮
	private Button toAroundButton;
	//删除按钮栏
	private RelativeLayout deleteLayout;
	//删除对话框
	private MessageDialog deleteDialog;
	//加载提示窗
	private LoadingDialog loadingDialog;
	//购物车控制适配器
	private CartExpandableAdapter cartAdapter;
	//H5商铺操作类
	private ServeStoreCartHelper cartOperator;
	//编辑模式
	private boolean editMode = false;
	//用户信息管理类
	private UserDataManager userSession;
	//定位相关
	private AddressStore locationHelper;
	//全选商品
	private CheckBox allSelectCheckBox;
	//删除按钮
	private Button deleteButton;
	//选中的商铺
	private CartStoreVo selectedStore;	
	//记录选中商铺的下标
	private int selectedStoreIndex;
	//记录之前点击的商铺下标
	private int pendingStoreIndex;
	//商铺缓存的选中状态
	private Map<String, Boolean> storeCheckedStates = new HashMap<String, Boolean>();
	//商品缓存的选中状态
	private Map<String, Boolean> productCheckedStates = new HashMap<String, Boolean>();
	//商铺集合（用于适配器）
	private List<CartStoreVo> storeList = new ArrayList<CartStoreVo>();
	//错误商铺信息
	private List<CartStoreVo> wrongStoreList = new ArrayList<CartStoreVo>();
	//选中的商品
	private List<CartProductVo> selectedProducts = new ArrayList<CartProductVo>();
	//H5商铺API
	private CloudStoreApiImpl shopService = CloudStoreApiImpl.getInstance();
	//订单API实现类
	private OrderApi cartService = OrderApiImpl.getInstance();
	//订单总信息
	private BaseVo<ConfirmOrderVo> confirmOrderResult = new BaseVo<ConfirmOrderVo>();	
	/**
	 * Data of the last confirm-order response; navigateToConfirmOrder fills in extra fields on it
	 * and passes it on.
	 */
	private ConfirmOrderVo confirmOrderVo;
	/**
	 * SKU list from the latest confirm-order response, used to sync the local cart before
	 * reloading.
	 */
	private List<ConfirmOrderGoodsDetailsVo> goodsDetailsList;
	/**
	 * Store info from the latest confirm-order response; its id is passed when syncing goods, and
	 * it is saved when the order fails.
	 */
	private StoreInfoVo storeInfo;
	/**
	 * Holds the last store-check response, and its requestCallBack flag gates new store-check
	 * requests; each response replaces the object.
	 */
	private BaseVo<CheckStoreVo> checkStoreResult = new BaseVo<CheckStoreVo>();
	//自定义消息接收 Handler
	private ActivityHandler messageHandler;
	/**
	 * Holds the last cloud-store info response, and its flag gates requestShopInfo in the same way
	 * as checkStoreResult.
	 */
	private BaseVo<ShopAndActInfoVo> shopActResult = new BaseVo<ShopAndActInfoVo>();
	//删除确认对话框
	MessageDialog.ButtonCallback dialogCallback = new MessageDialog.ButtonCallback() {
		
		// Removes every checked product in normal groups, then refreshes so amounts, the
		// select-all box and the bottom bar match the smaller list; cancel leaves everything
		// unchanged.
		@Override
		public void onConfirm() {
			//执行删除商品
			removeCheckedProducts();
			//刷新购物车视图
			refreshCartView();
		}
		
		@Override
		public void onCancel() {
		}
	};
	//购物车控制适配器回调
	private CartExpandableAdapter.OnCartClickListener cartItemListener = new CartExpandableAdapter.OnCartClickListener() {
		
		@Override
		public void onCartClick(int viewId, int groupPosition, int childPosition) {
			// Drops clicks whose group index is no longer valid, for example a click delivered
			// after a delete shrank storeList; this also covers the back-button branch.
			if (storeList == null || groupPosition >= storeList.size()) {
				return;
			}
			// Picks the action from the id of the clicked child view; any id not listed falls
			// through to opening the product's detail page.
			if (viewId == R.id.img_back) {
				finish();
			} else if (viewId == R.id.iv_store_all) {
				//主商铺全选
				toggleStoreChecked(groupPosition);
				// Every branch that changes check state, quantities or contents calls
				// refreshCartView afterwards, so totals and the select-all box are recomputed from
				// storeList.
				refreshCartView();
			} else if (viewId == R.id.tv_add_goods) {
				//进入商铺
				checkStoreStatus(groupPosition);
			} else if (viewId == R.id.rl_store || viewId == R.id.rl_wrong_name) {
				//商铺点击
				checkStoreStatus(groupPosition);
			} else if (viewId == R.id.tv_confirm) {
				//结算商鋪
				checkoutStore(groupPosition);
			} else if (viewId == R.id.tv_delete_all) {
				//删除错误商品
				deleteWrongGoods();
				// deleteWrongGoods already updates the adapter; this full refresh also resets the
				// select-all box and hides the edit button when no normal stores remain.
				refreshCartView();
			} else if (viewId == R.id.iv_select) {
				//主商品勾选
				toggleProductChecked(groupPosition, childPosition);
				refreshCartView();
			} else if (viewId == R.id.img_wrong_select) {
				//失效商品勾选
				toggleWrongProductChecked(groupPosition, childPosition);
				refreshCartView();
			} else if (viewId == R.id.img_sub) {
				//减少货品数量
				decreaseQuantity(groupPosition, childPosition);
				refreshCartView();
			} else if (viewId == R.id.img_add) {
				//增加商品数量
				increaseQuantity(groupPosition, childPosition);
				refreshCartView();
			} else if (viewId == R.id.img_delete) {
				//删除单个商品
				deleteProduct(groupPosition, childPosition);
				//刷新购物车视图
				refreshCartView();
			} else {
				//根据商铺类型打开商品详情
				openGoodsDetails(groupPosition, childPosition);
			}
		}
	};
	
	// 点击事件监听
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Handles the title bar, the bottom delete bar and the browse button on the empty
			// view.
			if (view.getId() == R.id.img_back) {//返回按钮
				finish();
			} else if (view.getId() == R.id.tv_right) {//编辑
				//切换编辑模式
				toggleEditMode();
			} else if (view.getId() == R.id.btn_delete) {//删除
				deleteDialog.show();
			} else if (view.getId() == R.id.cb_all_select) {//全选
				// The CheckBox has already toggled itself when onClick runs, so isChecked() is the
				// new target state for every normal product.
				setAllChecked(allSelectCheckBox.isChecked());//全选
				refreshCartView();
			} else if (view.getId() == R.id.tv_to_around) {//逛逛
				//切换到逛逛页
				CallbackRegistry.getInstance().dispatch(getString(R.string.cloudstore), "startMainActivity");
			}
		}
	};
	
	/**
	 * Call order matters: the handler must exist before registerListeners sends the cart-check
	 * request, and initViews must fill storeList and create userSession before that request's
	 * parameters are built.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Standard Activity creation, which must run before setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_fragment);
		
		initHandler();
		
		initViews();
		
		registerListeners();
		
	}
	
	/**
	 * Routes network results by msg.what; the codes match the success and failure codes passed at
	 * each request site in this activity.
	 */
	private void initHandler() {
		messageHandler = new ActivityHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				// Results are dropped when the handler's activity is gone or finishing, so no
				// dialogs or toasts are shown on a closing screen.
				Activity activity = messageHandler.activityReference.get();
				if (activity != null && !activity.isFinishing()) {
					switch (msg.what) {
						// 确认订单成功
						case 69634: {
							// Hiding first resets the in-flight flag, so a new checkout is allowed
							// even if processing the response throws later.
							hideLoading();
							handleConfirmOrderResponse(msg.obj);
							handleConfirmOrderResult();
							break;
						}
						// 确认订单失败
						case 69635: {
							hideLoading();
							showConfirmOrderFail();
							break;
						}
						// 商铺校验成功
						case 69657: {
							// Resets the store-check flag before the response object replaces
							// checkStoreResult.
							hideCheckLoading();
							handleCheckStoreResponse(msg.obj);
							handleCheckStoreResult();
							break;
						}
						// 商铺校验失败
						case 69664: {
							hideCheckLoading();
							// The store-check failure path only dismisses the dialog and shows the
							// no-network toast.
							ToastUtils.showToast(activity, getString(R.string.str_no_network));
							break;
						}
						// 商铺信息请求成功
						case 131076: {
							// Resets the cloud-store flag before handleShopActResponse replaces
							// shopActResult with the response.
							hideShopLoading();
							handleShopActResponse(msg.obj);
							handleShopActResult();
							break;
						}
						// 商铺信息请求失败
						case 131077: {
							// On failure only the dialog and flag are reset; no message is shown.
							hideShopLoading();
							break;
						}
						default:
							break;
						
					}
				}
			}
		};
	}
	
	/**
	 * Builds dialogs, helpers and views, binds the adapter to storeList, then loads the cart from
	 * the local store and draws it once.
	 */
	public void initViews() {
		//初始化对话框
		deleteDialog = new MessageDialog(this, "", getString(R.string.str_choice_delete));
		deleteDialog.setButtonCallback(dialogCallback);
		loadingDialog = new LoadingDialog(this);
		//用户信息管理类
		userSession = new UserDataManager(this);
		//地址信息（定位信息）
		locationHelper = new AddressStore(this);
		// 标题栏
		titleBar = new TitleBar(this, clickListener);
		titleBar.setTitle(R.string.cloud_store_shop_cart);
		// The title bar's right text serves as the edit/done toggle; toggleEditMode swaps its
		// text.
		editButton = titleBar.getRightTextView();
		editButton.setOnClickListener(clickListener);
		editButton.setText(R.string.str_edit);
		// 购物车列表
		cartListView = (ExpandableListView) findViewById(R.id.elv_cart_list);
		//去掉分组指示器
		cartListView.setGroupIndicator(null);
		// 空数据视图
		emptyView = findViewById(R.id.ll_no_data);
		//去逛逛
		toAroundButton = (Button) findViewById(R.id.tv_to_around);
		// The browse button on the empty view dispatches startMainActivity through
		// CallbackRegistry.
		toAroundButton.setOnClickListener(clickListener);
		
		// storeList is given to the adapter here and again on every updateData call;
		// reloadCartData clears and refills this same list instead of replacing it.
		cartAdapter = new CartExpandableAdapter(this, storeList);
		cartAdapter.setOnCartClickListener(cartItemListener);
		cartListView.setAdapter(cartAdapter);
		// The ExpandableListView shows emptyView while the adapter reports no groups.
		cartListView.setEmptyView(emptyView);

		// The delete bar is only visible in edit mode while at least one normal store exists.
		deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete);
		// 全部选中
		allSelectCheckBox = (CheckBox) findViewById(R.id.cb_all_select);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		allSelectCheckBox.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);

		//获取购物车信息
		reloadCartData();
		
		//初始化购物车
		refreshCartView();
	}

	/**
	 * 
	 * 描述：展开所有元素
	 * 
	 */
	public void expandAllGroups() {
		// Groups are expanded again on every refresh because groups added by a reload start
		// collapsed.
		for (int i = 0, count = cartAdapter.getGroupCount(); i < count; i++) {
			cartListView.expandGroup(i);
		}
		// 让组不可用点击收缩
		cartListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the group click, so the user can never collapse a store.
				return true;// 让组不可用点击收缩
			}
		});
	}
	
	/**
	 * 
	 * 描述：设置全选或全不选
	 * 
	 * @param isChecked
	 */
	private void setAllChecked(boolean isChecked) {
		// Invalid groups get only their own checked flag; their products are left alone so they
		// keep their separate selection.
		if (storeList != null) {
			for (CartStoreVo cartStoreVo : storeList) {
				// The store flag is set even for invalid groups, which updateSelectAllState
				// ignores.
				cartStoreVo.setChecked(isChecked);
				
				if (!cartStoreVo.isWrongFlag()) {
					List<CartProductVo> productList = cartStoreVo.getProductList();
					for (CartProductVo cartProductVo : productList) {
						cartProductVo.setChecked(isChecked);
					}
				}
			}
		}
	}	
	
	/**
	 * 
	 * 描述：更新全选狀態
	 * 
	 */
	private void updateSelectAllState() {
		// Only products with status "0" count. allChecked starts true, so a cart with no normal
		// products shows the box as checked. containsNormal becomes true only if some normal
		// product is checked. Example: two normal products, one checked, gives an unchecked box
		// with delete enabled.
		if (storeList != null) {
			boolean allChecked = true;
			boolean containsNormal = false;
			for (CartStoreVo store : storeList) {
				List<CartProductVo> productList = store.getProductList();
				for (CartProductVo cartProductVo : productList) {
					if ("0".equals(cartProductVo.getProductStatus())) {
						if (cartProductVo.isChecked()) {
							containsNormal = true;
						} else {
							allChecked = false;
						}
					}
				}
			}
			// 更新全选框状态
			allSelectCheckBox.setChecked(allChecked);
			// 刷新删除按钮状态
			deleteButton.setEnabled(containsNormal);
		}
	}
	
	/**
	 * 
	 * 描述：切换选中状态
	 * 
	 * @param groupPosition
	 */
	private void toggleStoreChecked(int groupPosition) {
		// Flips the store's flag and copies the new value to each of its products, so the store
		// check always overrides individual product checks.
		if (storeList != null) {
			CartStoreVo cartStoreVo = storeList.get(groupPosition);
			
			boolean newCheckdStatus = !cartStoreVo.isChecked();
			// 设置商铺选中状态
			cartStoreVo.setChecked(newCheckdStatus);
			// 设置商品选中状态
			for (CartProductVo cartProductVo : cartStoreVo.getProductList()) {
				cartProductVo.setChecked(newCheckdStatus);
			}
		}
	}
	
	/**
	 * 
	 * 描述：删除错误商品（商铺关闭、超时）
	 * 
	 */
	private void deleteWrongGoods() {
		//删除DB和内存数据
		for (int i = 0; i < wrongStoreList.size(); i++) {
			// Deletes each product of the invalid groups from the local cart by product and store
			// id before the groups leave memory.
			List<CartProductVo> wrongProducts = wrongStoreList.get(i).getProductList();
			for (CartProductVo cartProductVo : wrongProducts) {
				ServeCartManager.getInstance().deleteProduct(
						CartHomeActivity.this,
						cartProductVo.getProductId(),
						cartProductVo.getStoreId());
			}
		}
		// 删除整个失效店铺
		storeList.removeAll(wrongStoreList);
		// Clearing wrongStoreList keeps updateBottomVisibility's normal-group count equal to
		// storeList's size.
		if (wrongStoreList != null) {
			wrongStoreList.clear();
		}
		// 刷新页面
		cartAdapter.updateData(editMode, storeList);
	}
	
	/**
	 * 
	 * 描述：删除单个商品
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	private void deleteProduct(int groupPosition, int childPosition) {
		// The whole delete is inside a try, so a bad index only prints a stack trace and leaves
		// data unchanged.
		try {
			//删除内存数据
			CartStoreVo store = storeList.get(groupPosition);//获取父节点元素
			List<CartProductVo> products = store.getProductList();
			// Reads the product before removing it so its ids can delete the matching local cart
			// record.
			CartProductVo product = products.get(childPosition);
			//删除db数据
			ServeCartManager.getInstance().deleteProduct(this, 
					product.getProductId(),
					product.getStoreId());
			//删除数据
			products.remove(childPosition);
			//如果商铺下商品被删完,则删除商铺
			if (products.size() == 0) {
				// A store with no products left is dropped, which moves the positions of the
				// groups after it.
				storeList.remove(groupPosition);
			}
			//刷新购物车界面
			cartAdapter.updateData(editMode, storeList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 描述：切换商品选中状态
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	private void toggleProductChecked(int groupPosition, int childPosition) {
		// In one pass, flips the clicked product and checks whether all products are now checked.
		// Example: three products with two checked; clicking the third checks all, so the store
		// becomes checked.
		CartStoreVo cartStoreVo = storeList.get(groupPosition);
		List<CartProductVo> products = cartStoreVo.getProductList();

		boolean allChecked = true;
		for (int i = 0, count = products.size(); i < count; i++) {
			CartProductVo cartProductVo = products.get(i);
			//点中商品更新勾选状态
			if (childPosition == i) {
				cartProductVo.setChecked(!cartProductVo.isChecked());
			}
			//一个为非选中则不全选（以便更新勾选状态）
			if (!cartProductVo.isChecked()) {
				allChecked = false;
			}
		}
		//更新商铺勾选状态
		cartStoreVo.setChecked(allChecked);
	}
	
	/**
	 * 
	 * 描述：切换错误商品选中状态
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	private void toggleWrongProductChecked(int groupPosition, int childPosition) {
		// Flips only the clicked invalid product and refreshes the adapter; the group's own flag
		// is not recomputed here.
		CartStoreVo cartStoreVo = storeList.get(groupPosition);
		List<CartProductVo> products = cartStoreVo.getProductList();

		for (int i = 0, count = products.size(); i < count; i++) {
			CartProductVo cartProductVo = products.get(i);
			//点中商品更新勾选状态
			if (childPosition == i) {
				cartProductVo.setChecked(!cartProductVo.isChecked());
			}
		}
		//刷新适配器
		cartAdapter.updateData(editMode, storeList);
	}
	
	/**
	 * 
	 * 描述：打开商品详情（按商铺类型）
	 * 
	 * @param groupPosition
	 *            父级下标
	 * @param childPosition
	 *            子级下标
	 */
	private void openGoodsDetails(int groupPosition, int childPosition) {
		// Opens GoodsDetailsActivity for store type "0" and ServeStoreGoodsDetailsActivity for
		// every other type, passing product and store ids as goodsId and shopId.
		CartStoreVo store = storeList.get(groupPosition);
		CartProductVo product = store.getProductList().get(childPosition);
		
		Intent intent = new Intent();
		intent.putExtra("goodsId", product.getProductId());
		intent.putExtra("shopId", product.getStoreId());
		
		if ("0".equals(store.getStoreType())) {
			intent.setClass(this, GoodsDetailsActivity.class);
		} else {
			intent.setClass(this, ServeStoreGoodsDetailsActivity.class);
		}
		startActivity(intent);
	}
	
	/**
	 * 
	 * 描述：增加购物车商品数量
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	private void increaseQuantity(int groupPosition, int childPosition) {
		// The quantity change is delegated to cartOperator with the product object itself; the
		// click handler then calls refreshCartView to recompute totals.
		CartStoreVo cartStoreVo = storeList.get(groupPosition);
		final CartProductVo product = cartStoreVo.getProductList().get(childPosition);

		// cartOperator is created in registerListeners, so this needs that method to have run.
		cartOperator.incrementCartProductRecord(product);
	}
	
	/**
	 * 
	 * 描述：减少购物车商品数量
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	private void decreaseQuantity(int groupPosition, int childPosition) {
		// Mirror of increaseQuantity; the helper decides what happens when the count goes down.
		CartStoreVo cartStoreVo = storeList.get(groupPosition);
		final CartProductVo product = cartStoreVo.getProductList().get(childPosition);

		cartOperator.decrementCartProduct(product);
	}
	
	//创建购物车监听回调
	private CallbackRegistry.Listener actionListener;
	
	//注册监听器
	public void registerListeners() {
		// 创建购物车监听回调
		actionListener = new CallbackRegistry.Listener() {
			
			@Override
			public void onEvent(Object sender, String action) {
				// Handles broadcast actions from other screens; unknown actions are ignored.
				switch (action) {
				case "actionCartNum"://更新购物车数量
					//在购物车页面时，避免重复更新
					ActivityManager manager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE); 
					// Reads the top activity of the current task; the cart reloads only when
					// another screen is in front, so updates while it is on top are not repeated.
					ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
					String activityName = info.topActivity.getClassName();          //完整名  
					if (!activityName.equals(CartHomeActivity.this.getClass().getName())) {
						reloadCartData();
						refreshCartView();
					}
					break;
				// A store-closed event reloads from the local cart so closed stores' products move
				// into the invalid groups.
				case "actionStoreClose":
					//刷新缓存中商铺信息
					reloadCartData();
					refreshCartView();
					break;
				// After login, resumes checkout of the remembered group only when userSession's
				// data1 is "0".
				case "actionLoginSettlement":
					//登录成功，判断是否继续结算
					if ("0".equals(userSession.getData1())) {
						checkoutStore(pendingStoreIndex);
					}
					break;
				default:
					break;
				}
			}
		};
		// Registered here and removed in onDestroy so the registry does not keep calling a
		// destroyed activity.
		CallbackRegistry.getInstance().addListener(actionListener);
		
		//初始化
		cartOperator = new ServeStoreCartHelper(this);
		//请求购物车实物信息
		requestCartCheck();
	}
	
	/**
	 * 
	 * 描述：检查购物车实物商品信息
	 * 
	 */
	private void requestCartCheck() {
		// Skips the check when offline or when the user is not logged in; in both cases nothing is
		// sent.
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			// 用户未登录，不进行校验
			if (!userSession.isLoggedIn()) {
				return;
			}
			// The result goes to messageHandler with the two codes passed here and is parsed as
			// plain BaseVo.
			shopService.gotoShoppingCart(messageHandler, 
					601,
					608, 
					buildCartCheckParams(), BaseVo.class);
		}
	}
	
	/**
	 * Collects product ids from every group in storeList, including invalid groups appended at the
	 * end. Example: stores with two and one products give a list of three ids plus userId.
	 */
	private JsonRequest buildCartCheckParams() {
		JsonRequest jsonRequest = new JsonRequest(CartHomeActivity.this);
		JSONObject data = new JSONObject();

		try {
			JSONArray list = new JSONArray();
			// 获取所有商品信息
			for (CartStoreVo store : storeList) {
				List<CartProductVo> products = store.getProductList();
				for (CartProductVo cartProductVo : products) {
					list.put(cartProductVo.getProductId());// 拼接商品id
				}
			}

			data.put("list", list);
			data.put("userId", userSession.getUserId());

			jsonRequest.putData(data);
			Logger.info(CartHomeActivity.class.getSimpleName(), jsonRequest.toString());
		} catch (Exception e) {
			// A JSON error is only logged, and the request is still returned with whatever data
			// was added.
			Logger.error(CartHomeActivity.class.getSimpleName(), e.getMessage());
		}
		return jsonRequest;
	}
	
	/**
	 * 
	 * 描述：保存商铺和商品的选中状态
	 * 
	 */
	private void saveCheckedStates() {
		// Snapshots check states keyed by store id and product id so a reload can restore them; if
		// an id appears twice, the later entry wins.
		storeCheckedStates.clear();
		productCheckedStates.clear();
		if (storeList != null) {
			for (int i = 0, count = storeList.size(); i < count; i++) {
				CartStoreVo cartStoreVo = storeList.get(i);
				storeCheckedStates.put(cartStoreVo.getStoreId(), cartStoreVo.isChecked());
				
				List<CartProductVo> products = cartStoreVo.getProductList();
				for (int j = 0; j < products.size(); j++) {
					CartProductVo product = products.get(j);
					productCheckedStates.put(product.getProductId(), product.isChecked());
				}
			}
		}
	}
	
	/**
	 * 
	 * 描述：重新加载购物车信息
	 * 
	 */
	private void reloadCartData() {
		// Rebuilds storeList from the local cart. A null store list leaves current data as is.
		// Example: store A with p1 at status "0" and p2 at status "2" yields group A holding p1
		// plus an invalid copy of A holding p2, both checked by default unless a saved state
		// exists.
		List<CartStoreVo> cartStoreVoList = ServeCartManager.getInstance().queryStoreList(this);
		if (cartStoreVoList != null) {
			// States must be saved before storeList is cleared, since they are read from it.
			saveCheckedStates();
			storeList.clear();
			// 有效商铺、商品
			List<CartProductVo> productList = null;
			List<CartProductVo> wrongProductList = null;
			wrongStoreList.clear();
			for (CartStoreVo cartStoreVo : cartStoreVoList) {
				// 查出商铺对应的商品
				productList = ServeCartManager.getInstance().queryProductList(this, cartStoreVo.getStoreId());
				// 失效商铺
				CartStoreVo cartWrongStoreVo = cartStoreVo.getNewData();
				// 失效商品
				wrongProductList = new ArrayList<CartProductVo>();
				
				// 商品状态判断
				if (productList != null && productList.size() > 0) {
					// The iterator's remove lets products be moved out of productList during the
					// loop without a ConcurrentModificationException.
					Iterator<CartProductVo> iterator = productList.iterator();
					while (iterator.hasNext()) {
						CartProductVo cartProductVo = iterator.next();
						// 判断是否选中,保存当前购物车的商品状态
						if (productCheckedStates.containsKey(cartProductVo.getProductId())) {
							cartProductVo.setChecked(productCheckedStates.get(cartProductVo.getProductId()));
						} else {
							// Products not seen before default to checked, so new items count
							// toward the store total.
							cartProductVo.setChecked(true);
						}
						// 放入失效商品中
						if (!"0".equals(cartProductVo.getProductStatus())) {
							wrongProductList.add(cartProductVo);
							iterator.remove();
						} else {
							// 商品状态正常，店铺状态异常（商铺与店铺状态统一）
							if ("3".equals(cartStoreVo.getStoreStatus())) {
								// A closed store (status "3") makes its normal products invalid
								// too, marked with status "3".
								cartProductVo.setProductStatus("3");
								wrongProductList.add(cartProductVo);
								iterator.remove();
							}
						}
					}
				} else {
					// 清除没有商品的商铺
					ServeCartManager.getInstance().deleteStore(this, cartStoreVo.getStoreId());
				}
				
				// 保存商铺正常商品列表
				if (productList != null && productList.size() > 0) {
					// The store check is restored by store id, defaulting to checked for a store
					// not seen before.
					if (storeCheckedStates.containsKey(cartStoreVo.getStoreId())) {
						cartStoreVo.setChecked(storeCheckedStates.get(cartStoreVo.getStoreId()));
					} else {
						cartStoreVo.setChecked(true);
					}
					cartStoreVo.setProductList(productList);
					storeList.add(cartStoreVo);
				}
				
				// 失效商品
				if (wrongProductList != null && wrongProductList.size() > 0) {
					// Invalid products go into a separate store object from getNewData, flagged
					// wrong, so one store can appear once as a normal group and once as an invalid
					// group.
					cartWrongStoreVo.setWrongFlag(true);
					cartWrongStoreVo.setProductList(wrongProductList);
					wrongStoreList.add(cartWrongStoreVo);
				}

			}//end for

			// Invalid groups are appended after all normal groups; the first is marked as header
			// and the last as floor, so a single invalid group gets both flags.
			if (wrongStoreList != null && wrongStoreList.size() > 0) {
				//标记第一个商铺为头标
				int size = wrongStoreList.size();
				wrongStoreList.get(0).setHeaderFlag(true);
				//标记最后一个商铺为尾部
				wrongStoreList.get(size - 1).setFloorFlag(true);
				//加入集合
				storeList.addAll(wrongStoreList);
			}
		}
	}
	
	/**
	 * 
	 * 描述：刷新购物车
	 * 
	 */
	public void refreshCartView() {
		// 更新商品金额（金额计算规则，商铺模式、店铺模式）
		recalculateAmounts();
		// 刷新适配器
		cartAdapter.updateData(editMode, storeList);
		// 刷新全选状态
		updateSelectAllState();
		// 刷新编辑编辑区域状态
		updateBottomVisibility();
		// 展开所有商铺
		expandAllGroups();
	}
	
	/**
	 * 
	 * 描述：刷新编辑编辑区域状态
	 * 
	 */
	private void updateBottomVisibility() {
		// 无正常商品，隐藏编辑按钮
		int storeListSize = storeList == null ? 0 : storeList.size();
		// Invalid groups are also inside storeList, so subtracting their count gives the number of
		// normal groups. Example: three groups with one invalid leaves two, so the edit button
		// shows.
		int wrongStoreListSize = wrongStoreList == null ? 0 : wrongStoreList.size();
		
		if (storeListSize - wrongStoreListSize > 0) {
			editButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.GONE);
		}

		// 非编辑模式，不显示底部
		if (!editMode || (storeListSize - wrongStoreListSize) <= 0) {
			// The delete bar is hidden outside edit mode and whenever no normal group remains.
			deleteLayout.setVisibility(View.GONE);
		} else {
			deleteLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 
	 * 描述：计算（商铺、商品）金额
	 * 
	 */
	private void recalculateAmounts() {
		// For each store, sums buyNum times price over checked products, minus any low-price
		// discount. Example: price 10, low price 8, buyNum 3; if getLowPriceQuantity returns 2,
		// the discount is 2 × 2 = 4 and the product adds 26.
		if (storeList != null) {
			// 计算商品金额
			for (CartStoreVo store : storeList) {
				// 商品
				List<CartProductVo> productList = store.getProductList();
				// Totals are decimal strings; lowCouponAmount stays an empty string when no
				// product qualifies for the low price.
				String productAmount = "0";
				String lowCouponAmount = "";
				for (CartProductVo cartProductVo : productList) {
					// 只计算选中的商品
					if (cartProductVo.isChecked()) {
						// 普通计算模式
						BigDecimal xPrice = DecimalUtils.multiply(
									Integer.valueOf(cartProductVo.getBuyNum()),
									cartProductVo.getProductPrice());
						//底价商品库存
						int lockStock = DecimalUtils.toInt(cartProductVo.getLockStock());
						// 底价优惠额
						if ("1".equals(cartProductVo.getIsLowPrice()) && lockStock > 0) {
							//商品原价
							String productPrice = cartProductVo.getProductPrice();
							//商品底价
							String lowPrice = cartProductVo.getLowPrice();
							//购买数量
							int buyNum = cartProductVo.getBuyNum();
							//底价上限
							int lowStock = DecimalUtils.toInt(cartProductVo.getLowPriceUpper());
							//差价
							String diff = DecimalUtils.subtract(productPrice, lowPrice);
							//底价优惠数量
							int amount = CommonUtils.getLowPriceQuantity(buyNum, lowStock, lockStock);
							//底价优惠金额
							String sum = DecimalUtils.multiplyToString(amount, diff);
							//累计底价优惠金额
							lowCouponAmount = DecimalUtils.add(lowCouponAmount, sum);
							//计算商品金额
							xPrice = DecimalUtils.subtractDecimal(xPrice, sum);
						}
						// 累计商品金额
						productAmount = DecimalUtils.addDecimal(productAmount, xPrice);
					}
				}
				// 设置商品金额
				store.setLowCouponAmount(lowCouponAmount);
				// Unchecked products add nothing, so a store with nothing checked gets an amount
				// of "0".
				store.setProductAmount(productAmount);
			}
		}
	}
	
	/**
	 * 
	 * 描述：删除已经被选中的商品
	 * 
	 */
	private void removeCheckedProducts() {
		// Walks stores and products from the end so removing an element never shifts an index not
		// yet visited.
		if (storeList != null) {
			for (int i = storeList.size() - 1; i >= 0; i--) {
				CartStoreVo cartStoreVo = storeList.get(i);
				// 忽略错误商品的删除
				if (!cartStoreVo.isWrongFlag()) {
					List<CartProductVo> products = cartStoreVo.getProductList();
					for (int j = products.size() - 1; j >= 0; j--) {
						CartProductVo product = products.get(j);
						if (product.isChecked()) {
							//删除数据库缓存
							ServeCartManager.getInstance().deleteProduct(this, 
									product.getProductId(),
									product.getStoreId());
							//删除当前元素
							products.remove(j);
						}
					}
					//判断店铺余下的商品信息
					if (products == null || products.size() == 0) {
						//删除父级商铺
						storeList.remove(i);
					}
				}
			}
		}
	}
	
	/**
	 * 
	 * 描述：切换编辑模式
	 * 
	 */
	private void toggleEditMode() {
		// Entering and leaving edit mode both uncheck everything, so checkout amounts are zero
		// until the user checks items again.
		if (editMode) {
			editMode = false;
			editButton.setText(R.string.str_edit);
			deleteLayout.setVisibility(View.GONE);
		} else {
			editMode = true;
			editButton.setText(R.string.str_done);
			deleteLayout.setVisibility(View.VISIBLE);
		}
		//取消全部选中
		setAllChecked(false);
		//刷新界面
		refreshCartView();
	}
	
	/**
	 * 
	 * 描述：结算店铺
	 * 
	 * @param groupPosition
	 */
	private void checkoutStore(int groupPosition) {
		// data1 "1" marks a checkout in progress and the index is saved, so the login-success
		// event can resume checkout of the same group.
		userSession.setData1("1");
		pendingStoreIndex = groupPosition;
		// 判断登录
		if (!TextUtils.isEmpty(userSession.getUserId())) {
			selectedStore = storeList.get(groupPosition);
			// 获取选中商品
			collectCheckedProducts();
			// 商品重新确认
			requestConfirmOrder();
		} else {
			// 未登录，打开登录页面
			CallbackRegistry.getInstance().dispatch(null, "startLoginActivity");
		}
	}
	
	/**
	 * 
	 * 描述：获取所有选中的商品
	 * 
	 */
	private void collectCheckedProducts() {
		// Rebuilds selectedProducts from the checked products of selectedStore only; other stores'
		// checks do not matter.
		selectedProducts.clear();
		List<CartProductVo> products = selectedStore.getProductList();
		for (int i = 0; i < products.size(); i++) {
			CartProductVo product = products.get(i);
			if (product.isChecked()) {
				selectedProducts.add(product);
			}
		}
	}
	
	/**
	 * 描述：构建重新确认订单的请求参数
	 * @return JsonRequest
	 */
	public JsonRequest buildConfirmOrderParams() {
		// 创建JSON请求实体
		JsonRequest jsonRequest = new JsonRequest(CartHomeActivity.this);
		//请求参数
		JSONObject data = new JSONObject();
		
		// Sends store, user and location fields, the order and SKU types chosen by store type, the
		// store status as isCheckTime, and one entry per selected product.
		try {
			data.put("storeId", selectedStore.getStoreId());
			data.put("userId", userSession.getUserId());
			data.put("userPhone", userSession.getPhone());
			data.put("lng", locationHelper.getLongitude());
			data.put("lat", locationHelper.getLatitude());
			data.put("cityName", locationHelper.getCity());
			data.put("provinceName", locationHelper.getProvince());
			data.put("areaName", locationHelper.getArea());
			//区分商品类型
			if ("0".equals(selectedStore.getStoreType())) {
				// Store type "0" sends orderType 0 and skuType 0; every other type sends 1 and 2.
				data.put("orderType", 0);
				data.put("skuType", 0);
			} else {
				data.put("orderType", 1);
				data.put("skuType", 2);
			}
			//APP类型：（1，IOS；2，微信；3，Android）
			data.put("channel", 3);
			data.put("isCheckTime", selectedStore.getStoreStatus());
			JSONArray jsonArray = new JSONArray();
			//遍历选中的商品
			for (int i = 0; i < selectedProducts.size(); i++) {
				CartProductVo product = selectedProducts.get(i);
				// selectedProducts already holds only checked items, so this check passes for each
				// entry.
				if (product.isChecked()) {
					//构建参数
					JSONObject skuObject = new JSONObject();
					skuObject.put("storeSkuId", product.getProductId());
					skuObject.put("updateTime", product.getUpdateTime());
					skuObject.put("quantity", String.valueOf(product.getBuyNum()));
					skuObject.put("skuPrice", product.getProductPrice());
					// Defaults to activity type "0"; a low-price product becomes "7" and a
					// member-only product "5", and low price wins when both flags are "1".
					skuObject.put("skuActType", "0");
					//底价商品
					if ("1".equals(product.getIsLowPrice())) {
						skuObject.put("skuActType", "7");
						skuObject.put("skuActPrice", product.getLowPrice());
						//购物车数量
						int buyNum = DecimalUtils.toDecimal(Integer.valueOf(product.getBuyNum())).intValue();
						//底价库存
						int stock = DecimalUtils.toDecimal(product.getLockStock()).intValue();
						//底价上限
						int lowUpper = DecimalUtils.toDecimal(product.getLowPriceUpper()).intValue();
						// Uses the same helper as recalculateAmounts, so the quantity sent matches
						// the discount shown in the cart.
						int amount = CommonUtils.getLowPriceQuantity(buyNum, lowUpper, stock);
						skuObject.put("skuActQuantity", "" + amount);
					} else if ("1".equals(product.getIsPrivliege())) {//会员专属
						skuObject.put("skuActType", "5");
					}
					//添加到数组中
					jsonArray.put(skuObject);
				}
			}
			//请求参数集合
			data.put("skuList", jsonArray);
			//添加到主object中
			jsonRequest.putData(data);
		} catch (JSONException e) {
			// A JSON error leaves the fields put so far and still returns the request.
			e.printStackTrace();
		}
		return jsonRequest;
	}
	
	/**
	 * 
	 * 描述：重新确认商品
	 * 
	 */
	private void requestConfirmOrder() {
		// A request is sent only when the previous one has returned (flag true) or no result
		// object exists; the flag is set false here and restored by hideLoading.
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			//判断请求是否已经返回
			if (confirmOrderResult == null || confirmOrderResult.isRequestCallBack()) {
				if (confirmOrderResult != null) {
					//正在请求...
					confirmOrderResult.setRequestCallBack(false);
				}
				loadingDialog.show();
				// The TypeToken keeps the generic type BaseVo<ConfirmOrderVo> for parsing the
				// response.
				Type type = (new TypeToken<BaseVo<ConfirmOrderVo>>() { }).getType();
				cartService.reconfirmOrder(messageHandler,
						69634,
						69635, 
						buildConfirmOrderParams(), type);
			}
		} else {
			// When offline no request is made, and the in-flight flag stays unchanged.
			ToastUtils.showToast(this, getString(R.string.str_no_network));
		}
	}
	
	/**
	 * 
	 * 描述：隐藏加载
	 * 
	 */
	private void hideLoading() {
		//隐藏对话框
		loadingDialog.dismiss();
		if (confirmOrderResult != null) {
			//false：正在请求；true：可以请求
			confirmOrderResult.setRequestCallBack(true);
		}
	}
	
	/**
	 * 
	 * 描述：显示确认订单失败
	 * 
	 */
	private void showConfirmOrderFail() {
		// Failure toast for the confirm-order error message.
		ToastUtils.showToastRes(this, R.string.serve_store_confirm_order_fail);
	}
	
	/**
	 * 
	 * 描述：处理确认订单结果
	 * 
	 * @param result
	 */
	private void handleConfirmOrderResponse(Object result) {
		// The response replaces confirmOrderResult; confirmOrderVo changes only when data is
		// present, so otherwise the previous value stays.
		confirmOrderResult = (BaseVo<ConfirmOrderVo>) result;
		if (confirmOrderResult != null && confirmOrderResult.getData() != null) {
			confirmOrderVo = confirmOrderResult.getData();
		}
	}
	
	/**
	 * 
	 * 描述：跳转商品确认页面
	 * 
	 */
	private void navigateToConfirmOrder() {
		// Store type "0" opens ConfirmOrderActivity with the response's code and message. Other
		// types also get store, column, send-price and fixed type flags and open the serve-store
		// page. Both use request code 110.
		if ("0".equals(selectedStore.getStoreType())) {
			confirmOrderVo.setCode(confirmOrderResult.getCode());
			confirmOrderVo.setMessage(confirmOrderResult.getMessage());
			// 跳转确认订单界面
			Intent intent = new Intent(this, ConfirmOrderActivity.class);
			intent.putExtra("confirmOrderVo", confirmOrderVo);
			startActivityForResult(intent, 110);
		} else {
			confirmOrderVo.setCode(confirmOrderResult.getCode());
			confirmOrderVo.setMessage(confirmOrderResult.getMessage());
			// H5商铺信息
			confirmOrderVo.setStoreId(selectedStore.getStoreId());
			confirmOrderVo.setServerColumnId(selectedStore.getServerColumnId());
			confirmOrderVo.setGoodsType("3");
			confirmOrderVo.setOrderType("1");
			confirmOrderVo.setIsSecKill("0");
			confirmOrderVo.setHasSendPrice(selectedStore.getHasSendPrice());
			confirmOrderVo.setIsSupportCart("1");
			confirmOrderVo.setGoodsType("3");
			confirmOrderVo.setOrderType("1");
			// 跳转确认订单界面
			Intent intent = new Intent(this, ServeStoreConfirmOrderActivity.class);
			intent.putExtra("confirmOrderVo", confirmOrderVo);
			startActivityForResult(intent, 110);
		}
	}
	
	/**
	 * 
	 * 描述：判断订单商品状态
	 * 
	 */
	private void handleConfirmOrderResult() {
		// On code "0", marks data1 "0", syncs the local cart from the returned SKUs, refreshes the
		// cart and then opens the confirm page. Otherwise it shows the error, syncs SKUs and store
		// info, and redraws without navigating. Any exception is caught and printed.
		try {
			if ("0".equals(confirmOrderResult.getCode())) {
				// 修改用户登录态
				userSession.setData1("0");
				// 存在提示信息
				if (!TextUtils.isEmpty(confirmOrderResult.getMessage())) {
					ToastUtils.showToast(this, confirmOrderResult.getMessage());
				}
				// 更新订单中的商品
				goodsDetailsList = confirmOrderResult.getData().getSkuList();
				// 订单中的商铺
				storeInfo = confirmOrderResult.getData().getStoreInfo();
				
				// The cart is synced only when SKUs are returned; navigation happens either way.
				if (goodsDetailsList != null && goodsDetailsList.size() > 0) {
					// 同步缓存
					cartOperator.refreshConfirmOrderGoods(goodsDetailsList, storeInfo.getId());
					// 更新缓存
					refreshCheckedProducts();
					// 重新加载商品
					reloadCartData();
					// 刷新界面
					refreshCartView();
				}
				// Runs after the cart refresh, so the confirm page opens with the local cart
				// already updated.
				navigateToConfirmOrder();
			} else {
				// Shows the server code and message, falling back to the generic failure text.
				ToastUtils.showResultToast(this,
									confirmOrderResult.getCode(),
									getString(R.string.serve_store_confirm_order_fail),
									confirmOrderResult.getMessage());
				if (confirmOrderResult.getData() != null) {
					// 更新订单中的商品
					goodsDetailsList = confirmOrderResult.getData().getSkuList();
					// 订单中的商铺
					storeInfo = confirmOrderResult.getData().getStoreInfo();
					
					if (goodsDetailsList != null && goodsDetailsList.size() > 0) {
						// 同步缓存，显示状态
						cartOperator.refreshConfirmOrderGoods(goodsDetailsList, storeInfo.getId());
					}
					// H5商铺
					if (storeInfo != null) {
						// 更新H5商铺信息
						saveStoreServiceInfo();
					}
					// 重新加载
					reloadCartData();
					//刷新界面
					refreshCartView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 描述：刷新选中商品
	 * 
	 */
	private void refreshCheckedProducts() {
		// Re-reads each selected product from the local cart by store and product id so
		// selectedProducts holds the values written by the sync, in the same order.
		if (selectedProducts != null) {
			List<CartProductVo> tempList = new ArrayList<CartProductVo>();
			for (CartProductVo cartProductVo : selectedProducts) {
				tempList.add(ServeCartManager.getInstance().queryProduct(this,
							cartProductVo.getStoreId(),
							cartProductVo.getProductId()));
			}
			// 重新赋值
			selectedProducts.clear();
			selectedProducts.addAll(tempList);
		}
	}
	
	/**
	 * 
	 * 描述：更新H5商铺相关信息
	 * 
	 */
	private void saveStoreServiceInfo() {
		// Saves the returned store info and service extension for the selected store's type and
		// user; failures are only printed.
		try {
			cartOperator.saveStoreCart(
						selectedStore.getStoreType(),
						storeInfo, 
						confirmOrderResult.getData().getStoreServExt(),
						userSession.getUserId());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 描述：校验并打开商铺
	 * 
	 * @param groupPosition
	 *            商铺下标
	 */
	private void checkStoreStatus(int groupPosition) {
		// The index is stored for the response handlers, which read storeList at this index when
		// the result arrives.
		selectedStoreIndex = groupPosition;
		
		CartStoreVo store = storeList.get(groupPosition);
		
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			// Store type "0" goes through requestShopInfo; other types send a store-check request
			// gated by checkStoreResult's flag.
			if ("0".equals(store.getStoreType())) {
				requestShopInfo(groupPosition);
			} else {
				if (checkStoreResult == null || checkStoreResult.isRequestCallBack()) {
					loadingDialog.show();
					if (checkStoreResult != null) {
						checkStoreResult.setRequestCallBack(false);
					}
					// 参数构造
					Type type = (new TypeToken<BaseVo<CheckStoreVo>>() { }).getType();
					cartService.getStoreInfo(messageHandler,
							69657,
							69664,
							buildStoreParams(groupPosition), type);
				}
			}
		} else {
			// Offline: dismisses any shown dialog and shows the no-network toast.
			loadingDialog.dismiss();
			ToastUtils.showToast(this, getString(R.string.str_no_network));
		}
	}
	
	/**
	 * 
	 * 描述：请求商铺信息校验
	 * 
	 */
	private void requestShopInfo(int group) {
		// Same single-request gate as requestConfirmOrder; when offline it returns without a
		// toast.
		if (NetworkUtils.isNetworkAvailable((Context) this)) {
			//判断是否唯一的请求
			if (shopActResult == null || shopActResult.isRequestCallBack()) {
				loadingDialog.show();
				if (shopActResult != null) {
					//置为不可再请求
					shopActResult.setRequestCallBack(false);
				}
				//请求
				Type type = (new TypeToken<BaseVo<ShopAndActInfoVo>>() {
				}).getType();
				shopService.requestCloudStoreInfo(messageHandler,
						131076, 131077, 
						buildStoreParams(group), type);
			}
		}
	}
	
	/**
	 * 
	 * 描述：隐藏加载提示框
	 * 
	 */
	private void hideShopLoading() {
		//隐藏提示框
		loadingDialog.dismiss();
		//请求标识置为true
		if (shopActResult != null) {
			shopActResult.setRequestCallBack(true);
		}
	}
	
	/**
	 * 
	 * 描述：保存商铺结果
	 * 
	 * @param result
	 */
	protected void handleShopActResponse(Object result) {
		// The response object replaces shopActResult, so its requestCallBack flag now belongs to
		// the response.
		shopActResult = (BaseVo<ShopAndActInfoVo>) result;
	}
	
	/**
	 * 
	 * 描述：商铺状态处理
	 * 
	 */
	protected void handleShopActResult() {
		//空值判断
		if (shopActResult != null 
				&& "0".equals(shopActResult.getCode())
				&& shopActResult.getData() != null) {
			
			// Uses the index saved in checkStoreStatus, so storeList must not shift between
			// request and response.
			CartStoreVo store = storeList.get(selectedStoreIndex);
			
			// Shop status "3" marks the store closed locally, so a later reload moves its products
			// into the invalid group; any other status opens the cloud store.
			if ("3".equals(shopActResult.getData().getShopInfo().getShopStatus())) {
				//判断直接显示店铺关闭
				ToastUtils.showToastRes(this, R.string.cloud_store_close_tips);
				//更新商铺状态
				store.setStoreStatus("3");
				ServeCartManager.getInstance().updateStore(this,
								store,
								ServeCartManager.UPDATE_STATUS);
			} else {
				//H5商铺信息
				PreferencesUtils.putString(this, "orderMessageShopId", store.getStoreId());
				//H5商铺
				CallbackRegistry.getInstance().dispatch(getString(R.string.cloudstore), "startMainActivity");
			}
		}
	}
	
	
	
	/**
	 * 
	 * 描述：商铺下标，创建参数
	 * 
	 * @param groupPosition
	 * @return
	 */
	public JsonRequest buildStoreParams(int groupPosition) {
		// 创建JSON请求实体
		JsonRequest jsonRequest = new JsonRequest(CartHomeActivity.this);
		// 请求参数
		JSONObject data = new JSONObject();

		try {
			// Only the store id at the given group position is sent.
			data.put("storeId", storeList.get(groupPosition).getStoreId());
			jsonRequest.putData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonRequest;
	}
	
	/**
	 * 
	 * 描述：隐藏检测proceeding dialog,修改返回的状态为true
	 * 
	 */
	private void hideCheckLoading() {
		// 隐藏提示框
		loadingDialog.dismiss();
		// 请求标识置为true
		if (checkStoreResult != null) {
			checkStoreResult.setRequestCallBack(true);
		}
	}
	
	/**
	 * 
	 * 描述：处理商铺响应结果
	 * 
	 * @param result
	 */
	private void handleCheckStoreResponse(Object result) {
		checkStoreResult = (BaseVo<CheckStoreVo>) result;
	}
	
	/**
	 * 
	 * 描述：判断商铺状态
	 * 
	 */
	private void handleCheckStoreResult() {
		// Code "0" goes on to openStoreMain; any other code shows the server message or the
		// no-network text.
		if ("0".equals(checkStoreResult.getCode())) {
			openStoreMain();
		} else {
			ToastUtils.showResultToast(this,
						checkStoreResult.getCode(), 
						getString(R.string.str_no_network), 
						checkStoreResult.getMessage());
		}
	}
	
	/**
	 * 
	 * 描述：打开商铺（根据商铺返回状态）
	 * 
	 */
	private void openStoreMain() {
		
		CartStoreVo store = storeList.get(selectedStoreIndex);
		
		// shopStatus stays empty when data is missing, which falls to the branch that opens the
		// store.
		String shopStatus = "";
		if (null != checkStoreResult && null != checkStoreResult.getData()) {
			shopStatus = checkStoreResult.getData().getShopStatus();
		}

		// Here "0" means closed, unlike handleShopActResult where "3" does; both set the local
		// status to "3".
		if ("0".equals(shopStatus)) {//关闭
			//判断直接显示店铺关闭
			ToastUtils.showToastRes(this, R.string.cloud_store_close_tips);
			//更新商铺状态
			store.setStoreStatus("3");
			ServeCartManager.getInstance().updateStore(this,
							store,
							ServeCartManager.UPDATE_STATUS);
		} else {
			// Status "1" shows a stopped-service toast but still opens the store.
			if ("1".equals(shopStatus)) {
				ToastUtils.showToastRes(this, R.string.service_cs_status_stop);
			}
			//打开商铺
			Intent intent = new Intent(this, ServeStoreMainActivity.class);
			intent.putExtra("serverColumnId", store.getServerColumnId());
			intent.putExtra("serverColumnName", store.getServerColumnName());
			intent.putExtra("storeID", store.getStoreId());
			intent.putExtra("cityName", store.getCityName());
			// fromCart "0" is passed with the column, store and city extras.
			intent.putExtra("fromCart", "0");
			startActivity(intent);
		}
	}
	
	//注销监听
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the listener added in registerListeners.
		CallbackRegistry.getInstance().removeListener(actionListener);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result of the confirm-order pages (request code 110) gets no extra handling here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
