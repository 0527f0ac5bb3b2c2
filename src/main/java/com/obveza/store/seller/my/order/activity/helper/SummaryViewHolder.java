/*
 * Shows the return-shipping part of a refund: the tracking company, number and commit time, the
 * seller's consignee, contact and return address, and, while the refund status is "2", the buttons
 * for entering a tracking number or asking for pickup or an in-store return. The write button
 * opens LogisticsInfoFillinActivity for a result with request code 10010; the pickup button opens
 * a confirm dialog whose confirm sends saveLogistics. The isRequestCallBack flag on
 * logisticsResult, together with the loading dialog, keeps to one submission at a time, so the
 * owning activity must pass the response to onSubmitResult and call releaseSubmitLock. bindRefund
 * has to run before either button is used, since both actions read the bound refund.
 */
package com.obveza.store.seller.my.order.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.my.order.activity.LogisticsInfoFillinActivity;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.vo.RefundVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.resource.R;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 退款物流信息视图
 *
 */
public class SummaryViewHolder {
	private ActivityHandler handler = null;
	private Activity activity = null;

	private LinearLayout logisticsLayout; // 物流信息布局
	private LinearLayout sellerInfoLayout; // 商家信息布局
	private LinearLayout refundModeLayout; // 退款方式布局
	private TextView logisticsNameView; // 物流公司名称
	private TextView logisticsNumView; // 物流单号
	private TextView commitTimeView; // 提交时间
	private TextView consigneeView; // 收货人
	private TextView contactView; // 联系方式
	private TextView refundAddrView; // 退货地址
	private Button writeLogisticsButton; // 填写物流单号
	private Button homePickupButton; // 上门收件
	private RefundVo refund; // 退款对象
	/**
	 * Shown when a pickup request is sent and dismissed only in releaseSubmitLock.
	 */
	private LoadingDialog loadingDialog;// 加载提示
	/**
	 * Created once in initViews; its text and callback are set again each time showDeliveryDialog
	 * runs.
	 */
	private MessageDialog messageDialog = null;//确认窗口
  /**
   * submitLogistics proceeds only while this object's isRequestCallBack is true; onSubmitResult
   * replaces it with each non-null response.
   */
  private BaseVo logisticsResult = new BaseVo();
  
	/**
	 * 构造函数
	 * @param activity
	 * @param handler
	 */
	public SummaryViewHolder(Activity activity, ActivityHandler handler){		
		this.handler = handler;
		this.activity = activity;
		
		loadingDialog = new LoadingDialog(this.activity);
		initViews();
	}
	
	
	/**
	 * 初始化视图组件 
	 */
	public void initViews() {
		logisticsLayout = (LinearLayout) activity
				.findViewById(R.id.ll_logistics_info);
		logisticsNameView = (TextView) activity.findViewById(R.id.tv_logistics_name);
		logisticsNumView = (TextView) activity.findViewById(R.id.tv_logistics_num);
		commitTimeView = (TextView) activity
				.findViewById(R.id.tv_commit_time);
		sellerInfoLayout = (LinearLayout) activity
				.findViewById(R.id.ll_seller_info);
		consigneeView = (TextView) activity.findViewById(R.id.tv_consignee);
		contactView = (TextView) activity.findViewById(R.id.tv_contact_method);
		refundAddrView = (TextView) activity.findViewById(R.id.tv_refund_addr);
		refundModeLayout = (LinearLayout) activity
				.findViewById(R.id.ll_refund_mode);
		writeLogisticsButton = (Button) activity
				.findViewById(R.id.btn_write_logistics);
		homePickupButton = (Button) activity
				.findViewById(R.id.btn_home_pickup);
		writeLogisticsButton.setOnClickListener(clickListener);
		homePickupButton.setOnClickListener(clickListener);
		
		//确认窗口
		messageDialog = new MessageDialog(activity, "", "");
	}
	
	/**
	 * 弹出确认窗口
	 */
	public void showDeliveryDialog() {
		String message ="";
		// Delivery type "1" picks the in-store return message; any other value, or no bound
		// refund, picks the home pickup message. The same "1" test chooses the button label in
		// bindRefund and logisticsType in buildLogisticsRequest.
		if(refund!=null&& ("1").equals(refund.getOrderDeliveryType())){
			//自提门店
			message = activity.getString(R.string.confirm_shop_refund);
		}else{
			message = activity.getString(R.string.confirm_home_pickup);
			
		}	
		messageDialog.setContentText(message);		
		// The callback is replaced on every show, so one confirm sends one submission; cancel does
		// nothing.
		messageDialog.setIndexCallback(new MessageDialog.IndexCallback() {			
			@Override
			public void onConfirm(int indexOfButton) {
				submitLogistics();				
			}

			@Override
			public void onCancel(int indexOfButton) {				
				
			}

		});

		messageDialog.show();
	}
	
	/**
	 * 跳转到物流信息填写页面
	 */
	public void startLogisticsFill() {
		if (refund != null) {
			Intent intent = new Intent();
			intent.setClass(activity, LogisticsInfoFillinActivity.class);
			intent.putExtra("refundId", refund.getRefundId());
			// The refund is identified by refundId alone; orderId is sent as an empty string.
			intent.putExtra("orderId", "");			
			activity.startActivityForResult(intent, 10010);
		}
	}

	
	/**
	 * 构造提交上门收件参数
	 * @return
	 */
	public JsonRequest buildLogisticsRequest() {
		JsonRequest request = new JsonRequest(activity);
		JSONObject data = new JSONObject();

		try {
			data.put("refundsId", refund.getRefundId());
			// Delivery type "1" maps to logisticsType "2" and any other value to "1", so an order
			// with type "1" sends "2".
			if ("1".equals(refund.getOrderDeliveryType())) {
				data.put("logisticsType", "2");				
			} else {
				data.put("logisticsType", "1");
			}
			request.putData(data);
		} catch (Exception e) {
			// Any exception, including one from an unbound refund, is printed and the request is
			// returned with whatever data it holds.
			e.printStackTrace();
		}

		return request;
	}
	
	
	/**
	 * 提交上门收件
	 */
	public void submitLogistics() {
		// A false flag means a request is in flight; the loading dialog is shown and the flag
		// cleared before the request is built.
		if (logisticsResult == null || !logisticsResult.isRequestCallBack()) {
			return;
		}
		
		loadingDialog.show();
		logisticsResult.setRequestCallBack(false);
		 // 构造请求数据  			 
		JsonRequest request = buildLogisticsRequest();
		// The TypeToken makes the response parse as BaseVo<Object>, matching the parameter type of
		// onSubmitResult.
		Type type = new TypeToken<BaseVo<Object>>(){}.getType();	   		 
		OrderApiImpl.getInstance().saveLogistics(handler, request, 589857, 589858, type);
	}
	
	/**
	 * 提交结果
	 */
	public void onSubmitResult(BaseVo<Object> result) {
		if (result != null) {
			logisticsResult = result;
			// Code "0" counts as success: a toast, then the result 589857, the first code passed
			// to saveLogistics, and finish.
			if ("0".equals(logisticsResult.getCode())) {
        ToastUtils.showToast(activity, R.string.submitted_successfully);
        activity.setResult(589857);
				activity.finish();
			}
			// Called for every non-null result with its code, the submit_logistics_fail fallback
			// text and the response message.
			ToastUtils.showResultToastQuietly(activity, logisticsResult.getCode(), activity.getString(R.string.submit_logistics_fail), logisticsResult.getMessage());
		}
	}
	
	/**
	 * 提交结果
	 */
	public void releaseSubmitLock() {
		// Must follow each response; until then the flag stays false and further pickup
		// confirmations do nothing.
		loadingDialog.dismiss();
		if (logisticsResult != null) {
			logisticsResult.setRequestCallBack(true);
		}
	}


  public void bindRefund(RefundVo refund) {
    
    this.refund = refund;
    
    if (refund != null) {
      // 物流信息
      String logisticsName = refund.getLogisticsCompanyName();
      String commitTime = refund.getLogisticsTime();
      String logisticsNum = refund.getLogisticsNo();
      // 商家信息
      String consignee = refund.getConsigneeName();
      String contact = refund.getConsigneeMobile();
      String address = refund.getRefundAddress();
      // The tracking block needs both company name and number; the commit-time row is hidden
      // through its parent view when the time is empty.
      if (TextUtils.isEmpty(logisticsName) || TextUtils.isEmpty(logisticsNum)) {
        logisticsLayout.setVisibility(View.GONE);
      } else {
        logisticsLayout.setVisibility(View.VISIBLE);
        logisticsNameView.setText(logisticsName);
        logisticsNumView.setText(logisticsNum);
        ViewHelper.setTextOrHide(commitTime, commitTimeView, (View) commitTimeView.getParent());
      }

      // The seller block shows when either consignee or contact is present, and the address is
      // then set even if empty.
      if (TextUtils.isEmpty(consignee) && TextUtils.isEmpty(contact)) {
        sellerInfoLayout.setVisibility(View.GONE);
      } else {
        sellerInfoLayout.setVisibility(View.VISIBLE);
        consigneeView.setText(consignee);
        contactView.setText(contact);
        refundAddrView.setText(address);
      }

      // The refund-mode row appears only for status "2"; the pickup button is hidden only when
      // door pickup is exactly "0", so a null value still shows it, and its label follows delivery
      // type "1". The write button's visibility is not changed here.
      if ("2".equals(refund.getRefundStatus())) {
        refundModeLayout.setVisibility(View.VISIBLE);
        if (!"0".equals(refund.getIsSupportDoorPickup())) {
          homePickupButton.setVisibility(View.VISIBLE);
          if ("1".equals(refund.getOrderDeliveryType())) {
            homePickupButton.setText(R.string.order_refund_to_shop_return);
          } else {
            homePickupButton.setText(R.string.order_refund_visit);
          }
        } else {
          homePickupButton.setVisibility(View.GONE);
        }
      } else {
        refundModeLayout.setVisibility(View.GONE);
      }
    }
  }

	
	
	/**
	 * 点击事件回调函数
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (v.getId() == R.id.btn_write_logistics) {
				startLogisticsFill();				
			} else if(v.getId() == R.id.btn_home_pickup) {
				showDeliveryDialog();
			} 
		}
	};


	
}
