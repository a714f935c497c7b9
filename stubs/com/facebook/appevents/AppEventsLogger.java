/*
 * Events are logged and added to EVENTS as text instead of being sent to Facebook.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.TreeMap;

/**
 * Stand-in for the Facebook SDK's app events: each event is logged and kept in EVENTS as
 * "name {parameters} amount" instead of being sent.
 */
public class AppEventsLogger {
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void activateApp(Context context, String applicationId) {
        log("fb_mobile_activate_app", null, applicationId);
    }

    public static void deactivateApp(Context context) {
        log("fb_mobile_deactivate_app", null, null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        log("fb_mobile_purchase", null, purchaseAmount + " " + currency);
    }

    public void logEvent(String eventName) {
        log(eventName, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        // A null Bundle throws here, whereas the Facebook SDK accepts null parameters.
        for (String key : parameters.keySet()) {
            params.put(key, parameters.get(key));
        }
        log(eventName, params, null);
    }

    private static void log(String name, Object parameters, Object amount) {
        String event = name + " " + (parameters == null ? "{}" : parameters)
                + (amount == null ? "" : " " + amount);
        Log.i("AppEventsLogger", event);
        EVENTS.add(event);
    }
}
