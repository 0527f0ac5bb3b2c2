/*
 * Stand-in for the Baidu search SDK's POI search, written for this app (no network): a keyword is
 * answered, on the main thread, with the place that the settings give (see
 * com.baidu.mapapi.model.SettingPlace) when its name or address contains the keyword, else with
 * RESULT_NOT_FOUND. After destroy() nothing is answered.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.SettingPlace;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        SettingPlace place = SettingPlace.get();
        String keyword = option.keyword != null ? option.keyword : "";
        List<PoiInfo> found = null;
        if (place != null && (contains(place.name, keyword) || contains(place.address, keyword))) {
            found = new ArrayList<PoiInfo>();
            found.add(PoiInfo.of(place));
        }
        final PoiResult result = new PoiResult(found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        // Always returns true, even with no place set, while the Baidu SDK returns whether the
        // request could be sent.
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }
}
