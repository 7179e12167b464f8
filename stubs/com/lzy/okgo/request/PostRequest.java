// Stand-in for OkGo's PostRequest: form, multipart or text body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private boolean isMultipart;
    private boolean isSpliceUrl;
    private String upString;

    public PostRequest(String url) {
        super(url);
    }

    /** Sends the params as multipart/form-data even without a file. */
    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    /** Also puts the text params in the url's query string. */
    public PostRequest<T> isSpliceUrl(boolean isSpliceUrl) {
        this.isSpliceUrl = isSpliceUrl;
        return this;
    }

    /** Sends this text as the whole body (text/plain;charset=utf-8) in place of the params. */
    public PostRequest<T> upString(String string) {
        this.upString = string;
        return this;
    }

    @Override
    protected String generateUrl() {
        return isSpliceUrl ? spliceParams(url) : url;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (upString != null) {
            return RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), upString);
        }
        if (!isMultipart && fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : urlParams.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : urlParams.entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> param : fileParams.entrySet()) {
            File file = param.getValue();
            String type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
            multipart.addFormDataPart(param.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        return multipart.build();
    }
}
