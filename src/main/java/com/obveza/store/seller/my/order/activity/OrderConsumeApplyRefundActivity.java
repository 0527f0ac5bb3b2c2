/*
 * Lets the buyer request a refund for a pickup-code order passed in as the orderDetails extra. If
 * the paid amount is above zero, it lists the unused consumer codes, all pre-checked and locked,
 * with their summed price as the refund. Otherwise it shows a summary of the free item, and the
 * screen may be left without confirmation. Applying posts the order, its first item and the
 * checked code ids. The handler passes the parsed BaseVo to handleRefundResult, which on success
 * opens the success screen, on 210 closes with that result, and on 201 drops codes the server
 * reports as used and recomputes the selection.
 */
package com.obveza.store.seller.my.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.adapter.SelectableCodeAdapter;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.ConsumeApplyRefundVo;
import com.obveza.store.seller.my.order.vo.ConsumeOrderVo;
import com.obveza.store.seller.my.order.vo.ConsumerCodeVo;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.view.CustomListView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.resource.R;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请退款 - 包含非自提券和自提券
 */
public class OrderConsumeApplyRefundActivity extends BaseActivity{
	/**
	 * 订单详情
	 */
	private ConsumeOrderVo orderVo;
	/** 退款商品 */
	private ProductVo product;
	/**
	 * 加载数据的对话框
	 */
	private LoadingDialog loadingDialog;
	
	/** 是否可以直接退出 */
	private boolean canExitDirectly;

	// 用户信息
	private UserDataManager userHelper;
	
	/** 退款金额属性 标签 */
	private TextView refundAmountLabel;
	/**
	 * 退款金额属性
	 */
	private TextView refundAmountText;
	/**
	 * 消费码列表
	 */
	private CustomListView codeListView;
	/** 消费码列表适配器 */
	private SelectableCodeAdapter adapter;
	/** 列表外部显示的全选框 */
	private CheckBox checkAll;
	/** 申请退款 按钮 */
	private Button applyButton;
	private TextView refundProductText;
	private TextView productPayableText;
	private TextView preferentialText;
	private LinearLayout freeLayout;
	
	private ScrollView scrollView;
	
	/**
	 * Doubles as the in-flight gate: applyRefund sends only while isRequestCallBack is true and
	 * clears it, and hideLoading sets it back. handleRefundResult replaces this object with each
	 * received result, so the next check reads the flag on that new object.
	 */
	private BaseVo<ConsumeApplyRefundVo> response = new BaseVo<ConsumeApplyRefundVo>();
	
	/** 消费码集合 */
	private List<ConsumerCodeVo> consumeCodes = new ArrayList<ConsumerCodeVo>();
	/** 所有的消费码consumeId，用来与后台返回的consumedIds的元素比较 */
	private List<String> allConsumeIds = new ArrayList<String>();
	/** 选中的消费码 consumeId */
	private List<String> checkedConsumeIds = new ArrayList<String>();
	/** 后台返回的出错的code id */
	private List<String> consumedIds;
	private MessageDialog exitDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_service_apply_refund);
		
		// initViews must come first: it reads orderVo and finds the views that checkRefundMode
		// fills in.
		initViews();
		initData();
	}

	public void initData() {
		userHelper = new UserDataManager(this);
		checkRefundMode();
	}

	public void initViews() {
		loadingDialog = new LoadingDialog(this);
		TitleBar titleBar = new TitleBar(this,clickListener);
		titleBar.setTitle(R.string.order_apply_refund_money);
		orderVo = (ConsumeOrderVo) getIntent().getSerializableExtra("orderDetails");
		// Only the first order item is used, both for the refund request and for the free-order
		// summary; with no items product stays null.
		if (orderVo != null && orderVo.getItems() != null && orderVo.getItems().size() > 0) {
			product = orderVo.getItems().get(0);
		}
		scrollView = (ScrollView) findViewById(R.id.sv_apply_refund_layout);
		refundAmountLabel = (TextView) findViewById(R.id.tv_refund_amount_label);
		refundAmountText = (TextView) findViewById(R.id.tv_refund_amount);
		codeListView = (CustomListView) findViewById(R.id.ll_consumer_code_list);
		checkAll = (CheckBox) findViewById(R.id.cb_check_all);
		applyButton = (Button) findViewById(R.id.btn_apply_refund);
		// The check-all box is checked and disabled and the adapter is not selectable, so the user
		// cannot change which codes are refunded; all listed unused codes are submitted.
		checkAll.setChecked(true);
		checkAll.setEnabled(false);	// 不可点击
		checkAll.setOnClickListener(clickListener);
		applyButton.setOnClickListener(clickListener);
		refundAmountLabel.setVisibility(View.VISIBLE);
		refundAmountText.setVisibility(View.VISIBLE);
		adapter = new SelectableCodeAdapter(consumeCodes,this);
		adapter.setSelectionListener(adapterListener);
		adapter.setSelectable(false);	// 不可选中
		
		freeLayout = (LinearLayout) findViewById(R.id.ll_free_layout);
		refundProductText = (TextView) findViewById(R.id.tv_refund_product);
		productPayableText = (TextView) findViewById(R.id.tv_product_payable);
		preferentialText = (TextView) findViewById(R.id.tv_preferential);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result 589859 from a launched screen, whatever the request code, is passed on to
		// this activity's caller and closes this screen as well.
		if (resultCode == 589859) {
			setResult(589859);
			finish();
		}
	}
	
	/**
	 * 点击事件集合
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 返回按钮
			if (v.getId() == R.id.img_back) {
				handleBack();
			} else if (v.getId() == R.id.cb_check_all) {
				CheckBox checkBox = (CheckBox) v;
				if (adapter != null) {
					adapter.setAllChecked(checkBox.isChecked());
				}
			} else if(v.getId() == R.id.btn_apply_refund){
				applyRefund();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean valid = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		} else {
			valid = super.onKeyDown(keyCode, event);
		}
		return valid;
	}
	
	/**
	 * 申请退款
	 */
	public void applyRefund() {
		if (response != null && response.isRequestCallBack()) {
			loadingDialog.show();
			response.setRequestCallBack(false);
			JsonRequest jasonRequest = buildParams();
			
			OrderApi orderApi = OrderApiImpl.getInstance();
			// The TypeToken keeps the generic argument, so the reply is parsed as a BaseVo whose
			// data is a ConsumeApplyRefundVo, which handleRefundResult reads for code 201.
			Type type = new TypeToken<BaseVo<ConsumeApplyRefundVo>>(){}.getType();
			orderApi.storeConsumerApplyRefunds(handler, jasonRequest, 589859,
						589860, type);
		}
	}
	
	/**
	 * 处理申请退款结果信息
	 * 
	 * @param result
	 *            返回信息
	 */
	public void handleRefundResult(BaseVo<ConsumeApplyRefundVo> result) {
		try {
			if (result != null) {
				response = result;
				String code = response.getCode();
				// Code 0 broadcasts that order counts changed, toasts the server message and moves
				// to the success screen, which finishes this one.
				if ("0".equals(code)) {
					//退款申请成功
					OrderBroadcastSender.sendOrderCountChanged(this);
					ToastUtils.showToast(OrderConsumeApplyRefundActivity.this, response.getMessage());
					// 跳转到 订单退款申请成功的页面
					navigateToSuccess();
				} else if ("210".equals(code)) {
					setResult(210);
					ToastUtils.showResultToastQuietly(this, response.getCode(), getString(R.string.apply_refund_fail), response.getMessage());
					finish();
					return;
				} else if ("201".equals(code)) {
					// 消费码错误或者已经消费
					ConsumeApplyRefundVo data = response.getData();
					if (data != null && data.getConsumedIds() != null && data.getConsumedIds().size() > 0) {
						consumedIds = data.getConsumedIds();
						removeUsedCodes();
						
						CallbackRegistry.getInstance().dispatch(null, "orderConsumeHadUse");
						
					}
				}
			}
			// Runs for every outcome except 210, including code 0 and a null result; with a null
			// result it reports the previous response object.
			ToastUtils.showResultToastQuietly(this, response.getCode(), getString(R.string.apply_refund_fail), response.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 跳转到 申请退款成功的页面
	 */
	private void navigateToSuccess(){
		Intent intent = new Intent();
		intent.setClass(OrderConsumeApplyRefundActivity.this, OrderRefundSuccessActivity.class);
		// The success screen is started with request code 10010, and result 589859 is set before
		// finishing so the caller learns of the refund even though this activity closes at once.
		startActivityForResult(intent, 10010);
        setResult(589859); 
		finish();
	}
	
	/**
	 * 隐藏对话框
	 */
	public void hideLoading() {
		if (response != null) {
			response.setRequestCallBack(true);
		}
		if (!isFinishing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * 接口返回处理
	 */
	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive while the activity is finishing are ignored.
			if (!OrderConsumeApplyRefundActivity.this.isFinishing()) {
				switch (msg.what) {
				
				// 申请退款接口返回成功的时候
				case 589859:
					// hideLoading runs before handleRefundResult, so the in-flight flag is reset
					// on the old response before that object is replaced.
					hideLoading();
					// 退款接口返回的状态码
					handleRefundResult((BaseVo<ConsumeApplyRefundVo>) msg.obj);
					break;
					
				case 589860:
					hideLoading();
					break;
					
				default:
					break;
				}

			}
		}
	};
	
	/**
	 * 构建参数
	 */
	public JsonRequest buildParams() {
		
		JsonRequest request = new JsonRequest(OrderConsumeApplyRefundActivity.this);
		JSONObject jsonObject = new JSONObject();
		String userId = userHelper.getUserId();
		Gson gson = new Gson();
		try {
			// 订单id
			jsonObject.put("orderId", orderVo.getOrderId());
			// 当前用户id
			jsonObject.put("buyerUserId", userId);
			// 订单项id
			jsonObject.put("orderItemId", product.getItemId());
			// 消费码id
			jsonObject.put("consumerIds", new JSONArray(gson.toJson(checkedConsumeIds)));	// 选中的消费码
	
			request.putData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}
	
	/**
	 * 是可以直接退出的  还是跳转到确认对话框
	 */
	private void checkRefundMode() {
		if (orderVo != null && orderVo.getItems() != null && orderVo.getItems().size() > 0) {
			// 实付金额
			BigDecimal actualAmount = DecimalUtils.parseDecimal(orderVo.getActualAmount());
			// Uses the paid amount, not the order amount: an order with actualAmount 0 shows the
			// free summary and allows a direct exit. With orderVo missing or without items,
			// neither branch runs and canExitDirectly stays false.
			if (actualAmount.doubleValue() > 0) {	
				// 实付金额大于0，显示消费码列表
				canExitDirectly = false;
				showCodeList();
			} else {
				canExitDirectly = true;
				showFreeLayout();
			}
		}
	}
	/**
	 * 显示实付金额为0 的layout
	 */
	private void showFreeLayout() {
		if (orderVo != null && orderVo.getItems() != null && orderVo.getItems().size() > 0) {

			String RMB = getString(R.string.str_rmb);
			// Swaps the code list for the free summary; the amounts are the raw strings from
			// orderVo prefixed with the currency text.
			scrollView.setVisibility(View.GONE);
			freeLayout.setVisibility(View.VISIBLE);
			
			String name = orderVo.getItems().get(0).getSkuName();
			refundProductText.setText(name);
			
			String orderAmount = orderVo.getOrderAmount();
			productPayableText.setText(RMB + orderAmount);
			
			String preferentialAmount= orderVo.getPreferentialPrice();
			preferentialText.setText(RMB + preferentialAmount);
		}
	}

	/**
	 * 实付金额大于0 时调用，显示消费码列表
	 */
	private void showCodeList(){
		if (this.orderVo != null) {
			scrollView.setVisibility(View.VISIBLE);
			freeLayout.setVisibility(View.GONE);
			BigDecimal totalRefund = new BigDecimal(0);	// 退款价钱
			List<ConsumerCodeVo> codes = this.orderVo.getConsumeCodeList();
			// A fresh list replaces the one the adapter was built with, so setConsumerCodes below
			// must hand it over.
			consumeCodes = new ArrayList<ConsumerCodeVo>();
			if(codes != null){
				for (int i = 0; i < codes.size(); i++) {
					ConsumerCodeVo codeVo = codes.get(i);
					String usestatus = codeVo.getConsumeStatus();
					// Only status 0 codes are kept, pre-checked and summed. Example: statuses 0,
					// 1, 0 with prices 10.00, 10.00, 12.50 list two codes and a total of 22.50,
					// formatted by DecimalUtils.format after the currency text.
					if("0".equals(usestatus)){	// 只显示未消费的订单
						totalRefund = totalRefund.add(DecimalUtils.parseDecimal(codeVo.getConsumePrice()));
						codeVo.setChecked(true);
						consumeCodes.add(codeVo);
						allConsumeIds.add(codeVo.getConsumeId());
						checkedConsumeIds.add(codeVo.getConsumeId());
					}
				}
			}
			adapter.setConsumerCodes(consumeCodes);
			codeListView.setAdapter(adapter);
			String RMB = getString(R.string.str_rmb);
			String amount = RMB + DecimalUtils.format(totalRefund);	// 退款钱数
			refundAmountText.setText(amount);
		}
	}

	/**
	 * 如果不能直接退出，跳转到确认对话框
	 * 与 canExitDirectly 相关
	 */
	private void handleBack(){
		if(canExitDirectly){	
			finish();
		} else {
			showExitConfirm();
		}
	}
	/**
	 * 展示确认对话框
	 */
	private void showExitConfirm(){
		exitDialog = new MessageDialog(OrderConsumeApplyRefundActivity.this, "",
				getString(R.string.refund_apply_undone));
		exitDialog.setButtonCallback(new MessageDialog.ButtonCallback() {
			
			@Override
			public void onConfirm() {
				finish();
			}
			
			@Override
			public void onCancel() {
				// nothing
			}
		});
		exitDialog.show();
	}

	/**
	 * 刷新选中效果,包括选中计数
	 */
	private void refreshSelection(){
		
		// Ids and total are rebuilt from scratch each time, so removed or unchecked codes drop
		// out.
		checkedConsumeIds.clear();
		
		BigDecimal totalRefund = new BigDecimal(0);	// 退款价钱

		// The button starts disabled and is enabled when any checked code is seen. An empty list,
		// e.g. after every code was reported used, leaves it disabled and the total at zero.
		applyButton.setEnabled(false);
		
		if(consumeCodes != null){
			for(int i = 0; i < consumeCodes.size(); i++){
				ConsumerCodeVo codeVo = consumeCodes.get(i);
				if(codeVo.isChecked()){
					applyButton.setEnabled(true);
				}
				String status = codeVo.getConsumeStatus();
				// 使用状态  0:未消费
				if("0".equals(status) && codeVo.isChecked()){
					totalRefund = totalRefund.add(DecimalUtils.parseDecimal(codeVo.getConsumePrice()));
					checkedConsumeIds.add(codeVo.getConsumeId());
				}
			}
		}
		String RMB = getString(R.string.str_rmb);
		String amount = RMB + DecimalUtils.format(totalRefund);	// 退款钱数
		refundAmountText.setText(amount);
		adapter.setConsumerCodes(consumeCodes);
	}
	/** 选择变化的监听事件 */
	private SelectableCodeAdapter.OnSelectionChangedListener adapterListener = new SelectableCodeAdapter.OnSelectionChangedListener() {

		@Override
		public void onSelectionStateChanged(boolean checkedState, int checkedCount) {
			
		}

		@Override
		public void onItemToggled() {
			// Each toggle in the adapter recomputes the ids, the total and the button state.
			refreshSelection();
		}
	};
	/**
	 * 根据后台返回的错误ID去掉错列表
	 */
	private void removeUsedCodes(){
		List<ConsumerCodeVo> removeCodes = new ArrayList<ConsumerCodeVo>();
		if(consumeCodes != null){
			for(int i = 0; i < consumeCodes.size(); i++){
				// Matches are collected first and removed afterwards, so the list is not shrunk
				// while it is being indexed. Example: codes A, B, C with A and C reported used
				// leave only B.
				for(int j = 0; j<consumedIds.size(); j++){
					if(consumeCodes.get(i).getConsumeId().equals(consumedIds.get(j))){
						removeCodes.add(consumeCodes.get(i));
					}
				}
			}
			if(removeCodes.size() > 0){
				for(int i = 0; i < removeCodes.size(); i++){
					consumeCodes.remove(removeCodes.get(i));
				}
			}
		}
		
		//重新设置适配器，并把它放到界面里。
		refreshSelection();
		adapter = new SelectableCodeAdapter(consumeCodes,this);
		adapter.setSelectionListener(adapterListener);
		adapter.setSelectable(false);	// 不可选中
		codeListView.setAdapter(adapter);
	}
	
}
