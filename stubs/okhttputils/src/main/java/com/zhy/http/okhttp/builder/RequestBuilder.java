package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A request by method, URL and, for a POST, its content. */
public class RequestBuilder {
    private final String method;
    private String url;
    private String content = "";

    public RequestBuilder(String method) {
        this.method = method;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(url);
        if ("POST".equals(method)) {
            // Always text/plain here, while the library's postString builder lets its caller set
            // the media type.
            builder.post(RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content == null ? "" : content));
        }
        return new RequestCall(builder.build());
    }
}
