/*
 * Lets the user write a complaint about an order, optionally attach pictures, and send it to one
 * of three order APIs chosen by the order type. Order id, shop id and type come from the intent
 * and the user id from UserDataManager. The text box, a 300-character counter and a
 * PhotoGridManager picture grid hold the input. Submitting validates the text, uploads any
 * pictures first and then posts the JSON built by buildParams; the reply reaches the
 * ActivityHandler, which clears the in-flight state and reports the result. Leaving with unsent
 * content asks for confirmation.
 */
package com.obveza.store.seller.my.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.order.activity.helper.PhotoGridManager;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.view.MyGridView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.resource.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单投诉
 * 
 */
public class OrderComplaintActivity extends BaseActivity {

	/**
	 * 标题栏
	 */
	private TitleBarHelper titleBar;
	
	/**
	 * 订单号
	 */
	private String orderId;

	/**
	 * 商家id，调接口需要
	 */
	private String storeId;

	/**
	 * 用户id，调接口需要
	 */
	private String userId;
	/**
	 * 订单投诉类型  0:实物订单，1：服务订单，4：自提券订单
	 */
	private String orderType;
	/**
	 * 用户信息
	 */
	private UserDataManager userHelper;

	/**
	 * 投诉内容输入框
	 */
	private EditText contentEdit;
	/**
	 * 投诉字符数
	 */
	private TextView numTextView;
	/**
	 * 投诉图片选择控件
	 */
	private MyGridView picGridView;
	/**
	 * 投诉图片选择适配器
	 */
	private PhotoGridManager pictureAdapter;

	/**
	 * 投诉按钮
	 */
	private Button submitButton;

	/**
	 * Used as an in-flight flag: submitComplaint proceeds only while isRequestCallBack is true and
	 * clears it before sending, and onRequestFinished sets it back, so a second tap during a
	 * request is ignored.
	 */
	private BaseVo response = new BaseVo();

	/**
	 * 加载数据的对话框
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity_complaint);
		loadingDialog = new LoadingDialog(this);
		initViews();
		initData();

	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		userHelper = new UserDataManager(this);
		orderId = getIntent().getStringExtra("orderId");
		// The shop id is read from the extra named orderMessageShopId and sent as storeId.
		storeId = getIntent().getStringExtra("orderMessageShopId");
		orderType = getIntent().getStringExtra("orderType");
		userId = userHelper.getUserId();

	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		// The title bar is given clickListener, whose img_back branch goes through handleBack.
		titleBar = new TitleBarHelper(this, clickListener);
		titleBar.setTitle(R.string.write_complaint_info);
		contentEdit = (EditText) findViewById(R.id.et_complaint_content);
		numTextView = (TextView) findViewById(R.id.tv_complaint_num);
		picGridView = (MyGridView) findViewById(R.id.mgv_complaint_pic);
		pictureAdapter = new PhotoGridManager(this, picGridView, "addPic");
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(clickListener);
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter is rewritten only while the text is at most 300 characters, e.g. 42
				// characters shows 42/300; longer text leaves the last shown value in place.
				if (s.length() <= 300) {
					StringBuffer strBuf = new StringBuffer();
					strBuf.append(s.length());
					strBuf.append("/").append(300);
					numTextView.setText(strBuf.toString());
				} else if (s.length() >= 300) {
				}
			}

		});
	}

	/**
	 * 点击事件集合
	 */
	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				handleBack();
			} else if (v.getId() == R.id.btn_submit) {
				submit();
			}

		}

	};

	/**
	 * 检查输入的内容是否合法
	 */
	public boolean checkContent() {
		boolean valid = true;
		if (TextUtils.isEmpty(contentEdit.getText().toString())) {
			ToastUtils.showToast(OrderComplaintActivity.this, R.string.compliant_content_not_null);
			valid = false;
		}
		return valid;
	}

	/**
	 * 判断界面是否有内容。
	 * 
	 * @return 界面有内容返回true，否则false。
	 */
	public boolean hasContent() {
		// && binds tighter than ||, so this is true when the text is non-empty, or when the
		// picture list is non-null and has at least one entry.
		return !TextUtils.isEmpty(contentEdit.getText().toString())
				|| pictureAdapter.getPictures() != null && pictureAdapter.getPictures().size() > 0;
	}

	/**
	 * 提交资料。
	 */
	private void submit() {
		// checkContent shows its own toast for empty text, so a blank complaint stops here without
		// any request.
		if (pictureAdapter != null && checkContent()) {

			// With pictures, the complaint is posted only from the upload success callback, using
			// the list the upload returns; on upload failure only a toast is shown and nothing is
			// sent.
			if (pictureAdapter.getPictures() != null && pictureAdapter.getPictures().size() > 0) {
				// 上传图片
				pictureAdapter.startUpload(new PhotoGridManager.UploadCallback() {

					@Override
					public void onUploadSucceeded(List<String> pics) {
						submitComplaint(pics);
					}

					@Override
					public void onUploadFailed() {
						ToastUtils.showToast(OrderComplaintActivity.this, R.string.update_fail);
					}

				});
			} else {
				// The cast selects the List overload for the null argument; buildParams then sends
				// an empty imagePath array.
				submitComplaint((List<String>) null);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1098 appends newly picked pictures and 1097 replaces the current ones; both need
		// RESULT_OK and an intent carrying a pictureList extra.
		if (requestCode == 1098) {
			// 处理添加的图片路径
			if (resultCode == RESULT_OK && data != null) {
				List<String> picturePaths = (List<String>) data.getSerializableExtra("pictureList");
				pictureAdapter.addPictures(picturePaths);
			}
		} else if (requestCode == 1097) {
			// 替换图片
			if (resultCode == RESULT_OK && data != null) {
				List<String> picturePaths = (List<String>) data.getSerializableExtra("pictureList");
				pictureAdapter.replacePictures(picturePaths);
			}
		}
	}

	/**
	 * 提交投诉信息
	 * 
	 * @param pics
	 *            投诉图片集合
	 */
	private void submitComplaint(List<String> pics) {
		if (response != null && response.isRequestCallBack()) {
			showLoading();
			response.setRequestCallBack(false);
			JsonRequest request = buildParams(pics);
			OrderApi orderApi = OrderApiImpl.getInstance();
			//表明投诉的是实物订单
			if("0".equals(orderType)){
				orderApi.complain(handler, request, 590081,
						590082, BaseVo.class);
			} else if ("1".equals(orderType)){
				//表明投诉的是服务订单
				orderApi.serviceComplain(handler, request, 590081,
						590082, BaseVo.class);
			} else if ("4".equals(orderType)){
				//表明投诉的是自提券订单
				orderApi.complainConsumeOrder(handler, request, 590081,  590082, BaseVo.class);
			}
			
		}
	}

	/**
	 * 显示对话框
	 */
	private void showLoading() {
		if (!isFinishing()) {
			loadingDialog.show();
		}
	}

	/**
	 * 隐藏对话框
	 */
	private void hideLoading() {
		// The isFinishing checks keep the dialog from being shown or dismissed on a window that is
		// closing.
		if (!isFinishing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 构建投诉调用接口所需要的参数
	 * 
	 * @param pics
	 *            投诉图片集合
	 * @return 返回构建的参数
	 */
	public JsonRequest buildParams(List<String> pics) {
		JsonRequest request = new JsonRequest(OrderComplaintActivity.this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderId", orderId);
			jsonObject.put("storeId", storeId);
			jsonObject.put("userId", userId);
			jsonObject.put("content", contentEdit.getText().toString());
			JSONArray array = new JSONArray();
			// A null pics list still yields an empty imagePath array rather than omitting the key.
			if (pics != null) {
				for (int j = 0; j < pics.size(); j++) {
					array.put(pics.get(j));
				}
			}
			jsonObject.put("imagePath", array);
			request.putData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	private void onComplaintResult(BaseVo response) {
		if (response != null) {
			// Code 0 toasts success, sets result 590081 for the caller and finishes;
			// showResultToastQuietly then receives the code, the fallback complaint_fail text and
			// the server message for every non-null response.
			if ("0".equals(response.getCode())) {
				ToastUtils.showToast(OrderComplaintActivity.this, R.string.complaint_success);
				setResult(590081);
				finish();
			}
			ToastUtils.showResultToastQuietly(this, response.getCode(), getString(R.string.complaint_fail),
					response.getMessage());
		}
	}

	/**
	 * Runs for both success and failure messages, hiding the dialog and resetting the in-flight
	 * flag so another submit can go out.
	 */
	public void onRequestFinished() {
		hideLoading();
		submitButton.setClickable(true);
		response.setRequestCallBack(true);
	}

	/**
	 * 接口返回处理
	 */
	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			Activity baseActivity = activityRef.get();
			// Messages arriving after the activity is gone or finishing are dropped, so no dialog
			// or toast touches a closing window.
			if (baseActivity == null || isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 590081:
				/* 提交投诉成功 */
				onRequestFinished();
				onComplaintResult((BaseVo) msg.obj);
				break;
			case 590082:
				onRequestFinished();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 处理按键事件。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean valid = false;
		// Back is routed to handleBack instead of super, so the system's default finish does not
		// run; other keys keep their normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		} else {
			valid = super.onKeyDown(keyCode, event);
		}
		return valid;
	}

	/**
	 * 处理返回事件。
	 */
	private void handleBack() {
		// With text or pictures present, a confirmation dialog with an empty title guards the
		// draft; confirming finishes, cancelling keeps the screen.
		if (hasContent()) {
			MessageDialog dialog = new MessageDialog(OrderComplaintActivity.this, "",
					getString(R.string.complaint_undone));
			dialog.setButtonCallback(new MessageDialog.ButtonCallback() {
				@Override
				public void onConfirm() {
					finish();
				}

				@Override
				public void onCancel() {
					// Nothing
				}
			});
			dialog.show();
		} else {
			finish();
		}
	}

}
