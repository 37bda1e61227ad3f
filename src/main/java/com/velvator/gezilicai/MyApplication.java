package com.velvator.gezilicai;

import android.app.Application;

/**
 * The app's Application: sets up what the first screens need before LoadingActivity starts.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
