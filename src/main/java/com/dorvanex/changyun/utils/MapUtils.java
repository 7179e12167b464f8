/*
 * Helpers for map coordinates: converting a trace-service point to a map point, and testing
 * whether a latitude/longitude pair sits near (0, 0).
 */
package com.dorvanex.changyun.utils;

import com.baidu.mapapi.model.LatLng;

public class MapUtils {

    public static LatLng convertTrace2Map(com.baidu.trace.model.LatLng traceLatLng) {
        return new LatLng(traceLatLng.latitude, traceLatLng.longitude);
    }

    private static boolean isEqualToZero(double d) {
        // The tolerance is 0.1 degrees, so 0.05 counts as zero and 0.2 does not.
        return Math.abs(d - 0.0) < 0.1;
    }

    public static boolean isZeroPoint(double lat, double lng) {
        return isEqualToZero(lat) && isEqualToZero(lng);
    }
}
