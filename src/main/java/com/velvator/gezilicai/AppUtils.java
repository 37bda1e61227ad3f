/*
 * Two small helpers: the app's own version name from the package manager, and a blank-string test.
 */
package com.velvator.gezilicai;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** The versionName from the manifest, "" if it can't be read. */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data. versionName may itself be null when the
            // manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True for null or a string of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
