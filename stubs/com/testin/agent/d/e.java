package com.testin.agent.d;

import android.content.Context;

/** Stand-in for the Testin agent's settings. */
public class e {
    /** The report mode: 0 sends reports, 1 only stores them. */
    public static int b(Context context) {
        return 0;
    }

    /** The timeout of a report's POST, in milliseconds. */
    public static int f(Context context) {
        return 30000;
    }
}
