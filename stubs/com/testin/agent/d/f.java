package com.testin.agent.d;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Stand-in for the Testin agent's report helpers. */
public class f {
    /** The time of the report being made: time, or now when it is null. */
    public static long a(Long time) {
        return time == null ? System.currentTimeMillis() : time;
    }

    public static String a(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
