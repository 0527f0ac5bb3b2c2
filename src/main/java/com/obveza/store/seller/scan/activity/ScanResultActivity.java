/*
 * Shows the signed-in user's stored scan-to-buy items for one branch, lets the user change
 * quantities or delete lines, and sends them to the confirm-order service. Items are read from
 * ScanResultStorage into scanResults, and every edit writes through to storage and then re-runs
 * refreshList and refreshAmount, so the list, the branch name and totalAmount stay in step with
 * the database. submitOrder posts a JSON request through ScanOrderHttpApi, and the answer comes
 * back as a message to the ActivityHandler, which opens ScanConfirmOrderActivity on success. A
 * CallbackRegistry listener reloads everything on scanCleanAction and is removed in onDestroy.
 */
package com.obveza.store.seller.scan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.scan.adapter.SwipeScanAdapter;
import com.obveza.store.seller.scan.api.ScanOrderHttpApi;
import com.obveza.store.seller.scan.request.ScanOrderApi;
import com.obveza.store.seller.scan.storage.ScanResultStorage;
import com.obveza.store.seller.scan.vo.ScanConfirmVo;
import com.obveza.store.seller.scan.vo.ScanResultVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.DecimalUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanResultActivity extends BaseActivity {

    /**
     * 标题栏
     */
    private TitleBar titleBar;
    
    /**
     * 网络接口
     */
    private ScanOrderApi orderApi = ScanOrderHttpApi.getInstance();
    
    private TextView     storeName;
    
    private LoadingDialog loadingDialog;
    
    private ListView scanListView;
    
    private View emptyView;
    
    private TextView amountText;
    
    private TextView buyNowButton;
    
    /**
     * Null until loadScanResults runs; adapter positions index straight into this list, so it must
     * be handed to the adapter again after every reload.
     */
    private List<ScanResultVo> scanResults;
    
    private SwipeScanAdapter scanAdapter;
    
    /**
     * Besides holding the last confirm answer, its requestCallBack flag is the guard in
     * submitOrder that stops a second request while one is pending.
     */
    private BaseVo<ScanConfirmVo> confirmResponse = new BaseVo<ScanConfirmVo>();
    
    private ScanConfirmVo confirmVo;
    
    private String branchId;
    
    private String branchName;
    
    /**
     * Sent as amount in buildOrderParams, so refreshAmount must run after any list change before
     * an order is submitted.
     */
    private String totalAmount;
    
    private UserDataManager userInfo;
    
    /**
     * Kept in a field so onDestroy can unregister the same instance that was added.
     */
    private CallbackRegistry.Listener cleanListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_scan_result_activity);
        // initViews must run first: loadScanResults reads userInfo, and refreshList writes to
        // storeName and scanAdapter, all of which initViews creates.
        initViews();
        initData();
        registerCleanListener();
    }
    
    /**
     * 初始化界面
     */
    public void initViews() {
        // 加载框
        loadingDialog = new LoadingDialog(ScanResultActivity.this);
        userInfo = new UserDataManager(this);
        // 标题栏
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.scan_result);
        
        storeName = (TextView)findViewById(R.id.tv_store_name);
        scanListView = (ListView)findViewById(R.id.lv_scan_list);
        emptyView = findViewById(R.id.ll_no_data);
        amountText = (TextView)findViewById(R.id.tv_amount);
        buyNowButton = (TextView)findViewById(R.id.btn_now_buy);
        buyNowButton.setOnClickListener(clickListener);
        
        // scanResults is still null here because initData runs afterwards; refreshList later
        // passes the loaded list in through setItems.
        scanAdapter = new SwipeScanAdapter(ScanResultActivity.this, scanResults);
        scanListView.setAdapter(scanAdapter);
        scanAdapter.setOnItemOperateListener(adapterListener);
        scanListView.setEmptyView(emptyView);
    }
    
    /**
     * 初始化数据
     * 
     */
    public void initData() {
        loadData();
    }
    
    private void loadData() {
        loadScanResults();
        refreshList();
        refreshAmount();
    }
    
    /**
     * 加载列表数据
     * 
     */
    private void loadScanResults() {
        // 获取最新的扫码记录
        ScanResultVo scanResult = ScanResultStorage.getInstance().findLatestResult(this, userInfo.getUserId());
        // With no stored scan the previous branchId and branchName are kept unchanged.
        if(scanResult != null) {
            this.branchId = scanResult.getBranchId();
            this.branchName = scanResult.getBranchName();
        }
        // 获取当前登录用户的数据
        this.scanResults = ScanResultStorage.getInstance().queryResultsByUser(this, userInfo.getUserId());
    }
    
    /**
     * 刷新显示列表
     * 
     */
    private void refreshList() {
        storeName.setText(branchName);
        scanAdapter.setItems(scanResults);
    }
    
    /**
     * 刷新显示金额
     * 
     */
    private void refreshAmount() {
        totalAmount = "";
        // Each line adds the DecimalUtils product of buyNum and vipPrice, and the running total
        // stays a decimal string throughout.
        for (ScanResultVo result : scanResults) {
            String itemAmount = DecimalUtils.multiplyAsString(result.getBuyNum(), result.getVipPrice());
            totalAmount = DecimalUtils.addAsString(totalAmount, itemAmount);
        }
        // The total is inserted into the str_rmb_amount format string before display.
        String amount = CommonUtils.getFormattedString(ScanResultActivity.this, R.string.str_rmb_amount, totalAmount);
        this.amountText.setText(amount);
    }
    
    /**
     * Positions come from the adapter and index directly into scanResults, which refreshList keeps
     * as the adapter's list.
     */
    private SwipeScanAdapter.OnItemOperateListener adapterListener = new SwipeScanAdapter.OnItemOperateListener() {
        
        @Override
        public void onDelete(int position) {
            removeItem(position);
        }
        
        @Override
        public void onAdd(int position) {
            increaseBuyNum(position);
        }
        
        @Override
        public void onSub(int position) {
            decreaseBuyNum(position);
        }
    };
    
    /**
     * 增加购买数量
     * 
     * @param position 选中的项
     */
    private void increaseBuyNum(int position) {
        ScanResultVo scanResult = scanResults.get(position);
        // If the item's _id is positive, saveScanResult skips its merge step and writes this count
        // as-is, so 2 becomes 3 rather than 2 + 3.
        scanResult.setBuyNum(scanResult.getBuyNum() + 1);
        ScanResultStorage.getInstance().saveScanResult(this, scanResult, userInfo.getUserId());
        refreshList();
        refreshAmount();
    }
    
    /**
     * 减少购买数量
     * 
     * @param position 选中的项
     */
    private void decreaseBuyNum(int position) {
        ScanResultVo scanResult = scanResults.get(position);
        // Written back and redrawn the same way as increaseBuyNum.
        scanResult.setBuyNum(scanResult.getBuyNum() - 1);
        ScanResultStorage.getInstance().saveScanResult(this, scanResult, userInfo.getUserId());
        refreshList();
        refreshAmount();
    }
    
    /**
     * 移除选中项
     * 
     * @param position 选中的项
     */
    private void removeItem(int position) {
        // The SKU is read before the list entry is removed; storage then deletes every row of that
        // SKU for this user, whatever its branch.
        String skuId = scanResults.get(position).getSkuId();
        ScanResultStorage.getInstance().removeScanResult(this, skuId, userInfo.getUserId());
        // The in-memory list is trimmed rather than reloaded, so later positions shift down by
        // one.
        scanResults.remove(position);
        refreshList();
        refreshAmount();
        
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            // The back arrow and the title bar's right button both lead back to the scanner.
            if (view.getId() == R.id.img_back) {
                goBackToScan();
            } else if (view.getId() == R.id.tv_right) {
                goBackToScan();
            } else if (view.getId() == R.id.btn_now_buy) {
                submitOrder();
            }
        }
    };
    
    /**
     * 返回扫码界面
     */
    private void goBackToScan() {
        // The CLEAR_TOP flag set below closes the activities above an existing ScanBuyActivity in
        // the task before it is shown again.
        Intent intent = new Intent(this, ScanBuyActivity.class);
        // 设定启动方式为清除栈顶之上的界面
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("scanResultBack", true);
        startActivity(intent);
        // This screen finishes itself as well, so it is not left in the task if ScanBuyActivity
        // was not below it.
        finish();
    }
    
    /**
     * 注册通知监听
     * 
     */
    private void registerCleanListener() {
        cleanListener = new CallbackRegistry.Listener() {

            @Override
            public void onEvent(Object sender, String action) {
                // Only scanCleanAction triggers a reload; scanChangeAction, which storage
                // dispatches on save and delete, is ignored because this screen already refreshes
                // after its own edits.
                switch (action) {
                    case "scanCleanAction":
                        loadScanResults();
                        refreshList();
                        refreshAmount();
                        break;
                    default:
                        break;
                }
            }
        };
        // 注册事件
        CallbackRegistry.getInstance().addListener(cleanListener);
        
    }
    
    /**
     * 提交确认订单请求
     * 
     */
    private void submitOrder() {
        // Paired with setData1("0") in onDestroy.
        userInfo.setData1("11");
        // Sends only when no answer is held or the last request has called back; clearing the flag
        // here blocks further taps until dismissLoading sets it again.
        if (this.confirmResponse == null || this.confirmResponse.isRequestCallBack()) {
            if (confirmResponse != null) {
                confirmResponse.setRequestCallBack(false);
            }
            loadingDialog.show();
            // 请求参数
            JsonRequest reqParams = buildOrderParams();
            // The anonymous TypeToken subclass keeps the generic type BaseVo<ScanConfirmVo>
            // available at runtime so the response can be parsed into it.
            Type type = new TypeToken<BaseVo<ScanConfirmVo>>() {
            }.getType();
            // The two ints are the message codes the handler below switches on: the first for
            // success, the second for failure.
            orderApi.requestConfirmOrder(handler, 1048579, 1048580, reqParams, type);
        }
    }
    
    /**
     * 构造参数
     * 
     */
    private JsonRequest buildOrderParams() {
        JsonRequest reqParams = new JsonRequest(ScanResultActivity.this);
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("branchId", branchId);
            jsonObj.put("userId", userInfo.getUserId());
            jsonObj.put("isUserDiscount", "1");
            jsonObj.put("orderResource", "4");
            // This is whatever refreshAmount last computed, not a fresh sum.
            jsonObj.put("amount", totalAmount);
            JSONArray skuArray = new JSONArray();
            for(int i = 0; i < scanResults.size(); i++) {
                ScanResultVo scanResult = scanResults.get(i);
                JSONObject skuObj = new JSONObject();
                // num is the zero-based list position, so three items are sent as 0, 1 and 2.
                skuObj.put("num", i);
                skuObj.put("skuId", scanResult.getSkuId());
                skuObj.put("price", scanResult.getVipPrice());
                skuObj.put("quantity", scanResult.getBuyNum());
                skuArray.put(skuObj);
            }
            
            // version goes on the request wrapper, while the order fields go in the data object
            // set below.
            reqParams.put("version", NetworkUtils.getVersionName(ScanResultActivity.this));
            jsonObj.put("list", skuArray);
            // setData is the last step, so a JSONException anywhere above leaves the request
            // without this data object.
            reqParams.setData(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqParams;
    }
    
    // 请求的回调类
    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Answers that arrive after the activity has started finishing are dropped, so no
            // dialog or new screen is touched.
            if (!ScanResultActivity.this.isFinishing()) {
                switch (msg.what) {
                    case 1048579:
                        // 清理加载框
                        dismissLoading();
                        // dismissLoading runs first so the pending flag is reset on the object
                        // that guarded the request, before handleConfirmResult replaces the field.
                        handleConfirmResult(msg.obj);
                        // Does nothing unless handleConfirmResult set confirmVo.
                        openConfirmOrder();
                        break;
                    case 1048580:
                        // 清理加载框
                        dismissLoading();
                        break;
                    default:
                        break;
                }
            }
        }
    };
    
    
    /**
     * 清理加载框
     * 
     */
    private void dismissLoading() {
        loadingDialog.dismiss();
        if (confirmResponse != null) {
            confirmResponse.setRequestCallBack(true);
        }
    }
    
    /**
     * 处理确定订单返回结果
     * 
     */
    private void handleConfirmResult(Object newObj) {
        // Unchecked cast of the object parsed with the TypeToken from submitOrder; a null obj
        // leaves confirmResponse null, which the guard in submitOrder lets through.
        confirmResponse = (BaseVo<ScanConfirmVo>)newObj;
        confirmVo = null;

        // Only code "0" counts as success; any other code shows a toast built from the code, a
        // default text and the returned message, and confirmVo stays null.
        if (confirmResponse != null) {
            // 是否成功
            if ("0".equals(confirmResponse.getCode())) {
                confirmVo = confirmResponse.getData();
            } else {
                String defaultMess = getString(R.string.serve_store_confirm_order_fail);
                ToastUtils.showResultToastQuietly(this, confirmResponse.getCode(), defaultMess, confirmResponse.getMessage());
            }
        }
    }
    
    /**
     * 打开确定订单界面
     * 
     */
    private void openConfirmOrder() {
        if (confirmVo != null) {
            Intent intent = new Intent(this, ScanConfirmOrderActivity.class);
            intent.putExtra("orderType", "5");
            // ScanConfirmVo travels as an Intent extra, so it must be Serializable or Parcelable.
            intent.putExtra("scanConfirmVo", confirmVo);
            startActivity(intent);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除事件监听
        CallbackRegistry.getInstance().removeListener(cleanListener);
        userInfo.setData1("0");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the scanner like the back arrow; the event is still passed to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackToScan();
        }
        return super.onKeyDown(keyCode, event);
    }
}
