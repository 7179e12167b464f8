package com.dorvanex.changyun.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while the screen is off during a ride, so the trace keeps being gathered
 * and uploaded: screen off takes the wake lock, screen on or unlock lets it go.
 */
public class TrackWakeLockReceiver extends BroadcastReceiver {

    private final PowerManager.WakeLock wakeLock;

    public TrackWakeLockReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (wakeLock == null || action == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
