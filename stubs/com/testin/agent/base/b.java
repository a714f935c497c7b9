package com.testin.agent.base;

import android.util.Log;

/** Stand-in for the Testin agent's logging. */
public class b {
    public static void a(String tag, String message) {
        Log.i(tag, message);
    }

    public static void c(String tag, String message) {
        Log.e(tag, message);
    }
}
