package com.appsflyer;

import android.util.Log;

/** Stand-in for the AppsFlyer SDK's debug log: pushed lines go to the Android log. */
public class DebugLogQueue {
    private static final DebugLogQueue INSTANCE = new DebugLogQueue();

    public static DebugLogQueue getInstance() {
        return INSTANCE;
    }

    public void push(String message) {
        Log.d("AppsFlyer", message);
    }
}
