package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push service's JPushInterface, written for this project. The push service is
 * not rebuilt here: this holds the broadcast actions and extra keys the app's receiver compares
 * (the actions are those the manifest's receiver filters), and init/setDebugMode keep what they
 * were asked. Nothing connects to a push server, so no push broadcast is ever sent by it.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static Context appContext;
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        // The flag is only stored and nothing here reads it, whereas JPush's setDebugMode turns on
        // the SDK's debug logging.
        debugMode = debug;
    }

    /** Keeps the application context the service would run under. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
