/*
 * Wraps one SharedPreferences file in static methods. init() must run before any get or put, which
 * is why MyApplication calls it early in onCreate. get picks the typed getter from the default's
 * class, and put picks the typed setter from the value's class, so a key must always be read with
 * a default of the type it was written with. Writes use apply(), which updates memory at once and
 * writes to disk in the background.
 */
package com.velvator.gezilicai.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvator.gezilicai.MyApplication;

/**
 * The app's one preferences file. Keys: "isFirst" (Boolean, first run) and "userBean" (the
 * logged-in UserBean as JSON, read by UserUtil). Every member is static; getInstance() serves the
 * callers that write PrefsHelper.getInstance().get/put.
 */
public class PrefsHelper {

    private static final String FILE = "gezilicai";
    private static final PrefsHelper INSTANCE = new PrefsHelper();
    /**
     * This is null until init(), and every method below reads it.
     */
    private static SharedPreferences prefs;

    private PrefsHelper() {
    }

    /** Binds the helper to the application's preferences file. */
    public static void init() {
        prefs = MyApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance() {
        return INSTANCE;
    }

    /** The stored value, of the default's type; the default when the key is absent. */
    public static Object get(String key, Object defValue) {
        // A typed getter throws ClassCastException when the key holds another type, for example
        // when a Boolean default is used to read a key stored as a String.
        if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        }
        // Strings and every other default go through getString with the default's toString; a null
        // default gives null for an absent key.
        return prefs.getString(key, defValue == null ? null : defValue.toString());
    }

    /** Stores a Boolean, Integer, Long or Float as that type, anything else as its string. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Removes every key of the file but the first-run flag: clearing logs the user out, it is no new install. */
    public static void clear() {
        // The default is true, so an absent flag is written back as true.
        boolean first = prefs.getBoolean("isFirst", true);
        prefs.edit().clear().putBoolean("isFirst", first).apply();
    }
}
