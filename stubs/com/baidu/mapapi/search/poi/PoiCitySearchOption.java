/*
 * Stand-in for the Baidu search SDK's in-city search request, written for this app: the keyword
 * is matched; city and paging are accepted (the stand-in knows one place).
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String keyword;

    /**
     * The city is ignored here, while the Baidu SDK limits the search to that city.
     */
    public PoiCitySearchOption city(String city) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /**
     * Page size and page number are ignored, so every answer is one page, while the Baidu SDK
     * pages its results.
     */
    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }
}
