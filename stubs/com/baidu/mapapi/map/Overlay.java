/*
 * Stand-in for the Baidu map SDK's overlay, written for this app: something the map keeps until
 * it is removed or the map is cleared.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    private final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.overlays.remove(this);
    }
}
