/*
 * An empty subclass that inherits all WeChat callback handling.
 */
package com.obveza.store.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
