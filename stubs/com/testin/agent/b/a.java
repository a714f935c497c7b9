package com.testin.agent.b;

/** Stand-in for the Testin agent's event: one crash or exception report. */
public class a {
    public final int code;
    public final int eventCode;
    public final String tag;
    public final String summary;
    public final String detail;
    public final long time;

    public a(int code, int eventCode, String tag, String summary, String detail, long time) {
        this.code = code;
        this.eventCode = eventCode;
        this.tag = tag;
        this.summary = summary;
        this.detail = detail;
        this.time = time;
    }

    /** The event code: 10 for a crash, 11 for a handled exception. */
    public String c() {
        return String.valueOf(eventCode);
    }
}
