package com.testin.agent.a;

/**
 * Stand-in for the Testin agent's thread behind CrashHandler.submitAsync: it sends a handled
 * exception as an event-11 report and marks the exception reported.
 */
class d extends Thread {
    private final CrashHandler handler;
    private final int code;
    private final String summary;
    private final String detail;

    d(CrashHandler handler, int code, String summary, String detail) {
        this.handler = handler;
        this.code = code;
        this.summary = summary;
        this.detail = detail;
    }

    @Override
    public void run() {
        handler.submit(com.testin.agent.d.a.a(handler.context, code, 11, "", summary, detail));
        handler.exceptionReported = true;
    }
}
