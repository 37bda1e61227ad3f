/*
 * Shows a short toast through the application context, so callers need no Activity.
 */
package com.velvator.gezilicai.util;

import android.widget.Toast;

import com.velvator.gezilicai.MyApplication;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
