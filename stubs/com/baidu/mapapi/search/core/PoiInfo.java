/*
 * Stand-in for the Baidu search SDK's POI, written for this app: one place, as the geocoder and
 * the POI search give it.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.SettingPlace;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String city;
    public LatLng location;

    /** The POI of the place that the settings give. */
    public static PoiInfo of(SettingPlace place) {
        PoiInfo info = new PoiInfo();
        // The uid is the coordinates joined by a comma, not a service id.
        info.uid = place.latitude + "," + place.longitude;
        info.name = place.name;
        info.address = place.address;
        info.city = place.city;
        info.location = new LatLng(place.latitude, place.longitude);
        return info;
    }
}
