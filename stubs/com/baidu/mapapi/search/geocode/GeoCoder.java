/*
 * Stand-in for the Baidu search SDK's geocoder, written for this app (no network): a point is
 * answered, on the main thread, with the place that the settings give (see
 * com.baidu.mapapi.model.SettingPlace), else with RESULT_NOT_FOUND. After destroy() nothing is
 * answered.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.SettingPlace;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        // The point is only echoed back; the address comes from the settings, not from a network
        // lookup of the point.
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, SettingPlace.get());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
