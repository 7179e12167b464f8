// Stand-in for OkGo's base Request: a builder of tag and params that hands the call to okhttp3.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    /** Text params in the order first given; giving a key again replaces its value. */
    protected final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
    protected final LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** A null value is dropped. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null && value != null) urlParams.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, float value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    /** A file param makes a POST body multipart/form-data. */
    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        if (key != null && file != null) fileParams.put(key, file);
        return (R) this;
    }

    /** The body to send, or null for a GET. */
    protected abstract RequestBody generateRequestBody();

    /** The url to call. */
    protected abstract String generateUrl();

    /** Appends the text params to the url as a query string (UTF-8, form encoded). */
    protected String spliceParams(String baseUrl) {
        if (urlParams.isEmpty()) return baseUrl;
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : urlParams.entrySet()) {
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return baseUrl + (baseUrl.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    /**
     * onStart runs now; the call runs on OkHttp's threads. HTTP 404 and 5xx fail with
     * {@link HttpException#NET_ERROR()}, any other answer goes through the callback's converter.
     * onSuccess or onError, then onFinish, run on the main thread, unless the call was cancelled.
     */
    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(generateUrl()).tag(tag);
            for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().snapshot().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            RequestBody body = generateRequestBody();
            request = body == null ? builder.get().build() : builder.post(body).build();
        } catch (RuntimeException e) {
            deliver(null, callback, null, e);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T body = null;
                Throwable error = null;
                try {
                    if (response.code() == 404 || response.code() >= 500) throw HttpException.NET_ERROR();
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    error = t;
                } finally {
                    response.close();
                }
                deliver(call, callback, body, error);
            }
        });
    }

    private void deliver(final Call call, final AbsCallback<T> callback, final T body, final Throwable error) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) return;
                Response<T> response = new Response<>(body, error);
                if (error == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
