/*
 * Gets the device position, picks the nearest point of interest, and saves and reports it as an
 * address. startLocate shows a spinner and starts LocationHelper; a network or GPS fix stores
 * province, city, district and coordinates, then asks for reverse geocoding. The reverse geocode
 * POIs are sorted by distance from the fix, and the nearest is saved through AddressStore, passed
 * to LocateListener.onLocated and announced as "locateSuccess" through CallbackRegistry. Any other
 * fix type, or an empty POI list, calls onLocateFailed instead.
 */
package com.obveza.store.seller.homepage.utils;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obveza.store.seller.my.address.location.AddressStore;
import com.obveza.store.seller.my.address.vo.AddressDetailVo;
import com.talmerix.vicinity.commonlibrary.util.CallbackRegistry;
import com.talmerix.vicinity.commonlibrary.util.LocationHelper;
import com.talmerix.vicinity.commonlibrary.util.NetworkUtils;
import com.talmerix.vicinity.commonlibrary.widget.LoadingDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddressLocator {

    private Activity activity;

    private String province;

    /**
     * Overwritten by every network or GPS fix before fillAddress reads it.
     */
    private String city = "深圳市";

    private String district;

    private String latitudeText;

    private String longitudeText;

    private LocateListener locateListener;

    private AddressStore addressApi;

    private LocationHelper locationClient;

    private LoadingDialog loadingDialog;

    public AddressLocator(Activity activity) {
        this.activity = activity;
        this.locationClient = new LocationHelper(activity, this.locateCallback);
        addressApi = new AddressStore(activity);
        loadingDialog = new LoadingDialog(activity);
    }

    public void startLocate() {
        // With no network nothing is started and no listener callback fires; the spinner is only
        // dismissed.
        if (NetworkUtils.isNetworkConnected((Context) activity) && locationClient != null) {
            loadingDialog.show();
            locationClient.startLocation();
        } else {
            loadingDialog.dismiss();
        }
    }

    private LocationHelper.LocationCallback locateCallback = new LocationHelper.LocationCallback() {
        @Override
        public void onLocation(BDLocation location) {
            loadingDialog.dismiss();

            int locType = location.getLocType();
            // Only network and GPS fixes are accepted; every other location type is reported to
            // the listener as a failure.
            if ((locType == BDLocation.TypeNetWorkLocation)
                    || (locType == BDLocation.TypeGpsLocation)) {
                city = location.getCity();
                province = location.getProvince();
                district = location.getDistrict();
                // The coordinates are kept as strings, and the sort in handleReverseGeo parses
                // them back into a LatLng for each comparison.
                longitudeText = String.valueOf(location.getLongitude());
                latitudeText = String.valueOf(location.getLatitude());
                locationClient.reverseGeocode(location.getLongitude(), location.getLatitude());
            } else {
                notifyLocateFailed();
            }
        }

        @Override
        public void onReverseGeocode(ReverseGeoCodeResult ret) {
            handleReverseGeo(ret);
        }

        @Override
        public void onPoiResult(PoiResult ret) {
        }
    };

    private void handleReverseGeo(ReverseGeoCodeResult ret) {
        List<PoiInfo> poiList = ret.getPoiList();
        if (poiList == null || poiList.isEmpty()) {
            notifyLocateFailed();
            return;
        }
        if (poiList.size() > 1) {
            // 按与定位点的距离由近到远排序
            Collections.sort(poiList, new Comparator<PoiInfo>() {
                @Override
                public int compare(PoiInfo lhs, PoiInfo rhs) {
                    // The distance difference is cast to int, so POIs less than a metre apart
                    // compare as equal: 12.7 m against 12.2 m gives (int) 0.5 = 0.
                    return (int) (DistanceUtil.getDistance(lhs.location,
                            new LatLng(Double.parseDouble(latitudeText), Double.parseDouble(longitudeText)))
                            - DistanceUtil.getDistance(rhs.location,
                            new LatLng(Double.parseDouble(latitudeText), Double.parseDouble(longitudeText))));
                }
            });
        }
        // fillAddress runs before the broadcast, so the address is saved and onLocated is called
        // before "locateSuccess" is dispatched.
        fillAddress(poiList.get(0));
        showLocateSuccess();
    }

    private void showLocateSuccess() {
        CallbackRegistry.getInstance().dispatch(null, "locateSuccess");
    }


    private void notifyLocateFailed() {
        if (this.locateListener != null) {
            this.locateListener.onLocateFailed();
        }
    }

    private void fillAddress(PoiInfo poiInfo) {
        LatLng latLng = poiInfo.location;
        // The saved coordinates are the POI's, not the raw fix, and they replace the fix values
        // held in these fields.
        latitudeText = String.valueOf(latLng.latitude);
        longitudeText = String.valueOf(latLng.longitude);
        AddressDetailVo address = new AddressDetailVo();
        address.setCityName(city);
        address.setAreaName(district);
        address.setAreaExt(poiInfo.name);
        address.setProvinceName(province);
        address.setLongitude(longitudeText);
        address.setLatitude(latitudeText);
        addressApi.saveAddress(address);
        if (locateListener != null) {
            locateListener.onLocated(address);
        }
    }

    public void setLocateListener(LocateListener listener) {
        this.locateListener = listener;
    }

    public interface LocateListener {

        void onLocated(AddressDetailVo address);

        void onLocateFailed();

    }

}
