/*
 * Each call is logged and added to EVENTS, and nothing reaches AppsFlyer's servers.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the AppsFlyer attribution SDK (an ad service, not rebuilt here): each call is
 * logged and kept in EVENTS instead of being sent.
 */
public class AppsFlyerLib {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static String appsFlyerKey;

    public static void setCurrencyCode(String code) {
        log("currency " + code);
    }

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static void sendTracking(Context context) {
        log("launch " + context.getPackageName() + " " + appsFlyerKey);
    }

    public static void registerConversionListener(Context context,
            AppsFlyerConversionListener listener) {
        // The listener is dropped and never called back.
        log("conversionListener");
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> values) {
        log(eventName + " " + new TreeMap<String, Object>(values));
    }

    public static void onActivityResume(Context context) {
        log("resume");
    }

    public static void onActivityPause(Context context) {
        log("pause");
    }

    private static void log(String event) {
        Log.i("AppsFlyer", event);
        EVENTS.add(event);
    }
}
