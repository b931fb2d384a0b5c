// Stand-in for the Baidu map SDK's PoiInfo: one place found by a search.
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String city;
}
