/*
 * Keeps at most one connectivity receiver for the whole process, plus a static list of observers.
 * registerReceiver and unregisterReceiver switch that receiver on and off. Observers are added and
 * removed separately, even while no receiver is registered. On each real CONNECTIVITY_ACTION,
 * onReceive reads the active network once and calls the same method on every observer:
 * onNetConnected with the network type, or onNetDisconnected.
 */
package com.dorvanex.changyun.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.NetworkUtils;
import com.dorvanex.changyun.network.NetStateChangeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for connectivity changes for the whole app (registered by the application) and tells
 * every registered observer whether the network is now connected or lost.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    /**
     * Guarded by its own monitor; the class lock taken by registerReceiver and unregisterReceiver
     * does not cover it.
     */
    private static final List<NetStateChangeObserver> observers = new ArrayList<>();
    /**
     * Null while unregistered; it also serves as the flag that stops a second registerReceiver
     * from registering twice.
     */
    private static NetWorkReceiver receiver;

    public static synchronized void registerReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new NetWorkReceiver();
        // The application context is used, so the registration is not tied to the screen whose
        // context was passed in.
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregisterReceiver(Context context) {
        if (receiver == null) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(receiver);
        receiver = null;
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        synchronized (observers) {
            // Null and duplicates are ignored, so each observer is called once per change.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public static void unregisterObserver(NetStateChangeObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky state handed over at registration is not a change.
        if (isInitialStickyBroadcast()
                || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or no ConnectivityManager, counts as disconnected.
        boolean connected = info != null && info.isConnected();
        // The observers are walked over a snapshot taken under the lock, so a callback may
        // unregister observers without disturbing the loop. An observer removed after the copy is
        // still called this once.
        List<NetStateChangeObserver> copy;
        synchronized (observers) {
            copy = new ArrayList<>(observers);
        }
        for (NetStateChangeObserver observer : copy) {
            if (connected) {
                observer.onNetConnected(NetworkUtils.getNetworkType());
            } else {
                observer.onNetDisconnected();
            }
        }
    }
}
