/*
 * Shows the refund progress for one passenger's ticket. It reads the order id and the serialized
 * passenger from the launching Intent, requests the progress list for that order and the
 * passenger's item id, and hands the result to the list adapter. loadProgress sends the request
 * with messageHandler as the reply target and clears the requestCallBack flag on responseVo, so a
 * second call waits. finishLoading sets the flag again when either reply arrives. On success the
 * reply replaces responseVo, and its data becomes the list when the code is "0". On failure the
 * adapter is simply given its current list again.
 */
package com.obveza.store.trainticket.order.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.trainticket.order.adapter.RefundProgressAdapter;
import com.obveza.store.trainticket.order.api.OrderApiClient;
import com.obveza.store.trainticket.order.factory.OrderApiFactory;
import com.obveza.store.trainticket.order.vo.PassengerSeatVo;
import com.obveza.store.trainticket.order.vo.RefundProgressVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款流程
 * 
 */
public class RefundProgressActivity extends BaseActivity {

    /**
     * 进度列表
     */
    private ListView progressList;

    /**
     * 列表适配器
     */
    private RefundProgressAdapter progressAdapter;

    /**
     * 加载对话框
     */
    private LoadingDialog loadingDialog;

    /**
     * 退款进度列表
     */
    private List<RefundProgressVo> progressItems;

    /**
     * 订单id
     */
    private String orderId;

    /**
     * 子订单id
     */
    private String orderItemId;

    /**
     * 乘车人信息
     */
    private PassengerSeatVo passenger;

    /**
     * 响应Vo
     */
    private BaseVo<List<RefundProgressVo>> responseVo = new BaseVo<List<RefundProgressVo>>();

    /**
     * 订单服务
     */
    private OrderApiClient orderService = OrderApiFactory.getInstance();

    /**
     * 请求服务器消息回传
     */
    ActivityHandler messageHandler = new ActivityHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the activity is gone or finishing is dropped, so the
            // dialog and list are not touched on a closing screen.
            if (RefundProgressActivity.this.messageHandler.activityReference.get() != null
                    && !RefundProgressActivity.this.isFinishing()) {
                switch (msg.what) {
                // finishLoading resets the flag on the old response before setResponse replaces
                // it. A reply that is not a BaseVo leaves responseVo null, and loadProgress also
                // treats null as free to request.
                case 3145749:// 加载成功
                    finishLoading();
                    setResponse(msg.obj);
                    extractProgress();
                    showProgress();
                    break;
                // On failure the adapter is given the current list again. Before any successful
                // load, that list is null.
                case 3145750:// 加载失败
                    finishLoading();
                    showProgress();
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * 点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_back) { // 返回按钮功能
                finish();
            }
        }
    };

    /**
     * 标题栏
     */
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_refund_progress_activity);
        initViews();
        initData();
    }

    public void initViews() {
        // 加载对话框
        loadingDialog = new LoadingDialog(this);
        // 获取订单和乘车人信息
        orderId = getIntent().getStringExtra("orderId");
        passenger = (PassengerSeatVo) getIntent().getSerializableExtra("PassengerSeatVo");
        // If no passenger extra was sent, the item id is an empty string and the request still
        // goes out with it.
        orderItemId = (passenger != null) ? passenger.getBasicItemId() : "";
        // 标题
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.refund_ticket_details);
        // 获取列表
        progressList = (ListView) findViewById(R.id.lv_progress);
        // 列表适配器
        progressAdapter = new RefundProgressAdapter(this, progressItems);
        // 设置列表适配器
        progressList.setAdapter(progressAdapter);
    }

    public void initData() {
        loadProgress();
    }

    /**
     * 加载退票进度
     * 
     */
    public void loadProgress() {
        // This blocks repeated requests. Once the flag is cleared, further calls return without
        // showing the dialog until finishLoading sets it again.
        if (responseVo == null || responseVo.isRequestCallBack()) {
            loadingDialog.show();
            // 请求参数
            JsonRequest transParams = buildProgressRequest();
            // 请求返回前不再重复请求
            if (responseVo != null) {
                responseVo.setRequestCallBack(false);
            }
            // 回调请求服务器
            Type responseType = new TypeToken<BaseVo<List<RefundProgressVo>>>() {
            }.getType();
            // The handler treats the what value 3145749 as a successful load and 3145750 as a
            // failure.
            orderService.getRefundProgress(messageHandler, transParams, 3145749, 3145750, responseType);
        }

    }

    /**
     * 显示退票进度
     * 
     */
    private void showProgress() {
        progressAdapter.setData(progressItems);
    }

    /**
     * 构造请求退票参数
     * 
     * @return transParams 请求参数
     */
    private JsonRequest buildProgressRequest() {
        JsonRequest transParams = new JsonRequest(this);
        JSONObject userParam = new JSONObject();
        try {
            // 订单id
            userParam.put("orderId", orderId);
            // 子订单id
            userParam.put("orderItemId", orderItemId);
        } catch (JSONException e) {
            // JSONObject.put with a String value throws only when the key is null, so with these
            // literal keys the catch is not reached.
            e.printStackTrace();
        }
        transParams.setParams(userParam);
        return transParams;
    }

    /**
     * 结束加载
     * 
     */
    private void finishLoading() {
        // The flag is reset on both success and failure, so the next loadProgress call can send a
        // new request.
        loadingDialog.dismiss();
        if (responseVo != null) {
            responseVo.setRequestCallBack(true);
        }
    }

    /**
     * 设置响应信息
     * 
     * @param obj 返回对象
     */
    private void setResponse(Object obj) {
        try {
            if (obj != null && obj instanceof BaseVo<?>) {
                // instanceof checks only the raw BaseVo type. The list element type comes from the
                // TypeToken in loadProgress.
                responseVo = (BaseVo<List<RefundProgressVo>>) obj;
            } else {
                responseVo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出退票进度信息
     * 
     */
    private void extractProgress() {
        // The list is replaced only when the code is "0", and it may become null if that reply has
        // no data. Any other code keeps the previous list.
        if (responseVo != null && "0".equals(responseVo.getCode())) {
            this.progressItems = responseVo.getData();
        }
    }
}
