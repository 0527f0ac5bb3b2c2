/*
 * Stand-in for the Baidu map SDK's marker image, written for this app: the image's resource id.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
