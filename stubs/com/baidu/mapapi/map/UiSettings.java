/*
 * Stand-in for the Baidu map SDK's gesture settings, written for this app: there are no gestures.
 */
package com.baidu.mapapi.map;

public class UiSettings {

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
