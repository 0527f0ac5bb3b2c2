/*
 * Stand-in for the Baidu search SDK's POI detail result, written for this app: no detail is ever
 * asked for, so this is never given.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    PoiDetailResult(ERRORNO error) {
        super(error);
    }
}
