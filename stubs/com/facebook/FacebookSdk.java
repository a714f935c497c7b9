package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Facebook SDK's entry point (the real SDK is not rebuilt here): it logs. */
public final class FacebookSdk {
    private static boolean debugEnabled;

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "initialized for " + context.getPackageName());
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.i("FacebookSdk", "logging " + behavior + ", debug " + debugEnabled);
    }
}
