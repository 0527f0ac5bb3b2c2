/*
 * Collects a logistics company name and tracking number for a refund request and submits them.
 * onCreate reads the refund id from the launching intent, binds the views and wires one click
 * listener for the back and submit buttons. submit validates the input and blocks a second send
 * while one is pending. It then builds the JSON body and hands it to the order service along with
 * a success code and a failure code. The handler routes the reply through hideLoading,
 * handleResponse and onSubmitResult. Both the back key and the back button go through a
 * confirmation dialog before the screen finishes.
 */
package com.obveza.store.seller.my.order.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.res.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: LogisticsInfoFillinActivity 
 * @Description: 物流信息填写
 */
public class LogisticsInfoFillinActivity extends BaseActivity {
	
	/** 退货申请id */
	private String refundId;
	/**自定义标题栏 */
	private TitleBarHelper titleBar;
	/** 物流公司 */
	private TextView logisticsCompanyView;
	/** 物流单号 */
	private EditText logisticsNumberView;
	/** 提交按钮 */
	private TextView submitButton;
	/** loadingDialog */
	private LoadingDialog progressDialog;
	/** 返回结果 */
	private BaseVo result = new BaseVo<>();
	
	/**
	 * Shared service instance; saveLogistics posts its outcome to handler with the success or
	 * failure code passed in submit.
	 */
	OrderApi orderService = OrderApiImpl.getInstance();

	/**
	 * 初始化消息对象Handler
	 */
	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Drops the reply once the activity reference is gone or the screen is finishing, so
			// no dialog or toast is shown on a dead activity.
			if (handler.activityRef.get() == null || isFinishing()) {
				return;
			}

			switch (msg.what) {
				case 589857: // 提交成功
					// hideLoading comes first so the dialog closes and the submit flag is
					// re-enabled before the reply is stored and shown.
					hideLoading();
					handleResponse(msg.obj);
					onSubmitResult();
					break;
				case 589858: // 提交失败
					hideLoading();
					ToastUtils.showToast(LogisticsInfoFillinActivity.this, R.string.submit_logistics_fail);
					break;
			}
		}
	};

	/** 单击事件监听器 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (R.id.img_back == v.getId()) {// 返回
				showExitConfirm();
			}else if(R.id.btn_ok == v.getId()){//提交
				submit();
			}
		}
	};

	/** 
	 * @Description: 生命周期方法
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity_fill_logistics);
		progressDialog = new LoadingDialog(this);
		// The refund id comes only from the launching intent and is sent unchanged as refundsId.
		refundId = getIntent().getStringExtra("refundId");
		initViews();
		initData();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {

		// 标题栏标题设置以及按钮处理
		titleBar = new TitleBarHelper(this, clickListener);
		titleBar.setTitle(R.string.order_fill_logistics);
		logisticsNumberView = (EditText) findViewById(R.id.et_logistics_number);
		logisticsCompanyView = (TextView) findViewById(R.id.et_logistics_company);
		submitButton = (TextView) findViewById(R.id.btn_ok);
		submitButton.setOnClickListener(clickListener);
		logisticsCompanyView.setOnClickListener(clickListener);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {}
	
	/**
	 * 组装物流填写提交接口的json参数
	 * 
	 * @return JsonRequest json请求参数对象
	 */
	public JsonRequest buildSubmitRequest() {
		JsonRequest request = new JsonRequest(this);

		JSONObject json = new JSONObject();

		// Builds the body from refundsId, a fixed logisticsType of "0" and the two typed values;
		// if any put throws, setJson is skipped and the request is returned with no JSON set.
		try {
			// 退款/退货申请ID
			json.put("refundsId", refundId);
			//物流类型
			json.put("logisticsType", "0");
			//物流公司名称
			json.put("logisticsCompanyName", logisticsCompanyView.getText().toString());
			//物流单号
			json.put("logisticsNo", logisticsNumberView.getText().toString());
			request.setJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 效验是否录入了物流信息
	 * 
	 * @return
	 */
	public boolean validateInput() {
		// Checks the company before the number, so at most one toast appears: with both fields
		// empty only the company prompt is shown. Emptiness is judged on the raw text, so a field
		// holding only spaces passes.
		boolean isValid = false;
		//验证物流公司名称
		if (TextUtils.isEmpty(logisticsCompanyView.getText().toString())) {
			ToastUtils.showToast(this, R.string.please_select_logistics_company);
		} else if(TextUtils.isEmpty(logisticsNumberView.getText().toString())){
			ToastUtils.showToast(this, R.string.please_write_logistics_number);
		}else{
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 提交物流信息
	 */
	public void submit() {
		// isRequestCallBack acts as an in-flight guard: it is set false here before sending and
		// true again in hideLoading, so taps while a request is pending do nothing.
		if (validateInput() && result.isRequestCallBack()) {
			progressDialog.show();
			result.setRequestCallBack(false);
			JsonRequest request = buildSubmitRequest();
			// The TypeToken captures BaseVo<Object> so the service can parse the reply into a
			// BaseVo despite generic erasure.
			Type type = new TypeToken<BaseVo<Object>>() {}.getType();
			orderService.saveLogistics(handler, request, 589857, 
							589858, type);
		}
	}

	/**
	 * 解析响应数据
	 * 
	 * @param object
	 */
	private void handleResponse(Object object) {

		if (object != null) {
			// A null reply leaves the earlier result in place, so onSubmitResult then reads that
			// object's code.
			result = (BaseVo) object;
		}
	}

	/**
	 * 处理提交结果
	 */
	public void onSubmitResult() {
        
		if (result != null) {
			// Code "0" counts as success: show the success toast, return result code 589857 to the
			// caller and finish; showResultToastQuietly is still called afterwards with the same
			// code.
			if ("0".equals(result.getCode())) {
				ToastUtils.showToast(this, R.string.logistics_submit_success);
				setResult(589857);
				finish();
			}
			// 根据返回码弹toast提示
			ToastUtils.showResultToastQuietly(
					LogisticsInfoFillinActivity.this, result.getCode(), getString(R.string.submit_logistics_fail),
					result.getMessage());
		}
	}

	/**
	 * 隐藏进度框
	 */
	public void hideLoading() {
		progressDialog.dismiss();
		result.setRequestCallBack(true);
	}

	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The back key goes to the exit confirmation instead of the superclass handler; every
		// other key falls through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = false;
			showExitConfirm();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 弹出退出确认框
	 */
	private void showExitConfirm() {
		// Only confirm finishes the screen; cancel does nothing here, so the entered data stays on
		// screen.
		MessageDialog mMessageDialog = new MessageDialog(this, "", getString(R.string.fillin_logistics_undone));
		// 对话框回调接口
		mMessageDialog.setButtonCallback(new MessageDialog.ButtonCallback() {
			@Override
			public void onConfirm() {
				LogisticsInfoFillinActivity.this.finish();
			}

			@Override
			public void onCancel() { }
		});
		mMessageDialog.show();
	}
}
