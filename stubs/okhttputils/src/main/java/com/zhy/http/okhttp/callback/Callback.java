package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/** What a request's caller hears. The body is parsed off the main thread. */
public abstract class Callback<T> {

    /** A 2xx answer is valid unless overridden. */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
