/*
 * Shows the status trace of one service order as a list, or a no-data layout when there is nothing
 * to show. onCreate builds the views and then reads "orderId" from the intent and starts the
 * request. findOrderTrace is given the handler and two message codes, and the handler's switch on
 * those codes drives the rest. The success path runs in a fixed order: onRequestFinished re-arms
 * the request gate and closes the dialog, handleResponse stores the history flag and trace list,
 * and showTraceList picks between the list and the no-data layout. The response object's
 * requestCallBack flag is the state shared between sending and receiving.
 */
package com.obveza.store.seller.my.order.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.adapter.RefundProgressAdapter;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.OrderStatusVo;
import com.obveza.store.seller.my.order.vo.ServeOrderStatusList;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.resource.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * ClassName: OrderStatusListActivity 
 * @Description: 售后服务相关的状态变化
 */
public class OrderStatusListActivity extends BaseActivity{

	private LinearLayout noDataLayout;
	private TitleBar titleBar;
	private ListView listView;
	private List<OrderStatusVo> traceList;
	private RefundProgressAdapter adapter;
	private LoadingDialog loadingDialog;
	private UserDataManager userInfo;
	private String orderId;
	private String historyFlag;
	
	/**
	 * Besides holding the last parsed result, this object's requestCallBack flag gates requests:
	 * requestOrderStatus sends only while it is true, and onRequestFinished sets it back to true.
	 */
	private BaseVo<ServeOrderStatusList> response = new BaseVo<ServeOrderStatusList>();
	private OrderApi service = OrderApiImpl.getInstance();
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_refund_progress);
		initViews();
		initData();
	}
	
	public void initViews() {
		noDataLayout = (LinearLayout)findViewById(R.id.ll_nodata);
		titleBar = new TitleBar(this, backClickListener);
		titleBar.setTitle(R.string.order_status);
		listView = (ListView)findViewById(R.id.lv_refund_progress);
		// traceList is still null here; the adapter gets the real list later through setStatuses
		// in showTraceList.
		adapter = new RefundProgressAdapter(traceList,this);
		listView.setAdapter(adapter);
		loadingDialog = new LoadingDialog(this);
		userInfo = new UserDataManager(this);
	}
	
	public void initData() {
		orderId = getIntent().getStringExtra("orderId");
		// 请求网络获取订单状态信息
		requestOrderStatus();
	}
	
	/**
	 * 显示无数据的信息提示和图片
	 */
	private void showNoData() {
		noDataLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * 
	 * @Description: 从网络加载服务单状态信息
	 */
	private void requestOrderStatus() {
		// Clearing the flag before sending means that a second call made before the handler
		// answers sends nothing.
		if(response.isRequestCallBack()) {
			response.setRequestCallBack(false);
			loadingDialog.show();
			Type type = new TypeToken<BaseVo<ServeOrderStatusList>>() {
			}.getType();
			// 589881 and 589888 are the message codes the handler switches on: the first carries
			// the parsed result, the second only ends the request.
			service.findOrderTrace(handler, buildRequestParams(), 589881, 589888, type);
		}
	}

	/**
	 * 构造Json参数
	 */
	private JsonRequest buildRequestParams() {
		JsonRequest jsonRequest = new JsonRequest(this);
		try {
			JSONObject param = new JSONObject();
			param.put("orderId", orderId);
			param.put("userId", userInfo.getUserId());
			jsonRequest.setParams(param);
		} catch (Exception e) {

		}
		return jsonRequest;
	}
	
	/**
	 * A null result changes nothing. A code other than "0" switches straight to the no-data
	 * layout. Any exception, such as a failed cast or a null getData(), is printed, and the fields
	 * keep their earlier values.
	 */
	private void handleResponse(Object result) {
		if(result != null) {
			try {
				response = (BaseVo<ServeOrderStatusList>)result;
				if("0".equals(response.getCode())) {	// 返回code为0，数据正常
					this.historyFlag = response.getData().getIsHistory();
					this.traceList = response.getData().getTraceList();
				}else{
					showNoData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据服务历史标志判断是否展示图片和信息
	 */
	private void showTraceList() {
		try {
			// A history flag of "1" shows the no-data layout even when traces exist; for example,
			// flag "1" with three traces still hides the list.
			if("1".equals(historyFlag) ||null == traceList ||traceList.size()<=0){
				showNoData();
			}else{
				if(traceList == null || traceList.size() <= 0){
				}else{
					listView.setVisibility(View.VISIBLE);
					adapter.setStatuses(traceList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void onRequestFinished() {
		response.setRequestCallBack(true);
		loadingDialog.dismiss();
	}
		
	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has started finishing are dropped, so no
			// views are touched.
			if(handler.activityRef != null && !isFinishing()) {
				switch (msg.what) {
				case 589881:
					// The dialog is closed and the gate re-armed before parsing, so a parse
					// failure still leaves the screen usable.
					onRequestFinished();
					handleResponse(msg.obj);
					showTraceList();
					break;
				case 589888:
					onRequestFinished();
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * TitleBar receives this listener, and only a click whose view id is img_back closes the
	 * screen.
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_back) {
				OrderStatusListActivity.this.finish();
			}
		}
	};
}
