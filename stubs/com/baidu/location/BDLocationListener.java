/*
 * Stand-in for the Baidu location SDK's listener, written for this app: gets each fix.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
