/*
 * Lets a user rate an order on three star bars (delivery speed, goods quality, service attitude)
 * and write text and pictures for each product, then submits it all as one comment. The products
 * come from the "orderDetails" intent extra. The adapter records which row is picking pictures in
 * selectedIndex, and onActivityResult appends to or replaces that row's pictures. Pressing publish
 * uploads each row's pictures through its PhotoGridManager. Each finished or picture-less row
 * marks its product as uploaded and calls submitIfReady, which sends the request once every
 * product is marked. The handler clears the pending flag and, on code "0", broadcasts a count
 * change and finishes.
 */
package com.obveza.store.seller.my.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.order.activity.helper.PhotoGridManager;
import com.obveza.store.seller.my.order.adapter.CommentPublishAdapter;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.util.OrderCallback;
import com.obveza.store.seller.my.order.util.StarRatingHelper;
import com.obveza.store.seller.my.order.vo.OrderVo;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.CustomListView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.res.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentPublishActivity extends BaseActivity {

	/**
	 * Read from the "orderDetails" extra in both initViews and initData; it is null when the extra
	 * is absent.
	 */
	private OrderVo orderVo;

	/**
	 * The order's items, shared with the adapter; each ProductVo carries its words, picList and
	 * upload flag, which the upload, submit and exit checks all read.
	 */
	private List<ProductVo> productList;

	private TitleBarHelper titleBar;

	private CustomListView commentListView;

	private CommentPublishAdapter commentAdapter;

	private RatingBar deliverySpeedBar;

	private RatingBar goodsQualityBar;

	private RatingBar serviceAttitudeBar;

	private Button publishButton;

	private StarRatingHelper ratingHelper = new StarRatingHelper();

	private UserDataManager userInfoHelper;

	private String userId;

	private String userName;

	/**
	 * Its request-callback flag blocks a second submission: submitIfReady clears it before
	 * commitComment and resetRequestState sets it again; handleCommentResult replaces the object
	 * with the reply.
	 */
	private BaseVo responseVo = new BaseVo();

	private LoadingDialog loadingDialog;

	/**
	 * Row whose picture picker was opened last, set through the adapter callback; both picture
	 * results in onActivityResult are applied to this row.
	 */
	private int selectedIndex;

	/**
	 * Upload keys of each row whose pictures were uploaded, by row index. The row's picList keeps
	 * the chosen pictures, so a later upload still finds the local files.
	 */
	private SparseArray<List<String>> uploadedPictures = new SparseArray<List<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity_common_comment_publish);

		loadingDialog = new LoadingDialog(this);
		userInfoHelper = new UserDataManager(this);

		userId = userInfoHelper.getUserId();
		// The phone value from UserDataManager is what gets sent as "userName" in each product
		// comment.
		userName = userInfoHelper.getPhone();

		// initViews must run first, because initData builds the adapter and attaches it to
		// commentListView.
		initViews();
		initData();
	}

	public void initViews() {
		orderVo = (OrderVo) getIntent().getSerializableExtra("orderDetails");

		titleBar = new TitleBarHelper(this, clickListener);
		titleBar.setTitle(R.string.comment);

		commentListView = (CustomListView) findViewById(R.id.clv_comment_list);
		deliverySpeedBar = (RatingBar) findViewById(R.id.rb_delivery_speed);
		goodsQualityBar = (RatingBar) findViewById(R.id.rb_goods_quality);
		serviceAttitudeBar = (RatingBar) findViewById(R.id.rb_service_attitude);

		// The 20 dp star gap is converted to pixels once and shared by all three bars.
		int starGap = ViewHelper.dpToPx(this, 20);

		this.ratingHelper.setupRatingBar(this, deliverySpeedBar, 1.0f,
				5.0f, 5, starGap);
		this.ratingHelper.setupRatingBar(this, goodsQualityBar, 1.0f,
				5.0f, 5, starGap);
		this.ratingHelper.setupRatingBar(this, serviceAttitudeBar, 1.0f,
				5.0f, 5, starGap);

		publishButton = (Button) findViewById(R.id.btn_publish_comment);
		publishButton.setVisibility(View.VISIBLE);
		publishButton.setOnClickListener(clickListener);

	}

	public void initAdapter() {
		// A fresh adapter is built on every call, so after each picture change the rows and their
		// picture adapters are rebuilt from productList.
		commentAdapter = new CommentPublishAdapter(this, productList, 13131313);
		commentAdapter.setCommentListener(new OrderCallback() {

			@Override
			public void onSelected(int position) {
				selectedIndex = position;
			}
		});
		commentListView.setAdapter(commentAdapter);
	}

	public void initData() {
		orderVo = (OrderVo) getIntent().getSerializableExtra("orderDetails");

		if (orderVo != null) {
			this.productList = orderVo.getOrderItems();

			initAdapter();
		}

	}

	/**
	 * Builds one JSON entry for each non-null product plus the three ratings. A null appraise text
	 * becomes "". Pictures come from the row's uploaded keys if present, otherwise from its
	 * picList. For example, if row 1 has stored keys ["k1"], it sends those, while row 0 with no
	 * entry sends its local picList. A JSONException is only printed, so the request may go out
	 * without data.
	 */
	private JsonRequest buildCommentRequest() {
		JsonRequest request = new JsonRequest(this);

		try {
			JSONObject json = new JSONObject();
			JSONArray jsonArray = new JSONArray();

			// An empty string stands in for the order id when there is no order.
			String orderId = (orderVo == null) ? "" : orderVo.getOrderId();

			if (productList != null && productList.size() > 0) {
				for (int i = 0; i < productList.size(); i++) {
					ProductVo item = productList.get(i);

					if (item != null) {
						JSONObject eachJson = new JSONObject();
						eachJson.put("orderId", orderId);
						eachJson.put("userId", this.userId);
						eachJson.put("userName", this.userName);
						eachJson.put("storeSkuId", item.getProductId());
						eachJson.put("orderItemId", item.getItemId());

						String content = item.getAppraiseWords();
						content = (content == null) ? "" : content;

						eachJson.put("content", content);
						// SparseArray.get with a default falls back to the row's picList when no
						// upload result is stored at index i.
						List<String> pics = uploadedPictures.get(i, item.getPicList());
						// org.json drops a key whose value is put as null, so a row with no
						// pictures has no "arrayImagePaths" field.
						eachJson.put("arrayImagePaths", pics == null ? null : new JSONArray(pics));

						jsonArray.put(eachJson);
					}
				}
			}

			json.put("orderId", orderId);
			json.put("userId", this.userId);
			json.put("storeId", this.getStoreId());
			// RatingBar values are floats, so the ratings go out as numbers such as 4.0.
			json.put("deliverySpeed", this.deliverySpeedBar.getRating());
			json.put("goodsQuality", this.goodsQualityBar.getRating());
			json.put("serviceAttitude", this.serviceAttitudeBar.getRating());
			json.put("orderCommentList", jsonArray);

			request.putData(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Prefers the order's storeId, then orderShopid, and returns "" when both are empty or there
	 * is no order.
	 */
	private String getStoreId() {
		String storeId = "";

		if (orderVo != null) {
			if (!TextUtils.isEmpty(orderVo.getStoreId())) {
				storeId = orderVo.getStoreId();
			} else if (!TextUtils.isEmpty(orderVo.getOrderShopid())) {
				storeId = orderVo.getOrderShopid();
			}
		}
		return storeId;
	}

	// Uploads each product's pictures; the comment is submitted once every product is marked uploaded
	private void uploadPictures() {
		List<PhotoGridManager> pictureAdapters = commentAdapter.getPictureAdapters();

		if (pictureAdapters != null) {
			// The picture adapters are matched to products by position, so index i of both lists
			// must refer to the same row.
			for (int i = 0; i < pictureAdapters.size(); i++) {
				PhotoGridManager adapter = pictureAdapters.get(i);
				final int index = i;

				// A row with no pictures, or one already uploaded, is marked done at once; if
				// every row is like this, the first submitIfReady call sends and later calls find
				// the pending flag cleared.
				if (adapter.getPictures() == null || adapter.getPictures().size() <= 0
						|| productList.get(index).isUpload()) {
					productList.get(index).setUpload(true);
					submitIfReady();
				} else {
					// The upload is asynchronous; on success, the returned keys are stored under
					// this row index before the row is marked done.
					adapter.startUpload(new PhotoGridManager.UploadCallback() {

						@Override
						public void onUploadSucceeded(List<String> pictures) {
							uploadedPictures.put(index, pictures);
							productList.get(index).setUpload(true);
							submitIfReady();
						}

						@Override
						public void onUploadFailed() {
							// A failed row stays unmarked, so nothing is sent; pressing publish
							// again re-uploads only the unmarked rows, because marked ones take
							// the first branch.
							productList.get(index).setUpload(false);
							ToastUtils.showToast(OrderCommentPublishActivity.this, R.string.update_fail);
						}
					});
				}
			}
		}
	}

	/**
	 * Sends only when every product is marked uploaded and the pending flag is set. For example,
	 * with three products and two marked, readyToSubmit ends false and nothing happens.
	 */
	private void submitIfReady() {
		boolean readyToSubmit = true;
		for (int i = 0; i < productList.size(); i++) {
			if (!productList.get(i).isUpload()) {
				readyToSubmit = false;
			}
		}
		if (readyToSubmit && responseVo.isRequestCallBack() && productList != null) {
			responseVo.setRequestCallBack(false);

			JsonRequest request = buildCommentRequest();

			// The handler's cases match the codes given here: 589865 carries the reply and 589872
			// the failure.
			OrderApiImpl.getInstance().commitComment(handler, request, 589865,
					589872, BaseVo.class);
		}
	}

	/**
	 * On code "0", shows a success toast, broadcasts the order-count change, sets result 589865
	 * and finishes; showResultToastQuietly then runs with the reply's code and message.
	 */
	private void handleCommentResult(BaseVo vo) {
		this.responseVo = vo;

		if (this.responseVo != null) {
			if ("0".equals(this.responseVo.getCode())) {
				ToastUtils.showToast(this, R.string.comment_order_success);
				OrderBroadcastSender.sendOrderCountChanged(this);
				setResult(589865);
				finish();
			}

			ToastUtils.showResultToastQuietly(this, this.responseVo.getCode(),
					getString(R.string.comment_order_fail), this.responseVo.getMessage());
		}
	}

	/**
	 * Runs on both the success and failure replies, so a new submit becomes possible again.
	 */
	private void resetRequestState() {
		if (responseVo != null) {
			responseVo.setRequestCallBack(true);
		}

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A 1098 result appends pictures to the selected row and a 1097 result replaces its list;
		// either needs RESULT_OK and non-null data.
		if (requestCode == 1098 && resultCode == RESULT_OK && null != data) {
			onPicturesSelected((List<String>) data.getSerializableExtra("pictureList"));

		} else if (requestCode == 1097 && resultCode == RESULT_OK && data != null) {
			onPicturesReplaced((List<String>) data.getSerializableExtra("pictureList"));

		}
	}

	/**
	 * Appends in place to the row's existing list, for example [a, b] plus [c] gives [a, b, c].
	 * The upload flag and stored keys are then cleared so the next publish uploads the row again.
	 * A null result list leaves the row unchanged, but the adapter is still rebuilt.
	 */
	public void onPicturesSelected(List<String> pictureList) {
		if (productList != null) {
			if (selectedIndex < productList.size() && pictureList != null) {
				List<String> currentPicList = productList.get(selectedIndex).getPicList();

				if (currentPicList != null) {
					currentPicList.addAll(pictureList);
					pictureList = currentPicList;
				}

				productList.get(selectedIndex).setPicList(pictureList);
				productList.get(selectedIndex).setUpload(false);
				uploadedPictures.remove(selectedIndex);
			}

			initAdapter();
		}
	}

	/**
	 * Sets the row's list to exactly the returned one, which may be null, and forces a re-upload
	 * of that row.
	 */
	public void onPicturesReplaced(List<String> pictureList) {
		if (productList != null && selectedIndex < productList.size()) {
			productList.get(selectedIndex).setPicList(pictureList);
			productList.get(selectedIndex).setUpload(false);
			uploadedPictures.remove(selectedIndex);
		}

		initAdapter();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same confirmation as the title-bar back button; returning false
		// keeps the key from reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True if any non-null product has non-empty words or at least one picture, whether or not the
	 * pictures were uploaded.
	 */
	private boolean hasContent() {
		boolean hasContent = false;

		if (productList != null) {
			for (int i = 0; i < productList.size(); i++) {
				ProductVo item = productList.get(i);

				if (item != null) {
					if (!TextUtils.isEmpty(item.getAppraiseWords())) {
						hasContent = true;
					} else if (item.getPicList() != null && item.getPicList().size() > 0) {
						hasContent = true;
					}
				}
			}
		}

		return hasContent;
	}

	private void confirmExit() {
		// Asks before leaving only when something was entered; cancelling the dialog keeps the
		// screen open.
		if (hasContent()) {
			MessageDialog dialog = new MessageDialog(this, "",
					getString(R.string.comment_undone));
			dialog.setButtonCallback(new MessageDialog.ButtonCallback() {

				@Override
				public void onConfirm() {
					OrderCommentPublishActivity.this.finish();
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
			// Replies that arrive after the activity is gone or finishing are dropped.
			if (activityRef.get() == null || isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 589865:
				resetRequestState();
				handleCommentResult((BaseVo) msg.obj);
				break;
			case 589872:
				ToastUtils.showToast(OrderCommentPublishActivity.this, R.string.comment_order_fail);
				resetRequestState();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shared by the title bar's back image and the publish button, told apart by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.img_back) {
				confirmExit();
			} else if (v.getId() == R.id.btn_publish_comment) {
				uploadPictures();
			}
		}
	};

}
