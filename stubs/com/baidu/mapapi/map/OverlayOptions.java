/*
 * Stand-in for the Baidu map SDK's overlay options, written for this app: what addOverlay adds.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay(BaiduMap map);
}
