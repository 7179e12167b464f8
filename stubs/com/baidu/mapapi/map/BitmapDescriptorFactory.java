// Stand-in for the Baidu map icon factory.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, null);
    }

    public static BitmapDescriptor fromAssetWithDpi(String asset) {
        return new BitmapDescriptor(0, asset);
    }
}
