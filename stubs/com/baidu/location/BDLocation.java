/*
 * Stand-in for the Baidu location SDK's fix, written for this app: the place that the settings
 * give (see com.baidu.mapapi.model.SettingPlace) as a network fix (type 161), or, with no place
 * set, a failed fix (type 62) with no coordinates or address.
 */
package com.baidu.location;

import com.baidu.mapapi.model.SettingPlace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final SettingPlace place;
    private final String time;

    BDLocation(SettingPlace place) {
        this.place = place;
        this.locType = place != null ? TypeNetWorkLocation : TypeCriteriaException;
        // The time is the device clock when this object is made, while the SDK gives the time of
        // the fix in the same pattern.
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return place != null ? place.latitude : 0.0;
    }

    public double getLongitude() {
        return place != null ? place.longitude : 0.0;
    }

    public String getProvince() {
        return place != null ? place.province : null;
    }

    public String getCity() {
        return place != null ? place.city : null;
    }

    public String getDistrict() {
        return place != null ? place.district : null;
    }

    public String getStreet() {
        return place != null ? place.street : null;
    }

    public String getTime() {
        return time;
    }

    /** Accuracy radius in metres: unknown here. */
    public float getRadius() {
        return 0f;
    }

    /** GPS-only values: a network fix has none. */
    public float getSpeed() {
        return 0f;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public float getDirection() {
        return 0f;
    }

    /** Network operator code: unknown here. */
    public int getOperators() {
        return 0;
    }
}
