/*
 * Shows a refund's progress as a list made of the server's trace entries plus locally built
 * entries derived from the refund status. History records show a "not supported" layout instead.
 * initData reads the "refundDetails" extra and calls requestProgress, which is gated by the
 * response object's flag. The handler's success case runs in a fixed order: onRequestFinished,
 * handleResponse (which stores the traces and builds the local ones), mergeTraces and
 * refreshTraceView.
 */
package com.obveza.store.seller.my.order.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.my.order.adapter.RefundProgressAdapter2;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.RefundProgressVo;
import com.obveza.store.seller.my.order.vo.RefundVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.resource.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 退款进度界面
 * 
 */
public class RefundProgressActivity extends BaseActivity {

	private TitleBar titleBar;
	private ListView listView;
	private List<RefundProgressVo.DataBean.TraceListBean> traceList;
	private RefundProgressAdapter2 adapter;
	private LoadingDialog loadingDialog;
	private RefundVo refundVo;
	private LinearLayout unsupportedTraceLayout;

	/**
	 * Holds the last parsed result, and its requestCallBack flag gates sending in the same way as
	 * in the other order screens.
	 */
	private RefundProgressVo response = new RefundProgressVo();
	/**
	 * Local entries built by showRefundStatus; mergeTraces appends them after the server's
	 * entries.
	 */
	private List<RefundProgressVo.DataBean.TraceListBean> extraTraces = new ArrayList<>();
	private OrderApi service = OrderApiImpl.getInstance();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_refund_progress);
		initViews();
		initData();
	}

	public void initViews() {
		titleBar = new TitleBar(this, backClickListener);
		titleBar.setTitle(R.string.order_refund_progress);
		listView = (ListView) findViewById(R.id.lv_refund_progress);
		// traceList is null at this point. refreshTraceView supplies the list later through
		// setTraceList.
		adapter = new RefundProgressAdapter2(traceList, this);
		listView.setAdapter(adapter);
		loadingDialog = new LoadingDialog(this);
		unsupportedTraceLayout = (LinearLayout) findViewById(R.id.not_support_refund_trace_layout);
	}

	public void initData() {
		refundVo = (RefundVo) getIntent().getSerializableExtra("refundDetails");
		// 请求网络,获取退款进度
		requestProgress();
	}

	private void showRefundStatus(String status) {
		// Status "0" adds two entries (waiting, then success); "2", "4", "5" and "8" add one
		// success entry; "1", "6", null and any other value add none. For example, status "0" with
		// three server traces gives a list of five, with the two local entries last.
		if (status == null) {
			return;
		}
		switch (status) {
		case "0":
			addStatusTrace(R.string.refund_status_wait_handler);
			addStatusTrace(R.string.refund_status_success);
			break;
		case "2":
			addStatusTrace(R.string.refund_status_success);
			break;
		case "4":
			addStatusTrace(R.string.refund_status_success);
			break;
		case "5":
			addStatusTrace(R.string.refund_status_success);
			break;
		case "8":
			addStatusTrace(R.string.refund_status_success);
			break;
		case "6":
		case "1":
		default:
			break;
		}
	}

	private void addStatusTrace(int stringId) {
		if (extraTraces != null) {
			// Each local entry carries only the resolved string text.
			extraTraces.add(new RefundProgressVo.DataBean.TraceListBean(getString(stringId)));
		}
	}

	/**
	 * 从网络加载退款进度
	 */
	private void requestProgress() {
		if (response.isRequestCallBack()) {
			response.setRequestCallBack(false);
			loadingDialog.show();
			Type type = new TypeToken<RefundProgressVo>() {
			}.getType();
			service.findRefundsTraceList(handler, buildRequestParams(), 589881, 589888, type);
		}
	}

	/**
	 * 构造Json参数
	 */
	private JsonRequest buildRequestParams() {
		JsonRequest jsonRequest = new JsonRequest(this);
		try {
			JSONObject param = new JSONObject();
			// Without a refundVo, an empty parameter object is sent with no refundsId.
			if (refundVo != null) {
				param.put("refundsId", refundVo.getRefundId());
			}
			jsonRequest.setParams(param);
		} catch (Exception e) {

		}
		return jsonRequest;
	}

	/**
	 * Appends to the list object that came from the server. Nothing happens when the server sent
	 * no trace list.
	 */
	private void mergeTraces() {
		if (traceList != null && extraTraces != null) {
			traceList.addAll(extraTraces);
		}
	}

	private void handleResponse(RefundProgressVo response) {
		if (response != null) {
			this.response = response;
			// Here the code is numeric and 0 means success; any other code leaves traceList and
			// the local entries unchanged.
			if (this.response.getCode() == 0) {
				RefundProgressVo.DataBean data = this.response.getData();
				if (data != null) {
					showRefundStatus(data.getRefundStatus());
					traceList = data.getTraceList();
				}
			}
		}
	}

	/**
	 * 根据历史标志显示不支持进度查询的提示或进度列表
	 */
	private void refreshTraceView() {
		// With no data, the views keep their current visibility.
		if (response == null || response.getData() == null) {
			return;
		}
		// An isHistory value of "1" replaces the list with the unsupported-trace layout.
		if ("1".equals(response.getData().getIsHistory())) {
			unsupportedTraceLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			unsupportedTraceLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.setTraceList(traceList);
		}
	}

	private void onRequestFinished() {
		response.setRequestCallBack(true);
		loadingDialog.dismiss();
	}

	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped once the activity is finishing.
			if (handler.activityRef != null && !isFinishing()) {
				switch (msg.what) {
				case 589881:
					onRequestFinished();
					handleResponse((RefundProgressVo) msg.obj);
					// Must run after handleResponse, which both assigns traceList and fills
					// extraTraces, and before refreshTraceView hands the list to the adapter.
					mergeTraces();
					refreshTraceView();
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
	 * TitleBar receives this listener, and only a click on img_back closes the screen.
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_back) {
				RefundProgressActivity.this.finish();
			}
		}
	};
}
