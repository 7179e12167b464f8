package com.dorvanex.changyun.map;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking route on a map as one line through the way points of all its steps.
 * addToMap replaces what this overlay drew before.
 */
public class WalkingRouteOverlay {

    private final BaiduMap baiduMap;
    private WalkingRouteLine routeLine;
    private Overlay polyline;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine line) {
        this.routeLine = line;
    }

    public void addToMap() {
        removeFromMap();
        if (routeLine == null || routeLine.getAllStep() == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
            if (step.getWayPoints() != null) {
                points.addAll(step.getWayPoints());
            }
        }
        // A line needs two points at least.
        if (points.size() < 2) {
            return;
        }
        polyline = baiduMap.addOverlay(new PolylineOptions().width(10)
                .color(Color.rgb(0x31, 0xbd, 0x51)).points(points));
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }
}
