// Stand-in for OkGo's Converter: turns an okhttp3 response into the caller's type.
package com.lzy.okgo.convert;

public interface Converter<T> {

    /** Runs on the network thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
