// Stand-in for the Baidu history track answer: status 0, the points in time order, their count
// and the length of the track in metres.
package com.baidu.trace.api.track;

import java.util.List;

public class HistoryTrackResponse {
    private final int status;
    private final List<TrackPoint> trackPoints;
    private final double distance;

    public HistoryTrackResponse(int status, List<TrackPoint> trackPoints, double distance) {
        this.status = status;
        this.trackPoints = trackPoints;
        this.distance = distance;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return trackPoints.size();
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    public double getDistance() {
        return distance;
    }
}
