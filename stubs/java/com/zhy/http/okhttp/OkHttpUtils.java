package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.cookie.MemoryCookieJar;

import okhttp3.OkHttpClient;

/**
 * Stand-in for okhttputils' OkHttpUtils (com.zhy:okhttputils, not served), written for this
 * project from the app's calls, over okhttp3: {@code get()} / {@code post()} builders, one shared
 * client set by {@link #initClient(OkHttpClient)}.
 */
public class OkHttpUtils {

    private static OkHttpClient client;

    /** Sets the client every request uses (the app's Application calls it once). */
    public static synchronized void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            // Without initClient this stub's client keeps cookies in memory, unlike okhttputils,
            // whose default is a plain OkHttpClient that keeps none.
            client = new OkHttpClient.Builder().cookieJar(new MemoryCookieJar()).build();
        }
        return client;
    }

    /** A GET request: the params go into the query string. */
    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder(false);
    }

    /** A POST request: the params go into a form body. */
    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder(true);
    }
}
