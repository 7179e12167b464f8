// Stand-in for the Baidu my-location layer look (mode, direction arrow, icon); the plain map draws nothing.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
                                   BitmapDescriptor customMarker) {
    }
}
