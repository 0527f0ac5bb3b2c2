/*
 * Shows the refund application screen for one product, taken from the "orderProductDetails" extra
 * together with a "picList" extra. Entering and sending the application is handled by
 * RefundReasonAdapter. The adapter gets this activity's handler, so its apply and update replies
 * come back here and are passed to it. The activity itself fetches the refund reasons with an
 * empty request and passes the list to the adapter when the reply arrives. Picture-picker results
 * are forwarded to the adapter. Back asks for confirmation whenever the adapter reports input.
 */
package com.obveza.store.seller.my.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.order.activity.helper.RefundReasonAdapter;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.vo.BaseListVo;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class OrderCommonApplyRefundActivity extends BaseActivity {

	private OrderApi orderService;

	private List<String> reasonList;

	/**
	 * Null until the first reason reply; after that, its request-callback flag decides whether
	 * requestReasons may send again.
	 */
	private BaseListVo<String> reasonListVo;

	private RefundReasonAdapter refundAdapter;

	private ProductVo productVo;

	private List<String> picList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_common_apply_refund);

		initViews();
		initData();
	}

	public void initViews() {
		orderService = OrderApiImpl.getInstance();
		productVo = (ProductVo) getIntent().getSerializableExtra("orderProductDetails");
		picList = getIntent().getStringArrayListExtra("picList");

		TitleBarHelper titleBar = new TitleBarHelper(this, clickListener);
		titleBar.setTitle(R.string.apply_refund_);

		// The adapter is built before any reasons arrive; setReasonList fills them in later from
		// the handler.
		refundAdapter = new RefundReasonAdapter(handler, this, productVo, picList);
	}

	public void initData() {
		requestReasons();
	}

	/**
	 * The reason request carries an empty JSON object as its data.
	 */
	public JsonRequest buildRequest() {
		JsonRequest request = new JsonRequest(this);

		JSONObject json = new JSONObject();

		request.putData(json);

		return request;
	}

	public void requestReasons() {
		// The first call always proceeds because no reply exists yet; later calls only proceed
		// while the last reply's flag allows it.
		if (this.reasonListVo == null || this.reasonListVo.isRequestCallBack()) {
			if (this.reasonListVo != null) {
				this.reasonListVo.setRequestCallBack(false);
			}

			JsonRequest request = buildRequest();

			Type type = new TypeToken<BaseListVo<String>>() {
			}.getType();

			orderService.getRefundReasons(handler, request, 589881,
					589888, type);

		}
	}

	/**
	 * reasonList keeps its earlier value unless the reply has code "0" and non-null data, so on a
	 * first failure the adapter receives null.
	 */
	public void handleReasonList(BaseListVo<String> data) {
		this.reasonListVo = data;

		if (this.reasonListVo != null && "0".equals(this.reasonListVo.getCode())
				&& this.reasonListVo.getData() != null) {
			this.reasonList = this.reasonListVo.getData().getList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A 1098 result adds the returned pictures and a 1097 result replaces them, both through
		// the adapter.
		if (requestCode == 1098 && resultCode == RESULT_OK && null != data) {
			List<String> pictureList = (List<String>) data.getSerializableExtra("pictureList");
			refundAdapter.addPictures(pictureList);
		} else if (requestCode == 1097 && resultCode == RESULT_OK && data != null) {
			List<String> pictureList = (List<String>) data.getSerializableExtra("pictureList");
			refundAdapter.replacePictures(pictureList);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to confirmExit; returning false keeps the key from reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void confirmExit() {
		// The dialog appears only when the adapter reports input; otherwise the screen closes at
		// once.
		if (refundAdapter.hasInput()) {
			MessageDialog dialog = new MessageDialog(this, "",
					getString(R.string.refund_apply_undone));
			dialog.setButtonCallback(new MessageDialog.ButtonCallback() {

				@Override
				public void onConfirm() {
					OrderCommonApplyRefundActivity.this.finish();
				}

				@Override
				public void onCancel() {
				}
			});
			dialog.show();
		} else {
			finish();
		}
	}

	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Replies are ignored once the activity is gone or finishing.
			if (activityRef.get() == null || isFinishing()) {
				return;
			}
			switch (msg.what) {
			// For the apply (589859/589860) and update (589861/589862) replies, a response
			// is passed on before the pending flag is cleared. A failure only clears the flag.
			case 589859:
				refundAdapter.onApplyResult((BaseVo) msg.obj);
				refundAdapter.releaseApplyLock();
				break;
			case 589860:
				refundAdapter.releaseApplyLock();
				break;
			case 589861:
				refundAdapter.onUpdateResult((BaseVo) msg.obj);
				refundAdapter.releaseUpdateLock();
				break;
			case 589862:
				refundAdapter.releaseUpdateLock();
				break;
			case 589881:
				handleReasonList((BaseListVo<String>) msg.obj);
				// Runs after every reason reply, passing whatever reasonList holds at that point.
				refundAdapter.setReasonList(reasonList);
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				confirmExit();
			}
		}
	};
}
