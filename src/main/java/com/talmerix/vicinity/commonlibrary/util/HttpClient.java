/*
 * Sends JSON POST requests through xUtils and reports every outcome to an ActivityHandler as a
 * Message. post2 rewrites the URL with serverUrl and passes the response body to dispatchResponse.
 * dispatchResponse parses the body on the shared thread pool and posts either the parsed object
 * under the success code, or null or raw text under the failure code. A response whose BaseVo code
 * is 4 also stops the push service, clears stored users and addresses, broadcasts actionLoginOut
 * and shows a login prompt; the parsed object is still delivered. The singleton and the prompt
 * dialog are static and shared by every request.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.talmerix.vicinity.commonlibrary.AppResources;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import java.lang.reflect.Type;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpClient {
    private static HttpClient instance;
    /**
     * Created once and never reset, so later prompts reuse this dialog with the message and views
     * set when it was first built.
     */
    private static Dialog loadingDialog;
    private static SSLContext sslContext = null;

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    // The system property shop.server (e.g. http://127.0.0.1:8080) points every API request at the
    // server stand-in (stubs/shopserver): it replaces the URL's scheme, host and port. Unset, the
    // URL stays as written.
    public static String serverUrl(String url) {
        String server = System.getProperty("shop.server");
        int host = url.indexOf("://");
        if (server == null || server.isEmpty() || host < 0) {
            return url;
        }
        int end = host + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return server + url.substring(end);
    }

    /**
     * Posts the JSON text with cookies off, no retries and a 30-second connect timeout. A null
     * jsonObj throws before any request is made.
     */
    public void post2(final String apiUrl, final ActivityHandler handler, final JSONObject jsonObj, final int responseOkWhat, final int responseFailWhat, final Type type){
        final RequestParams params = new RequestParams(serverUrl(apiUrl));
        params.setBodyContent(jsonObj.toString());
        params.setCharset("UTF-8");
        params.setUseCookie(false);
        params.setMaxRetryCount(0);
        params.setConnectTimeout(30*1000);

        x.http().post(params, new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("HttpUtils", "接口请求失败错误日志:" + ex.getMessage());
                // The request itself failed, so obj is null. The unrewritten apiUrl is passed only
                // for the log line.
                sendErrorMessage(handler, responseFailWhat, apiUrl, null);
            }

            // A cancelled request posts nothing, so the handler receives no message at all.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }

            public void handleSuccess(String result){
                Log.e("HttpUtils", "..........."+result);
                // Parsing and delivery run later on the thread pool, not inside this callback.
                dispatchResponse(handler, responseOkWhat, responseFailWhat, result, type);
            }
        });
    }


    private void dispatchResponse(final ActivityHandler handler,
                                  final int responseOkWhat,
                                  final int responseFailWhat,
                                  final String json, final Type type) {
        // Parsing runs on the shared executor, and its results reach the UI only through handler
        // messages.
        ThreadPoolUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is parsed twice: once into the caller's type for delivery, and once
                    // into BaseVo only to read its code. Malformed JSON makes both return null, so
                    // getCode throws and the catch reports failure with the raw body.
                    Object obj = JsonParser.getInstance().fromJson(json, type);
                    BaseVo baseVo = (BaseVo) JsonParser.getInstance().fromJson(json, BaseVo.class);

                    // Only a numeric code equal to 4 takes the logout path. Either branch still
                    // delivers responseOkWhat with the parsed object, so callers must check the
                    // code themselves.
                    if (CommonUtils.isInteger(baseVo.getCode()) && 4 == Integer.parseInt(baseVo.getCode())) {
                        logout(handler);
                        showLoginDialog(handler, responseOkWhat, baseVo);
                        sendMessage(handler, responseOkWhat, obj);
                    } else{
                        sendMessage(handler, responseOkWhat, obj);
                    }
                } catch (Exception e) {
                    // obj carries the raw response text here so the caller can inspect what failed
                    // to parse.
                    sendErrorMessage(handler, responseFailWhat, "", json);
                    e.printStackTrace();
                }
            }
        });
    }

    // 用户退出登录时执行
    private void logout(ActivityHandler handler) {
        // 停止个推
        PushManager.getInstance().stopService(handler.activityRef.get());
        // 清除用户和地址数据
        UserDataProvider userDataProvider = new UserDataProvider(handler.activityRef.get());
        // Both deletes go through the content provider with no selection, removing every stored
        // user and address row.
        userDataProvider.clearUsers();
        userDataProvider.clearAddresses();
    }

    /**
     * Does nothing unless the handler still points to a live, unfinished activity. The dialog work
     * is posted to that activity's UI thread because it builds and shows views.
     */
    private void showLoginDialog(final ActivityHandler handler, final int responseOkWhat, final BaseVo baseVo) {
        if (null != handler && null != handler.activityRef && null != handler.activityRef.get() && !handler.activityRef.get().isFinishing()) {
            handler.activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 通知登出
                    CallbackRegistry.getInstance().dispatch(null, "actionLoginOut");
                    // 判断当前有没有提示框，如果没有，则创建并显示
                    if (null == loadingDialog) {
                        // Built on the Application context rather than the activity and stored in
                        // the static field. Every later call therefore reuses this same dialog
                        // object.
                        loadingDialog = new Dialog(handler.activityRef.get().getApplication(), AppResources.StyleRes.loading_dialog);
                        // 实现悬浮提示框
                        if (Build.VERSION.SDK_INT >= 19) {
                            loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                        } else {
                            loadingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        }

                        Activity activity = handler.activityRef.get();
                        int width = NetworkUtils.getScreenSize(activity)[0] - ViewHelper.dpToPx((Context) activity, 80);
                        View view = LayoutInflater.from(activity).inflate(AppResources.LayoutRes.common_dialog_meg_confirm, null);

                        loadingDialog.setCancelable(true);// 可以用“返回键”取消
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setContentView(view);
                        TextView tvTitle = (TextView) loadingDialog.findViewById(AppResources.Ids.tv_msg_title);
                        TextView tvContent = (TextView) loadingDialog.findViewById(AppResources.Ids.tv_msg_content);
                        Button btnCancel = (Button) loadingDialog.findViewById(AppResources.Ids.btn_msg_cancel);

                        tvTitle.setText(AppResources.StringRes.warm_prompt);
                        // Falls back to the not_login_tips string when the server sent an empty or
                        // null message.
                        String msg = baseVo.getMessage();
                        if (TextUtils.isEmpty(msg)) {
                            if (TextUtils.isEmpty(msg)) {
                                msg = handler.activityRef.get().getResources().getString(AppResources.StringRes.not_login_tips);
                            } else {
                                msg = "";
                            }
                        }
                        tvContent.setText(msg);
                        // One listener serves both buttons. Any click dismisses the dialog, and
                        // only the confirm button also dispatches startLoginActivity through
                        // CallbackRegistry.
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // 关闭dialog
                                loadingDialog.dismiss();
                                if (AppResources.Ids.btn_msg_confirm == v.getId()) {
                                    // 确认按钮，需要启动登录页面
                                    CallbackRegistry.getInstance().dispatch(null, "startLoginActivity");
                                }
                            }
                        };
                        btnCancel.setOnClickListener(listener);
                        Button btnConfirm = (Button) loadingDialog.findViewById(AppResources.Ids.btn_msg_confirm);
                        btnConfirm.setText(AppResources.StringRes.str_login_again);
                        btnConfirm.setOnClickListener(listener);
                        loadingDialog.show();
                    } else if (!loadingDialog.isShowing()) {
                        // 已创建但未显示时直接显示
                        loadingDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Builds a new Message and queues it on the handler, so it is handled on that handler's looper
     * thread rather than on the pool thread.
     */
    private void sendMessage(ActivityHandler handler, int responseOkWhat, Object obj) {
        Message message = new Message();
        message.what = responseOkWhat;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * obj is null when the request failed and is the raw body when parsing failed. apiUrl is used
     * only in the log.
     */
    private void sendErrorMessage(ActivityHandler handler, int what, String apiUrl, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
        Log.e("HttpUtils", "接口地址为" + apiUrl + ".....请求异常");
    }
}
