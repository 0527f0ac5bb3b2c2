/*
 * Uploads a local picture and then submits its server path as the user's new picture, reporting
 * the outcome through Callback2. Upload and edit results both arrive as messages on one
 * ActivityHandler. The upload-success code chains into submit, and the submit-success code leads
 * to a check of the response code. The BaseVo held in response doubles as an in-flight flag via
 * setRequestCallBack: submit runs only while it is true and clears it, and every reply path sets
 * it back. Loading is shown before each network step and hidden on every handled message.
 */
package com.obveza.store.seller.my.userinfo.presenter;

import android.app.Activity;
import android.os.Message;

import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.userinfo.provider.EditApiImpl;
import com.obveza.store.seller.my.userinfo.request.EditApi;
import com.talmerix.vicinity.res.R;
import com.talmerix.vicinity.commonlibrary.uploadpicture.upload.PictureUploader;
import com.talmerix.vicinity.commonlibrary.uploadpicture.vo.UploadPictureVo;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CommonUtils;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.ToastUtils;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息编辑mvp模式的presenter
 * 
 */
public class ProfileEditPresenter {
    
    private EditApi userInfoApi;
    
    private Activity activity;
    
    private UserDataManager session;
    
    private LoadingDialog loadingDialog;
    
    private String userId;
    
    private BaseVo response;
    
    private String uploadedPath;
    
    private ActivityHandler handler;
    
    public interface Callback2 {
        /**
         * Receives the uploaded server path, or an empty string when the upload returned no result
         * object.
         */
        void onSuccess(String picPath);
        
        void onFailure();
    }
    
    private Callback2 callback;
    
    private final String dateFormat = "yyyy-MM-dd";
    
    private final String dateTimeFormat = "yyyy-MM-dd HH:mm";
    
    /**
     * @param activity 所属activity
     */
    public ProfileEditPresenter(Activity activity) {
        
        this.activity = activity;
        // The handler is built before init, but it touches response, loadingDialog and the other
        // fields only when a message arrives, after both have run.
        initHandler();
        init();
    }
    
    /**
     * 上传图片
     * 
     * @param path 图片本地路径
     * @param callback 回调函数
     */
    public void uploadPicture(String path, Callback2 callback) {
        // Without a network, startUpload only shows a toast, and neither callback method is
        // called.
        startUpload(path);
        this.callback = callback;
    }
    
    /**
     * 初始化handler
     */
    private void initHandler() {
        handler = new ActivityHandler(activity) {
            
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                
                // Loading is hidden for every message, before the activity check, so the dialog is
                // dismissed even when the message is then ignored.
                hideLoading();
                
                // Messages are dropped once the handler's activity reference is empty, so
                // callbacks never run against a closed activity.
                if (((Activity)handler.activityRef.get()) == null) {
                    return;
                }
                
                switch (msg.what) {
                // 提交请求成功
                    case 8211:
                        onSubmitted(msg.obj);
                        break;
                    // 提交请求失败
                    case 8212:
                        // The flag is set back to true so that a later submit is not blocked by a
                        // request that already failed.
                        response.setRequestCallBack(true);
                        onFailure();
                        break;
                    // 图片上传成功
                    case 9437187:
                        onPictureUploaded(msg.obj);
                        // The edit request is sent only after onPictureUploaded has stored the
                        // path and set the flag that submit requires.
                        submit();
                        break;
                    // 图片上传失败
                    case 9437188:
                        response.setRequestCallBack(true);
                        onFailure();
                        break;
                    default:
                        break;
                }
            }
            
        };
    }
    
    public void init() {
        session = new UserDataManager(activity);
        loadingDialog = new LoadingDialog(activity);
        response = new BaseVo();
        userInfoApi = EditApiImpl.getInstance();
        
        // The user ID is read once here, so later requests reuse this value even if the stored
        // session changes.
        userId = session.getUserId();
        
    }
    
    /**
     * 开始上传图片
     * 
     */
    private void startUpload(String path) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            showLoading();
            
            // 开始上传图片
            PictureUploader pictureUpload =
                    new PictureUploader(activity, handler, 9437187,
                            9437188);
            pictureUpload.upload(path, 7);
        } else {
            ToastUtils.showToast(activity, R.string.pic_upload_fail);
        }
    }
    
    /**
     * 图片上传成功回调函数
     * 
     * @param obj 图片上传结果
     */
    private void onPictureUploaded(Object obj) {
        if (obj != null) {
            // A null result leaves uploadedPath empty, so buildRequest then omits picUrl and sends
            // only the id.
            uploadedPath = ((UploadPictureVo)obj).getSuccessPath();
        } else {
            uploadedPath = "";
        }
        
        response.setRequestCallBack(true);
    }
    
    /**
     * 提交
     */
    private void submit() {
        // The request goes out only if no other one is in flight and the network is up; otherwise
        // the caller gets onFailure at once.
        if (response.isRequestCallBack() && NetworkUtils.isNetworkAvailable(activity)) {
            // Cleared here and set again by onSubmitted or by a failure message, which keeps a
            // second submit from overlapping this one.
            response.setRequestCallBack(false);
            // 显示进度条
            showLoading();
            
            // 准备参数
            userInfoApi.requestEdit(handler, buildRequest(),
                    8211, 8212, BaseVo.class);
        } else {
            onFailure();
            hideLoading();
        }
    }
    
    /**
     * @return 封装后的参数
     */
    private JsonRequest buildRequest() {
        // Produces data such as {"picUrl":"<uploaded path>","id":"<userId>"}, wrapped by
        // JsonRequest.putData.
        JsonRequest jsonRequest = new JsonRequest(activity);
        JSONObject request = new JSONObject();
        
        try {
            if (!CommonUtils.isEmptyText(uploadedPath)) {
                request.put("picUrl", uploadedPath);
            }
            
            request.put("id", userId);
            
            jsonRequest.putData(request);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jsonRequest;
    }
    
    /**
     * 提交成功回调
     * 
     * @param obj 修改结果
     */
    private void onSubmitted(Object obj) {
        response.setRequestCallBack(true);
        
        if (null != obj) {
            response = (BaseVo)obj;
            String code = response.getCode();
            // A result toast is shown for every non-null reply, with change_pass_fail passed as
            // the fallback text together with the server message.
            showError(response);
            
            // Only the code string "0" counts as success; any other code, or a null reply, goes to
            // onFailure.
            if ("0".equals(code)) {
                onSuccess();
            } else {
                onFailure();
            }
        } else {
            onFailure();
        }
    }
    
    /**
     * 异步回调成功
     */
    private void onSuccess() {
        // With no callback registered, the result is dropped silently.
        if (null != callback) {
            callback.onSuccess(uploadedPath);
        }
    }
    
    /**
     * 异步回调失败
     */
    private void onFailure() {
        if (null != callback) {
            callback.onFailure();
        }
    }
    
    /**
     * 显示错误提示信息
     * 
     * @param result 请求响应
     */
    private void showError(BaseVo result) {
        if (result != null) {
            String returnCode = result.getCode();
            String returnMessage = result.getMessage();
            ToastUtils.showResultToast(activity, returnCode, activity.getString(R.string.change_pass_fail),
                    returnMessage);
        }
        
    }
    
    private void showLoading() {
        loadingDialog.show();
    }
    
    private void hideLoading() {
        loadingDialog.dismiss();
    }
}
