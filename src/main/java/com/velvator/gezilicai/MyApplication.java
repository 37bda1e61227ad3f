/*
 * Sets up shared services once per process in onCreate: the static instance, the preferences file,
 * Universal Image Loader with memory and disk caching, JPush, and the HTTP client.
 */
package com.velvator.gezilicai;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvator.gezilicai.util.PrefsHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.MemoryCookieJar;

import okhttp3.OkHttpClient;

/**
 * The app's Application: sets up what the first screens need before LoadingActivity starts.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before PrefsHelper.init(), which reads its context through getContext().
        instance = this;
        PrefsHelper.init();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // The cookie jar lives in memory, so cookies last only as long as the process.
        OkHttpUtils.initClient(new OkHttpClient.Builder().cookieJar(new MemoryCookieJar()).build());
    }

    /** The application context, for the helpers that are called without one (prefs, toasts). */
    public static Context getContext() {
        // Returns null until onCreate has run.
        return instance;
    }
}
