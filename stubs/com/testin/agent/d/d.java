package com.testin.agent.d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Stand-in for the Testin agent's network helpers. */
public class d {
    public static boolean a(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The crash server's URL for path; the setting testin.server gives its base. */
    public static String a(String path) {
        return System.getProperty("testin.server", "http://localhost") + path;
    }
}
