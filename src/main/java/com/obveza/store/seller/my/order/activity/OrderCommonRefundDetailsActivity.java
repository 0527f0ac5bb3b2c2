/*
 * Loads and shows the details of the refund named by the "refundId" extra. The content stays
 * hidden until a reply arrives. loadRefundDetail sends the refund and user ids, but only when the
 * network is available and no load is pending. On reply, handleRefundDetail keeps the RefundVo,
 * refreshViews binds it to four view holders, and dismissLoading reopens the guard. The view
 * holders share the handler, so the product view's submit replies also arrive here. A follow-up
 * screen's result codes 589857 or 589861 trigger a reload.
 */
package com.obveza.store.seller.my.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.order.activity.helper.AddressViewHolder;
import com.obveza.store.seller.my.order.activity.helper.LogisticsViewHolder;
import com.obveza.store.seller.my.order.activity.helper.OrderNavigator;
import com.obveza.store.seller.my.order.activity.helper.RefundStatusView;
import com.obveza.store.seller.my.order.activity.helper.SummaryViewHolder;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.RefundVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommonRefundDetailsActivity extends BaseActivity {

	private RelativeLayout singleProductLayout;

	private String refundId;

	private RefundVo refundVo;

	/**
	 * The initial instance only supplies the pending flag for the first load; each reply object
	 * replaces it.
	 */
	private BaseVo<RefundVo> responseVo = new BaseVo<RefundVo>();

	private UserDataManager userDataManager;

	private OrderNavigator refundService;

	private LoadingDialog loadingDialog;

	private View contentView;

	private RefundStatusView summaryView;

	private SummaryViewHolder productView;

	private AddressViewHolder addressView;

	private LogisticsViewHolder logisticsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_common_refund_detail);

		this.loadingDialog = new LoadingDialog(this);
		this.userDataManager = new UserDataManager(this);

		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initViews() {
		this.contentView = findViewById(R.id.scrollView1);
		// INVISIBLE keeps the layout space until details arrive; refreshViews later switches to
		// VISIBLE or GONE.
		this.contentView.setVisibility(View.INVISIBLE);

		TitleBarHelper titleBar = new TitleBarHelper(this, clickListener);
		titleBar.setTitle(R.string.refund_details);

		singleProductLayout = (RelativeLayout) findViewById(R.id.rl_single_product);
		singleProductLayout.setOnClickListener(clickListener);

		// All four holders get the same handler, so replies for their requests are handled in this
		// activity.
		summaryView = new RefundStatusView(this, this.handler);
		this.productView = new SummaryViewHolder(this, this.handler);
		this.addressView = new AddressViewHolder(this, this.handler);
		this.logisticsView = new LogisticsViewHolder(this, this.handler);
	}

	public void initData() {
		this.refundId = getIntent().getStringExtra("refundId");

		this.refundService = new OrderNavigator(this);

		loadRefundDetail();
	}

	public void loadRefundDetail() {
		// Without a network, or while a load is pending, the call does nothing and shows no
		// dialog.
		if (NetworkUtils.isNetworkAvailable((Context) this) && responseVo.isRequestCallBack()) {
			responseVo.setRequestCallBack(false);
			loadingDialog.show();

			JsonRequest request = buildRequest();
			Type type = new TypeToken<BaseVo<RefundVo>>() {
			}.getType();

			// The handler treats 589881 as the detail reply and 589888 as the failure.
			OrderApiImpl.getInstance().getRefundDetail(handler, request, 589881,
					589888, type);
		}
	}

	public JsonRequest buildRequest() {
		JsonRequest request = new JsonRequest(this);
		JSONObject json = new JSONObject();

		try {
			// The server key is "refundsId", while the intent extra is "refundId".
			json.put("refundsId", this.refundId);
			json.put("userId", this.userDataManager.getUserId());

			request.putData(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * A null reply changes nothing; a non-"0" code stores the reply but keeps the previous
	 * refundVo, so a failed reload leaves the old details on screen.
	 */
	public void handleRefundDetail(BaseVo<RefundVo> baseVo) {
		if (baseVo != null) {
			this.responseVo = baseVo;

			if ("0".equals(this.responseVo.getCode())) {
				this.refundVo = this.responseVo.getData();
			}
		}
	}

	/**
	 * The flag is set on whichever response object is current, so after a reply it is the replaced
	 * object that allows the next load.
	 */
	public void dismissLoading() {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}

		this.responseVo.setRequestCallBack(true);
	}

	/**
	 * Hides the content with GONE when no refund has been loaded yet.
	 */
	public void refreshViews() {
		if (refundVo != null) {
			this.contentView.setVisibility(View.VISIBLE);

			summaryView.bindRefund(this.refundVo);
			productView.bindRefund(this.refundVo);
			addressView.bindRefund(this.refundVo);
			logisticsView.bindRefund(this.refundVo);
		} else {
			this.contentView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reload the details when a follow-up screen reports a change
		if (resultCode == 589857 || resultCode == 589861) {
			loadRefundDetail();
		}
	}

	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() == null || isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 589857:
				// The submit reply is passed to the product view before its lock is released; a
				// failure only releases the lock.
				productView.onSubmitResult((BaseVo) msg.obj);
				productView.releaseSubmitLock();
				break;
			case 589858:
				productView.releaseSubmitLock();
				break;
			case 589881:
				handleRefundDetail((BaseVo<RefundVo>) msg.obj);
				refreshViews();
				dismissLoading();
				break;
			case 589888:
				dismissLoading();
			default:
				break;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.rl_single_product) {
				// Opens goods details using the first order item's sku id and the refund's store
				// id, so the details must already be loaded.
				refundService.openGoodsDetails(
						refundVo.getOrderItem().get(0).getSkuId(), refundVo.getStoreId());
			}
		}
	};
}
