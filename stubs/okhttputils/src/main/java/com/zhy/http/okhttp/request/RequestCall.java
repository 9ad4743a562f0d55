package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** Runs the request; the callback hears the parsed result or the failure on the main thread. */
public class RequestCall {
    private final Request request;
    private int id;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall id(int id) {
        this.id = id;
        return this;
    }

    /**
     * The library also calls onBefore and onAfter on the main thread around the answer, and this
     * stub calls neither.
     */
    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!callback.validateReponse(response, id)) {
                        IOException e = new IOException("request failed, response's code is : " + response.code());
                        OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, id));
                        return;
                    }
                    T result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.getMainHandler().post(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, id));
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }
}
