/*
 * Treats a throwable as a network failure when it is an unknown-host, socket or socket-timeout
 * exception; a null argument gives false.
 */
package com.dorvanex.changyun.utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetworkErrorUtils {

    public static boolean isNetworkError(Throwable e) {
        return e instanceof UnknownHostException || e instanceof SocketException || e instanceof SocketTimeoutException;
    }
}
