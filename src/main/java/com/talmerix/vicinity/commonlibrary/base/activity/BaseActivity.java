package com.talmerix.vicinity.commonlibrary.base.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 所有界面的基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 初始化界面控件，由子类实现
     */
    public void initViews() {
    }

    /**
     * 加载界面数据，由子类实现
     */
    public void initData() {
    }
}
