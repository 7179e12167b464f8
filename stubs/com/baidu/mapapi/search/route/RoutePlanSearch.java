// Stand-in for the Baidu route planner: a walking route is the straight segment between the two
// positions, with its great-circle length and a walking time at 5 km/h, in one step; answered on
// the main thread. A missing start or end gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private static final double WALK_METRES_PER_SECOND = 5000.0 / 3600.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed) {
            return false;
        }
        LatLng start = option == null || option.from == null ? null : option.from.location;
        LatLng end = option == null || option.to == null ? null : option.to.location;
        final WalkingRouteResult result;
        if (start == null || end == null) {
            result = new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            // A straight segment with haversine length and 5 km/h timing, not a road route as from
            // the Baidu planner; for example 1000 m gives 1000 / 1.389 = 720 s.
            int distance = (int) Math.round(DistanceUtil.getDistance(start, end));
            int duration = (int) Math.round(distance / WALK_METRES_PER_SECOND);
            List<LatLng> points = new ArrayList<>();
            points.add(start);
            points.add(end);
            List<WalkingRouteLine.WalkingStep> steps = new ArrayList<>();
            steps.add(new WalkingRouteLine.WalkingStep(points));
            result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(
                    new WalkingRouteLine(start, end, distance, duration, steps)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
