/*
 * Runs the refund application form for one order item: it shows the item's amounts, lets the user
 * pick a reason from a list dialog, type an explanation and add photos, then sends either a new
 * refund application or an update of an existing one. submit checks the reason, uploads any local
 * photos through PhotoGridManager, and then submitIfReady chooses update when the product already
 * has a refund id and apply otherwise. The isRequestCallBack flag on applyResult serves as a lock
 * so one request is in flight at a time; only releaseApplyLock or releaseUpdateLock reset it, so
 * the owning activity has to call the matching result and release methods when a response arrives,
 * or later submits do nothing.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obveza.store.seller.common.dialog.SelectListDialog;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.view.MyGridView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.vo.ItemVo;
import com.talmerix.vicinity.resource.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundReasonAdapter {
	private ActivityHandler handler = null;
	private Activity activity = null;

	private TextView refundAmountView; // 退款金额
	private RelativeLayout statusLayout; // 退款原因
	private TextView reasonView; // 退款原因
	private TextView explainView; // 退款说明
	private TextView refundNullView; // 金额不足无须退款提示
	private TextView productNameView; // 商品名称
	private TextView payableView; // 营业额
	private TextView couponView; // 优惠券
	private TextView actuallyView; // 实收款
	private MyGridView picGridView; // 照片选择框
	private Button submitButton; // 提交
	/**
	 * Read in initViews from the launching intent's "orderId" extra; a missing extra leaves it
	 * null, and JSONObject.put then omits the key.
	 */
	private String orderId; // 订单Id
	/**
	 * Set through setReasonList; while it is null, tapping the reason field does nothing.
	 */
	private List<String> reasonList; // 原因列表
	private List<ItemVo> reasonItems; // 原因选择项
	private SelectListDialog selectDialog; // 原因选择弹窗
	private PhotoGridManager picAdapter; // 照片适配器

	private UserDataManager userDataManager; // 用户数据管理器
	private String buyerUserId; // 买家用户Id
	private ProductVo product;
	/**
	 * submitIfReady proceeds only while this object's isRequestCallBack is true; onApplyResult
	 * replaces it with each non-null apply response.
	 */
	private BaseVo applyResult = new BaseVo();
	/**
	 * Replaced by each non-null update response; releaseUpdateLock sets its flag, though
	 * submitIfReady reads only applyResult.
	 */
	private BaseVo updateResult = new BaseVo();
	/**
	 * Replaced by the list the upload callback returns; it stays empty when no local photos were
	 * chosen, so the request then carries an empty picture array.
	 */
	private List<String> uploadedPictures = new ArrayList<String>();
	/**
	 * Passed to picAdapter.setPictures in bindProduct as the starting picture list.
	 */
	private List initialPictures;

	// 实例化订单业务处理类
	OrderApi orderApi = OrderApiImpl.getInstance();

	/**
	 * 构造函数
	 * 
	 * @param handler
	 * @param activity
	 * @param product
	 * @param initialPictures
	 */
	public RefundReasonAdapter(ActivityHandler handler, Activity activity,
			ProductVo product, List<String> initialPictures) {
		this.handler = handler;
		this.activity = activity;
		this.product = product;
		this.initialPictures = initialPictures;
		// initViews must run before bindProduct, which writes into the views and into picAdapter
		// created there; initUserData sets buyerUserId before any request can be built.
		initViews();
		initUserData();
		bindProduct(product);
	}

	/**
	 * 初始化视图组件
	 */
	public void initViews() {
		orderId = activity.getIntent().getStringExtra("orderId");
		refundAmountView = (TextView) activity.findViewById(R.id.tv_refund_amount);
		statusLayout = (RelativeLayout) activity.findViewById(R.id.rl_return_status);
		reasonView = (TextView) activity.findViewById(R.id.tv_return_reason);
		explainView = (TextView) activity.findViewById(R.id.et_refund_explain);
		refundNullView = (TextView) activity.findViewById(R.id.tv_refund_null);
		productNameView = (TextView) activity.findViewById(R.id.tv_product_name);
		payableView = (TextView) activity.findViewById(R.id.tv_product_payable);
		couponView = (TextView) activity.findViewById(R.id.tv_product_coupon);
		actuallyView = (TextView) activity.findViewById(R.id.tv_product_actually);
		picGridView = (MyGridView) activity.findViewById(R.id.gv_refund_img);
		submitButton = (Button) activity.findViewById(R.id.btn_submit);

		// 注册监听器
		submitButton.setOnClickListener(clickListener);
		// Both clicks go to one listener that dispatches on the view id.
		reasonView.setOnClickListener(clickListener);

		// 初始化照片GridView适配器
		picAdapter = new PhotoGridManager(activity, picGridView, "addPic");
	}

	/**
	 * 是否输入了退货申请相关信息
	 * 
	 * @return
	 */
	public boolean hasInput() {
		// Any non-empty reason, explanation or local photo counts as input; because bindProduct
		// pre-fills reason and explanation from the product, an item with an existing refund can
		// report true before the user edits anything.
		if (!TextUtils.isEmpty(reasonView.getText().toString())) {
			return true;
		}

		if (!TextUtils.isEmpty(explainView.getText().toString())) {
			return true;
		}

		if (picAdapter.getLocalPaths() != null && picAdapter.getLocalPaths().size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 显示原因弹窗
	 */
	public void showReasonDialog() {
		if (reasonList == null) {
			return;
		}

		// 以退款理由列表初始化选项
		reasonItems = new ArrayList<ItemVo>();

		// Each item's id is its index as a string, so the third reason gets "2"; only the name is
		// used when an item is picked.
		for (int i = 0; i < reasonList.size(); i++) {
			reasonItems.add(new ItemVo("" + i, reasonList.get(i)));
		}

		// The dialog is created on the first tap, with the items built in that call, and is reused
		// afterwards.
		if (selectDialog == null) {
			// 初始化选择退款原因弹窗
			selectDialog = new SelectListDialog(activity, "", reasonItems);
			selectDialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {
				@Override
				public void onItemSelected(ItemVo item) {
					// The chosen name goes into reasonView, which is what validateReason checks
					// and both requests send.
					reasonView.setText(item.getName());
				}
			});
		}

		selectDialog.show();
	}

	/**
	 * 提交
	 */
	public void submit() {
		// The reason is the only required field; explanation and photos may be empty.
		if (!validateReason()) {
			return;
		}

		List<String> imagePaths = picAdapter.getLocalPaths();
		// With local photos the request waits for the upload; on failure only a toast is shown and
		// nothing is sent, and the lock is not taken because submitIfReady is never reached.
		if (imagePaths != null && imagePaths.size() > 0) {
			picAdapter.startUpload(new PhotoGridManager.UploadCallback() {
				@Override
				public void onUploadSucceeded(List<String> paths) {
					// The paths returned by the upload, not the local file paths, are what the
					// request sends.
					uploadedPictures = paths;
					submitIfReady();
				}

				@Override
				public void onUploadFailed() {
					ToastUtils.showToast(activity, R.string.pic_upload_fail);
				}
			});
		} else {
			submitIfReady();
		}
	}

	/**
	 * 提交退款申请
	 */
	public void submitRefundApply() {
		// On success onApplyResult passes 589859 to setResult, the same value given here as the
		// first of the two codes.
		JsonRequest request = buildApplyRequest();
		// 提交退货申请请求
		orderApi.applyRefunds(handler, request,
				589859,
				589860, BaseVo.class);
	}

	/**
	 * 构造退货申请JSON数据
	 * 
	 * @return
	 */
	public JsonRequest buildApplyRequest() {
		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();
		try {
			data.put("orderId", orderId);
			// product cannot be null here, since submitIfReady returns early on a null product.
			data.put("orderItemId", product.getItemId());
			data.put("buyerUserId", buyerUserId);
			data.put("reason", reasonView.getText().toString());
			data.put("memo", explainView.getText().toString());
			JSONArray picArray = new JSONArray();
			if (uploadedPictures != null) {
				for (int i = 0; i < uploadedPictures.size(); i++) {
					picArray.put(uploadedPictures.get(i));
				}
			}

			// The apply request sends the picture array as one JSON text string, for example the
			// two-element array becomes the text ["a","b"], while the update request puts the
			// array object itself.
			data.put("refundPics", picArray.toString());
			request.putData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * 提交退款申请修改
	 */
	public void submitRefundUpdate() {
		JsonRequest request = buildUpdateRequest();
		// 提交退货申请请求
		orderApi.alterRefunds(handler, request,
				589861,
				589862, BaseVo.class);
	}

	/**
	 * 构造修改退货申请JSON数据
	 * 
	 * @return
	 */
	public JsonRequest buildUpdateRequest() {
		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();

		try {
			// An update is keyed by the product's refund id and sends no order id or item id.
			data.put("refundsId", product.getRefundId());
			data.put("buyerUserId", buyerUserId);
			data.put("reason", reasonView.getText().toString());
			data.put("memo", explainView.getText().toString());
			JSONArray picArray = new JSONArray();
			if (uploadedPictures != null) {
				for (int i = 0; i < uploadedPictures.size(); i++) {
					picArray.put(uploadedPictures.get(i));
				}
			}

			data.put("refundPics", picArray);
			request.putData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * 验证是否填写了必要的信息
	 * 
	 * @return
	 */
	public boolean validateReason() {
		// TextUtils.isEmpty tests length only, so a reason made of spaces passes.
		if (TextUtils.isEmpty(reasonView.getText().toString())) {
			ToastUtils.showToast(activity, R.string.order_refund_reason_not_null);
			return false;
		}

		return true;
	}

	/**
	 * 如果信息都已就绪，则提交
	 */
	public void submitIfReady() {
		// A false flag means a request is still in flight; a null product blocks too, because both
		// builders read it.
		if (!applyResult.isRequestCallBack() || product == null) {
			return;
		}

		// The lock is taken before the request is sent and is cleared only by releaseApplyLock or
		// releaseUpdateLock.
		applyResult.setRequestCallBack(false);

		// A non-empty refund id on the product means an application already exists, so it is
		// updated; otherwise a new one is sent.
		if (!TextUtils.isEmpty(product.getRefundId())) {
			submitRefundUpdate();
		} else {
			submitRefundApply();
		}
	}

	/**
	 * 申请结果回调函数
	 * 
	 * @param result
	 */
	public void onApplyResult(BaseVo result) {
		if (result != null) {
			applyResult = result;
			// Code "0" counts as success: the order-count broadcast goes out, then a toast, the
			// result code and finish; the update path sends no broadcast.
			if ("0".equals(applyResult.getCode())) {
				
                OrderBroadcastSender.sendOrderCountChanged(activity);
				
				ToastUtils.showToast(activity, R.string.refund_apply_success);
				activity.setResult(589859);
				activity.finish();
			} else {
				// On any other code the activity stays open, and the toast helper gets the code,
				// the apply_refund_fail fallback text and the response message.
				ToastUtils.showResultToastQuietly(activity, applyResult.getCode(), activity.getString(R.string.apply_refund_fail), applyResult.getMessage());
			}
		}
	}

	/**
	 * 释放申请请求锁
	 */
	public void releaseApplyLock() {
		if (applyResult != null) {
			applyResult.setRequestCallBack(true);
		}
	}

	/**
	 * 修改申请结果回调函数
	 * 
	 * @param result
	 */
	public void onUpdateResult(BaseVo result) {
		if (result != null) {
			updateResult = result;
			if ("0".equals(updateResult.getCode())) {
				ToastUtils.showToast(activity, R.string.refund_update_success);
				// On success the activity returns 589861, the first code passed to alterRefunds.
				activity.setResult(589861);
				activity.finish();
			} else {
				ToastUtils.showResultToastQuietly(activity, updateResult.getCode(), activity.getString(R.string.update_refund_fail), updateResult.getMessage());
			}
		}
	}

	/**
	 * 释放修改请求锁
	 */
	public void releaseUpdateLock() {
		// The apply lock is also released because submitIfReady guards both paths with applyResult
		// alone.
		updateResult.setRequestCallBack(true);
		releaseApplyLock();
	}

	/**
	 * 初始化用户登录数据
	 */
	public void initUserData() {
		userDataManager = new UserDataManager(activity);
		// The buyer id is read once at construction and reused by every request.
		buyerUserId = userDataManager.getUserId();
	}

	/**
	 * 绑定商品数据
	 * 
	 * @param product
	 */
	public void bindProduct(ProductVo product) {
		if (product != null) {
			String amount = product.getSkuActualAmount();
			// The refund amount is the currency symbol joined directly to the raw amount, unlike
			// the other three amounts, which use the str_rmb_amount format.
			amount = activity.getString(R.string.str_rmb) + amount;

			// 绑定退款金额
			refundAmountView.setText(amount);

			// 绑定商品名称
			String name = product.getSkuName();
			productNameView.setText(name);

			// 总金额
			String totalAmount = product.getSkuTotalAmount();
			totalAmount = CommonUtils.getFormattedString(activity,
					R.string.str_rmb_amount, totalAmount);
			payableView.setText(totalAmount);

			String preferentialPrice = product.getPreferentialPrice();
			preferentialPrice = CommonUtils.getFormattedString(activity,
					R.string.str_rmb_amount, preferentialPrice);
			couponView.setText(preferentialPrice);

			String actuallyPay = product.getSkuActualAmount();
			actuallyPay = CommonUtils.getFormattedString(activity,
					R.string.str_rmb_amount, actuallyPay);
			actuallyView.setText(actuallyPay);

			// 绑定退货原因和说明
			reasonView.setText(product.getRefundReason());
			explainView.setText(product.getRefundExplain());

			// 绑定照片
			picAdapter.setPictures(initialPictures);
			picAdapter.initAdapter();

			// An actual amount of zero or less, for example 0.00, shows the no-refund notice and
			// hides the reason row, explanation, photos and submit button, so the form cannot be
			// sent.
			if (DecimalUtils.parseDecimal(product.getSkuActualAmount()).floatValue() <= 0) {
				refundNullView.setVisibility(View.VISIBLE);				
				statusLayout.setVisibility(View.GONE);				
				explainView.setVisibility(View.GONE);				
				picGridView.setVisibility(View.GONE);				
				submitButton.setVisibility(View.GONE);
			} else {
				refundNullView.setVisibility(View.GONE);				
				statusLayout.setVisibility(View.VISIBLE);				
				explainView.setVisibility(View.VISIBLE);				
				picGridView.setVisibility(View.VISIBLE);				
				submitButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 添加一部分图片
	 * 
	 * @param pictures
	 */
	public void addPictures(List<String> pictures) {
		picAdapter.addPictures(pictures);
	}

	/**
	 * 替换所有图片
	 * 
	 * @param pictures 图片网络地址列表
	 */
	public void replacePictures(List<String> pictures) {
		picAdapter.replacePictures(pictures);
	}

	/**
	 * @param reasonList the reasonList to set
	 */
	public void setReasonList(List<String> reasonList) {
		this.reasonList = reasonList;
	}

	/**
	 * 单击事件监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_submit) {
				submit();
			} else if (v.getId() == R.id.tv_return_reason) {
				showReasonDialog();
			}
		}
	};

}
