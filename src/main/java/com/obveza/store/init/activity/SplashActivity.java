/*
 * Runs the launch screen: it shows a stored splash image full screen, asks the server for an
 * advertisement list when a network is available, and after a fixed 1500 ms delay leaves for
 * either the tutorial or the main screen. onCreate finds the views, starts the advert request,
 * whose reply comes back to mainHandler as message 4098, and posts message 65537, which triggers
 * enterApp. onResume posts delayedLaunchRunnable, which hides the action bar and posts
 * loadSplashRunnable to display the image path held under "splashPath" at that moment. An advert
 * reply that lands later only changes what later displays read. tutorialListener, registered with
 * CallbackRegistry, opens the main screen when the tutorial reports it has finished.
 */
package com.obveza.store.init.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obveza.store.R;
import com.obveza.store.seller.init.request.api.AdvertRequestImpl;
import com.obveza.store.seller.init.request.callback.ResponseHandler;
import com.obveza.store.seller.init.request.vo.AdvertisementListVo;
import com.obveza.store.seller.common.util.UserDataManager;
import com.obveza.store.seller.my.set.activity.WatchTutorialActivity;
import com.talmerix.vicinity.commonlibrary.base.activity.BaseActivity;
import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.JsonRequest;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.util.PreferencesUtils;
import com.talmerix.vicinity.commonlibrary.vo.BaseVo;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName SplashActivity
 */
public class SplashActivity extends BaseActivity {

    /**
     * @Fields mainFrame : 页面主布局
     */
    private View mainFrame;

    /**
     * @Fields handler : 延迟显示ui相应runnable的handler
     */
    private Handler handler = new Handler();

    /**
     * @Fields splashImage : 闪屏图片
     */
    private ImageView splashImage;

    /**
     * @Fields advertRequest : 网络请求广告的实现
     */
    private ResponseHandler advertRequest;

    /** 广告数据vo */
    private BaseVo<AdvertisementListVo> advertData;

    /**
     * 控制UI Runnable
     */
    private Runnable loadSplashRunnable = new Runnable() {
        // Makes the root view immersive and then loads the stored advert image into splashImage.
        // The null check skips the flags if mainFrame was never found.
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            // 全屏显示
            if (mainFrame != null) {
                mainFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            // An empty or missing "splashPath", a failed download, and the wait while loading all
            // make splashOptions show the bundled splash mipmap, so the screen does not stay blank
            // in those cases.
            ImageLoader.getInstance().displayImage(PreferencesUtils.getString3(SplashActivity.this, "splashPath"), splashImage, splashOptions);

        }
    };

    /**
     * 闪屏图片的显示参数
     */
    private DisplayImageOptions splashOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.mipmap.splash)       // resource or drawable
    .showImageForEmptyUri(R.mipmap.splash)     // resource or drawable
    .showImageOnFail(R.mipmap.splash)         // resource or drawable
    .resetViewBeforeLoading(true)
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .imageScaleType(ImageScaleType.EXACTLY)
    .bitmapConfig(Bitmap.Config.ARGB_8888)
    .considerExifParams(true)
    .build();

    /**
     * 启动主页
     */
    private Runnable delayedLaunchRunnable = new Runnable() {

        // Runs on the main looper, because handler was created with the activity on the UI thread.
        @Override
        public void run() {

            showSplashThenLaunch();
        }
    };

    /**
     * 主线程
     */
    private ActivityHandler mainHandler = new ActivityHandler(this) {
        // Messages arrive here from the delayed 65537 post in initData and from the advert
        // request, which uses 4098 on success. Any other code, including the 4099 failure code,
        // falls to default and is ignored.
        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            // Drops messages that were queued before the activity went away, so a late advert
            // reply or entry message cannot start screens or write preferences for a finishing
            // activity.
            if (mainHandler == null || mainHandler.activityRef == null) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Fires 1500 ms after onCreate whether or not the advert reply has arrived, so a
                // slow or missing reply does not hold up entry.
                case 65537:
                    // 进入app
                    enterApp();
                    break;
                case 4098:
                    // 广告请求
                    handleAdvertResponse(msg);
                    break;
                default:
                    break;
            }
        };
    };


    /**
     * Views must be found before initData runs. The tutorial path finishes this activity at once,
     * so the main screen is then started through the registered listener when
     * "watchTutorialFinish" is dispatched.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.init_activity_splash);
        initViews();
        initData();
        CallbackRegistry.getInstance().addListener(tutorialListener);
    }

    public void initViews() {

        mainFrame = findViewById(R.id.frameMain);
        splashImage = (ImageView) findViewById(R.id.imgSplash);
    }

    /**
     * Starts the advert request and the fixed 1500 ms entry delay side by side; whichever comes
     * first does not cancel the other.
     */
    public void initData() {

        advertRequest = AdvertRequestImpl.getInstance();

        CallbackRegistry.getInstance().dispatch(null, "actionGetInterfacePrefix");
        requestAdvert(mainHandler);
        mainHandler.sendEmptyMessageDelayed(65537, 1500);
    }

    /**
     * Each resume reposts the splash display with no delay. scheduleLaunch removes any pending
     * copy first, so repeated resumes do not stack runs.
     */
    @Override
    protected void onResume() {

        super.onResume();
        scheduleLaunchNow();
    }

    /**
     * @Description: 进入app
     */
    private void enterApp() {

        // prepareNavigation also cancels a loadSplashRunnable that has not run yet, so the image
        // load does not start on a screen that is being left.
        prepareNavigation();
        // The flag defaults to true, so the first launch goes to the tutorial. The flag is then
        // cleared so that later launches go straight to MainActivity.
        if (PreferencesUtils.getBoolean3(SplashActivity.this, "isNeedBrowseCourse", true)) {
            Intent intent = new Intent(SplashActivity.this, WatchTutorialActivity.class);
            intent.putExtra("launchBySplashActivity", true);
            startActivity(intent);
            PreferencesUtils.putBoolean(SplashActivity.this, "isNeedBrowseCourse", false);
        } else {
            launchMain();
        }
        // Finished on both paths, so Back from the next screen does not return to the splash.
        finish();

    }

    /**
     * @Description: 跳转到主页
     */
    private void launchMain() {

        startActivity(new Intent(SplashActivity.this, MainActivity.class));
    }

    /**
     * @Description: 处理广告请求
     */
    public void handleAdvertResponse(Message msg) {

        // A null message or a null payload leaves the stored path unchanged.
        if (msg == null || msg.obj == null) {
            return;
        }
        advertData = (BaseVo<AdvertisementListVo>) msg.obj;
        // Only a reply that carries a list changes "splashPath". An empty list stores "" so the
        // default splash shows next time; otherwise the prefix is joined to the first advert's
        // picUrl with no separator added. Null data or a null list keeps the previous path.
        if (advertData.getData() != null && advertData.getData().getAdvertList() != null) {
            if (advertData.getData().getAdvertList().size() == 0) {
                PreferencesUtils.putString(this, "splashPath", "");
            } else {
                PreferencesUtils.putString(this, "splashPath", advertData.getData().getAdvertImagePrefix() + advertData.getData().getAdvertList().get(0).getPicUrl());
            }
        }
    }

    /**
     * @Description: 请求广告列表
     */
    public void requestAdvert(ActivityHandler activityHandler) {

        // With no network, no request is sent and no 4098 message arrives, but the 1500 ms entry
        // message still runs.
        if (NetworkUtils.isNetworkAvailable((Context) this)) {
            // 返回数据的类型
            Type advertNetType = new TypeToken<BaseVo<AdvertisementListVo>>() {
            }.getType();

            // The advert type "1" goes into the request body. 4098 and 4099 are handed over as the
            // success and failure message codes.
            advertRequest.onResult(activityHandler, buildAdvertParams("1"), 4098, 4099, advertNetType);
        }
    }

    /**
     * @Description: 广告列表的请求参数
     */
    private JsonRequest buildAdvertParams(String type) {

        JsonRequest jsonRequest = new JsonRequest(this);
        try {
            UserDataManager userDataManager = new UserDataManager(this);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("communityId", userDataManager.getSmallCommunityId());
            jsonObject.put("cityName", userDataManager.getEmptyString());
            jsonRequest.putData(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    public void prepareNavigation() {

        layoutFullscreen();

    }

    public void scheduleLaunchNow() {

        scheduleLaunch(0);
    }

    /**
     * Hides the action bar so it does not cover the full-screen image. Posting with 0 delay still
     * defers the load to a later loop pass, which lets layoutFullscreen cancel it first.
     */
    private void showSplashThenLaunch() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        handler.postDelayed(loadSplashRunnable, 0);
    }

    @SuppressLint("InlinedApi")
    private void layoutFullscreen() {

        // Replaces the immersive flags set by loadSplashRunnable, so the system bars reappear
        // while content stays laid out behind them.
        mainFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        handler.removeCallbacks(loadSplashRunnable);
    }

    /**
     * Removing before posting keeps at most one delayedLaunchRunnable pending in handler.
     */
    private void scheduleLaunch(int delayMillis) {

        handler.removeCallbacks(delayedLaunchRunnable);
        handler.postDelayed(delayedLaunchRunnable, delayMillis);
    }

    /**
     * 页面跳转观察
     */
    private CallbackRegistry.Listener tutorialListener = new CallbackRegistry.Listener() {
        @Override
        public void onEvent(Object data, String eventName) {

            // Only "watchTutorialFinish" acts; any other event name falls to default and is
            // ignored.
            switch (eventName) {
                case "watchTutorialFinish":
                    launchMain();
                default:
                    break;
            }
        }
    };
}
