/*
 * Catches uncaught exceptions and sends crash reports to the "/cpi/crash" path. uncaughtException
 * calls submitSync, which starts a ReportThread and spins until that thread or submit sets the
 * volatile reported flag. The crash then goes on to the handler that was the default when this
 * object was built. submit posts the new report as one JSON array, together with a second report
 * when ct.b() returns one. On a failed context check, an empty reply, a non-zero "en" or an
 * exception, it passes the record to com.testin.agent.d.a.a(context, evi) instead.
 */
package com.testin.agent.a;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    Context context;
    /**
     * Volatile so that the spin loop in submitSync sees the worker thread's write. It is set to
     * true and never cleared, so after the first report submitSync no longer waits.
     */
    volatile boolean reported = false;
    boolean exceptionReported = false;

    private static CrashHandler instance;
    /**
     * The handler that was the default when the constructor ran; uncaughtException passes
     * unreported crashes on to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Context cxt) {
        context = cxt;
        initDefaultHandler();
    }

    public static CrashHandler getInstance(Context cxt) {
        if (instance == null) {
            instance = new CrashHandler(cxt);
        }
        return instance;
    }

    private void initDefaultHandler() {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    void submit(com.testin.agent.b.a evi) {
        com.testin.agent.c.g bugReport = new com.testin.agent.c.g();
        com.testin.agent.b.c ct = new com.testin.agent.b.c(context);
        com.testin.agent.c.g exceptionBugReport = ct.b();
        // When this check fails, no post is made: the record goes to the fallback call, and
        // reported is set so that a waiting submitSync can return.
        if (!com.testin.agent.d.d.a(context)) {
            com.testin.agent.d.a.a(context, evi);
            com.testin.agent.base.b.a("TesetinCrashHandler", "Current network is disconnected or disabled");
            reported = true;
        } else {
            // Only types 10 and 11 set a name and a body; any other value sends the report with
            // neither set.
            switch (Integer.valueOf(evi.c())) {
                case 10:
                    bugReport.a("submit");
                    bugReport.b(com.testin.agent.d.a.a(evi));
                    break;
                case 11:
                    bugReport.a("exception");
                    bugReport.b(com.testin.agent.d.a.b(evi));
                    break;
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(bugReport.a());
            if (exceptionBugReport != null) {
                jsonArray.put(exceptionBugReport.a());
            }
            try {
                com.testin.agent.d.f.a((Long) null);
                int timeout = com.testin.agent.d.e.f(context);
                String response = a.a(com.testin.agent.d.d.a("/cpi/crash"), jsonArray.toString(),
                        "submore", timeout);
                if (TextUtils.isEmpty(response)) {
                    com.testin.agent.d.a.a(context, evi);
                } else {
                    JSONObject object = new JSONObject(response);
                    int ret = object.getInt("en");
                    // Code 0 counts as success, and only ct.a(-1) runs for the second report; any
                    // other code sends the record to the fallback and runs ct.b(-1).
                    switch (ret) {
                        case 0:
                            if (exceptionBugReport != null) ct.a(-1);
                            break;
                        default:
                            com.testin.agent.d.a.a(context, evi);
                            if (exceptionBugReport != null) ct.b(-1);
                            break;
                    }
                }
            } catch (final Exception e) {
                com.testin.agent.d.a.a(context, evi);
                reportException(e);
            } finally {
                reported = true;
            }
        }
    }

    public static void reportException(Exception exception) {
        try {
            JSONObject postData = new JSONObject();
            // Its own failures are only logged, so a broken post cannot recurse back into
            // reportException.
            postData.put("et", com.testin.agent.d.f.a(exception));
            a.a(com.testin.agent.d.d.a("/cpi/crash"), postData.toString(), "sdkcatch", 30000);
        } catch (Exception e1) {
            com.testin.agent.base.b.c("TesetinCrashHandler", "Exception: " + e1.toString());
        }
    }

    /**
     * Submits the report on a worker thread and blocks the current thread until it is
     * reported or stored.
     *
     * @param type type of the bug report
     * @param desc description of the bug report
     */
    public void submitSync(int type, String desc, String stackTrace) {
        if (context == null) {
            reportException(new Exception("mContext is null"));
            return;
        }

        com.testin.agent.d.f.a((Long) null);

        new ReportThread(this, type, desc, stackTrace).start();

        // Polls every millisecond until the worker sets reported; the wait ends at once if an
        // earlier report already set it.
        while (!reported) {
            try {
                Thread.sleep(1);
            } catch (final Exception e) {
                reportException(e);
            }
        }

    }

    public void submitAsync(int type, String desc, String stackTrace) {
        if (context == null) {
            return;
        } else if (exceptionReported) {
            com.testin.agent.base.b.c("TesetinCrashHandler", "Exception info is reported");
        } else {
            com.testin.agent.d.f.a((Long) null);
            new d(this, type, desc, stackTrace).start();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable cause) {
        // A crash that arrives after a report was made kills the process directly and skips the
        // default handler.
        if (reported) {
            com.testin.agent.base.b.c("TesetinCrashHandler", "Crash info is reported");
            Process.killProcess(Process.myPid());
        } else {
            // The default handler runs only after submitSync returns.
            submitSync(0, com.testin.agent.d.f.a(cause), "");
            defaultHandler.uncaughtException(thread, cause);
        }
    }
}
