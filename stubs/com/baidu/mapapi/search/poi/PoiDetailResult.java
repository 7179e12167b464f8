// Stand-in for the Baidu POI detail result.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    public String uid;
    private String address;
    /**
     * The Baidu result also gives name and telephone; this keeps neither.
     */
    private LatLng location;

    PoiDetailResult(ERRORNO error, String uid, String address, LatLng location) {
        this.error = error;
        this.uid = uid;
        this.address = address;
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
