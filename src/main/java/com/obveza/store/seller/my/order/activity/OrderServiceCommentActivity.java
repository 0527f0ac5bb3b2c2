/*
 * Collects a text-and-photo comment for each item of a service order passed in by intent, uploads
 * any new photos, then posts all comments in one JSON request. Tapping publish runs checkContent
 * and then submit, which starts one upload per item that has photos waiting. Each finished or
 * skipped upload marks its item and calls checkAllUploaded, which sends the request once every
 * item is marked and the commitResult flag allows it. Picture-picker results update the item at
 * selectedPosition and rebuild the adapter, and leaving with unsaved input asks for confirmation.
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

import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.widget.TitleBarHelper;
import com.obveza.store.seller.my.order.activity.helper.PhotoGridManager;
import com.obveza.store.seller.my.order.adapter.CommentPublishAdapter;
import com.obveza.store.seller.my.order.broadcast.OrderBroadcastSender;
import com.obveza.store.seller.my.order.provider.OrderApiImpl;
import com.obveza.store.seller.my.order.util.OrderCallback;
import com.obveza.store.seller.my.order.vo.ProductVo;
import com.obveza.store.seller.my.order.vo.ServiceOrderVo;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.view.CustomListView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;
import com.talmerix.vicinity.res.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务类订单评论
 */
public class OrderServiceCommentActivity extends BaseActivity {

    private String userId;

    private String userPhone;

    /**
     * Its request-callback flag guards against a second commit: checkAllUploaded clears it before
     * sending and resetCommitState sets it again. handleCommitResult replaces this object with the
     * server reply.
     */
    private BaseVo commitResult = new BaseVo();

    private CustomListView listView;

    private CommentPublishAdapter adapter;

    /**
     * Order items taken from the intent and handed to the adapter. Their text, picture lists and
     * upload flags are what checkContent, submit, checkAllUploaded and buildRequest read.
     */
    private List<ProductVo> products;

    private LoadingDialog loadingDialog;

    /**
     * Set by the adapter callback, so a picker result is applied to the item row that opened it.
     */
    private int selectedPosition;// 被点击照片的位置

    /**
     * Keys are item indexes matching products. appendPictures and replacePictures drop an item's
     * entry so old URLs are not sent after its pictures change.
     */
    private SparseArray<List<String>> uploadedPictures = new SparseArray<List<String>>();// 已上传图片的key，按商品位置保存

    private ServiceOrderVo serviceOrder;

    private UserDataManager userDataManager;

    private Button publishButton;

    private TitleBarHelper titleBarHelper;

    /**
     * initViews must run before initData, because initAdapter attaches the adapter to listView,
     * which initViews looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_activity_common_comment_publish);
        loadingDialog = new LoadingDialog(this);
        userDataManager = new UserDataManager(this);
        userId = userDataManager.getUserId();
        userPhone = userDataManager.getPhone();
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        titleBarHelper = new TitleBarHelper(this, clickListener);
        titleBarHelper.setTitle(R.string.comment);
        listView = (CustomListView) findViewById(R.id.clv_comment_list);
        publishButton = (Button) findViewById(R.id.btn_publish_comment);
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setOnClickListener(clickListener);
    }

    /**
     * 初始化adapter
     */
    public void initAdapter() {
        // 评论列表类型标识
        adapter = new CommentPublishAdapter(this, products, 13131313);
        // Records which row last picked pictures, for use in onActivityResult.
        adapter.setCommentListener(new OrderCallback() {

            @Override
            public void onSelected(int position) {
                selectedPosition = position;
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Without this extra, products stays null and no adapter is built.
        serviceOrder = (ServiceOrderVo) getIntent().getSerializableExtra("orderDetails");
        if (serviceOrder != null) {
            products = serviceOrder.getOrderItems();
            initAdapter();
        }
    }

    /**
     * 创建request
     */
    private JsonRequest buildRequest() {
        // Builds one JSON object per item, in products order, so index i here matches key i in
        // uploadedPictures.
        JsonRequest request = new JsonRequest(this);
        try {
            JSONArray jSONArray = new JSONArray();
            // 订单的信息相同
            String orderId = serviceOrder.getOrderId();

            for (int index = 0; index < products.size(); index++) {
                ProductVo orderItem = products.get(index);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("orderId", orderId);
                jSONObject.put("orderItemId", orderItem.getItemId());
                jSONObject.put("userId", userId);
                jSONObject.put("userName", userPhone);
                jSONObject.put("storeSkuId", orderItem.getProductId());
                jSONObject.put("orderItemId", orderItem.getItemId());// 订单详情id
                jSONObject.put("content", orderItem.getAppraiseWords());
                // Prefers the URLs uploaded for this index, and falls back to the item's own
                // picture list when there is no entry. For example, an item that had no pictures
                // was marked uploaded without a callback and has no entry.
                List<String> pics = uploadedPictures.get(index, orderItem.getPicList());
                // With Android's org.json, putting null removes the key, so an item with no
                // pictures has no arrayImagePaths field.
                jSONObject.put("arrayImagePaths", pics == null ? null : new JSONArray(pics));
                jSONArray.put(jSONObject);
            }
            request.putData(jSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 检测文字评论及图片评论
     */
    private boolean checkContent() {
        // Every item needs text or at least one picture. The loop does not stop at the first gap,
        // so three items with two empty ones give false and show the toast twice.
        boolean result = true;
        for (int i = 0; i < products.size(); i++) {
            String appraiseWords = products.get(i).getAppraiseWords();
            int picNum = products.get(i).getPicList() == null ? 0 : products.get(i).getPicList().size();
            if (TextUtils.isEmpty(appraiseWords) && picNum <= 0) {
                result = false;
                ToastUtils.showToast(this, R.string.comment_content_not_null);
            }
        }
        return result;
    }

    /**
     * 提交评论
     */
    private void submit() {
        // 验证评论是否为空
        if (checkContent()) {
            // Picture managers are matched to products by index, so manager i uploads for item i.
            // position is copied to a final for the callbacks.
            List<PhotoGridManager> managers = adapter.getPictureAdapters();
            // 上传
            for (int i = 0; i < managers.size(); i++) {
                final PhotoGridManager pictureAdapter = managers.get(i);
                final int position = i;
                // Only items with pictures not yet uploaded start an upload. Every other item is
                // marked at once and checks whether the whole set is ready.
                if (pictureAdapter.getPictures() != null && pictureAdapter.getPictures().size() > 0
                        && !products.get(position).isUpload()) {
                    pictureAdapter.startUpload(new PhotoGridManager.UploadCallback() {

                        @Override
                        public void onUploadSucceeded(List<String> urlList) {
                            // On success the returned URLs are kept apart from the product's
                            // pictures, and buildRequest sends these as arrayImagePaths.
                            uploadedPictures.put(position, urlList);
                            // Marking before the check means the last callback to finish is the
                            // one that sends the request. For example, with two uploads the first
                            // success finds the second unmarked and sends nothing.
                            products.get(position).setUpload(true);
                            checkAllUploaded();
                        }

                        @Override
                        public void onUploadFailed() {
                            // A failed item stays unmarked, so nothing is sent. Pressing publish
                            // again retries only the items still unmarked.
                            products.get(position).setUpload(false);
                            ToastUtils.showToast(OrderServiceCommentActivity.this, R.string.update_fail);
                        }
                    });
                } else {
                    products.get(i).setUpload(true);
                    checkAllUploaded();
                }
            }
        }
    }

    /**
     * 图片全部上传后提交评论
     */
    private void checkAllUploaded() {
        // Scans every item, and any item not marked blocks sending.
        boolean result = true;
        for (int i = 0; i < products.size(); i++) {
            if (!products.get(i).isUpload()) {
                result = false;
            }
        }
        if (result && commitResult.isRequestCallBack() && products != null) {
            // Clearing the flag first stops later callbacks in the same round from sending again
            // until the handler restores it.
            commitResult.setRequestCallBack(false);
            JsonRequest request = buildRequest();
            // The two message codes are the success and failure cases the handler switches on.
            OrderApiImpl.getInstance().commitServiceComment(handler, request, 589865, 589872, BaseVo.class);
        }
    }

    /**
     * 提交结果处理
     */
    private void handleCommitResult(Object obj) {
        // The reply becomes the new commitResult, and resetCommitState then sets its flag.
        commitResult = (BaseVo) obj;
        if (commitResult != null) {
            // Code "0" means the comments were accepted: the order count broadcast is sent, the
            // result code is set and the screen closes.
            if ("0".equals(commitResult.getCode())) {
                ToastUtils.showToast(this, R.string.comment_order_success);
                OrderBroadcastSender.sendOrderCountChanged(OrderServiceCommentActivity.this);
                setResult(589865);
                finish();
            }
            // Called for every non-null reply, successes included, with the failure text and the
            // server message.
            ToastUtils.showResultToastQuietly(this, commitResult.getCode(), getString(R.string.comment_order_fail),
                    commitResult.getMessage());
        }
    }

    /**
     * 恢复提交状态
     */
    private void resetCommitState() {
        // Lets the next publish tap send again after either a reply or a failure.
        commitResult.setRequestCallBack(true);
        loadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1098 appends to the selected item's pictures and 1097 replaces them. Both read the list
        // from the "pictureList" extra.
        if (requestCode == 1098 && resultCode == RESULT_OK) {
            // 追加图片
            appendPictures((List<String>) data.getSerializableExtra("pictureList"));
        } else if (requestCode == 1097 && resultCode == RESULT_OK) {
            replacePictures((List<String>) data.getSerializableExtra("pictureList"));
        }
    }

    /**
     * 追加图片
     */
    public void appendPictures(List<String> pictureList) {
        // Only the upper bound of selectedPosition is checked. When the item already has pictures,
        // the new ones are added to that same list in place.
        if (selectedPosition < products.size() && pictureList != null) {
            List<String> originalList = products.get(selectedPosition).getPicList();
            if (originalList != null) {
                originalList.addAll(pictureList);
                pictureList = originalList;
            }
            products.get(selectedPosition).setPicList(pictureList);
            // Changed pictures must be uploaded again, so the item is unmarked and its cached URLs
            // are dropped.
            products.get(selectedPosition).setUpload(false);
            uploadedPictures.remove(selectedPosition);
        }
        // Rebuilds the adapter from products so the rows show the updated picture lists.
        initAdapter();
    }

    /**
     * 替换图片
     */
    public void replacePictures(List<String> pictureList) {
        if (selectedPosition < products.size()) {
            // A null list clears the item's pictures, after which checkContent needs text for that
            // item.
            products.get(selectedPosition).setPicList(pictureList);
            products.get(selectedPosition).setUpload(false);
            uploadedPictures.remove(selectedPosition);
        }
        initAdapter();
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (v.getId() == R.id.img_back) {
                handleBack();
            } else if (v.getId() == R.id.btn_publish_comment) {
                // 提交评论
                submit();
            }
        }
    };

    /**
     * 评论提交结果的Handler
     */
    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity is gone or finishing are ignored.
            if ((activityRef.get() == null || isFinishing())) {
                return;
            }
            switch (msg.what) {
                case 589865:
                    handleCommitResult(msg.obj);
                    resetCommitState();
                    break;
                case 589872:
                    ToastUtils.showToast(OrderServiceCommentActivity.this, R.string.comment_order_fail);
                    resetCommitState();
                    break;
            }
        }
    };

    /**
     * 按返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to handleBack instead of super, so the confirmation dialog decides
        // whether to close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否填有内容
     */
    private boolean hasContent() {
        // True as soon as any single item has text or a picture. Unlike checkContent, it does not
        // require every item to be filled.
        boolean hasContent = false;
        if (products != null) {
            for (int index = 0; index < products.size(); index++) {
                ProductVo orderItem = products.get(index);
                if (orderItem != null) {
                    if (!TextUtils.isEmpty(orderItem.getAppraiseWords())) {
                        hasContent = true;
                    } else {
                        // 添加了图片进行提示
                        if (orderItem.getPicList() != null && orderItem.getPicList().size() > 0) {
                            hasContent = true;
                        }
                    }
                }
            }
        }
        return hasContent;
    }

    /**
     * 处理返回事件
     */
    private void handleBack() {
        // Confirming closes the screen. Cancelling leaves the input in place.
        if (hasContent()) {
            // 弹出提示框
            MessageDialog dialog = new MessageDialog(this, "", getString(R.string.comment_undone));
            dialog.setButtonCallback(new MessageDialog.ButtonCallback() {

                @Override
                public void onConfirm() {
                    OrderServiceCommentActivity.this.finish();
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
}
