package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.RequestBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for okhttputils (not served): GET, POST and POST-a-string requests on the client
 * the app sets, answered on the main thread.
 */
public class OkHttpUtils {
    private static volatile OkHttpClient client;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static RequestBuilder get() {
        return new RequestBuilder("GET");
    }

    /**
     * Unlike the library's post(), which sends form parameters, this sends the builder's content
     * as plain text.
     */
    public static RequestBuilder post() {
        return new RequestBuilder("POST");
    }

    /** The content goes as the body, text/plain unless the client sets a type. */
    public static RequestBuilder postString() {
        return new RequestBuilder("POST");
    }
}
