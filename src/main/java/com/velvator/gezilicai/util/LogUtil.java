/*
 * Sends debug messages to the log under one tag.
 */
package com.velvator.gezilicai.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "gezilicai";

    public static void log(String msg) {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(msg));
    }
}
