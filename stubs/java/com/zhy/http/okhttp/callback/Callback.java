package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' Callback (the API without a request id), written for this project:
 * the reply is parsed off the main thread, then onResponse or onError runs on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Only these three hooks exist here; okhttputils' Callback also has onBefore, onAfter and
     * inProgress.
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
