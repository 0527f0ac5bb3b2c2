/*
 * Detects shakes from the accelerometer after register() and stops after unregister(). Each event
 * is sampled at most every 50 ms and turned into a speed from the change in acceleration since the
 * previous sample. When that speed reaches the threshold, at least 3 s have passed since the last
 * vibration, and the "openDoorByShake" preference is on, it vibrates. It then calls the listener
 * if the user is logged in, or dispatches a CallbackRegistry event otherwise. The constructor runs
 * init, which fetches the system services, the sensor and the user session.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.text.TextUtils;

/**
 * 类功能描述：手机摇一摇检测，带震动反馈
 */
public class ShakeDetector implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private UserDataProvider userSession;
    private Context context;
    private Vibrator vibrator;
    private OnShakeListener listener;

    private long lastShakeTime; // 上次摇一摇时间
    private long lastVibrateTime; // 上次震动时间
    private float lastX; // 上次X轴加速度
    private float lastY; // 上次Y轴加速度
    private float lastZ; // 上次Z轴加速度

    public static interface OnShakeListener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // sensor stays null when there is no accelerometer, and register then does nothing.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        userSession = new UserDataProvider(context);
    }

    public void register() {
        if (sensor != null){
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long curTime = System.currentTimeMillis();
        // lastShakeTime starts at 0, so the first event always passes the throttle.
        long timeDifference = curTime - lastShakeTime;
        // 机器性能不同，0.05秒检测一次加速度，不会错过甩动过程的加速度
        if (timeDifference < 50) {
            return;
        }
        lastShakeTime = curTime;
        float x = event.values[0];// x轴方向的重力加速度，向右为正
        float y = event.values[1];// y轴方向的重力加速度，向前为正
        float z = event.values[2];// z轴方向的重力加速度，向上为正
        // 这里是在计算目前的加速度和之前的加速度的差异
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;
        // 算出摇晃的幅度，然后引入阀值
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeDifference * 10000;
        long timeCalVibrate = curTime - lastVibrateTime;
        // The 3000 ms cooldown runs from the last vibration, not from the last sampled event.
        if (speed >= 5000 && timeCalVibrate > 3000) { // 可以修改速度的阀值
            // An unset preference counts as true, so shake handling stays on until explicitly
            // turned off.
            if (PreferencesUtils.getBoolean(context, "openDoorByShake", true)) { // 默认使用门禁
                lastVibrateTime = curTime;
                vibrator.vibrate(300); // 震动时间300毫秒
                // 判断用户是否登陆
                if (isLoggedIn()) {
                    // Without a listener, the detector dispatches "startShakeActivity" instead.
                    if (listener == null) {
                        CallbackRegistry.getInstance().dispatch(null, "startShakeActivity");
                    } else {
                        listener.onShake();
                    }
                } else {
                    CallbackRegistry.getInstance().dispatch(null, "startLoginActivity");
                }
            }
        }
    }
    
    private boolean isLoggedIn(){
        boolean isLogin = true;
        String userId = userSession.getUserId();
        String token = userSession.getToken();
        // A user counts as logged in only when both the user id and the token are non-empty.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)){
            isLogin = false;
        }
        return isLogin;
    }
}
