/*
 * Stand-in for the Baidu location SDK's options, written for this app: accepted and not used, as
 * the stand-in client has one answer whatever is asked.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /**
         * Only one mode is given, while the SDK also has Battery_Saving and Device_Sensors.
         */
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setAddrType(String addrType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setTimeOut(int timeOut) {
    }

    public void setPriority(int priority) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
    }
}
