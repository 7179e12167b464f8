/*
 * Listener contract for network changes: one call on connecting, with the network type, and one on
 * disconnecting.
 */
package com.dorvanex.changyun.network;

import com.blankj.utilcode.util.NetworkUtils;

public interface NetStateChangeObserver {

    /**
     * 网络连接
     */
    void onNetConnected(NetworkUtils.NetworkType networkType);

    /**
     * 网络断开
     */
    void onNetDisconnected();
}
