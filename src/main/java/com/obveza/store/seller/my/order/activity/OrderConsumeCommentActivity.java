/*
 * Lets the user write a comment on the first item of a consumption order, attach up to four
 * pictures, and submit it. onCreate builds the views from the "orderDetails" intent extra and
 * shows the product. Picked pictures come back through onActivityResult into PhotoGridManager. The
 * publish button runs submitComment, which checks the text and uploads any pictures first, storing
 * the returned list on the product. doSubmit then sends the request that buildRequestParams
 * builds, and the handler passes the reply to handleSubmitResult. The request-callback flag on
 * response blocks a second submit until dismissLoading sets it again. Both back paths go through
 * exitPage, which asks for confirmation when input would be lost.
 */
package com.obveza.store.seller.my.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.order.activity.helper.PhotoGridManager;
import com.obveza.store.seller.my.order.api.OrderApi;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.util.OrderTextUtils;
import com.obveza.store.seller.my.order.vo.ConsumeOrderVo;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.ImageUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.view.MyGridView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.res.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费订单详情评论
 *
 */
public class OrderConsumeCommentActivity extends BaseActivity {

	private TitleBarHelper titleBar;

	private PhotoGridManager picAdapter;
	
	private EditText commentEdit;
	private MyGridView picGrid;
	private Button publishButton;

	private ConsumeOrderVo consumeOrder;
	private ProductVo product;
	private LoadingDialog loadingDialog;
	
	private ImageView  productImage;
	private TextView productName;
	private TextView  priceText;
	
	private UserDataManager userInfo;

	/**
	 * Single-flight guard: doSubmit sends only while its request-callback flag is set and clears
	 * it first. dismissLoading sets it again after either handler reply or a failed upload.
	 * handleSubmitResult replaces this object with each non-null reply.
	 */
	private BaseVo response = new BaseVo();
	// 接口服务
	private OrderApi orderService = OrderApiImpl.getInstance();
	
	/**
	 * Shared by the title bar back button and the publish button. The back button and the hardware
	 * back key both end in exitPage.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				exitPage();
			} else if (v.getId() == R.id.btn_publish_comment) {
				submitComment();
			}
		}
	};
	
	/**
	 * 控件初始化
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_consume_comment_details);
		initViews();
		initUserInfo();
	}
	
	public void initUserInfo(){
		userInfo = new UserDataManager(this);
	}

	/**
	 * 控件初始化
	 */
	public void initViews() {
		loadingDialog = new LoadingDialog(this);

		// Only the first entry of the order's items is commented on. Without the extra, an empty
		// ProductVo stands in so later reads still have an object.
		consumeOrder = (ConsumeOrderVo) getIntent().getSerializableExtra("orderDetails");
		if(consumeOrder != null){
			product = (ProductVo) consumeOrder.getItems().get(0);
		}else{
			product = new ProductVo();
		}

		titleBar = new TitleBarHelper(this, clickListener);
		titleBar.setTitle(R.string.comment);

		productImage = (ImageView) findViewById(R.id.iv_product_pic);
		productName = (TextView)findViewById(R.id.tv_product_name);
		priceText = (TextView)findViewById(R.id.tv_price_x_num);
		
		commentEdit = (EditText) findViewById(R.id.et_comment_msg);
		picGrid = (MyGridView) findViewById(R.id.mgv_pic_list);
		publishButton = (Button) findViewById(R.id.btn_publish_comment);
		publishButton.setOnClickListener(clickListener);

		picAdapter = new PhotoGridManager(this, picGrid, "addPic");
		// Caps the grid at four pictures.
		picAdapter.setMaxCount(4);

		showProductInfo();
	}
	
	public void showProductInfo(){
		if(product != null){
			ImageLoader.getInstance().displayImage(product.getNewMainPicPrl(), productImage, ImageUtils.getDefaultDisplayOptions());
			productName.setText(product.getSkuName());
			String priceStr = OrderTextUtils.formatPriceSpec(this, product.getUnitPrice(), product.getUnit(), product.getQuantity());
			priceText.setText(priceStr);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	/**
	 * 获取图片
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes carry a "pictureList" extra. For 1098 the list goes to setPictures,
		// and for 1097 it goes to replacePictures. Cancelled results or a null intent are ignored.
		if (requestCode == 1098 && resultCode == Activity.RESULT_OK
				&& null != data) {
			List<String> pathList = (List<String>) data.getSerializableExtra("pictureList");
			setPictures(pathList);
		} else if (requestCode == 1097 && resultCode == Activity.RESULT_OK
				&& null != data) {
			List<String> pathList = (List<String>) data.getSerializableExtra("pictureList");
			addPictures(pathList);
		}

	}

	private void setPictures(List<String> pathList) {
		if (picAdapter != null) {
			picAdapter.setPictures(pathList);
		}
	}

	public void addPictures(List<String> pathList) {
		if (picAdapter != null) {
			picAdapter.replacePictures(pathList);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is skipped for the back key, so the default back handling does not run; exitPage
		// decides whether to finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 请求参数
	 */
	private JsonRequest buildRequestParams() {
		JsonRequest request = new JsonRequest(this);
		// If the order or product is missing, the request goes back with no data attached.
		if (product != null && consumeOrder != null) {
			try {
				String orderId = consumeOrder.getOrderId();
				String userId = userInfo.getUserId();
				JSONObject params = new JSONObject();
				params.put("orderId", orderId);	
				params.put("userId", userId);		
				params.put("userName", userInfo.getPhone());
				params.put("content", commentEdit.getText().toString());
				params.put("storeSkuId", product.getProductId());
				params.put("orderItemId", product.getItemId());

				// This is the list stored by submitComment after a successful upload. When it is
				// null, JSONObject.put with a null value removes the key, so the request has no
				// arrayImagePaths.
				params.put("arrayImagePaths", product.getPicList() == null ? null : new JSONArray(product.getPicList()));
				// The body is an array holding one comment object.
				JSONArray paramArray = new JSONArray();
				paramArray.put(params);

				request.putData(paramArray);
			} catch (JSONException e) {
				// On JSONException the request is returned without data.
				e.printStackTrace();
			}
		}
		return request;
	}

	private boolean checkCommentNotEmpty() {
		boolean flag = true;
		// 不允许空输入
		if (TextUtils.isEmpty(commentEdit.getText().toString())) {
			flag = false;
			ToastUtils.showToast(this, R.string.comment_content_not_null);
		}

		return flag;
	}

	public boolean hasCommentContent() {
		boolean hasContent = false;
		// do-while(false) runs once and lets break skip the remaining check. Content means
		// non-empty text or an uploaded picture list on the product. Pictures that are chosen but
		// not yet uploaded do not count.
		do {
			if (!TextUtils.isEmpty(commentEdit.getText().toString())) {
				hasContent = true;
				break;
			}

			if (product != null && product.getPicList() != null && product.getPicList().size() > 0) {
				hasContent = true;
				break;
			}
		} while (false);

		return hasContent;
	}

	private void submitComment() {
		// Text is required even when pictures are attached.
		if (checkCommentNotEmpty()) {
			loadingDialog.show();
			// The dialog is shown before branching. Every path later reaches dismissLoading,
			// through the handler or onUploadFailed.
			if (picAdapter.getPictures() == null || picAdapter.getPictures().size() <= 0) {
				// 没有图片，直接提交
				doSubmit();
			} else {
				// 先上传图片，上传完成后再提交
				picAdapter.startUpload(new PhotoGridManager.UploadCallback() {
					@Override
					public void onUploadSucceeded(List<String> resultList) {
						// 图片上传成功
						product.setPicList(resultList);
						// 上传完图片后再提交
						doSubmit();
					}

					@Override
					public void onUploadFailed() {
						// 上传失败
						dismissLoading();
						ToastUtils.showToast(OrderConsumeCommentActivity.this, R.string.update_fail);
					}
				});
			}
		}
	}

	/**
	 * 执行提交评论请求请求
	 */
	private void doSubmit() {
		if (response.isRequestCallBack()) {
			response.setRequestCallBack(false);
			JsonRequest request = buildRequestParams();		
			orderService.commitConsumeComment(handler,request, 589865, 589872, BaseVo.class);
		}
	}

	private ActivityHandler handler = new ActivityHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops messages that arrive after the activity is released or finishing.
			if (activityRef.get() == null || isFinishing()) {
				return;
			}
			switch (msg.what) {
			// The success code parses the reply. The failure code only closes the dialog and
			// re-enables submitting.
			case 589865:
				dismissLoading();
				handleSubmitResult((BaseVo) msg.obj);
				break;
			case 589872:
				dismissLoading();
				break;

			default:
				break;
			}
		}

	};

	private void handleSubmitResult(BaseVo result) {
		if (result != null) {
			this.response = result;
			// Code "0" is success: show a toast, broadcast the order count change, return result
			// 589865, and finish.
			if ("0".equals(response.getCode())) {
				// 评论成功
				ToastUtils.showToast(this, R.string.comment_order_success);
				OrderBroadcastSender.sendOrderCountChanged(this);
				setResult(589865);
				finish();
			}
			ToastUtils.showResultToastQuietly(this, response.getCode(), getString(R.string.comment_order_fail), response.getMessage());
		}
	}

	public void dismissLoading() {
		// Re-enables the submit guard before closing the dialog.
		response.setRequestCallBack(true);
		loadingDialog.dismiss();
	}

	private void exitPage() {
		if (hasCommentContent()) {
			MessageDialog messageDialog = new MessageDialog(OrderConsumeCommentActivity.this,
					"", getString(R.string.comment_undone));
			// Confirm finishes the page. Cancel leaves the user on the page with their input
			// intact.
			messageDialog.setButtonCallback(new MessageDialog.ButtonCallback() {

				@Override
				public void onConfirm() {
					finish();
				}

				@Override
				public void onCancel() {

				}
			});
			messageDialog.show();
		} else {
			finish();
		}
	}
	
	
}
