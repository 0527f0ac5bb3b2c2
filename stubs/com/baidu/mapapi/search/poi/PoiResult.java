/*
 * Stand-in for the Baidu search SDK's POI search result, written for this app: the found POIs, or
 * RESULT_NOT_FOUND with none.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;

    PoiResult(List<PoiInfo> allPoi) {
        super(allPoi != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND);
        this.allPoi = allPoi;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
