/*
 * Stand-in for the Baidu search SDK's point-to-address result, written for this app: the asked
 * point, and the place that the settings give (its address parts and its POI), or
 * RESULT_NOT_FOUND with no POI list when no place is set.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.SettingPlace;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    private final LatLng location;
    private final AddressComponent addressDetail = new AddressComponent();
    private List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, SettingPlace place) {
        super(place != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND);
        this.location = location;
        if (place != null) {
            addressDetail.province = place.province;
            addressDetail.city = place.city;
            addressDetail.district = place.district;
            poiList = new ArrayList<PoiInfo>();
            poiList.add(PoiInfo.of(place));
        }
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
