/*
 * Dialog that lists the open group-buy entries for one goods item, 30 per page, fetched through
 * ServeApi, and counts down each entry's remaining seconds. Call setGoods before show: show binds
 * the header and list and starts the countdown, and buildRequest adds the discount and sku ids
 * only when goods is set. Replies and countdown ticks arrive as messages on one handler. Each tick
 * lowers every positive expiry by one and schedules the next tick while any stays positive.
 * dismiss cancels the pending tick, and a later reply restarts it only while the dialog is
 * showing.
 */
package com.obveza.store.seller.home.servestore.groupbuy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.home.servestore.adapter.GroupBuyInfoAdapter;
import com.obveza.store.seller.home.servestore.request.ServeApi;
import com.obveza.store.seller.home.servestore.http.ServeApiImpl;
import com.obveza.store.seller.home.servestore.vo.GroupBuyGoodsVo;
import com.obveza.store.seller.home.servestore.vo.GroupBuyInfoVo;
import com.obveza.store.seller.my.order.activity.helper.PagedList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: GroupBuyListDialog 
 * @Description: 拼团列表
 */
public class GroupBuyListDialog extends Dialog {
	/**
	 * Message code for the countdown tick; it must differ from the two reply codes that the same
	 * handler receives.
	 */
	private final int refreshMessage = 9998;

	private Activity activity;
	
	private ActivityHandler handler;
	
	/**
	 * Height cap for the list, 330dp in pixels, applied after layout by adjustListHeight.
	 */
	int maxListHeight = 0;
	private GroupBuyGoodsVo goods;
	private GroupBuyInfoAdapter adapter;
	// 页面控件
	private ListView listView;
	private ImageView closeView;
	private SmartRefreshLayout refreshLayout;
	private TextView groupNumberView;
	private View.OnClickListener itemClickListener;
	// 请求接口
	ServeApi groupBuyService = ServeApiImpl.getInstance();
	// 分页相关变量
	private BaseListVo<GroupBuyInfoVo> response = new BaseListVo<GroupBuyInfoVo>();
	private PagedList<GroupBuyInfoVo> infoList = new PagedList<GroupBuyInfoVo>();

	/**
	 * Pads the window and makes it as wide as the screen, then builds the views. The handler is
	 * created last, so nothing in initViews may send to it.
	 */
	public GroupBuyListDialog(Activity context) {
		super(context, R.style.custom_dialog);
		activity = context;
		View view = LayoutInflater.from(context).inflate(R.layout.home_group_buy_list, null);
		setContentView(view);

		// 窗口内边距及列表最大高度
		Window window = getWindow();
		int padding = (int) context.getResources().getDimension(R.dimen.dip_20);
		maxListHeight = ViewHelper.dpToPx(context, 330);
		window.getDecorView().setPadding(padding, padding, padding, padding);

		// 窗口宽度
		int screenWidth = ViewHelper.getScreenSize(context)[0];
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = screenWidth;
		window.setAttributes(params);
		initViews();
		setCanceledOnTouchOutside(true);
		createHandler();
	}

	private void createHandler() {
		handler = new ActivityHandler() {

			@Override
			public void handleMessage(Message msg) {
				// 防止控件空指针
				if(activity == null || activity.isFinishing()) {
					return;
				}
				
				switch (msg.what) {
				// 拼团列表请求成功
				case 69671:
					finishRefresh();
					handleResponse(msg.obj);
					updateLoadMoreState();
					// A new page reaches the list now; a showing list that has no tick pending
					// starts its countdown again.
					adapter.setData(infoList.getItems());
					if (isShowing() && !hasMessages(refreshMessage)) {
						sendEmptyMessageDelayed(refreshMessage, 1000);
					}
					break;
				case 69672:
					finishRefresh();
					break;
				case refreshMessage:
					// Ticks are driven only by this handler; tickCountdown queues the next one
					// itself.
					tickCountdown();
					break;
				default:
					break;
				}
			}
		};
		
	}
	
	public void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
		// initViews ran in the constructor with a null listener, so a listener set later must be
		// pushed into the existing adapter.
		if(adapter != null) {
			adapter.setOnSpellGroupClickListener(listener);
		}
	}

	public void setGoods(GroupBuyGoodsVo value) {
		this.goods = value;
	}

	public void bindGoodsInfo() {

		if (goods != null) {
			String numStr = goods.getOpenGroupTotal();
			String text = activity.getString(R.string.group_num_str, numStr);
			int color = ContextCompat.getColor(activity, R.color.color_ff3333);
			// Colors offsets 2 to 2 + numStr.length(), so the formatted group_num_str text must
			// put the number at index 2. Example: a total of "12" colors offsets 2 and 3.
			CommonUtils.setColorSpan(groupNumberView, text, 2, 2 + numStr.length(), color);
			// 数据源
			adapter.setData(infoList.getItems());
			adjustListHeight();
			// Lowers every positive expiry once right away and starts the one-second chain.
			tickCountdown();
		}
	}

	private void adjustListHeight() {
		// Posted so the check runs after layout, when the measured height is known; a shorter list
		// keeps its own height.
		listView.post(new Runnable() {

			@Override
			public void run() {
				if (listView.getMeasuredHeight() > maxListHeight) {
					ViewGroup.LayoutParams params = listView.getLayoutParams();
					params.height = maxListHeight;
					listView.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * @Description: 获取组件
	 */
	private void initViews() {
		closeView = (ImageView)findViewById(R.id.iv_close);
		groupNumberView = (TextView) findViewById(R.id.tv_group_buy_number);
		listView = (ListView) findViewById(R.id.mlv_group_buy_list);
		adapter = new GroupBuyInfoAdapter(activity, infoList.getItems());
		adapter.setOnSpellGroupClickListener(itemClickListener);
		listView.setAdapter(adapter);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
		refreshLayout.a(false);
		refreshLayout.a(new d() {

			@Override
			public void a(h refreshLayout) {
				// Callback a requests the next page; b starts over through loadMore.
				GroupBuyListDialog.this.requestPage(infoList.nextPage());
			}

			@Override
			public void b(h refreshLayout) {
				loadMore();
			}
		});
		
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	* @Description: 请求当前界面的商品
	*/
	public void loadMore() {
		requestPage(infoList.resetPage());
	}

	/**
	* @param pageNumber
	* @return request
	* @Description: 构建请求
	*/
	private JsonRequest buildRequest(int pageNumber) {
		JsonRequest request = new JsonRequest(activity);
		JSONObject json = new JSONObject();
		try {
			// 添加请求参数
			json.put("pageNumber", pageNumber);
			if (goods != null) {
				json.put("discountId", goods.getDiscountId());
				json.put("skuId", goods.getStoreSkuId());
			}
			json.put("pageSize", 30);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs outside the try, so params are set even after a JSON error, holding whatever was
		// put.
		request.setParams(json);
		return request;
	}

	/**
	* @Description: 请求指定页商品
	*/
	private void requestPage(int pageNumber) {
		// A call made while a request is out is ignored; finishRefresh reopens the guard on either
		// reply.
		if (response.isRequestCallBack()) {
			response.setRequestCallBack(false);
			Type type = new TypeToken<BaseListVo<GroupBuyInfoVo>>() {
			}.getType();
			JsonRequest request = buildRequest(pageNumber);
			groupBuyService.fetchGroupList(handler, 69671, 69672, request, type);
		}
	}

	/**
	* @Description: 完成刷新
	*/
	private void finishRefresh() {
		refreshLayout.m();
		refreshLayout.l();
		response.setRequestCallBack(true);
	}

	/**
	* @param obj
	* @Description: 根据响应刷新列表
	*/
	@SuppressWarnings("unchecked")
	private void handleResponse(Object obj) {
		// A null reply keeps the previous response object. A reply of the wrong type is caught and
		// logged, and infoList stays unchanged.
		if (obj != null) {
			try {
				response = (BaseListVo<GroupBuyInfoVo>) obj;
				if (response.getData() != null) {
					infoList.loadPage(response.getData().getList());
					infoList.setPageCount(response.getData().getTotalPage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	* @Description: 更新是否可以加载更多
	*/
	private void updateLoadMoreState() {
		refreshLayout.a(infoList.hasMore());
	}

	private void tickCountdown() {
		adapter.setData(infoList.getItems());
		long maxExpireTime = 0;
		// Example: expiries 5, 0, 1 become 4, 0, 0 with a maximum of 4, so another tick is queued.
		// Once all are 0 the chain stops; zero or negative values are left alone.
		for (int i = infoList.size() - 1; i >= 0; i--) {
			GroupBuyInfoVo vo = infoList.getItem(i);
			long tt = vo.getExpireTimeSeconds();
			if (tt > 0) {
				tt = tt - 1;
				vo.setExpireTimeSeconds(tt);
				maxExpireTime = Math.max(maxExpireTime, tt);
			}

		}
		adapter.setData(infoList.getItems());
		if (maxExpireTime > 0) {
			// Removing before sending keeps at most one tick pending, even when bindGoodsInfo and
			// a reply both start the chain.
			handler.removeMessages(refreshMessage);
			handler.sendEmptyMessageDelayed(refreshMessage, 1000);
		}
	}

	@Override
	public void show() {
		// Binds the header and list before the window appears.
		bindGoodsInfo();
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Stops expiries from decreasing while hidden; a reply that arrives then won't restart the
		// countdown, because isShowing is false.
		handler.removeMessages(refreshMessage);
	}
	
	
}
