package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Logs each request's method and URL and its answer's code under the tag. */
public class LoggerInterceptor implements Interceptor {
    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Logs only the method and URL, while the library's interceptor also logs headers and text
        // bodies.
        Log.d(tag, chain.request().method() + " " + chain.request().url());
        Response response = chain.proceed(chain.request());
        Log.d(tag, response.code() + " " + chain.request().url());
        return response;
    }
}
