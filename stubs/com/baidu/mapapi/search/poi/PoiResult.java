// Stand-in for the Baidu map SDK's PoiResult: a page of place-search results, as the place-search stand-in
// (unnamed.PoiSearchEngine) makes them.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private final List<PoiInfo> pois;
    private final int pageNum;
    private final int pageTotal;
    private final int capacity;
    private final int total;

    /** pois: the places of page pageNum (from 0) of pageTotal pages of capacity places; total: all places found. */
    public PoiResult(List<PoiInfo> pois, int pageNum, int pageTotal, int capacity, int total) {
        this.pois = pois;
        this.pageNum = pageNum;
        this.pageTotal = pageTotal;
        this.capacity = capacity;
        this.total = total;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getCurrentPageNum() {
        return pageNum;
    }

    public int getTotalPageNum() {
        return pageTotal;
    }

    public int getCurrentPageCapacity() {
        return capacity;
    }

    public int getTotalPoiNum() {
        return total;
    }
}
