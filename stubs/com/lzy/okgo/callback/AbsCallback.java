// Stand-in for OkGo's AbsCallback: what a request reports back, and how its answer is converted.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** convertResponse runs on the network thread; everything else on the main thread. */
public abstract class AbsCallback<T> implements Converter<T> {

    /** Called by execute, before the request is sent. */
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Log.w("OkGo", "request failed", response.getException());
    }

    /** Called after onSuccess or onError. */
    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }
}
