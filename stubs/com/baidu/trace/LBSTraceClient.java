// Stand-in for the Baidu track service client: an in-process track service. While a trace is
// started and gathering, it records, per entity, the positions the location stand-in reports,
// with their times; queryHistoryTrack answers from those inside the asked time span (seconds).
// Callbacks come on the main thread; status 0 is success.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.OnTraceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {
    /** Status of a gather request made while no trace is started. */
    private static final int GATHER_WITHOUT_TRACE = 12002;

    private static final class Fix {
        final double latitude, longitude, radius;
        final long time;

        Fix(BDLocation l, long time) {
            latitude = l.getLatitude();
            longitude = l.getLongitude();
            radius = l.getRadius();
            this.time = time;
        }
    }

    /** Recorded positions per entity name, in time order, for the life of the process. */
    private static final Map<String, List<Fix>> TRACKS = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationClient locationClient;
    private Trace trace;
    private boolean gathering;
    private int gatherIntervalSeconds = 5;

    public LBSTraceClient(Context context) {
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                record(location);
            }
        });
    }

    /** Gather interval: an unmoved position is recorded again only after this many seconds. */
    public void setInterval(int gatherIntervalSeconds, int packIntervalSeconds) {
        // The pack interval is ignored, since nothing is uploaded; the Baidu client packs gathered
        // points into uploads at that interval and gathers at the gather interval, rather than
        // only spacing repeats of an unmoved position.
        this.gatherIntervalSeconds = gatherIntervalSeconds;
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        // Always reports success without contacting any service; the Baidu client starts the trace
        // with its server and can report failure.
        this.trace = trace;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartTraceCallback(0, "trace started");
                }
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        final boolean ok = trace != null;
        if (ok && !gathering) {
            gathering = true;
            locationClient.start();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartGatherCallback(ok ? 0 : GATHER_WITHOUT_TRACE,
                            ok ? "gather started" : "no trace started");
                }
            }
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        final boolean wasGathering = gathering;
        gathering = false;
        locationClient.stop();
        this.trace = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (wasGathering) {
                        listener.onStopGatherCallback(0, "gather stopped");
                    }
                    listener.onStopTraceCallback(0, "trace stopped");
                }
            }
        });
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        // Only the radius threshold of the process option is applied, and all matching points come
        // back at once with a haversine distance summed over them; the Baidu service also
        // denoises, vacuates or map-matches as asked and pages its results.
        int radiusThreshold = request.isProcessed() && request.getProcessOption() != null
                ? request.getProcessOption().getRadiusThreshold() : 0;
        List<TrackPoint> points = new ArrayList<>();
        double distance = 0;
        Fix previous = null;
        synchronized (TRACKS) {
            List<Fix> track = TRACKS.get(request.getEntityName());
            for (int i = 0; track != null && i < track.size(); i++) {
                Fix f = track.get(i);
                if (f.time < request.getStartTime() || f.time > request.getEndTime()
                        || (radiusThreshold > 0 && f.radius > radiusThreshold)) {
                    continue;
                }
                if (previous != null) {
                    distance += DistanceUtil.getDistance(
                            new com.baidu.mapapi.model.LatLng(previous.latitude, previous.longitude),
                            new com.baidu.mapapi.model.LatLng(f.latitude, f.longitude));
                }
                points.add(new TrackPoint(new LatLng(f.latitude, f.longitude)));
                previous = f;
            }
        }
        final HistoryTrackResponse response = new HistoryTrackResponse(0, points, distance);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onHistoryTrackCallback(response);
                }
            }
        });
    }

    private void record(BDLocation location) {
        if (!gathering || trace == null) {
            return;
        }
        Fix fix = new Fix(location, System.currentTimeMillis() / 1000);
        synchronized (TRACKS) {
            List<Fix> track = TRACKS.get(trace.getEntityName());
            if (track == null) {
                track = new ArrayList<>();
                TRACKS.put(trace.getEntityName(), track);
            }
            Fix last = track.isEmpty() ? null : track.get(track.size() - 1);
            if (last != null && last.latitude == fix.latitude && last.longitude == fix.longitude
                    && fix.time - last.time < gatherIntervalSeconds) {
                return;
            }
            track.add(fix);
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
