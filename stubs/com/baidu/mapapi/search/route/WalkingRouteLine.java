// Stand-in for a Baidu walking route: start, end, distance (m), duration (s) and its steps.
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteLine implements Parcelable {
    public static class WalkingStep {
        /**
         * Steps carry only way points; the Baidu WalkingStep also gives instructions, distance and
         * entrance and exit nodes.
         */
        private final List<LatLng> wayPoints;

        WalkingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final int duration;
    private final List<WalkingStep> steps;

    WalkingRouteLine(LatLng start, LatLng end, int distance, int duration, List<WalkingStep> steps) {
        this.starting = new RouteNode(start);
        this.terminal = new RouteNode(end);
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeLatLng(dest, starting.getLocation());
        writeLatLng(dest, terminal.getLocation());
        dest.writeInt(distance);
        dest.writeInt(duration);
        dest.writeInt(steps.size());
        for (WalkingStep step : steps) {
            dest.writeInt(step.getWayPoints().size());
            for (LatLng p : step.getWayPoints()) {
                writeLatLng(dest, p);
            }
        }
    }

    private static void writeLatLng(Parcel dest, LatLng p) {
        dest.writeDouble(p.latitude);
        dest.writeDouble(p.longitude);
    }

    private static LatLng readLatLng(Parcel in) {
        double lat = in.readDouble();
        return new LatLng(lat, in.readDouble());
    }

    public static final Creator<WalkingRouteLine> CREATOR = new Creator<WalkingRouteLine>() {
        @Override
        public WalkingRouteLine createFromParcel(Parcel in) {
            LatLng start = readLatLng(in);
            LatLng end = readLatLng(in);
            int distance = in.readInt();
            int duration = in.readInt();
            int stepCount = in.readInt();
            List<WalkingStep> steps = new ArrayList<>();
            for (int i = 0; i < stepCount; i++) {
                int n = in.readInt();
                List<LatLng> points = new ArrayList<>();
                for (int j = 0; j < n; j++) {
                    points.add(readLatLng(in));
                }
                steps.add(new WalkingStep(points));
            }
            return new WalkingRouteLine(start, end, distance, duration, steps);
        }

        @Override
        public WalkingRouteLine[] newArray(int size) {
            return new WalkingRouteLine[size];
        }
    };
}
