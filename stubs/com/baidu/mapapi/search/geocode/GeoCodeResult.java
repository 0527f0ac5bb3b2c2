/*
 * Stand-in for the Baidu search SDK's address-to-point result, written for this app: the stand-in
 * geocoder is asked for points to addresses only, so this is never given.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    GeoCodeResult(ERRORNO error) {
        super(error);
    }
}
