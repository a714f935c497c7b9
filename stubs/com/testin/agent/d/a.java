package com.testin.agent.d;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Testin agent's events: builds them, gives their report bodies and stores one
 * on the device.
 */
public class a {
    /** Name of the report file in the app's files folder. */
    public static final String STORE = "testin_report.json";

    public static com.testin.agent.b.a a(Context context, int code, int eventCode, String tag,
            String summary, String detail) {
        return new com.testin.agent.b.a(code, eventCode, tag, summary, detail, f.a((Long) null));
    }

    /** The body of a crash report. */
    public static String a(com.testin.agent.b.a evi) {
        try {
            return new JSONObject().put("code", evi.code).put("ev", evi.c()).put("tag", evi.tag)
                    .put("sum", evi.summary).put("det", evi.detail).put("time", evi.time)
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** The body of a handled exception's report. */
    public static String b(com.testin.agent.b.a evi) {
        return a(evi);
    }

    /** Stores the event's report on the device, in place of one stored earlier. */
    public static void a(Context context, com.testin.agent.b.a evi) {
        try {
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), STORE));
            out.write(a(evi).getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            com.testin.agent.base.b.c("TestinStore", e.toString());
        }
    }
}
