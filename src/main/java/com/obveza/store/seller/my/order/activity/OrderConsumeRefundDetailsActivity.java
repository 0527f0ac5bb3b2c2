/*
 * Loads and shows the details of one refund on a consumption order. onCreate binds the views, then
 * initData reads the "refundId" extra and calls requestRefundDetail, which posts the refund id and
 * user id. On success, handleRefundResponse stores the data. Success and failure both call
 * showRefundDetails, which fills the page or shows the no-data view. A request-callback flag on
 * response, cleared by requestRefundDetail and restored by hideLoading, prevents overlapping
 * requests. Tapping the product opens its goods page, and tapping a consume code shows it in a QR
 * dialog.
 */
package com.obveza.store.seller.my.order.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.common.dialog.QrCodeDialog;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.order.adapter.ConsumeCodeAdapter;
import com.obveza.store.seller.my.order.activity.helper.OrderNavigator;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.ConsumeRefundVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.CustomListView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费订单退款详情
 *
 */
public class OrderConsumeRefundDetailsActivity extends BaseActivity {
	
	/**
	 * Created in initData; used when the product row is clicked.
	 */
	private OrderNavigator navigator;
	
	//title
	private TitleBar titleBar;
	
	//退款详情
	private LinearLayout serviceLayout;
	
	//退款状态
	private TextView statusText;
	//退款金额说明
	private TextView refundSuccessText;
	//退款信息
	private RelativeLayout refundInfoLayout;
	private TextView arriveTimeText;
	//商品详情
	private RelativeLayout productInfoLayout;
	private ImageView productImage;
	private TextView productNameText;
	private TextView priceText;
	//平台消费码
	private CustomListView codeList;
	//退款总金额
	private TextView refundAmountText;
	
	private TextView refundNoText;
	private TextView applyTimeText;
	
	private SmartRefreshLayout refreshLayout;
	//暂无数据页面
	private View noDataView;
    
    /**
     * Read from the "refundId" extra and sent together with the user id.
     */
    private String refundId;
	/**
	 * Stays null until a reply with code "0" arrives. showRefundDetails treats null as no data.
	 */
	private ConsumeRefundVo refundDetail;
	
	private LoadingDialog loadingDialog;
	private UserDataManager userInfo;
	
	private OrderApi  orderService = OrderApiImpl.getInstance();
	/**
	 * Its request-callback flag guards requestRefundDetail. Each non-null reply replaces it.
	 */
	private BaseVo<ConsumeRefundVo> response = new BaseVo<ConsumeRefundVo>();
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@SuppressWarnings("unchecked")
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				finish();
			} else if (v.getId() == R.id.rl_product_info_single) {
				// 进入商品详情页面
				navigator.openServeStoreGoods(refundDetail.getProductId(), "");
			}
		}
	};
	
	private ActivityHandler handler = new ActivityHandler(this) {
		public void handleMessage(Message msg) {
			// Ignores messages once the activity is released or finishing.
			if (handler.activityRef.get() == null || isFinishing()) {
				return;
			}
			switch (msg.what) {
				// Both branches end in showRefundDetails. A failed request therefore shows the
				// no-data view unless an earlier reply already set refundDetail.
				case 589841:
					hideLoading();
					handleRefundResponse(msg.obj);
					showRefundDetails();
					break;
				case 589842:
					hideLoading();
					showRefundDetails();
					break;
			}
		}
	};


    @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_consume_refund_details);
		initViews();
		initData();
	}
	
	public void initViews() {
		loadingDialog = new LoadingDialog(this);
		
		titleBar = new TitleBar(this, clickListener);
		titleBar.setTitle(R.string.refund_details);
		
		serviceLayout = (LinearLayout) findViewById(R.id.ll_service_details);
		statusText = (TextView) findViewById(R.id.tv_status);
		refundSuccessText = (TextView) findViewById(R.id.tv_refund_success);
		refundInfoLayout = (RelativeLayout) findViewById(R.id.rl_refund_info);
		arriveTimeText = (TextView) findViewById(R.id.tv_arrive_account_time);
		
		productInfoLayout = (RelativeLayout) findViewById(R.id.rl_product_info_single);
		// A click opens the goods page with the refund's product id and an empty second argument.
		productInfoLayout.setOnClickListener(clickListener);
		productImage = (ImageView) findViewById(R.id.iv_product_pic);
		productNameText = (TextView) findViewById(R.id.tv_product_name);
		priceText = (TextView) findViewById(R.id.tv_price_x_num);
		
		codeList = (CustomListView) findViewById(R.id.cll_consume_list);
		
		refundAmountText = (TextView) findViewById(R.id.tv_refund_amount);
		refundNoText = (TextView) findViewById(R.id.tv_refund_number);
		applyTimeText = (TextView) findViewById(R.id.tv_apply_time);
		
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipeToLoadLayout);
		refreshLayout.b(false);
		// 暂无数据时显示的页面
		noDataView = findViewById(R.id.ll_nodata);
	}
	
	/**
	 * userInfo must exist before requestRefundDetail, because buildRequestParams reads the user id
	 * from it.
	 */
	public void initData(){
		userInfo = new UserDataManager(this);
		navigator = new OrderNavigator(this);
		
		refundId = getIntent().getStringExtra("refundId");
		requestRefundDetail();
	}
	
	/**
	 * 获取退款消费订单详情
	 */
	private void requestRefundDetail() {
		// Only one request at a time: the flag stays cleared until hideLoading runs.
		if (response.isRequestCallBack()) {
			response.setRequestCallBack(false);//设置为不可重新请求
			loadingDialog.show();

			// The anonymous TypeToken subclass keeps the generic type BaseVo<ConsumeRefundVo>, so
			// the reply is parsed with refund data inside.
			Type type = new TypeToken<BaseVo<ConsumeRefundVo>>() {
			}.getType();
			orderService.getRefundConsumeOrderDetail(handler, buildRequestParams(), 589841,
					589842, type);
		}
	}

	/**
	 * 构造请求参数
	 */
	private JsonRequest buildRequestParams() {

		JSONObject params = new JSONObject();
		JsonRequest request = new JsonRequest(this);

		// On JSONException the keys put so far are kept, and the request is still sent.
		try {
			params.put("refundId", refundId);
			params.put("userId", userInfo.getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Here the body is a single object, not an array.
		request.putData(params);
		return request;
	}
	
	/**
	 * 处理请求数据
	 */
	@SuppressWarnings("unchecked")
	private void handleRefundResponse(Object result) {
		if (result != null) {
			// Any non-null reply replaces response, but only code "0" copies its data into
			// refundDetail.
			response = (BaseVo<ConsumeRefundVo>) result;
			if ("0".equals(response.getCode())) {
				refundDetail = response.getData();
			}
		}
	}
	
	/**
	    * 显示退款详细信息
	    *
	    */
	public void showRefundDetails() {
		if (refundDetail != null) {
			serviceLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			
			//退款状态
			statusText.setText(R.string.refund_success);
			
			// 退款金额说明
			SpannableStringBuilder spannableString = buildRefundAmountText(refundDetail.getPaymentMethod(),
					String.valueOf(refundDetail.getRefundAmount()));
			// buildRefundAmountText returns null only for a null amount; in that case the
			// explanation line is hidden.
			if (spannableString != null) {
				refundSuccessText.setText(spannableString);
				refundSuccessText.setVisibility(View.VISIBLE);
			} else {
				refundSuccessText.setVisibility(View.GONE);
			}
			
			String arriveTime = refundDetail.getArriveAccountTime();
			ViewHelper.setTextOrHide(arriveTime, arriveTimeText, refundInfoLayout);
			
			// 商品Icon
			ImageLoader.getInstance().displayImage(refundDetail.getProductIcon(), productImage,
					ImageUtils.getDefaultDisplayOptions());

			// 商品名称
			productNameText.setText(refundDetail.getProductName());
			String priceStr = CommonUtils.getFormattedString(this, R.string.str_rmb_price_x_num,
					Double.valueOf(refundDetail.getUnitPrice()), Integer.valueOf(refundDetail.getRefundNum()));
			priceText.setText(priceStr);
			
			//退款总金额
			refundAmountText.setText(getString(R.string.str_rmb) + refundDetail.getRefundAmount());
			
			//消费码列表
			ConsumeCodeAdapter adapter = new ConsumeCodeAdapter(refundDetail.getConsumeCodeList(), this);
			adapter.setListener(codeClickListener);
			codeList.setAdapter(adapter);
			
			refundNoText.setText(refundDetail.getRefundNo());
			applyTimeText.setText(refundDetail.getApplyTime());
		} else {
			refreshLayout.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Set as a field initializer, so it already exists when showRefundDetails attaches it to the
	 * adapter.
	 */
	ConsumeCodeAdapter.OnConsumeCodeClickListener codeClickListener = new ConsumeCodeAdapter.OnConsumeCodeClickListener(){

			@Override
			public void onConsumeCodeClick(String code) {
				QrCodeDialog qrDialog = new QrCodeDialog(OrderConsumeRefundDetailsActivity.this, code);
				qrDialog.show();
			}
		};
	
	/**
	 * 退款金额说明
	 */
	private SpannableStringBuilder buildRefundAmountText(String paymentMethod, String amount) {
		// Example: method "2" with amount "12.5" gives the str_rmb prefix plus "12.5", which is
		// formatted into refund_amount_weixin and highlighted. For a method other than 1, 2, 0 or
		// 3, text stays "". highlightText then returns an empty builder, and the view is shown
		// empty.
		SpannableStringBuilder spannableString;// 退款金额说明
		// 退款金额
		if (amount != null) {
			amount = getString(R.string.str_rmb) + amount;
			String text = "";
			if ("1".equals(paymentMethod)) {
				// 支付宝
				text = CommonUtils.getFormattedString(this, R.string.refund_amount_alipay, amount);
			} else if ("2".equals(paymentMethod)) {
				// 微信支付
				text = CommonUtils.getFormattedString(this, R.string.refund_amount_weixin, amount);
			} else if ("0".equals(paymentMethod) || "3".equals(paymentMethod)) {
				// 余额
				text = CommonUtils.getFormattedString(this, R.string.refund_amount_balance, amount);
			}
			spannableString = highlightText(text, amount, R.color.color_ff3333);
		} else {
			spannableString = null;
		}
		return spannableString;
	}

	public SpannableStringBuilder highlightText(String str, String tempStr, int colorValue) {

		SpannableStringBuilder spannable = new SpannableStringBuilder(str);
		try {
			// Only the first occurrence is colored. If tempStr is absent, start is -1 and setSpan
			// throws; the exception is caught and the text is returned uncolored.
			int start = str.indexOf(tempStr);
			int end = tempStr.length() + start;
			int color = getResources().getColor(colorValue);
			spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannable;
	}
	
	private void hideLoading() {
		// Closes the dialog and sets the request flag again, so a later requestRefundDetail can
		// run.
		loadingDialog.dismiss();
		response.setRequestCallBack(true);//允许重新请求
	}
	
	@Override
	public Resources getResources() {
		return super.getResources();
	}
	
}
