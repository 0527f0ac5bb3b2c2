/*
 * Stand-in for the Baidu location SDK's client, written for this app (no positioning, no
 * network): each start() gives one fix, on the main thread, to the registered listeners: the
 * place that the settings give (see com.baidu.mapapi.model.SettingPlace), else a failed fix.
 * stop() before the fix is given cancels it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.SettingPlace;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;
    private int startCount;

    public LocationClient(Context context) {
    }

    /**
     * The option is dropped, whereas the SDK uses it for the coordinate type, the address and the
     * timing of fixes.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        final int thisStart = ++startCount;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || thisStart != startCount) {
                    return;
                }
                BDLocation location = new BDLocation(SettingPlace.get());
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
