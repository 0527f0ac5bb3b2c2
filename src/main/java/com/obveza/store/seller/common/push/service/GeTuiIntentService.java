/*
 * Receives the push SDK's callbacks and turns them into app behaviour. A transmitted payload is
 * acknowledged, decoded to a string, parsed into PushMessageVo, and routed by its custom type
 * code. It either opens a web page or fetches a message detail on a thread pool. A successful
 * detail fetch starts a separate request that marks the message read, then navigates: the seckill
 * code broadcasts events through CallbackRegistry and the order code opens the order screen. The
 * context field is written only in onReceiveMessageData and is later read by the request builders
 * and response handlers, so those paths need a payload to have arrived first in this service
 * instance. A new client id is forwarded for binding only when a user id is stored, and command
 * results are only logged.
 */
package com.obveza.store.seller.common.push.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.common.push.vo.MessageDetailVo;
import com.obveza.store.seller.common.push.vo.PushMessageContentVo;
import com.obveza.store.seller.common.push.vo.PushMessageVo;
import com.obveza.store.seller.common.vo.IntegralVo;
import com.obveza.store.seller.my.order.activity.OrderCommonDetailsActivity;
import com.talmerix.vicinity.commonlibrary.log2.Logger;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.HttpClient;
import com.talmerix.vicinity.commonlibrary.util.JsonParser;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.ThreadPoolUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.webview.activity.MyWebViewActivity;
import com.talmerix.vicinity.resources.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 暴露给第三方 SDK 的 Service, 所有透传消息和通知都是通过这个 IntentService 传递到客户端
 */
public class GeTuiIntentService extends GTIntentService {
    
    /**
     * Created lazily on the first dispatch and reused for later payloads in the same instance.
     */
    private Gson gson;
    
    /**
     * Overwritten by each onReceiveMessageData call; buildDetailRequest, buildReadRequest and both
     * HTTP response handlers read it, possibly on other threads, after that call returned.
     */
    private Context context;
    /**
     * Holds the last order-detail intent built by the detail response handler; nothing else reads
     * it.
     */
    private Intent intent;
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.info("GeTuiIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Must be stored before dispatching, because the detail and read requests started below
        // build their JsonRequest from this field.
        this.context=context;
        String appid = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
        Logger.info("GeTuiIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Logger.info("GeTuiIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nmessageid = " + messageId + "\npkg = "
                + pkg + "\ncid = " + cid);

        if (payload == null) {
            Log.e("GeTuiIntentService", "receiver payload = null");
        } else {
            // Decoded with the platform default charset, since no charset is passed to the String
            // constructor.
            String data = new String(payload);
            Logger.info("GeTuiIntentService", "receiver payload = " + data);
            dispatchMessage(context,data);
        }

        Logger.info("GeTuiIntentService", "----------------------------------------------------------------------------------------------");
    }
    /**
     * Parses the payload with Gson and picks an action by getMsgTypeCustom. Malformed JSON or a
     * missing type throws inside the try and is only logged. A payload that parses to null, has no
     * message, or has empty content text does nothing.
     */
    private void dispatchMessage(Context context,String data){
        if(gson==null){
            gson=new Gson();
        }
        try{
            PushMessageVo messageVo=gson.fromJson(data,PushMessageVo.class);
            if(messageVo!=null){
                PushMessageContentVo content=messageVo.getMessage();
                // For the 311 and 401 types the content text is passed on as the message id to
                // look up.
                if(content!=null&&!TextUtils.isEmpty(content.getContent())){
                    // Codes other than the three listed fall through without any action; a null
                    // type makes the string switch throw, which the catch below logs.
                    switch (messageVo.getMsgTypeCustom()){
                        case "312":           // 打开我的代金券页面
                            String url="http://api.store.example/voucher/V1.2.0/goMyVoucher";
                            openWebPage(context,url,context.getString(R.string.str_my_voucher));
                            break;
                        case "311":          // 秒杀提醒消息
                            loadMessageDetail("311",content.getContent());
                            break;
                        case "401":           // 订单消息
                            loadMessageDetail("401",content.getContent());
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("GeTuiIntentService",e.getMessage());
        }
    }
    /**
     * 打开一个含有WebView的界面
     * @param contex 打开Activity所需要用的上下文
     * @param url  网页地址
     * @param title 标题名称
     */
    private void openWebPage(Context contex, String url, String title) {
        Intent webViewIntent = new Intent(contex,MyWebViewActivity.class);
        webViewIntent.putExtra("url", url);
        webViewIntent.putExtra("title", title);
        // The activity is started from a service context rather than an activity, which is why it
        // has to be launched into a new task.
        webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contex.startActivity(webViewIntent);
    }
    /**
     * Posts the message id to the detail endpoint from a pool thread. On a successful reply it
     * marks the message read and then navigates according to msgType. Both arguments are final
     * because the anonymous Runnable and callback capture them.
     */
    private void loadMessageDetail(final String msgType, final String id){
        ThreadPoolUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The anonymous TypeToken subclass keeps the generic argument, so JsonParser can
                // build BaseVo<MessageDetailVo> rather than a raw BaseVo.
                final Type type=new TypeToken<BaseVo<MessageDetailVo>>(){}.getType();
                JsonRequest request=buildDetailRequest(id);
                String url=request.buildUrl("http://api.store.example/mymessage/V1.2.0/id","0");
                RequestParams params=new RequestParams(HttpClient.serverUrl(url));
                params.setBodyContent(request.toString());
                params.setCharset("UTF-8");
                params.setUseCookie(false);
                // No retries and a 30 second connect timeout; errors and cancellations land in the
                // empty callbacks below, so a failed lookup ends with no navigation and no read
                // marking.
                params.setMaxRetryCount(0);
                params.setConnectTimeout(30000);
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                       parseResponse(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }


                    // Logs the raw reply, then parses it with the type captured above; a reply
                    // that cannot be parsed throws inside the try and only prints a stack trace.
                    public void parseResponse(String result){
                        Logger.error("GeTuiIntentService","..........."+result);
                        try {
                            BaseVo<MessageDetailVo> responseVo= JsonParser.getInstance().fromJson(result,type);
                            // Proceeds only when the code is exactly the string "0" and data is
                            // present, e.g. code "0" with a detail object; code "1", or "0" with
                            // null data, does nothing.
                            if("0".equals(responseVo.getCode())&&responseVo.getData()!=null){
                                // Marking as read is a separate background request, so the
                                // navigation below does not wait for it or depend on its outcome.
                                markMessageRead(id);
                                switch (msgType){
                                    case "311":              // 秒杀提醒
                                        // Sends two events in order: the first carries the home
                                        // string as its argument, the second carries null.
                                        CallbackRegistry.getInstance().dispatch(context.getString(R.string.home),"startMainActivity");
                                        CallbackRegistry.getInstance().dispatch(null,"secKillActivityStatusChanged");
                                        break;
                                    case "401":               // 订单消息
                                        intent=new Intent(context,OrderCommonDetailsActivity.class);
                                        // The order screen receives the detail's serviceFkId as
                                        // its orderId extra.
                                        intent.putExtra("orderId",responseVo.getData().getServiceFkId());
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        break;
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    /**
     * Wraps the id as {"msgId": id} in a JsonRequest built from the stored context; if the put
     * fails, the request is returned without data.
     */
    private JsonRequest buildDetailRequest(String id){
        JsonRequest request=new JsonRequest(context);
        JSONObject data=new JSONObject();
        try {
            data.put("msgId",id);
            request.putData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }
    /**
     * Reports one message as read on a pool thread, then shows a points toast when the reply
     * carries data. It follows the same pattern as loadMessageDetail, including no retries and
     * empty error callbacks.
     */
    private void markMessageRead(final String id){
        ThreadPoolUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Type type=new TypeToken<BaseVo<IntegralVo>>(){}.getType();
                JsonRequest request=buildReadRequest(id);
                String url=request.buildUrl("http://api.store.example/mymessage/V1.2.0/read","0");
                RequestParams params=new RequestParams(HttpClient.serverUrl(url));
                // The body comes from a second buildReadRequest call with the same id, so it has
                // the same msgIds and userId as the request used for the URL.
                params.setBodyContent(buildReadRequest(id).toString());
                params.setCharset("UTF-8");
                params.setUseCookie(false);
                params.setMaxRetryCount(0);
                params.setConnectTimeout(30000);
                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        parseResponse(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }


                    public void parseResponse(String result){
                        Logger.error("GeTuiIntentService","..........."+result);
                        try {
                            BaseVo<IntegralVo> responseVo=JsonParser.getInstance().fromJson(result,type);
                            if("0".equals(responseVo.getCode())&&responseVo.getData()!=null){
                                // The toast shows the getPointVal value from the read reply's
                                // IntegralVo.
                                ToastUtils.showIntegralToast(context,responseVo.getData().getPointVal());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    /**
     * Builds a read request for a single id. For example, id "42" gives {"msgIds": ["42"],
     * "userId": <stored id>}: Gson writes the one-element list as a JSON array string, which
     * JSONArray parses back. A JSONException skips the rest of the try, but putData still runs
     * with whatever was put.
     */
    private JsonRequest buildReadRequest(String id){
        JsonRequest request=new JsonRequest(context);
        List<String> ids=new ArrayList<>();
        ids.add(id);
        Gson gson=new Gson();
        JSONObject data=new JSONObject();
        try {
            data.put("msgIds",new JSONArray(gson.toJson(ids)));
            // The logged-in user's id, as the login stored it.
            data.put("userId", new UserDataManager(context).getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.putData(data);
        return request;
    }
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GeTuiIntentService", "onReceiveClientId -> " + "clientId = " + clientid);
        UserDataManager userDataManager = new UserDataManager(context);
        if (!TextUtils.isEmpty(clientid) && !TextUtils.isEmpty(userDataManager.getUserId())) {
            Map<String, String> data = new HashMap<>();
            data.put("cid", clientid);
            // The id goes out as a one-entry map under "cid" through the "bindCidToServerSeller"
            // event.
            CallbackRegistry.getInstance().dispatch(data, "bindCidToServerSeller");
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.info("GeTuiIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.info("GeTuiIntentService", "onReceiveCommandResult -> " + cmdMessage);

        // The casts below rely on each action code arriving with the matching message subclass.
        int action = cmdMessage.getAction();

        // 10009: 设置标签结果, 10006: 第三方回执结果
        if (action == 10009) {
            logSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            logFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * Maps the result code to a readable text and logs it. Codes not listed keep the initial
     * generic failure text. The code string is parsed with Integer.valueOf before the switch.
     */
    private void logSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        Logger.info("GeTuiIntentService", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Collects the receipt result fields and writes them to the log; nothing else is done with
     * them.
     */
    private void logFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskId = feedbackCmdMsg.getTaskId();
        String actionId = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Logger.info("GeTuiIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nactionid = " + actionId + "\nresult = "
                + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

}
