/*
 * Shows the user's balance and sends the user to set a pay password when the server reports that
 * the default one is still in use. onCreate calls initViews and then initData, which shows the
 * loading dialog and calls requestBalance. BalanceApi reports back to handler with message 5373953
 * on success and 5373954 on failure. On success the response is parsed and updateBalanceView
 * chooses between showing the content and launching MySetPayPasswordActivity with request code
 * 1001. A RESULT_OK from that screen requests the balance again, and any other result finishes
 * this screen.
 */
package com.obveza.store.seller.my.balance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.balance.api.BalanceApi;
import com.obveza.store.seller.my.balance.impl.BalanceApiImpl;
import com.obveza.store.seller.my.balance.presenter.BalanceHeader;
import com.obveza.store.seller.my.balance.vo.BalanceVo;
import com.talmerix.vicinity.app.R;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额
 * 
 */
public class MyBalanceActivity extends BaseActivity{

    /* 用户登录id */
    private String userId;
    /* 余额网络请求api */
    private BalanceApi balanceRepository;
    /* 余额响应vo */
    private BaseVo<BalanceVo> response;
    /* 余额Vo */
    private BalanceVo balance;
    /* 余额头部 */
    private BalanceHeader presenter;

    // 用户信息
    private UserDataManager userInfo;

    /* 内容布局 */
    private LinearLayout contentLayout;
    /* 无数据布局 */
    private LinearLayout emptyLayout;
    /* title的文本 */
    private TextView titleView;
    // 加载dialog
    private LoadingDialog loadingDialog;

    /**
     * Every message dismisses the loading dialog first. The switch is skipped when activityRef no
     * longer yields the activity.
     */
    private ActivityHandler handler = new ActivityHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoading();
            Activity activity = handler.activityRef.get();
            if (null != activity) {
                switch (msg.what) {
                    // Message 1 reveals the content and restores the balance title.
                    case 1:
                        showContent();
                        titleView.setText(activity.getString(R.string.my_balance));
                        break;
                    // 需要修改成复杂密码
                    case 0:
                        // Opens the password screen with type "0" and switches the title to the
                        // change-password text.
                        gotoSetPassword("0");
                        titleView.setText(activity.getString(R.string.my_change_pay_password));
                        break;
                    case 5373953: // 余额加载成功
                        onBalanceLoaded(msg.obj);
                        break;
                    case 5373954: // 余额加载失败
                        // Re-arms the request flag so a later requestBalance can send again;
                        // without this, every later call would fall into its else branch.
                        response.setRequestCallBack(true);
                        emptyLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because requestBalance reads response and the views
        // that initViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_balance_main);
        initViews();
        initData();
    }

    /**
     * @Description: 初始化数据
     */
    public void initData() {
        userInfo = new UserDataManager(this);
        showLoading();
        requestBalance();
    }

    /**
     * @Description: 初始化控件
     */
    public void initViews() {
        // The header receives the same handler, so the messages it posts go through the switch
        // above.
        presenter = new BalanceHeader(this, handler);
        response = new BaseVo<BalanceVo>();
        balanceRepository = BalanceApiImpl.getInstance();
        loadingDialog = new LoadingDialog(this);
        userId = UserDataManager.getInstance(this).getUserId();
        contentLayout = (LinearLayout) findViewById(R.id.ll_balance_main);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.my_balance));
    }

    /**
     * @Description: 请求加载我的余额数据
     */
    public void requestBalance() {
        // A request is sent only when the previous one has completed and the network is up.
        // Otherwise the dialog is hidden and the empty layout is shown. The flag is cleared before
        // sending so that overlapping calls are refused.
        if (response.isRequestCallBack() && NetworkUtils.isNetworkAvailable(this)) {
            response.setRequestCallBack(false);
            // A TypeToken keeps the generic argument BalanceVo, which a plain Class object cannot
            // carry.
            Type returnType = new TypeToken<BaseVo<BalanceVo>>() {}.getType();
            balanceRepository.getAccountInfo(handler,
                    buildRequestParams(),
                    5373953,
                    5373954,
                    returnType);
        } else {
            hideLoading();
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Description: 请求参数
     * @return: JsonRequest
     */
    private JsonRequest buildRequestParams() {
        // The request body is {"userId": userId}. If put fails, the request is returned without
        // data.
        JsonRequest mRequest = new JsonRequest(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            mRequest.putData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mRequest;
    }

    /**
     * @Description: 处理余额加载成功业务
     * @param: @param obj
     * @return: void
     */
    private void onBalanceLoaded(Object obj) {
        if (obj != null) {
            // 解析VO
            parseResponse(obj);
            // 更新UI
            updateBalanceView();
        }
    }

    /**
     * @Description: 解析余额响应VO
     * @param: @param obj
     * @return: void
     */
    private void parseResponse(Object obj) {
        // The unchecked cast matches the returnType that requestBalance passed. After this,
        // response is the received object rather than the one created in initViews.
        response = (BaseVo<BalanceVo>) obj;
        if (response != null) {
            balance = response.getData();
        }
    }

    /**
     * @Description: 判断是否要设置 支付密码
     * @return: void
     */
    private void updateBalanceView() {
        // 更新UI
        if (null != balance && !CommonUtils.isEmptyText(balance.getHadUpdatedDefaultPwd())) {
            String isOld = balance.getHadUpdatedDefaultPwd(); // 0为默认密码 1为复杂密码
            String trans = balance.getAmount();
            String mobile = balance.getMobile();
            // 判断是否需要
            if ("1".equals(balance.getHadUpdatedDefaultPwd())) {
                showContent();
            } else if ("0".equals(balance.getHadUpdatedDefaultPwd())) { // 提示设置复杂密码
                gotoSetPassword("1");
            }
            if (!CommonUtils.isEmptyText(trans)) {
                presenter.setBalanceText(trans);
            }
        } else {
            // Taken when no data was parsed or the password flag is empty.
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Description: 显示内容
     * @return: void
     */
    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 去设置支付密码
     * 
     * @param type
     */
    private void gotoSetPassword(String type) {
        Intent intent = new Intent();
        intent.setClass(this, MySetPayPasswordActivity.class);
        intent.putExtra("type", type);
        // Request code 1001 is what onActivityResult checks. The content stays hidden until that
        // result arrives.
        startActivityForResult(intent, 1001);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * @Description: 展示正在加载数据的对话框
     */
    public void showLoading() {
        loadingDialog.show();
    }

    /**
     * 
     * @Description: 隐藏加载数据的对话框
     */
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back returns RESULT_OK to the caller and closes the screen. Other keys return false
        // without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            finish();
            flag = true;
        }
        return flag;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK reloads the balance. Any other result code, including a cancel, closes this
        // screen as well.
        if (1001 == requestCode) {
            if (RESULT_OK == resultCode) {
                requestBalance();
            } else {
                finish();
            }
        }
    }
    
}
