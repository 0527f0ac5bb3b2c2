/*
 * Shows the signed-in user's orders as a paged list, filtered by an optional status and keyword,
 * and routes each row's buttons to navigation, sharing, payment or a per-type action helper. Every
 * network reply arrives as a Message on the handler created in onAttach, which ends loading, folds
 * the page into pagedList and redraws. The item listener, the operation callback and registry
 * events all come back to that handler through refresh(). Payment takes two steps: startPayment
 * asks for the pay time, and the handler's reply runs handlePayTime and then proceedPayment, while
 * payTimeResponse's callback flag blocks a second request. onAttach must run before any request
 * because it creates the handler, and setOrderNumVo should come before the first request.
 */
package com.obveza.store.seller.my.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.activity.helper.CancelOrderHelper;
import com.obveza.store.seller.my.order.activity.helper.OperationCallback;
import com.obveza.store.seller.my.order.activity.helper.OrderActionPresenter;
import com.obveza.store.seller.my.order.activity.helper.OrderNavigator;
import com.obveza.store.seller.my.order.activity.helper.OrderOperator;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.obveza.store.seller.my.order.activity.helper.PayTimeLoader;
import com.obveza.store.seller.my.order.activity.helper.TrainOrderActionPresenter;
import com.obveza.store.seller.my.order.adapter.OrderListAdapter;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.obveza.store.seller.my.order.vo.OrderListVo;
import com.obveza.store.seller.my.order.vo.OrderNumVo;
import com.obveza.store.seller.my.order.vo.OrderPayTime;
import com.obveza.store.seller.my.order.vo.OrderVo;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ShareHelper;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: OrderListFragment 
 * @Description: 用户订单列表fragment
 */
public class OrderListFragment extends BaseFragment {
	
	/**
	 * Taken from getActivity() in onAttach; the handler, the listener, the dialog and every helper
	 * are built against it.
	 */
	private Activity activity;
	
	//上拉刷新
	public SmartRefreshLayout refreshLayout;
	
	//无数据显示的视图
	private LinearLayout noDataView;
	private TextView noDataText;
	
	private ListView listView;
	private View rootView;
	private OrderListAdapter orderAdapter;
	
	// 用户数据
	private UserDataManager userDataManager;

	private LoadingDialog loadingDialog;

	private ActivityHandler handler;
	private CallbackRegistry.Listener listener;
	
    /**
     * Pay time of the last row of the newest non-empty page, sent back as createTime by
     * buildRequest; only handleResponse changes it.
     */
    private String lastPayTime; //最后一页最后一条数据的对应payTime
    
    /**
     * Supplies the status filter for requests and the count that syncOrderNum compares against;
     * while null, status is sent as an empty string and no count is synced.
     */
    private OrderNumVo orderNumVo;  //订单数量
    /**
     * Row chosen in startPayment and read again by proceedPayment when the pay-time reply arrives,
     * which is why proceedPayment checks its range again.
     */
    private int selectedPosition;
    
    /**
     * 订单导航
     */
    private OrderNavigator navigator;
    
    /**
     * 订单操作辅助器
     */
    private OrderOperator orderOperator;

	/**
	 * 订单操作辅助器
	 */
	private OrderActionPresenter orderActionPresenter;

	/**
	 * 订单操作辅助器
	 */
	private CancelOrderHelper cancelOrderHelper;

	/**
	 * 订单操作辅助器
	 */
	private TrainOrderActionPresenter trainOrderPresenter;
	
    private PayTimeLoader payTimeLoader;
    
    // 订单服务类
    private OrderApi orderApi = OrderApiImpl.getInstance();

    // 接口返回结果类
    private BaseVo<OrderListVo> orderListResponse = new BaseVo<OrderListVo>();
    
    /**
     * Holds every loaded order across pages, plus page number, page count, total and keyword; the
     * adapter is built on its item list.
     */
    private PagedList<OrderVo> pagedList = new PagedList<OrderVo>();
    /**
     * Its request-callback flag lets startPayment have only one pay-time request pending;
     * handlePayTime replaces the object with each non-null reply.
     */
    private BaseVo<OrderPayTime> payTimeResponse = new BaseVo<>();
	private OrderPayTime orderPayTime;
    
	/**
	 * Read by buildRequest and syncOrderNum, so it should be set before the first request.
	 */
	public void setOrderNumVo(OrderNumVo orderNumVo) {
		this.orderNumVo = orderNumVo;
	}
	
	
	/**
	 * Registers a listener with the shared registry so that an order-count change or either
	 * payment-success event reloads the list; onDestroy unregisters it, and events are ignored
	 * while activity is null.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = getActivity();
		initHandler();
		listener = new CallbackRegistry.Listener() {

			@Override
			public void onEvent(Object sender, String event) {
				if (activity != null) {
					switch (event) {
					case "orderCountChange":
						refresh();
						break;
					case "actionOrderPaySuccess":
						refresh();
						break;
					case "paymentSuccess":
						refresh();
						break;
					default:
						break;
					}
				}

			}

		};
		CallbackRegistry.getInstance().addListener(listener);
	}


	private void initHandler() {
        handler = new ActivityHandler(activity) {

            @Override
            public void handleMessage(Message msg) {
                // Replies are dropped when the activity reference is gone or the activity is
                // finishing, so no view is touched after teardown.
                if (activityRef.get() != null && !activity.isFinishing()) {
                    switch (msg.what) {
                    // Reload posted by refresh(): shows the dialog and asks again for the first
                    // page.
                    case 777776:// 刷新页面
                        loadingDialog.show();
                        requestPage( pagedList.resetPage());
                        break;
                    // Success id given to getUserOrders in requestPage; the reply is stored before
                    // the view is redrawn.
                    case 589825:// 更新界面
                        finishLoading();
                        handleResponse((BaseVo<OrderListVo>) msg.obj);
                        updateView();
                        break;
                    // Failure id from requestPage: loading stops and the existing rows are redrawn
                    // unchanged.
                    case 589826:// 接口调用失败的情况
                        finishLoading();
                        updateView();
                        break;
                    // Reply to startPayment: the flag is reset first so a later tap can ask again,
                    // then the pay time is stored and, if time remains, payment opens.
                    case 589873:// 获取支付时间
						resetPayRequest();
						handlePayTime((BaseVo<OrderPayTime>) msg.obj);
						proceedPayment();
                        break;
                    case 589874:// 获取支付时间失败
						resetPayRequest();
                        break;
                    default:
                        break;
                    }
                }
            }

        };
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		CallbackRegistry.getInstance().removeListener(listener);
	}

	/**
	 * Inflates once and reuses the same root view on later calls, detaching it from its old parent
	 * first because Android will not add a view that already has a parent; the first request is
	 * sent only on the first inflation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.my_order_home_fargment, container,
					false);
			initViews();
			initData();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	public void initViews() {
		refreshLayout = (SmartRefreshLayout) rootView
				.findViewById(R.id.swipeToLoadLayout);
		// Callback a requests the next page and b starts again from the first page; both replies
		// land on the handler.
		refreshLayout.a(new com.scwang.smartrefresh.layout.c.d() {
			
			@Override
			public void a(com.scwang.smartrefresh.layout.a.h smartRefreshLayout) {
				requestPage( pagedList.nextPage());
			}
			
			@Override
			public void b(com.scwang.smartrefresh.layout.a.h smartRefreshLayout) {
				requestPage( pagedList.resetPage());
			}
		});

		refreshLayout.b(true);
		refreshLayout.a(true);
		
		noDataView = (LinearLayout) rootView.findViewById(R.id.noData);
		noDataText = (TextView) rootView.findViewById(R.id.tvNodata);
		
		listView = (ListView) rootView.findViewById(R.id.listOrder);
		// The adapter gets pagedList's item list; updateView passes the items again through
		// setOrders after each change.
		orderAdapter = new OrderListAdapter( pagedList.getItems(), activity);
		orderAdapter.setOnItemClickListener(itemClickListener);
		listView.setAdapter(orderAdapter);
		
		noDataText.setText(R.string.no_order_data);

		userDataManager = new UserDataManager(activity);
		loadingDialog = new LoadingDialog(activity);
		
		orderOperator = new OrderOperator(activity);
		orderActionPresenter = new OrderActionPresenter(activity);
		cancelOrderHelper = new CancelOrderHelper(activity);
		trainOrderPresenter = new TrainOrderActionPresenter(activity);
		payTimeLoader = new PayTimeLoader(activity);
		navigator = new OrderNavigator(activity);
	}
	
    /**
     * Only stores the keyword; it takes effect on the next request, for example after refresh().
     */
    public void setSearchKeyword(String keyword) {
    	pagedList.setKeyword(keyword);
    }

	public void initData() {
		requestPage(pagedList.resetPage());
	}
	
	/**
	 * Builds the page query from pagedList's page size and keyword, the user id, lastPayTime as
	 * createTime and the status code, with an empty orderNo. If a put throws, the error is printed
	 * and the request is returned without data.
	 */
	public JsonRequest buildRequest(int page) {
		JsonRequest jr = new JsonRequest(activity);
		JSONObject jo = new JSONObject();
		try {
			 jo.put("pageNumber", page);
			 jo.put("pageSize", pagedList.getPageSize());
             jo.put("orderNo", "");
             jo.put("userId", userDataManager.getUserId());
             jo.put("keyword", pagedList.getKeyword());
             jo.put("createTime", lastPayTime);
             jo.put("status", orderNumVo != null ? orderNumVo.getStatusCode() : "");
			jr.putData(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jr;
	}

	/**
	 * Any reload still queued is removed before a new one is posted, so three registry events
	 * arriving before the handler runs cause one reload.
	 */
	public void refresh() {
		handler.removeMessages(777776);
		handler.sendEmptyMessage(777776);
	}
	
	
	/**
	 * The TypeToken keeps the generic type so the reply can be parsed as BaseVo<OrderListVo>; the
	 * two ids become the handler's success and failure messages.
	 */
	private void requestPage(int page) {
		JsonRequest jr = buildRequest(page);
		Type dataType = new com.google.gson.reflect.TypeToken<BaseVo<OrderListVo>>() {}.getType();
		orderApi.getUserOrders(handler, jr, 589825, 589826, dataType);
	}
	
	/**
	 * Runs for success and failure alike, so the dialog shown by a reload is hidden either way.
	 */
	private void finishLoading() {
		if(refreshLayout != null) {
			refreshLayout.l();
			refreshLayout.m();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	
	
	/**
	 * Only a reply with code "0" and data changes state: total and page count go into pagedList
	 * before loadPage merges the rows, then the count is synced and the last row's pay time is
	 * kept. Any other reply, null included, leaves the list as it was, though orderListResponse
	 * still takes the new value.
	 */
	private void handleResponse(BaseVo<OrderListVo> response) {
		orderListResponse = response;
		if (orderListResponse != null && "0".equals(orderListResponse.getCode()) && orderListResponse.getData() != null) {
			List<OrderVo> orderVos = orderListResponse.getData().getOrderList();
			pagedList.setOffset(orderListResponse.getData().getTotalNum());
			pagedList.setPageCount(orderListResponse.getData().getTotalPage());
			pagedList.loadPage(orderVos);
			
			syncOrderNum();
            if (orderVos != null && orderVos.size() > 0) {
                lastPayTime = orderVos.get(orderVos.size() - 1).getPayTime();
            }
		}

	}
	
	/**
	 * Broadcasts the new total and stores it on orderNumVo. For status "0" or empty this happens
	 * only when the total changed, so 12 against a stored 12 sends nothing; for any other status,
	 * such as "2", it happens after every successful page.
	 */
	private void syncOrderNum() {
		if (orderNumVo != null) {
			String statusCode = orderNumVo.getStatusCode();
			boolean isSync = "0".equals(statusCode) || TextUtils.isEmpty(statusCode);
			if (!isSync || pagedList.getOffset() != orderNumVo.getOrderNum()) {
				OrderBroadcastSender.sendOrderListCountChanged(activity, "",
						statusCode, pagedList.getOffset());
				orderNumVo.setOrderNum(pagedList.getOffset());
			}

		}
	}
	
	/**
	 * Tells the refresh layout whether more pages exist, shows the empty view instead of the list
	 * when there are no rows, and hands the items to the adapter; none of the views are
	 * null-checked, so initViews must have run.
	 */
	public void updateView() {
		// 判断是否还有更多
		refreshLayout.a(pagedList.hasMore());
		if( pagedList.size() > 0) {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		// 更新数据
		orderAdapter.setOrders( pagedList.getItems());
	}
	
    
    /**
     * 条目分享
     */
    private void shareGroupOrder(int position) {
        // Title, thumbnail and price come from the first product, with commas stripped from the
        // price, so "1,299.00" becomes "1299.00". An order without items, or any other exception,
        // is printed and nothing is shared.
        try {
            // 找到指定的订单条目
            OrderVo order = pagedList.getItem(position);
            ProductVo product = order.getOrderItems().get(0);
            String thumbImg = order.getOrderItems().get(0).getMainPicUrl();
            String url = order.getGroupShareUrl();
            String content = CommonUtils.getFormattedString(activity, R.string.share_content_str, new Object[] { product.getSkuName(), "", product.getUnitPrice().replace(",", "") });
            SHARE_MEDIA[] shareMedias = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };
            ShareHelper.getInstance().shareWebPage(activity, shareMedias, product.getSkuName(), content, url, thumbImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 打开商铺
     * @param position  当前点击的position
     */
    private void openStore(int position){
       // Type "0" opens a cloud store and types "1" and "4" a service store; other types do
       // nothing, and exceptions are only printed.
       try {
           OrderVo order = pagedList.getItem(position);
           String orderType = order.getType().getCode();
           String storeId = order.getStoreId();   //商铺Id
           String storeName = order.getStoreName();   //商铺名称
           
           if ("0".equals(orderType)) {
               navigator.openCloudStore(storeId);
           }else if ("1".equals(orderType) || "4".equals(orderType)) {
               navigator.openServeStoreMain(storeId);
           }
       } catch (Exception e) {
           e.printStackTrace();
       }  
    }

	/**
	 * Chooses the detail screen from the type code: "0", "5", "6" and "8" share the order details,
	 * which also receive the code, and "1" passes the order status instead. Unknown codes and a
	 * missing type do nothing.
	 */
	private void openOrderByType(OrderVo orderVo) {
		if (orderVo != null && orderVo.getType() != null && orderVo.getType().getCode() != null) {
			switch (orderVo.getType().getCode()) {
			case "0":
			case "5":
			case "6":
			case "8":
				navigator.openOrderDetails(orderVo.getOrderId(), orderVo.getType().getCode());
				break;
			case "1":
				navigator.openServiceDetails(orderVo.getOrderId(), orderVo.getOrderStatus());
				break;
			case "2":
				navigator.openRechargeDetail(orderVo.getOrderId());
				break;
			case "3":
				navigator.openTrainOrderList(orderVo.getOrderId());
				break;
			case "4":
				navigator.openConsumeDetails(orderVo.getOrderId());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Hands the button's action code to the helper for the order type; each helper reports back
	 * through operationCallback with the order id and row position. Types "0", "5", "6" and "8"
	 * first set a refund type derived from the code, while type "2" and unknown types are ignored.
	 */
	private void performOrderAction(OrderVo orderVo, int position, int action) {
		if (orderVo != null && orderVo.getType() != null && orderVo.getType().getCode() != null) {
			String type = orderVo.getType().getCode();
			String orderId = orderVo.getOrderId();
			switch (type) {
			case "0":
			case "5":
			case "6":
			case "8":
				orderOperator.setOrderResource(OrderTextUtils.getParentRefundType(type));
				orderOperator.performAction(action, operationCallback, orderId, position);
				break;
			case "3":
				trainOrderPresenter.start(action, operationCallback, orderId, position);
				break;
			case "1":
				orderActionPresenter.start(action, operationCallback, orderId, position);
				break;
			case "4":
				cancelOrderHelper.configure(action, operationCallback, orderId, position);
				break;
			default:
				break;
			}
		}
	}

    /**
     * 开始支付
     */
    public void startPayment(int position) {
		// An out-of-range position returns before anything is stored.
		if (position < 0 || position >= pagedList.size()) {
			return;
		}
        // 找到订单条目
        OrderVo order = pagedList.getItem(position);
        selectedPosition = position;
        
        // A new pay-time request is sent only while none is pending; a second tap in the meantime
        // is dropped without notice.
        if (payTimeResponse.isRequestCallBack()) {
        	loadingDialog.show();
        	payTimeResponse.setRequestCallBack(false);
        	JsonRequest jr = buildPayTimeRequest(order.getOrderId());
        	Type dataType = new com.google.gson.reflect.TypeToken<BaseVo<OrderPayTime>>() {}.getType();
        	orderApi.isPayOverTime(handler, jr, 589873, 589874, dataType);
        }
        
    }
    
	public JsonRequest buildPayTimeRequest(String orderId) {
		JsonRequest jr = new JsonRequest(activity);
		JSONObject jo = new JSONObject();
		try {
			jo.put("orderId", orderId);
			jr.putData(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jr;
	}
    
	/**
	 * The previous pay time is cleared first, so a null reply or a code other than "0" leaves
	 * proceedPayment nothing to do. The toast helper gets the code, a fallback text and the server
	 * message.
	 */
	public void handlePayTime(BaseVo<OrderPayTime> response) {
		orderPayTime = null;
		if (response != null) {
			payTimeResponse = response;
			if ("0".equals(payTimeResponse.getCode())) {
				orderPayTime = payTimeResponse.getData();
			}
			ToastUtils.showResultToastQuietly(activity, payTimeResponse.getCode(), activity.getString(R.string.get_pay_info_fail), payTimeResponse.getMessage());
        }
    }
    
	public void proceedPayment() {
		// The stored position is checked again because the list may have been reloaded or
		// shortened while the reply was pending.
		if (orderPayTime == null || selectedPosition < 0 || selectedPosition >= pagedList.size()) {
			return;
		}
        // With time left, for example remainTime 300, the order gets "300" as its remaining time
        // plus the trade number, and payment opens; with 0 or less the user is told payment has
        // expired and the list reloads.
        if (orderPayTime.getRemainTime() > 0) {
            // 找到订单条目
            OrderVo order = pagedList.getItem(selectedPosition);
            
            //填充参数
            order.setRemainingTime("" + orderPayTime.getRemainTime());
            order.setTradeNum("" + orderPayTime.getTradeNum());
            
            navigator.openPayment(order);
        } else {
        	ToastUtils.showToast(activity, R.string.payment_overtime);
            refresh();
        }
    }
    
	/**
	 * Called for both pay-time replies; setting the flag on the current payTimeResponse is what
	 * lets startPayment send again.
	 */
	public void resetPayRequest() {
		loadingDialog.dismiss();
		payTimeResponse.setRequestCallBack(true);
    }
    
	public void openComment(int position) {

		if (position < 0 || position >= pagedList.size()) {
			return;
		}
        // 找到订单条目
        OrderVo order = pagedList.getItem(position);
        
        // 打开评论
        navigator.openCommentPublish(order);
    }
	
	
	/**
	 * Dispatches by the clicked view id, and any other id opens the type-specific details. Cancel,
	 * confirm receipt and delete go through performOrderAction with their action codes.
	 */
	OrderListAdapter.OnItemClickListener itemClickListener = new OrderListAdapter.OnItemClickListener() {
		
		@Override
		public void onItemClick(int id, int position) {
			final OrderVo orderVo = pagedList.getItems().get(position);
			if (id == R.id.btn_cancel_order) { // 取消订单
				performOrderAction(orderVo, position, 8888001);
			} else if (id == R.id.btn_payment) { // 付款
				startPayment(position);
			} else if (id == R.id.btn_confirm_receipt) { // 确认收货
				performOrderAction(orderVo, position, 8888003);
			} else if (id == R.id.btn_logistics) { // 查看物流
				navigator.openLogistics(orderVo);
			} else if (id == R.id.btn_complaint) { // 投诉
				navigator.openComplaint(orderVo.getOrderId(), orderVo.getStoreId(), "0");
			} else if (id == R.id.btn_comment) { // 评论
				openComment(position);
			} else if (id == R.id.btn_delete_order) { // 删除订单
				performOrderAction(orderVo, position, 8888002);
			} else if (id == R.id.gv_more_product) { // 更多商品显示
				navigator.openOrderDetails(orderVo.getOrderId(), orderVo.getType().getCode());
			} else if (id == R.id.btn_group_share) { // 分享拼团
				shareGroupOrder(position);
			} else if (id == R.id.rl_shop_layout) { // 打开商铺界面
				openStore(position);
			} else {				
				openOrderByType(orderVo);
			}
		}
	};
	
	/**
	 * Called when a helper's action completes: cancel and confirm receipt reload from the first
	 * page, while delete removes the row at objectData, the position handed to the helper, without
	 * asking the server. After confirm receipt the comment screen opens for that position at once,
	 * before the queued reload runs.
	 */
	private OperationCallback operationCallback = new OperationCallback() {
		
		@Override
		public void onOrderAction(int action, String orderId, int objectData) {
			if (action == 8888001) {
				refresh();
            } else if (action == 8888002) {
            	pagedList.getItems().remove(objectData);
				orderAdapter.setOrders(pagedList.getItems());
            } else if (action == 8888003) {
            	refresh();
            	openComment(objectData);
            }
		}
	};
	
	

}
