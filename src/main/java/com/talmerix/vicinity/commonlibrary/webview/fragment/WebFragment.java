/*
 * Hosts a general-purpose WebView page inside an activity. onCreateView inflates the layout once,
 * then initViews wires the title-bar buttons and WebView settings, and initData loads the url
 * intent extra. The page calls back through the JS object registered as vicinity, whose callbacks
 * rewrite the title bar, open the share panel, show a call dialog or toggle a loading dialog.
 * Title-bar clicks then act on the URLs and scripts those callbacks stored. A loginSuccess event
 * from CallbackRegistry reloads the page, and onResume runs JS refresh functions when preference
 * flags ask for it; onAttach must run first, since nearly every step uses the saved activity and
 * its intent.
 */
package com.talmerix.vicinity.commonlibrary.webview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmerix.vicinity.commonlibrary.R;
import com.talmerix.vicinity.commonlibrary.base.fragment.BaseFragment;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.DesUtils;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ShareHelper;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewBackActivity;
import com.talmerix.vicinity.commonlibrary.webview.utils.JsUtils;
import com.talmerix.vicinity.commonlibrary.webview.utils.MyBrowserClient;
import com.talmerix.vicinity.commonlibrary.webview.utils.PageLoadWebViewClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;

/**
 * 通用网页Fragment
 */
public class WebFragment extends BaseFragment{

    /**
     * Inflated once and kept, so the WebView and its page survive view recreation; see
     * onCreateView.
     */
    private View rootView;
    /**
     * Set in onAttach; used for dialogs, intents, preferences and as the context handed to both
     * web clients.
     */
    private Activity activity;
    /** WEB控件 */
    private WebView webView;
    /**
     * Passed to both web clients and hidden in initData when there is no loadable URL.
     */
    private ProgressBar progressBar;
    /** 数据展示不成功 */
    private LinearLayout noDataLayout;
    /** 搜索页面顶部 */
    private RelativeLayout titleLayout;
    /** 普通页面顶部 */
    private RelativeLayout commonTitleLayout;
    /** 搜索布局 */
    private RelativeLayout searchLayout;
    /** 跳转搜索的url */
    private String searchUrl;

    /** 标题 */
    private TextView titleText;
    /** 返回按钮 */
    private ImageView backButton;
    /** 关闭按钮 */
    private ImageView closeButton;
    /** 右侧文字按钮 */
    private TextView rightTextView;
    /** 右侧图片按钮 */
    private ImageView rightImageView;
    /** 右侧分享按钮 */
    private ImageView shareImageView;
    /** 右侧图片 跳转的url */
    private String rightUrl;
    /** 右侧文字跳转的url */
    private String rightTextUrl;
    /** 右侧文字脚本 */
    private String rightTextScript;
    /** 分享的url */
    private String shareUrl;
    /** 拨打电话的弹出框 */
    private Dialog callDialog;
    /** 电话号码 */
    private String callPhone;
    /**
     * Created at the end of initViews; showLoading and hideLoading use it only while the activity
     * is present and not finishing.
     */
    private LoadingDialog loadingDialog;

    /** 浏览器 */
    private MyBrowserClient browserClient;
    /** 密钥key */
    private final String encryptKey = "CHANGEME";
    /** 登录监听 */
    CallbackRegistry.Listener loginListener = new CallbackRegistry.Listener() {

        // Only loginSuccess is acted on; the page reloads so it is requested again after the
        // login, and any other event is ignored.
        @Override
        public void onEvent(Object sender, String event) {
            switch (event) {
                case "loginSuccess":
                    webView.reload();
                    break;
                default:
                    break;

            }
        }
    };
    /** Js监听回调 */
    private JsUtils.JsCallback jsCallback = new JsUtils.JsCallback() {

        // Called through the JS bridge after an add-to-cart; asks the page to recompute its
        // service cart count, and any exception is only printed.
        @Override
        public void onCartChanged() {
            // 加入购物车成功，更新服务项目购物车数量
            try {
                webView.loadUrl("javascript:getServerCartNum()");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Asks the page to recompute its cart count; exceptions are only printed.
        @Override
        public void onCartRefreshed() {
            // 更新购物车数量
            try {
                webView.loadUrl("javascript:getCartNum()");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reconfigures the title bar from page values. Empty arguments leave the title and stored
        // URLs as they are, except the right text, which is cleared and hidden. Visibility of the
        // search bar, right image and share icon is only ever switched on here, never off.
        // rightIconUrl feeds several fields: with rightFlag 1 and rightIconUrl "javascript:foo()",
        // the right image shows with rightUrl set to that script, rightTextUrl ends up empty and
        // rightTextScript keeps the script.
        @Override
        public void updateTitleBar(String commonTitle, String shareFlag,
                                   String rightText, String rightFlag, String rightIconUrl,
                                   String searchFlag, String jumpUrl) {
            if (!TextUtils.isEmpty(commonTitle)) {
                titleText.setText(commonTitle);
            }
            if (!TextUtils.isEmpty(rightText)) { // 右侧文字
                rightTextView.setText(rightText);
                rightTextView.setVisibility(View.VISIBLE);
            } else {
                rightTextView.setText("");
                rightTextView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rightIconUrl)) { // 右侧图片url
                rightTextUrl = rightIconUrl;
            }

            // 当右侧图片跳转url的是脚本函数时重置rightUrl并保留函数名
            if (!TextUtils.isEmpty(rightIconUrl) && rightIconUrl.contains("javascript")) {
                // A script cannot be opened as a page, so the URL is cleared and openRightText
                // runs the script in this WebView instead.
                rightTextUrl = "";
                rightTextScript = rightIconUrl;
            }

            // Search mode swaps the title text for the search bar; jumpUrl is what openSearch
            // opens later.
            if (!TextUtils.isEmpty(searchFlag) && "1".equals(searchFlag)) { // 处理是否显示搜索栏
                titleText.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                searchUrl = jumpUrl;
            }
            // Only the value 1 shows the right image; rightUrl then feeds openRight.
            if (!TextUtils.isEmpty(rightFlag) && "1".equals(rightFlag)) { // 处理右侧图片
                rightImageView.setVisibility(View.VISIBLE);
                rightUrl = rightIconUrl;
            }
            // Sharing is flagged by the value 2, not 1; share() later loads shareUrl into this
            // same WebView.
            if (!TextUtils.isEmpty(shareFlag) && "2".equals(shareFlag)) { // 处理是否分享url
                shareImageView.setVisibility(View.VISIBLE);
                shareUrl = rightIconUrl;
            }
        }

        @Override
        public void onShare(String content, String msgType,
                            String contentType, String thumbUrl) {
            // Offers the content on a fixed set of five share platforms; all page arguments are
            // passed to ShareHelper unchanged.
            SHARE_MEDIA[] shareStyles = new SHARE_MEDIA[]{
                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
            ShareHelper.getInstance().shareWebPage(activity, shareStyles,
                    content, msgType, contentType, thumbUrl);
        }

        @Override
        public void onPhoneCall(String mobile) {
            // Each call builds a fresh transparent dialog showing the number and replaces
            // callDialog, so the buttons, routed to clickListener, always act on the newest
            // dialog; confirm dials callPhone.
            callPhone = mobile;
            callDialog = new Dialog(activity, R.style.dialog_transparent);
            View view = View
                    .inflate(activity, R.layout.common_dialog_call_phone_,
                            null);
            TextView tv_msg_content = (TextView) view
                    .findViewById(R.id.tv_msg_content);
            tv_msg_content.setText(mobile);
            Button btn_msg_cancel = (Button) view
                    .findViewById(R.id.btn_msg_cancel);
            Button btn_msg_confirm = (Button) view
                    .findViewById(R.id.btn_msg_confirm);
            btn_msg_cancel.setOnClickListener(clickListener);
            btn_msg_confirm.setOnClickListener(clickListener);
            callDialog.setContentView(view);
            callDialog.show();
        }

        @Override
        public void showLoading() {
            // Skips the dialog when the activity is gone or finishing, so no dialog is shown on a
            // window that is going away.
            if (activity != null && !activity.isFinishing()) {
                loadingDialog.show();
            }
        }

        @Override
        public void hideLoading() {
            if (activity != null && !activity.isFinishing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void showTokenError(String message) {
            // The message is not shown here; the event showTokenErrorDialog is dispatched with a
            // null sender, and whichever registered listener handles it shows the dialog.
            CallbackRegistry.getInstance().dispatch(null,
                    "showTokenErrorDialog");
        }

    };
    /** 控件监听器 */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every click in the title bar and the call dialog is routed by view id; ids not
            // listed do nothing.
            if (R.id.img_back == v.getId()) {
                goBack();
            } else if (R.id.imgClose == v.getId()) {
                close();
            } else if (R.id.tv_right == v.getId()) {
                openRightText();

            } else if (R.id.iv_share_right == v.getId()) {
                share();

            } else if (R.id.iv_right == v.getId()) {
                openRight();

            } else if (R.id.rl_title_search == v.getId()) {
                openSearch();

            } else if (R.id.btn_msg_cancel == v.getId()) {
                callDialog.dismiss();

            } else if (R.id.btn_msg_confirm == v.getId()) {
                // Confirm closes the dialog, then dials the number stored by onPhoneCall.
                callDialog.dismiss();
                NetworkUtils.callPhone(activity, callPhone);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and initialisation happen only on the first call; later calls reuse the same
        // root, WebView and loaded page.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.common_fragment_mywebview, null);
            // 初始化视图
            initViews();
            // 初始化数据
            initData();
        }
        // A reused root may still be attached to its old parent, and a view can have only one
        // parent, so the old parent's children are removed before returning it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so initViews and initData can rely on this field.
        this.activity = activity;
    }

    /**
     * 初始化Views
     */
    @SuppressLint("JavascriptInterface")
    public void initViews() {
        // 顶部标题
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title);
        commonTitleLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_common_title);
        searchLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_title_search);
        // The whole search bar is clickable and leads to openSearch.
        searchLayout.setOnClickListener(clickListener);

        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        // 右侧文字
        rightTextView = (TextView) rootView.findViewById(R.id.tv_right);
        rightTextView.setOnClickListener(clickListener);
        // 标题栏返回按钮
        backButton = (ImageView) rootView.findViewById(R.id.img_back);
        backButton.setOnClickListener(clickListener);
        closeButton = (ImageView) rootView.findViewById(R.id.imgClose);
        closeButton.setOnClickListener(clickListener);
        // 右侧ImageView
        rightImageView = (ImageView) rootView.findViewById(R.id.iv_right);
        rightImageView.setOnClickListener(clickListener);
        // 右侧分享按钮
        shareImageView = (ImageView) rootView.findViewById(R.id.iv_share_right);
        shareImageView.setOnClickListener(clickListener);
        // WebView和进度条
        webView = (WebView) rootView.findViewById(R.id.webView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.webProgress);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
        // 加载完本地资源后再将WebVeiw重新显示出来
        webView.setVisibility(View.VISIBLE);
        // Starts in the loading state with progress shown and the error layout hidden; initData
        // switches to the error layout when the URL cannot be loaded.
        progressBar.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // 使用默认缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置Webview Client专注处理页面跳转
        webView.setWebViewClient(new PageLoadWebViewClient(activity, webView,
                noDataLayout, progressBar));
        // 设置Webview Client专注处理页面加载
        browserClient = new MyBrowserClient(activity, progressBar);
        // Kept in a field so other code can reach the chrome client through getBrowserClient.
        webView.setWebChromeClient(browserClient);
        // 支持Js
        webView.getSettings().setJavaScriptEnabled(true);
        // 不阻止网络图片
        webView.getSettings().setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 开启DomStorage缓存
        webView.getSettings().setDomStorageEnabled(true);
        // 开启缓存
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        // The app cache lives under the activity's cache directory, capped at 8 * 1024 * 1024 =
        // 8,388,608 bytes by the line above.
        String appCacheDir = activity.getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        // File-system access from this WebView is turned off.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheEnabled(true);

        // Controlled by the isIntegral intent extra: true enables the wide viewport and appends a
        // fixed token to the default user agent; otherwise the wide viewport stays off.
        if (activity.getIntent().getBooleanExtra("isIntegral", false)) {
            // 积分兑换
            webView.getSettings().setUseWideViewPort(true);
            String ua = webView.getSettings().getUserAgentString() + "Duiba/1.0.8";// 修改UA
            webView.getSettings().setUserAgentString(ua);
        } else {
            webView.getSettings().setUseWideViewPort(false);
        }
        // 支持自动加载图片的话
        webView.getSettings().setLoadsImagesAutomatically(true);
        // 注册一个类，并在Javascript中使用vicinity这个对象调用
        webView.addJavascriptInterface(new JsUtils(activity, jsCallback),
                "vicinity");

        // Created last; the JS loading callbacks depend on it, so they need onCreateView to have
        // run.
        loadingDialog = new LoadingDialog(activity);
    }

    /**
     * 初始化数据
     */
    public void initData() {

        // initData runs once per inflation of rootView, so the listener is added once; onDestroy
        // removes it.
        CallbackRegistry.getInstance().addListener(loginListener);

        // The page address comes from the url extra; a null, empty or non-http(s) value leads to
        // the error layout below.
        String url = activity.getIntent().getStringExtra("url");

        // 接口地址附加机器码和签名参数
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http://mallmobile.api.example") || url.startsWith("http://mallmobile.api.example")) && !url.contains("deers=")) {
            // For URLs on the API host that lack a deers parameter, machineCode and deers are
            // appended. deers is the current millisecond time followed directly by the URL-encoded
            // DES encryption of that time joined to the machine code. With time 1000 and machine
            // code abc, the encrypted text is "1000abc" and deers starts with 1000. The deers
            // check stops a second signature being added, and on any exception url keeps its
            // earlier value and is loaded as is.
            try {
                long time = System.currentTimeMillis();
                // The separator depends on "?": a URL without one starts a query, while a URL with
                // one gets the parameters after &.
                if (!url.contains("?")) {
                    url = url + "?machineCode=" + NetworkUtils.getMachineCode(activity)
                            + "&deers=" + time
                            + URLEncoder.encode(
                            DesUtils.encrypt(
                                    time + NetworkUtils.getMachineCode(activity),
                                    encryptKey), "UTF-8");
                } else {
                    url = url + "&machineCode=" + NetworkUtils.getMachineCode(activity)
                            + "&deers=" + time
                            + URLEncoder.encode(
                            DesUtils.encrypt(
                                    time + NetworkUtils.getMachineCode(activity),
                                    encryptKey), "UTF-8");
                }
            } catch (Exception e) {
                Logger.error(WebFragment.class.getSimpleName(), e.getMessage());
            }

        }
        // Only http and https URLs load; anything else hides the WebView and progress bar and
        // shows the no-data layout.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
            webView.loadUrl(url);

        } else {
            webView.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            noDataLayout.setVisibility(View.VISIBLE);
        }
        // The title comes from the title extra; a later updateTitleBar call from the page may
        // replace it.
        titleText.setText(activity.getIntent().getStringExtra("title"));
    }

    /**
     * 获取WebView
     */
    public WebView getWebView() {
        // Returns null until onCreateView has built the views.
        return webView;

    }

    /**
     * 回传上一页方法
     */
    protected void goBack() {
        // With the error layout showing there is no page to step back through. The page's local
        // storage is cleared by script, result code 1 is set and the activity finishes.
        if (noDataLayout == null || noDataLayout.isShown()) {
            webView.loadUrl("javascript:localStorageUtil.clearAllLocalStorage()");
            Intent intent = new Intent();
            activity.setResult(1, intent);
            activity.finish();
        } else {
            if (webView != null) {
                // Activities of type MyWebViewBackActivity hand the back step to the page's
                // surveyUtil.goBack script instead of the WebView history.
                if (activity instanceof MyWebViewBackActivity) {
                    webView.loadUrl("javascript:surveyUtil.goBack()");
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    webView.loadUrl("javascript:localStorageUtil.clearAllLocalStorage()");
                    Intent intent = new Intent();
                    activity.setResult(1, intent);
                    activity.finish();
                }
            } else {
                webView.loadUrl("javascript:localStorageUtil.clearAllLocalStorage()");
                Intent intent = new Intent();
                activity.setResult(1, intent);
                activity.finish();

            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initData, so a later loginSuccess cannot reload this
        // fragment's WebView after it is destroyed.
        CallbackRegistry.getInstance().removeListener(loginListener);
    }

    /**
     * 跳转至搜索页面
     */
    protected void openSearch() {
        // Opens searchUrl, set by updateTitleBar, in a new MyWebViewActivity with htmlTitleType 1.
        Intent intent = new Intent(activity, MyWebViewActivity.class);
        intent.putExtra("url", searchUrl);
        intent.putExtra("htmlTitleType", "1");
        activity.startActivity(intent);

    }

    /**
     * 跳转到其他页面
     */
    protected void openRight() {
        // Same as openSearch but opens rightUrl, which is set only when the page sent rightFlag 1.
        Intent intent = new Intent(activity, MyWebViewActivity.class);
        intent.putExtra("url", rightUrl);
        intent.putExtra("htmlTitleType", "1");
        activity.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Other screens request refreshes by setting preference flags. Each flag is reset before
        // its script runs, so one request gives one refresh. The two cart flags run the same pair
        // of scripts in opposite order.
        if (PreferencesUtils.getBoolean(activity,
                "refreshCouponList", false)) {
            PreferencesUtils.putBoolean(activity,
                    "refreshCouponList", false);
            webView.loadUrl("javascript:refleshVoucher()");
        }
        if (PreferencesUtils.getBoolean(activity,
                "isRefreshRecommondNum", false)) {
            // 需要刷新购物车数量
            PreferencesUtils.putBoolean(activity,
                    "isRefreshRecommondNum", false);
            webView.loadUrl("javascript:getCartNum()");
            webView.loadUrl("javascript:getServerCartNum()");

        }
        if (PreferencesUtils.getBoolean(activity,
                "isRefreshServeCartNum", false)) {
            // 需要刷新购物车数量
            PreferencesUtils.putBoolean(activity,
                    "isRefreshServeCartNum", false);
            webView.loadUrl("javascript:getServerCartNum()");
            webView.loadUrl("javascript:getCartNum()");
        }
        // These two flags are set back to true on every resume, whatever the checks above found.
        PreferencesUtils.putBoolean(activity,
                "isFirstClickToShopCart", true);
        PreferencesUtils.putBoolean(activity,
                "isFirstClickToGoodsDetails", true);
    }

    /**
     * 右侧文字点击：打开链接或执行脚本
     */
    private void openRightText() {
        // The URL and the script are checked independently; if both are set, the page opens and
        // the script also runs in this WebView.
        if (!TextUtils.isEmpty(rightTextUrl)) {
            Intent intent = new Intent(activity, MyWebViewActivity.class);
            intent.putExtra("url", rightTextUrl);
            activity.startActivity(intent);

        }
        if (!TextUtils.isEmpty(rightTextScript)) {
            webView.loadUrl(rightTextScript);
        }
    }

    /**
     * 分享链接
     */
    protected void share() {
        // shareUrl is loaded as is, so a javascript: value runs inside the current page rather
        // than navigating.
        webView.loadUrl(shareUrl);
    }

    /**
     * 关闭Activity
     */
    protected void close() {
        // Finishes with result code 1 without clearing the page's local storage, unlike goBack.
        Intent intent = new Intent();
        activity.setResult(1, intent);
        activity.finish();
    }

    /**
     * 获取浏览器客户端
     */
    public MyBrowserClient getBrowserClient() {
        return browserClient;
    }

}
