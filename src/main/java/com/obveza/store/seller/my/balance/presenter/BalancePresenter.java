/*
 * Fetches the account balance for the user id from UserDataManager and reports it to a Callback
 * set by the screen. requestBalance shows the loading dialog and calls
 * BalanceApiImpl.getAccountInfo with the handler and two reply codes. The handler then reopens the
 * request gate, stores the parsed data and calls onSuccess, or calls onFailure. The callback flag
 * on response allows one request at a time. setCallback must run before a reply arrives, because
 * both branches call callback without a null check.
 */
package com.obveza.store.seller.my.balance.presenter;

import android.app.Activity;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.balance.impl.BalanceApiImpl;
import com.obveza.store.seller.my.balance.vo.BalanceVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class BalancePresenter {
    
    private Activity activity;

    private ActivityHandler handler;
    
    private LoadingDialog loadingDialog;
    
    /**
     * Its request callback flag gates requestBalance; handleResponse replaces it with each
     * non-null reply.
     */
    private BaseVo<BalanceVo> response;
    
    private Callback callback;
    
    /**
     * Last data part received; a null reply leaves it as before, so onSuccess can get the previous
     * value or null.
     */
    private BalanceVo balance;
    
    private UserDataManager userInfo;
    
    public BalancePresenter(Activity activity) {
        response = new BaseVo<BalanceVo>();
        this.activity = activity;
        loadingDialog = new LoadingDialog(activity);
        initHandler();
        
        userInfo = new UserDataManager(activity);
    }
    
    private void initHandler() {
        handler = new ActivityHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loadingDialog.dismiss();
                Activity activity = (Activity) handler.activityRef.get();
                // Only a collected activity drops the reply; a finishing activity still gets its
                // callback.
                if (activity != null) {
                    switch (msg.what) {
                    case 5373953:
                        // onRequestDone runs first, so the gate reopens even if parsing or the
                        // callback throws.
                        onRequestDone();
                        handleResponse(msg.obj);
                        callback.onSuccess(balance);
                        break;
                        
                    case 5373954:
                        // Here the callback runs before the gate reopens, so calling
                        // requestBalance from inside onFailure finds the gate still closed and
                        // does nothing.
                        callback.onFailure();
                        onRequestDone();
                        break;
                    default:
                        break;
                    }
                }
            }
        };
    }
    
    /**
     * 请求账户余额的数据
     */
    public void requestBalance() {
        //判断是否可以刷新，以及判断是否有网络
        if (response.isRequestCallBack() && NetworkUtils.isNetworkAvailable(activity)) {
            // Reached only when no request is pending and the network is up; otherwise the call
            // returns with no dialog and no callback.
            loadingDialog.show();
            response.setRequestCallBack(false);
            //请求账户余额
            Type type = new TypeToken<BaseVo<BalanceVo>>() {}.getType(); //取得存储BaseVo的Type对象
            BalanceApiImpl.getInstance().getAccountInfo(handler, buildRequest(), 5373953
            ,5373954, type);
        }
    }
    
    /**
     * 取得请求对象
     */
    private JsonRequest buildRequest() {
        JsonRequest request = new JsonRequest(activity);
        JSONObject jsonObj = new JSONObject();
        // The user id is read on every call rather than once in the constructor.
        String userId = userInfo.getUserId();
        try {
            jsonObj.put("userId", userId);
            request.putData(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }
    
    /**
     * 处理数据
     */
    private void handleResponse(Object obj) {
        if (obj != null) {
            // Unchecked cast to the type requested in requestBalance.
            response = (BaseVo<BalanceVo>) obj;
            //取得框架实体
            balance = response.getData();
        }
    }
    
    private void onRequestDone() {
        loadingDialog.dismiss();
        response.setRequestCallBack(true);
    }
    
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 
     *  接口 Callback
     */
    public interface Callback {
        
        /**
         * 请求成功
         * @param balance 余额
         */
        void onSuccess(BalanceVo balance);
        
        /**
         * 请求成失败
         */
        void onFailure();
    }

}
