/*
 * Shared base for the login screens. Each instance listens on CallbackRegistry for
 * "finishCurrentActivity" from creation to destruction. navigateAfterLogin chooses where to go
 * after a login by reading the data1 flag in UserDataManager.
 */
package com.obveza.store.seller.login.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obveza.store.seller.common.util.UserDataManager;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;

/**
 * ClassName: LoginBaseActivity.java
 * 
 * @Description: 登录相关基类
 *
 */
public class LoginBaseActivity extends BaseActivity {

    /**
     * 登录成功后的去向
     */
    public void navigateAfterLogin() {
        UserDataManager userPrefs = new UserDataManager(this);
        String data1 = userPrefs.getData1();
        // For flag values "1" and "11", the flag is reset to "0", every live login screen is
        // closed through the broadcast, and then that value's own action is sent. Any other value
        // sends "startMainActivity".
        if ("1".equals(data1)) {
            userPrefs.setData1("0");
            CallbackRegistry.getInstance().dispatch(null, "finishCurrentActivity");
            CallbackRegistry.getInstance().dispatch(null, "actionLoginSettlement");
        } else if ("11".equals(data1)) {
            userPrefs.setData1("0");
            CallbackRegistry.getInstance().dispatch(null, "finishCurrentActivity");
            CallbackRegistry.getInstance().dispatch(null, "actionLogingGoBackWeb");
        } else {
            CallbackRegistry.getInstance().dispatch(null, "startMainActivity");
        }
    }

    public void initViews() {}

    public void initData() {}

    private CallbackRegistry.Listener callbackListener = new CallbackRegistry.Listener() {

        @Override
        public void onEvent(Object sender, String action) {
            switch (action) {
                case "finishCurrentActivity":
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so a destroyed screen no longer reacts to the
        // broadcast.
        CallbackRegistry.getInstance().addListener(callbackListener);
    }

    @Override
    protected void onDestroy() {
        if (callbackListener != null) {
            CallbackRegistry.getInstance().removeListener(callbackListener);
        }
        // 当页面销毁的时候把标志位还原
        new UserDataManager(this).setData1("0");
        super.onDestroy();
    }
}
