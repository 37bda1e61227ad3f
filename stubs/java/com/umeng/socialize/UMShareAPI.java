package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the share service's UMShareAPI, written for this project. It holds the share that
 * waits for an answer and reports it to that share's listener on the main thread: an SMS share
 * ends with the answer of the system's SMS screen (forwarded by the app through onActivityResult);
 * a Weibo share ends when the app's callback activity (WBShareCallBackActivity) starts.
 */
public class UMShareAPI {
    static final int REQUEST_SMS = 0x534D;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingListener;
    private Throwable pendingError;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Keeps a share that ends later; error is its outcome when known now, else null. */
    void hold(SHARE_MEDIA platform, UMShareListener listener, Throwable error) {
        pendingPlatform = platform;
        pendingListener = listener;
        pendingError = error;
    }

    void reportError(final SHARE_MEDIA platform, final UMShareListener listener, final Throwable error) {
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, error);
            }
        });
    }

    /** Called by the Weibo callback activity: hands the held outcome to its listener. */
    public void deliverPendingResult() {
        UMShareListener listener = pendingListener;
        SHARE_MEDIA platform = pendingPlatform;
        Throwable error = pendingError;
        hold(null, null, null);
        if (listener != null && error != null) listener.onError(platform, error);
    }

    /** The SMS screen's answer: RESULT_OK is a share, anything else a cancel. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SMS || pendingListener == null) return;
        UMShareListener listener = pendingListener;
        SHARE_MEDIA platform = pendingPlatform;
        hold(null, null, null);
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(platform);
        } else {
            listener.onCancel(platform);
        }
    }
}
