// Stand-in for the Baidu location client: reports to its listeners the position that Android's
// LocationManager gives (GPS and network providers). While started it follows the providers'
// updates; requestLocation reports the latest known position again (at most once a second, and
// nothing while no position is known). Reports come on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixes come straight from Android's providers on the main thread. The option is read only for its
 * GPS switch, both at start and on each latest() call, so a setLocOption call after start changes
 * which last known positions are checked but not which providers send updates.
 */
public class LocationClient {
    private static final long MIN_REPORT_INTERVAL_MS = 1000;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean reportPending;
    private long lastReport = -MIN_REPORT_INTERVAL_MS;
    private Location last;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            last = location;
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable reportLatest = new Runnable() {
        @Override
        public void run() {
            reportPending = false;
            Location location = latest();
            if (location != null) {
                report(location);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        for (String provider : providers()) {
            try {
                locationManager.requestLocationUpdates(provider, 0, 0,
                        updates, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // No such provider, or no location permission: nothing comes from it.
            }
        }
        requestLocation();
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        handler.removeCallbacks(reportLatest);
        reportPending = false;
        try {
            locationManager.removeUpdates(updates);
        } catch (RuntimeException e) {
            // Nothing was registered.
        }
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        if (!reportPending) {
            reportPending = true;
            long wait = lastReport + MIN_REPORT_INTERVAL_MS - SystemClock.uptimeMillis();
            handler.postDelayed(reportLatest, Math.max(0, wait));
        }
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        Location location = latest();
        return location == null ? null : new BDLocation(location);
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }

    /** The newest of the last update and the providers' last known positions. */
    private Location latest() {
        Location best = last;
        for (String provider : providers()) {
            Location l = null;
            try {
                l = locationManager.getLastKnownLocation(provider);
            } catch (RuntimeException e) {
                // No such provider, or no location permission.
            }
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    private void report(Location location) {
        lastReport = SystemClock.uptimeMillis();
        BDLocation bdLocation = new BDLocation(location);
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(bdLocation);
        }
    }
}
