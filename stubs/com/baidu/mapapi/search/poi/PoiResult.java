// Stand-in for the Baidu map SDK's PoiResult: a page of place-search results; the stand-in's holds no places.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final List<PoiInfo> pois = new ArrayList<>();

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getCurrentPageNum() {
        return 0;
    }

    public int getTotalPageNum() {
        return 0;
    }

    public int getCurrentPageCapacity() {
        return 0;
    }

    public int getTotalPoiNum() {
        return pois.size();
    }
}
