/*
 * Runs a camera scan-and-buy screen where the user first scans a store QR code and then product
 * barcodes, and each decoded code is resolved through a server lookup. The decode callback strips
 * the text, classifies it as a store code, a code carrying both store and barcode, a plain product
 * barcode or invalid, and then sends one request at a time through the scan API. Replies come back
 * on a handler that records the store or the first returned product, asks for confirmation when
 * the store differs from the current one, saves products to per-user storage and refreshes the
 * list. Two store ids are shared state: scanBranchId is what requests send and what product scans
 * need, while currentBranchId is the store of the stored goods used for conflict checks.
 */
package com.obveza.store.seller.scan.activity;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.scan.adapter.ScanBuyAdapter;
import com.obveza.store.seller.scan.api.ScanOrderHttpApi;
import com.obveza.store.seller.scan.dialog.ScanNotStoreDialog;
import com.obveza.store.seller.scan.request.ScanOrderApi;
import com.obveza.store.seller.scan.storage.ScanResultStorage;
import com.obveza.store.seller.scan.vo.ScanResultVo;
import com.obveza.store.seller.scan.vo.ScanStoreVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.titlebar.TitleBar;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.ViewHelper;
import com.talmerix.vicinity.commonlibrary.view.MyListView;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.widget.MessageDialog;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.zbar.Symbol;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanBuyActivity extends BaseActivity implements QRCodeView.a {
    private static final String TAG = ScanBuyActivity.class.getSimpleName();
    /**
     * Store whose goods are stored and shown; a scan whose store differs from a non-empty value
     * here opens the conflict dialog.
     */
    private String currentBranchId;
    private TitleBar titleBar;
    /** 扫码门店弹窗 */
    private ScanNotStoreDialog scanNotStoreDialog;
    /** 扫码商品不同门店的弹窗确认 */
    private MessageDialog messageDialog;
    private UserDataManager userDataManager;
    private QRCodeView zbarView;
    private LoadingDialog loadingDialog;
    /**
     * Its request-callback flag guards requestScanInfo against a second request while one is
     * pending; handleResponse replaces it with each reply object.
     */
    private BaseVo<ScanStoreVo> responseVo = new BaseVo<ScanStoreVo>();
    private ScanStoreVo scanStoreVo;
    private ScanResultVo scanResult;

    private ScanOrderApi scanOrderApi = ScanOrderHttpApi.getInstance();
    // 门店扫描时的门店ID
    private String scanBranchId = "";
    private ScanBuyAdapter scanAdapter;
    private LinearLayout goodsLayout;
    private MyListView goodsListView;
    private TextView findAllGoodsText;
    private TextView scanTipsText;
    private TextView storeNameText;
    private ToggleButton switchButton;
    private List<ScanResultVo> scanResults;
    private CallbackRegistry.Listener listener;
    private Symbol symbol;
    private String scanContent;
    private String currentBranchName;
    /**
     * Scan kinds returned by resolveScanType and kept in scanType so handleResponse can choose how
     * to read the reply.
     */
    private static final int SCAN_TYPE_BRANCH = 1;
    private static final int SCAN_TYPE_MEMBER_CARD = 2;
    private static final int SCAN_TYPE_GOODS = 3;
    private static final int SCAN_TYPE_INVALID = 0;
    private static final String BRANCH_ID_KEY = "branchId";
    private static final String BAR_CODE_KEY = "barCode";
    private static final String TYPE_KEY = "type";
    private String barCode;
    private String typeValue;
    private int scanType;

    /**
     * Both dialogs make the same b(1000) call on dismissal that resumeScanning skips while a
     * dialog is still up.
     */
    DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            zbarView.b(1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_scan_buy_activity);
        // initViews must run before registerCallbacks, because the registered listener calls
        // refreshGoodsList, which needs the adapter and layout created there.
        this.initViews();
        this.initData();
        registerCallbacks();
    }

    /**
     * 初始化页面控件
     */
    public void initViews() {
        // 标题栏
        titleBar = new TitleBar(this, clickListener);
        titleBar.setTitle(R.string.scan_and_buy);
        userDataManager = new UserDataManager(this);
        scanNotStoreDialog = new ScanNotStoreDialog(this);
        messageDialog = new MessageDialog(this, null, getString(R.string.clean_store_goods_data));
        zbarView = (ZBarView) findViewById(R.id.zbarview);
        zbarView.setDelegate(this);
        messageDialog.setCancelText(getString(R.string.str_confirm));
        messageDialog.setCancelTextColor(R.color.color_0099ff);
        messageDialog.setConfirmText(getString(R.string.str_cancel));
        messageDialog.setConfirmTextColor(R.color.color_555555);
        loadingDialog = new LoadingDialog(this);
        scanTipsText = (TextView) findViewById(R.id.tv_scan_tips);
        goodsLayout = (LinearLayout) findViewById(R.id.rl_goods_layout);
        goodsLayout.setVisibility(View.GONE);
        goodsListView = (MyListView) findViewById(R.id.lv_goods_list);
        findAllGoodsText = (TextView) findViewById(R.id.tv_find_all_goods);
        storeNameText = (TextView) findViewById(R.id.tv_store_name);
        switchButton = (ToggleButton) findViewById(R.id.cb_switch);
        // scanResults is still null here; refreshGoodsList below loads the stored list and hands
        // it to the adapter.
        scanAdapter = new ScanBuyAdapter(this, scanResults);
        this.findViewById(R.id.img_back).setOnClickListener(clickListener);
        goodsListView.setAdapter(scanAdapter);
        // When the screen is reopened with scanResultBack set to true, expired stored results are
        // kept instead of deleted.
        boolean scanResultBackFlag = getIntent().getBooleanExtra("scanResultBack", false);
        if (!scanResultBackFlag) {
            ScanResultStorage.getInstance().deleteExpiredResults();
        }
        // Restore the stored store before updating tips and name, so both reflect a store scanned
        // in an earlier visit.
        this.restoreLatestResult();
        this.refreshGoodsList();
        this.updateTipsText();
        this.updateStoreName();
        findAllGoodsText.setOnClickListener(clickListener);
        switchButton.setOnClickListener(clickListener);
        scanNotStoreDialog.setOnDismissListener(dismissListener);
        messageDialog.setOnDismissListener(dismissListener);
        messageDialog.setButtonCallback(new MessageDialog.ButtonCallback() {

            @Override
            public void onConfirm() {
                ScanBuyActivity.this.restoreBranchFromStorage();
            }

            @Override
            public void onCancel() {
                ScanBuyActivity.this.clearOtherBranchGoods();
            }
        });
    }

    /**
     * 删除本地缓存数据中的其它门店商品
     */
    private void clearOtherBranchGoods() {
        ScanResultStorage.getInstance().removeOtherBranchResults(this, scanBranchId, userDataManager.getUserId());
        if (SCAN_TYPE_MEMBER_CARD == scanType) {
            this.saveCurrentResult();
            this.refreshGoodsList();
            this.updateStoreName();
        }
    }

    /**
     * 恢复上次缓存的门店信息
     */
    private void restoreBranchFromStorage() {
        ScanResultVo scanResult = ScanResultStorage.getInstance().findLatestResult(this, userDataManager.getUserId());
        if (scanResult != null) {
            scanBranchId = scanResult.getBranchId();
            currentBranchId = scanResult.getBranchId();
            currentBranchName = scanResult.getBranchName();
        } else {
            scanBranchId = "";
            currentBranchId = "";
            typeValue = "";
        }
        this.updateTipsText();
        this.updateStoreName();
    }

    /**
     * 初始化页面数据
     */
    public void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        zbarView.c();
        zbarView.a();
    }

    @Override
    protected void onResume() {
        super.onResume();
        zbarView.e();
    }

    @Override
    protected void onStop() {
        zbarView.d();
        super.onStop();
    }

    /**
     * Vibrates for 200 ms on every decode callback, before the symbol is checked for null.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void a(Symbol symbol) {
        this.vibrate();
        if (symbol != null) {
            this.symbol = symbol;
            scanContent = this.symbol.getData();
            scanContent = scanContent.replaceAll(" ", "");
            Logger.debug("扫码购结果", scanContent);
            if (!TextUtils.isEmpty(scanContent)) {
                processScanResult();
                // Runs after processing because resolveScanType may just have set scanBranchId,
                // which selects the tip text.
                this.updateTipsText();
            }
        }
    }

    @Override
    public void d_() {
        Log.e(TAG, "打开相机出错");
    }

    private void registerCallbacks() {
        // Both actions reload the goods list from storage so changes made on another screen show
        // up here.
        listener = new CallbackRegistry.Listener() {

            @Override
            public void onEvent(Object object, String action) {
                switch (action) {
                    case "scanChangeAction":
                        ScanBuyActivity.this.refreshGoodsList();
                        break;
                    case "scanCleanAction":
                        ScanBuyActivity.this.refreshGoodsList();
                        break;
                    default:
                        break;
                }
            }
        };
        CallbackRegistry.getInstance().addListener(listener);
    }

    private void goBack() {
        // Refreshes the stored update time of this user's results before finishing; both the back
        // button and the back key pass through here.
        ScanResultStorage.getInstance().refreshUpdateTime(userDataManager.getUserId());
        this.finish();
        Logger.debug("扫描关闭：", "back_finish");
    }

    private void openGoodsList() {
        Intent intent = new Intent(this, ScanResultActivity.class);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onDestroy() {
        zbarView.j();
        // Removes the listener from the shared registry so events are no longer delivered to this
        // destroyed activity.
        CallbackRegistry.getInstance().removeListener(listener);
        super.onDestroy();
        Logger.debug("扫描关闭：", "onDestroy");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_find_all_goods) {
                openGoodsList();
            } else if (v.getId() == R.id.img_back) {
                goBack();
            } else if (v.getId() == R.id.cb_switch) {
                // The toggle's checked state selects between h() and i() on the scanner view.
                if (switchButton.isChecked()) {
                    zbarView.h();
                } else {
                    zbarView.i();
                }
            }
        }
    };

    private ActivityHandler activityHandler = new ActivityHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the activity is gone or finishing are dropped without
            // touching views or dialogs.
            if (activityHandler.activityRef.get() == null || isFinishing()) {
                return;
            }
            switch (msg.what) {
                // This and the next code are the result and failure message codes passed to
                // requestScanGoods in requestScanInfo.
                case 1048577:
                    // The order matters: loading is cleared first so the guard flag is reset, the
                    // reply is parsed, the conflict check and save run, and resumeScanning comes
                    // last so it sees any dialog opened by the earlier steps.
                    ScanBuyActivity.this.dismissLoading();
                    ScanBuyActivity.this.handleResponse(msg.obj);
                    ScanBuyActivity.this.showLocationConflict();
                    ScanBuyActivity.this.updateStoreName();
                    ScanBuyActivity.this.resumeScanning();
                    break;
                case 1048578:
                    ScanBuyActivity.this.dismissLoading();
                    ToastUtils.showToast(ScanBuyActivity.this, R.string.scan_fail);
                    ScanBuyActivity.this.resumeScanning();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Store and member-card codes always send a request; product barcodes only do when a store is
     * known, and invalid codes send nothing because resolveScanType has already shown the dialog.
     */
    private void processScanResult() {
        scanType = this.resolveScanType();
        if (SCAN_TYPE_MEMBER_CARD == scanType) {
            this.requestScanInfo();
        } else if (SCAN_TYPE_GOODS == scanType && !TextUtils.isEmpty(scanBranchId)) {
            this.requestScanInfo();
        } else if (SCAN_TYPE_BRANCH == scanType) {
            this.requestScanInfo();
        }

    }

    /**
     * 刷新提示文字
     */
    private void updateTipsText() {
        if (TextUtils.isEmpty(scanBranchId)) {
            scanTipsText.setText(R.string.str_scan_buy_head_tips_three);
        } else {
            scanTipsText.setText(R.string.str_scan_buy_head_tips_two);
        }
    }

    /**
     * 更新门店名称
     */
    private void updateStoreName() {
        ViewHelper.setTextOrHide(this.currentBranchName, storeNameText, storeNameText);
    }

    /**
     * 解析扫描的二维码类型
     */
    private int resolveScanType() {
        int scanType = SCAN_TYPE_INVALID;
        try {
            if (Symbol.QRCODE == symbol.getType()) {
                Map<String, String> scanMap = parseQuery(scanContent);
                if (scanMap != null && scanMap.containsKey(BRANCH_ID_KEY) && !TextUtils.isEmpty(scanMap.get(BRANCH_ID_KEY))
                        && scanMap.containsKey(BAR_CODE_KEY) && !TextUtils.isEmpty(scanMap.get(BAR_CODE_KEY))) {
                    scanBranchId = scanMap.get(BRANCH_ID_KEY);
                    barCode = scanMap.get(BAR_CODE_KEY);
                    typeValue = scanMap.get(TYPE_KEY);
                    scanType = SCAN_TYPE_MEMBER_CARD;
                } else if (scanMap != null && scanMap.containsKey(BRANCH_ID_KEY) && !TextUtils.isEmpty(scanMap.get(BRANCH_ID_KEY))) {
                    scanType = SCAN_TYPE_BRANCH;
                    scanBranchId = scanMap.get(BRANCH_ID_KEY);
                    typeValue = scanMap.get(TYPE_KEY);
                    barCode = "";
                    scanType = SCAN_TYPE_BRANCH;
                } else {
                    scanNotStoreDialog.showWithContent(R.mipmap.scan_invalid_code, R.string.invalid_bar_code);
                    scanType = SCAN_TYPE_INVALID;
                }
            } else {
                scanType = SCAN_TYPE_GOODS;
                if (!TextUtils.isEmpty(scanBranchId)) {
                    barCode = scanContent;
                } else {
                    scanNotStoreDialog.showWithContent(R.mipmap.scan_not_location, R.string.please_scan_eq_code);
                }
            }
        } catch (Exception e) {
            scanNotStoreDialog.showWithContent(R.mipmap.scan_invalid_code, R.string.invalid_bar_code);
            e.printStackTrace();
        }
        return scanType;
    }

    /**
     * Splits on "&" then "=" and keeps only pairs with exactly two parts, so "a=1&b=x=y&c" gives
     * {a=1}. "k=" is also dropped because String.split discards the trailing empty part. Blank
     * input returns an empty map, and a repeated key keeps its last value.
     */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (CommonUtils.isBlank(query)) {
            return map;
        }
        try {
            String[] pairs = query.split("&");
            String[] keyValue = null;
            for (int i = 0; i < pairs.length; i++) {
                keyValue = pairs[i].split("=");
                if (keyValue.length == 2) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 调用接口查询商品信息
     */
    private void requestScanInfo() {
        // A scan that arrives while a request is pending is silently ignored, since the flag stays
        // false until dismissLoading sets it back.
        if ((this.responseVo == null || this.responseVo.isRequestCallBack())) {
            loadingDialog.show();
            if (this.responseVo != null) {
                this.responseVo.setRequestCallBack(false);
            }
            JsonRequest request = this.buildRequest();
            TypeToken<BaseVo<ScanStoreVo>> token = new TypeToken<BaseVo<ScanStoreVo>>() {};
            Type type = token.getType();
            scanOrderApi.requestScanGoods(activityHandler, 1048577, 1048578, request,
                    type);
        }
    }

    /**
     * 构建接口请求
     */
    private JsonRequest buildRequest() {
        // org.json drops a key whose value is null, so "type" is left out when typeValue is null.
        JsonRequest request = new JsonRequest(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("barCode", barCode);
            jsonObject.put("branchId", scanBranchId);
            jsonObject.put("type", typeValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.putData(jsonObject);
        return request;
    }

    /**
     * 隐藏进度条
     */
    private void dismissLoading() {
        // Re-opens the request guard; it runs on both success and failure replies.
        loadingDialog.dismiss();
        if (this.responseVo != null) {
            this.responseVo.setRequestCallBack(true);
        }
    }

    /**
     * 处理接口返回结果
     */
    @SuppressWarnings("unchecked")
    private void handleResponse(Object resultObj) {
        // Results from the previous reply are cleared first so that a reply that fails leaves
        // nothing for showLocationConflict to save. Code "0" with data is handled by scan kind.
        // Otherwise a numeric code from 200 to 499 with a message is shown as a toast, code "4"
        // shows nothing, and any other code shows the invalid dialog. A non-numeric code throws
        // and also reaches the invalid dialog.
        try {
            scanStoreVo = null;
            scanResult = null;
            responseVo = (BaseVo<ScanStoreVo>) resultObj;
            if (responseVo != null && "0".equals(responseVo.getCode()) && responseVo.getData() != null) {
                scanStoreVo = responseVo.getData();
                if (this.scanType == SCAN_TYPE_BRANCH) {
                    this.handleBranchResult();
                } else if (this.scanType == SCAN_TYPE_MEMBER_CARD || this.scanType == SCAN_TYPE_GOODS) {
                    this.handleGoodsResult();
                } else {
                    this.showInvalidCode();
                }
            }
            else {
                int code = Integer.parseInt(responseVo.getCode());
                if (responseVo != null && code > 199 && code < 500 && !TextUtils.isEmpty(responseVo.getMessage())) {
                    ToastUtils.showToast(this, responseVo.getMessage());
                } else if (responseVo != null && "4".equals(responseVo.getCode())) {
                } else {
                    this.showInvalidCode();
                }
            }
        } catch (Exception e) {
            this.showInvalidCode();
            e.printStackTrace();
        }
    }

    /**
     * 显示无效二维码
     */
    private void showInvalidCode() {
        scanNotStoreDialog.showWithContent(R.mipmap.scan_invalid_code, R.string.invalid_bar_code);
    }

    /**
     * 继续查询一下条码
     */
    private void resumeScanning() {
        // Skipped while either dialog is showing; those dialogs make the same call through
        // dismissListener once dismissed.
        if (!messageDialog.isShowing() && !scanNotStoreDialog.isShowing()) {
            zbarView.b(1000);
        }
    }

    /**
     * 门店不一致时弹窗确认，否则保存商品并刷新列表
     */
    private void showLocationConflict() {
        // Only product replies set scanResult, so store-scan replies pass through. A product from
        // a different store than the non-empty currentBranchId waits for the dialog; otherwise it
        // is saved and the list is refreshed at once.
        if (this.scanResult != null) {
            if (!TextUtils.isEmpty(currentBranchId) && !currentBranchId.equals(scanResult.getBranchId())) {
                messageDialog.show();
            } else {
                this.saveCurrentResult();
                this.refreshGoodsList();
            }
        }
    }

    /**
     * 处理扫描结果中门店结果
     */
    private void handleBranchResult() {
        // currentBranchId and name are switched to the scanned store even when the conflict dialog
        // opens; confirming that dialog restores them from storage.
        if (this.scanStoreVo != null && !TextUtils.isEmpty(this.scanStoreVo.getBranchId())) {
            if (!TextUtils.isEmpty(currentBranchId) && !currentBranchId.equals(scanStoreVo.getBranchId())) {
                messageDialog.show();
            } else {
                ToastUtils.showToast(this, R.string.scan_location);
            }
            currentBranchId = scanStoreVo.getBranchId();
            currentBranchName = scanStoreVo.getBranchName();
        }
    }

    /**
     * 处理扫描结果中的商品结果
     */
    private void handleGoodsResult() {
        if (this.scanStoreVo != null) {
            scanStoreVo = responseVo.getData();
            // Only the first item of the returned list is used, starting with a quantity of 1 and
            // a scan time in epoch milliseconds; an empty list shows the invalid dialog and leaves
            // scanResult null.
            if (scanStoreVo.getList() != null && scanStoreVo.getList().size() > 0) {
                scanResult = scanStoreVo.getList().get(0);
                scanResult.setBuyNum(1);
                scanResult.setScanTime(Calendar.getInstance().getTime().getTime());
            } else {
                this.showInvalidCode();
            }
        }
    }

    /**
     * 保存商品结果到本地缓存
     */
    private void saveCurrentResult() {
        // currentBranchId is taken from the result before storage is checked. A result without a
        // skuId is never saved. A result without a store borrows the store of the newest stored
        // result, and is not saved when nothing is stored yet.
        if (this.scanResult != null) {
            currentBranchId = scanResult.getBranchId();
            currentBranchName = scanResult.getBranchName();
            ScanResultVo latestResult = ScanResultStorage.getInstance().findLatestResult(this, userDataManager.getUserId());
            if (!TextUtils.isEmpty(scanResult.getSkuId())) {
                if (!TextUtils.isEmpty(scanResult.getBranchId())) {
                    ScanResultStorage.getInstance().saveScanResult(this, scanResult, userDataManager.getUserId());
                } else if (latestResult != null) {
                    scanResult.setBranchId(latestResult.getBranchId());
                    scanResult.setBranchName(latestResult.getBranchName());
                    ScanResultStorage.getInstance().saveScanResult(this, scanResult, userDataManager.getUserId());
                }
            }
        }
    }

    /**
     * 恢复最后一个门店
     */
    private void restoreLatestResult() {
        // Unlike restoreBranchFromStorage, this leaves all fields unchanged when nothing is
        // stored.
        ScanResultVo latestResult = ScanResultStorage.getInstance().findLatestResult(this, userDataManager.getUserId());
        if (latestResult != null) {
            scanBranchId = latestResult.getBranchId();
            currentBranchId = latestResult.getBranchId();
            currentBranchName = latestResult.getBranchName();
        }
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key goes through goBack and reports the event as handled; other keys use the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.goBack();
            result = true;
        } else {
            Logger.debug("扫描关闭：", "keyDown");
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 刷新商品列表
     */
    private void refreshGoodsList() {
        scanResults = ScanResultStorage.getInstance().queryResultsByUser(this, userDataManager.getUserId());
        scanAdapter.setItems(scanResults);
        // The goods panel is shown only when the user has at least one stored result, and a null
        // list hides it.
        if (scanResults != null && scanResults.size() > 0) {
            goodsLayout.setVisibility(View.VISIBLE);
        } else {
            goodsLayout.setVisibility(View.GONE);
        }
    }

}
